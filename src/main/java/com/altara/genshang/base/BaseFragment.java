package com.altara.genshang.base;

import android.support.v4.app.Fragment;

import rx.Subscription;

/**
 * A tab or page; subclasses keep their current request in subscription.
 */
public class BaseFragment extends Fragment {

    /**
     * Only this one request is cancelled on destroy. Replacing it without unsubscribing leaves the
     * old one running.
     */
    protected Subscription subscription;

    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        unsubscribe();
        super.onDestroy();
    }
}
