package com.altara.genshang.base;

import android.support.v7.app.AppCompatActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every screen: keeps the screen's requests and cancels them when it goes away.
 */
public class SuperBaseActivity extends AppCompatActivity {

    /**
     * Kept apart from subscriptions: onDestroy never cancels it, and only unsubscribe() does.
     */
    public Subscription subscription;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Null is ignored. Everything added here is cancelled in onDestroy.
     */
    public void addSub(Subscription s) {
        if (s != null) {
            subscriptions.add(s);
        }
    }

    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }
}
