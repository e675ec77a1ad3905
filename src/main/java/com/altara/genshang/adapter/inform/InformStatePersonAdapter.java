/*
 * Binds a RecyclerView list of MemberEntity rows, each showing avatar, real name and three
 * optional tags: not joined, child and leader. Each row that binds a non-null member gets a click
 * that opens the person detail for that member's id. The last row draws the bottom line instead of
 * the inner divider. setMemberEntities swaps the list and mode together and redraws the rows, and
 * a listener set through setOnItemClickLitener receives long clicks with the holder's layout
 * position.
 */
package com.altara.genshang.adapter.inform;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landavex.androidtoolbox.EmptyUtils;
import com.altara.genshang.R;
import com.altara.genshang.activity.group.GroupPersonDetailedActivityMVP;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.common.StateEnum;

import java.util.List;

public class InformStatePersonAdapter extends RecyclerView.Adapter<InformStatePersonAdapter.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<MemberEntity> memberEntities;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;
    private StateEnum mType;

    public InformStatePersonAdapter(Context mContext, StateEnum stateEnum, List<MemberEntity> memberEntities) {
        this.mContext = mContext;
        this.mType = stateEnum;
        this.memberEntities = memberEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_group_person, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MemberEntity memberEntity = memberEntities.get(position);
        // A null entry leaves the row unbound.
        if (memberEntity != null) {
            Glide.with(mContext)
                    .load(EmptyUtils.EmptyString(memberEntity.getPhotoUrl()))
                    .placeholder(R.mipmap.default_personal_avatar)
                    .into(holder.circleImageView);
            holder.oneLineTitle.setText(EmptyUtils.EmptyString(memberEntity.getRealName()));


            //未添加状态
            if (memberEntity.getJoinStatus() == 0) {
                // Each tag is set visible or gone on every bind so recycled holders do not carry
                // another member's tags; joinStatus 0 marks the member as not joined.
                holder.tag_notjoin.setVisibility(View.VISIBLE);
            } else {
                holder.tag_notjoin.setVisibility(View.GONE);
            }

            //儿童标签
            if (memberEntity.getType() == 2) {
                // Type 2 shows the child tag.
                holder.tag_child.setVisibility(View.VISIBLE);
            } else {
                holder.tag_child.setVisibility(View.GONE);
            }

            if (memberEntity.getIsLeader() == 1) {
                // isLeader 1 shows the leader tag; any other value hides it.
                holder.tag_leader.setVisibility(View.VISIBLE);
            } else {
                holder.tag_leader.setVisibility(View.GONE);
            }

            // Replaces the click listener set in the ViewHolder constructor, so a tap opens the
            // person detail using getId().
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupPersonDetailedActivityMVP.actionStart(mContext,memberEntity.getId(),1);
                }
            });
            // Set visible on every bind because this is the only title view the holder binds.
            holder.oneLineTitle.setVisibility(View.VISIBLE);
            if (memberEntities != null && !memberEntities.isEmpty()) {
                // For example, with 4 members position 3 is last, so line is hidden and
                // bottom_line shown, while positions 0 to 2 show line.
                if (memberEntities.size() - 1 == position) {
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
    }

    @Override
    public int getItemCount() {
        return memberEntities != null ? memberEntities.size() : 0;
    }

    public MemberEntity getMemberEntity(int position) {
        // Throws for an out-of-range position or a null list.
        return this.memberEntities.get(position);
    }

    public void setMemberEntities(List<MemberEntity> memberEntities, StateEnum stateEnum) {
        this.memberEntities = memberEntities;
        this.mType = stateEnum;
        // Rebinds the visible rows after the list and mode swap.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView circleImageView;
        View line;
        View bottom_line;
        TextView oneLineTitle;

        View tag_child;
        View tag_notjoin;
        View tag_leader;

        public ViewHolder(View itemView) {
            super(itemView);
            circleImageView = itemView.findViewById(R.id.out_circle_view);
            line = itemView.findViewById(R.id.state_line_);
            bottom_line = itemView.findViewById(R.id.out_line_bottom);
            oneLineTitle = itemView.findViewById(R.id.one_line_title);


            tag_child = itemView.findViewById(R.id.tag_child);
            tag_notjoin = itemView.findViewById(R.id.tag_notjoin);

            tag_leader = itemView.findViewById(R.id.tag_leader);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        // The position is read when the click happens, so it reflects the holder's
                        // current place in the layout.
                        mOnItemClickLitener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long clicks are the only path that still reaches the adapter's listener once
                    // rows are bound.
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemLongClick(itemView, getLayoutPosition());
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }
    }

    // 定义点击接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    // 然后暴露接口
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        // Holders read this field at click time, so a listener set after rows are created still
        // receives their long clicks.
        this.mOnItemClickLitener = onItemClickLitener;
    }
}
