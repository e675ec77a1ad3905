/*
 * Loads the signed-in user's name and avatar from a signed request and sends taps to the profile,
 * back or password-change screens. initView wires the views. initData shows a loading dialog,
 * signs a parameter map and subscribes to getUserInfo. The reply goes to setData and a failure
 * goes to setError, and both of them stop the dialog. havePassWord decides which password screen
 * the change row opens. It is set from the reply, and onResume may override it with a one-shot
 * "HAVEPASSWORD" value kept in the application.
 */
package com.altara.genshang.activity.personalCenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landavex.androidtoolbox.EmptyUtils;
import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.personalCenter.UserEntity;
import com.altara.genshang.bean.personalCenter.UserResponse;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomePageActivity extends BaseActivity implements View.OnClickListener{
    private TextView id_tv_name;

    private LoadingDialog loadingDialog;
    /**
     * Starts as an empty entity, so a tap on the avatar before the reply arrives still hands
     * ProfileActivity a non-null object.
     */
    private UserEntity userEntity=new UserEntity();
    /**
     * 1 sends the change-password row to the by-password screen. Any other value, including the
     * default 0 before data arrives, opens the verification flow with the user's phone.
     */
    private int havePassWord;
    private ImageView iv_personhead;

    @Override
    public void initView() {
        setContentView(R.layout.activity_homepage);
        loadingDialog=new LoadingDialog();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_changepassword).setOnClickListener(this);
        id_tv_name=(TextView)findViewById(R.id.id_tv_name);

        // A long press always opens the by-password screen, whatever havePassWord holds. Returning
        // false leaves the long press unconsumed, so releasing the finger also delivers a normal
        // click to onClick.
        findViewById(R.id.rl_changepassword).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(HomePageActivity.this,ChangePwdByPwdActivity.class));
                return false;
            }
        });
        iv_personhead=(ImageView)findViewById(R.id.iv_personhead);
        iv_personhead.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadingDialog.show(false,getFragmentManager());
        String token= MyApplication.getInstance().getToken();
        String timestamp= GetTimestamp.getTimestamp();
        // Signing covers exactly these four values, so the token, version, client id and timestamp
        // passed to getUserInfo below must be the same ones.
        Map<String,Object> params=new HashMap<>();
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("access_token",token);
        params.put("timestamp",timestamp);
        params.put("ver","1.0");
        String sign=null;
        try {
            // If signing throws, sign stays null and the request is still sent with that null.
            sign= SignUtil.sign(params,"YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
          // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
          // lets setData and setError touch views.
          subscription =   RXClientGenerator.getInstance().creatClient().getUserInfo(token,
                  "1.0","YOUR_CLIENT_ID",timestamp,sign)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Action1<UserResponse>() {
                      @Override
                      public void call(UserResponse userResponse) {
                          setData(userResponse);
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
     * Leaves userEntity and havePassWord as they were before the request.
     */
    private void setError() {
        loadingDialog.stop();
        Toast.makeText(this, getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_personhead:
                ProfileActivity.actionStart(this,userEntity);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_changepassword:
                if (havePassWord==1){
                    startActivity(new Intent(HomePageActivity.this,ChangePwdByPwdActivity.class));
                }else {
                    ChangePwdByAuthActivity.actionStart(this,EmptyUtils.EmptyString(userEntity.getPhone()));
                }
                break;
        }
    }
    /**
     * A retCode of 0 counts as success. A null reply or any other code shows the server-error
     * toast and keeps the old data.
     */
    public void setData(UserResponse entity){
        loadingDialog.stop();
        if (entity!=null&&entity.getRetCode()==0){
           // Replacing the entity makes later avatar taps carry the fetched data to
           // ProfileActivity.
           userEntity = entity.getUserEntity();
            id_tv_name.setText(userEntity.getRealName());
            Glide.with(this).load(userEntity.getPhotoUrl()).placeholder(R.mipmap.default_personal_avatar).into(iv_personhead);
            // If onResume has already applied a stored flag, this overwrites it with the server's
            // isPass.
            havePassWord=userEntity.getIsPass();
        }else {
            Toast.makeText(this, getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The value is read and then removed on every resume, so a flag stored elsewhere is
        // applied at most once. The cast expects it to have been stored as an Integer.
        Object  havepassword=MyApplication.getInstance().getParam("HAVEPASSWORD");
        if (havepassword!=null){
            havePassWord=(int)havepassword;
        }
        MyApplication.getInstance().reMoveParam("HAVEPASSWORD");
    }
}
