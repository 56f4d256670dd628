/*
 * Mall tab: embeds the Flutter page "shop:home", built on a new Flutter engine, as a child
 * fragment filling the mall_layout container, and shows a toast when the left title button is
 * clicked.
 */
package com.solrinia.hsdoctor.fragment.main;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.idlefish.flutterboost.containers.FlutterFragment;
import com.jy.baselibrary.base.BaseFragment;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;

public class MallFragment extends BaseFragment {

    private FragmentManager mManager;
    private FlutterFragment mFragment;
    public static final String TAG = "route";
    private String mRoute = "shop:home";

    @Override
    public boolean showActionBar() {
        return false;
    }

    @Override
    public void initView(View view) {
        mFragment = (FlutterFragment) new FlutterFragment.NewEngineFragmentBuilder().url(mRoute).build();
        // Uses this fragment's child fragment manager, so the Flutter fragment is attached as a
        // child fragment and is removed with it.
        mManager = getChildFragmentManager();
        // replace swaps out any fragment already in the container, so calling initView again
        // leaves a single Flutter page; commit is asynchronous, so the fragment attaches on a
        // later pass.
        mManager.beginTransaction()
                .replace(R.id.mall_layout, mFragment)
                .commit();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    public void onLeftClick(View v) {
        RxToast.showToast("商城左上角被点击");
    }
}
