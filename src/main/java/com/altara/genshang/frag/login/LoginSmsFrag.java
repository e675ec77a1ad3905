/*
 * Runs the verification-code login form: it checks the phone number, requests a signed code by
 * SMS, and then passes the phone and code to the hosting LoginActivity. When the fragment is
 * created it stores 1 under the login-way preference key. It then adapts the fragment_login layout
 * for code entry and wires every click to onClick. Two text watchers keep the login button enabled
 * only while both fields hold text. onResume applies any country picked in the country screen,
 * which is passed through the application's parameter store. The send request runs on an IO
 * thread, and its callbacks update the UI on the main thread.
 */
package com.altara.genshang.frag.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.GetTimestamp;
import com.tencent.qcloud.tlslibrary.helper.Util;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.login.LoginActivity;
import com.altara.genshang.activity.login.SelectCountryCodeActivioty;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseFragment;
import com.altara.genshang.bean.CountryCode;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.utils.ButtonUtils;
import com.altara.genshang.utils.SignUtil;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Class res fragment_login
 */

public class LoginSmsFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Set from getActivity() in onCreate, so the fragment can only be hosted by a LoginActivity;
     * any other host throws ClassCastException there.
     */
    private LoginActivity activity;
    private EditText inputPhoneNum, inputPassword;
    private TextView view_contry, countryCodeTV;
    private Button btn_login;
    private Button sendCodeBTN;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (LoginActivity) getActivity();

        // Each time the fragment is created it writes 1 under the login-way key in the private
        // settings file. The same file and key names must be used wherever this choice is read
        // back.
        SharedPreferences settings = getActivity().getSharedPreferences("com.altara.genshang.GENSHAGN_SETING", Activity.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = settings.edit();
        preferencesEditor.putInt("com.altara.genshang.LOGIN_WAY", 1);
        // commit() writes to disk synchronously and returns only when the write has finished.
        preferencesEditor.commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //绑定view
        findView(view);
    }

    /**
     * Runs from onViewCreated, so every view field is null until the view exists. Besides binding
     * views, it rewrites the labels and hint, and shows the send-code button, so the shared layout
     * reads as a code-login form.
     */
    private void findView(View view) {
        // init view
        view_contry = (TextView) view.findViewById(R.id.tv_countries);
        countryCodeTV = (TextView) view.findViewById(R.id.countryCodeTV);
        TextView passwordTV= (TextView) view.findViewById(R.id.passwordTV);
        passwordTV.setText("验证码");

        sendCodeBTN = (Button) view.findViewById(R.id.sendCodeBTN);
        sendCodeBTN.setVisibility(View.VISIBLE);
        sendCodeBTN.setOnClickListener(this);
        // 选择国家码
        View selectCodeAction = view.findViewById(R.id.selectCodeAction);
        selectCodeAction.setOnClickListener(this);

        //切换登录方式
        TextView loginWayTV = (TextView) view.findViewById(R.id.loginWayTV);
        loginWayTV.setText("使用密码登录");
        loginWayTV.setOnClickListener(this);

        btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_login.setClickable(false);
        btn_login.setOnClickListener(this);

        // 手机号码
        inputPhoneNum = (EditText) view.findViewById(R.id.input_phoneNumET);
        // 验证码
        inputPassword = (EditText) view.findViewById(R.id.input_passwordET);
        inputPassword.setHint("请输入验证码");


        // Sets the disabled look before any text is typed, because the watchers below only run
        // once the text changes.
        changeLoginBtnState(false);

        inputPhoneNum.setFocusable(true);
        inputPhoneNum.setFocusableInTouchMode(true);
        inputPhoneNum.requestFocus();

        // The phone and code watchers mirror each other: after any edit, each checks its own text
        // and the other field's text.
        inputPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: phone "138" with an empty code disables the button; typing "5" into the
                // code then enables it.
                if (!TextUtils.isEmpty(editable.toString()) && !TextUtils.isEmpty(inputPassword.getText().toString())) {
                    changeLoginBtnState(true);
                } else {
                    changeLoginBtnState(false);
                }
            }
        });
        // The same check with the roles swapped, so editing either field re-evaluates the button.
        inputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString()) && !TextUtils.isEmpty(inputPhoneNum.getText().toString())) {
                    changeLoginBtnState(true);
                } else {
                    changeLoginBtnState(false);
                }
            }
        });
    }

    /**
     * Keeps the background and the clickable flag in step: the pressed shape while clickable, the
     * normal shape while not.
     */
    private void changeLoginBtnState(boolean enable) {
        btn_login.setClickable(enable);
        if (enable) {
            btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_login_pressed));
            btn_login.setClickable(true);
        } else {
            btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_login_nor));
            btn_login.setClickable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 国家地区返回国家和国家码
        CountryCode model = (CountryCode) MyApplication.getInstance().getParam("SortModel");
        // The isHidden check leaves the stored model in place while this fragment is hidden. That
        // way a visible fragment can still pick it up.
        if (model != null && !isHidden()) {
            view_contry.setText(model.getCountryCN());
            countryCodeTV.setText(model.getCountryCode());
            // Removing the entry applies a picked country only once, so later resumes don't
            // overwrite the fields again.
            MyApplication.getInstance().reMoveParam("SortModel");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the send-code button, the country selector, the login-way switch and the
        // login button all arrive here.
        switch (v.getId()) {
            case R.id.sendCodeBTN://发送验证码
                doSendVerityCode();
                break;
            case R.id.selectCodeAction:// 选择国家
                getActivity().startActivity(new Intent(getActivity(), SelectCountryCodeActivioty.class));
                break;
            case R.id.loginWayTV://切换登陆方式
                // Asks the host to swap in the password fragment; the host does the switching.
                activity.switchFragMent(LoginActivity.FragmentType.PASSWORDFRAG);
                break;
            case R.id.btn_login:// 登录
                doLogin();
                break;
        }
    }

    /**
     * Checks the input locally before handing the login to the host as "sms_verification". On
     * failure it shows a toast and returns without a request.
     */
    private void doLogin() {
        String countrycode = countryCodeTV.getText().toString().trim();
        String phoneNumber = inputPhoneNum.getText().toString().trim();
        String checkCode = inputPassword.getText().toString().trim();
        // The trimmed country code and phone number are checked together, so a number valid for
        // one country can fail for another.
        if (!Util.validPhoneNumber(countrycode, phoneNumber)) {
            Util.showToast(getActivity(), "请输入正确的手机号");
            return;
        }
        if (checkCode.length() == 0) {
            Util.showToast(getActivity(), "请输入验证码");
            return;
        }

        ((LoginActivity) getActivity()).onLogin("sms_verification", countrycode, phoneNumber, checkCode);
    }

    /**
     * Builds a signed code request for the chosen country and phone, sends it, and turns the
     * numeric return code into feedback.
     */
    private void doSendVerityCode() {
        String countrycode = countryCodeTV.getText().toString().trim();
        String phoneNumber = inputPhoneNum.getText().toString();
        if (!Util.validPhoneNumber(countrycode, phoneNumber)) {
            Util.showToast(getActivity(), "请输入正确的手机号");
            return;
        }

        // These four entries are what gets signed, so the phone, version, client id and timestamp
        // sent below must stay identical to them.
        Map<String, Object> parm = new HashMap<>();
        parm.put("client_id", "YOUR_CLIENT_ID");
        parm.put("phone", Util.getWellFormatMobile(countrycode, phoneNumber));
        String timestamp = GetTimestamp.getTimestamp();
        parm.put("timestamp", timestamp);
        parm.put("ver", "1.0");

        String sign = null;
        try {
            // The sign covers the map contents with the key; if it throws, the stack trace is
            // printed and the method carries on.
            sign = SignUtil.sign(parm, "YOUR_SIGN_KEY");
        } catch (SignatureException e) {
            e.printStackTrace();
        }


        // Called before the subscription field is reassigned, so the base class can deal with any
        // earlier request before its reference is replaced.
        unsubscribe();
        // The phone is formatted again here and must match the signed "phone" entry. The same
        // timestamp string is reused so that the server's check lines up.
        Observable<OnlyCM> request = RXClientGenerator.getInstance().creatClient().sendValidCode(Util.getWellFormatMobile(countrycode, phoneNumber), "1.0", "YOUR_CLIENT_ID", timestamp, sign);
        // Sends the network call on an IO thread and runs both callbacks on the main thread, so
        // they can show toasts and change views.
        subscription = request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OnlyCM>() {
                               @Override
                               public void call(OnlyCM cm) {
                                   // Return code 0 means the code was sent: confirm it, start the
                                   // resend timer on the send button, and move focus to the code
                                   // field.
                                   if (cm.getRetCode() == 0) {
                                       Toast.makeText(getActivity(), "验证码已通过短信发送", Toast.LENGTH_SHORT).show();
                                       // ButtonUtils drives the countdown with the given labels
                                       // and numbers, and the button is passed in directly.
                                       ButtonUtils.startTimer(getActivity(), sendCodeBTN, "获取验证码", "重新发送", 60, 1);

                                       inputPassword.setFocusable(true);
                                       inputPassword.setFocusableInTouchMode(true);
                                       inputPassword.requestFocus();

                                   } else if (cm.getRetCode() == 8) {
                                       // Return code 8 shows the server's own message.
                                       Util.showToast(getActivity(), cm.getRetMsg());
                                   } else if (cm.getRetCode() == -111111111) {
                                       // This one return code gets a fixed notice instead of the
                                       // server message.
                                       Toast.makeText(getActivity(),"由于未受邀请，暂时无法登录，请期待后续功能的陆续开放",Toast.LENGTH_SHORT).show();
                                   } else {
                                       // Any other return code shows the generic auth_error text.
                                       Toast.makeText(getActivity(), R.string.auth_error, Toast.LENGTH_SHORT).show();
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Transport and parsing failures end up here and show the same
                                // auth_error text as an unknown return code.
                                Toast.makeText(getActivity(), R.string.auth_error, Toast.LENGTH_SHORT).show();
                            }
                        });
    }
}
