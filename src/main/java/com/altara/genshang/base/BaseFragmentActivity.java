package com.altara.genshang.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A screen hosting support fragments: setContentViewId() sets the content, initContent() fills it.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initContent so that initContent finds the views it fills.
        setContentViewId();
        initContent();
    }

    protected abstract void setContentViewId();

    protected abstract void initContent();

    /**
     * Null is ignored, so callers may pass the result of a call that made no request.
     */
    public void addSub(Subscription s) {
        if (s != null) {
            subscriptions.add(s);
        }
    }

    /**
     * Cancels every request and listener added so far.
     */
    public void unsubscribe() {
        // clear() cancels and removes everything added but keeps the container usable, so addSub
        // still works afterwards.
        subscriptions.clear();
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }
}
