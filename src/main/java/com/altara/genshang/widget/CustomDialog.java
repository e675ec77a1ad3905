/*
 * A themed platform Dialog. onCreate inflates the layout and sends taps on the five option rows
 * and the cancel row to one onClick, which forwards them to the listener from setClicklistener.
 * onClick never dismisses the dialog, so closing it is left to the listener. With no listener set,
 * taps do nothing.
 */
package com.altara.genshang.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altara.genshang.R;

/**
 * The alarm picker of the create screen: one row per label ("无", "提前5分钟" ... "提前20分钟"); a
 * tap on a row confirms that label, "取消" cancels.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    /**
     * This array only decides which rows get the click handler; the label passed on comes from the
     * tapped view's text.
     */
    private static final int[] OPTIONS = {R.id.alarm_none, R.id.alarm_5, R.id.alarm_10, R.id.alarm_15, R.id.alarm_20};

    private ClickListenerInterface clickListenerInterface;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_alarm);
        for (int id : OPTIONS) {
            // findViewById finds these rows only after setContentView, hence the order in
            // onCreate.
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.alarm_cancel).setOnClickListener(this);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        if (clickListenerInterface == null) {
            return;
        }
        if (v.getId() == R.id.alarm_cancel) {
            clickListenerInterface.doCancel();
        } else {
            // Any id other than cancel is one of the option rows, which are read as TextViews, so
            // the caller receives exactly the label text shown in the layout.
            clickListenerInterface.doConfirm(((TextView) v).getText().toString());
        }
    }

    public interface ClickListenerInterface {
        void doConfirm(String label);

        void doCancel();
    }
}
