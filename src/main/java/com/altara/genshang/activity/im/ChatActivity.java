/*
 * Opens one IM conversation from the identifier and type that navToChat puts in the intent, shows
 * its messages in a list and sends typed text. Every message reaches the list through addMessage:
 * the last 20 loaded at start, each MessageEvent notification for this conversation, and each sent
 * message once the send succeeds. initData uses the conversation and adapter set in initView, so
 * it has to run after it. The observer added in initData is removed in onDestroy.
 */
package com.altara.genshang.activity.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.group.GroupPersonDetailedActivityMVP;
import com.altara.genshang.adapter.im.ChatAdapter;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.im.ImageMessage;
import com.altara.genshang.bean.im.Message;
import com.altara.genshang.bean.im.MessageFactory;
import com.altara.genshang.bean.im.TextMessage;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A chat with one member or a team's group: its messages, and a text to send.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, Observer {

    /**
     * Intent keys shared by navToChat and initView.
     */
    private static final String IDENTIFY = "identify";
    private static final String TYPE = "type";
    private TIMConversation conversation;
    private final List<Message> messageList = new ArrayList<>();
    private ChatAdapter adapter;
    private ListView listView;
    private EditText input;

    public static void navToChat(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(IDENTIFY, identify);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_chat);
        String identify = getIntent().getStringExtra(IDENTIFY);
        // The type travels as a Serializable extra, the same way navToChat put it.
        TIMConversationType type = (TIMConversationType) getIntent().getSerializableExtra(TYPE);
        conversation = TIMManager.getInstance().getConversation(type, identify);
        ImageView back = (ImageView) findViewById(R.id.bar_logo);
        back.setImageResource(R.mipmap.btn_back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.bar_center_title);
        // A group shows its name from the group detail info; a one-to-one chat first shows the raw
        // identifier.
        title.setText(type == TIMConversationType.Group
                ? TIMGroupManager.getInstance().getGroupDetailInfo(identify).getGroupName() : identify);
        if (type == TIMConversationType.C2C) {
            // the peer's nick name replaces the identifier
            TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identify),
                    new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int code, String desc) {
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> profiles) {
                            // Replaces the identifier once the profile arrives; onError leaves the
                            // identifier as the title.
                            title.setText(profiles.get(0).getNickName());
                        }
                    });
            // the peer's title opens their details, loaded by IM identifier
            findViewById(R.id.bar_center_title).setOnClickListener(v -> GroupPersonDetailedActivityMVP.actionStart(this, identify, 0));
        }
        listView = (ListView) findViewById(R.id.chat_list);
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = messageList.get(position);
                if (message instanceof ImageMessage) {
                    // The whole list is handed over as a new ArrayList in MyApplication's
                    // parameters under "list", and the tapped image is named under "uuid" by its
                    // message timestamp as text.
                    MyApplication.getInstance().addParam("list", new ArrayList<>(messageList));
                    Intent intent = new Intent(ChatActivity.this, ImageViewActivity2.class);
                    intent.putExtra("uuid", message.getMessage().timestamp() + "");
                    startActivity(intent);
                }
            }
        });
        input = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(this);
    }

    @Override
    public void initData() {
        MessageEvent.getInstance().addObserver(this);
        // Asks for 20 messages, with null as the anchor message.
        conversation.getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(ChatActivity.this, desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // The list is copied before reversing, so the SDK's list is left as it is; the
                // reversed order is the one added to the list.
                List<TIMMessage> oldestFirst = new ArrayList<>(timMessages);
                Collections.reverse(oldestFirst);
                for (TIMMessage timMessage : oldestFirst) {
                    addMessage(timMessage);
                }
                // The conversation is marked read only after the loaded messages are in the list.
                conversation.setReadMessage();
            }
        });
    }

    private void addMessage(TIMMessage timMessage) {
        Message message = MessageFactory.getMessage(timMessage);
        // A null from MessageFactory adds no row.
        if (message != null) {
            messageList.add(message);
            adapter.notifyDataSetChanged();
            // Each added message scrolls the list to its last row.
            listView.setSelection(messageList.size() - 1);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        TIMMessage timMessage = (TIMMessage) data;
        // Compares references: only a notification whose conversation is the same object as this
        // screen's conversation is shown here and marked read.
        if (timMessage.getConversation() == conversation) {
            addMessage(timMessage);
            conversation.setReadMessage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_logo:
                finish();
                break;
            case R.id.chat_send:
                String text = input.getText().toString();
                // Text that is blank after trimming is not sent; otherwise the untrimmed text is
                // sent.
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                conversation.sendMessage(new TextMessage(text).getMessage(), new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        Toast.makeText(ChatActivity.this, desc, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        // The message is added only on success, using the message the SDK returns;
                        // on error a toast shows, and the input has already been cleared.
                        addMessage(timMessage);
                    }
                });
                // Cleared at once, before the send result arrives.
                input.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
