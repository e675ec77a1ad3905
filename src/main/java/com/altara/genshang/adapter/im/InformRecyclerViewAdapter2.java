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
import com.altara.genshang.R;
import com.altara.genshang.bean.group.Information;
import com.altara.genshang.business.CloudVoiceBiz;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.utils.DisplayUtil;

import java.math.BigDecimal;
import java.util.List;

public class InformRecyclerViewAdapter2 extends RecyclerView.Adapter<InformRecyclerViewAdapter2.ViewHolder> {

    public static int MAX_AUDIO_TIME_SECOND = 120;

    private Activity mContext;
    private int mType;
    private List<Information> informations;
    private static OnItemClickLitener mOnItemClickLitener;

    private CloudVoiceBiz cloudVoiceBiz;

    public InformRecyclerViewAdapter2(Activity context, int Type, List<Information> informations) {
        this.mContext = context;
        this.mType = Type;
        this.informations = informations;
        cloudVoiceBiz = new CloudVoiceBiz();
    }

    public void setInfromList(List<Information> informations) {
        this.informations = informations;
        notifyDataSetChanged();
    }

    @Override
    public InformRecyclerViewAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pager_inform_item, parent, false);
        ViewHolder vh = new ViewHolder(mContext, view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (informations.get(position) != null && informations.get(position).getMessage() != null
                        && !TextUtils.isEmpty(informations.get(position).getMessage().getVideoUrl())) {
                    controlPlaying(holder, position, informations.get(position).getMessage().getVideoUrl());
                }


            }
        });
        holder.voiceImg.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
        // A rebound holder may have hidden the text for a voice clip or shown an announcement's
        // title; only the rows below that need them change these again.
        holder.centerText.setVisibility(View.VISIBLE);
        holder.topTitle.setVisibility(View.GONE);

        switch (position) {
            case 0:
                holder.typeTitle.setText("通知");
                holder.imageView.setImageResource(R.mipmap.img_inform);
                if (informations.get(position) == null || informations.get(position).getMessage() == null || informations.get(position).getMessage().getSender() == null) {
                    holder.unZeroLayout.setVisibility(View.GONE);
                    holder.zereView.setVisibility(View.VISIBLE);
                    holder.zereView.setText(this.mContext.getResources().getString(R.string.zero_notice));
                } else {
                    holder.unZeroLayout.setVisibility(View.VISIBLE);
                    holder.zereView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(informations.get(position).getMessage().getVideoLen())) {
                        holder.voiceLayout.setVisibility(View.GONE);
                    } else {
                        holder.centerText.setVisibility(View.GONE);
                        holder.voiceLayout.setVisibility(View.VISIBLE);
                        setAudioBubbleWidth(Long.valueOf(informations.get(position).getMessage().getVideoLen()) * 1000, holder);
                        holder.voiceText.setText(informations.get(position).getMessage().getVideoLen() + "”");
                    }
                    holder.topLeftText.setText("发送人:" + informations.get(position).getMessage().getSender());
                    holder.topRightText.setText(DateFormat.format(informations.get(position).getMessage().getPubdate(), "MM月dd日 HH:mm"));
                    holder.centerText.setText(informations.get(position).getMessage().getContent());
                    int unconfirmedCount = informations.get(position).getUnconfirmedCount();
                    setBackgroundAndText(informations.get(position).getUnreadCount() + unconfirmedCount, holder.infromUnReade);
                }
                break;
            case 1:
                holder.typeTitle.setText("集合");
                holder.imageView.setImageResource(R.mipmap.img_gather);
                if (informations.get(position) == null || informations.get(position).getMessage() == null || informations.get(position).getMessage().getSender() == null) {
                    holder.unZeroLayout.setVisibility(View.GONE);
                    holder.zereView.setVisibility(View.VISIBLE);
                    holder.zereView.setText(this.mContext.getResources().getString(R.string.zero_gather));
                } else {
                    holder.unZeroLayout.setVisibility(View.VISIBLE);
                    holder.zereView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(informations.get(position).getMessage().getVideoLen())) {
                        holder.voiceLayout.setVisibility(View.GONE);
                    } else {
                        holder.centerText.setVisibility(View.GONE);
                        holder.voiceLayout.setVisibility(View.VISIBLE);
                        setAudioBubbleWidth(Long.valueOf(informations.get(position).getMessage().getVideoLen()) * 1000, holder);
                        holder.voiceText.setText(informations.get(position).getMessage().getVideoLen() + "”");
                    }
                    holder.centerText.setText(informations.get(position).getMessage().getContent());
                    holder.topLeftText.setText("发送人:" + informations.get(position).getMessage().getSender());
                    holder.topRightText.setText(DateFormat.format(informations.get(position).getMessage().getPubdate(), "MM月dd日 HH:mm"));
                    int unconfirmedCount = informations.get(position).getUnconfirmedCount();
                    setBackgroundAndText(informations.get(position).getUnreadCount() + unconfirmedCount, holder.infromUnReade);
                }
                break;
            case 2:
                holder.typeTitle.setText("公告");
                holder.imageView.setImageResource(R.mipmap.img_notify);
                if (informations.get(position) == null || informations.get(position).getMessage() == null || informations.get(position).getMessage().getSender() == null) {
                    holder.unZeroLayout.setVisibility(View.GONE);
                    holder.zereView.setVisibility(View.VISIBLE);
                    holder.zereView.setText(this.mContext.getResources().getString(R.string.zero_announcement));
                } else {
                    holder.unZeroLayout.setVisibility(View.VISIBLE);
                    holder.zereView.setVisibility(View.GONE);
                    holder.voiceLayout.setVisibility(View.GONE);

                    holder.topTitle.setVisibility(View.VISIBLE);
                    holder.topLeftText.setText("发送人:" + informations.get(position).getMessage().getSender());
                    holder.topRightText.setText(DateFormat.format(informations.get(position).getMessage().getPubdate(), "MM月dd日 HH:mm"));
                    holder.topTitle.setText(informations.get(position).getMessage().getTitle());
                    holder.centerText.setText(informations.get(position).getMessage().getContent());
                    int unconfirmedCount = informations.get(position).getUnconfirmedCount();
                    setBackgroundAndText(informations.get(position).getUnreadCount() + unconfirmedCount, holder.infromUnReade);
                }
                break;
        }
    }

    public void setBackgroundAndText(int num, TextView view) {
        if (num == 0) {
            view.setVisibility(View.GONE);
        } else if (num > 0 && num < 10) {
            view.setText(String.valueOf(num));
            view.setBackgroundResource(R.drawable.point1);
            view.setVisibility(View.VISIBLE);
        } else if (num > 9 && num < 100) {
            view.setText(String.valueOf(num));
            view.setBackgroundResource(R.drawable.point2);
            view.setVisibility(View.VISIBLE);
        } else if (num >= 100) {
            view.setText("...");
            view.setBackgroundResource(R.drawable.point2);
            view.setVisibility(View.VISIBLE);
        }
    }


    private void setAudioBubbleWidth(long time, ViewHolder holder) {
        long showTime = getSecondsByMilliseconds(time);
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) holder.voiceImg.getLayoutParams();
        para.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        holder.voiceLayout.setBackgroundResource(R.drawable.btn_voice_msg_bluce);
        holder.voiceLayout.setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(8), DisplayUtil.dip2px(10), DisplayUtil.dip2px(8));

        int currentBubbleWidth = calculateBubbleWidth(showTime, MAX_AUDIO_TIME_SECOND);
        ViewGroup.LayoutParams layoutParams = holder.voiceLayout.getLayoutParams();
        layoutParams.width = currentBubbleWidth;
        holder.voiceLayout.setLayoutParams(layoutParams);
    }

    public static long getSecondsByMilliseconds(long ms) {
        float second = ms / 1000.0f;
        BigDecimal bigDecimal = new BigDecimal(second);
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    private int calculateBubbleWidth(long time, int MAX_TIME) {
        int maxAudioBubbleWidth = getAudioMaxEdge();
        int minAudioBubbleWidth = getAudioMinEdge();
        int currentBubbleWidth = minAudioBubbleWidth;
        if (time <= 0) {
            currentBubbleWidth = minAudioBubbleWidth;
        } else if (time > 0 && time <= MAX_TIME) {
            currentBubbleWidth = (int) (minAudioBubbleWidth + ((maxAudioBubbleWidth - minAudioBubbleWidth) / (Math.PI / 2)) * Math.atan(time / 10.0));
        } else {
            currentBubbleWidth = maxAudioBubbleWidth;
        }

        if (currentBubbleWidth < minAudioBubbleWidth) {
            currentBubbleWidth = minAudioBubbleWidth;
        } else if (currentBubbleWidth > maxAudioBubbleWidth) {
            currentBubbleWidth = maxAudioBubbleWidth;
        }

        return currentBubbleWidth;
    }

    public static int getAudioMaxEdge() {
        return (int) (DisplayUtil.screenMin * 0.6);

    }

    public static int getAudioMinEdge() {
        return (int) (DisplayUtil.screenMin * 0.1875);
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public void setOnItemClickLitener(final OnItemClickLitener mOnItemClickLitener) {
        InformRecyclerViewAdapter2.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(TextView view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout unZeroLayout;
        private RelativeLayout infromImgRl;
        private TextView infromUnReade;
        ImageView imageView;
        private TextView typeTitle;
        private TextView topTitle;
        private TextView topLeftText;
        private TextView topRightText,voiceText;
        private TextView centerText,zereView;
        private TextView bottomText;
        private FrameLayout voiceLayout;
        private ImageView voiceImg;

        public ViewHolder(Context context, View view) {
            super(view);
            unZeroLayout = (LinearLayout) view.findViewById(R.id.unZeroLayout);
            infromImgRl = (RelativeLayout) view.findViewById(R.id.infromImgRl);
            infromUnReade = (TextView) view.findViewById(R.id.infromUnReade);
            imageView = (ImageView) view.findViewById(R.id.inform_image);
            typeTitle = (TextView) view.findViewById(R.id.inform_type_title);
            topTitle = (TextView) view.findViewById(R.id.top_title);
            topLeftText = (TextView) view.findViewById(R.id.top_left_text);
            topRightText = (TextView) view.findViewById(R.id.top_right_text);
            centerText = (TextView) view.findViewById(R.id.center_text);
            bottomText = (TextView) view.findViewById(R.id.bottom_text);
            voiceLayout = (FrameLayout) view.findViewById(R.id.inform_center_voice_layout);
            voiceImg = (ImageView) view.findViewById(R.id.inform_center_voice_img);
            voiceText = (TextView) view.findViewById(R.id.inform_center_voice_text);
            zereView = (TextView) view.findViewById(R.id.zereView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(infromUnReade, getLayoutPosition());
                    }
                }
            });
        }

    }


    private void controlPlaying(final ViewHolder holder, final int position, String messageBody) {
        holder.voiceImg.setBackgroundResource(R.drawable.audio_animation_white_list_left);
        cloudVoiceBiz.callNetCloudDownloadVoice(mContext, messageBody, new OnNetLinListener() {
            @Override
            public void netSuccess(Object object) {
                String voiceName = (String) object;
                cloudVoiceBiz.playVoice(mContext, voiceName, holder.voiceImg);
                Log.d("", "");
            }

            @Override
            public void netFailed() {
                Log.d("", "");
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "播放失败", Toast.LENGTH_SHORT).show();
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
     * 停止动画
     */
    private void stop(ViewHolder holder) {
        if (holder.voiceImg.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) holder.voiceImg.getBackground();
            animation.stop();
            animation.selectDrawable(2);
        }
    }

}
