/*
 * Edits or shows the traffic note of a message. In edit mode (actionType 0) the user chooses
 * either the no-traffic row or the set-traffic row and types a note. hasMsg records which row is
 * chosen, initSelectViews shows the matching icon and input, and refreshRightTitle enables confirm
 * unless the set-traffic row is chosen with empty text. Confirm stores the note, or the literal 无
 * for no traffic, under trafficMsg in MyApplication's parameter map and closes the screen. Any
 * other actionType hides the editor and only shows the passed text.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.base.BaseActivity;

/**
 * 项目名称：根上
 * 描述：交通信息页面
 */

public class TrafficMessageActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout no_traffic_rl;
    private ImageView no_traffic_icon;
    private RelativeLayout set_traffic_rl;
    private ImageView set_traffic_icon;


    private static String ACTION_TYPE = "actionType";
    private static String TRAFFIC_MSG = "trafficMsg";
    private int mType = 0;//模式，0-编辑模式，1-展示模式
    private RelativeLayout input_traffic_msgRl;
    private EditText edit_traggicText;
    /**
     * The text passed in; 无 marks the no-traffic choice both on the way in and on the way out.
     */
    private String mTrafficMsg = null;
    private TextView rightTitle;
    /**
     * True while the set-traffic row is chosen; it decides both the confirm button's state and
     * what confirm stores.
     */
    private boolean hasMsg = false;
    private TextView showMsgText;

    /**
     * 开启Activity
     *
     * @param context
     * @param type    进入方式
     * @param msg     消息体
     */
    public static void actionStart(Context context, int type, String msg) {
        Intent intent = new Intent(context, TrafficMessageActivity.class);
        intent.putExtra(ACTION_TYPE, type);
        intent.putExtra(TRAFFIC_MSG, msg);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        mType = getIntent().getIntExtra(ACTION_TYPE, 0);
        mTrafficMsg = getIntent().getStringExtra(TRAFFIC_MSG);

        setContentView(R.layout.activity_traffic_message);

        initTitleBar();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        ImageView bar_logo = (ImageView) findViewById(R.id.bar_logo);
        bar_logo.setImageResource(R.mipmap.btn_back);
        bar_logo.setOnClickListener(this);

        TextView bar_center_title = (TextView) findViewById(R.id.bar_center_title);
        bar_center_title.setText("交通信息");

        rightTitle = (TextView) findViewById(R.id.bar_right_title);
        if (mType == 0) {//编辑模式
            rightTitle.setText("确定");
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setOnClickListener(this);
            // This state is only provisional: the lines below force the disabled color and
            // clickability, and initData calls refreshRightTitle again once hasMsg reflects the
            // passed message.
            refreshRightTitle(mTrafficMsg);
            rightTitle.setTextColor(getResources().getColor(R.color.color_43def5));
            // setOnClickListener makes a view clickable, so clickability has to be switched off
            // after that call, not before it.
            rightTitle.setClickable(false);
        } else {//查看模式
            rightTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新标题栏
     */
    private void refreshRightTitle(String msg) {
        // Example: with the set-traffic row chosen and an empty box, the button is drawn in
        // color_43def5 and ignores taps. One typed character makes it white and clickable. With
        // the no-traffic row chosen, it is enabled whatever the text.
        if (hasMsg) {
            if (TextUtils.isEmpty(msg)) {
                rightTitle.setTextColor(getResources().getColor(R.color.color_43def5));
                rightTitle.setClickable(false);
            } else {
                rightTitle.setTextColor(getResources().getColor(R.color.white));
                rightTitle.setClickable(true);
            }
        } else {//无消息，直接让点
            rightTitle.setTextColor(getResources().getColor(R.color.white));
            rightTitle.setClickable(true);
        }
    }


    @Override
    public void initData() {

        showMsgText = (TextView) findViewById(R.id.show_traffic_msgText);

        no_traffic_rl = (RelativeLayout) findViewById(R.id.no_traffic_Rl);
        no_traffic_icon = (ImageView) findViewById(R.id.no_traffic_icon);
        set_traffic_rl = (RelativeLayout) findViewById(R.id.set_traffic_Rl);
        set_traffic_icon = (ImageView) findViewById(R.id.set_traffic_icon);
        input_traffic_msgRl = (RelativeLayout) findViewById(R.id.input_traffic_msgRl);
        edit_traggicText = (EditText) findViewById(R.id.edit_traggicText);

        // Each edit re-checks the confirm button against the current text and the chosen row.
        edit_traggicText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String msg = edit_traggicText.getText().toString();
                refreshRightTitle(msg);
            }
        });


        no_traffic_rl.setOnClickListener(this);
        set_traffic_rl.setOnClickListener(this);
        //判断模式
        if (mType == 0) {//编辑模式
            findViewById(R.id.create_traffic_msgLayout).setVisibility(View.VISIBLE);
            showMsgText.setVisibility(View.GONE);
            // Example: a null message is not equal to 无, so the box gets empty text, the
            // set-traffic row is chosen and confirm stays disabled until something is typed. 无
            // itself chooses the no-traffic row and leaves the box empty.
            if (!"无".equals(mTrafficMsg)) {
                edit_traggicText.setText(mTrafficMsg);
                hasMsg = true;
            } else {
                hasMsg = false;
            }
            initSelectViews(hasMsg);
            // setText already fired the watcher while hasMsg still held its old value, so the
            // button is recomputed here with the final hasMsg.
            refreshRightTitle(edit_traggicText.getText().toString());
        } else {//查看模式
            findViewById(R.id.create_traffic_msgLayout).setVisibility(View.GONE);
            // In view mode only the message text is shown.
            showMsgText.setVisibility(View.VISIBLE);
            showMsgText.setText(mTrafficMsg);
        }
    }

    /**
     * 初始化选择交通信息控件状态
     */
    private void initSelectViews(boolean flag) {
        if (flag) {//有消息，选中
            no_traffic_icon.setVisibility(View.GONE);
            set_traffic_icon.setVisibility(View.VISIBLE);
            input_traffic_msgRl.setVisibility(View.VISIBLE);
        } else {//无消息，选中
            input_traffic_msgRl.setVisibility(View.GONE);
            set_traffic_icon.setVisibility(View.GONE);
            no_traffic_icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_traffic_Rl:
                hasMsg = false;
                initSelectViews(hasMsg);
                // Switching rows keeps whatever was typed, so returning to the set-traffic row
                // brings the note back and the button follows it.
                refreshRightTitle(edit_traggicText.getText().toString());
                break;
            case R.id.set_traffic_Rl:
                hasMsg = true;
                initSelectViews(hasMsg);
                refreshRightTitle(edit_traggicText.getText().toString());
                break;
            case R.id.bar_logo:
                finish();
                break;
            case R.id.bar_right_title:
                // Text typed while the no-traffic row is chosen is dropped and only 无 is stored.
                // Because confirm is clickable with hasMsg set only when the text is non-empty, a
                // stored note is non-empty.
                String msg = "无";
                if (hasMsg) {
                    msg = edit_traggicText.getText().toString();
                }
                MyApplication.getInstance().addParam("trafficMsg", msg);
                finish();
                break;
        }
    }
}
