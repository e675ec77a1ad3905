/*
 * Lets the user pick a place on a map web page and hands the result back over RxBus. initData
 * requests a single location fix from GDLocationUtils. On success it loads the bundled
 * mapsearch.html asset with the fix's longitude and latitude as query parameters and stores that
 * URL in MyApplication's parameter map. The page calls back through the JsInterface object
 * registered as "control", and showToast posts the chosen values before closing the screen. The
 * retry button reloads the page when a URL was stored and otherwise reruns the whole setup.
 * onDestroy clears the stored URL and calls GDLocationUtils.destroyGD.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.landavex.androidtoolbox.GetTimestamp;
import com.landavex.androidtoolbox.PermissionHelper;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bus.RxBus;
import com.altara.genshang.utils.GDLocationUtils;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.widget.ProgressWebView;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

/**
 * 项目名称：根上
 * 描述：设置位置页面
 */
public class SetLocationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SetLocationActivity.class.getSimpleName();
    private LinearLayout netWorkErrorView;
    private ProgressWebView webView;
    private PermissionHelper permissionHelper;
    private String teamId = null;
    private ImageView barBack, barFinish;

    private String baseUrl = "http://203.0.113.10:8001/openapi/mapsearch.html";

    /**
     * 开启页面
     *
     * @param context
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SetLocationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_journey);

    }

    @Override
    public void initData() {

        permissionHelper = new PermissionHelper(this);

        //初始化标题
        initTitle();

        webView = (ProgressWebView) findViewById(R.id.webView);
        netWorkErrorView = (LinearLayout) findViewById(R.id.layoutNetWorkError);
        findViewById(R.id.click_retry).setOnClickListener(this);
        // initTitle must run before this line because it assigns barFinish, which the web view
        // receives here together with the network error view.
        webView.setFinishView(barFinish);
        webView.setNetWorkErrorView(netWorkErrorView);


        String token = MyApplication.getInstance().getToken();
        String client_id = "YOUR_CLIENT_ID";
        String secret = "YOUR_CLIENT_SECRET";
        String timestamp = GetTimestamp.getTimestamp();
        String ver = "1.0";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("client_id", client_id);
        map.put("access_token", token);
        map.put("timestamp", timestamp);
        map.put("ver", ver);

        String signaKey = null;
        try {
            signaKey = SignUtil.sign(map, secret);
        } catch (SignatureException e) {
            e.printStackTrace();
        }


        // A final array lets the anonymous listener below write the fix's longitude (index 0) and
        // latitude (index 1) into it.
        final double[] location = new double[2];

        GDLocationUtils.getOnceGDLocation(this, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                // Error code 12 is handled as missing location permission, which shows the
                // permission dialog. Without a fix no page is loaded; the error view offers a
                // retry, which asks for a fix again.
                if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    netWorkErrorView.setVisibility(View.VISIBLE);
                }
                if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {//若判断权限不通过，执行权限失败提示操作，如错误12
                    permissionHelper.showMissingPermissionDialog(getString(R.string.permission_location));
                } else if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

                    double glongitude = aMapLocation.getLongitude();
                    double glatitude = aMapLocation.getLatitude();
                    location[0] = glongitude;
                    location[1] = glatitude;

                    String url = "file:///android_asset/mapsearch.html" + "?lng=" + glongitude + "&lat=" + glatitude;
                    webView.loadUrl(url);
                    // The stored URL is what the retry button checks to choose between a reload
                    // and a full restart.
                    MyApplication.getInstance().addParam("url", url);
                }
            }
        });

        //创建需要的交互对象
        webView.addJavascriptInterface(new JsInterface(), "control");

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        findViewById(R.id.titleLayout).setVisibility(View.GONE);
        barBack = (ImageView) findViewById(R.id.bar_back);
        barFinish = (ImageView) findViewById(R.id.bar_finish);
        TextView centerTitle = (TextView) findViewById(R.id.center_title);
        centerTitle.setText("设置位置");

        barFinish.setOnClickListener(this);
        barBack.setOnClickListener(this);

    }

    /**
     * webview实现的内部类
     */
    public class JsInterface {


        @JavascriptInterface
        public void showToast(String latitude, String longitude, String msg) {

            // The array order is longitude, latitude, message, which reverses the coordinate order
            // of the parameters, so an RxBus subscriber must read index 0 as longitude.
            String[] data = new String[]{longitude, latitude, msg};
            RxBus.getRxBus().postEvent(data);
            finish();
        }

        @JavascriptInterface
        public void goMyback() {

            finish();
        }

        // 在webview中打印log
        public void log(final String text) {
            // loadUrl has to run on the UI thread, so the call is posted to the web view instead
            // of being made on the calling thread.
            webView.post(new Runnable() {
                @Override
                public void run() {

                    webView.loadUrl("javascript: log('" + text + "')");

                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bar_back:

                // The title-bar back button steps back through the page history first and closes
                // the screen only when there is no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.bar_finish:
                finish();
                break;
            // The error view is hidden first. A stored URL means a fix succeeded and the page is
            // reloaded; otherwise initData runs again, which asks for a new fix and signs again.
            case R.id.click_retry:
                netWorkErrorView.setVisibility(View.GONE);
                String url = (String) MyApplication.getInstance().getParam("url");
                if (!TextUtils.isEmpty(url)) {
                    webView.reload();
                } else {
                    initData();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the URL stops a later instance from finding it and reloading instead of asking
        // for a fresh fix.
        MyApplication.getInstance().reMoveParam("url");
        GDLocationUtils.destroyGD();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Unlike the title-bar back button, the hardware back key closes the screen without
        // stepping back through the page history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

}
