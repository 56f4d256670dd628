/*
 * Shows one grid cell per FunctionType constant, each with that constant's icon and label, and
 * reports a tapped cell to the FunctionClickListener as its constant. Every constructor inflates
 * the layout and builds the grid. The adapter, the click handler and the enum all share the
 * functions array, so a grid position is also an index into FunctionType.values().
 */
package com.solrinia.mata.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.core.utils.Logger;
import com.solrinia.core.utils.ModuleInitializer;
import com.solrinia.mata.R;

public class ChatKeyboardFunctionView extends FrameLayout implements AdapterView.OnItemClickListener {
    private Context context;

    private GridView gridView;

    /**
     * Holds FunctionType.values() in declaration order, and grid positions index straight into it.
     */
    private FunctionType[] functions;
    private FunctionClickListener listener;

    public ChatKeyboardFunctionView(Context context) {
        super(context);
        this.context = context;
        initFunctions();
    }

    public ChatKeyboardFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initFunctions();
    }
    public ChatKeyboardFunctionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initFunctions();
    }

    /**
     * The listener is optional. While none is set, taps are logged and then dropped.
     */
    public void setOnFunctionClickListener(FunctionClickListener functionClickListener) {
        listener = functionClickListener;
    }

    private void initFunctions() {
        functions = FunctionType.values();

        LayoutInflater.from(context).inflate(R.layout.chat_keyboard_function_layout, this);
        initGrid();
    }

    private void initGrid() {
        gridView = (GridView) findViewById(R.id.gv_content);

        int width = getResources().getDimensionPixelSize(R.dimen.function_item_size);
        // Splits the width left over after four item widths into eighths. For example, a 1080 px
        // screen with 180 px items leaves 360 px, so margin is 45 px: 45 px of side padding and 90
        // px at top and bottom.
        int margin = (ModuleInitializer.getScreenWidth() - width * 4)/8;
        gridView.setPadding(margin, margin * 2, margin, margin * 2);

        gridView.setAdapter(new FunctionAdapter());
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FunctionType type = functions[position];
        Logger.d("ChatKeyboardFunctionView", "onItemClick: " + type);
        if(listener != null) {
            // The boolean the listener returns is not used here.
            listener.onFunctionClick(type);
        }
    }

    /**
     * Count and items come straight from the functions array, so adding an enum constant adds a
     * cell.
     */
    private class FunctionAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public FunctionAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return functions.length;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public FunctionType getItemAt(int position) {
            return functions[position];
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions, matching the index into functions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            // Reuses recycled cells. A newly inflated cell gets a holder stored in its tag, and a
            // reused cell takes its holder back from the tag, so findViewById runs once per
            // inflated cell.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.chat_keyboard_function_item, null);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ItemHolder)convertView.getTag();
            }
            holder.bind(getItemAt(position));
            return convertView;
        }
    }

    private class ItemHolder {
        ImageView icon;
        TextView tips;

        public ItemHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.iv_logo);
            tips = (TextView) convertView.findViewById(R.id.tv_tips);
        }

        public void bind(FunctionType functionType) {
            icon.setImageResource(functionType.iconRes);
            tips.setText(functionType.labelRes);
        }
    }

    /**
     * Constant order sets cell order. Each constant carries a drawable resource for its icon and a
     * string resource for its label.
     */
    public static enum FunctionType {
        FUNCTION_PICTURE(R.drawable.ic_func_picture, R.string.picture_board),
        FUNCTION_TAKE_PHOTO(R.drawable.ic_func_photo, R.string.take_photo),
        FUNCTION_BLOOD_SUGAR(R.drawable.ic_func_blood_sugar, R.string.my_blood_sugar),
        FUNCTION_ARTICLE_COLLECT(R.drawable.ic_func_collect, R.string.func_collect);

        FunctionType(int i, int i2) {
            iconRes = i;
            labelRes = i2;
        }

        int iconRes;
        int labelRes;
    }

    public static interface FunctionClickListener {
        public boolean onFunctionClick(FunctionType function);
    }
}
