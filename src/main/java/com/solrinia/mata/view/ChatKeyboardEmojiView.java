/*
 * Shows a fixed list of emoji as swipeable pages of up to 27 grid cells each, with a dot indicator
 * tracking the current page. The two-argument constructor fills the list before inflating the
 * views. The pager adapter slices that shared list for each page and forwards taps to the
 * EmojiListener, either as the tapped emoji string or as a delete press for the cell after a
 * page's last emoji. The page-count formula appears in three places and they must stay in step:
 * the indicator size, the adapter's count and the last-page test in instantiateItem.
 */
package com.solrinia.mata.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.solrinia.mata.R;

import java.util.ArrayList;
import java.util.List;

public class ChatKeyboardEmojiView extends FrameLayout {
    private Context context;

    /**
     * Source of every page. Pages are cut from this list by index, so its order sets both the grid
     * layout and which string a tapped cell yields. The 76 entries added in addEmojis give 3 pages
     * holding 27, 27 and 22.
     */
    List<String> emojis = new ArrayList<>();

    UIPageControl pageControl;
    ViewPager viewPager;
    EmojiListener listener;

    public ChatKeyboardEmojiView(Context context) {
        this(context, null);
    }

    public ChatKeyboardEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout previews skip both the list and the inflation, leaving the view empty.
        if (isInEditMode()) {
            return;
        }

        this.context = context;

        // Must run before initViews, which sizes the indicator and the adapter from the list's
        // size.
        addEmojis();
        initViews();
    }

    public ChatKeyboardEmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initViews();
    }

    /**
     * Set this before any cell can be tapped, because the click handler calls the listener
     * directly.
     */
    public void setChatKeyboardEmojiViewListener(EmojiListener listener) {
        this.listener = listener;
    }

    /**
     * Appends in display order. Calling it a second time would duplicate every entry and add
     * pages.
     */
    void addEmojis() {

        emojis.add("\uD83D\uDE00");
        emojis.add("\uD83D\uDE01");
        emojis.add("\uD83D\uDE02");
        emojis.add("\uD83D\uDE03");
        emojis.add("\uD83D\uDE04");
        emojis.add("\uD83D\uDE05");
        emojis.add("\uD83D\uDE06");
        emojis.add("\uD83D\uDE07");
        emojis.add("\uD83D\uDE08");
        emojis.add("\uD83D\uDE09");
        emojis.add("\uD83D\uDE0A");
        emojis.add("\uD83D\uDE0B");
        emojis.add("\uD83D\uDE0C");
        emojis.add("\uD83D\uDE0D");
        emojis.add("\uD83D\uDE0E");
        emojis.add("\uD83D\uDE0F");
        emojis.add("\uD83D\uDE10");
        emojis.add("\uD83D\uDE11");
        emojis.add("\uD83D\uDE12");
        emojis.add("\uD83D\uDE13");
        emojis.add("\uD83D\uDE14");
        emojis.add("\uD83D\uDE15");
        emojis.add("\uD83D\uDE16");
        emojis.add("\uD83D\uDE17");
        emojis.add("\uD83D\uDE18");
        emojis.add("\uD83D\uDE19");
        emojis.add("\uD83D\uDE1A");
        emojis.add("\uD83D\uDE1B");
        emojis.add("\uD83D\uDE1C");
        emojis.add("\uD83D\uDE1D");
        emojis.add("\uD83D\uDE1E");
        emojis.add("\uD83D\uDE1F");
        emojis.add("\uD83D\uDE20");
        emojis.add("\uD83D\uDE21");
        emojis.add("\uD83D\uDE22");
        emojis.add("\uD83D\uDE23");
        emojis.add("\uD83D\uDE24");
        emojis.add("\uD83D\uDE25");
        emojis.add("\uD83D\uDE26");
        emojis.add("\uD83D\uDE27");
        emojis.add("\uD83D\uDE28");
        emojis.add("\uD83D\uDE29");
        emojis.add("\uD83D\uDE2A");
        emojis.add("\uD83D\uDE2B");
        emojis.add("\uD83D\uDE2C");
        emojis.add("\uD83D\uDE2D");
        emojis.add("\uD83D\uDE2E");
        emojis.add("\uD83D\uDE2F");
        emojis.add("\uD83D\uDE30");
        emojis.add("\uD83D\uDE31");
        emojis.add("\uD83D\uDE32");
        emojis.add("\uD83D\uDE33");
        emojis.add("\uD83D\uDE34");
        emojis.add("\uD83D\uDE35");
        emojis.add("\uD83D\uDE36");
        emojis.add("\uD83D\uDE37");
        emojis.add("\uD83D\uDE38");
        emojis.add("\uD83D\uDE39");
        emojis.add("\uD83D\uDE3A");
        emojis.add("\uD83D\uDE3B");
        emojis.add("\uD83D\uDE3C");
        emojis.add("\uD83D\uDE3D");
        emojis.add("\uD83D\uDE3E");
        emojis.add("\uD83D\uDE3F");
        emojis.add("\uD83D\uDE40");
        emojis.add("\uD83D\uDE45");
        emojis.add("\uD83D\uDE46");
        emojis.add("\uD83D\uDE47");
        emojis.add("\uD83D\uDE48");
        emojis.add("\uD83D\uDE49");
        emojis.add("\uD83D\uDE4A");
        emojis.add("\uD83D\uDE4B");
        emojis.add("\uD83D\uDE4C");
        emojis.add("\uD83D\uDE4D");
        emojis.add("\uD83D\uDE4E");
        emojis.add("\uD83D\uDE4F");
    }

    private void initViews() {

        LayoutInflater.from(context).inflate(R.layout.chat_keyboard_emoji_view, this);

        pageControl = (UIPageControl) findViewById(R.id.emoji_page_control);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new EmojiPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the selected dot in step with the page the pager settles on. The indices
                // line up because both use the same page count.
                pageControl.setSelectedIdx(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // 27 emojis per page, rounded up
        pageControl.setCount((emojis.size() + 27 - 1) / 27);
    }

    private class EmojiPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Ceiling division: with 76 emojis, (76 + 26) / 27 = 3 pages.
            return (emojis.size() + 27 - 1) / 27;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // A page is identified by its inflated root view, which instantiateItem returns as the
            // page's key.
            return ((view) == ((View) o));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = inflate(context, R.layout.chat_keyboard_emoji_grid_view, null);

            GridView grid = (GridView) view.findViewById(R.id.emoji_gv);

            final int deleteIndex;

            List<String> list = null;
            // The last page takes whatever remains. For page 2 of 76 emojis that is subList(54,
            // 76), 22 entries, so the delete cell sits at grid position 22.
            if (position == (emojis.size() + 27 - 1) / 27 - 1) {
                list = emojis.subList(position * 27, emojis.size());
                deleteIndex = emojis.size() - position * 27;
            } else {
                // A full page holds the 27 emojis starting at position * 27, with its delete cell
                // at grid position 27.
                list = emojis.subList(position * 27, position * 27 + 27);
                deleteIndex = 27;
            }

            grid.setAdapter(new EmojiAdapter(context, list));

            ((ViewPager) container).addView(view, 0);

            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int pos, long id) {
                    // the cell right after the page's last emoji is the delete key
                    if (pos == deleteIndex) {
                        listener.onDeleteClick();
                    } else {
                        // Maps the grid position back into the full list by adding the page's
                        // start offset. For example, page 1, cell 4 gives index 31.
                        listener.onEmojiClick(emojis.get(position * 27 + pos));
                    }
                }
            });

            return view;
        }

        /**
         * Removes the page view added in instantiateItem; the object passed in is that same view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Receives either the emoji string of a tapped cell or a delete press. Each tap produces
     * exactly one of the two calls.
     */
    public interface EmojiListener {
        void onEmojiClick(String emoji);

        void onDeleteClick();
    }

}
