/*
 * Renders each group as one list item whose vertical LinearLayout is rebuilt on every bind. The
 * layout holds a long line, the group name and a long line, then one row per member with short
 * lines between them. A trailing long line follows only the last member of the last group. Each
 * member row gets tags built in code from its role, isAdmin, isLeader, type and joinStatus values.
 * Tapping a row sends the member, its index within the group and the group's position to the
 * listener.
 */
package com.altara.genshang.adapter.group;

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

public class GroupPersonAdapter extends RecyclerView.Adapter<GroupPersonAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private int type;
    private List<GroupEntity> groupEntities;
    private OnItemClickLitener mOnItemClickLitener;

    public GroupPersonAdapter(Context context, int type, List<GroupEntity> groupEntities) {
        this.context = context;
        this.type = type;
        this.groupEntities = groupEntities;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is replaced with one built from the parent's context; addSquadName and
        // addPersonName then inflate with it.
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_squad, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // groupEntities and each group's member list are used without null checks, so either being
        // null throws here.
        final GroupEntity groupEntity = groupEntities.get(position);
        addSquadName(holder, groupEntity);
        for (int i = 0; i < groupEntity.getMemberList().size(); i++) {
            addPersonName(holder, groupEntity.getMemberList(), i, position);
        }
    }

    @Override
    public int getItemCount() {
        return groupEntities.size();
    }

    public void setGroupEntities(List<GroupEntity> groupEntities) {
        this.groupEntities = groupEntities;
        notifyDataSetChanged();
    }

    /**
     * removeAllViews clears rows left from a recycled holder's previous group. That is why this
     * call must run before the addPersonName calls append the member rows.
     */
    private void addSquadName(final ViewHolder holder, GroupEntity groupEntity) {
        View item_squad_name = inflater.inflate(R.layout.item_squad_name, null);
        TextView tv_person_name = (TextView) item_squad_name.findViewById(R.id.squad_name);
        tv_person_name.setText(groupEntity.getName());
        View item_squad_line_long = inflater.inflate(R.layout.item_squad_line_long, null);
        View item_squad_line_long2 = inflater.inflate(R.layout.item_squad_line_long, null);
        holder.ll_squad.removeAllViews();
        holder.ll_squad.addView(item_squad_line_long);
        holder.ll_squad.addView(item_squad_name);
        holder.ll_squad.addView(item_squad_line_long2);
    }

    private void addPersonName(final ViewHolder holder, List<MemberEntity> memberEntities, final int i, final int j) {
        final MemberEntity memberEntity = memberEntities.get(i);
        View item_squad_person_name = inflater.inflate(R.layout.item_squad_person_name, null);
        View item_squad_line_shot = inflater.inflate(R.layout.item_squad_line_shot, null);
        View item_squad_line_long = inflater.inflate(R.layout.item_squad_line_long, null);
        TextView squad_name = (TextView) item_squad_person_name.findViewById(R.id.tv_person_name);
        squad_name.setText(memberEntity.getRealName());
        ImageView iv_avatar = (ImageView) item_squad_person_name.findViewById(R.id.iv_avatar);
        Glide.with(context).load(EmptyUtils.EmptyString(memberEntity.getPhotoUrl())).placeholder(R.mipmap.default_personal_avatar).into(iv_avatar);

        // Role 1 gets the leader tag. Role 2 gets the guide tag, orange when isAdmin is 1 and grey
        // when it is 0; any other isAdmin value gets no tag. Tags are added in the order role,
        // group leader, child, not joined.
        if (1 == memberEntity.getRole()) {
            addTag(item_squad_person_name, "领队", R.drawable.shape_tag_f43531, R.color.white);
        } else if (2 == memberEntity.getRole()) {
            if (1 == memberEntity.getIsAdmin()) {
                addTag(item_squad_person_name, "导游", R.drawable.shape_circular4_ff6500, R.color.white);
            } else if (memberEntity.getIsAdmin() == 0) {
                addTag(item_squad_person_name, "导游", R.drawable.shape_tag_b2b2b2, R.color.white);
            }
        }

        if (1 == memberEntity.getIsLeader()) {
            addTag(item_squad_person_name, "组长", R.drawable.shape_tag_1fbad1, R.color.white);
        }

        if (2 == memberEntity.getType()) {
            addTag(item_squad_person_name, "儿童", R.drawable.shape_circular4_ffb400, R.color.white);
        }

        if (memberEntity.getJoinStatus() == 0) {
            addTag(item_squad_person_name, "未加入", R.drawable.shape_tag_b2b2b2, R.color.white);
        }

        holder.ll_squad.addView(item_squad_person_name);
        // For a group of 3 members, short lines follow members 0 and 1. Member 2 gets a long line
        // only if j is the last group's position.
        if (i != memberEntities.size() - 1) {
            holder.ll_squad.addView(item_squad_line_shot);
        } else {
            if (j == groupEntities.size() - 1) {
                holder.ll_squad.addView(item_squad_line_long);
            }
        }

        // i and j are captured for each row, so every click reports the indexes of the row that
        // was tapped.
        item_squad_person_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.OnItemClickLitener(memberEntity, i, j);
                }
            }
        });
    }

    /**
     * The margin is set after addView, because a view has no layout params until it is added. The
     * LinearLayout parent then supplies LinearLayout.LayoutParams, which the cast relies on.
     */
    private void addTag(View view, String tag, int drawabe, int color) {
        LinearLayout ll_add_tag = (LinearLayout) view.findViewById(R.id.ll_add_tag);
        View tagView = newTag(tag, drawabe, color);
        ll_add_tag.addView(tagView);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
        layoutParams.setMargins(DisplayUtil.dip2px(5), 0, 0, 0);
        tagView.setLayoutParams(layoutParams);
    }

    private View newTag(String tag, int drawabe, int color) {
        // The tag is built as a TextView with 2dp horizontal and 1dp vertical padding, 11sp text
        // and centred gravity.
        TextView tv = new TextView(context);
        tv.setText(tag);
        tv.setBackgroundResource(drawabe);
        tv.setTextColor(context.getResources().getColor(color));
        tv.setPadding(DisplayUtil.dip2px(2), DisplayUtil.dip2px(1), DisplayUtil.dip2px(2), DisplayUtil.dip2px(1));
        tv.setTextSize(11.0f);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_squad;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_squad = (LinearLayout) itemView.findViewById(R.id.ll_squad);

        }
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.mOnItemClickLitener = listener;
    }

    /**
     * i is the member's index within its group, and j is the group's adapter position.
     */
    public interface OnItemClickLitener {
        void OnItemClickLitener(MemberEntity memberEntity, int i, int j);
    }
}
