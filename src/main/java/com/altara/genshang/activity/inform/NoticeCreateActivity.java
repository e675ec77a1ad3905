/*
 * A form that publishes an announcement, either for one team (type 0) or globally (type 1). The
 * send action in the title bar is clickable only while the title is 4–40 characters and the
 * content 8–500; both text watchers re-run checkButtonOK after every edit. Sending builds an
 * AnnouncementEntity, signs the request parameters, and posts it through the Rx client on the IO
 * scheduler, with the result handled on the main thread. A retCode of 0 sets the shared
 * REFRESH_LIST flag and closes the screen; any other code or a network error leaves the form open
 * with a toast.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.EmptyUtils;
import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.bean.importantmessage.notic.AnnouncementEntity;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NoticeCreateActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener {

    private static final String TEAM_ID = "TeamId";
    private static final String TYPE ="Type" ;
    private static final String TEAM_NAME = "TeamName";
    /**
     * Read from the intent in initTeamOrGlobal; 0 shows the team row and anything else hides it.
     */
    private int mType = 0;//0随行, 1全局
    private TextView id_tv_teamname;
    private TextView bar_right_title;
    private EditText id_et_title;
    private EditText id_et_content;
    private LoadingDialog loadingDialog;

    private String teamId;

    public static void actionStart(Context context, String teamId,String teamName, int type) {
        Intent intent = new Intent(context, NoticeCreateActivity.class);
        intent.putExtra(TEAM_ID, teamId);
        intent.putExtra(TYPE,type);
        intent.putExtra(TEAM_NAME,teamName);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_notic_create);
        loadingDialog = new LoadingDialog();
        initTitleBar();
        id_tv_teamname = (TextView) findViewById(R.id.id_tv_teamname);
        id_et_title = (EditText) findViewById(R.id.id_et_title);
        id_et_content = (EditText) findViewById(R.id.id_et_content);
        // Must run after id_tv_teamname is found, because the team branch writes into it.
        initTeamOrGlobal();
        id_et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Validation runs on every title edit, so the send state always matches the
                // current text.
                checkButtonOK();
            }
        });
        id_et_content.addTextChangedListener(new TextWatcher() {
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

    private void initTeamOrGlobal() {
        mType=getIntent().getIntExtra(TYPE,0);
        if (mType==0){
            findViewById(R.id.rl_team).setVisibility(View.VISIBLE);
            id_tv_teamname.setText(EmptyUtils.EmptyString(getIntent().getStringExtra(TEAM_NAME)));
        }else {
            findViewById(R.id.rl_team).setVisibility(View.GONE);
        }
    }


    private void initTitleBar() {
        ImageView bar_logo= (ImageView) findViewById(R.id.bar_logo);
        bar_logo.setImageResource(R.mipmap.btn_back);
        bar_logo.setOnClickListener(this);

        bar_right_title= (TextView) findViewById(R.id.bar_right_title);
        bar_right_title.setVisibility(View.VISIBLE);
        // setOnClickListener makes the view clickable, so disable it afterwards
        bar_right_title.setOnClickListener(this);
        bar_right_title.setClickable(false);
        bar_right_title.setText("发送");
        // This colour pairs with the unclickable state in checkButtonOK, so the button starts out
        // disabled.
        bar_right_title.setTextColor(getResources().getColor(R.color.color_43def5));

        TextView center_title=(TextView)findViewById(R.id.bar_center_title);
        center_title.setText("发布公告");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bar_logo:
                finish();
                break;
            case R.id.bar_right_title://发送
                addNotic();
                break;
        }
    }


    private void addNotic() {

        // The dialog is stopped when the reply or the error arrives (setData, setError).
        loadingDialog.show(false,getFragmentManager());
        AnnouncementEntity announcementEntity=new AnnouncementEntity();
        announcementEntity.setContent(id_et_content.getText().toString());
        announcementEntity.setTitle(id_et_title.getText().toString());
        // Read from the intent again rather than from the field; for a global announcement it may
        // be null.
        String teamId= getIntent().getStringExtra(TEAM_ID);
        announcementEntity.setTeamId(teamId);
        String token= MyApplication.getInstance().getToken();
        String times= GetTimestamp.getTimestamp();
        // The signature covers only client_id, access_token, timestamp and ver, not the
        // announcement body; the same values are passed next to sign so they match.
        Map<String,Object> mapStr=new HashMap<>();
        mapStr.put("client_id","YOUR_CLIENT_ID");
        mapStr.put("access_token",token);
        mapStr.put("timestamp",times);
        mapStr.put("ver","1.0");
        String sign=null;
        try {
            sign= SignUtil.sign(mapStr,"YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // Stored in the inherited subscription field and registered with addSub.
        subscription= RXClientGenerator.getInstance()
                .creatClient()
                .addAnnouncement(announcementEntity,token,"1.0",
                        "YOUR_CLIENT_ID",times,sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        onlyCM -> {
                            setData(onlyCM);
                        }, throwable -> {
                            setError();
                        }
                );
        addSub(subscription);
    }

    private void setError() {
        loadingDialog.stop();
        Toast.makeText(this,getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();
    }

    private void setData(OnlyCM onlyCM) {
        loadingDialog.stop();
        // Only 0 counts as success; the static REFRESH_LIST flag is left for other screens to
        // read.
        if (0==onlyCM.getRetCode()){
            MyApplication.REFRESH_LIST=true;
            finish();
        }else {
            Toast.makeText(this,getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    private void checkButtonOK(){
            // Bounds come from String.length, counted in UTF-16 units. For example, a 3-character
            // title keeps send disabled, while a 4-character title with 8 characters of content
            // enables it. Both bounds are inclusive, so 40 and 500 still pass.
            if (id_et_content.getText()==null||id_et_content.getText()==null
                    ||id_et_title.getText().toString().length()<4
                    ||id_et_title.getText().toString().length()>40
                    ||id_et_content.getText().toString().length()<8
                    ||id_et_content.getText().toString().length()>500){
                // The light colour marks the disabled state and white marks the enabled one.
                bar_right_title.setTextColor(getResources().getColor(R.color.color_43def5));
                bar_right_title.setClickable(false);
            }else {
                bar_right_title.setTextColor(getResources().getColor(R.color.white));
                bar_right_title.setClickable(true);
            }

    }
}
