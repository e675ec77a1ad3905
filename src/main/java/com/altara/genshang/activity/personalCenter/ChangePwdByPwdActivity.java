/*
 * Changes the signed-in user's password, given the old password, a new one and a confirmation. The
 * three fields share one TextWatcher, which lets the confirm button be clicked only while all
 * three are non-blank. A click checks that the new password and its confirmation match and have at
 * least six characters, signs the parameter map with SignUtil and calls modifyPassword on an IO
 * thread. The OnlyCM reply is handled on the main thread, where the loading dialog is stopped on
 * every outcome and return code 0 closes the screen.
 */
package com.altara.genshang.activity.personalCenter;

import android.text.Editable;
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
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通过原密码修改密码
 */
public class ChangePwdByPwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private Button btn_getauth;
    private Button btn_ok;
    private EditText id_et_password_old;
    private EditText id_et_password_new;
    private EditText id_et_password_new_confirm;
    private LoadingDialog loadingDialog;

    @Override
    public void initView() {
        setContentView(R.layout.activity_change_pwd_by_pwd);
        loadingDialog = new LoadingDialog();
        initTitleBar();
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        id_et_password_old = findViewById(R.id.id_et_password_old);
        id_et_password_new = findViewById(R.id.id_et_password_new);
        id_et_password_new_confirm = findViewById(R.id.id_et_password_new_confirm);
        id_et_password_old.addTextChangedListener(this);
        id_et_password_new.addTextChangedListener(this);
        id_et_password_new_confirm.addTextChangedListener(this);
        // The button starts out unclickable with the normal background, and setBtnOK changes both
        // together as the fields are edited.
        btn_ok.setClickable(false);
        btn_ok.setBackground(getResources().getDrawable(R.drawable.shape_btn_login_nor));
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
     * The old password gets no check of its own here; the only thing that keeps it non-blank is
     * setBtnOK's rule for the button.
     */
    private void sendData() {
        if (!id_et_password_new.getText().toString().trim().equals(id_et_password_new_confirm.getText().toString().trim())) {
            Toast.makeText(this, "登录密码与确认密码不一致，请检查后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The confirmation copy is measured after trimming and equals the new password by this
        // point, so "12345" (length 5) is refused and "123456" passes.
        if (id_et_password_new_confirm.getText().toString().trim().length() < 6) {
            Toast.makeText(this, "登录密码必须是6-16位英文字母、数字、字符组合", Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show(false, getFragmentManager());
        String acctToken = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();
        // The map keys oldPassword and newPassword carry the same trimmed values passed to
        // modifyPassword, and the signature covers only this map, so the two must change together.
        Map<String, Object> map = new HashMap<>();
        map.put("oldPassword", id_et_password_old.getText().toString().trim());
        map.put("newPassword", id_et_password_new.getText().toString().trim());
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("access_token", acctToken);
        map.put("timestamp", timestamp);
        map.put("ver", "1.0");
        String signature = null;
        try {
            signature = SignUtil.sign(map, "YOUR_SIGN_KEY");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // The request runs on an IO thread and its reply is observed on the main thread; a null
        // signature left by a failed sign is passed on as is.
        subscription = RXClientGenerator.getInstance().creatClient()
                .modifyPassword(id_et_password_old.getText().toString().trim(), id_et_password_new.getText().toString().trim(), acctToken, "1.0", "YOUR_CLIENT_ID", timestamp, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onlyCM -> setData(onlyCM), throwable -> setError());

        addSub(subscription);
    }

    private void setError() {
        loadingDialog.stop();
        Toast.makeText(ChangePwdByPwdActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }

    private void setData(OnlyCM onlyCM) {
        loadingDialog.stop();
        // Return code 0 means success and 11 means a wrong old password; any other code shows the
        // generic server error and keeps the screen open.
        if (onlyCM.getRetCode() == 0) {
            Toast.makeText(ChangePwdByPwdActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
            finish();
        } else if (onlyCM.getRetCode() == 11) {
            Toast.makeText(this, "原密码输入错误，请检查后重试", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

        }
    }

    private void initTitleBar() {
        ImageView bar_logo = findViewById(R.id.bar_logo);
        TextView bar_center_title = findViewById(R.id.bar_center_title);
        bar_logo.setImageResource(R.mipmap.btn_back);
        bar_logo.setOnClickListener(this);
        bar_center_title.setText("修改密码");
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
     * The button becomes usable only when all three trimmed fields are non-empty, and it switches
     * to the pressed background at the same time.
     */
    private void setBtnOK() {
        if ("".equals(id_et_password_old.getText().toString().trim())
                || "".equals(id_et_password_new.getText().toString().trim())
                || "".equals(id_et_password_new_confirm.getText().toString().trim())) {
            btn_ok.setClickable(false);
            btn_ok.setBackground(getResources().getDrawable(R.drawable.shape_btn_login_nor));
        } else {
            btn_ok.setClickable(true);
            btn_ok.setBackground(getResources().getDrawable(R.drawable.shape_btn_login_pressed));
        }
    }
}
