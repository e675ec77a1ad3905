/*
 * Custom LinearLayout that shows the overlay while a voice message is recorded, switching between
 * four panels: a recording panel with a volume image, a countdown panel, a panel shown for cancel,
 * and a panel shown after time runs out. startVoice gets a MediaRecorder from the ChatView, polls
 * its amplitude every 300 ms to pick a volume image, and restarts a countdown from 60. When the
 * countdown text reads 10, the countdown panel replaces the recording one. When the countdown
 * completes, sending is ended automatically and the time-out panel shows for 500 ms. setChatView
 * must be called before startVoice or either stop method.
 */
package com.altara.genshang.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.altara.genshang.R;

public class ChatDialogView extends LinearLayout {
    private ChatView chatView;
    private ImageView iv_volume;
    private RelativeLayout ll_in,ll_out,ll_time,ll_tanhao;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Anticlockwise al_time;
    /**
     * isShowTima becomes true when the countdown reaches 10 and is cleared by the stop methods;
     * isOvertime stops upTouch and the normal send from acting after the timer has ended.
     */
    private boolean isShowTima,isOvertime;

    public ChatDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.voice_rcd_hint_window, this);
        initView();
    }

    private void initView() {
        ll_in = (RelativeLayout) findViewById(R.id.ll_in);
        ll_out = (RelativeLayout) findViewById(R.id.ll_out);
        ll_time = (RelativeLayout) findViewById(R.id.ll_time);
        ll_tanhao = (RelativeLayout) findViewById(R.id.ll_tanhao);
        iv_volume = (ImageView)findViewById(R.id.iv_volume);
        al_time = (Anticlockwise) findViewById(R.id.al_time);
        al_time.initTime(60);
        al_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Compares the displayed text, so it fires only when Anticlockwise shows exactly
                // "10".
                if(editable.toString().equals("10")){
                    isShowTima = true;
                    countDownTime();
                }
            }
        });
        al_time.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                // Set before stopping so that the later finger lift (stopVoice or upTouch) does
                // not send the voice a second time.
                isOvertime = true;
                stopVoiceForTime();
            }
        });
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public void startVoice() {
        ll_in.setVisibility(VISIBLE);
        ll_out.setVisibility(GONE);
        ll_tanhao.setVisibility(GONE);
        ll_time.setVisibility(GONE);
        al_time.initTime(60);
        // The recorder must be set before showAnimation, which schedules polling only when it is
        // non-null; isOvertime is reset so this recording can be sent.
        mRecorder = chatView.startSendVoice();
        showAnimation();
        isOvertime = false;
        al_time.reStart();
    }

    public void countDownTime(){
        // Switches only while the recording panel is visible, so a cancel panel shown by
        // upTouch(true) stays in place.
        if(ll_in.getVisibility() == VISIBLE){
            ll_time.setVisibility(VISIBLE);
            ll_in.setVisibility(GONE);
        }
    }

    /**
     * true shows the cancel panel; false restores the countdown panel or the recording panel,
     * depending on whether the 10 mark was reached; ignored after time-out.
     */
    public void upTouch(boolean cancle){
        if(isOvertime)return;
        if (cancle) {
            ll_out.setVisibility(VISIBLE);
            ll_time.setVisibility(GONE);
            ll_in.setVisibility(GONE);
            ll_tanhao.setVisibility(GONE);
        }else {
            ll_out.setVisibility(GONE);
            ll_tanhao.setVisibility(GONE);
            if(isShowTima){
                ll_in.setVisibility(GONE);
                ll_time.setVisibility(VISIBLE);
            }else {
                ll_in.setVisibility(VISIBLE);
                ll_time.setVisibility(GONE);
            }
        }
    }

    public void stopVoice(boolean cancle) {
        // A cancelled recording is not sent, and a timed-out one was already sent by
        // stopVoiceForTime.
        if (!cancle && !isOvertime) {
            chatView.endSendVoice();
        }

        ll_out.setVisibility(GONE);
        ll_time.setVisibility(GONE);
        ll_in.setVisibility(GONE);
        ll_tanhao.setVisibility(GONE);
        isShowTima = false;
        // Clearing mRecorder ends amplitude polling at its next tick, because mPollTask
        // reschedules itself only while mRecorder is non-null.
        mRecorder = null;
        al_time.stop();
    }


    public void stopVoiceForTime(){
        chatView.endSendVoice();

        ll_out.setVisibility(GONE);
        ll_in.setVisibility(GONE);
        ll_time.setVisibility(GONE);
        ll_tanhao.setVisibility(VISIBLE);
        // tanHaoTask hides the time-out panel again after 500 ms.
        handler.postDelayed(tanHaoTask,500);
        isShowTima = false;
        mRecorder = null;
        al_time.stop();
    }

    private Runnable tanHaoTask = new Runnable() {
        @Override
        public void run() {
            ll_out.setVisibility(GONE);
            ll_in.setVisibility(GONE);
            ll_time.setVisibility(GONE);
            ll_tanhao.setVisibility(GONE);
        }
    };

    /**
     * Handler() binds to the looper of the thread that builds the view, whereas handler always
     * uses the main looper.
     */
    private Handler mHandler = new Handler();
    private static final int POLL_INTERVAL = 300;

    private MediaRecorder mRecorder;
    private Runnable mPollTask = new Runnable() {
        public void run() {
            if (mRecorder != null) {
                // Divides the peak amplitude since the last poll by 2700 to get a level; for
                // example, 16200 gives 6.0, which shows amp4, and the maximum 32767 gives about
                // 12.1.
                double amp = mRecorder.getMaxAmplitude() / 2700.0;
                updateDisplay(amp);
                mHandler.postDelayed(mPollTask, POLL_INTERVAL);
            }
        }
    };


    private void showAnimation() {
        if (mRecorder != null)
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }



    private void updateDisplay(double signalEMA) {
        // The cast truncates, so 1.9 becomes 1 and shows amp1; levels of 12 and above fall to the
        // default, amp8.
        switch ((int) signalEMA) {
            case 0:
            case 1:
                iv_volume.setImageResource(R.mipmap.amp1);
                break;
            case 2:
            case 3:
                iv_volume.setImageResource(R.mipmap.amp2);

                break;
            case 4:
            case 5:
                iv_volume.setImageResource(R.mipmap.amp3);
                break;
            case 6:
            case 7:
                iv_volume.setImageResource(R.mipmap.amp4);
                break;
            case 8:
            case 9:
                iv_volume.setImageResource(R.mipmap.amp5);
                break;
            case 10:
                iv_volume.setImageResource(R.mipmap.amp6);
                break;
            case 11:
                iv_volume.setImageResource(R.mipmap.amp7);
                break;
            default:
                iv_volume.setImageResource(R.mipmap.amp8);
                break;

        }
    }
}
