/*
 * Builds one list row per group, filling the row's LinearLayout by hand with inflated views
 * instead of using a nested list. Each bind clears the row, adds the group name between two long
 * divider lines, then adds one entry per member with avatar, name and tags, with short dividers
 * between members. Tapping a member entry passes that MemberEntity to the listener given to
 * setOnAddPersonToHouseLitener, if one is set. The group list is kept by reference, so the caller
 * must notify the adapter after changing it.
 */
package com.altara.genshang.adapter.house;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landavex.androidtoolbox.EmptyUtils;
import com.altara.genshang.R;
import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.utils.DisplayUtil;

import java.util.List;

public class PersonRVAdapter extends RecyclerView.Adapter<PersonRVAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Read on every bind and by getItemCount, so a null list throws there.
     */
    private List<GroupEntity> groupEntities;
    /**
     * Optional; while it is null, taps on member entries do nothing.
     */
    private OnAddPersonToHouseLitener mOnAddPersonToHouseLitener;
    private int type;

    public PersonRVAdapter(Context context, int type, List<GroupEntity> groupEntities){
        this.context = context;
        this.type = type;
        this.groupEntities = groupEntities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // addSquadName and addPersonName inflate through this field, so the views they add come
        // from the context of the parent that created the latest holder.
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_squad,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupEntity groupEntity = groupEntities.get(position);
        // A recycled holder still holds the views of the group it showed before.
        holder.ll_squad.removeAllViews();
        // A group with a null or empty member list shows nothing at all, not even its name, which
        // leaves an empty row.
        if (groupEntity.getMemberList() == null || groupEntity.getMemberList().size() == 0){
            return;
        }
        // Views are appended in call order, so the name block sits above the members, and members
        // follow list order.
        addSquadName(holder, groupEntity);
        for (int i=0; i < groupEntity.getMemberList().size(); i++){
              // The group position is passed so that only the last member of the last group gets a
              // closing long line.
              addPersonName(holder, groupEntity.getMemberList(), i, position);
        }
    }

    @Override
    public int getItemCount() {
        return groupEntities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Holds every view of one group's row; it is emptied and refilled on each bind.
         */
        LinearLayout ll_squad;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_squad = (LinearLayout) itemView.findViewById(R.id.ll_squad);
        }
    }

    private void addSquadName(ViewHolder holder, GroupEntity groupEntity){
        View item_squad_name = inflater.inflate(R.layout.item_squad_name, null);
        TextView tv_person_name = (TextView) item_squad_name.findViewById(R.id.squad_name);
        tv_person_name.setText(groupEntity.getName());
        View item_squad_line_long = inflater.inflate(R.layout.item_squad_line_long, null);
        // A second inflation is needed because one View can have only one parent, and a long line
        // goes both above and below the name.
        View item_squad_line_long2 = inflater.inflate(R.layout.item_squad_line_long, null);
        holder.ll_squad.addView(item_squad_line_long);
        holder.ll_squad.addView(item_squad_name);
        holder.ll_squad.addView(item_squad_line_long2);
    }

    /**
     * index is the member's place in memberEntities, and groupPosition is the group's adapter
     * position.
     */
    private void addPersonName(ViewHolder holder, List<MemberEntity> memberEntities, int index, int groupPosition){
        // Declared final so the click listener below can capture it.
        final MemberEntity memberEntity = memberEntities.get(index);
        View item_squad_person_name = inflater.inflate(R.layout.item_squad_person_name, null);
        View item_squad_line_shot = inflater.inflate(R.layout.item_squad_line_shot, null);
        View item_squad_line_long = inflater.inflate(R.layout.item_squad_line_long, null);
        ImageView avatar = (ImageView) item_squad_person_name.findViewById(R.id.iv_avatar);
        // The placeholder avatar shows while the photo loads.
        Glide.with(context).load(EmptyUtils.EmptyString(memberEntity.getPhotoUrl())).placeholder(R.mipmap.default_personal_avatar).into(avatar);
        TextView squad_name = (TextView) item_squad_person_name.findViewById(R.id.tv_person_name);
        squad_name.setText(memberEntity.getRealName());
        // 按角色加入领队或导游标签
        if (1 == memberEntity.getRole()){
            addTag(item_squad_person_name, "\u9886\u961f", R.drawable.shape_tag_f43531, R.color.white);
        } else if (2 == memberEntity.getRole()){
            if (1 == memberEntity.getIsAdmin()){
                addTag(item_squad_person_name, "\u5bfc\u6e38", R.drawable.shape_circular4_ff6500, R.color.white);
            } else if (memberEntity.getIsAdmin() == 0){
                addTag(item_squad_person_name, "\u5bfc\u6e38", R.drawable.shape_tag_b2b2b2, R.color.white);
            }
        }
        // 如果是组长加入组长标签
        if (1 == memberEntity.getIsLeader()) {
            addTag(item_squad_person_name, "\u7ec4\u957f", R.drawable.shape_tag_1fbad1, R.color.white);
        }
        // 如果是幼童加入儿童标签
        if (2 == memberEntity.getType()) {
            addTag(item_squad_person_name, "\u513f\u7ae5", R.drawable.shape_circular4_ffb400, R.color.white);
        }
        if (memberEntity.getJoinStatus() == 0){
            addTag(item_squad_person_name, "\u672a\u52a0\u5165", R.drawable.shape_tag_b2b2b2, R.color.white);
        }
        holder.ll_squad.addView(item_squad_person_name);
        // For a group of three members at position 1 of 2 groups, short lines follow members one
        // and two and nothing follows member three. At position 1 of 1, a long line follows member
        // three.
        if (index != memberEntities.size() - 1) {
            holder.ll_squad.addView(item_squad_line_shot);
        } else if (groupPosition == groupEntities.size() - 1){
            holder.ll_squad.addView(item_squad_line_long);
        }
        // The listener covers the whole member entry, not just the avatar or name.
        item_squad_person_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddPersonToHouseLitener != null){
                    mOnAddPersonToHouseLitener.OnAddPersonToHouseLitener(memberEntity);
                }
            }
        });
    }

    /**
     * 给人员添加tag
     * @param view
     * @param tag
     */
    private void addTag(View view, String tag){
        LinearLayout ll_add_tag = (LinearLayout) view.findViewById(R.id.ll_add_tag);
        View tagView = newTag(tag);
        ll_add_tag.addView(tagView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
        layoutParams.setMargins(DisplayUtil.dip2px(5), 0, 0, 0);
        tagView.setLayoutParams(layoutParams);
    }


    private View newTag(String tag){
        TextView tv = new TextView(context);
        tv.setText(tag);
        tv.setWidth(DisplayUtil.dip2px(29));
        tv.setHeight(DisplayUtil.dip2px(17));
        tv.setBackgroundResource(R.drawable.shape_circular4_ff6500);
        tv.setTextColor(context.getResources().getColor(R.color.white));
        tv.setTextSize(11);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * 给人员添加tag
     * @param view
     * @param tag
     */
    private void addTag(View view, String tag, int drawabe, int color){
        LinearLayout ll_add_tag = (LinearLayout) view.findViewById(R.id.ll_add_tag);
        View tagView = newTag(tag, drawabe, color);
        // The tag must be added before its layout params are read. addView gives it the
        // LinearLayout.LayoutParams the cast needs, and before that getLayoutParams returns null.
        ll_add_tag.addView(tagView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
        // A 5dp left margin separates each tag from the previous tag or the name.
        layoutParams.setMargins(DisplayUtil.dip2px(5), 0, 0, 0);
        tagView.setLayoutParams(layoutParams);
    }


    /**
     * The tag is sized by its text plus 2dp horizontal and 1dp vertical padding. setTextSize(11)
     * is in sp, the TextView default unit.
     */
    private View newTag(String tag, int drawabe, int color){
        TextView tv = new TextView(context);
        tv.setText(tag);
        tv.setBackgroundResource(drawabe);
        tv.setTextColor(context.getResources().getColor(color));
        tv.setPadding(DisplayUtil.dip2px(2), DisplayUtil.dip2px(1), DisplayUtil.dip2px(2), DisplayUtil.dip2px(1));
        tv.setTextSize(11);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Called with the member whose entry was tapped.
     */
    public interface OnAddPersonToHouseLitener{
        void OnAddPersonToHouseLitener(MemberEntity memberEntity);
    }

    public void setOnAddPersonToHouseLitener(OnAddPersonToHouseLitener onAddPersonToHouseLitener){
        // The field is checked at click time, so a listener set later also serves entries that are
        // already bound.
        this.mOnAddPersonToHouseLitener = onAddPersonToHouseLitener;
    }
}
