/*
 * Lays out a team's members in one list: first every group row, then a single "undivided" header
 * row, then one row for each member who is in no group. getItemViewType and onBindViewHolder both
 * work out which list a position belongs to from groupList's size. For that reason, both lists
 * must be replaced together through the constructor or updateTeamMemberList. The click listener is
 * a static field shared by every instance, and each holder gets a click handler only if the
 * listener is already set when the holder is built.
 */
package com.altara.genshang.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altara.genshang.R;
import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.group.TeamMemberList;

import java.util.ArrayList;
import java.util.List;

public class GroupDivideRecyclerAdpter extends RecyclerView.Adapter<GroupDivideRecyclerAdpter.RecyclerViewHolder> {
    private static final int IS_GROUP = 0;
    private static final int IS_UNDIVIDE_TEXT = 1;
    private static final int IS_UNDIVIDE_MEMBER = 2;
    private Context mContext;
    private int mType;
    private String mTeamId = null;
    private TeamMemberList teamMemberList;
    private List<GroupEntity> groupList;
    private List<MemberEntity> personalList;

    private static OnItemClickLitener mOnItemClickLitener;

    public GroupDivideRecyclerAdpter(Context context, int type, TeamMemberList teamMemberList, String teamId) {
        this.mContext = context;
        this.mType = type;
        this.mTeamId = teamId;
        // A null TeamMemberList becomes an empty one, and null group or member lists become empty
        // lists, so counting and indexing never meet null.
        this.teamMemberList = teamMemberList == null ? new TeamMemberList() : teamMemberList;
        groupList = this.teamMemberList.getGroupList() != null ? this.teamMemberList.getGroupList() : new ArrayList<GroupEntity>();
        personalList = this.teamMemberList.getPersonalList() != null ? this.teamMemberList.getPersonalList() : new ArrayList<MemberEntity>();
    }

    public void updateTeamMemberList(TeamMemberList teamMemberList) {
        this.teamMemberList = teamMemberList == null ? new TeamMemberList() : teamMemberList;
        groupList = this.teamMemberList.getGroupList() != null ? this.teamMemberList.getGroupList() : new ArrayList<GroupEntity>();
        personalList = this.teamMemberList.getPersonalList() != null ? this.teamMemberList.getPersonalList() : new ArrayList<MemberEntity>();
        notifyDataSetChanged();
    }

    /**
     * The position indexes groupList directly. The method returns null only when there are no
     * groups.
     */
    public GroupEntity getGroupEnty(int position) {
        return groupList != null && !groupList.isEmpty() ? groupList.get(position) : null;
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView devideName;
        private View devideLine;
        private ImageView oneLineImg;

        private TextView oneLineName;
        public int viewType;

        private View id_in_tag_child;
        private View id_in_tag_notjoin;

        private RelativeLayout childRl;
        private RelativeLayout noInRl;

        /**
         * Only the views used by the given type are looked up and the rest stay null, so binding
         * must check viewType before touching them.
         */
        public RecyclerViewHolder(final View itemView, final int viewType) {
            super(itemView);
            this.viewType = viewType;

            if (viewType == IS_GROUP) {
                devideName = (TextView) itemView.findViewById(R.id.divide_name);
                devideLine = itemView.findViewById(R.id.divide_line);
            }

            if (viewType == IS_UNDIVIDE_MEMBER) {
                id_in_tag_child = itemView.findViewById(R.id.id_in_tag_child);
                id_in_tag_notjoin = itemView.findViewById(R.id.id_in_tag_notjoin);

                oneLineImg = (ImageView) itemView.findViewById(R.id.oneline_img);
                oneLineName = (TextView) itemView.findViewById(R.id.oneline_nameText);
                childRl = (RelativeLayout) itemView.findViewById(R.id.item_child_Rl);
                noInRl = (RelativeLayout) itemView.findViewById(R.id.item_out_Rl);
            }

            // The listener is read once, here. A listener set after this holder is built never
            // reaches it. getLayoutPosition is read at click time, so the reported position
            // follows the current layout.
            if (mOnItemClickLitener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(itemView, viewType, getLayoutPosition());
                    }
                });
            }
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerViewHolder holder = null;
        View view;
        if (viewType == IS_GROUP) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_divide_group, viewGroup, false);
            holder = new RecyclerViewHolder(view, IS_GROUP);
        } else if (viewType == IS_UNDIVIDE_TEXT) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_undivide, viewGroup, false);
            holder = new RecyclerViewHolder(view, IS_UNDIVIDE_TEXT);

        } else if (viewType == IS_UNDIVIDE_MEMBER) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_divide_member, viewGroup, false);
            holder = new RecyclerViewHolder(view, IS_UNDIVIDE_MEMBER);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Member rows start one past the header row, so the member index is position minus
        // groupList.size() minus 1. For example, with 3 groups, position 4 maps to member index 0.
        if (position > groupList.size() && holder.viewType == IS_UNDIVIDE_MEMBER) {
            holder.oneLineName.setText(personalList.get((position - groupList.size()) - 1).getRealName());
            Glide.with(mContext)
                    .load(personalList.get((position - groupList.size()) - 1).getPhotoUrl())
                    .placeholder(R.mipmap.default_personal_avatar).into(holder.oneLineImg);
            // The child tag shows only for type 2. The not-joined tag is hidden only when
            // joinStatus is 1.
            holder.id_in_tag_child.setVisibility(personalList.get((position - groupList.size()) - 1).getType() == 2 ? View.VISIBLE : View.GONE);
            holder.id_in_tag_notjoin.setVisibility(personalList.get((position - groupList.size()) - 1).getJoinStatus() == 1 ? View.GONE : View.VISIBLE);
        }


        if (position < groupList.size() && holder.viewType == IS_GROUP) {
            holder.devideName.setText(groupList.get(position).getName() + "(" + groupList.get(position).getTotalCount() + ")");
            // The last group row hides its divider line. With 3 groups, position 2 hides it and
            // positions 0 and 1 show it.
            if (position == groupList.size() - 1) {
                holder.devideLine.setVisibility(View.GONE);
            } else {
                holder.devideLine.setVisibility(View.VISIBLE);
            }
        }

        // The header row binds no data; all of its content comes from its layout.
        if (position == groupList.size() && holder.viewType == IS_UNDIVIDE_TEXT) {

        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the header row, which is always present, so two empty lists still give a count
        // of 1.
        return groupList.size() + 1 + personalList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 groups, positions 0 and 1 are group rows, position 2 is the header, and positions
        // 3 and up are member rows.
        return position < groupList.size() ? IS_GROUP : position == groupList.size() ? IS_UNDIVIDE_TEXT : IS_UNDIVIDE_MEMBER;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int viewType, int position);

        void onItemLongClick(View view, int viewType, int position);
    }

    /**
     * The listener is stored in a static field, so setting it on one adapter replaces it for all
     * of them. Only holders created afterward attach click handlers.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
