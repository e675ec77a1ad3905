package com.altara.genshang.view.loading;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a message.
 */
public class AVLoadingIndicatorDialog extends ProgressDialog {

    /**
     * Adds nothing to ProgressDialog; the message is set with setMessage.
     */
    public AVLoadingIndicatorDialog(Context context) {
        super(context);
    }
}
