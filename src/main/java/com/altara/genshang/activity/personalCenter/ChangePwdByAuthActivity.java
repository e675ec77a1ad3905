/*
 * Lets a signed-in user set a new password by confirming an SMS code sent to the phone number
 * passed in through the launching intent. Its three text fields share one TextWatcher, which lets
 * the confirm button be clicked only while all three hold non-blank text. The send button requests
 * a code, and the confirm button checks the input locally and then sends a signed request. Both
 * requests follow one pattern: show the loading dialog, build a parameter map, sign it with
 * SignUtil, call the RX client on an IO thread, and handle the OnlyCM reply on the main thread,
 * where every outcome stops the dialog.
 */
package com.altara.genshang.activity.personalCenter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.utils.ButtonUtils;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改密码，通过验证码的方式
 */
public class ChangePwdByAuthActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private String phone;
    private Button sendCodeBTN;
    private Button btn_ok;
    private EditText id_et_auth;//验证码
    private EditText id_et_password;//新密码
    private EditText id_et_password_confirm;//确认密码
    private LoadingDialog loadingDialog;

    /**
     * Starts this screen with the phone number under the "phone" extra, which initData reads back
     * into the phone field used when a code is requested.
     */
    public static void actionStart(Context context, String phone) {
        Intent intent = new Intent(context, ChangePwdByAuthActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_change_pwd_by_auth);
        loadingDialog = new LoadingDialog();
        initTitleBar();
        sendCodeBTN = findViewById(R.id.sendCodeBTN);
        sendCodeBTN.setOnClickListener(this);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        id_et_auth = findViewById(R.id.id_et_auth);
        id_et_password = findViewById(R.id.id_et_password);
        id_et_password_confirm = findViewById(R.id.id_et_password_confirm);

        id_et_auth.addTextChangedListener(this);
        id_et_password.addTextChangedListener(this);
        id_et_password_confirm.addTextChangedListener(this);
        // The confirm button starts out unclickable, and afterTextChanged changes that once all
        // three fields are filled.
        btn_ok.setClickable(false);
    }

    @Override
    public void initData() {
        phone = getIntent().getStringExtra("phone");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendCodeBTN:
                doSendVerityCode();
                break;
            case R.id.btn_ok:
                sendData();
                break;
            case R.id.bar_logo:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order and each returns early with its own toast: a missing code, then a
     * new password that differs from its confirmation, then a length under 6.
     */
    private void sendData() {
        if (TextUtils.isEmpty(id_et_auth.getText().toString().trim())) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!id_et_password.getText().toString().trim().equals(id_et_password_confirm.getText().toString().trim())) {
            Toast.makeText(this, "登录密码与确认密码不一致，请检查后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The confirmation field is measured because it equals the new password by this point, and
        // both are trimmed first: " abc12 " becomes "abc12", length 5, and is refused.
        if (id_et_password_confirm.getText().toString().trim().length() < 6) {
            Toast.makeText(this, "登录密码必须是6-16位英文字母、数字、字符组合", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog shown here is stopped in both setData and setError, so each way the request
        // can end closes it.
        loadingDialog.show(false, getFragmentManager());
        String acctToken = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();
        // The map repeats the values passed to setPassword except the signature itself, and the
        // signature is computed only over this map, so a field added to one must be added to the
        // other with the same value.
        Map<String, Object> map = new HashMap<>();
        map.put("password", id_et_password_confirm.getText().toString().trim());
        map.put("code", id_et_auth.getText().toString().trim());
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("access_token", acctToken);
        map.put("timestamp", timestamp);
        map.put("ver", "1.0");
        // If SignUtil.sign throws, the stack trace is printed and signature stays null, and the
        // request below is still sent with that value.
        String signature = null;
        try {
            signature = SignUtil.sign(map, "YOUR_SIGN_KEY");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // The network call runs on an IO thread and its reply is observed on the main thread, so
        // setData and setError can stop the dialog and show toasts.
        subscription = RXClientGenerator.getInstance().creatClient()
                .setPassword(id_et_password_confirm.getText().toString().trim(), id_et_auth.getText().toString().trim(), acctToken, "1.0", "YOUR_CLIENT_ID", timestamp, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onlyCM -> setData(onlyCM), throwable -> setError());

        addSub(subscription);
    }

    private void setError() {
        loadingDialog.stop();
        Toast.makeText(ChangePwdByAuthActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }

    private void setData(OnlyCM onlyCM) {
        loadingDialog.stop();
        // Return code 0 means success, 1001 means a wrong code, and any other code gets the
        // generic server-error toast.
        if (onlyCM.getRetCode() == 0) {
            // Records on the application object that the account now has a password (value 1)
            // before this screen closes.
            MyApplication.getInstance().addParam("HAVEPASSWORD", 1);
            Toast.makeText(ChangePwdByAuthActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
            finish();
        } else if (onlyCM.getRetCode() == 1001) {
            Toast.makeText(this, "验证码输入错误，请检查后重试", Toast.LENGTH_SHORT).show();
            // After a wrong code, this makes the same ButtonUtils.startTimer call on sendCodeBTN
            // as after a successful send.
            ButtonUtils.startTimer(ChangePwdByAuthActivity.this, sendCodeBTN, "获取验证码", "重新发送", 60, 1);
        } else {
            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

        }
    }

    private void initTitleBar() {
        ImageView bar_logo = findViewById(R.id.bar_logo);
        TextView bar_center_title = findViewById(R.id.bar_center_title);
        bar_logo.setImageResource(R.mipmap.btn_back);
        bar_logo.setOnClickListener(this);
        bar_center_title.setText("设置密码");
    }

    /**
     * 发送短信验证码
     */
    private void doSendVerityCode() {
        // The phone number is sent as read from the intent, with no local check; the signature map
        // carries no access_token, unlike the one in sendData.
        loadingDialog.show(false, getFragmentManager());
        String timestamp = GetTimestamp.getTimestamp();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("timestamp", timestamp);
        map.put("ver", "1.0");
        String signature = null;
        try {
            signature = SignUtil.sign(map, "YOUR_SIGN_KEY");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // Passed to addSub like sendData's, so it ends with the screen.
        addSub(RXClientGenerator.getInstance().creatClient().sendValidCode(phone, "1.0", "YOUR_CLIENT_ID", timestamp, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onlyCM -> setData1(onlyCM), throwable -> setError1()));
    }

    private void setError1() {
        loadingDialog.stop();
        Toast.makeText(ChangePwdByAuthActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the reply to the code request: only return code 0 shows the sent toast and starts
     * the button timer, and every other code shows the same auth_error message as a network
     * failure.
     */
    public void setData1(OnlyCM onlyCM) {
        loadingDialog.stop();
        if (onlyCM.getRetCode() == 0) {
            Toast.makeText(ChangePwdByAuthActivity.this, "验证码已通过短信发送", Toast.LENGTH_SHORT).show();
            ButtonUtils.startTimer(ChangePwdByAuthActivity.this, sendCodeBTN, "获取验证码", "重新发送", 60, 1);
        } else {
            Toast.makeText(ChangePwdByAuthActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        setBtnOK();
    }

    /**
     * Blank means empty after trimming, so a field holding only spaces keeps the button
     * unclickable and on the normal background; the pressed background marks the button as usable.
     */
    private void setBtnOK() {
        if ("".equals(id_et_auth.getText().toString().trim())
                || "".equals(id_et_password.getText().toString().trim())
                || "".equals(id_et_password_confirm.getText().toString().trim())) {
            btn_ok.setClickable(false);
            btn_ok.setBackground(getResources().getDrawable(R.drawable.shape_btn_login_nor));
        } else {
            btn_ok.setClickable(true);
            btn_ok.setBackground(getResources().getDrawable(R.drawable.shape_btn_login_pressed));
        }
    }
}
