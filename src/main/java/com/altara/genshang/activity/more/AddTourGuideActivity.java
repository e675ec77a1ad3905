/*
 * Form for adding a tour guide to a group, started through actionStart with a group id extra.
 * Tapping the country field opens SelectCountryCodeActivioty; onResume takes the "SortModel" entry
 * it leaves, shows its code and removes it. Every text change and every resume reruns
 * checkButtonOK, which makes the confirm title clickable only when name and phone are both
 * non-empty. Confirm builds a Guide, signs the request parameters and calls addGuide on an IO
 * thread. The OnlyCM reply or error is handled on the main thread by setData or setError, and both
 * stop the loading dialog.
 */
package com.altara.genshang.activity.more;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.GetTimestamp;
import com.tencent.qcloud.tlslibrary.helper.Util;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.login.SelectCountryCodeActivioty;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.CountryCode;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.bean.more.Guide;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述：添加导游
 */
public class AddTourGuideActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the group id; sendData reads it when it builds the Guide.
	 */
	private static final String Group_id = "Group_id";
	private TextView id_man_btn,id_woman_btn,bar_right_title;
	/**
	 * 1 is set by selectMan and 2 by selectWoman; starting at 2 means a form sent without tapping
	 * either sends 2.
	 */
	private int sex = 2;//性别
	private View id_man_line,id_woman_line;
	private TextView tv_selectCountry;
	private EditText et_name,et_phone_number;
	private String groupID;
	private LoadingDialog loadingDialog;
	/**
	 * Supplies the group id extra; if the activity is started without it, getStringExtra in
	 * sendData yields null and that goes into the Guide.
	 */
	public static void actionStart(Context context, String group_id) {
		Intent intent = new Intent(context, AddTourGuideActivity.class);
		intent.putExtra(Group_id, group_id);
		context.startActivity(intent);
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_add_tourguide);
		loadingDialog = new LoadingDialog();
		initTitleBar();
		findView();
	}

	private void findView(){
		id_man_btn = (TextView) findViewById(R.id.id_man_btn);
		id_man_btn.setOnClickListener(this);
		id_woman_btn = (TextView) findViewById(R.id.id_woman_btn);
		id_woman_btn.setOnClickListener(this);
		id_man_line = findViewById(R.id.id_man_line);
		id_woman_line = findViewById(R.id.id_woman_line);
		tv_selectCountry = (TextView) findViewById(R.id.tv_selectCountry);
		tv_selectCountry.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);

		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				checkButtonOK();
			}
		});
		et_phone_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				checkButtonOK();
			}
		});
	}
	private void initTitleBar() {
		ImageView bar_logo = (ImageView) findViewById(R.id.bar_logo);
		bar_logo.setVisibility(View.VISIBLE);
		bar_logo.setImageResource(R.mipmap.btn_back);
		bar_logo.setOnClickListener(this);

		bar_right_title = (TextView) findViewById(R.id.bar_right_title);
		bar_right_title.setVisibility(View.VISIBLE);
		bar_right_title.setClickable(false);
		bar_right_title.setText("确认");
		bar_right_title.setTextColor(getResources().getColor(R.color.color_43def5));
		// Setting a click listener marks the view clickable again, so on a fresh form it is the
		// checkButtonOK call in onResume that disables it.
		bar_right_title.setOnClickListener(this);

		TextView topStringBar = (TextView) findViewById(R.id.bar_center_title);
		topStringBar.setText("添加导游");
	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// If the user backed out of the picker no entry exists, and the field keeps its current
		// text.
		CountryCode countryCode = (CountryCode) MyApplication.getInstance().getParam("SortModel");
		if(countryCode!=null){
			tv_selectCountry.setText(countryCode.getCountryCode());
			// Removing the entry after use stops a later resume from reapplying an old pick.
			MyApplication.getInstance().reMoveParam("SortModel");
		}
		checkButtonOK();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.id_man_btn://选择 男
				selectMan();
				break;
			case R.id.id_woman_btn://选择 女
				selectWoman();
				break;
			case R.id.tv_selectCountry://选择国家或区域
				// Started without expecting a result; the pick comes back through the application
				// store read in onResume.
				startActivity(new Intent(this,SelectCountryCodeActivioty.class));
				break;
			case R.id.bar_logo://返回
				finish();
				break;
			case R.id.bar_right_title://确定
				Toast.makeText(this, "确认", Toast.LENGTH_SHORT).show();
				sendData();
				break;
			default:
				break;
		}
	}
    private void  sendData(){
		// Shown before the request; setData or setError stops it, whichever runs.
		loadingDialog.show(false,this.getFragmentManager());
		// The phone value combines the displayed country code text with the typed number through
		// getWellFormatMobile; the group id comes from the intent extra.
		Guide guide = new Guide(et_name.getText().toString(),Util.getWellFormatMobile(tv_selectCountry.getText().toString(),
				et_phone_number.getText().toString()),sex,getIntent().getStringExtra(Group_id));
		String accessToken = MyApplication.getInstance().getToken();
		String timestamp = GetTimestamp.getTimestamp();
		// Only client id, token, timestamp and version are signed, not the guide fields; the same
		// token, timestamp and version are sent to addGuide with the signature.
		Map<String,Object> params = new HashMap<>();
		params.put("client_id","YOUR_CLIENT_ID");
		params.put("access_token",accessToken);
		params.put("timestamp",timestamp);
		params.put("ver","1.0");
		String secret = "YOUR_CLIENT_SECRET";
		// If signing throws, sign stays null and the request is still sent with it.
		String sign = null;
		try {
			sign = SignUtil.sign(params,secret);
		} catch (SignatureException e) {
			e.printStackTrace();
		}
		// The call runs on an IO thread and its reply is delivered on the main thread, where the
		// UI is updated; the subscription is handed to addSub.
		subscription = RXClientGenerator.getInstance().creatClient().addGuide(accessToken,"1.0","YOUR_CLIENT_ID",timestamp,guide,sign)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<OnlyCM>() {
					@Override
					public void call(OnlyCM guideResponseModel) {
						setData(guideResponseModel);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						setError();
					}
				});
		addSub(subscription);
	}

	/**
	 * Every failure of the call, of any kind, gets the same network error message.
	 */
	private void setError(){
		loadingDialog.stop();
		Toast.makeText(this,getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();
	}

	private void selectWoman(){
		sex = 2;
		id_woman_btn.setTextColor(getResources().getColor(R.color.color_1fbad1));
		id_woman_line.setVisibility(View.VISIBLE);
		id_woman_line.setBackgroundColor(getResources().getColor(R.color.color_1fbad1));
		id_man_btn.setTextColor(getResources().getColor(R.color.black));
		id_man_line.setVisibility(View.GONE);
	}
	private void selectMan(){
		sex = 1;
		id_man_btn.setTextColor(getResources().getColor(R.color.color_1fbad1));
		id_man_line.setVisibility(View.VISIBLE);
		id_man_line.setBackgroundColor(getResources().getColor(R.color.color_1fbad1));
		id_woman_btn.setTextColor(getResources().getColor(R.color.black));
		id_woman_line.setVisibility(View.GONE);
	}

	/**
	 * 检查确定按钮是否可点击
	 */
	private void checkButtonOK(){
		// Only an empty field counts as missing; a name of a single space enables the button.
		if(et_name.getText()==null || et_phone_number.getText() == null || et_name.getText().toString().equals("")
				|| et_phone_number.getText().toString().equals("")){
			bar_right_title.setTextColor(getResources().getColor(R.color.color_43def5));
			bar_right_title.setClickable(false);
		}else{
			bar_right_title.setTextColor(getResources().getColor(R.color.white));
			bar_right_title.setClickable(true);
		}

	}

	/**
	 * The dialog is stopped first so every branch closes it. Code 0 finishes the screen, 15 shows
	 * the gruid_exit message, and any other code shows the server error message.
	 */
	public void setData(OnlyCM onlyCM) {
		loadingDialog.stop();
		if (0L == onlyCM.getRetCode()) {
			finish();
		}else if (15L == onlyCM.getRetCode()) {
			Toast.makeText(this,getResources().getString(R.string.gruid_exit),Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(this,getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
		}
  }
}
