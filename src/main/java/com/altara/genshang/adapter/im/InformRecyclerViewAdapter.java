/*
 * Fills a fixed three-row list from one InformationResponse: row 0 shows the notice, row 1 the
 * gather entity, and row 2 the announcement. Each row shows either its entity's sender, date,
 * content and an unread-count badge, or a placeholder string when the entity is null or has an
 * empty id. The notice and gather rows can show a voice bubble whose width grows with the
 * recording length along an arctangent curve between two fractions of DisplayUtil.screenMin.
 * Tapping the bubble asks CloudVoiceBiz to download the recording and then play it. The
 * constructor and setInfromList cache the three entities in fields, which binding reads, while the
 * unread counts are read from the response itself.
 */
package com.altara.genshang.adapter.im;

import android.app.Activity;
import android.content.Context;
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

import com.landavex.androidtoolbox.DateFormat;
import com.tencent.download.Downloader;
import com.altara.genshang.R;
import com.altara.genshang.bean.importantmessage.InformationResponse;
import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.bean.importantmessage.notic.AnnouncementEntity;
import com.altara.genshang.business.CloudVoiceBiz;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.utils.DisplayUtil;

import java.math.BigDecimal;

/**
 * 说明：重要消息的界面
 */
public class InformRecyclerViewAdapter extends RecyclerView.Adapter<InformRecyclerViewAdapter.ViewHolder> {

    private int mType;
    private Activity mContext;

    /**
     * Each adapter keeps its own listener, which its rows' holders read.
     */
    private OnItemClickLitener mOnItemClickLitener;

    InformationResponse infromList;

    private CloudVoiceBiz cloudVoiceBiz;

    /**
     * This is the length in seconds at which the bubble reaches its widest; any longer recording
     * gets the maximum width.
     */
    public static int MAX_AUDIO_TIME_SECOND = 120;//录音控制的最大时间

    private Downloader mDownloader;

    /**
     * These fields are copied from the response's getters in the constructor and in setInfromList;
     * onBindViewHolder reads only these copies for the entity content.
     */
    private NoticeEntity notice;
    private NoticeEntity gather;
    private AnnouncementEntity announcement;

    public InformRecyclerViewAdapter(Activity context, int type, InformationResponse infromList) {
        this.mContext = context;
        this.mType = type;
        // A null response is replaced by an empty InformationResponse so the count getters used
        // while binding have an object to call; the entity fields stay null, which selects the
        // placeholder branches.
        this.infromList = infromList!=null?infromList:new InformationResponse();

        if(infromList!=null){
            this.announcement = infromList.getAnnouncement();
            this.gather = infromList.getGather();
            this.notice = infromList.getNotice();

        }
        this.cloudVoiceBiz = new CloudVoiceBiz();
    }

    public void setInfromList(InformationResponse infromList){
        this.infromList = infromList!=null?infromList:new InformationResponse();

        // When null is passed, the earlier announcement, gather and notice values are cleared, so
        // the rows show their empty placeholders.
        if(infromList!=null){
            this.announcement = infromList.getAnnouncement();
            this.gather = infromList.getGather();
            this.notice = infromList.getNotice();

        }else {
            this.announcement = null;
            this.gather = null;
            this.notice = null;
        }

        // The row count never changes, so notifyDataSetChanged simply rebinds all three rows with
        // the new fields.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pager_inform_item, parent, false);
        return new ViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The listener is reset on every bind so it captures this holder and position. Position 0
        // plays the notice URL and any other position plays gather's URL; row 2 hides voiceLayout,
        // so only rows 0 and 1 reach it.
        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlPlaying(holder, position,position==0?notice.getVideoUrl():gather.getVideoUrl());

            }
        });
        // The speaker icon is reset to a static frame so that a recycled holder does not keep the
        // animated drawable set by controlPlaying.
        holder.voiceImg.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
        // Only the announcement row shows topTitle, so a recycled holder hides it first.
        holder.topTitle.setVisibility(View.GONE);
        switch (position) {
            case 0:
                holder.typeTitle.setText("通知");
                holder.imageView.setImageResource(R.mipmap.img_inform);
                if(notice!=null && !TextUtils.isEmpty(notice.getId())){
                    holder.unZeroLayout.setVisibility(View.VISIBLE);
                    holder.zereView.setVisibility(View.GONE);
                    // getVideoLen is parsed as a whole number of seconds and multiplied by 1000;
                    // setAudioBubbleWidth rounds it back, so "12" becomes 12000 ms and then 12 s.
                    if (TextUtils.isEmpty(notice.getVideoLen())){
                        holder.voiceLayout.setVisibility(View.GONE);
                    } else{
                        holder.voiceLayout.setVisibility(View.VISIBLE);
                        setAudioBubbleWidth(Long.valueOf(notice.getVideoLen()) * 1000, holder);
                        holder.voiceText.setText(notice.getVideoLen() + "”");
                    }
                    holder.topLeftText.setText(notice.getSenderName());
                    holder.topRightText.setText(DateFormat.format(notice.getCreateTime(),"MM月dd日"));
                    holder.centerText.setText(notice.getContent());
                    // The badge is drawn from the response's notice count, not from the entity.
                    setBackgroundAndText(infromList.getNoticeCount(),holder.infromUnReade);
                }else {
                    holder.unZeroLayout.setVisibility(View.GONE);
                    holder.zereView.setVisibility(View.VISIBLE);
                    holder.zereView.setText(mContext.getResources().getString(R.string.zero_notice));
                }
                break;
            case 1:
                holder.typeTitle.setText("集合");
                holder.imageView.setImageResource(R.mipmap.img_gather);
                if (gather!=null && !TextUtils.isEmpty(gather.getId())){
                    holder.unZeroLayout.setVisibility(View.VISIBLE);
                    holder.zereView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(gather.getVideoLen())){
                        holder.voiceLayout.setVisibility(View.GONE);
                    } else{
                        holder.voiceLayout.setVisibility(View.VISIBLE);
                        setAudioBubbleWidth(Long.valueOf(gather.getVideoLen()) * 1000, holder);
                        holder.voiceText.setText(gather.getVideoLen() + "”");
                    }
                    holder.centerText.setText(gather.getContent());
                    holder.topLeftText.setText("发布人:"+gather.getSenderName());
                    holder.topRightText.setText(DateFormat.format(gather.getCreateTime(),"MM月dd日"));
                    // The gather badge uses getGatherCount from the response.
                    setBackgroundAndText(infromList.getGatherCount(),holder.infromUnReade);
                }else{
                    holder.unZeroLayout.setVisibility(View.GONE);
                    holder.zereView.setVisibility(View.VISIBLE);
                    holder.zereView.setText(mContext.getResources().getString(R.string.zero_gather));
                }
                break;
            case 2:
                holder.typeTitle.setText("公告");
                holder.imageView.setImageResource(R.mipmap.img_notify);
                if(announcement!=null && !TextUtils.isEmpty(announcement.getId())){
                    holder.unZeroLayout.setVisibility(View.VISIBLE);
                    holder.zereView.setVisibility(View.GONE);
                    // Announcements never show a voice bubble, so a recycled holder from row 0 or
                    // 1 loses its bubble here.
                    holder.voiceLayout.setVisibility(View.GONE);
                    // Only the announcement row turns topTitle on; every bind hides it first.
                    holder.topTitle.setVisibility(View.VISIBLE);
                    holder.topLeftText.setText("发布人:" + announcement.getSenderName());
                    holder.topRightText.setText(DateFormat.format(announcement.getCreateTime(),"MM月dd日"));
                    holder.topTitle.setText(announcement.getTitle());
                    holder.centerText.setText(announcement.getContent());
                    setBackgroundAndText(infromList.getAnnouCount(),holder.infromUnReade);
                }else{
                    holder.unZeroLayout.setVisibility(View.GONE);
                    holder.zereView.setVisibility(View.VISIBLE);
                    holder.zereView.setText(mContext.getResources().getString(R.string.zero_announcement));
                }
                break;
        }
    }
    /**
     * A count of 0 hides the badge, 7 shows "7" on point1, 42 shows "42" on point2, and 150 shows
     * "..." on point2. A negative count matches no branch and leaves the view as it was.
     */
    public void setBackgroundAndText(int num,TextView view){
        if(num==0){
            view.setVisibility(View.GONE);
        }else if(num>0&&num<10){
            view.setText(String.valueOf(num));
            view.setBackgroundResource(R.drawable.point1);
            view.setVisibility(View.VISIBLE);
        }else if(num>9&&num<100){
            view.setText(String.valueOf(num));
            view.setBackgroundResource(R.drawable.point2);
            view.setVisibility(View.VISIBLE);
        }else if(num>=100){
            view.setText("...");
            view.setBackgroundResource(R.drawable.point2);
            view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The milliseconds are rounded to seconds, the speaker is pinned to the left and vertically
     * centred, the bubble's background and padding are set, and then its width is set from
     * calculateBubbleWidth.
     */
    private void setAudioBubbleWidth(long milliseconds, ViewHolder viewHolder) {
        long seconds = getSecondsByMilliseconds(milliseconds);

        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) viewHolder.voiceImg
                .getLayoutParams();
        lp1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;


        viewHolder.voiceLayout
                .setBackgroundResource(R.drawable.btn_voice_msg_bluce);
        // The padding values are in dp and are converted to pixels by DisplayUtil.dip2px, so the
        // bubble keeps the same look across screen densities.
        viewHolder.voiceLayout
                .setPadding(DisplayUtil.dip2px(15),
                        DisplayUtil.dip2px(8),
                        DisplayUtil.dip2px(10),
                        DisplayUtil.dip2px(8));

        int currentBubbleWidth = calculateBubbleWidth(seconds, MAX_AUDIO_TIME_SECOND);

        ViewGroup.LayoutParams layoutParams = viewHolder.voiceLayout.getLayoutParams();


        layoutParams.width = currentBubbleWidth;

        // The params object is set back on the view so the new width is applied by the next layout
        // pass.
        viewHolder.voiceLayout.setLayoutParams(layoutParams);
    }
    /**
     * The value is divided as a float and then rounded half up, so 1499 ms gives 1 s and 1500 ms
     * gives 2 s.
     */
    public static long getSecondsByMilliseconds(long milliseconds) {
        BigDecimal bigDecimal = new BigDecimal(milliseconds / 1000f);

        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);

        return bigDecimal.intValue();
    }
    /**
     * The width is min + (max - min) * (2/pi) * atan(seconds / 10). With a screenMin of 1080, min
     * is 202 and max is 648, so 10 s gives a factor of 0.5 and a width of 425. Zero or negative
     * seconds give min, and anything over MAX_TIME gives max.
     */
    private int calculateBubbleWidth(long seconds, int MAX_TIME) {
        int currentBubbleWidth;

        int maxAudioBubbleWidth = getAudioMaxEdge();


        int minAudioBubbleWidth = getAudioMinEdge();

        if (seconds <= 0) {
            currentBubbleWidth = minAudioBubbleWidth;
        } else if (seconds > 0 && seconds <= MAX_TIME) {
            currentBubbleWidth = (int) (
                    minAudioBubbleWidth
                            + (maxAudioBubbleWidth - minAudioBubbleWidth) * (2 * Math.atan(seconds / 10d) / Math.PI)
            );
        } else {
            currentBubbleWidth = maxAudioBubbleWidth;
        }

        // The final clamp keeps the result within the range from min to max whatever the branch
        // above produced.
        if (currentBubbleWidth < minAudioBubbleWidth) {
            currentBubbleWidth = minAudioBubbleWidth;
        } else if (currentBubbleWidth > maxAudioBubbleWidth) {
            currentBubbleWidth = maxAudioBubbleWidth;

        }

        return currentBubbleWidth;
    }

    /**
     * The result is 60% of DisplayUtil.screenMin, truncated to an int.
     */
    public static int getAudioMaxEdge() {
        return ((int) (0.6 * DisplayUtil.screenMin));
    }

    /**
     * The result is 18.75% of DisplayUtil.screenMin, truncated to an int.
     */
    public static int getAudioMinEdge() {
        return ((int) (0.1875 * DisplayUtil.screenMin));
    }



    @Override
    public int getItemCount() {
        // The count is fixed at three because the rows are the notice, gather and announcement
        // slots in that order, whether or not data exists.
        return 3;
    }

    /**
     * The callback receives the row's unread-badge TextView rather than the row view.
     */
    public interface OnItemClickLitener {
        void onItemClick(TextView view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;// 首页通知 左图片
        private FrameLayout voiceLayout;
        private ImageView voiceImg;// 音频视图
        private TextView voiceText;// 音频文字
        private TextView zereView;
        private final LinearLayout unZeroLayout;
        private TextView typeTitle;// 通知标题
        private TextView topTitle;// 大标题
        private TextView topLeftText;// 上面左边标题
        private TextView topRightText;// 上面右边标题
        private TextView centerText;// 中间文字
        private TextView bottomText;// 底部文字
        private RelativeLayout infromImgRl;
        private TextView infromUnReade;



        public ViewHolder(Context context, View itemView) {
            super(itemView);
            unZeroLayout = (LinearLayout)itemView.findViewById(R.id.unZeroLayout);
            infromImgRl = (RelativeLayout)itemView.findViewById(R.id.infromImgRl);
            infromUnReade = (TextView)itemView.findViewById(R.id.infromUnReade);
            imageView = (ImageView) itemView.findViewById(R.id.inform_image);
            typeTitle = (TextView) itemView.findViewById(R.id.inform_type_title);
            topTitle = (TextView) itemView.findViewById(R.id.top_title);
            topLeftText = (TextView) itemView.findViewById(R.id.top_left_text);
            topRightText = (TextView) itemView.findViewById(R.id.top_right_text);
            centerText = (TextView) itemView.findViewById(R.id.center_text);
            bottomText = (TextView) itemView.findViewById(R.id.bottom_text);
            voiceLayout = (FrameLayout) itemView.findViewById(R.id.inform_center_voice_layout);
            voiceImg = (ImageView) itemView.findViewById(R.id.inform_center_voice_img);
            voiceText = (TextView) itemView.findViewById(R.id.inform_center_voice_text);

            zereView = (TextView) itemView.findViewById(R.id.zereView);

            // The click passes the badge view and the holder's current layout position to the
            // adapter's listener, if one is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(infromUnReade,getLayoutPosition());
                    }
                }
            });

        }
    }

    /**
     * The speaker is switched to the white animated drawable before the download starts. On
     * success, the callback's object is cast to the String voice name and handed with voiceImg to
     * playVoice. On failure, runOnUiThread posts the toast to the main thread whichever thread the
     * callback arrives on.
     */
    private void controlPlaying(final ViewHolder holder, final int position,String voiceUrl) {

        // 语音播放
        holder.voiceImg.setBackgroundResource(R.drawable.audio_animation_white_list_left);// 先默认将喇叭设置为白色的
        cloudVoiceBiz.callNetCloudDownloadVoice(mContext, voiceUrl, new OnNetLinListener() {

            @Override
            public void netSuccess(Object object) {
                String voiceName = (String) object;
                cloudVoiceBiz.playVoice(mContext, voiceName,
                        holder.voiceImg);
                Log.d("", "");
            }

            @Override
            public void netFailed() {
                Log.d("", "");
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mContext, "播放失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void play(ViewHolder holder) {
        if (holder.voiceImg.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) holder.voiceImg.getBackground();
            animation.start();
        }
    }

    /**
     * After stopping, frame 2 is selected so the icon rests on a fixed frame instead of wherever
     * the animation paused.
     */
    private void stop(ViewHolder holder) {
        if (holder.voiceImg.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) holder.voiceImg.getBackground();
            animation.stop();
            animation.selectDrawable(2);
        }
    }

}
