/*
 * Shows a small menu popup, sized to its content, with a scan entry and a create-user entry. Each
 * tap is passed to the optional listener as code 1 or 2, and the popup then dismisses itself.
 */
package com.solrinia.hsdoctor.weiget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.solrinia.hsdoctor.R;

public class MainMenuPopup extends PopupWindow implements View.OnClickListener {

    private View rootView;
    private View openScanView;
    private View openCreateUser;

    private OnMenuItemClickListener onMenuItemClickListener;


    public MainMenuPopup(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_main_menu,null);
        setContentView(rootView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        initView();
    }

    /**
     * May be left unset, in which case clicks only dismiss the popup.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    private void initView() {
        openScanView = rootView.findViewById(R.id.openScanView);
        openCreateUser = rootView.findViewById(R.id.openCreateUser);

        openScanView.setOnClickListener(this);
        openCreateUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Maps openScanView to 1 and openCreateUser to 2; any other id sends nothing.
        switch (view.getId()){
            case R.id.openScanView:{
                if (null != onMenuItemClickListener) {
                    onMenuItemClickListener.onMenuItemClick(1);
                }
            }break;
            case R.id.openCreateUser:{
                if (null != onMenuItemClickListener) {
                    onMenuItemClickListener.onMenuItemClick(2);
                }
            }break;

        }
        // Runs after every click, whether or not a listener is set.
        dismiss();
    }

    public interface OnMenuItemClickListener{
        void onMenuItemClick(int type);
    }
}
