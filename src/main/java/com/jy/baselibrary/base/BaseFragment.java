/*
 * A base fragment that builds a shared frame around the subclass layout, creates its presenter by
 * reflection on the generic superclass, and provides the loading dialog, toasts and title setters
 * that BaseView needs. The lifecycle sets the order: onCreate makes and attaches the presenter,
 * onCreateView runs getBefore and builds the frame, onViewCreated runs initView, initData and
 * setEventListener, and onDestroy detaches the presenter.
 */
package com.jy.baselibrary.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jy.baselibrary.R;
import com.jy.baselibrary.view.JYToolBar;
import com.tamsiree.rxkit.view.RxToast;
import com.tamsiree.rxui.view.dialog.RxDialogLoading;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The fragment twin of BaseActivity: the subclass layout sits under the same custom action bar,
 * and the hooks run in the same order once the view exists. The presenter named by the type
 * argument is created here and holds this fragment as its view until the fragment is destroyed.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    /**
     * The whole frame, not the subclass layout; initView receives this same root.
     */
    protected View view;
    protected JYToolBar mJYActionBar;
    /**
     * Null when the subclass names no concrete presenter class or when it cannot be built, so
     * check before use.
     */
    protected P mPresenter;

    private RxDialogLoading dialogLoading;
    /**
     * Created on first use, bound to the main looper.
     */
    private Handler handler;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public void getBefore() {
    }

    public void initData() {
    }

    public void setEventListener() {
    }

    public boolean showActionBar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists, so initView and initData can already use
        // it.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        // getClass() is the concrete subclass, so this works only when that subclass names P
        // itself; for example, HomeFragment extends BaseFragment<HomePresenter> gets a presenter,
        // but a subclass of HomeFragment sees a non-generic superclass and gets null.
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
        // A type variable or a parameterized type as the argument is not a Class, which also
        // yields null.
        if (!(argument instanceof Class)) {
            return null;
        }
        try {
            // Needs a public no-argument constructor; any failure gives null instead of a crash.
            return (P) ((Class<?>) argument).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getBefore();
        // Passing the container with attachToRoot false lets it supply the layout params while the
        // fragment manager does the attaching.
        view = inflater.inflate(R.layout.activity_base_layout, container, false);
        mJYActionBar = view.findViewById(R.id.jy_actionbar);
        LinearLayout layout = view.findViewById(R.id.jy_content_layout);
        // Inflated against the content area so its root attributes resolve, then added to fill
        // that area.
        layout.addView(inflater.inflate(getLayoutId(), layout, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (showActionBar()) {
            mJYActionBar.getLeftView().setOnClickListener(this::onLeftClick);
            mJYActionBar.getRightView().setOnClickListener(this::onRightClick);
            mJYActionBar.setVisibility(View.VISIBLE);
        } else {
            // When hidden, no click listeners are set, but the bar still exists, so the title
            // setters keep working.
            mJYActionBar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These run once the view exists, so findViewById on the root works inside them.
        initView(view);
        initData();
        setEventListener();
    }

    @Override
    public void onDestroy() {
        // Detached before super so that results arriving after destruction are dropped by
        // isViewAttached.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    public void onLeftClick(View v) {
    }

    public void onRightClick(View v) {
    }

    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    public void showLoading() {
        if (dialogLoading == null) {
            dialogLoading = new RxDialogLoading(getContext());
        }
        dialogLoading.show();
    }

    @Override
    public void hideLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    @Override
    public void toast(String msg) {
        RxToast.showToastShort(msg);
    }

    @Override
    public void onError(int errorCode, String msg) {
        RxToast.showToastShort(msg);
    }

    /**
     * Usable only after onCreateView, since mJYActionBar is null until then.
     */
    public void setTitle(CharSequence title) {
        mJYActionBar.setTitle(title);
    }

    public void setLeftText(String text) {
        mJYActionBar.setLeftText(text);
    }

    public void setRightText(String text) {
        mJYActionBar.setRightText(text);
    }
}
