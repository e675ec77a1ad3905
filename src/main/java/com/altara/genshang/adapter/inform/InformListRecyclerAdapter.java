/*
 * Binds a list of NoticeEntity records into notice cards in a RecyclerView and routes taps on a
 * card to other activities. onBindViewHolder fills each card, and mType picks its labels: the
 * value equal to COLLECTION gets assembly-time and assembly-place titles plus an optional traffic
 * row, while any other value uses plain time and place titles. A card shows either its text
 * content or, when the content is empty, a voice bubble whose width follows the voice length along
 * an arctangent curve between 18.75% and 60% of DisplayUtil.screenMin. Tapping the bubble
 * downloads the voice through CloudVoiceBiz and then plays it. Whole-card clicks and long clicks
 * go to an optional OnItemClickLitener.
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
import com.altara.genshang.activity.inform.InformReplyActivity;
import com.altara.genshang.activity.inform.InformYesStateActivity;
import com.altara.genshang.activity.inform.LookLocationActivity;
import com.altara.genshang.activity.inform.TrafficMessageShowActivity;
import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.business.CloudVoiceBiz;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.utils.DisplayUtil;
import com.altara.genshang.widget.DrawArcView;

import java.math.BigDecimal;
import java.util.List;

public class InformListRecyclerAdapter extends RecyclerView.Adapter<InformListRecyclerAdapter.ViewHolder> {

    /**
     * Upper bound in seconds for the arctangent part of calculateBubbleWidth; a longer voice gets
     * the maximum width. It is public, static and not final, so code outside can change it for
     * every adapter.
     */
    public static int MAX_AUDIO_TIME_SECOND = 120;
    /**
     * Used to start the detail activities, load avatars with Glide and post the failure toast back
     * to the UI thread.
     */
    public Activity mContext;
    private List<NoticeEntity> noticeEntities;
    private final int INFORM = 0;
    private final int COLLECTION = 1;
    /**
     * Compared only against COLLECTION; every other value takes the plain notice layout.
     */
    private int mType;
    private CloudVoiceBiz cloudVoiceBiz;
    /**
     * Position of the item whose voice was last tapped; it stays -1 until the first tap.
     */
    private int playingItem = -1;
    private Downloader mDownloader;
    /**
     * Overwritten on every bind, so it holds the team id of the item bound most recently.
     */
    private String mTeamId;

    /**
     * The list reference is stored as given, so later changes the caller makes to that list are
     * seen here.
     */
    public InformListRecyclerAdapter(Activity context, int type, List<NoticeEntity> noticeEntities, String teamId) {
        mContext = context;
        mType = type;
        mTeamId = teamId;
        this.noticeEntities = noticeEntities;
        cloudVoiceBiz = new CloudVoiceBiz();
    }

    @Override
    public InformListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the item view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_informlist, parent, false);
        ViewHolder myViewHolder = new ViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Replaces the adapter-wide team id with this item's team id each time a row is bound.
        mTeamId = noticeEntities.get(position).getTeamId();
        NoticeEntity noticeEntity = noticeEntities.get(position);
        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listeners capture the position and entity from this bind, not the
                // holder's current position.
                controlPlaying(holder, position, noticeEntity.getVideoUrl());
            }
        });
        holder.yesStatelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the entity from the current list at click time, using the position
                // captured at bind.
                InformYesStateActivity.actionStart(mContext, mType, noticeEntities.get(position).getId());
            }
        });
        holder.id_ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformReplyActivity.actionStart(mContext, noticeEntity, mType, noticeEntity.getTeamId());
            }
        });
        // Stays 0 when the voice length is null or not an integer, because Integer.parseInt throws
        // NumberFormatException for both and it is caught here.
        int time = 0;
        try {
            time = Integer.parseInt(noticeEntity.getVideoLen());
        } catch (NumberFormatException e) {
        }
        // Adding one second means a zero or unreadable length still gives 1000 ms, i.e. 1 s, so
        // the bubble goes through the curve branch rather than the seconds <= 0 branch.
        setAudioBubbleWidth((time + 1) * 1000, holder);
        holder.voiceText.setText(time + "”");
        holder.voiceImg.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
        if (mType == COLLECTION) {
            holder.itemTimeText.setText("集合时间:");
            holder.itemLocationTitle.setText("集合位置:");
            holder.weatherRl.setVisibility(View.GONE);
            holder.routeRl.setVisibility(View.GONE);
            // A null or empty traffic string hides both the traffic row and its divider line.
            if (noticeEntity.getTraffic() == null || noticeEntity.getTraffic().equals("")) {
                holder.trafficRl.setVisibility(View.GONE);
                holder.id_view_line_trffic.setVisibility(View.GONE);
            } else {
                holder.trafficRl.setVisibility(View.VISIBLE);
                holder.id_view_line_trffic.setVisibility(View.VISIBLE);
                holder.traffic.setText(EmptyUtils.EmptyString(noticeEntity.getTraffic()));
            }
        } else {
            // Outside collection mode the traffic row is always hidden, and weather and route
            // visibility is left unchanged.
            holder.itemTimeText.setText("时间:");
            holder.itemLocationTitle.setText("位置:");
            holder.trafficRl.setVisibility(View.GONE);
            holder.id_view_line_trffic.setVisibility(View.GONE);
        }
        // Exactly one of text or voice is shown: an empty content string shows the voice bubble,
        // any other content shows the text.
        if (TextUtils.isEmpty(noticeEntity.getContent())) {
            holder.decText.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.VISIBLE);
        } else {
            holder.decText.setVisibility(View.VISIBLE);
            holder.voiceLayout.setVisibility(View.GONE);
        }
        holder.id_view_line_reply.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(EmptyUtils.EmptyString(noticeEntity.getSenderPhotoUrl()))
                .placeholder(R.mipmap.default_personal_avatar).into(holder.imageView);
        holder.creatFrom.setText("来自 “" + EmptyUtils.EmptyString(noticeEntity.getTeamName()) + "”");
        holder.name.setText(EmptyUtils.EmptyString(noticeEntity.getSenderName()));
        // The creation time must parse as a long after EmptyString with the "0" fallback; a
        // non-numeric value makes Long.parseLong throw, and nothing catches it here.
        holder.creatTime.setText(DateUtils.date2String(Long.parseLong(EmptyUtils.EmptyString(noticeEntity.getCreateTime(), "0")),
                "MM月dd日 HH:mm"));
        holder.decText.setText(EmptyUtils.EmptyString(noticeEntity.getContent()));
        // The time row and its divider appear only when the entity has a non-empty time.
        if (TextUtils.isEmpty(noticeEntity.getTime())) {
            holder.id_view_line.setVisibility(View.GONE);
            holder.id_rl_informTime.setVisibility(View.GONE);
        } else {
            holder.id_view_line.setVisibility(View.VISIBLE);
            holder.id_rl_informTime.setVisibility(View.VISIBLE);
            holder.informTime.setText(DateUtils.date2String(Long.parseLong(EmptyUtils.EmptyString(noticeEntity.getTime(), "0"))
                    , "MM月dd日 HH:mm"));
        }
        if (TextUtils.isEmpty(noticeEntity.getLocation())) {
            holder.locationLayout.setVisibility(View.GONE);
            holder.id_view_line_location.setVisibility(View.GONE);
        } else {
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.id_view_line_location.setVisibility(View.VISIBLE);
            holder.location.setText(noticeEntity.getLocation());
        }
        // The listener is set even when the location row is hidden, since a hidden row cannot be
        // tapped.
        holder.locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LookLocationActivity.actionStart(mContext, noticeEntity.getId(), mType);
            }
        });
        if (TextUtils.isEmpty(noticeEntity.getTimezone())) {
            holder.timeZone.setVisibility(View.GONE);
        } else {
            holder.timeZone.setVisibility(View.VISIBLE);
            holder.timeZone.setText(noticeEntity.getTimezone());
        }
        // A reply count of zero shows the no-reply text; otherwise it shows the count followed by
        // the replies suffix.
        holder.returnNum.setText(noticeEntity.getReplyCount() == 0 ? "暂无回复" : noticeEntity.getReplyCount() + "条回复");
        // Equal counts show the all-confirmed text, and that includes 0 of 0; for example, 3
        // confirmed of 10 shows "3/10" with the confirmed suffix.
        holder.yesState.setText(noticeEntity.getSureCount() == noticeEntity.getTotalCount() ? "全部已确认" :
                noticeEntity.getSureCount() + "/" + noticeEntity.getTotalCount() + "已确认");
        // Passes both raw counts to the arc view, which draws the confirmed share.
        holder.yesStateImg.setmSweepAngle(noticeEntity.getSureCount(), noticeEntity.getTotalCount());
        holder.trafficRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrafficMessageShowActivity.actionStart(mContext, 1, noticeEntity.getTraffic());
            }
        });

    }


    /**
     * Records the tapped position and swaps the icon to the animated voice drawable. It then
     * downloads asynchronously and plays on success, or shows a failure toast.
     */
    private void controlPlaying(final ViewHolder holder, int position, String voiceUrl) {
        playingItem = position;
        holder.voiceImg.setBackgroundResource(R.drawable.audio_animation_white_list_left);
        cloudVoiceBiz.callNetCloudDownloadVoice(mContext, voiceUrl, new OnNetLinListener() {
            @Override
            public void netSuccess(Object object) {
                // The success result must be a String voice name; any other type makes this cast
                // throw ClassCastException.
                String voiceName = (String) object;
                cloudVoiceBiz.playVoice(mContext, voiceName, holder.voiceImg);
                Log.d("", "");
            }

            @Override
            public void netFailed() {
                Log.d("", "");
                // The failure toast is posted with runOnUiThread, so it is shown on the UI thread
                // even when the callback arrives on another thread.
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
     * 设置语音气泡宽度
     *
     * @param milliseconds 录音时长，单位为毫秒
     */
    private void setAudioBubbleWidth(long milliseconds, ViewHolder holder) {
        // Converts back to whole seconds; because the caller always passes whole seconds, 6000 ms
        // gives 6.
        long seconds = getSecondsByMilliseconds(milliseconds);
        // The cast requires the voice icon to sit inside a FrameLayout, which voiceLayout is.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.voiceImg
                .getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        holder.voiceLayout
                .setBackgroundResource(R.drawable.btn_voice_msg_bluce);
        // Padding is 15 dp on the left, 10 dp on the right and 8 dp at top and bottom, converted
        // to pixels by DisplayUtil.dip2px.
        holder.voiceLayout.setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(8), DisplayUtil.dip2px(10),
                DisplayUtil.dip2px(8));
        int currentBubbleWidth = calculateBubbleWidth(seconds, MAX_AUDIO_TIME_SECOND);
        ViewGroup.LayoutParams linearLayoutParams = holder.voiceLayout.getLayoutParams();
        linearLayoutParams.width = currentBubbleWidth;
        holder.voiceLayout.setLayoutParams(linearLayoutParams);
    }

    /**
     * 将毫秒转换为秒，四舍五入
     */
    public static long getSecondsByMilliseconds(long milliseconds) {
        // Divides as a float and rounds half up to whole seconds, so 1500 ms gives 2 and 1499 ms
        // gives 1.
        return new BigDecimal(milliseconds / 1000.0F).setScale(0,
                BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 计算指定播放时长的气泡宽度
     *
     * @param seconds
     *            播放时长，单位为秒
     * @param MAX_TIME
     *            最大播放时长，单位为秒
     */
    private int calculateBubbleWidth(long seconds, int MAX_TIME) {
        // Three ranges apply: seconds <= 0 gives the minimum, 1 to MAX_TIME follows the curve, and
        // above MAX_TIME gives the maximum; the result is then clamped into [min, max].
        int currentBubbleWidth;
        int maxAudioBubbleWidth = getAudioMaxEdge();
        int minAudioBubbleWidth = getAudioMinEdge();
        if (seconds <= 0) {
            // Reached only when a non-positive value is passed in; the caller in this adapter
            // always passes at least 1.
            currentBubbleWidth = minAudioBubbleWidth;
        } else if (seconds > 0 && seconds <= MAX_TIME) {
            // 宽度按反正切曲线在最小与最大宽度之间增长
            currentBubbleWidth = (int) (minAudioBubbleWidth + (maxAudioBubbleWidth - minAudioBubbleWidth)
                    * (2F / Math.PI) * Math.atan(seconds / 10.0d));
        } else {
            currentBubbleWidth = maxAudioBubbleWidth;
        }
        // These clamps keep the result inside [min, max] whichever branch set it.
        if (currentBubbleWidth < minAudioBubbleWidth) {
            currentBubbleWidth = minAudioBubbleWidth;
        }
        if (currentBubbleWidth > maxAudioBubbleWidth) {
            currentBubbleWidth = maxAudioBubbleWidth;
        }
        return currentBubbleWidth;
    }

    public static int getAudioMaxEdge() {
        // 60% of screenMin, truncated to int; for example, 1080 gives 648.
        int max = (int) (0.6 * DisplayUtil.screenMin);
        return max;
    }

    public static int getAudioMinEdge() {
        // 18.75% of screenMin, truncated to int; for example, 1080 gives 202.
        return (int) (0.1875 * DisplayUtil.screenMin);
    }

    private void play(ViewHolder holder) {
        // Acts only when the icon's background is an AnimationDrawable; a static image is left as
        // it is.
        if ((holder.voiceImg.getBackground() instanceof AnimationDrawable)) {
            AnimationDrawable animation = (AnimationDrawable) holder.voiceImg
                    .getBackground();
            animation.start();
        }
    }

    private void stop(ViewHolder holder) {
        if ((holder.voiceImg.getBackground() instanceof AnimationDrawable)) {
            AnimationDrawable animation = (AnimationDrawable) holder.voiceImg
                    .getBackground();
            animation.stop();
            // After stopping, shows frame index 2 so the icon rests on a fixed frame rather than
            // wherever the animation stopped.
            animation.selectDrawable(2);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return noticeEntities != null ? noticeEntities.size() : 0;
    }

    /**
     * Only swaps the reference and sends no change notification, so the caller has to notify the
     * adapter afterwards.
     */
    public void setNoticeEntities(List<NoticeEntity> noticeEntities) {
        this.noticeEntities = noticeEntities;
    }

    public NoticeEntity getNoticeEntity(int position) {
        // Throws if the list is null or the position is out of range.
        return noticeEntities.get(position);
    }

    /**
     * Not static, so its click listeners can read the adapter's mOnItemClickLitener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View id_view_line;
        private View id_view_line_location;
        private View id_view_line_trffic;
        private View id_view_line_reply;
        private ImageView imageView;
        private TextView name;
        private TextView creatFrom;
        private TextView creatTime;
        private TextView itemTimeText;
        private TextView decText;
        private RelativeLayout id_rl_informTime;
        private TextView informTime;
        private TextView timeZone;
        private TextView weather;
        private TextView route;
        private TextView traffic;
        private RelativeLayout routeRl;
        private RelativeLayout locationLayout;
        private TextView location;
        private TextView itemLocationTitle;
        private RelativeLayout weatherRl;
        private RelativeLayout trafficRl;
        private ImageView returnNumImg;
        private TextView yesAction;
        private TextView returnNum;
        private TextView yesState;
        private DrawArcView yesStateImg;
        private FrameLayout voiceLayout;
        private TextView voiceText;
        private ImageView voiceImg;
        private LinearLayout id_ll_root;
        private LinearLayout yesStatelayout;
        private LinearLayout returnLayout;

        /**
         * Looks up every child view once per holder so that binding does not search the view tree
         * again.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            id_view_line = itemView.findViewById(R.id.id_view_line);
            id_view_line_location = itemView.findViewById(R.id.id_view_line_location);
            id_view_line_trffic = itemView.findViewById(R.id.id_view_line_trffic);
            id_view_line_reply = itemView.findViewById(R.id.id_view_line_reply);
            id_ll_root = (LinearLayout) itemView.findViewById(R.id.id_ll_root);
            id_rl_informTime = (RelativeLayout) itemView.findViewById(R.id.id_rl_informTime);
            imageView = (ImageView) itemView.findViewById(R.id.informitem_image);
            name = (TextView) itemView.findViewById(R.id.informitem_name);
            creatFrom = (TextView) itemView.findViewById(R.id.inform_create_from);
            creatTime = (TextView) itemView.findViewById(R.id.inform_create_timeText);
            decText = (TextView) itemView.findViewById(R.id.informitem_dec_text);
            itemTimeText = (TextView) itemView.findViewById(R.id.itemTimeText);
            informTime = (TextView) itemView.findViewById(R.id.informitem_time);
            timeZone = (TextView) itemView.findViewById(R.id.informitem_timezone);
            routeRl = (RelativeLayout) itemView.findViewById(R.id.inform_location_route);
            locationLayout = (RelativeLayout) itemView.findViewById(R.id.inform_location_layout);
            itemLocationTitle = (TextView) itemView.findViewById(R.id.itemLocationTitle);
            location = (TextView) itemView.findViewById(R.id.informitem_location);
            route = (TextView) itemView.findViewById(R.id.informitem_route);
            weatherRl = (RelativeLayout) itemView.findViewById(R.id.inform_location_weather);
            weather = (TextView) itemView.findViewById(R.id.informitem_weather);
            returnNumImg = (ImageView) itemView.findViewById(R.id.informitem_return_num_img);
            yesStateImg = (DrawArcView) itemView.findViewById(R.id.informitem_yesaction_state_img);
            returnNum = (TextView) itemView.findViewById(R.id.informitem_return_num);
            yesState = (TextView) itemView.findViewById(R.id.informitem_yesaction_state);
            yesAction = (TextView) itemView.findViewById(R.id.informitem_yes_action);
            trafficRl = (RelativeLayout) itemView.findViewById(R.id.inform_trafficInfor);
            traffic = (TextView) itemView.findViewById(R.id.informitem_inform_trafficInfor);
            voiceLayout = (FrameLayout) itemView.findViewById(R.id.inform_center_voice_layout);
            voiceImg = (ImageView) itemView.findViewById(R.id.inform_center_voice_img);
            voiceText = (TextView) itemView.findViewById(R.id.inform_center_voice_text);
            returnLayout = (LinearLayout) itemView.findViewById(R.id.return_layout);
            yesStatelayout = (LinearLayout) itemView.findViewById(R.id.yesaction_layout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports getLayoutPosition at click time, unlike the bind-time position the
                    // other listeners capture; nothing happens when no listener is set.
                    if (mOnItemClickLitener != null) {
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
                    // Returning false leaves the long press unconsumed, so Android may still
                    // deliver a normal click when the press ends.
                    return false;
                }
            });
        }
    }

    /**
     * Optional; while it is null, item clicks and long clicks are ignored.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Receives the tapped item view and its layout position for both taps and long presses.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
