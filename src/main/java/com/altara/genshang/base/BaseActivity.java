package com.altara.genshang.base;

import android.os.Bundle;

/**
 * A screen that sets its content in initView() and loads its data in initData().
 */
public abstract class BaseActivity extends SuperBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData fills what initView sets up.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public abstract void initView();

    public abstract void initData();
}
