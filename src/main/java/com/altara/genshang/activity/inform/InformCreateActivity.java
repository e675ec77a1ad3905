/*
 * Builds and sends a notice in one of two modes, a plain notice (INFORM) or a gathering notice
 * (COLLECTION), with typed text or a recorded voice clip, recipients, time, reminder, location
 * and, for gatherings, traffic info. actionStart packs the mode, preset team and recipient type
 * into the Intent; initView reads them, builds the views and subscribes to RxBus for location
 * arrays. The picker screens opened from onClick return their results through MyApplication
 * params, which onResume reads and then removes. Voice recording runs from touch events on
 * recordLayout, through the permission check and chat_dialg, into the ChatView callbacks that
 * drive recorderUtil. checkBtn enables the send button only when the form is complete for the
 * current mode, and sendInform packs everything into a NoticeEntity for the presenter.
 */
package com.altara.genshang.activity.inform;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landavex.androidtoolbox.DateUtils;
import com.landavex.androidtoolbox.EmptyUtils;
import com.landavex.androidtoolbox.GetTimestamp;
import com.landavex.androidtoolbox.PermissionHelper;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.group.TeamEntity;
import com.altara.genshang.bean.importantmessage.GroupAndPerson;
import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.bus.RxBus;
import com.altara.genshang.presenter.InformCreatPresenter;
import com.altara.genshang.presenterview.InformCreatView;
import com.altara.genshang.utils.FileUtil;
import com.altara.genshang.utils.MediaUtil;
import com.altara.genshang.utils.RecorderUtil;
import com.altara.genshang.view.ChatDialogView;
import com.altara.genshang.view.dialog.LoadingDialog;
import com.altara.genshang.widget.CustomDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 描述：发起通知界面
 */
public class InformCreateActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener, ChatView , InformCreatView {


    /**
     * Tag for the log line written when a location array arrives on the bus.
     */
    final public static String TAG = InformCreateActivity.class.getSimpleName();
    /**
     * The two modes. fromType picks the titles, hints, whether the traffic row shows, the
     * send-button rules and the mode passed to sendInform.
     */
    private final int INFORM = 0;
    private final int COLLECTION = 1;

    /**
     * Intent extra keys. actionStart writes them and initView reads them, so both sides must use
     * the same constants.
     */
    private static final String FROM_TYPE = "FromType";
    private static final String TEAM_ID = "TeamId";
    private static final String TEAM_NAME = "TeamnAME";
    private static final String TYPE = "TYPE";
    /**
     * Request code sent with the combined audio and storage request; it is the only code
     * onRequestPermissionsResult handles.
     */
    private static final int AUDIO_RESULT_CODE = 1;
    private static final String AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;
    private static final int STORAGE_RESULT_CODE = 2;
    private static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private TextView locationText, locationTitle;
    /**
     * Set in onResume from the "TIME_ZONE_SEND" param. It stays null if the time picker never
     * returns one, and is sent as it stands.
     */
    private String timeZone;
    /**
     * Built at field init with this activity as its view. It holds the current team id and member
     * ids that checkBtn, onClick and sendInform read.
     */
    private InformCreatPresenter informCreatPresenter = new InformCreatPresenter(this);
    private TextView title;
    private TextView rightTitle;
    /**
     * Created once in findView. It holds the recorded bytes, the duration (timeInterval) and the
     * file path that sending, playback and deletion all read.
     */
    private RecorderUtil recorderUtil;
    private long startVoiceT;
    private int fromType = INFORM;
    private String teamId = null;
    private String teamName = null;
    private PermissionHelper mPermissionHelper;
    /**
     * Set by checkAudioPermission and the permission callback. The touch handler only stops or
     * updates a recording while this is true, so a press that only triggered a permission request
     * never ends a recording that was never started.
     */
    private boolean has_audio_permission;
    private boolean has_storage_permission;
    private Subscription subscribe;

    /**
     * 0 ：群组 1：个人
     */
    private int  mType;
    private RelativeLayout inputLayout;
    private View inputLine;
    private TextView inputText;
    private RelativeLayout voiceLayout;
    private View voiceLine;
    private TextView voiceText;
    private EditText inputEidt;
    private RelativeLayout inform_center_voice_layout;
    private RelativeLayout record_paly_layout;
    private ImageView iv_voice_play,iv_voice_delete;
    private LinearLayout recordLayout;
    private RelativeLayout receiveLayout;
    private TextView receiveNum;
    private RelativeLayout eventLayout;
    private TextView eventTime;
    private TextView eventTitle;
    private LinearLayout alarmItemLayout;
    private RelativeLayout alarmLayout;
    private TextView alarmText;
    private RelativeLayout locationLayout;
    private RelativeLayout trafficInfoLayout;
    private TextView traficInfoText;
    private LoadingDialog loadingDialog;

    private MediaRecorder mRecorder;
    private ChatDialogView chat_dialg;
    /**
     * True once a recording with a nonzero duration has been added, and false again after delete.
     * The voice tab reads it to choose between the playback row and the record button. It differs
     * from the local isVoice in sendInform and checkBtn, which reflects which tab is showing.
     */
    private boolean isVoice;
    /**
     * Taken from the voice icon's background in addVoiceMessage; playVoice starts it and its stop
     * listener rewinds it.
     */
    private AnimationDrawable frameAnimatio;


    //左侧的logo
    private ImageView barLogo;

    private TextView id_tv_oneteam;
    private LinearLayout id_ll_threeperson;
    private ImageView id_iv_person_one;
    private ImageView id_iv_person_two;
    private ImageView id_iv_person_three;
    /**
     * Slots are longitude, latitude and address text, as strings. Each RxBus post replaces the
     * whole array, and an empty string means the slot is unset. sendInform copies only non-empty
     * slots, while checkBtn needs all three for a gathering.
     */
    private String[] location = {"", "", ""};
    /**
     * "无" means no time has been chosen; otherwise it holds the string returned by the time
     * picker. It drives send validity, the traffic lookup in onResume and the time sent in
     * sendInform.
     */
    private String inform_time =  "无";

    /**
     * 跳转到当前页面
     */
    public static void actionStart(Context context,int fromType, String teamId, String teamName,int mType) {
        // teamId and teamName may be null. initView falls back to INFORM and 0 when the mode or
        // type extras are missing.
        Intent intent = new Intent(context,InformCreateActivity.class);
        intent.putExtra(FROM_TYPE,fromType);
        intent.putExtra(TEAM_ID,teamId);
        intent.putExtra(TEAM_NAME,teamName);
        intent.putExtra(TYPE,mType);
        context.startActivity(intent);
    }

    @Override
    public void initView() {

        // Extras are read before setContentView and initTitleBar because the title, button text
        // and labels all depend on fromType.
        fromType = getIntent().getIntExtra(FROM_TYPE,INFORM);
        teamId = getIntent().getStringExtra(TEAM_ID);
        teamName = getIntent().getStringExtra(TEAM_NAME);
        mType = getIntent().getIntExtra(TYPE,0);

        setContentView(R.layout.activity_inform_create);
        loadingDialog = new LoadingDialog();
        mPermissionHelper = new PermissionHelper(this);
        // Order matters: findView must run before doRxBus so that locationText exists when the
        // first location arrives. The handler still null-checks it.
        initTitleBar();
        findView();
        doRxBus();
    }

    private void doRxBus() {
        // Any String[] posted on the shared bus is taken as a new location. It is observed on the
        // main thread because the handler updates a TextView.
        subscribe = RxBus.getRxBus().toObservable(String[].class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String[]>() {
            @Override
            public void call(String[] strings) {
                location = strings;

                if (locationText!=null&&location.length>=2){
                    // Only the address slot is displayed; the coordinates are kept for sendInform.
                    locationText.setText(location[2]);
                }

                Log.w(TAG,"经度="+location[0] + ",,,纬度="+location[1]+location[2]);
            }
        });
        addSub(subscribe);
    }

    private void findView() {

        //输入布局
        inputLayout = (RelativeLayout) findViewById(R.id.input_layout);
        inputLayout.setOnClickListener(this);
        inputLine = findViewById(R.id.input_line);
        inputText = (TextView) findViewById(R.id.input_text);

        voiceLayout = (RelativeLayout) findViewById(R.id.voice_layout);
        voiceLayout.setOnClickListener(this);
        voiceLine = findViewById(R.id.voice_line);
        voiceText = (TextView) findViewById(R.id.voice_text);
        inputEidt = (EditText) findViewById(R.id.input_eidt);

        // Re-evaluates the send button after every edit, so the button tracks whether text is
        // present.
        inputEidt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkBtn();
            }
        });
        recordLayout = (LinearLayout) findViewById(R.id.record_layout);
        recordLayout.setOnLongClickListener(this);
        inform_center_voice_layout = (RelativeLayout) findViewById(R.id.inform_center_voice_layout);
        record_paly_layout = (RelativeLayout) findViewById(R.id.record_paly_layout);
        iv_voice_play = (ImageView) findViewById(R.id.iv_voice_play);
        iv_voice_play.setOnClickListener(this);
        iv_voice_delete = (ImageView) findViewById(R.id.iv_voice_delete);
        iv_voice_delete.setOnClickListener(this);

//接收范围布局
        receiveLayout = (RelativeLayout) findViewById(R.id.receive_layout);
        receiveLayout.setOnClickListener(this);
        receiveNum = (TextView) findViewById(R.id.receive_num);
//布局为一个人的时候
        id_tv_oneteam = (TextView) findViewById(R.id.id_tv_oneteam);
        id_ll_threeperson = (LinearLayout) findViewById(R.id.id_ll_threeperson);

//布局为三个人的时候
        id_iv_person_one = (ImageView) findViewById(R.id.id_iv_person_one);
        id_iv_person_two = (ImageView) findViewById(R.id.id_iv_person_two);
        id_iv_person_three = (ImageView) findViewById(R.id.id_iv_person_three);

        eventLayout = (RelativeLayout) findViewById(R.id.eventTime_layout);
        eventLayout.setOnClickListener(this);
        eventTime = (TextView) findViewById(R.id.event_time);
        eventTitle = (TextView) findViewById(R.id.event_title);
        alarmItemLayout = (LinearLayout) findViewById(R.id.alarmItem_layout);
        alarmLayout = (RelativeLayout) findViewById(R.id.alarm_rLayout);
        alarmLayout.setOnClickListener(this);
        alarmText = (TextView) findViewById(R.id.alarm_text);
        locationLayout = (RelativeLayout) findViewById(R.id.location_layout);
        locationLayout.setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.location_text);
        locationTitle = (TextView)findViewById(R.id.location_title);
//交通信息布局
        trafficInfoLayout = (RelativeLayout) findViewById(R.id.trafficInfo_rLayout );
        trafficInfoLayout.setOnClickListener(this);
        traficInfoText = (TextView) findViewById(R.id.traficInfo_text);

        // startVoiceT holds milliseconds of CPU time used by the current thread, not wall-clock
        // time, and is reset in startSendVoice.
        startVoiceT = SystemClock.currentThreadTimeMillis();
        // The file name is a random int followed by a timestamp and ".amr". nextInt can be
        // negative, so the name may begin with "-". This one RecorderUtil, and so this one path,
        // serves every recording made on this screen.
        String path = String.valueOf(new Random().nextInt()) + GetTimestamp.getTimestamp() + ".amr";
        recorderUtil = new RecorderUtil(path);

        // A finger down checks permission and may start the recording dialog. A move updates the
        // cancel hint, and release or cancel ends the recording with a flag saying whether the
        // finger was dragged away. Both need the permission flag to be true.
        recordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://手指按下，开始录音
                        checkAudioPermission();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (has_audio_permission) {
                            onEndAudioRecord(isCancelled(v, event));
                        }
                        // Runs even without permission, because a finished recording may now give
                        // the voice tab a nonzero duration.
                        checkBtn();
                        break;
                    case MotionEvent.ACTION_MOVE://手指再屏幕上移动
                        if (has_audio_permission) {
                            cancelAudioRecord(isCancelled(v, event));
                        }
                        break;
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling,
                // including long-click detection, still runs.
                return false;
            }
        });
        // The traffic row exists only for gatherings, so plain notices hide it.
        if (fromType == INFORM){
            eventTitle.setText("事件时间");
            locationTitle.setText("位置");
            trafficInfoLayout.setVisibility(View.GONE);
            inputEidt.setHint(getResources().getString(R.string.t_inform_text_hint));
        }else {
            eventTitle.setText("集合时间");
            locationTitle.setText("集合位置");
            trafficInfoLayout.setVisibility(View.VISIBLE);
            inputEidt.setHint(getResources().getString(R.string.t_collection_text_hint));
        }

        // The dialog receives this activity as its ChatView; startSendVoice, endSendVoice and the
        // other ChatView methods below are the ones it can call.
        chat_dialg = (ChatDialogView) findViewById(R.id.chat_dialg);
        chat_dialg.setChatView(InformCreateActivity.this);
        // Shows the reminder row only when a real event time is set; an empty label or "无" hides
        // it, because a reminder needs a time to count back from.
        eventTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable) || "无".equals(editable.toString())) {
                    alarmItemLayout.setVisibility(View.GONE);
                } else {
                    alarmItemLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Evaluated once so the send button's look matches the state of the form when it first
        // opens.
        checkBtn();

    }

    /**
     * Reads fromType, so it must run after initView has read the extras.
     */
    private void initTitleBar(){
        barLogo = (ImageView) findViewById(R.id.bar_logo);
        title = (TextView) findViewById(R.id.bar_center_title);
        rightTitle = (TextView) findViewById(R.id.bar_right_title);

        rightTitle.setVisibility(View.VISIBLE);

        barLogo.setImageResource(R.mipmap.btn_back);

        if (fromType == INFORM){
            title.setText(getResources().getString(R.string.activity_create_infrom));
            rightTitle.setText("发送");
        }else {
            title.setText(getResources().getString(R.string.activity_create_collection));
            rightTitle.setText("确定");
        }

        barLogo.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
    }
    @Override
    public void initData() {
        // Hands the presenter the mode, the preset team id and the recipient type.
        informCreatPresenter.initData(fromType,teamId,mType ,this);

    }

    @Override
    protected void onResume() {
        // Picker screens return their results as MyApplication params rather than activity
        // results. Each key is removed after it is read, so a later resume does not apply the same
        // result twice.
        super.onResume();
        //处理选择交通信息返回的交通信息
        String trafficMsg = (String) MyApplication.getInstance().getParam("trafficMsg");
        if (!TextUtils.isEmpty(trafficMsg)){
            traficInfoText.setText(trafficMsg);
        }
        MyApplication.getInstance().reMoveParam("trafficMsg");

        //处理选中的群组和成员
        List<GroupAndPerson> selectedGroupAndMember =(List<GroupAndPerson>) MyApplication.getInstance().getParam("My_Select_Person");
        String teamName = (String) MyApplication.getInstance().getParam("team_Name");
        String checkAllNumber = (String) MyApplication.getInstance().getParam("check_all_number");
        String teamId = (String) MyApplication.getInstance().getParam("team_Id");
        // The selection is applied only when the list, name and count are all present; teamId may
        // still be null.
        if (selectedGroupAndMember!=null&&teamName!=null&&checkAllNumber!=null){
            informCreatPresenter.showSelectedPerson(selectedGroupAndMember,teamId,teamName, checkAllNumber);

        }
        MyApplication.getInstance().reMoveParam("My_Select_Person");
        MyApplication.getInstance().reMoveParam("team_Name");
        MyApplication.getInstance().reMoveParam("check_all_number");
        MyApplication.getInstance().reMoveParam("team_Id");

        //处理选择时间返回的结果
        String timeZoneGet = (String) MyApplication.getInstance().getParam("TIME_ZONE_SEND");
        // An empty value leaves the previous zone in place.
        if (!TextUtils.isEmpty(timeZoneGet)){
            timeZone = timeZoneGet;
        }
        MyApplication.getInstance().reMoveParam("TIME_ZONE_SEND");

        String inform_timeMsg = (String) MyApplication.getInstance().getParam("inform_time");
        // An empty value keeps the previous time. Any other value, "无" included, replaces it and
        // updates eventTime, which also toggles the reminder row through its watcher.
        if (!TextUtils.isEmpty(inform_timeMsg)){
            inform_time = inform_timeMsg;
            eventTime.setText(inform_time);
            if (fromType == COLLECTION&&!"无".equals(inform_time)){
                // The traffic lookup uses the same parsing as sendInform. It runs only for
                // collection notices that have a real time.
                informCreatPresenter.getTrafficInfo(DateUtils.string2Date(EmptyUtils.EmptyString(inform_time), "yyyy年MM月dd日 HH:mm").getTime()+"",this);
            }

        }
        MyApplication.getInstance().reMoveParam("inform_time");

        // Re-run because any of the picks above may have completed or cleared the form.
        checkBtn();

    }

    @Override
    public void onClick(View view) {
        // Fetched on every click but used only by the text and voice tab cases.
        InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        switch (view.getId()){
            case R.id.receive_layout:
                // Type 0 opens the team picker; any other type opens the person picker within the
                // preset team.
                if (mType==0){
                    SelectTeamActivity.actionStart(this,fromType);
                }else {
                    SelectPersonActivity.actionStart(this,teamId,teamName,fromType);
                }
                break;
            case R.id.eventTime_layout:

                // The time picker needs the team id the presenter holds, so it stays closed with a
                // toast until recipients are chosen.
                if (TextUtils.isEmpty(informCreatPresenter.getTeamID())){
                    Toast.makeText(this,"请先选择接收人",Toast.LENGTH_SHORT).show();
                }else {
                    SelectTimeActivity.actionStart(this, informCreatPresenter.getTeamID(), fromType);
                }

                break;
            case R.id.alarm_rLayout:
                // A new dialog is made on each click. Its text is shown as given and later turned
                // into minutes in sendInform, so the dialog's strings must match the cases there.
                final CustomDialog dialog = new CustomDialog(InformCreateActivity.this, R.style.CustomDialog);
                dialog.show();
                dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String string) {
                        alarmText.setText(string);
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.location_layout:

                SetLocationActivity.actionStart(InformCreateActivity.this);
                break;
            case R.id.trafficInfo_rLayout:
                // Passes the current traffic text; the edited result comes back in onResume under
                // "trafficMsg".
                TrafficMessageActivity.actionStart(this,0,traficInfoText.getText().toString().trim());
                break;
            // Text tab: shows the keyboard, highlights this tab and hides both recorder rows.
            // voiceLine becomes GONE, which sendInform and checkBtn read as text mode.
            case R.id.input_layout:
                mInputMethodManager.showSoftInput(inputEidt,InputMethodManager.SHOW_IMPLICIT);
                inputText.setTextColor(getResources().getColor(R.color.color_1fbad1));
                inputText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.img_text_blue), null, null, null);
                inputLine.setBackgroundColor(getResources().getColor(R.color.color_1fbad1));
                inputLine.setVisibility(View.VISIBLE);

                voiceText.setTextColor(getResources().getColor(R.color.black));
                voiceText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.img_voice_black_small), null, null, null);
                voiceLine.setVisibility(View.GONE);

                inputEidt.setVisibility(View.VISIBLE);
                recordLayout.setVisibility(View.GONE);
                record_paly_layout.setVisibility(View.GONE);
                checkBtn();
                break;
            case R.id.voice_layout:

                // The keyboard can be hidden only through a focused view's window token, so this
                // step is skipped when nothing has focus.
                if (getCurrentFocus() != null) {
                    View view1 = getCurrentFocus();
                    mInputMethodManager.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }


                inputText.setTextColor(getResources().getColor(R.color.black));
                inputText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.img_text_black), null, null, null);
                inputLine.setVisibility(View.GONE);
                voiceText.setTextColor(getResources().getColor(R.color.color_1fbad1));
                voiceText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.img_voice_bluce_small), null, null, null);
                voiceLine.setBackgroundColor(getResources().getColor(R.color.color_1fbad1));
                voiceLine.setVisibility(View.VISIBLE);

                inputEidt.setVisibility(View.GONE);
                // A kept recording brings back the playback row; otherwise the record button is
                // shown.
                if (isVoice){
                    recordLayout.setVisibility(View.GONE);
                    record_paly_layout.setVisibility(View.VISIBLE);
                }else {
                    recordLayout.setVisibility(View.VISIBLE);
                    record_paly_layout.setVisibility(View.GONE);
                }
                checkBtn();
                break;
            case R.id.iv_voice_play:

                playVoice();
                break;
            case R.id.iv_voice_delete:

                // Deletes the clip and zeroes timeInterval, so checkBtn sees no recording and the
                // voice tab returns to the record button.
                recordLayout.setVisibility(View.VISIBLE);
                record_paly_layout.setVisibility(View.GONE);
                isVoice = false;
                delFile();
                recorderUtil.timeInterval = 0L;
                checkBtn();
                break;
            case R.id.bar_logo:
                finish();
                break;
            case R.id.bar_right_title:
                // Passes the mode explicitly; inside sendInform the parameter hides the field of
                // the same name and carries the same value.
                if (fromType == INFORM) {//发送通知
                    sendInform(INFORM);
                } else {//发送集合通知
                    sendInform(COLLECTION);
                }
                break;
        }

    }

    private void sendInform(int fromType) {
        // Voice or text is decided by which tab underline is showing, not by the isVoice field.
        // Voice mode stops with a toast while the recorder has no bytes.
        boolean isVoice = voiceLine.getVisibility() == View.GONE ? false:true;
        if (isVoice && recorderUtil.getDate() == null){
            Toast.makeText(this,"没有录音",Toast.LENGTH_SHORT).show();
        }else {
            NoticeEntity noticeEntity = new NoticeEntity();
            // Content is set only in text mode, so any typed text is dropped when the voice tab is
            // active.
            if (!isVoice ){
                noticeEntity.setContent(inputEidt.getText().toString());
            }
            // Maps the reminder label to minutes, for example "提前10分钟" to 10. "无", or any label
            // not listed, stays -1.
            int alarm = -1;
            switch (alarmText.getText().toString()) {
                case "无":
                    alarm = -1;
                    break;
                case "提前5分钟":
                    alarm = 5;
                    break;
                case "提前10分钟":
                    alarm = 10;
                    break;
                case  "提前15分钟":
                    alarm = 15;
                    break;
                case "提前20分钟":
                    alarm = 20;
                    break;
            }
            noticeEntity.setFirstRemind(alarm);

            // Each slot is parsed with Double.valueOf, so non-numeric text throws
            // NumberFormatException and the notice is not sent.
            if (!TextUtils.isEmpty(location[0])){
                noticeEntity.setLongitude(Double.valueOf(location[0]));
            }
            if (!TextUtils.isEmpty(location[1])){
                noticeEntity.setLatitude(Double.valueOf(location[1]));
            }
            if (!TextUtils.isEmpty(location[2])){
                noticeEntity.setLocation(location[2]);
            }
            // Recipients and team come from the presenter's latest selection, whether preset or
            // picked.
            noticeEntity.setMemberIds(informCreatPresenter.getMembersId());
            noticeEntity.setTeamId(informCreatPresenter.getTeamID());

            // The chosen time string carries year, month, day and clock, for example
            // "2024年03月05日 14:30", which is parsed with "yyyy年MM月dd日 HH:mm" and sent as epoch
            // milliseconds. "无" is sent as "0".
            noticeEntity.setTime("无".equals(inform_time) ? "0" :""+DateUtils.string2Date(EmptyUtils.EmptyString(inform_time), "yyyy年MM月dd日 HH:mm").getTime());
            noticeEntity.setTimezone(timeZone);
            // A blank traffic label or "无" is sent as an empty string.
            String trfic = traficInfoText.getText().toString().trim();
            if (trfic == null || trfic.equals("")||trfic.equals("无")){
                trfic = "";
            }
            noticeEntity.setTraffic(trfic);

            //如果是语音的话
            if (isVoice){
                noticeEntity.setVideoLen(""+recorderUtil.getTimeInterval());
                noticeEntity.setVideoUrl("");
            }

            // The recorder path is passed even in text mode, with isVoice telling the presenter
            // which case applies.
            informCreatPresenter.sendData(noticeEntity, fromType,this,isVoice,recorderUtil.getFilePath());
        }




    }

    /**
     * Deletes the recorder's file only if it exists as a regular file. Called on delete and in
     * onDestroy.
     */
    private void delFile() {
        File file = new File(recorderUtil.getFilePath());
        if (file.isFile()) {
            file.delete();
        }
        file.exists();
    }

    /**
     * Copies the recorded bytes into a temp audio file and plays it from a stream. If writing or
     * opening the file throws IOException, nothing plays and the play button is left as it was.
     */
    private void playVoice() {
        byte[] audioData = recorderUtil.getDate();
        try {
            File audioFile = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
            FileOutputStream outputStream = new FileOutputStream(audioFile);
            outputStream.write(audioData);
            outputStream.close();
            FileInputStream fis = new FileInputStream(audioFile);
            MediaUtil.getInstance().play(fis);
            // The code makes the playback row visible only after addVoiceMessage has run, and that
            // is what sets frameAnimatio.
            frameAnimatio.start();
            // The button stays disabled with the pause icon until onStop restores it and rewinds
            // the animation to frame 0.
            iv_voice_play.setClickable(false);
            iv_voice_play.setImageResource(R.mipmap.img_voice_bluce_resume);
            MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                @Override
                public void onStop() {
                    iv_voice_play.setClickable(true);
                    iv_voice_play.setImageResource(R.mipmap.img_voice_bluce_play);
                    frameAnimatio.stop();
                    frameAnimatio.selectDrawable(0);
                }
            });
        } catch (IOException ex) {
        }


    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false so a long press is not consumed; recording is driven entirely by the touch
        // listener.
        return false;
    }

    /**
     * These message and media callbacks from ChatView have no role on this screen and do nothing.
     */
    @Override
    public void showMessage(TIMMessage message) {

    }

    @Override
    public void showMessage(List<TIMMessage> messages) {

    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {

    }

    @Override
    public void onSendMessageFail(int code, String desc) {

    }

    @Override
    public void sendImage() {

    }

    @Override
    public void sendPhoto() {

    }

    @Override
    public void sendText() {

    }

    /**
     * Starts recording through recorderUtil. Any exception is swallowed and null is returned to
     * the caller.
     */
    @Override
    public MediaRecorder startSendVoice() {

        MediaRecorder mediaRecorder = null;
        startVoiceT = SystemClock.currentThreadTimeMillis();
        String voicePath = startVoiceT +".amr";
        try {
            mediaRecorder = recorderUtil.startRecording();
        } catch (Exception e) {

        }
        return mediaRecorder;
    }

    @Override
    public void endSendVoice() {

        // Stops the recording and adds the voice bubble only for a nonzero duration. If
        // stopRecording throws, no bubble is added and the record button stays.
        try {
            recorderUtil.stopRecording();
            if (recorderUtil.getTimeInterval() != 0) {
                addVoiceMessage(recorderUtil.getTimeInterval());
            }
        } catch (Exception e) {

        }

    }

    /**
     * 添加语音消息
     */
    private void addVoiceMessage(long voicetime) {
        // Builds the bubble from the animated icon and a duration label. For voicetime 5 the label
        // reads "5”" and its left margin is 10*5+10 = 60 px, so longer clips push the label
        // further right.
        isVoice = true;
        LinearLayout layout = new LinearLayout(MyApplication.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        ImageView voiceImage = new ImageView(MyApplication.getContext());
        voiceImage.setBackgroundResource(R.drawable.infom_voice);
        frameAnimatio = (AnimationDrawable) voiceImage.getBackground();//背景色  背景图片帧动画
        TextView textView = new TextView(MyApplication.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white));
        textView.setText(voicetime + "”");
        // 14dp and 18dp are converted to pixels for the icon's width and height, so the icon keeps
        // its size across screen densities.
        int textHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams textlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams imagelayoutParams = new LinearLayout.LayoutParams(imageHeight, textHeight);
        textView.setPadding(20, 0, 20, 0);
        voiceImage.setLayoutParams(imagelayoutParams);
        layout.addView(voiceImage);
        textlayoutParams.setMargins(10 * (int)voicetime + 10, 0, 0, 0);
        textView.setLayoutParams(textlayoutParams);
        layout.addView(textView);
        // Cleared first, so the container only ever holds one bubble.
        inform_center_voice_layout.removeAllViews();
        inform_center_voice_layout.addView(layout);

        // A listener makes the container clickable, so it absorbs taps without acting on them.
        inform_center_voice_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Swaps the record button for the playback row.
        recordLayout.setVisibility(View.GONE);
        record_paly_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void sendVideo(String path) {

    }

    @Override
    public void cancelSendVoice() {

    }

    @Override
    public void onStartAudioRecord() {
        // These three callbacks forward the recording state to chat_dialg: start, the cancel hint
        // while the finger moves, and stop with the cancelled flag.
        chat_dialg.startVoice();
    }

    @Override
    public void cancelAudioRecord(boolean showCancel) {
        chat_dialg.upTouch(showCancel);
    }

    @Override
    public void onEndAudioRecord(boolean cancelled) {
        chat_dialg.stopVoice(cancelled);
    }
    /**
     * Cancelled means the finger was released more than 40 px above the view's top edge. With the
     * top at 800, a raw y of 750 gives true (750 < 760) and 770 gives false.
     */
    private static boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        if (event.getRawY() < location[1] - 40) {
            return true;
        }

        return false;
    }

    @Override
    public void showSelectedPerson(TeamEntity teamEntity,int mType,int joinCount) {

        // Person mode shows up to three avatars; a list of more than three still shows only the
        // first three. An empty member list returns early, leaving the count unchanged.
        if (mType==1){
            if (teamEntity.getMembers()==null||teamEntity.getMembers().size()==0){
                return;
            }
            id_ll_threeperson.setVisibility(View.VISIBLE);
            if (teamEntity.getMembers().size()==1){
                id_iv_person_one.setVisibility(View.VISIBLE);
                Glide.with(this).load(teamEntity.getMembers().get(0).getPhotoUrl()).placeholder(R.mipmap.default_personal_avatar).into(id_iv_person_one);
            }else if (teamEntity.getMembers().size()==2){
                id_iv_person_one.setVisibility(View.VISIBLE);
                id_iv_person_two.setVisibility(View.VISIBLE);
                Glide.with(this).load(teamEntity.getMembers().get(0).getPhotoUrl()).placeholder(R.mipmap.default_personal_avatar).into(id_iv_person_one);
                Glide.with(this).load(teamEntity.getMembers().get(1).getPhotoUrl()).placeholder(R.mipmap.default_personal_avatar).into(id_iv_person_two);

            }else {
                id_iv_person_one.setVisibility(View.VISIBLE);
                id_iv_person_two.setVisibility(View.VISIBLE);
                id_iv_person_three.setVisibility(View.VISIBLE);
                Glide.with(this).load(teamEntity.getMembers().get(0).getPhotoUrl()).placeholder(R.mipmap.default_personal_avatar).into(id_iv_person_one);
                Glide.with(this).load(teamEntity.getMembers().get(1).getPhotoUrl()).placeholder(R.mipmap.default_personal_avatar).into(id_iv_person_two);
                Glide.with(this).load(teamEntity.getMembers().get(2).getPhotoUrl()).placeholder(R.mipmap.default_personal_avatar).into(id_iv_person_three);
            }
        }else {
            // Group mode shows the team name instead of avatars.
            id_tv_oneteam.setVisibility(View.VISIBLE);
            id_tv_oneteam.setText(EmptyUtils.EmptyString(teamEntity.getName()));
        }

        receiveNum.setVisibility(View.VISIBLE);
        // For example, joinCount 3 with a total of 10 shows "3/10人".
        receiveNum.setText(joinCount+"/"+teamEntity.getTotalCount()+"人");

    }

    @Override
    public void showSelectedPerson(String teamName ,List<GroupAndPerson> selectedMembers,String checkAllNumber) {
        // Applies the picks read in onResume. Groups get a group placeholder and people get a
        // personal avatar. An empty list hides all three avatars and returns before the count is
        // updated.
        if (mType==1){
            if (selectedMembers==null||selectedMembers.size()==0){
                id_iv_person_one.setVisibility(View.GONE);
                id_iv_person_two.setVisibility(View.GONE);
                id_iv_person_three.setVisibility(View.GONE);
                return;
            }
            id_ll_threeperson.setVisibility(View.VISIBLE);
            if (selectedMembers.size()==1){
                id_iv_person_one.setVisibility(View.VISIBLE);
                id_iv_person_two.setVisibility(View.GONE);
                id_iv_person_three.setVisibility(View.GONE);
                Glide.with(this).load(selectedMembers.get(0).getPhotoUrl()).placeholder(selectedMembers.get(0).isGroup()?R.mipmap.select_person_group:R.mipmap.default_personal_avatar).into(id_iv_person_one);
            }else if (selectedMembers.size()==2){
                id_iv_person_one.setVisibility(View.VISIBLE);
                id_iv_person_two.setVisibility(View.VISIBLE);
                id_iv_person_three.setVisibility(View.GONE);
                Glide.with(this).load(selectedMembers.get(0).getPhotoUrl()).placeholder(selectedMembers.get(0).isGroup()?R.mipmap.select_person_group:R.mipmap.default_personal_avatar).into(id_iv_person_one);
                Glide.with(this).load(selectedMembers.get(1).getPhotoUrl()).placeholder(selectedMembers.get(1).isGroup()?R.mipmap.select_person_group:R.mipmap.default_personal_avatar).into(id_iv_person_two);

            }else {
                id_iv_person_one.setVisibility(View.VISIBLE);
                id_iv_person_two.setVisibility(View.VISIBLE);
                id_iv_person_three.setVisibility(View.VISIBLE);
                Glide.with(this).load(selectedMembers.get(0).getPhotoUrl()).placeholder(selectedMembers.get(0).isGroup()?R.mipmap.select_person_group:R.mipmap.default_personal_avatar).into(id_iv_person_one);
                Glide.with(this).load(selectedMembers.get(1).getPhotoUrl()).placeholder(selectedMembers.get(1).isGroup()?R.mipmap.select_person_group:R.mipmap.default_personal_avatar).into(id_iv_person_two);
                Glide.with(this).load(selectedMembers.get(2).getPhotoUrl()).placeholder(selectedMembers.get(2).isGroup()?R.mipmap.select_person_group:R.mipmap.default_personal_avatar).into(id_iv_person_three);
            }
        }else {
            id_tv_oneteam.setVisibility(View.VISIBLE);
            id_tv_oneteam.setText(EmptyUtils.EmptyString(teamName));
        }

        receiveNum.setVisibility(View.VISIBLE);
        // The count string is shown as the picker supplied it.
        receiveNum.setText(checkAllNumber);
    }

    @Override
    public void showTraffic(String traffic) {
        // Receives the traffic text looked up after a gathering time is chosen, replacing whatever
        // the row showed.
        traficInfoText.setText(traffic);
    }

    @Override
    public void showToast(String toast) {
        Toast.makeText(this,toast,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showLoading() {
        loadingDialog.show(false,getFragmentManager());
    }

    @Override
    public void hideLoading() {
        loadingDialog.stop();
    }

    /**
     * 检查是否有权限
     */
    private void checkAudioPermission() {
        // Both audio and storage permission are needed. If either is missing, both are requested
        // and no recording starts; after a grant, the user has to press again, because the
        // callback only sets the flag.
        boolean permission = mPermissionHelper.checkPermission(AUDIO_PERMISSION) &&
                mPermissionHelper.checkPermission(STORAGE_PERMISSION);
        if (!permission) {//没有权限
            has_audio_permission = false;
            mPermissionHelper.permissionsCheck(AUDIO_RESULT_CODE, AUDIO_PERMISSION, STORAGE_PERMISSION);
        } else {
            has_audio_permission = true;
            onStartAudioRecord();
        }
    }

    /**
     * 权限请求的回调
     *
     * @param requestCode
     * @param permissions  //string 类型的permissions
     * @param grantResults //int 类型的grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denial clears the flag and shows the missing-permission dialog naming both
        // permissions. Only when every result is a grant is the flag set. An empty result array,
        // as from an interrupted request, leaves the flag unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case AUDIO_RESULT_CODE:
                if (grantResults.length != 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {  //传入权限中有未通过的权限
                            has_audio_permission = false;
                            mPermissionHelper.showMissingPermissionDialog(getResources().getString(R.string.permission_audio), getResources().getString(R.string.permission_storage));
                            return;
                        }
                    }
                    has_audio_permission = true;
                }
                break;
        }
    }

    /**
     * Content counts when the voice tab has a clip with a duration above 0, or the text tab has
     * non-empty text. A gathering also needs a real time, all three location slots and at least
     * one member; a plain notice needs only members and content. For example, a gathering with a
     * time, a location and 2 members but an empty voice tab stays disabled.
     */
    private void checkBtn() {
        boolean noteNotDraft;
        boolean isVoice = voiceLine.getVisibility() == View.GONE ? false:true;
        if (fromType==COLLECTION){
            noteNotDraft = !(inform_time.equals("无") || TextUtils.isEmpty(inform_time)
                    || location == null ||
                    location[0].equals("")
                    || location[1].equals("")
                    || location[2].equals("")

                    || informCreatPresenter.getMembersId() == null
                    || informCreatPresenter.getMembersId().size() == 0 ||
                    !(isVoice && recorderUtil.getTimeInterval() > 0 ||
                            !isVoice && !TextUtils.isEmpty(inputEidt.getText().toString())));

            // An enabled button is white and clickable; a disabled one takes color_43def5 and
            // ignores clicks.
            if (noteNotDraft) {
                rightTitle.setTextColor(getResources().getColor(R.color.white));
                rightTitle.setClickable(true);

            } else {
                rightTitle.setTextColor(getResources().getColor(R.color.color_43def5));
                rightTitle.setClickable(false);
            }
        }else {
            noteNotDraft = (informCreatPresenter.getMembersId() != null && informCreatPresenter.getMembersId().size() != 0
                    && (isVoice && recorderUtil.getTimeInterval() > 0 ||
                    !isVoice && !TextUtils.isEmpty(inputEidt.getText().toString())));

            if (noteNotDraft) {
                rightTitle.setTextColor(getResources().getColor(R.color.white));
                rightTitle.setClickable(true);

            } else {
                rightTitle.setTextColor(getResources().getColor(R.color.color_43def5));
                rightTitle.setClickable(false);
            }
        }




    }


    @Override
    protected void onDestroy() {
        // Deletes the recording file before the activity goes away.
        delFile();
        super.onDestroy();
    }
}
