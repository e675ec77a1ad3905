package com.altara.genshang.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.altara.genshang.R;

/**
 * Asks before dialling: shows the number with cancel and call; call closes the dialog and runs
 * the listener's doConfirm (the listener may be set after show()).
 */
public class DialDialog extends Dialog {

    private ClickListenerInterface clickListenerInterface;

    public DialDialog(Context context, String phone) {
        super(context);
        // Must come before setContentView, which throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_dial);
        ((TextView) findViewById(R.id.dial_phone)).setText(phone);
        findViewById(R.id.dial_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dial_confirm).setOnClickListener(v -> {
            // The dialog is already closing when doConfirm runs.
            dismiss();
            // The listener is read at tap time; without one, call only closes the dialog.
            if (clickListenerInterface != null) {
                clickListenerInterface.doConfirm();
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        void doConfirm();
    }
}
