/*
 * Signs a user in with either an SMS code or a password, then logs into the IM service.
 * setContentViewId shows the code fragment first, and switchFragMent swaps between the two
 * fragments. A fragment calls onLogin, and the token response goes to checkCode. On success,
 * checkCode stores the token and requests IM credentials, which loginTim saves before starting the
 * IM login with this activity as callback. onSuccess opens HomeActivity. Each failure branch in
 * checkCode, loginTim, setError and onError stops the loading dialog that onLogin showed.
 */
package com.altara.genshang.activity.login;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.DeviceInfoHelper;
import com.landavex.androidtoolbox.DeviceUuidFactory;
import com.landavex.androidtoolbox.GetTimestamp;
import com.tencent.TIMCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.tlslibrary.helper.Util;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.DialogActivity;
import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.personalCenter.ExitLoginActivity;
import com.altara.genshang.apiservice.rx.RXApiConstants;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.apiservice.rx.RXLoginAPIService;
import com.altara.genshang.base.BaseFragmentActivity;
import com.altara.genshang.bean.AccessToken;
import com.altara.genshang.bean.DeviceMsg;
import com.altara.genshang.bean.LoginIMMsg;
import com.altara.genshang.bean.UserInfo;
import com.altara.genshang.bean.im.GroupInfo;
import com.altara.genshang.frag.login.LoginPswFrag;
import com.altara.genshang.frag.login.LoginSmsFrag;
import com.altara.genshang.receiver.im.PushUtil;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;
import com.altara.genshang.view.loading.AVLoadingIndicatorDialog;

import java.security.SignatureException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseFragmentActivity implements TIMCallBack {
    private LoadingDialog loadingDialog;
    private LoginPswFrag passwordFragment;
    private LoginSmsFrag verifyCodeFrag;
    private Fragment mTempFragMent;
    /**
     * Selector passed to switchFragMent.
     */
    public enum FragmentType {
        PASSWORDFRAG,VERIFYCODEFRAG
    }
    private final String TAG = getClass().getSimpleName();
    private AVLoadingIndicatorDialog dialog;

    @Override
    protected void initContent() {}

    /**
     * All setup happens here, and initContent is left empty.
     */
    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_login);

        initTitle();
        passwordFragment = new LoginPswFrag();
        verifyCodeFrag = new LoginSmsFrag();
        // mTempFragMent tracks the fragment currently visible. It starts as the code fragment,
        // matching the one added below.
        mTempFragMent = verifyCodeFrag;
        loadingDialog = new LoadingDialog();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, verifyCodeFrag)
                .commit();

    }

    private void initTitle() {
        //标题不需要LOGO
        findViewById(R.id.bar_logo).setVisibility(View.GONE);
        //设置标题
        TextView title = (TextView) findViewById(R.id.bar_center_title);
        title.setText(getResources().getString(R.string.app_name));

    }

    /**
     * Hides the current fragment and either adds the target the first time or shows it again. Both
     * fragments stay in the manager, so their state survives switching.
     */
    public void switchFragMent(FragmentType selectFragment) {
        Fragment jumpTo = null;
        switch (selectFragment) {
            case PASSWORDFRAG:
                jumpTo = passwordFragment;
                break;
            case VERIFYCODEFRAG:
                jumpTo = verifyCodeFrag;
                break;
            default:
                break;
        }
        // Asking for the fragment already shown does nothing.
        if (jumpTo != mTempFragMent) {
            if (!jumpTo.isAdded()) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(mTempFragMent)
                        .add(R.id.fragment_container, jumpTo)
                        .commit();
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(mTempFragMent)
                        .show(jumpTo)
                        .commit();
            }
            mTempFragMent = jumpTo;
        }
    }

    /**
     * A null message, or a nonzero retCode, ends the attempt with the dialog stopped.
     */
    public void loginTim(LoginIMMsg imMsg) {
        if (imMsg != null) {
            if (imMsg.getRetCode() == 0) {
                //本地保存IM信息
                MyApplication.getInstance().getImdata().setIdentifier(imMsg.getIdentifier());
                MyApplication.getInstance().getImdata().setUsersig(imMsg.getUsersig());
                MyApplication.getInstance().getImdata().setCloud_Sign(imMsg.getCloudSign());
                UserInfo.getInstance().setId(imMsg.getIdentifier());
                UserInfo.getInstance().setCloud_Sign(imMsg.getCloudSign());
                UserInfo.getInstance().setUserSig(imMsg.getUsersig());
                //消息监听初始化
                MessageEvent.getInstance();
                GroupInfo.getInstance();
                FriendshipEvent.getInstance().init();
                GroupEvent.getInstance().init();
                // This activity is the TIMCallBack, so the result arrives in onSuccess or onError.
                LoginBusiness.loginIm(imMsg.getIdentifier(), imMsg.getUsersig(), RXApiConstants.getTIMAppid(), RXApiConstants.getTIMAccounType(), this);
            } else {
                Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
                loadingDialog.stop();
            }
        } else {
            loadingDialog.stop();
        }
    }

    /**
     * The phone number is combined with the country through Util.getWellFormatMobile before being
     * sent with the grant type and the password or code.
     */
    public void onLogin(String granType, String countryName, String phoneNo, String pswOrVcode) {

        loadingDialog.show(false, getFragmentManager());
        unsubscribe();
        //直接创建APIService对象
        addSub(RXLoginAPIService.getInstance()
                .creatClient()
                .doLogin("YOUR_CLIENT_SECRET", "YOUR_CLIENT_ID", granType, Util.getWellFormatMobile(countryName, phoneNo),
                        pswOrVcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accessToken -> checkCode(accessToken), throwable -> setError(throwable)));


    }

    private void checkCode(AccessToken accessToken) {
        //登录失败
        if (accessToken.getRetCode() == 3) {
            if (mTempFragMent.equals(passwordFragment)) {
                Toast.makeText(this, "\u8d26\u53f7\u5bc6\u7801\u9519\u8bef", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "\u9a8c\u8bc1\u7801\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            }
            loadingDialog.stop();
        } else if (accessToken.getRetCode() != 0) {
            Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
            loadingDialog.stop();
        } else if (accessToken.getRetCode() == 0) {
            //登录成功
            DeviceMsg deviceMsg = new DeviceMsg();
            // The push registration id is read from the application params and sent with the
            // device details.
            String regid = (String) MyApplication.getInstance().getParam(MyApplication.MIPUSH_REGID);
            Log.w(TAG,regid);
            deviceMsg.setRegid(regid);
            deviceMsg.setDeviceModel(DeviceInfoHelper.getDeviceInfo(DeviceInfoHelper.Type.MODEL));
            deviceMsg.setDeviceType("Android");
            deviceMsg.setDeviceUuid(new DeviceUuidFactory(this).getDeviceUuid().toString());
            deviceMsg.setDeviceVersion(DeviceInfoHelper.getDeviceInfo(DeviceInfoHelper.Type
                    .SYSTEMVERSION));
            String timestamp = GetTimestamp.getTimestamp();
            // Signs the same client id, token, timestamp and version that are passed to
            // getLoginIMMsg.
            Map<String, Object> params = new HashMap();
            params.put("client_id", "YOUR_CLIENT_ID");
            params.put("access_token", accessToken.getAccess_token());
            params.put("timestamp", timestamp);
            params.put("ver", "1.0");
            String sign = null;
            try {
                sign = SignUtil.sign(params, "YOUR_CLIENT_SECRET");
            } catch (SignatureException e) {
                e.printStackTrace();
            }

            MyApplication.getInstance().getImdata().setAccess_token(accessToken
                    .getAccess_token());
            MyApplication.getInstance().getImdata().setExpires_in(accessToken
                    .getExpires_in());

            // Records when the token was saved, in epoch milliseconds. Timestamp(...).getTime()
            // returns the same value as System.currentTimeMillis().
            MyApplication.getInstance().getImdata().setTimestamp_token(new Timestamp
                    (System
                    .currentTimeMillis()).getTime());

            // This request is not passed to addSub, unlike the doLogin request.
            RXClientGenerator.getInstance().creatClient()
                    .getLoginIMMsg(deviceMsg, accessToken.getAccess_token(), "1.0",
                            "YOUR_CLIENT_ID", timestamp, sign)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loginIMMsg -> loginTim(loginIMMsg), throwable ->
                            setError(throwable));
        }
    }

    /**
     * Handles failures of both the doLogin and getLoginIMMsg requests with a network error toast.
     */
    private void setError(Throwable throwable) {
        loadingDialog.stop();
        Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onError(int i, String s) {
        loadingDialog.stop();
        Log.e(TAG, "login error : code " + i + " " + s);
        // Code 6208 opens DialogActivity. Every other code logs out with
        // ExitLoginActivity.logout(null) and shows a login error.
        switch (i) {
            case 6208:
                startActivity(new Intent(LoginActivity.this, DialogActivity.class));
                break;
            default:
                ExitLoginActivity.logout(null);
                Toast.makeText(LoginActivity.this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onSuccess() {
        loadingDialog.stop();
        Log.i(TAG, "login succeed");
        // The push helper is created only after the IM login succeeds.
        PushUtil.getInstance();
        //进入主页面
        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so Back from HomeActivity does not return to it.
        LoginActivity.this.finish();
    }
}
