/*
 * Gives one shared instance through a nested holder class, through which a message can be set on a
 * static loading dialog.
 */
package com.altara.genshang.utils;

import android.graphics.drawable.AnimationDrawable;

import com.altara.genshang.view.loading.AVLoadingIndicatorDialog;

public class ProgessUtils {

    private static AVLoadingIndicatorDialog mDialog;
    private static AnimationDrawable mAniDrawable;

    private ProgessUtils(){

    }


    public static ProgessUtils getInstance(){
        return Helper.instance;
    }

    /**
     * The JVM initializes Helper on the first getInstance call, so the instance is created lazily
     * and only once.
     */
    private static class Helper{
        public static final ProgessUtils instance = new ProgessUtils();
    }

    public void setMessage(String message){
        // Only a dialog that has been set has a message to change.
        if (mDialog != null) {
            mDialog.setMessage(message);
        }
    }

}
