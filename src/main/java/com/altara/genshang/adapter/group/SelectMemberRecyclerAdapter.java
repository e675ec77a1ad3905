/*
 * Shows members as a multi-select list, with a check box, photo, name and badges on each row.
 * Check state lives in a static map keyed by row position, so every instance shares it, and each
 * constructor replaces it. Members passed to setSelectMemberList are moved into that map one by
 * one as their rows bind. A row tap reports the row's CheckBox and its layout position to the
 * listener.
 */
package com.altara.genshang.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altara.genshang.R;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.widget.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectMemberRecyclerAdapter extends RecyclerView.Adapter<SelectMemberRecyclerAdapter.ViewHolder> {
    private Context mContext;
    private int mType;
    /**
     * Keys are row positions and values are the checked state. A missing key reads as unchecked in
     * onBindViewHolder.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private List<MemberEntity> personalList;
    private List<MemberEntity> selectMemberList;

    /**
     * Each adapter keeps its own listener, which its rows' holders read.
     */
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * A null list becomes empty. The shared map is replaced by a new one, then every position is
     * marked unchecked.
     */
    public SelectMemberRecyclerAdapter(Context context, int type, List<MemberEntity> personalList) {
        this.mContext = context;
        this.mType = type;
        if (personalList == null) {
            personalList = new ArrayList<>();
        }
        this.personalList = personalList;
        isSelected = new HashMap<>();
        selectMemberList = new ArrayList<>();
        this.setAllIsSelected(false);
    }

    /**
     * Writes the same value for each index from 0 to size minus 1. With 3 members, keys 0, 1 and 2
     * are set.
     */
    public void setAllIsSelected(Boolean isSelected) {
        if (personalList != null) {
            for (int i = 0; i < personalList.size(); i++) {
                getIsSelected().put(i, isSelected);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Replacing the list clears the selection map, so no check mark kept by position carries over
     * to another member.
     */
    public void setPersonalList(List<MemberEntity> personalList) {
        if (personalList == null) {
            personalList = new ArrayList<>();
        }
        this.personalList = personalList;
        isSelected.clear();
        notifyDataSetChanged();
    }

    public List<MemberEntity> getPersonalList() {
        return this.personalList;
    }

    /**
     * Replaces the map seen by every instance. No refresh happens, so the rows change only on
     * their next bind.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        SelectMemberRecyclerAdapter.isSelected = isSelected;
    }

    /**
     * Members listed here are shown checked when their rows bind. A null argument becomes an empty
     * list.
     */
    public void setSelectMemberList(List<MemberEntity> selectMemberList) {
        if (selectMemberList == null) {
            selectMemberList = new ArrayList<>();
        }
        this.selectMemberList = selectMemberList;
        notifyDataSetChanged();
    }

    /**
     * Returns the live map. Changes made through it decide what the next bind shows.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_select_person, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MemberEntity memberEntity = personalList.get(position);//通过viewholder的position 获取mlist对应的position下面的对象
        // contains relies on MemberEntity equality. On a match, the position is marked true and
        // the member is removed from the list, so the pre-check applies only once. After that the
        // map alone decides the box, and a later uncheck is not overridden.
        if (selectMemberList.contains(memberEntity)){
            isSelected.put(position,true);
            selectMemberList.remove(memberEntity);
        }
        holder.groupName.setText(memberEntity.getRealName());
        // A missing key shows as unchecked instead of failing on unboxing. For example, every key
        // is missing right after setPersonalList clears the map.
        holder.checkBox.setChecked(isSelected.get(position) == null ? false : isSelected.get(position));
        // Both states are set in each ternary because rows are recycled.
        holder.groupChild.setVisibility(memberEntity.getType() == 2 ? View.VISIBLE : View.GONE);
        holder.groupOut.setVisibility(memberEntity.getJoinStatus() == 0 ? View.VISIBLE : View.GONE);
        // The count text is hidden on every row of this list.
        holder.groupNum.setVisibility(View.GONE);
        Glide.with(mContext).load(memberEntity.getPhotoUrl()).placeholder(R.mipmap.select_person_group).into(holder.circleTextImageView);
    }

    @Override
    public int getItemCount() {
        return personalList != null ? personalList.size() : 0;
    }

    /**
     * The position indexes the current list, so it must come from the same list the rows were
     * bound from.
     */
    public MemberEntity getMemberEntity(int position) {
        return personalList.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final CircleTextImageView circleTextImageView;
        private final RelativeLayout groupChild;
        private final RelativeLayout groupOut;
        private TextView groupName;
        private final TextView groupNum;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_chacked);
            circleTextImageView = (CircleTextImageView) itemView.findViewById(R.id.cirlcle_selcet_person);
            groupName = (TextView) itemView.findViewById(R.id.item_group_name);
            groupNum = (TextView) itemView.findViewById(R.id.item_group_num);
            groupChild = (RelativeLayout) itemView.findViewById(R.id.item_child_Rl);
            groupOut = (RelativeLayout) itemView.findViewById(R.id.item_out_Rl);
            // The listener is read at click time, so it can be set after rows are created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        // The row's CheckBox is passed as the View argument, not the whole row
                        // view.
                        mOnItemClickLitener.onItemClick(checkBox, getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View itemView, int layoutPosition);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }
}
