/*
 * Screen setup hooks, which BaseActivity.onCreate calls in declaration order.
 */
package com.jy.baselibrary.base;

public interface ActivityWrapper {
    /**
     * 在该方法内获取传来的值
     */
    void getBefore();

    /**
     * @return 布局id
     */
    int getLayoutId();

    /**
     * 此方法内初始化View
     */
    void initView();

    void initData();

    void setEventListener();
}
