/*
 * Shows a gathering or event location as a web page, loaded after a single location fix. initView
 * reads the id and flag extras and sets the layout. initData sets the title, wires the error view
 * and its retry button, and asks for one fix. On success doLoadUrl builds a signed query with the
 * id, coordinates, token and timestamp, loads it, and stores the URL in the application's
 * parameter map under "url". A retry reloads the page when that URL exists and otherwise asks for
 * a fix again, and onDestroy removes the stored URL.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.apiservice.rx.RXApiConstants;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.utils.GDLocationUtils;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.widget.ProgressWebView;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

public class LookLocationActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = LookLocationActivity.class.getSimpleName();
    private final static String ID = "id";
    private final static String FLAG = "flag";

    private ImageView barBack;
    private ProgressWebView webView;
    private String id = null;
    /**
     * Built once per instance from the H5 base URL; doLoadUrl appends the query string to it.
     */
    private String baseUrl = RXApiConstants.getH5BaseUrl() + "gather/getGatherLocation";
    private int flag = 1;  //0表示是事件  1表示是集合
    private LinearLayout netWorkErrorView;

    public static void actionStart(Context mContext, String id, int flag) {
        Intent intent = new Intent(mContext, LookLocationActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(FLAG, flag);
        mContext.startActivity(intent);
    }

    @Override
    public void initView() {
        id = getIntent().getStringExtra(ID);
        // A missing flag defaults to 1, so the gathering title is shown.
        flag = getIntent().getIntExtra(FLAG, 1);
        // The layout is set here because initData looks up its views with findViewById.
        setContentView(R.layout.activity_journey);

    }

    @Override
    public void initData() {
        initTitle();

        webView = (ProgressWebView) findViewById(R.id.webView);
        netWorkErrorView = (LinearLayout) findViewById(R.id.layoutNetWorkError);
        findViewById(R.id.click_retry).setOnClickListener(this);
        webView.setNetWorkErrorView(netWorkErrorView);

        // An array so the anonymous listener can write into a final local; index 0 holds longitude
        // and index 1 holds latitude, the order doLoadUrl reads them in.
        final double[] simpleLocation = new double[2];
        GDLocationUtils.getOnceGDLocation(this, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // When there is no fix, no URL is loaded; the error view offers a retry, which asks
                // for a fix again.
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    double longitude = aMapLocation.getLongitude();
                    double latitude = aMapLocation.getLatitude();
                    simpleLocation[0] = longitude;
                    simpleLocation[1] = latitude;
                    doLoadUrl(simpleLocation);
                } else {
                    netWorkErrorView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void doLoadUrl(double[] simpleLocation) {
        // The map holds the same keys as the query string, plus sign computed from it. For
        // example, id 7 at 120.1, 30.2 gives "...?id=7&lng=120.1&lat=30.2&client_id=...&sign=...".
        // If signing throws, sign stays null and the concatenation writes the text "null".
        Log.w(TAG, "lng==" + simpleLocation[0] + "---lat==" + simpleLocation[1]);
        String token = MyApplication.getInstance().getToken();
        String times = GetTimestamp.getTimestamp();
        Map<String, Object> mapStr = new HashMap<>();
        mapStr.put("id", id);
        mapStr.put("lng", simpleLocation[0]);
        mapStr.put("lat", simpleLocation[1]);
        mapStr.put("client_id", "YOUR_CLIENT_ID");
        mapStr.put("access_token", token);
        mapStr.put("timestamp", times);
        mapStr.put("ver", "1.0");
        String sign = null;
        try {
            sign = SignUtil.sign(mapStr, "YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        String url = baseUrl + "?" + "id=" + id + "&lng=" + simpleLocation[0] + "&lat=" + simpleLocation[1] + "&client_id=YOUR_CLIENT_ID&access_token=" + token
                + "&timestamp=" + times + "&ver=1.0&sign=" + sign;

        webView.loadUrl(url);
        // Stored in the application-wide map so a retry can tell that a page was already
        // requested.
        MyApplication.getInstance().addParam("url", url);

    }

    private void initTitle() {
        barBack = (ImageView) findViewById(R.id.bar_back);
        TextView title = (TextView) findViewById(R.id.center_title);
        if (flag == 0) {
            title.setText("事件位置");
        } else {
            title.setText("集合位置");
        }
        barBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_back:
                // The back icon first steps back through the web view's history and closes the
                // screen only when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.click_retry:
                // 重新加载
                netWorkErrorView.setVisibility(View.GONE);
                String url= (String) MyApplication.getInstance().getParam("url");
                // Reload only after a URL has been loaded once; before the first fix a fix is asked
                // for again.
                if (!TextUtils.isEmpty(url)){
                    webView.reload();
                } else {
                    initData();
                }
                break;
        }
    }

    public class JsInterface {
        @JavascriptInterface
        public void showToast(String msg) {
            Toast.makeText(LookLocationActivity.this, msg, Toast.LENGTH_SHORT).show();
            log("show toast success");
        }

        public void log(final String msg) {
            // Posted to the web view so the script runs on its thread; msg is placed inside single
            // quotes without escaping.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript: log('" + msg + "')");
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map outlives this screen, so the URL is cleared here; otherwise the next instance's
        // retry would reload instead of asking for a fix.
        MyApplication.getInstance().reMoveParam("url");
    }
}
