package com.altara.genshang.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * A countdown: shows the seconds left ("60", "59" ... "0") and reports when it reaches 0. It ticks
 * from its own handler, so it also counts while it is hidden.
 */
public class Anticlockwise extends Chronometer {

    private long mTime;
    private long mNextTime;
    private long mStartTime;
    private OnTimeCompleteListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mNextTime--;
            setText(String.valueOf(mNextTime));
            if (mNextTime <= 0) {
                stop();
                if (mListener != null) {
                    mListener.onTimeComplete();
                }
            } else {
                // Each tick is timed from the start rather than from now, so handler delays don't
                // add up. With mTime 60 and "59" just shown, the next tick is at start + 2,000 ms.
                mHandler.postAtTime(this, mStartTime + (mTime - mNextTime + 1) * 1000);
            }
        }
    };

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the length of the countdown in seconds and shows it; a running countdown stops.
     */
    public void initTime(long seconds) {
        // Drops a pending tick, so a running countdown cannot go on counting from the new length.
        mHandler.removeCallbacks(mTick);
        mTime = seconds;
        mNextTime = seconds;
        setText(String.valueOf(seconds));
    }

    /**
     * Counts down again from the full length.
     */
    public void reStart() {
        initTime(mTime);
        // uptimeMillis is the clock postAtTime measures against.
        mStartTime = SystemClock.uptimeMillis();
        mHandler.postAtTime(mTick, mStartTime + 1000);
    }

    @Override
    public void stop() {
        // The text is set only by mTick, so removing it is what stops the count. super.stop()
        // halts the Chronometer's own updating.
        super.stop();
        mHandler.removeCallbacks(mTick);
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        mListener = listener;
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }
}
