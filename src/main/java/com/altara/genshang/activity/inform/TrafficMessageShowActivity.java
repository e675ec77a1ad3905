/*
 * Read-only screen for a traffic note: actionStart puts the text in the intent, initView inflates
 * the layout and wires the back button, and initData copies the text into the single TextView.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.altara.genshang.R;
import com.altara.genshang.base.BaseActivity;

/**
 * 项目名称：根上
 * 描述：交通信息展示页面
 */
public class TrafficMessageShowActivity extends BaseActivity {

    private static String ACTION_TYPE = "actionType";
    private static String TRAFFIC_MSG = "trafficMsg";
    private TextView id_tv_traffic_show;

    /**
     * 开启Activity
     *
     * @param context
     * @param type    进入方式
     * @param msg     消息体
     */
    public static void actionStart(Context context, int type, String msg) {
        Intent intent = new Intent(context, TrafficMessageShowActivity.class);
        intent.putExtra(ACTION_TYPE, type);
        intent.putExtra(TRAFFIC_MSG, msg);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_traffic_message_only_show);

        id_tv_traffic_show = (TextView) findViewById(R.id.id_tv_traffic_show);

        initTitleBar();
    }

    @Override
    public void initData() {
         // The text is shown exactly as passed: a null extra shows as empty text, and the 无 marker
         // is shown as it is.
         String msg = getIntent().getStringExtra(TRAFFIC_MSG);
        id_tv_traffic_show.setText(msg);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        ImageView bar_logo = (ImageView) findViewById(R.id.bar_logo);
        bar_logo.setImageResource(R.mipmap.btn_back);
        // Back simply closes the screen, since there is nothing to save.
        bar_logo.setOnClickListener(view -> finish());

        TextView bar_center_title = (TextView) findViewById(R.id.bar_center_title);
        bar_center_title.setText("交通信息");
    }
}
