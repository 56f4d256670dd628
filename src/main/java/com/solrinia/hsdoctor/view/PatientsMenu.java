/*
 * TabLayout variant that keeps the resource ids passed to setTabsByResIds as values for each
 * position and leaves out automatic first-tab selection. Its click listener reports the clicked
 * position before marking that tab selected.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solrinia.hsdoctor.R;

public class PatientsMenu extends TabLayout {

    /**
     * Null until setTabsByResIds is called.
     */
    int[] tabValues;

    public PatientsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTabs(CharSequence[] tabContents) {
        super.setTabs(tabContents);
    }

    @Override
    protected void selectFirstTab() {
    }

    @Override
    public void setTabsByResIds(int[] tabIds) {
        super.setTabsByResIds(tabIds);
        tabValues = tabIds;
    }

    public int getValue(int position){
        // Returns 0 when no ids were set or the position is past the end; a negative position
        // throws.
        return tabValues!=null && tabValues.length>position ? tabValues[position]: 0;
    }

    @Override
    protected OnClickListener createClickListener() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab view's tag must hold an Integer position, or this cast fails.
                int position = (Integer)v.getTag();
                if(onTabClickListener != null){
                    onTabClickListener.onTabClicked(position);
                }
                setItemSelected(position);
            }
        };
        return listener;
    }

    @Override
    protected int getTabsItemResId() {
        return R.layout.tab_item_primary_menu;
    }
}
