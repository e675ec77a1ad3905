/*
 * Shows a team's member locations in a WebView page after taking one location fix. The team id
 * comes in through the launch intent, and the fix adds its coordinates to a signed query made of
 * team id, client id, token, timestamp and version. The finished URL is kept in two places: the
 * loadUrl field, which the JavaScript showError hook reloads, and the application-wide "url"
 * param, which the refresh and retry buttons reload and onDestroy removes. Nothing loads until the
 * location callback reports success.
 */
package com.altara.genshang.activity.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.altara.genshang.apiservice.rx.RXApiConstants;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.utils.GDLocationUtils;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.widget.ProgressWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

/**
 * des:显示所有成员的位置信息
 * ---------------------------------
 */
public class MembersLocationsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Null until initView reads the extra; once a fix succeeds it is replaced by its URL-encoded
     * form.
     */
    private String teamId=null;
    private static final String TEAM_ID = "TeamId";
    private LinearLayout netWorkErrorView;
    private ProgressWebView webView;
    private String baseUrl= RXApiConstants.getH5BaseUrl() +"location/getMemberLocationList";
    private PermissionHelper permissionHelper;
    /**
     * Full signed page URL; it stays null until the first successful fix, and showError reloads it
     * as is.
     */
    private String loadUrl;

    /**
     * The team id travels under the TEAM_ID extra key, which initView reads back.
     */
    public static void actionStart(Context context, String teamId) {
        Intent intent = new Intent(context, MembersLocationsActivity.class);
        intent.putExtra(TEAM_ID, teamId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Read before the layout is set; the location callback in initData builds both the signed
        // map and the query from it.
        teamId = getIntent().getStringExtra(TEAM_ID);
        setContentView(R.layout.activity_members_locations);
        initTitleBar();
    }

    private void initTitleBar() {
        ImageView barLog = (ImageView) findViewById(R.id.bar_logo);
        TextView title = (TextView) findViewById(R.id.bar_center_title);
        ImageView barRightImage = (ImageView) findViewById(R.id.bar_right_img);
        barRightImage.setVisibility(View.VISIBLE);
        barLog.setImageResource(R.mipmap.btn_back);
        title.setText(getResources().getString(R.string.activity_members_locations));
        barRightImage.setImageResource(R.mipmap.img_refresh);

        barLog.setOnClickListener(this);
        barRightImage.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // One-time guide overlay: it shows only while operation "2" is empty, and then "2" is
        // stored, so later launches skip it; tapping the overlay hides it.
        if(TextUtils.isEmpty(MyApplication.getInstance().getImdata().getOperation("2"))){
           View id_rl_operation =  findViewById(R.id.id_rl_operation2);
            id_rl_operation.setVisibility(View.VISIBLE);
            id_rl_operation.setOnClickListener(view -> view.setVisibility(View.GONE));
            MyApplication.getInstance().getImdata().setOperation("2","2");
        }
        permissionHelper = new PermissionHelper(this);
        netWorkErrorView = (LinearLayout) findViewById(R.id.layoutNetWorkError);
        findViewById(R.id.click_retry).setOnClickListener(this);
        webView = (ProgressWebView) findViewById(R.id.webView);
        webView.setNetWorkErrorView(netWorkErrorView);
        String token = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();
        // The signature is computed over this map, so it carries the same values the query string
        // sends; lng and lat join it inside the callback before signing.
        Map<String, Object> map = new HashMap<>();
        map.put("teamId", teamId);
        map.put("client_id","YOUR_CLIENT_ID");
        map.put("access_token", token);
        map.put("timestamp",timestamp);
        map.put("ver", "1.0");

        final double[] simpleLocation = new double[2];

        // One-shot location request; the result code picks the outcome: a permission failure opens
        // the missing-permission dialog, success signs and loads, and any other code leaves the
        // page unloaded and loadUrl null.
        GDLocationUtils.getOnceGDLocation(this, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                double longitude = aMapLocation.getLongitude();//获取经度
                double latitude = aMapLocation.getLatitude();//获取纬度
                if(aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION){
                    permissionHelper.showMissingPermissionDialog(getString(R.string.permission_location));
                }else if(aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS){
                    simpleLocation[0] = longitude;
                    simpleLocation[1] = latitude;
                    map.put("lng",longitude);
                    map.put("lat",latitude);
                    String sign = null;
                    try {
                        sign = SignUtil.sign(map,"YOUR_SIGN_SECRET");
                    } catch (SignatureException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Encoding rewrites the field itself, e.g. "a b" becomes "a+b", and that
                        // encoded value is what goes into the query.
                        teamId = URLEncoder.encode(teamId,"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Coordinates are appended through Java's double-to-string conversion, and
                    // sign is added last.
                    loadUrl = baseUrl +"?teamId="+ teamId +"&client_id="+"YOUR_CLIENT_ID"+"&lng="+longitude+"&lat="+latitude+"&access_token="+ token +"&timestamp="+ timestamp +"&ver="+ "1.0" +"&sign=" + sign ;
                    webView.loadUrl(loadUrl);
                    // Shared through the application so the refresh and retry clicks can reload
                    // the page without rebuilding the signature.
                    MyApplication.getInstance().addParam("url",loadUrl);
                }
            }
        });
        // Exposed to page scripts under the name "control", so the page calls control.showError().
        webView.addJavascriptInterface(new JsInterface(),"control");
    }

    @Override
    public void onClick(View v) {
        // Refresh and retry share one path; before a successful fix the param is empty and the
        // click does nothing.
        switch (v.getId()){
            case R.id.bar_right_img:
            case R.id.click_retry:
                String url = (String) MyApplication.getInstance().getParam("url");
                if(!TextUtils.isEmpty(url)){
                    webView.loadUrl(url);
                }
                break;
            case R.id.bar_logo:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that a later screen reading "url" does not get this team's signed link.
        MyApplication.getInstance().reMoveParam("url");
    }

    /**
     * Bridge object the page calls back into when it fails to load.
     */
    public class JsInterface{
        @JavascriptInterface
        public void showError(){
            // Called on the WebView's JavaScript thread, so the reload is handed to the UI thread;
            // loadUrl is null until a location fix succeeds.
            runOnUiThread(() -> webView.loadUrl(loadUrl));
        }
    }

}
