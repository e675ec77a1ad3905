/*
 * Shows one notice and its replies in a RecyclerView. Position 0 is a header with the notice
 * details, position 1 is a header with the reply count, and each later position shows one reply,
 * read from the list at position minus 2. getItemViewType maps each position to a view type,
 * onCreateViewHolder inflates the matching layout, the holder looks up only that layout's views,
 * and onBindViewHolder fills them. The notice header can download and play a voice clip through
 * CloudVoiceBiz. Its voice bubble width follows an arctangent curve between fixed fractions of
 * DisplayUtil.screenMin. The reply list is held by reference and can be appended to or replaced.
 */
package com.altara.genshang.adapter.inform;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landavex.androidtoolbox.DateUtils;
import com.landavex.androidtoolbox.EmptyUtils;
import com.tencent.download.Downloader;
import com.altara.genshang.R;
import com.altara.genshang.activity.inform.InformYesStateActivity;
import com.altara.genshang.activity.inform.TrafficMessageShowActivity;
import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.bean.importantmessage.inform.NoticeReplyEntity;
import com.altara.genshang.business.CloudVoiceBiz;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.utils.DisplayUtil;
import com.altara.genshang.widget.DrawArcView;

import java.math.BigDecimal;
import java.util.List;

public class InformReplyRecyclerAdpter extends RecyclerView.Adapter<InformReplyRecyclerAdpter.RecyclerViewHolder> {
    //内容分为表头和正文
    private static final int IS_HEADER_ONE = 2;  //第一个item，显示通知内容
    private static final int IS_HEADER_TWO = 3;  //第二个item，显示回复条数
    private static final int IS_NORMAL = 1;  //除了头部就是正文内容，即每一条回复
    /**
     * Public, static and not final. Any clip whose rounded length is longer than this many seconds
     * gets the maximum bubble width.
     */
    public static int MAX_AUDIO_TIME_SECOND = 120;
    /**
     * The list the caller passed in, kept by reference. getItemCount reads its size, so it must be
     * non-null whenever the RecyclerView lays out.
     */
    private List<NoticeReplyEntity> noticeReplyEntities;
    private NoticeEntity noticeEntity;
    private Activity mContext;
    /**
     * A value of 1 selects the gathering labels and the optional traffic row, and any other value
     * selects the plain notice labels. The value is also forwarded to InformYesStateActivity.
     */
    private int mType;
    private Downloader mDownloader;
    private String mTeamId = null;
    private final int INFORM = 0;
    private final int COLLECTION = 1;
    private CloudVoiceBiz cloudVoiceBiz;

    /**
     * The appended reply lands at adapter position size + 1, which is getItemCount() - 1. For
     * example, with one reply already shown the list grows to 2, the count to 4, row 3 is inserted
     * and row 2 is redrawn. If the list is null, nothing is added and nothing is notified.
     */
    public void addNoticeReplyEntity(NoticeReplyEntity mNoticeReplyEntity){
        if(null != noticeReplyEntities){
            noticeReplyEntities.add(mNoticeReplyEntity);
            notifyItemInserted(getItemCount() - 1);
            // The reply before it is redrawn too, so it gives up the last reply's long divider.
            notifyItemChanged(getItemCount() - 2);
        }
    }

    /**
     * Swaps in the new list reference and rebinds every row, including both headers.
     */
    public void setNoticeReplyEntities(List<NoticeReplyEntity> list) {
        noticeReplyEntities = list;
        notifyDataSetChanged();
    }


    /**
     * Only stores its arguments and creates the CloudVoiceBiz used for voice playback. No views
     * are touched until the RecyclerView asks for holders.
     */
    public InformReplyRecyclerAdpter(Activity context, NoticeEntity noticeEntity, int type, List<NoticeReplyEntity> noticeReplyEntities, String mTeamId) {
        mContext = context;
        mType = type;
        this.mTeamId = mTeamId;
        this.noticeReplyEntities = noticeReplyEntities;
        this.noticeEntity = noticeEntity;
        cloudVoiceBiz = new CloudVoiceBiz();
    }

    /**
     * 创建viewHolder
     *
     * @param viewGroup ViewGroup
     * @param viewType  int IS_HEADER_ONE | IS_HEADER_TWO | IS_NORMAL
     * @return viewHodler
     */
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any view type other than the three constants, but getItemViewType only
        // ever returns those three.
        RecyclerViewHolder holder = null;

        if (viewType == IS_HEADER_ONE) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.recycler_item_informlist, viewGroup, false);
            holder = new RecyclerViewHolder(view, IS_HEADER_ONE);
        } else if (viewType == IS_HEADER_TWO) {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.layout_item_msg, viewGroup, false);
            holder = new RecyclerViewHolder(view, IS_HEADER_TWO);
        } else if (viewType == IS_NORMAL) {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.layout_item_normal, viewGroup, false);
            holder = new RecyclerViewHolder(view, IS_NORMAL);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Rows 0 and 1 are headers, so each reply row reads its data at index position - 2.
        if (position == 0 || position == 1) {
            //none
        } else {
            //is normal
            if (holder.viewType == IS_NORMAL) {
                holder.normalMsg.setText(EmptyUtils.EmptyString(noticeReplyEntities.get(position - 2).getReply()));
                holder.normalName.setText(EmptyUtils.EmptyString(noticeReplyEntities.get(position - 2).getMemberName()));
                // The create time must be a numeric string, because Long.parseLong here is not
                // wrapped in a try block the way the voice length parse is.
                holder.normalTime.setText(DateUtils.date2String((Long.parseLong(EmptyUtils.EmptyString(noticeReplyEntities.get(position - 2).getCreateTime(), "0"))), "MM月dd日 HH:mm"));
                Glide.with(mContext).load(EmptyUtils.EmptyString(noticeReplyEntities.get(position - 2).getPhotoUrl())).placeholder(R.mipmap.default_personal_avatar).into(holder.normalImg);

                // True only for the final reply. For example, with 3 replies position 4 maps to
                // index 2, which is size - 1. Both divider views are set in each branch, because a
                // recycled holder may still carry the other state.
                if (noticeReplyEntities.size() - 1 == position - 2) {
                    holder.id_line_shot.setVisibility(View.GONE);
                    holder.id_v_line_long.setVisibility(View.VISIBLE);
                } else {
                    holder.id_line_shot.setVisibility(View.VISIBLE);
                    holder.id_v_line_long.setVisibility(View.GONE);
                }

            }

        }

        //is header one
        if (position == 0 && holder.viewType == IS_HEADER_ONE) {

            //语音回放
            holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback starts only on tap. The download happens each time the bubble is
                    // tapped.
                    controlPlaying(holder, position, noticeEntity.getVideoUrl());
                }
            });
            // A null, empty or non-numeric video length leaves this at 0, because Integer.parseInt
            // throws NumberFormatException in each of those cases and it is caught.
            int voiceLenth = 0;
            try {
                voiceLenth = Integer.parseInt(noticeEntity.getVideoLen());
            } catch (NumberFormatException e) {
            }
            // Adding one second before converting to milliseconds gives the width calculation len
            // + 1 seconds. A 0-second clip therefore maps to 1 second, just above the minimum
            // width: with screenMin 1080, that is 202 + 446 × 0.0635, about 230 px.
            setAudioBubbleWidth((voiceLenth + 1) * 1000, holder);
            // The label shows the parsed length without the extra second added for the width.
            holder.voiceText.setText(voiceLenth + "”");
            // Resets the icon to a static frame, because controlPlaying swaps in an animation
            // drawable that a rebound holder could still be showing.
            holder.voiceImg.setBackgroundResource(R.mipmap.audio_animation_list_left_3);

            //show inform location and inform traffic
            if (mType == 1) {//集合
                holder.itemTimeText.setText("集合时间:");
                holder.itemLocationTitle.setText("集合位置:");
                // The traffic row and its divider appear only when the traffic text is non-null
                // and non-empty.
                if (noticeEntity.getTraffic() != null && !noticeEntity.getTraffic().equals("")) {
                    holder.trafficRl.setVisibility(View.VISIBLE);
                    holder.id_view_line_trffic.setVisibility(View.VISIBLE);
                    holder.traffic.setText(EmptyUtils.EmptyString(noticeEntity.getTraffic()));
                } else {
                    holder.trafficRl.setVisibility(View.GONE);
                    holder.id_view_line_trffic.setVisibility(View.GONE);
                }
            } else {//群告知
                holder.trafficRl.setVisibility(View.GONE);
                holder.itemLocationTitle.setText("位置:");
                holder.itemTimeText.setText("时间:");
                holder.id_view_line_trffic.setVisibility(View.GONE);

            }

            // The listener is attached even when the row is hidden. It opens the traffic screen
            // with the same traffic string.
            holder.trafficRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrafficMessageShowActivity.actionStart(mContext, 1, noticeEntity.getTraffic());
                }
            });
            //show center voice or text
            if (TextUtils.isEmpty(noticeEntity.getContent())) {
                holder.decText.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.VISIBLE);
            } else {
                holder.decText.setVisibility(View.VISIBLE);
                holder.voiceLayout.setVisibility(View.GONE);
            }
            Glide.with(mContext).load(EmptyUtils.EmptyString(noticeEntity.getSenderPhotoUrl())).placeholder(R.mipmap.default_personal_avatar).into(holder.imageView);
            holder.creatFrom.setText("来自 '" + EmptyUtils.EmptyString(noticeEntity.getTeamName()) + "'");
            holder.name.setText(EmptyUtils.EmptyString(noticeEntity.getSenderName()));
            holder.creatTime.setText(DateUtils.date2String((Long.parseLong(EmptyUtils.EmptyString(noticeEntity.getCreateTime(), "0"))), "MM月dd日 HH:mm"));
            holder.decText.setText(EmptyUtils.EmptyString(noticeEntity.getContent()));
            // An empty notice time hides both the time row and its divider. Otherwise the time
            // string must parse as a long.
            if (TextUtils.isEmpty(noticeEntity.getTime())) {
                holder.id_rl_informTime.setVisibility(View.GONE);
                holder.id_view_line.setVisibility(View.GONE);
            } else {
                holder.id_rl_informTime.setVisibility(View.VISIBLE);
                holder.id_view_line.setVisibility(View.VISIBLE);
                holder.informTime.setText(DateUtils.date2String((Long.parseLong(EmptyUtils.EmptyString(noticeEntity.getTime(), "0"))), "MM月dd日 HH:mm"));
            }
            holder.timeZone.setText(EmptyUtils.EmptyString(noticeEntity.getTimezone()));
            //show inform location
            if (TextUtils.isEmpty(noticeEntity.getLocation())) {
                holder.locationLayout.setVisibility(View.GONE);
                holder.id_view_line_location.setVisibility(View.GONE);
            } else {
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.id_view_line_location.setVisibility(View.VISIBLE);
                holder.location.setText(noticeEntity.getLocation());
            }
            // These three visibilities are fixed for this screen regardless of the notice data.
            holder.id_view_line_reply.setVisibility(View.VISIBLE);
            holder.returnLayout.setVisibility(View.GONE);
            holder.stateLine.setVisibility(View.GONE);
            // When the counts are equal the text reads as all confirmed. For example, 3 of 5 reads
            // "3/5已确认".
            holder.yesState.setText((noticeEntity.getSureCount() == noticeEntity.getTotalCount()) ? "全部已确认" : (noticeEntity.getSureCount() + "/" + noticeEntity.getTotalCount() + "已确认"));
            holder.yesStateImg.setmSweepAngle(noticeEntity.getSureCount(), noticeEntity.getTotalCount());
            holder.yesStatelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InformYesStateActivity.actionStart(mContext, mType, noticeEntity.getId());
                }
            });
        }

        // Uses the entity's reply count rather than the list size, so addNoticeReplyEntity does
        // not change this number on its own.
        if (position == 1 && holder.viewType == IS_HEADER_TWO) {
            holder.msgNum.setText(noticeEntity.getReplyCount() + "条回复");
        }


    }

    private void controlPlaying(final RecyclerViewHolder holder, int position, String audioUrl) {
        // Switches to the animated drawable before the download starts. playVoice receives the
        // same ImageView to drive it.
        holder.voiceImg.setBackgroundResource(R.drawable.audio_animation_white_list_left);
        cloudVoiceBiz.callNetCloudDownloadVoice(mContext, audioUrl, new OnNetLinListener() {
            @Override
            public void netSuccess(Object object) {
                // The success callback's object is cast to String and used as the downloaded
                // file's local path.
                String localPath = (String) object;
                cloudVoiceBiz.playVoice(mContext, localPath, holder.voiceImg);
                Log.d("", "");
            }

            @Override
            public void netFailed() {
                Log.d("", "");
                // The failure toast is posted to the UI thread so it can be shown from whatever
                // thread the callback runs on.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "播放失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * The voice icon's layout params are cast to FrameLayout.LayoutParams, which holds because
     * voiceLayout is a FrameLayout. The padding values are dp and are converted to pixels before
     * use.
     */
    private void setAudioBubbleWidth(long milliseconds, RecyclerViewHolder holder) {
        final long seconds = getSecondsByMilliseconds(milliseconds);
        ((FrameLayout.LayoutParams) (holder.voiceImg.getLayoutParams())).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        holder.voiceLayout.setBackgroundResource(R.drawable.btn_voice_msg_bluce);
        holder.voiceLayout.setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(8), DisplayUtil.dip2px(10), DisplayUtil.dip2px(8));

        final int currentBubbleWidth = calculateBubbleWidth(seconds, MAX_AUDIO_TIME_SECOND);
        ViewGroup.LayoutParams layoutParams = holder.voiceLayout.getLayoutParams();
        layoutParams.width = currentBubbleWidth;
        holder.voiceLayout.setLayoutParams(layoutParams);
    }

    /**
     * Rounds half up to whole seconds using float division. For example, 1500 ms becomes 1.5 and
     * rounds to 2, while 1499 ms becomes 1.499 and rounds to 1.
     */
    public static long getSecondsByMilliseconds(long milliseconds) {
        long seconds = (new BigDecimal(milliseconds / 1000F)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        return seconds;
    }

    /**
     * @param currentSeconds  当前的数值
     * @param MAX_TIME        最大时长
     * @return 当前音频条目的宽度
     */
    private int calculateBubbleWidth(final long currentSeconds, final int MAX_TIME) {
        final int maxAudioBubbleWidth = getAudioMaxEdge();
        final int minAudioBubbleWidth = getAudioMinEdge();
        int currentBubbleWidth = 0;

        if (currentSeconds <= 0) {
            currentBubbleWidth = minAudioBubbleWidth;
        } else if (0 < currentSeconds && currentSeconds <= MAX_TIME) {
            // 按反正切曲线在最小宽度和最大宽度之间平滑增长
            currentBubbleWidth = (int) (minAudioBubbleWidth + (maxAudioBubbleWidth
                    - minAudioBubbleWidth) * (2F / Math.PI) * Math.atan(currentSeconds / 10.0));
        } else if (currentSeconds > MAX_TIME) {
            currentBubbleWidth = maxAudioBubbleWidth;

        }
        if (currentBubbleWidth < minAudioBubbleWidth) {
            currentBubbleWidth = minAudioBubbleWidth;
        } else if (currentBubbleWidth > maxAudioBubbleWidth) {
            currentBubbleWidth = maxAudioBubbleWidth;
        }
        return currentBubbleWidth;
    }

    /**
     * Sixty percent of DisplayUtil.screenMin. With screenMin 1080 this is 648 px, so screenMin
     * must be set before any bubble is measured.
     */
    public static int getAudioMaxEdge() {
        return (int) (DisplayUtil.screenMin * 0.6);
    }

    /**
     * 0.1875 of screenMin, truncated. With screenMin 1080 this is 202 px.
     */
    public static int getAudioMinEdge() {
        return (int) (DisplayUtil.screenMin * 0.1875);
    }

    /**
     * Only starts the animation when the icon's background is an AnimationDrawable. Any other
     * background is left alone.
     */
    private void play(RecyclerViewHolder holder) {
        if (holder.voiceImg.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) holder.voiceImg.getBackground();
            animation.start();
        }
    }

    /**
     * Stops the animation and shows frame index 2 of the animation list.
     */
    private void stop(RecyclerViewHolder holder) {
        if (holder.voiceImg.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) holder.voiceImg.getBackground();
            animation.stop();
            animation.selectDrawable(2);
        }
    }

    @Override
    public int getItemCount() {
        // One fixed row for the notice and one for the reply count, so an empty reply list still
        // shows 2 rows.
        return noticeReplyEntities.size() + 2;//一个表头显示通知内容，一个表头显示回复条数
    }

    /**
     * @param position position
     * @return viewType 第一个为IS_HEADER_ONE，第二个为IS_HEADER_TWO，其余为IS_NORMAL
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? IS_HEADER_ONE : position == 1 ? IS_HEADER_TWO : IS_NORMAL;
    }

    /**
     * Declares view fields for all three layouts, but the constructor assigns only those belonging
     * to its viewType and leaves the rest null. For that reason onBindViewHolder checks viewType
     * before touching any of them.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public int viewType;


        //header two
        private TextView msgNum;

        //normalItem
        private ImageView normalImg;
        private TextView normalName;
        private TextView normalTime;
        private TextView normalMsg;
        private View id_line_shot;
        private View id_v_line_long;

        public RecyclerViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;

            //item_header_one
            if (viewType == IS_HEADER_ONE) {
                id_view_line = itemView.findViewById(R.id.id_view_line);
                id_view_line_location = itemView.findViewById(R.id.id_view_line_location);
                id_view_line_trffic = itemView.findViewById(R.id.id_view_line_trffic);
                id_view_line_reply = itemView.findViewById(R.id.id_view_line_reply);

                locationLayout = (RelativeLayout) itemView.findViewById(R.id.inform_location_layout);
                id_rl_informTime =  itemView.findViewById(R.id.id_rl_informTime);
                imageView = (ImageView) itemView.findViewById(R.id.informitem_image);
                name = (TextView) itemView.findViewById(R.id.informitem_name);
                creatFrom = (TextView) itemView.findViewById(R.id.inform_create_from);
                creatTime = (TextView) itemView.findViewById(R.id.inform_create_timeText);
                decText = (TextView) itemView.findViewById(R.id.informitem_dec_text);
                itemTimeText = (TextView) itemView.findViewById(R.id.itemTimeText);
                informTime = (TextView) itemView.findViewById(R.id.informitem_time);
                timeZone = (TextView) itemView.findViewById(R.id.informitem_timezone);
                itemLocationTitle = (TextView) itemView.findViewById(R.id.itemLocationTitle);
                location = (TextView) itemView.findViewById(R.id.informitem_location);
                yesStateImg = (DrawArcView) itemView.findViewById(R.id.informitem_yesaction_state_img);
                yesState = (TextView) itemView.findViewById(R.id.informitem_yesaction_state);
                trafficRl = (RelativeLayout) itemView.findViewById(R.id.inform_trafficInfor);
                traffic = (TextView) itemView.findViewById(R.id.informitem_inform_trafficInfor);
                voiceLayout = (FrameLayout) itemView.findViewById(R.id.inform_center_voice_layout);
                voiceImg = (ImageView) itemView.findViewById(R.id.inform_center_voice_img);
                voiceText = (TextView) itemView.findViewById(R.id.inform_center_voice_text);
                returnLayout = (LinearLayout) itemView.findViewById(R.id.return_layout);
                stateLine = (LinearLayout) itemView.findViewById(R.id.state_line_layout);
                yesStatelayout = (LinearLayout) itemView.findViewById(R.id.yesaction_layout);
            }

            //item_header_two
            if (viewType == IS_HEADER_TWO) {
                msgNum = (TextView) itemView.findViewById(R.id.item_msg_num);

            }
            //item_normal
            if (viewType == IS_NORMAL) {
                normalImg = (ImageView) itemView.findViewById(R.id.item_normal_img);
                normalName = (TextView) itemView.findViewById(R.id.item_normal_name);
                normalTime = (TextView) itemView.findViewById(R.id.item_normal_time);
                normalMsg = (TextView) itemView.findViewById(R.id.item_normal_msg);
                id_line_shot =  itemView.findViewById(R.id.id_line_shot);
                id_v_line_long =  itemView.findViewById(R.id.id_v_line_long);
            }

        }

        /**
         * Notice header views, assigned only when viewType is IS_HEADER_ONE.
         */
        private View id_view_line;
        private View id_view_line_location;
        private View id_view_line_trffic;
        private View id_view_line_reply;
        private RelativeLayout locationLayout;
        private View id_rl_informTime;
        private ImageView imageView;
        private TextView name;
        private TextView creatFrom;
        private TextView creatTime;
        private TextView decText;
        private TextView itemTimeText;
        private TextView informTime;
        private TextView timeZone;
        private TextView itemLocationTitle;
        private TextView location;
        private DrawArcView yesStateImg;
        private TextView yesState;
        private RelativeLayout trafficRl;
        private TextView traffic;
        private FrameLayout voiceLayout;
        private ImageView voiceImg;
        private TextView voiceText;
        private LinearLayout returnLayout;
        private LinearLayout stateLine;
        private LinearLayout yesStatelayout;
    }
}
