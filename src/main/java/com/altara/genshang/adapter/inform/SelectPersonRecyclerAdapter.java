/*
 * Binds a list of groups and members to selectable rows on the screen that picks who receives an
 * important notice. Selection state lives in a static position-to-boolean map that the constructor
 * rebuilds and that every instance and every caller of the static accessors share. Binding reads
 * that map to check each box, shows a member count for groups, and for members shows an avatar
 * plus two status marks taken from type and join status. Members with join status 0 get a hidden,
 * unchecked box and a row that takes no clicks. A row click hands the checkbox view and its layout
 * position to the registered listener.
 */
package com.altara.genshang.adapter.inform;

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
import com.altara.genshang.bean.importantmessage.GroupAndPerson;
import com.altara.genshang.widget.CircleTextImageView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 编辑重要通知页-------选择接收人recyclerAdapter
 */
public class SelectPersonRecyclerAdapter extends RecyclerView.Adapter<SelectPersonRecyclerAdapter.ViewHolder> {

    /**
     * Backing rows; position i here matches key i in the selection map.
     */
    private List<GroupAndPerson> groupAndPersons;
    private Context mContext;
    /**
     * Stored from the constructor; no shown method reads it.
     */
    private int mType;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Static, so a new adapter replaces the map that any earlier instance and every static caller
     * see; keys are list positions.
     */
    private static LinkedHashMap<Integer, Boolean> isSelected;

    /**
     * Seeds one false entry per position, e.g. three rows give {0=false, 1=false, 2=false}, so
     * binding finds a value for each row.
     */
    public SelectPersonRecyclerAdapter(Context context, int type, List<GroupAndPerson> groupAndPersons) {
        this.mContext = context;
        this.mType = type;
        this.groupAndPersons = groupAndPersons;
        isSelected = new LinkedHashMap<>();
        for (int i = 0; i < groupAndPersons.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Checks or clears every row whose join status is 1; other rows keep whatever value they had,
     * and the whole list is rebound so the boxes follow.
     */
    public void setAllIsSelected(Boolean status) {
        if (groupAndPersons != null) {
            for (int i = 0; i < groupAndPersons.size(); i++) {
                if (groupAndPersons.get(i).getJoinStatus() == 1) {
                    getIsSelected().put(i, status);
                }
            }
            notifyDataSetChanged();
        }
    }

    public static void setIsSelected(LinkedHashMap<Integer, Boolean> isSelected) {
        SelectPersonRecyclerAdapter.isSelected = isSelected;
    }

    /**
     * Hands out the live shared map, not a copy, so writes through it change what the next bind
     * shows.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public SelectPersonRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_select_person, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupAndPerson groupAndPerson = groupAndPersons.get(position);
        // 根据isSelected来设置checkbox的选中状况
        holder.groupName.setText(groupAndPerson.getName());
        // A missing key counts as unchecked.
        holder.checkBox.setChecked(isSelected.get(position) == null ? false : isSelected.get(position));
        if (groupAndPerson.isGroup()) {
            holder.groupNum.setVisibility(View.VISIBLE);
            holder.groupNum.setText(groupAndPerson.getTotalCount() + "人");
            holder.groupChild.setVisibility(View.GONE);
            holder.groupOut.setVisibility(View.GONE);
            // A holder that showed a member who has not joined comes with its box hidden and
            // its clicks off; groups can always be picked.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.itemView.setClickable(true);
            // The empty URL leaves the group icon to the placeholder.
            Glide.with(mContext).load("").placeholder(R.mipmap.select_person_group).into(holder.circleTextImageView);
        } else {
            // The mark is shown only for members of type 2, and it is hidden again for other types
            // because holders are reused.
            holder.groupChild.setVisibility(groupAndPerson.getType() == 2?View.VISIBLE:View.GONE);
            // Shown for any join status other than 1.
            holder.groupOut.setVisibility(groupAndPerson.getJoinStatus() == 1 ? View.GONE : View.VISIBLE);
            holder.groupNum.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(groupAndPerson.getPhotoUrl())
                    .placeholder(R.mipmap.default_personal_avatar)
                    .into(holder.circleTextImageView);
            // Join status 0 overrides the map value set above, so such members always appear
            // unchecked whatever the map holds.
            if (groupAndPerson.getJoinStatus() == 0) {
                holder.checkBox.setChecked(false);
                holder.itemView.setClickable(false);
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);
            }
        }
        // 两条线设置，一共是0-n-1条,所以当是n-1时，是最后一条线，改成长的线
        if (position == groupAndPersons.size() - 1) {
            holder.id_v_line_shot.setVisibility(View.GONE);
            holder.id_v_line_long.setVisibility(View.VISIBLE);
        } else {
            holder.id_v_line_shot.setVisibility(View.VISIBLE);
            holder.id_v_line_long.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return groupAndPersons != null ? groupAndPersons.size() : 0;
    }

    public GroupAndPerson getGroupAndPerson(int position) {
        return groupAndPersons.get(position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View id_v_line_shot;
        private final View id_v_line_long;
        private final CheckBox checkBox;
        private final CircleTextImageView circleTextImageView;
        private TextView groupName;
        private final TextView groupNum;
        private final RelativeLayout groupChild;
        private final RelativeLayout groupOut;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_chacked);
            circleTextImageView = (CircleTextImageView) itemView.findViewById(R.id.cirlcle_selcet_person);
            groupName = (TextView) itemView.findViewById(R.id.item_group_name);
            groupNum = (TextView) itemView.findViewById(R.id.item_group_num);
            groupChild = (RelativeLayout) itemView.findViewById(R.id.item_child_Rl);
            groupOut = (RelativeLayout) itemView.findViewById(R.id.item_out_Rl);
            id_v_line_shot = itemView.findViewById(R.id.id_v_line_shot);
            id_v_line_long = itemView.findViewById(R.id.id_v_line_long);
            // The listener gets the checkbox rather than the row view, so it can flip the box
            // directly; it is skipped when none is registered.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(checkBox, getLayoutPosition());
                    }
                }
            });
        }

    }

}
