/*
 * Shows items of type T as rows in a vertical list inside the base popup. Each row gets its text
 * from showText, plus an optional right icon and a text gravity. Tapping a row passes that item to
 * onItemSelected and then closes the popup. initView starts the list empty, and setItems replaces
 * it and refreshes every row.
 */
package com.jy.baselibrary.widget.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jy.baselibrary.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PopupWindowListSelector<T> extends BasePopupWindow {

    private PopupWindowListAdapter adapter;
    private RecyclerView mRvContent;

    private LinearLayoutManager layoutManager;

    public PopupWindowListSelector(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_popup_window_selector;
    }

    @Override
    protected void initView(View view) {
        // Runs inside the base constructor, and the items declaration has no initializer, so this
        // empty list is kept afterwards.
        items = new ArrayList<>();
        mRvContent = view.findViewById(R.id.rv_content);
        layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRvContent.setLayoutManager(layoutManager);
        adapter = new PopupWindowListAdapter();
        mRvContent.setAdapter(adapter);

    }

    /**
     * Checked on every bind; override to hide the icon on all rows.
     */
    public boolean showRightIcon() {
        return true;
    }

    public int textGravity() {
        return Gravity.CENTER_VERTICAL | Gravity.LEFT;
    }

    public abstract String showText(T t);

    public List<T> items;

    public abstract void onItemSelected(T t);

    /**
     * Stores the given list itself rather than a copy; a null list makes getItemCount throw a
     * NullPointerException.
     */
    public void setItems(List<T> items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    public class PopupWindowListAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_window_selector, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The listener is set again on each bind, so a recycled row always reports the item it
            // currently shows.
            T t = items.get(position);
            holder.ivRightIcon.setVisibility(showRightIcon() ? View.VISIBLE : View.GONE);
            holder.tvName.setGravity(textGravity());
            holder.tvName.setText(showText(t));
            holder.itemView.setOnClickListener(view -> {
                onItemSelected(t);
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ImageView ivRightIcon;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            ivRightIcon = view.findViewById(R.id.iv_right_icon);
        }
    }

    /**
     * Left empty because picking happens through row taps; the confirm button then only dismisses.
     */
    @Override
    protected void onConfirm() {

    }
}
