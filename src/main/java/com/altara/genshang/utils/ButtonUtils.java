package com.altara.genshang.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * A countdown on a button: it is disabled and counts down, then shows its idle text again.
 */
public class ButtonUtils {

    public static void startTimer(Activity activity, final Button button, final String idleText,
                                  final String runningText, int count, int step) {
        button.setEnabled(false);
        // Long math avoids int overflow; e.g. count 60 and step 1 tick every second for a minute.
        new CountDownTimer(count * 1000L, step * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 59,400 ms shows "(59)".
                button.setText(runningText + "(" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(idleText);
            }
        }.start();
    }
}
