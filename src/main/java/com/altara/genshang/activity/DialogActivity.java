package com.altara.genshang.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.altara.genshang.R;
import com.altara.genshang.activity.personalCenter.ExitLoginActivity;

/**
 * Tells that the account was logged in on another device; OK logs out to the login screen.
 */
public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It can't be cancelled, so Back can't dismiss it. The only way out is OK, which logs out
        // and clears the task.
        new AlertDialog.Builder(this)
                .setMessage(R.string.kick_logout)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ExitLoginActivity.toLogin(this))
                .show();
    }
}
