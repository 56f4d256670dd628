/*
 * TabLayout variant whose tabs use a layout holding a small point view, so each tab can show or
 * hide a dot. It plugs into TabLayout through the getTabsItemResId and createTabItem hooks.
 * setPointVisible then toggles the dot on one stored tab item.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.hsdoctor.R;

/**
 * 带有点的TabLayout
 */
public class NotifyTabLayout extends TabLayout {

	public NotifyTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getTabsItemResId() {
		return R.layout.tab_item_point_layout;
	}

	/**
	 * @param position Tab在TabLayout中的位置
	 * @param isVisible 是否显示
	 */
	public void setPointVisible(int position, boolean isVisible) {
		// Position must lie within tabItems; items that are not a PointTabItem are left unchanged.
		TabItem item = tabItems[position];
		if(item instanceof PointTabItem) {
			ViewUtils.setVisible(((PointTabItem) item).pointView, isVisible);
		}
	}

	@Override
	protected TabItem createTabItem(View v, CharSequence text) {
		return new PointTabItem(v, text);
	}

	private class PointTabItem extends TabItem {

		public View pointView;

		public PointTabItem(View v, CharSequence textContent) {
			super(v, textContent);

			pointView = v.findViewById(R.id.v_right_point);
		}
	}

}
