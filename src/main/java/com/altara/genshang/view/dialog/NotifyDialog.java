/*
 * A support-library DialogFragment. Its own show stores the title, message and listener in fields,
 * and onCreateDialog builds an AlertDialog from them. Cancel only closes the dialog; OK runs the
 * listener, and the dialog then closes.
 */
package com.altara.genshang.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * A title and message to confirm; the listener runs on confirm.
 */
public class NotifyDialog extends DialogFragment {

    private String title;
    private String message;
    private DialogInterface.OnClickListener listener;

    public void show(String title, String message, FragmentManager manager,
                     DialogInterface.OnClickListener listener) {
        this.title = title;
        this.message = message;
        this.listener = listener;
        // The fields are assigned first because onCreateDialog reads them when the fragment later
        // creates its dialog.
        show(manager, "notify");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, listener)
                .create();
    }
}
