/*
 * Full-screen popup that lists GroupProvider's groups in a vertical RecyclerView. When a row is
 * tapped, it passes that row's GroupInfo to the listener given at construction and then dismisses
 * itself. The list is filled once in initView, so groups added to the provider later appear only
 * in a new instance. The tv_close view also dismisses the popup, and the translucent black
 * ColorDrawable fills the whole window behind the layout.
 */
package com.solrinia.hsdoctor.weiget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.adapter.GroupSelectorAdapter;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.provider.GroupProvider;

public class GroupSelectorPopupWindow extends PopupWindow {

    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GroupSelectorAdapter adapter;

    private OnGroupSelectorListener onGroupSelectorListener;

    public GroupSelectorPopupWindow(Context context, OnGroupSelectorListener onGroupSelectorListener) {
        this.onGroupSelectorListener = onGroupSelectorListener;
        view = LayoutInflater.from(context).inflate(R.layout.popup_window_group_selector, null);
        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#33000000"));
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        initView();
    }

    private void initView() {
        view.findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_group_list);
        linearLayoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GroupSelectorAdapter();
        recyclerView.setAdapter(adapter);
        // The provider's list is added in one step, at construction time.
        adapter.addData(GroupProvider.getInstance().getGroupList());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // With no listener, a tap does nothing and the popup stays open. The cast assumes
                // every adapter item is a GroupInfo, which holds because the only data added comes
                // from getGroupList.
                if (onGroupSelectorListener != null) {
                    onGroupSelectorListener.onGroupSelected((GroupInfo) adapter.getItem(position));
                    dismiss();
                }
            }
        });
    }

    /**
     * Receives the group the user tapped; the popup dismisses itself right after this call.
     */
    public interface OnGroupSelectorListener {
        public void onGroupSelected(GroupInfo group);
    }


}
