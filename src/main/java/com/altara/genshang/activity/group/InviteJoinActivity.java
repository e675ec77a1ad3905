/*
 * Sends a team-join invitation for one member to a phone number that is typed in or filled from a
 * contact. The contact picker opens only after the contacts permission is confirmed, either at
 * once or through onRequestPermissionsResult, and its result arrives in onActivityResult. Filling
 * the field triggers the text watcher, which turns the OK button on or off. OK sends the number
 * through GroupPersonDetailedBiz, and the screen closes only on retCode 0.
 */
package com.altara.genshang.activity.group;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.PermissionHelper;
import com.altara.genshang.R;
import com.altara.genshang.activity.personalCenter.contact.LocalPhoneContactsActivity;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.bean.contract.LocalContract;
import com.altara.genshang.business.GroupPersonDetailedBiz;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.view.dialog.LoadingDialog;

/**
 * 邀请加入界面
 */

public class InviteJoinActivity extends BaseActivity implements View.OnClickListener {
    private static final String Person_Name = "Person_Name";
    private static final String Member_Id = "Member_Id";
    /**
     * This is a result code, not a request code: onActivityResult compares it to resultCode to
     * recognise a contact returned as a LocalContract.
     */
    private static final int RESULT_CODE = 2000;//本地联系人页面返回码
    private EditText et_invite_phone;
    private Button btn_ok;

    private String memberId;
    private LoadingDialog loadingDialog;

    public static void actionStart(Context context, String personName, String memberId) {
        Intent intent = new Intent(context, InviteJoinActivity.class);
        intent.putExtra(Person_Name, personName);
        intent.putExtra(Member_Id, memberId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_invite_join);

        // Created before initData so that the contacts image click can already check permissions.
        mPermissionHelper = new PermissionHelper(this);

        loadingDialog = new LoadingDialog();

        initTitleBar();
    }

    private void initTitleBar() {
        ImageView bar_logo = (ImageView) findViewById(R.id.bar_logo);
        bar_logo.setImageResource(R.mipmap.btn_back);
        bar_logo.setOnClickListener(this);
        TextView bar_center_title = (TextView) findViewById(R.id.bar_center_title);
        bar_center_title.setText("邀请加入");
    }

    @Override
    public void initData() {
        memberId = getIntent().getStringExtra(Member_Id);
        TextView tv_show_people_name = (TextView) findViewById(R.id.tv_show_people_name);
        tv_show_people_name.setText("认识\"" + getIntent().getStringExtra(Person_Name) + "\"本人?那就邀请他加入团队吧!");

        findViewById(R.id.iv_select_invite_join).setOnClickListener(this);

        et_invite_phone = (EditText) findViewById(R.id.et_invite_phone);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling the button has to come after the
        // listener is attached; otherwise an empty field could still be submitted.
        btn_ok.setClickable(false);
        et_invite_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkEtForBtn();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_ok:
                loadingDialog.show(false, getFragmentManager());
                GroupPersonDetailedBiz groupPersonDetailedBiz = new GroupPersonDetailedBiz(this);
                // The typed number is trimmed and "+86" is put in front, so "123 " is sent as
                // "+86123". The loading dialog is stopped in both callbacks.
                groupPersonDetailedBiz.callNetSendInvite(memberId, "+86" + et_invite_phone.getText().toString().trim(), new OnNetLinListener() {
                    @Override
                    public void netSuccess(Object t) {
                        loadingDialog.stop();
                        OnlyCM onlyCM = (OnlyCM) t;
                        // A failed invite keeps the screen open with the number still in the
                        // field, so it can be sent again.
                        if (onlyCM.getRetCode() == 0) {
                            finish();
                        } else {
                            Toast.makeText(InviteJoinActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void netFailed() {
                        loadingDialog.stop();
                        Toast.makeText(InviteJoinActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }

                });
                break;
            case R.id.iv_select_invite_join:
                checkContactsPermission();
                break;

            case R.id.bar_logo:
                finish();
                break;
        }
    }

    private void checkEtForBtn() {
        // Only a completely empty field disables the button; this check does not trim spaces.
        if (et_invite_phone.getText().toString().equals("")) {
            btn_ok.setClickable(false);
            btn_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_login_nor));
        } else {
            btn_ok.setClickable(true);
            btn_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_login_pressed));
        }
    }

    /**
     * 获取电话本返回的值
     *
     * @param requestCode 请求码
     * @param resultCode  响应码
     * @param data        携带的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // The requestCode is not checked, so any result with data is routed by its resultCode
            // alone; a null data intent is ignored.
            if (data != null) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        ContentResolver reContentResolverol = getContentResolver();
                        Uri contactData = data.getData();
                        @SuppressWarnings("deprecation")
                        Cursor cursor = managedQuery(contactData, null, null, null, null);
                        cursor.moveToFirst();
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // The contact id from the picked row is used to look up that contact's
                        // phone rows.
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                        // Each phone row overwrites the field, so a contact with two numbers
                        // leaves the second one in place.
                        while (phone.moveToNext()) {
                            String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            et_invite_phone.setText(usernumber);
                        }
                        break;
                    case RESULT_CODE:
                        // The contacts screen returns the chosen entry as a Serializable extra
                        // named "contract".
                        LocalContract localContract = (LocalContract) data.getSerializableExtra("contract");
                        String usernumber = localContract.getContractNum();
                        et_invite_phone.setText(usernumber);
                        break;
                }
            }
    }

    private PermissionHelper mPermissionHelper;
    private static final String CONTACTS_PERMISSION = Manifest.permission.READ_CONTACTS;
    /**
     * The request code that onRequestPermissionsResult matches to continue to the contacts screen.
     */
    private static final int CONTACTS_RESULT_CODE = 1;//读取手机通讯录权限标志

    private void checkContactsPermission() {
        // If the permission is missing it is requested and this method stops; the picker opens
        // later only from onRequestPermissionsResult once the permission is granted.
        boolean has_contacts_permission = mPermissionHelper.checkPermission(Manifest.permission.READ_CONTACTS);
        if (!has_contacts_permission) {
            mPermissionHelper.permissionsCheck(CONTACTS_RESULT_CODE, Manifest.permission.READ_CONTACTS);
        } else {
            LocalPhoneContactsActivity.actionStartForResult(this);
        }
    }

    /**
     * 处理通讯录权限申请的结果
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CONTACTS_RESULT_CODE:
                // An empty results array, such as from a cancelled request, is treated as a denial
                // and shows the missing-permission dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocalPhoneContactsActivity.actionStartForResult(this);
                } else {
                    mPermissionHelper.showMissingPermissionDialog(getString(R.string.permission_contacts));
                }
                break;
        }
    }

}
