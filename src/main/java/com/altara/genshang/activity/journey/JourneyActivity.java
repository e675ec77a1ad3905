/*
 * Shows a team's journey schedule as a web page. actionStart packs the team id, flag and detail id
 * into the intent, and initView reads them back, keeping the defaults when the flag or id is
 * empty. initData then takes one of two paths. If the team id differs from the stored one, it
 * fetches the schedule and hands it to FirstHelpActivity. Otherwise it builds a signed URL, loads
 * it and records it as the application-wide "url" param, which the retry button checks and
 * onDestroy removes.
 */
package com.altara.genshang.activity.journey;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.help.FirstHelpActivity;
import com.altara.genshang.apiservice.rx.RXApiConstants;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.widget.ProgressWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JourneyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = JourneyActivity.class.getSimpleName();

    /**
     * Intent extra keys. The flag travels under the key "baseUrl", but its value fills the flag
     * field, not the baseUrl field.
     */
    private static final String TEAM_ID = "TeamId";

    private static final String FLAG = "baseUrl";

    private static final String DETAILDID = "DetaildId";

    private String teamId = null;
    private String baseUrl = RXApiConstants.getH5BaseUrl() + "schedule/getScheduleShow";
    /**
     * Default sent as the page's flag when the caller passes a null or empty flag.
     */
    private String flag = "introduce";
    private String scheduleDetaildId = null;

    private ImageView barFinish;
    private ImageView barBack;
    private ProgressWebView webView;
    private LinearLayout netWorkErrorView;

    public static void actionStart(Context context, String teamId, String flag, String detaildId) {
        Intent intent = new Intent(context, JourneyActivity.class);
        intent.putExtra(TEAM_ID, teamId);
        intent.putExtra(FLAG, flag);
        intent.putExtra(DETAILDID, detaildId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        teamId = getIntent().getStringExtra(TEAM_ID);
        String mFlag = getIntent().getStringExtra(FLAG);
        if (!TextUtils.isEmpty(mFlag)) {
            flag = mFlag;
        }
        String mId = getIntent().getStringExtra(DETAILDID);
        if (!TextUtils.isEmpty(mId)) {
            scheduleDetaildId = mId;
        }
        setContentView(R.layout.activity_journey);

    }

    @Override
    public void initData() {
        // 第一次开启旅程: the first time a team's journey is opened, its schedule shows in
        // FirstHelpActivity, whose tap opens this screen again; without a schedule the page loads.
        if (!TextUtils.equals(teamId, MyApplication.getInstance().getImdata().getLastFirstHelpId())) {
            // The id is saved before the request finishes. When the callbacks call initData again,
            // the ids match and the page-loading path runs instead of a second schedule request.
            MyApplication.getInstance().getImdata().setLastFirstHelpId(teamId);
            String timestamp = GetTimestamp.getTimestamp();
            Map<String, Object> map = new HashMap<>();
            map.put("teamId", teamId);
            map.put("client_id", "YOUR_CLIENT_ID");
            map.put("access_token", MyApplication.getInstance().getToken());
            map.put("timestamp", timestamp);
            map.put("ver", "1.0");
            // If signing throws, sign stays null and the request is still sent.
            String sign = null;
            try {
                sign = SignUtil.sign(map, "YOUR_CLIENT_SECRET");
            } catch (SignatureException e) {
                e.printStackTrace();
            }
            addSub(RXClientGenerator.getInstance().creatClient().getSchedule(teamId, MyApplication.getInstance().getToken(),
                    "1.0", "YOUR_CLIENT_ID", timestamp, sign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(schedule -> {
                        // A schedule without info, or any failure, falls back to initData, which
                        // now loads the web page because the id was already saved.
                        if (schedule.getScheduleInfo() == null) {
                            initData();
                            return;
                        }
                        FirstHelpActivity.actionStart(this, schedule);
                        finish();
                    }, throwable -> initData()));
            // Returns before any views are looked up, because this path either finishes the screen
            // or re-enters initData.
            return;
        }

        initTitle();
        webView = (ProgressWebView) findViewById(R.id.webView);
        netWorkErrorView = (LinearLayout) findViewById(R.id.layoutNetWorkError);
        findViewById(R.id.click_retry).setOnClickListener(this);

        // Runs after initTitle, because barFinish is only assigned there.
        webView.setFinishView(barFinish);


        String token = MyApplication.getInstance().getToken();

        String timestamp = GetTimestamp.getTimestamp();

        // The signed map holds the same fields the URL carries. The detail id is included only
        // when it is non-empty, matching the optional parameter appended below.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(scheduleDetaildId)) {
            map.put("scheduleDetaildId", scheduleDetaildId);
        }
        map.put("flag", flag);
        map.put("teamId", teamId);
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("access_token", token);
        map.put("timestamp", timestamp);
        map.put("ver", "1.0");
        String sign = null;
        try {
            sign = SignUtil.sign(map, "YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        try {
            // Encoding happens after signing, so the signature covers the raw team id while the
            // URL carries the encoded one. The field itself is replaced by the encoded value.
            teamId = URLEncoder.encode(teamId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // For example, flag "introduce" and team id "12" give
        // "…schedule/getScheduleShow?flag=introduce&teamId=12&client_id=…&ver=1.0&sign=…".
        String loadUrl = baseUrl + "?flag=" + flag + "&teamId=" + teamId + "&client_id=YOUR_CLIENT_ID&access_token=" + token + "&timestamp=" + timestamp + "&ver=1.0&sign=" + sign;
        if (!TextUtils.isEmpty(scheduleDetaildId)) {
            loadUrl = loadUrl + "&scheduleDetaildId=" + scheduleDetaildId;
        }
        // Stored so the retry button can tell that a page was requested.
        MyApplication.getInstance().addParam("url", loadUrl);
        webView.loadUrl(loadUrl);

        // Exposes JsInterface to the page's JavaScript as the global object "control".
        webView.addJavascriptInterface(new JsInterface(), "control");
    }

    private void initTitle() {
        barBack = (ImageView) findViewById(R.id.bar_back);
        barFinish = (ImageView) findViewById(R.id.bar_finish);
        //设置标题
        TextView title = (TextView) findViewById(R.id.center_title);
        title.setText(getResources().getString(R.string.activity_journey));
        barFinish.setOnClickListener(this);
        barBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_back:
                // Back walks the web history first and closes the screen only when there is no
                // earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.bar_finish:
                finish();
                break;
            case R.id.click_retry:
                // Retry hides the error layout and reloads only when a URL was recorded by
                // initData.
                netWorkErrorView.setVisibility(View.GONE);
                String url = (String) MyApplication.getInstance().getParam("url");
                if (!TextUtils.isEmpty(url)) {
                    webView.reload();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared "url" so it does not outlive this screen.
        MyApplication.getInstance().reMoveParam("url");
    }

    public class JsInterface {

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(JourneyActivity.this, toast, Toast.LENGTH_SHORT).show();
            log("show toast success");
            // Every toast sent from the page also reloads it, on the UI thread, since this is
            // called on the WebView's JavaScript thread.
            runOnUiThread(() -> webView.reload());
        }

        /**
         * Posts to the WebView's thread and calls the page's own log function, with msg placed
         * inside single quotes in the script.
         */
        public void log(final String msg) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript: log('" + msg + "')");
                }
            });
        }
    }
}
