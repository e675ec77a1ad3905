/*
 * Collects a dialling prefix and a number for a member, sends them to the server in a signed
 * request, and on success stores the combined number in the application's shared params and
 * closes. The confirm button in the title bar is enabled only while the number field holds
 * non-blank text. A text watcher on the number field keeps it in step. The prefix arrives as a
 * CountryCode under the application param key "SortModel", which onResume applies and then
 * removes. While the request runs, showProgess locks every control, and either setData or
 * errorData unlocks them through dismissProgess.
 */
package com.altara.genshang.activity.group;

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
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.login.SelectCountryCodeActivioty;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.CountryCode;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.utils.DisplayUtil;
import com.altara.genshang.utils.SignUtil;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddTempPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key shared by actionStart, which writes the member id, and initData, which
     * reads it back.
     */
    private static final String Member_Id = "Member_Id";
    private TextView bar_left_title_cancle;//取消
    private TextView bar_right_title; //确认
    private ImageView bar_logo;

    private TextView tv_select_country;// 点击选择国籍区号
    private EditText et_temp_number;// 输入的临时号码

    private String memberId;

    private View id_progess;


    public static void actionStart(Context context, String memberId) {
        Intent intent = new Intent(context, AddTempPhoneNumberActivity.class);
        intent.putExtra(Member_Id, memberId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_add_temp_number);
        initTitleBar();
        tv_select_country = (TextView) findViewById(R.id.tv_select_country);
        tv_select_country.setClickable(true);
        tv_select_country.setOnClickListener(this);
        et_temp_number = (EditText) findViewById(R.id.et_temp_number);
        id_progess = findViewById(R.id.id_progess);
        id_progess.setClickable(false);
        TextView tv_mes=(TextView)findViewById(R.id.message);
        tv_mes.setText("loading");

        et_temp_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
               // Trimming makes whitespace-only input count as empty, so "  " greys out confirm
               // and disables it just as "" does.
               if (s.toString().trim().equals("")){
                   bar_right_title.setTextColor(getResources().getColor(R.color.color_43def5));
                   bar_right_title.setClickable(false);
               }else {
                   bar_right_title.setTextColor(getResources().getColor(R.color.white));
                   bar_right_title.setClickable(true);
               }
            }
        });

    }

    private void initTitleBar() {
        bar_logo = (ImageView) findViewById(R.id.bar_logo);
        bar_logo.setVisibility(View.GONE);
        bar_left_title_cancle = (TextView) findViewById(R.id.bar_left_title_cancle);
        bar_left_title_cancle.setVisibility(View.VISIBLE);
        bar_left_title_cancle.setText("取消");
        bar_left_title_cancle.setOnClickListener(this);
        bar_right_title = (TextView) findViewById(R.id.bar_right_title);
        bar_right_title.setVisibility(View.VISIBLE);
        bar_right_title.setText("确认");
        // Starts confirm in the same greyed, non-clickable state the watcher uses for empty text,
        // because the field is empty when the screen opens.
        bar_right_title.setTextColor(getResources().getColor(R.color.color_43def5));
        bar_right_title.setOnClickListener(this);
        bar_right_title.setClickable(false);
    }

    @Override
    public void initData() {
        memberId=getIntent().getStringExtra(Member_Id);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_select_country:
                // Closes the keyboard before each action so it does not stay over the next screen
                // or the progress overlay.
                DisplayUtil.closeSoftInput(this);
                startActivity(new Intent(this,SelectCountryCodeActivioty.class));
                break;
            case R.id.bar_right_title:
                DisplayUtil.closeSoftInput(this);
                // Locks the controls before sending so a second tap on confirm cannot fire a
                // second request while the first is pending.
                showProgess();
                sendData();
                break;
            case R.id.bar_left_title_cancle:
                DisplayUtil.closeSoftInput(this);
                finish();
                break;
        }
    }




    // 发射网络请求
    private void sendData() {
        // The sent number is the prefix text followed by the typed number, each trimmed; for
        // example "+86" and "13800000000" give "+8613800000000".
        String tempPhone=tv_select_country.getText().toString().trim()+et_temp_number.getText().toString().trim();
        String access_token= MyApplication.getInstance().getToken();
        String timestamp= GetTimestamp.getTimestamp();
        // This map holds the same values passed to addMarkPhone below and is used only to compute
        // the signature, so its keys and values must stay in step with the request arguments.
        Map<String,Object> maps=new HashMap<>();
        maps.put("client_id", "YOUR_CLIENT_ID");
        maps.put("memberId", memberId);
        maps.put("phone", tempPhone);
        maps.put("access_token", access_token);
        maps.put("timestamp", timestamp);
        maps.put("ver", "1.0");
        String sign=null;
        try {
            sign=SignUtil.sign(maps,"YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // The request runs on the io scheduler and is observed on the main thread, which lets
        // setData and errorData touch views directly.
        subscription= RXClientGenerator.getInstance().creatClient().addMarkPhone(memberId,
                tempPhone, access_token,"1.0","YOUR_CLIENT_ID", timestamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(( OnlyCM onlyCM)->setData(onlyCM),
                        (Throwable throwable)->errorData(throwable));
        addSub(subscription);
    }

    /**
     * Any failure of the request restores the controls and shows the network error toast; the
     * screen stays open so the user can retry.
     */
    private void errorData(Throwable throwable) {
        dismissProgess();
        Toast.makeText(this, R.string.net_error,Toast.LENGTH_SHORT).show();
    }

    /**
     * A retCode of 0 means success. The number is then stored from the current field texts under
     * "TempPhoneNomber" and the screen closes. Any other code keeps the screen open and shows the
     * server error toast.
     */
    private void setData(OnlyCM onlyCM) {
        dismissProgess();
        long retCode=onlyCM.getRetCode();
        if (retCode==0) {
            MyApplication.getInstance().addParam("TempPhoneNomber",tv_select_country.getText().toString()+et_temp_number.getText().toString());
            finish();
        }
        else {
            Toast.makeText(this,R.string.server_error,Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again after returning from the country picker; removing the
        // param makes a picked code apply only once.
        CountryCode code= (CountryCode) MyApplication.getInstance().getParam("SortModel");
        if (code!=null){
            tv_select_country.setText(code.getCountryCode());
            MyApplication.getInstance().reMoveParam("SortModel");
        }
        // Toggles the soft keyboard on every resume, including the return from the country picker.
        DisplayUtil.doToggleSoftInput(this);
    }

    /**
     * Every start of another activity from here uses the bottom push animations; the override must
     * come after the call to take effect.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
    }

    /**
     * Closing also uses the bottom push animations, so cancel and success both slide out the same
     * way.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
    }

    /**
     * Locks every input and shows the overlay until a response or error arrives.
     */
    private void showProgess(){
        bar_left_title_cancle.setClickable(false);
        tv_select_country.setClickable(false);
        et_temp_number.setClickable(false);
        et_temp_number.setFocusable(false);
        bar_right_title.setClickable(false);
        id_progess.setVisibility(View.VISIBLE);
    }
    /**
     * Undoes showProgess after the request ends, whether it succeeded or failed.
     */
    private void dismissProgess(){
        bar_left_title_cancle.setClickable(true);
        tv_select_country.setClickable(true);
        et_temp_number.setClickable(true);
        et_temp_number.setFocusable(true);
        // setFocusable(false) also cleared focusable-in-touch-mode, which touch editing needs.
        et_temp_number.setFocusableInTouchMode(true);
        bar_right_title.setClickable(true);
        id_progess.setVisibility(View.GONE);
    }
}
