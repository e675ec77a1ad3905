/*
 * Turns incoming IM messages into one system notification. The singleton registers with
 * MessageEvent when first built and then receives each event through update. update drops anything
 * that is not a message, the user's own messages, messages from groups set to receive without
 * notifying, and messages MessageFactory cannot convert. Every notification uses one id, so a new
 * one replaces the last, while pushNum grows the shown count until reset clears both.
 */
package com.altara.genshang.receiver.im;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.bean.im.GroupInfo;
import com.altara.genshang.bean.im.Message;
import com.altara.genshang.bean.im.MessageFactory;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * Notifies messages from others, except those of muted groups.
 */
public class PushUtil implements Observer {

    private static final String CHANNEL_ID = "im";
    /**
     * One shared id, so each message replaces the shown notification instead of stacking, and a
     * single cancel in reset removes it.
     */
    private static final int NOTIFICATION_ID = 1;
    private static PushUtil instance;
    private int pushNum = 0;

    /**
     * Private so that registration with MessageEvent happens only through getInstance.
     */
    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    /**
     * synchronized so two threads cannot each build an instance and register two observers, which
     * would notify every message twice.
     */
    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage msg = (TIMMessage) data;
        // Messages sent by the user raise no notification.
        if (msg.isSelf()) {
            return;
        }
        // Groups set to ReceiveNotNotify still deliver their messages but get no notification
        // here.
        if (msg.getConversation().getType() == TIMConversationType.Group
                && GroupInfo.getInstance().getGroupReceiveMessageOpt(msg.getConversation().getPeer())
                == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
            return;
        }
        Message message = MessageFactory.getMessage(msg);
        // A null result means no summary can be made for this kind of message, so nothing is
        // shown.
        if (message == null) {
            return;
        }
        Context context = MyApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 (API 26). Registering the same channel id again
        // does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.bottom_lefttitle), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The count goes up before notifying, so the first message after a reset shows 1.
        pushNum++;
        // Tapping the notification opens HomeActivity. Android 12 and later require a
        // PendingIntent to state whether it is mutable.
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The title is the sender id and the text is the converted summary. Auto-cancel removes
        // the notification on tap, but pushNum keeps counting until reset.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.img_inform)
                .setContentTitle(msg.getSender())
                .setContentText(message.getSummary())
                .setNumber(pushNum)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build());
    }

    /**
     * Clears the notification and its count.
     */
    public void reset() {
        // Clearing the count first means the next message starts again from 1.
        pushNum = 0;
        NotificationManager manager = (NotificationManager) MyApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
