/*
 * Binds a RecyclerView list of AnnouncementEntity items, each row showing title, team, sender,
 * creation time and content. The integer type given at construction decides on every bind whether
 * the team line is shown: 1 hides it and any other value shows it. Row taps go to the listener set
 * through setOnItemClickLitener with the holder's layout position, and getAnnouncementEntitys
 * returns the item at such a position. setAnnouncementEntitys only swaps the list reference, so
 * the caller has to notify the adapter before the change appears.
 */
package com.altara.genshang.adapter.inform;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landavex.androidtoolbox.DateFormat;
import com.landavex.androidtoolbox.EmptyUtils;
import com.altara.genshang.R;
import com.altara.genshang.bean.importantmessage.notic.AnnouncementEntity;

import java.util.List;

public class NoticeListRecyclerAdapter extends RecyclerView.Adapter<NoticeListRecyclerAdapter.ViewHolder> {

    private List<AnnouncementEntity> announcementEntities;
    private Context mContext;
    private int mType;
    private OnItemClickLitener mOnItemClickLitener;

    public NoticeListRecyclerAdapter(Context mContext, int type, List<AnnouncementEntity> announcementEntities) {
        this.mContext = mContext;
        this.mType = type;
        // Kept by reference and may be null, which getItemCount reports as zero rows.
        this.announcementEntities = announcementEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_noticlist, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Visibility is set both ways before the data is bound so a recycled holder never keeps a
        // stale state; with type 1 the team text is still set but stays hidden.
        if (mType == 1) {
            holder.from.setVisibility(View.GONE);
        }else {
            holder.from.setVisibility(View.VISIBLE);
        }
        AnnouncementEntity announcementEntity = announcementEntities.get(position);
        holder.title.setText(EmptyUtils.EmptyString(announcementEntity.getTitle()));
        // The team name is quoted inside a fixed phrase; for example, team "Alpha" reads 来自
        // “Alpha” 团队.
        holder.from.setText("来自 “" + EmptyUtils.EmptyString(announcementEntity.getTeamName()) + "” 团队");
        holder.guide.setText(EmptyUtils.EmptyString(announcementEntity.getSenderName()));
        holder.time.setText(DateFormat.format(EmptyUtils.EmptyString(announcementEntity.getCreateTime(),"0"), "MM月dd日 HH:mm"));
        holder.tips.setText(EmptyUtils.EmptyString(announcementEntity.getContent()));
    }

    @Override
    public int getItemCount() {
        return announcementEntities != null ? announcementEntities.size() : 0;
    }

    public AnnouncementEntity getAnnouncementEntitys(int position) {
        // Throws for an out-of-range position or a null list.
        return this.announcementEntities.get(position);
    }
    public void setAnnouncementEntitys(List<AnnouncementEntity> announcementEntities) {
        // Does not call notifyDataSetChanged, so rows keep showing the old data until the caller
        // notifies the adapter.
        this.announcementEntities = announcementEntities;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView from;
        private final TextView guide;
        private final TextView time;
        private final TextView tips;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.noticeItem_title);
            from = (TextView) itemView.findViewById(R.id.noticeItem_from);
            guide = (TextView) itemView.findViewById(R.id.noticeItem_guide);
            time = (TextView) itemView.findViewById(R.id.noticeItem_time);
            tips = (TextView) itemView.findViewById(R.id.noticeItem_tips);

            // The whole row is the tap target; getLayoutPosition is read at tap time, and nothing
            // happens while no listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener!= null) {
                        mOnItemClickLitener.onItemClick(itemView,getLayoutPosition());
                    }
                }
            });
        }
    }

    // 定义点击接口
    public interface OnItemClickLitener {
        void onItemClick(View view , int position);
    }

    // 然后暴露接口
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        // One listener for all rows, read at tap time, so it can be set after the list is already
        // shown.
        this.mOnItemClickLitener = onItemClickLitener;
    }
}
