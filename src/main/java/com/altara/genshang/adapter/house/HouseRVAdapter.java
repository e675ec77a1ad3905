/*
 * Edits room assignments. Each GroupHouseInfo is shown as a room row with up to two members
 * coloured by sex and an editable room name, and one extra "add" row sits at the end. One room, at
 * index isSelect, is the selected room: it shows the delete icons and a highlighted room number,
 * and tapping a room number selects that room. Add, delete-member and delete-room taps go to three
 * listeners, and the adapter never changes the list for these actions itself. Room-name edits are
 * written back into the list items, while getIsSelect, setIsSelect and setNewIsSelect let the
 * caller move the selection after it changes the list.
 */
package com.altara.genshang.adapter.house;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.altara.genshang.R;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.im.GroupHouseInfo;

import java.util.List;

/**
 * The base ViewHolder type is used because two row types share this adapter.
 */
public class HouseRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private int type;
    private List<GroupHouseInfo> groupHouseInfos;
    private OnAddLitener mOnAddLitener;
    private OnDeletePersonLitener mOnDeletePersonLitener;
    private OnDeleteHouseLitener mOnDeleteHouseLitener;
    /**
     * isSelect starts at 0, so the first room is selected until something changes it.
     */
    private int isSelect;//选中房间的位置

    public HouseRVAdapter(Context context, int type, List<GroupHouseInfo> groupHouseInfos) {
        this.context = context;
        this.type = type;
        // The list must not be null, because getItemCount and getItemViewType call size on it
        // directly.
        this.groupHouseInfos = groupHouseInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View type 0 builds a room row. Any other view type builds the add row.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_part_house, parent, false);
            viewHolder = new PersonViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_part_house_add, parent, false);
            viewHolder = new AddViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The one position equal to the list size is the add row. With 3 rooms, positions 0 to 2
        // are type 0 and position 3 is type 1.
        if (groupHouseInfos.size() == position) {
            return 1;
        } else {
            return 0;
        }
    }

    public List<GroupHouseInfo> getGroupHouseInfos() {
        return groupHouseInfos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PersonViewHolder) {
            final PersonViewHolder personViewHolder = (PersonViewHolder) holder;
            // A filled slot shows the member's name, a colour by sex (color_1fbad1 when sex is 1,
            // otherwise color_ff6f94) and its delete icon. An empty slot clears the text and uses
            // a neutral background, so a recycled row drops the old member.
            if (groupHouseInfos.get(position).getMemberEntity1() != null) {//第一个人存在
                personViewHolder.tv_member_1.setText(groupHouseInfos.get(position).getMemberEntity1().getRealName());
                personViewHolder.tv_member_1.setBackgroundColor(context.getResources().getColor(groupHouseInfos.get(position).getMemberEntity1().getSex() == 1 ? R.color.color_1fbad1 : R.color.color_ff6f94));
                personViewHolder.iv_delete_person_1.setVisibility(View.VISIBLE);
            } else {
                personViewHolder.tv_member_1.setText("");
                personViewHolder.tv_member_1.setBackgroundColor(context.getResources().getColor(R.color.color_f0eff5));
                personViewHolder.iv_delete_person_1.setVisibility(View.GONE);
            }

            if (groupHouseInfos.get(position).getMemberEntity2() != null) {//第二个人存在
                personViewHolder.tv_member_2.setText(groupHouseInfos.get(position).getMemberEntity2().getRealName());
                personViewHolder.tv_member_2.setBackgroundColor(context.getResources().getColor(groupHouseInfos.get(position).getMemberEntity2().getSex() == 1 ? R.color.color_1fbad1 : R.color.color_ff6f94));
                personViewHolder.iv_delete_person_2.setVisibility(View.VISIBLE);
            } else {
                personViewHolder.tv_member_2.setText("");
                personViewHolder.tv_member_2.setBackgroundColor(context.getResources().getColor(R.color.color_f0eff5));
                personViewHolder.iv_delete_person_2.setVisibility(View.GONE);
            }
            // Room numbers are one-based, so position 0 shows "1号房间".
            personViewHolder.tv_house_number.setText(position + 1 + "号房间");
            //删除第一个人
            personViewHolder.iv_delete_person_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnDeletePersonLitener != null) {
                        // The callback gets this slot's member, looked up with the position
                        // captured when the row was bound.
                        mOnDeletePersonLitener.onDeletePerson(groupHouseInfos.get(position).getMemberEntity1());
                    }

                }
            });
            //删除第二个人
            personViewHolder.iv_delete_person_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnDeletePersonLitener != null) {
                        mOnDeletePersonLitener.onDeletePerson(groupHouseInfos.get(position).getMemberEntity2());
                    }
                }
            });
            //删除房间
            personViewHolder.iv_delete_house.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnDeleteHouseLitener != null) {
                        // When the selected room is the last one, the selection moves back one
                        // before the listener runs, whichever room is being deleted. With 3 rooms
                        // and isSelect at 2, isSelect becomes 1.
                        if (isSelect == groupHouseInfos.size() - 1) {
                            isSelect = isSelect - 1;
                        }
                        // The room is handed to the listener, and the adapter does not remove it
                        // from the list.
                        mOnDeleteHouseLitener.onDeleteHouse(groupHouseInfos.get(position));
                    }
                }
            });

            personViewHolder.tv_house_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selects this room. The full refresh redraws every row, which clears the
                    // highlight on the room selected before.
                    isSelect = position;
                    notifyDataSetChanged();
                }
            });
            // This block overrides the delete-icon visibility set above. Only the selected room
            // shows delete icons, and an unselected room hides all three even when its slots hold
            // members.
            if (position == isSelect) {
                personViewHolder.iv_delete_house.setVisibility(View.VISIBLE);
                personViewHolder.tv_house_number.setTextColor(context.getResources().getColor(R.color.color_1fbad1));
                if (groupHouseInfos.get(position).getMemberEntity1() != null) {
                    personViewHolder.iv_delete_person_1.setVisibility(View.VISIBLE);
                }
                if (groupHouseInfos.get(position).getMemberEntity2() != null) {
                    personViewHolder.iv_delete_person_2.setVisibility(View.VISIBLE);
                }
            } else {
                personViewHolder.tv_house_number.setTextColor(context.getResources().getColor(R.color.black));
                personViewHolder.iv_delete_house.setVisibility(View.GONE);
                personViewHolder.iv_delete_person_1.setVisibility(View.GONE);
                personViewHolder.iv_delete_person_2.setVisibility(View.GONE);
            }

            // The tag holds this row's position, so the watcher finds the list index at the moment
            // the text changes.
            personViewHolder.et_house_name.setTag(position);

            personViewHolder.et_house_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The position is read from the tag, not the captured parameter. The tag is
                    // rewritten on every bind, so the edit goes to the room this holder shows now.
                    int position = (int) personViewHolder.et_house_name.getTag();
                    GroupHouseInfo groupHouseInfo = groupHouseInfos.get(position);
                    // The trimmed name is stored on the item, and set writes the same object back
                    // at its index.
                    groupHouseInfo.setHouseName(editable.toString().trim());
                    groupHouseInfos.set(position, groupHouseInfo);
                }
            });

            // The text is set after the watcher is added, so this call fires afterTextChanged.
            // That writes the trimmed name back into the item.
            GroupHouseInfo groupHouseInfo = groupHouseInfos.get(position);
            personViewHolder.et_house_name.setText(groupHouseInfo.getHouseName());
        } else if (holder instanceof AddViewHolder) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            // The add row only forwards its tap, and the listener decides what to add.
            addViewHolder.iv_add_house.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnAddLitener != null) {
                        mOnAddLitener.onAddClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count is one more than the number of rooms, to make room for the trailing add row.
        return groupHouseInfos.size() + 1;
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView tv_member_1, tv_member_2, tv_house_number;
        EditText et_house_name;
        ImageView iv_delete_person_1, iv_delete_person_2, iv_delete_house;

        public PersonViewHolder(View itemView) {
            super(itemView);
            tv_member_1 = (TextView) itemView.findViewById(R.id.tv_member_1);
            tv_member_2 = (TextView) itemView.findViewById(R.id.tv_member_2);
            tv_house_number = (TextView) itemView.findViewById(R.id.tv_house_number);
            et_house_name = (EditText) itemView.findViewById(R.id.et_house_name);
            iv_delete_person_1 = (ImageView) itemView.findViewById(R.id.iv_delete_person_1);
            iv_delete_person_2 = (ImageView) itemView.findViewById(R.id.iv_delete_person_2);
            iv_delete_house = (ImageView) itemView.findViewById(R.id.iv_delete_house);
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_add_house;

        public AddViewHolder(View itemView) {
            super(itemView);
            iv_add_house = (ImageView) itemView.findViewById(R.id.iv_add_house);
        }
    }

    /**
     * Called when the add row's icon is tapped.
     */
    public interface OnAddLitener {
        void onAddClick();
    }

    public void setOnAddLitener(OnAddLitener onAddLitener) {
        this.mOnAddLitener = onAddLitener;
    }

    /**
     * Receives the member whose delete icon was tapped.
     */
    public interface OnDeletePersonLitener {
        void onDeletePerson(MemberEntity memberEntity);
    }

    public void setOnDeletePersonLitener(OnDeletePersonLitener onDeletePersonLitener) {
        this.mOnDeletePersonLitener = onDeletePersonLitener;
    }

    /**
     * Receives the room whose delete icon was tapped, after any selection shift done in
     * onBindViewHolder.
     */
    public interface OnDeleteHouseLitener {
        void onDeleteHouse(GroupHouseInfo groupHouseInfo);
    }

    public void setOnDeleteHouseLitener(OnDeleteHouseLitener onDeleteHouseLitener) {
        this.mOnDeleteHouseLitener = onDeleteHouseLitener;
    }

    public int getIsSelect() {
        return isSelect;
    }

    /**
     * Sets the selection without a refresh. The rows change on their next bind.
     */
    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Moves the selection back one when it equals the list size, and forward one otherwise. With 3
     * rooms, isSelect 3 becomes 2, and isSelect 1 becomes 2.
     */
    public void setNewIsSelect() {
        if (isSelect == groupHouseInfos.size()) {
            isSelect = isSelect - 1;
        } else {
            isSelect = isSelect + 1;
        }
    }
}
