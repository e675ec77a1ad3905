/*
 * A platform DialogFragment whose whole view is a bare progress bar. show adds it under the tag
 * "loading" unless it is already added, and stop dismisses it only while it is added, so a
 * repeated show or stop does nothing.
 */
package com.altara.genshang.view.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The spinner shown while a request runs.
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog gets its content, which is
        // why it happens here before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return new ProgressBar(getActivity());
    }

    public void show(boolean cancelable, FragmentManager manager) {
        if (isAdded()) {
            return;
        }
        setCancelable(cancelable);
        // Committing with state loss lets the spinner appear even after the activity has saved its
        // state, where a plain commit would throw IllegalStateException.
        manager.beginTransaction().add(this, "loading").commitAllowingStateLoss();
    }

    public void stop() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
