/*
 * Fills the chat conversation list, with an avatar, title, time, last-message summary, unread
 * badge and divider in each row. Group rows take a trip name and trip stage from the
 * conversation's custom map, or else from cached group details, and show a mute icon and a stage
 * badge. Other rows may fill a missing avatar and name from cached user profiles.
 * setmGroupDetailInfos and setmUserProfiles merge newly fetched entries into those caches and
 * redraw the whole list, so late details appear without a new adapter. Clicks and long clicks go
 * to one static listener, along with the row's layout position.
 */
package com.altara.genshang.adapter.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.altara.genshang.R;
import com.altara.genshang.bean.im.Conversation;
import com.altara.genshang.bean.im.GroupInfo;
import com.altara.genshang.bean.im.NomalConversation;
import com.altara.genshang.utils.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {
    private Context mContext;
    private int mType;
    /**
     * Static because the static nested ViewHolder cannot reach adapter instance fields. As a
     * result every adapter instance shares one listener, and the last one set wins.
     */
    private static OnItemClickLitener mOnItemClickLitener;
    private List<Conversation> conversationList;

    /**
     * Keyed by conversation identify. Entries are only added, and a key that arrives again
     * replaces the earlier value.
     */
    HashMap<String, TIMGroupDetailInfo> mGroupDetailInfos = new HashMap<>();
    HashMap<String, TIMUserProfile> mUserProfiles = new HashMap<>();

    public ConversationAdapter(Context context, int type, List<Conversation> conversations) {
        this.mContext = context;
        this.mType = type;
        // A null list becomes empty so that getItemCount and binding never see null.
        if (conversations == null) {
            conversations = new LinkedList<>();
        }
        this.conversationList = conversations;
    }

    public void setmGroupDetailInfos(HashMap<String, TIMGroupDetailInfo> groupDetailInfos) {
        if (groupDetailInfos != null) {
            // putAll merges into the cache rather than replacing it, and only a non-null argument
            // triggers the full redraw.
            this.mGroupDetailInfos.putAll(groupDetailInfos);
            notifyDataSetChanged();
        }

    }

    public void setmUserProfiles(HashMap<String, TIMUserProfile> userProfiles) {
        if (userProfiles != null) {
            this.mUserProfiles.putAll(userProfiles);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pager_msg_item, parent, false);
        return new ViewHolder(view);
    }

    private String tripdata;
    private String tripstage;
    private Conversation conversation;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        conversation = conversationList.get(position);
        // Every item must be a NomalConversation; any other Conversation throws ClassCastException
        // here.
        NomalConversation nomalConversation = (NomalConversation) conversation;

        Map<String, byte[]> custoMap = nomalConversation.custoMap;

        // The group details are used only when the conversation has no custom map at all. A map
        // that exists but lacks the keys is not filled in from them.
        if (custoMap == null && !mGroupDetailInfos.isEmpty()) {
            TIMGroupDetailInfo timGroupDetailInfo = mGroupDetailInfos.get(conversation.getIdentify());
            if (timGroupDetailInfo != null) {
                custoMap = timGroupDetailInfo.getCustom();
            }
        }

        // These fields outlive a single bind, so they are reset here to stop the previous row's
        // trip values from showing on this row.
        tripdata = null;
        tripstage = null;

        if (custoMap != null) {
            try {
                byte[] tripDataBytes = custoMap.get("TripData");
                if (tripDataBytes != null) {
                    // UTF-8 is always available on the platform, so the catch below is not
                    // expected to run.
                    tripdata = new String(tripDataBytes, "UTF-8");
                }

                byte[] tripStageBytes = custoMap.get("TripStage");
                if (tripStageBytes != null) {
                    tripstage = new String(tripStageBytes, "UTF-8");
                }


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (TIMConversationType.Group == nomalConversation.getType()) {
            String avatar = conversation.getAvatar();
            // The cached face URL is used only when the conversation's own avatar is null or
            // empty.
            if (TextUtils.isEmpty(avatar) && !mGroupDetailInfos.isEmpty()) {
                TIMGroupDetailInfo timGroupDetailInfo = mGroupDetailInfos.get(conversation.getIdentify());
                if (timGroupDetailInfo != null) {
                    avatar = timGroupDetailInfo.getFaceUrl();
                }
            }
            Glide.with(mContext).load(avatar).placeholder(R.mipmap.default_group_avatar).into(holder.circleImageView);

            // The mute icon depends only on the receive option held by the GroupInfo singleton for
            // this group.
            if (GroupInfo.getInstance().getGroupReceiveMessageOpt(nomalConversation.getIdentify()) == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
                holder.image_unnotify.setVisibility(View.VISIBLE);
            } else {
                holder.image_unnotify.setVisibility(View.GONE);
            }

            // A trip name, when present, replaces the conversation name as the title.
            holder.text_title.setText(tripdata != null ? tripdata : conversation.getName());

            if (tripstage != null) {
                holder.state_btn.setVisibility(View.VISIBLE);
                // The checks use contains and run in order, so the first digit tested decides. For
                // example, "21" matches "1" first and shows the first stage label.
                if (tripstage.contains("1")) {
                    holder.state_btn.setText("\u51fa\u884c\u4e2d");
                    holder.state_btn.setBackgroundResource(R.drawable.shape_circular30_ff6500);
                } else if (tripstage.contains("2")) {
                    holder.state_btn.setText("\u5373\u5c06\u51fa\u884c");
                    holder.state_btn.setBackgroundResource(R.drawable.shape_circular30_f8a900);
                } else if (tripstage.contains("3")) {
                    holder.state_btn.setText("\u5df2\u51fa\u884c");
                    holder.state_btn.setBackgroundResource(R.drawable.shape_circular30_b2b2b2);
                }
            } else {
                holder.state_btn.setVisibility(View.GONE);
            }

        } else {

            String avatar = conversation.getAvatar();
            String name = conversation.getName();
            // The profile also supplies the nickname, but only when the avatar was empty and a
            // profile is cached. Otherwise the conversation's own name stays, even if it is empty.
            if (TextUtils.isEmpty(avatar) && !mUserProfiles.isEmpty()) {
                TIMUserProfile userProfile = mUserProfiles.get(conversation.getIdentify());
                if (userProfile != null) {
                    avatar = userProfile.getFaceUrl();
                    name = userProfile.getNickName();
                }
            }
            Glide.with(mContext).load(avatar).placeholder(R.mipmap.default_personal_avatar).into(holder.circleImageView);

            holder.state_btn.setVisibility(View.GONE);
            holder.image_unnotify.setVisibility(View.GONE);

            holder.text_title.setText(name);
        }

        holder.text_time.setText(TimeUtil.getTimeStr(conversation.getLastMessageTime()));

        holder.text_subtitle.setText(conversation.getLastMessageSummary());

        long unReadNum = conversation.getUnreadNum();
        // For example, 0 hides the badge, 7 shows "7" on point1, 42 shows "42" on point2, and 150
        // shows "..." on point2.
        if (unReadNum <= 0) {
            holder.unread_num.setVisibility(View.GONE);
        } else {
            holder.unread_num.setVisibility(View.VISIBLE);
            String unReadStr = String.valueOf(unReadNum);
            if (unReadNum < 10) {//个位数
                holder.unread_num.setBackgroundResource(R.drawable.point1);
            } else {//十位数
                holder.unread_num.setBackgroundResource(R.drawable.point2);
                if (unReadNum > 99) {//大于99，显示固定的...
                    unReadStr = "...";
                }
            }
            holder.unread_num.setText(unReadStr);
        }

        // The last row shows the bottom line in place of the inner divider.
        if (position == getItemCount() - 1) {
            holder.line.setVisibility(View.GONE);
            holder.bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.bottom_line.setVisibility(View.GONE);
        }
    }

    private void doNotify() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return conversationList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView unread_num, text_title, text_time, text_subtitle;
        private ImageView image_unnotify;
        private Button state_btn;
        ImageView circleImageView;
        View line, bottom_line;

        public ViewHolder(final View itemView) {
            super(itemView);
            text_title = (TextView) itemView.findViewById(R.id.text_title);
            text_time = (TextView) itemView.findViewById(R.id.text_time);
            text_subtitle = (TextView) itemView.findViewById(R.id.text_subtitle);
            unread_num = (TextView) itemView.findViewById(R.id.recent_unread_num);
            line = itemView.findViewById(R.id.line);
            bottom_line = itemView.findViewById(R.id.line_bottom);
            circleImageView = (ImageView) itemView.findViewById(R.id.circle_view);
            image_unnotify = (ImageView) itemView.findViewById(R.id.image_unnotify);
            state_btn = (Button) itemView.findViewById(R.id.state_btn);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        // getLayoutPosition is read at click time, so it gives the row's current
                        // place in the layout rather than the position it was bound at.
                        mOnItemClickLitener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemLongClick(itemView, getLayoutPosition());
                    }
                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }
            });
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        ConversationAdapter.mOnItemClickLitener = onItemClickLitener;
    }

    // 取消息的第一个元素，生成摘要文本
    private String getMsgContent(TIMMessage msg) {
        String msgContent = new String();
        TIMElem elem = msg.getElement(0);
        if (elem == null) {
            msgContent = "";
        } else if (elem.getType() == TIMElemType.Text) {
            TIMTextElem e = (TIMTextElem) elem;
            msgContent = e.getText();
        } else if (elem.getType() == TIMElemType.Image) {
            msgContent = "[\u56fe\u7247]";
        } else if (elem.getType() == TIMElemType.File) {
            msgContent = "[\u6587\u4ef6]";
        } else if (elem.getType() == TIMElemType.Sound) {
            msgContent = "[\u8bed\u97f3]";
        } else if (elem.getType() == TIMElemType.GroupTips) {
            msgContent = "[\u7fa4\u4e8b\u4ef6\u901a\u77e5]";
        } else if (elem.getType() == TIMElemType.Video) {
            msgContent = "[\u89c6\u9891]";
        } else {
            msgContent = "";
        }
        return msgContent;
    }

    /**
     * Both callbacks receive the row view and its layout position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
