/*
 * Shows a non-cancelable alert with a fixed title, the given message and one confirm button; the
 * three-argument form also runs a callback when that button is pressed.
 */
package com.altara.genshang.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class PermissionDialog {


    public static void showDialog(Activity mContext, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog alertDialog = builder.create();
        builder.setTitle("温馨提示");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        builder.setMessage(message);
        // Back presses and outside taps cannot close the dialog, so the confirm button is the only
        // way out.
        builder.setCancelable(false);
        builder.show();
    }

    public static void showDialog(Activity mContext, String message,final OnOkListener onOkListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog alertDialog = builder.create();
        builder.setTitle("温馨提示");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback runs before dismiss; passing a null onOkListener makes this throw
                // when the button is pressed.
                onOkListener.onclick();
                alertDialog.dismiss();
            }
        });
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Callback supplied to the three-argument showDialog, run on the confirm button.
     */
    public interface OnOkListener{
        void onclick();
    }

}
