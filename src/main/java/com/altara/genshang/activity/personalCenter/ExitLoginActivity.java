package com.altara.genshang.activity.personalCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.login.LoginActivity;
import com.altara.genshang.bean.im.IMData;
import com.altara.genshang.utils.GDLocationUtils;
import com.tencent.TIMManager;

/**
 * Asks to log out; on OK the stored login and the IM session are cleared and the login screen
 * opens.
 */
public class ExitLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back or a tap outside finishes the activity the same way as Cancel, so no empty screen
        // is left behind.
        new AlertDialog.Builder(this)
                .setMessage(R.string.exit_login_message)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> toLogin(this))
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    /**
     * Logs out and opens the login screen in place of every open screen.
     */
    public static void toLogin(Activity activity) {
        logout(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        // The login screen becomes the only screen in a new task, so Back can't return to the
        // logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Clears the stored token and IM account, ends the IM session and stops the location reports;
     * the context is not used.
     */
    public static void logout(Context context) {
        IMData imData = MyApplication.getInstance().getImdata();
        // Each field is reset to "" or 0 rather than removed.
        imData.setAccess_token("");
        imData.setExpires_in(0L);
        imData.setTimestamp_token(0L);
        imData.setIdentifier("");
        imData.setUsersig("");
        imData.setCloud_Sign("");
        // The callback is null, so the result of the IM logout is ignored.
        TIMManager.getInstance().logout(null);
        // Stops the continuous location reports that HomeActivity starts.
        GDLocationUtils.destroyGDMore();
    }
}
