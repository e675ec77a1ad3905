// Stand-in for ChatView of the Tencent IM demo's presentation module (this app's variant).
package com.tencent.qcloud.presentation.viewfeatures;

import android.media.MediaRecorder;

import com.tencent.TIMMessage;

import java.util.List;

public interface ChatView {
    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messages);

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc);

    void sendImage();

    void sendPhoto();

    void sendText();

    MediaRecorder startSendVoice();

    void endSendVoice();

    void sendVideo(String fileName);

    void cancelSendVoice();

    void onStartAudioRecord();

    void cancelAudioRecord(boolean showCancel);

    void onEndAudioRecord(boolean cancelled);
}
