/*
 * Binds a RecyclerView list of notice recipients in which each NoticeDetailEntity is shown either
 * as one member or as a whole group, depending on whether its group id is "-1". onBindViewHolder
 * fills the avatar, title and tags from the member or the group, and sets a row click that opens
 * either the person detail or the group's member list. It then lays out the row by the adapter's
 * StateEnum mode, so read rows get a time subtitle and unread rows a single-line title, and it
 * picks the divider by position. setNoticeDetailEntities swaps the list and the mode together and
 * redraws the rows. Listeners set through setOnItemClickLitener are called from the ViewHolder
 * with the holder's layout position.
 */
package com.altara.genshang.adapter.inform;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landavex.androidtoolbox.DateUtils;
import com.landavex.androidtoolbox.EmptyUtils;
import com.altara.genshang.R;
import com.altara.genshang.activity.group.GroupPersonDetailedActivityMVP;
import com.altara.genshang.activity.inform.GroupMemberListActivity;
import com.altara.genshang.bean.importantmessage.inform.NoticeDetailEntity;
import com.altara.genshang.common.StateEnum;

import java.util.ArrayList;
import java.util.List;

public class InformStateAdapter extends RecyclerView.Adapter<InformStateAdapter.ViewHolder> {

    /**
     * Held by reference and may be null, which getItemCount reports as zero rows.
     */
    private List<NoticeDetailEntity> noticeDetailEntities;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Picks the row layout in onBindViewHolder; only INFORM_YES and INFORM_NO are handled by the
     * switch there.
     */
    private StateEnum mType;

    private int fromType;

    public InformStateAdapter(Context mContext, StateEnum stateEnum, List<NoticeDetailEntity> noticeDetailEntities) {
        this.mContext = mContext;
        this.mType = stateEnum;
        this.noticeDetailEntities = noticeDetailEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_inform_state, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final NoticeDetailEntity noticeDetailEntity = noticeDetailEntities.get(position);
        // A group id of "-1" marks a single-member row, and any other value goes to the group
        // branch; calling equals on the literal means a null group id also goes to the group
        // branch without a null dereference.
        if ("-1".equals(noticeDetailEntity.getGroupId())) {//不是团队
            // Without a member entity the method returns here, before the mode and divider steps
            // below.
            if (noticeDetailEntity.getMemberEntity() == null) return;
            Glide.with(mContext)
                    .load(EmptyUtils.EmptyString(noticeDetailEntity.getMemberEntity().getPhotoUrl()))
                    .placeholder(R.mipmap.default_personal_avatar)
                    .into(holder.circleImageView);
            // The name goes into both title views because the mode switch further down decides
            // which of them is visible.
            holder.text_title.setText(EmptyUtils.EmptyString(noticeDetailEntity.getMemberEntity().getRealName()));
            holder.oneLineTitle.setText(EmptyUtils.EmptyString(noticeDetailEntity.getMemberEntity().getRealName()));


            //未添加状态
            if (noticeDetailEntity.getMemberEntity().getJoinStatus() == 0) {
                // Each tag pair is set both ways on every bind, so a recycled holder never keeps
                // another row's tags; joinStatus 0 shows the not-joined pair.
                holder.tag_notjoin_is.setVisibility(View.VISIBLE);
                holder.tag_notjoin_no.setVisibility(View.VISIBLE);
            } else {
                holder.tag_notjoin_is.setVisibility(View.GONE);
                holder.tag_notjoin_no.setVisibility(View.GONE);
            }

            //儿童标签
            if (noticeDetailEntity.getMemberEntity().getType() == 2) {
                // Member type 2 shows the child tag pair.
                holder.tag_child_is.setVisibility(View.VISIBLE);
                holder.tag_child_no.setVisibility(View.VISIBLE);
            } else {
                holder.tag_child_is.setVisibility(View.GONE);
                holder.tag_child_no.setVisibility(View.GONE);
            }

            // A View keeps one click listener, so this replaces the one set in the ViewHolder
            // constructor; after binding, a tap opens the person detail for getMemberId() instead
            // of calling OnItemClickLitener.onItemClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupPersonDetailedActivityMVP.actionStart(mContext, noticeDetailEntity.getMemberId(), 1);
                }
            });
        } else {
            if (noticeDetailEntity.getGroupEntity() == null) return;
            // Group rows have no photo URL, so the image comes from the group placeholder.
            Glide.with(mContext)
                    .load("")
                    .placeholder(R.mipmap.select_person_group)
                    .into(holder.circleImageView);
            // The title is the group name followed by the member count; for example, name "Team"
            // with getTotalCount() 12 gives "Team(12人)".
            holder.text_title.setText(EmptyUtils.EmptyString(noticeDetailEntity.getGroupEntity().getName()) + "(" + noticeDetailEntity.getGroupEntity().getTotalCount() + "人" + ")");
            holder.oneLineTitle.setText(EmptyUtils.EmptyString(noticeDetailEntity.getGroupEntity().getName()) + "(" + noticeDetailEntity.getGroupEntity().getTotalCount() + "人" + ")");

            // Member-only tags are always hidden on group rows, which clears any left by a
            // recycled member row.
            holder.tag_notjoin_is.setVisibility(View.GONE);
            holder.tag_notjoin_no.setVisibility(View.GONE);

            holder.tag_child_is.setVisibility(View.GONE);
            holder.tag_child_no.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getMemberList() is cast to a raw ArrayList, so it must return an ArrayList
                    // instance or the cast throws ClassCastException.
                    GroupMemberListActivity.actionStart(mContext, (ArrayList) noticeDetailEntity.getGroupEntity().getMemberList());
                }
            });
        }

        // Runs after either branch: INFORM_YES hides the one-line title and shows the two-line
        // block with the active time as subtitle, and INFORM_NO shows only the one-line title.
        switch (mType) {
            case INFORM_YES: //已经读
                holder.oneLineTitle.setVisibility(View.GONE);
                holder.two_line_layout.setVisibility(View.VISIBLE);
                // Long.parseLong throws NumberFormatException unless the string is a decimal
                // integer, so the active time must be numeric.
                holder.subTitle.setText(DateUtils.date2String(Long.parseLong(EmptyUtils.EmptyString(noticeDetailEntity.getActiveTime(), "0")), "MM月dd日 HH:mm"));
                break;
            case INFORM_NO: //未读
                holder.oneLineTitle.setVisibility(View.VISIBLE);
                holder.two_line_layout.setVisibility(View.GONE);
                break;
        }

        // Only the last row swaps the inner divider for the bottom line; with 3 items, position 2
        // shows bottom_line and positions 0 and 1 show line.
        if (noticeDetailEntities != null && !noticeDetailEntities.isEmpty()) {
            if (noticeDetailEntities.size() - 1 == position) {
                holder.line.setVisibility(View.GONE);
                holder.bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.bottom_line.setVisibility(View.GONE);
            }
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.bottom_line.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is not asked to bind from it.
        return noticeDetailEntities != null ? noticeDetailEntities.size() : 0;
    }

    /**
     * Reads straight from the list and throws for an out-of-range position or a null list.
     */
    public NoticeDetailEntity getNoticeDetailEntity(int position) {
        return this.noticeDetailEntities.get(position);
    }

    /**
     * List and mode are set together so rows are never drawn with the mode of a different list;
     * notifyDataSetChanged then rebinds the visible rows.
     */
    public void setNoticeDetailEntities(List<NoticeDetailEntity> noticeDetailEntities, StateEnum stateEnum) {
        this.noticeDetailEntities = noticeDetailEntities;
        this.mType = stateEnum;
        notifyDataSetChanged();
    }

    /**
     * Inner (non-static) class, so the click handlers reach this adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView circleImageView;
        TextView text_title;
        TextView subTitle;
        View line;
        View bottom_line;

        LinearLayout two_line_layout;
        TextView oneLineTitle;

        View tag_child_no;
        View tag_notjoin_no;
        View tag_child_is;
        View tag_notjoin_is;

        public ViewHolder(View itemView) {
            super(itemView);
            circleImageView = itemView.findViewById(R.id.out_circle_view);
            text_title = itemView.findViewById(R.id.two_line_title);
            subTitle = itemView.findViewById(R.id.two_line_subtitle);
            line = itemView.findViewById(R.id.state_line_);
            bottom_line = itemView.findViewById(R.id.out_line_bottom);

            two_line_layout = itemView.findViewById(R.id.two_line_layout);
            oneLineTitle = itemView.findViewById(R.id.one_line_title);


            tag_child_no = itemView.findViewById(R.id.tag_child_no);
            tag_notjoin_no = itemView.findViewById(R.id.tag_notjoin_no);

            tag_child_is = itemView.findViewById(R.id.tag_child_is);
            tag_notjoin_is = itemView.findViewById(R.id.tag_notjoin_is);


            // getLayoutPosition is read when the click happens, so the reported position follows
            // the row's current place rather than the place it had when the holder was created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener!= null) {
                        mOnItemClickLitener.onItemClick(itemView,getLayoutPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickLitener!= null) {
                        mOnItemClickLitener.onItemLongClick(itemView,getLayoutPosition());
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }
    }

    // 定义点击接口
    public interface OnItemClickLitener {
        void onItemClick(View view , int position);
        void onItemLongClick(View view , int position);
    }

    // 然后暴露接口
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        // One listener for all holders, read at click time, so setting it after rows exist still
        // takes effect.
        this.mOnItemClickLitener = onItemClickLitener;
    }
}
