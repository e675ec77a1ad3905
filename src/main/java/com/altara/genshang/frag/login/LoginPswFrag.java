/*
 * Password login screen: collects the country code, phone number and password and hands them to
 * LoginActivity.onLogin. On creation it records password as the login method in shared
 * preferences. It reuses the shared login layout by hiding the send-code button and relabeling
 * fields, and it enables the login button only while both inputs are non-empty. After codeSelect
 * opens the country picker, onResume reads any selection back from the application parameter store
 * under "SortModel". The loginWayTV link asks LoginActivity to switch to the verification-code
 * fragment.
 */
package com.altara.genshang.frag.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tlslibrary.helper.Util;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.login.LoginActivity;
import com.altara.genshang.activity.login.SelectCountryCodeActivioty;
import com.altara.genshang.base.BaseFragment;
import com.altara.genshang.base.custom.SortModel;

public class LoginPswFrag extends BaseFragment implements View.OnClickListener {

	private TextView contryTv; // 国家Tv
	private TextView countryCodeTV; // 选择国家Code
	private Button btn_login; // 登陆
	private EditText inputPhoneNum, inputPassword; // 输入电话号码、密码
	/**
	 * The host activity is cast once in onCreate, so hosting this fragment in any other activity
	 * throws ClassCastException there.
	 */
	private LoginActivity activity;
	private String countryCode = "+86";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (LoginActivity) getActivity();
		// 保存当前登录方式
		SharedPreferences settings = getActivity().getSharedPreferences(
				"com.altara.genshang.GENSHAGN_SETING", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The value 0 marks password login; commit writes it synchronously before onCreate
		// returns.
		editor.putInt("com.altara.genshang.LOGIN_WAY", 0);
		editor.commit();

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findView(view);
	}

	private void findView(View view) {
		contryTv = (TextView) view.findViewById(R.id.tv_countries);
		countryCodeTV = (TextView) view.findViewById(R.id.countryCodeTV);
		((TextView) view.findViewById(R.id.passwordTV)).setText("密码");
		view.findViewById(R.id.sendCodeBTN).setVisibility(View.GONE);// 发送验证码
		view.findViewById(R.id.codeSelect).setOnClickListener(this);// 选择国家Code
		TextView loginWayTV = (TextView) view.findViewById(R.id.loginWayTV);
		loginWayTV.setText("使用验证码登录");
		loginWayTV.setOnClickListener(this);// 切换登录方式
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_login.setClickable(false);
		btn_login
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_login_nor));
		btn_login.setOnClickListener(this);// 登陆

		inputPhoneNum = ((EditText) view.findViewById(R.id.input_phoneNumET));
		inputPassword = ((EditText) view.findViewById(R.id.input_passwordET));
		inputPassword.setHint("请输入密码");
		// The password input is masked.
		inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// setOnClickListener above makes the button clickable again, so the disabled state must be
		// reapplied after it.
		changeLoginBtnState(false);
		inputPhoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers run the same check from their own side: the button is enabled only
				// while this field and the other one are non-empty. Spaces count as content here.
				if (!TextUtils.isEmpty(s.toString())
						&& !TextUtils.isEmpty(inputPassword.getText().toString())) {
					changeLoginBtnState(true);
				} else {
					changeLoginBtnState(false);
				}
			}
		});
		inputPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())
						&& !TextUtils.isEmpty(inputPhoneNum.getText().toString())) {
					changeLoginBtnState(true);
				} else {
					changeLoginBtnState(false);
				}
			}
		});
	}

	// 改变登陆按钮的背景 以及是否可以点击
	private void changeLoginBtnState(boolean isClick) {
		btn_login.setClickable(isClick);
		if (isClick) {
			btn_login
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_login_pressed));
			btn_login.setClickable(true);
		} else {
			btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_login_nor));
			btn_login.setClickable(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A picked country is used once: its name and code are shown, then removed from the store,
		// so later resumes keep the current text.
		SortModel sortModel = (SortModel) MyApplication.getInstance().getParam(
				"SortModel");
		if (sortModel != null) {

			contryTv.setText(sortModel.getName());
			countryCode = sortModel.getCountryCode();
			countryCodeTV.setText(countryCode);
			MyApplication.getInstance().reMoveParam("SortModel");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.codeSelect:
			getActivity().startActivity(
					new Intent(getActivity(), SelectCountryCodeActivioty.class));
			break;
		case R.id.loginWayTV:
			activity.switchFragMent(LoginActivity.FragmentType.VERIFYCODEFRAG);
			break;
		case R.id.btn_login:
			// 发送API数据
			doLogin();
			break;

		default:
			break;
		}
	}

	private void doLogin() {
		// The code is taken from the label text that onResume updates, not from the countryCode
		// field.
		String countrycode = countryCodeTV.getText().toString().trim();
		String phoneNumber = inputPhoneNum.getText().toString().trim();
		String password = inputPassword.getText().toString().trim();
		// Phone validity is checked against the country code; a failure shows a toast and returns
		// before the password check.
		if (!Util.validPhoneNumber(countrycode, phoneNumber)) {
			Util.showToast(getActivity(), "请输入有效的手机号");
			return;
		}
		// The password is trimmed, so one made only of spaces is rejected here even though the
		// button was enabled.
		if (password.length() == 0) {
			Util.showToast(getActivity(), "请输入密码");
			return;
		}
		((LoginActivity) getActivity()).onLogin("password", countrycode,
				phoneNumber, password);
	}

}
