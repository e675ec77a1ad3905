/*
 * Edits one group's members as a grid of member items followed by two fixed action items: "add",
 * then a toggle for remove mode. mMemberList holds every selected member, leader included.
 * mMemberListNoLeader holds those members without leaderEntity and is the list that is displayed.
 * mAllMemberList holds the whole candidate pool. setMemberList fills all three from a
 * SelectMemberEvent; after that, addMember, addMemberList, reMoveGroup and setmMemberListNoLeader
 * keep the two member lists in step. The add item posts an AddMemberEvent with the candidates not
 * yet selected and opens GroupDivideSelectMemberActivity, and remove clicks report display
 * positions through a static listener.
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
import com.altara.genshang.activity.group.GroupDivideSelectMemberActivity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bus.RxBus;
import com.altara.genshang.bus.event.AddMemberEvent;
import com.altara.genshang.bus.event.SelectMemberEvent;

import java.util.ArrayList;
import java.util.List;

public class GroupDivideTeamMemberRecyclerAdpter extends RecyclerView.Adapter<GroupDivideTeamMemberRecyclerAdpter.RecyclerViewHolder> {
    private static onRemoveClickListener mOnRemoveClickListener;
    private Context mContext;
    private String mTeamId;
    private List<MemberEntity> mMemberList = new ArrayList<>();
    private List<MemberEntity> mMemberListNoLeader = new ArrayList<>();
    private List<MemberEntity> mAllMemberList = new ArrayList<>();

    /**
     * This value is left out of the displayed list. setMemberList replaces it with the first
     * selected member, and setLeaderEntity sets it without rebuilding any list.
     */
    private MemberEntity leaderEntity = new MemberEntity();
    /**
     * Flipped by the last item. While true, every member item shows its remove icon.
     */
    private boolean isReMoveAction = false;

    public void setLeaderEntity(MemberEntity leaderEntity) {
        this.leaderEntity = leaderEntity;
    }


    public GroupDivideTeamMemberRecyclerAdpter(Context context, List<MemberEntity> memberList, String teamId) {
        this.mContext = context;
        this.mTeamId = teamId;
        // The caller's list is kept by reference, so later adds, removes and clears here change it
        // too. The displayed list starts empty, so only the two action items show until another
        // method fills it.
        this.mMemberList = memberList == null ? new ArrayList<MemberEntity>() : memberList;
    }

    public void addMember(MemberEntity memberEntity) {

        // Only appends when the list already holds entries; adding to an empty list is silently
        // ignored. The member also goes into the no-leader list, which drives the display.
        if (mMemberList != null && mMemberList.size() > 0) {
            mMemberList.add(memberEntity);
            mMemberListNoLeader.add(memberEntity);
            // The new member takes the last member position, just before the two action items.
            notifyItemInserted(mMemberListNoLeader.size() - 1);
        }
    }

    /**
     * position is a display position, which is also an mMemberListNoLeader index, as reported by
     * onRemoveClick. The same member is then removed from mMemberList by equals.
     */
    public void reMoveGroup(int position) {
        if (mMemberListNoLeader != null && mMemberListNoLeader.size() > 0) {
            MemberEntity memberEntity = mMemberListNoLeader.get(position);
            mMemberList.remove(memberEntity);
            mMemberListNoLeader.remove(position);
            notifyItemRemoved(position);
        }
    }


    public List<MemberEntity> getMemberList() {
        return mMemberList;
    }

    public List<MemberEntity> getmMemberListNoLeader() {
        return mMemberListNoLeader;
    }

    /**
     * The whole list goes into both lists without excluding the leader, and an empty list is
     * accepted, unlike addMember.
     */
    public void addMemberList(List<MemberEntity> list) {
        if (mMemberListNoLeader != null) {
            mMemberListNoLeader.addAll(list);
            mMemberList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setMemberList(SelectMemberEvent selectMemberEvent) {
        List<MemberEntity> memberEntityList = new ArrayList<>();
        // A null event or null lists are treated as empty lists.
        if (selectMemberEvent != null && selectMemberEvent.getMemberEntityList() != null) {
            memberEntityList = selectMemberEvent.getMemberEntityList();
        } else {
            memberEntityList = new ArrayList<>();
        }
        List<MemberEntity> allmemberEntityList = new ArrayList<>();
        if (selectMemberEvent != null && selectMemberEvent.getAllmemberEntityList() != null) {
            allmemberEntityList = selectMemberEvent.getAllmemberEntityList();
        } else {
            allmemberEntityList = new ArrayList<>();
        }
        // The lists are cleared rather than replaced, so references already handed out by the
        // getters, and the list from the constructor, see the rebuilt contents.
        if (mAllMemberList != null && !mAllMemberList.isEmpty()) {
            mAllMemberList.clear();
        }
        if (mMemberList != null && !mMemberList.isEmpty()) {
            mMemberList.clear();
        }
        if (mMemberListNoLeader != null && !mMemberListNoLeader.isEmpty()) {
            mMemberListNoLeader.clear();
        }
        mMemberList.addAll(memberEntityList);
        // the first selected member is the leader
        if (!mMemberList.isEmpty()) {
            // If no members were selected, leaderEntity keeps its previous value.
            leaderEntity = mMemberList.get(0);
        }
        List<MemberEntity> tempMemberListNoleader = new ArrayList<>();
        tempMemberListNoleader.addAll(memberEntityList);
        // remove(Object) drops only the first element equal to the leader. For example, a
        // selection of [A, B, C] makes A the leader and displays [B, C].
        tempMemberListNoleader.remove(leaderEntity);
        mMemberListNoLeader.addAll(tempMemberListNoleader);
        mAllMemberList.addAll(allmemberEntityList);
        notifyDataSetChanged();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private ImageView teaMember_img;
        private ImageView teaMember_reMove_icon;
        private TextView teaMember_name;

        private RelativeLayout childRl;
        private RelativeLayout noinRl;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            teaMember_img = (ImageView) itemView.findViewById(R.id.teaMember_img);
            teaMember_reMove_icon = (ImageView) itemView.findViewById(R.id.teaMember_reMove_icon);


            teaMember_name = (TextView) itemView.findViewById(R.id.teaMember_name);
            childRl = (RelativeLayout) itemView.findViewById(R.id.item_child_Rl);
            noinRl = (RelativeLayout) itemView.findViewById(R.id.item_out_Rl);

            // The static listener is read at click time, so a listener set after this holder is
            // built still gets the click. Member items come first, so getLayoutPosition is an
            // mMemberListNoLeader index.
            teaMember_reMove_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRemoveClickListener != null) {
                        mOnRemoveClickListener.onRemoveClick(getLayoutPosition());

                    }
                }
            });
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_team_member, viewGroup, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        //添加以及删除队员的item需要特殊处理
        if (position == (getItemCount() - 1)) {
            holder.teaMember_img.setImageResource(R.mipmap.img_delete_big_blue);
            holder.teaMember_name.setVisibility(View.GONE);
            holder.childRl.setVisibility(View.GONE);
            holder.noinRl.setVisibility(View.GONE);
            holder.teaMember_reMove_icon.setVisibility(View.GONE);
            holder.teaMember_img.setClickable(true);
            holder.teaMember_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isReMoveAction = !isReMoveAction;

                    notifyDataSetChanged();
                }
            });
        } else if (position == getItemCount() - 2) {
            holder.childRl.setVisibility(View.GONE);
            holder.teaMember_name.setVisibility(View.GONE);
            holder.noinRl.setVisibility(View.GONE);
            holder.teaMember_reMove_icon.setVisibility(View.GONE);
            holder.teaMember_img.setImageResource(R.mipmap.img_add_big_blue);
            holder.teaMember_img.setClickable(true);
            holder.teaMember_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddMemberEvent addMemberEvent = new AddMemberEvent();
                    List<MemberEntity> addMemberEnties = new ArrayList<>();
                    // The candidates are the whole pool minus the current selection, compared by
                    // equals through removeAll. The event is posted before the selection activity
                    // starts.
                    addMemberEnties.addAll(mAllMemberList);
                    addMemberEnties.removeAll(mMemberList);
                    addMemberEvent.setSelectMemberEnties(addMemberEnties);
                    RxBus.getRxBus().postStickEvent(addMemberEvent);
                    GroupDivideSelectMemberActivity.actionStart(mContext, 1);
                }
            });
        } else {
            // A holder recycled from an action item still carries that item's click listener.
            // Making the image non-clickable keeps a tap on a member picture from firing it.
            holder.teaMember_img.setClickable(false);
            holder.teaMember_name.setVisibility(View.VISIBLE);
            holder.childRl.setVisibility(View.VISIBLE);
            holder.noinRl.setVisibility(View.VISIBLE);
            // This position is always below the displayed list's size, because the last two
            // positions belong to the action items.
            final MemberEntity memberEntity = mMemberListNoLeader.get(position);
            if (isReMoveAction == true) {
                holder.teaMember_reMove_icon.setVisibility(View.VISIBLE);
            } else {
                holder.teaMember_reMove_icon.setVisibility(View.GONE);
            }
            holder.teaMember_name.setText(memberEntity.getRealName());
            Glide.with(mContext).load(memberEntity.getPhotoUrl()).placeholder(R.mipmap.ic_launcher).into(holder.teaMember_img);
            //1成人 2儿童
            if (memberEntity.getType() == 2) {
                holder.childRl.setVisibility(View.VISIBLE);
            } else {
                holder.childRl.setVisibility(View.GONE);
            }
            //0 未加入 1 接受邀请加入
            if (memberEntity.getJoinStatus() == 0) {
                holder.noinRl.setVisibility(View.VISIBLE);
            } else {
                holder.noinRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Members are compared with !=, by reference, unlike setMemberList's equals-based remove. So
     * the leader is left out only when it is the very same instance held in mMemberList.
     */
    public void setmMemberListNoLeader(MemberEntity leaderEntity) {
        this.leaderEntity = leaderEntity;
        mMemberListNoLeader.clear();
        for (int i = 0; i < mMemberList.size(); i++) {
            if (mMemberList.get(i) != leaderEntity) {
                mMemberListNoLeader.add(mMemberList.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The two action items are always counted, so an empty list gives 2.
        return (mMemberListNoLeader != null && mMemberListNoLeader.size() > 0) ? (mMemberListNoLeader.size() + 2) : 2;
    }

    public interface onRemoveClickListener {
        void onRemoveClick(int position);
    }

    /**
     * The listener is stored in a static field, so it is shared by every instance of this adapter.
     */
    public void setOnRemoveClickListener(onRemoveClickListener removeClickListener) {
        this.mOnRemoveClickListener = removeClickListener;
    }
}
