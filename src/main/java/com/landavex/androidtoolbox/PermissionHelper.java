/*
 * Checks runtime permissions for a context. When a permission is missing, it either requests that
 * permission from the system or shows a single alert that lists the missing permissions and has a
 * button to open this app's settings page. The dialog builder is set up once in the constructor,
 * and hasDialog blocks a second alert until a button on the first is pressed. The request paths
 * cast the context to Activity, so they need an Activity-backed helper.
 */
package com.landavex.androidtoolbox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class PermissionHelper {

    public static final String PACKAGE = "package:";

    private Context mContext;

    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    /**
     * True while an alert shown by this helper is open; either button clears it.
     */
    private boolean hasDialog;


    public PermissionHelper(Context context) {
        mContext = context;
        initDialog();

    }

    private void initDialog(){
        builder = new AlertDialog.Builder(mContext);
        alertDialog = builder.create();
        builder.setTitle("温馨提示");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hasDialog = false;
                alertDialog.dismiss();

            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hasDialog = false;
                alertDialog.dismiss();
                startAppSettings();
            }
        });
        // The back key and outside taps can't close the alert, so only a button resets hasDialog.
        builder.setCancelable(false);
    }

    /**
     * Stops at the first permission that is not granted; an empty argument list returns true.
     */
    public boolean checkPermissions(String... permissions)
    {
        for (String permission : permissions)
        {
            if (!checkPermission(permission))
            {
                return false;
            }
        }
        return true;
    }

    public boolean checkPermission(String permission)
    {
        if (ContextCompat.checkSelfPermission(mContext,
                permission) != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }
        return true;
    }

    /**
     * Acts only on the first permission not yet granted, then breaks. If a rationale should be
     * shown, the dialog lists every passed permission; otherwise only that one permission is
     * requested with requestCode. If all are granted, nothing happens.
     */
    public void permissionsCheck(int requestCode,String... permissions) {
        for (String permission : permissions) {
            if (checkPermission(permission)) {
                continue;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission)) {
                showMissingPermission(permissions);
            } else {
                ActivityCompat.requestPermissions((Activity) mContext, new
                        String[]{permission}, requestCode);
            }
            break;
        }

    }

    public void showMissingPermission(String... permissions) {
        // Keeps one slot per input, so an unknown permission becomes an empty string that still
        // appears in the joined list; CAMERA plus an unknown permission gives "<camera text>,".
        String[] missingPermissions = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            switch (permissions[i]){
                case Manifest.permission.CAMERA:
                    missingPermissions[i] = mContext.getResources().getString(R.string.permission_camera);
                    break;
                case Manifest.permission.READ_CONTACTS:
                    missingPermissions[i] = mContext.getResources().getString(R.string.permission_contacts);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    missingPermissions[i] = mContext.getResources().getString(R.string.permission_audio);
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    missingPermissions[i] = mContext.getResources().getString(R.string.permission_storage);
                    break;
                default:
                    missingPermissions[i] = "";
                    break;
            }
        }
        showMissingPermissionDialog(missingPermissions);
    }

    public void showMissingPermissionDialog(String... permissions) {
        String permissionStrings="";
        // Joins with commas and leaves no trailing separator: [a, b, c] becomes "a,b,c".
        for (int i=0;i<permissions.length;i++){
            permissionStrings += permissions[i];
            if (i<permissions.length-1){
                permissionStrings += ",";
            }
        }
        // Calls made while an alert is open are ignored, so the message shown is the one from the
        // first call.
        if (!hasDialog){
            builder.setMessage("当前应用缺少[" + permissionStrings + "]。\n请点击\"设置\"-\"权限\"-打开所需权限。\n最后点击两次后退按钮，即可返回。");
            builder.show();
            hasDialog = true;
        }
    }

    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Points at this app's own details page in the system settings.
        Uri uri = Uri.parse(PACKAGE + mContext.getPackageName());
        intent.setData(uri);
        mContext.startActivity(intent);
    }
}
