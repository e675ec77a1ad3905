/*
 * Shows team member avatars in a grid or strip, capped at eight items. A null member list is
 * turned into an empty one so that counting and binding work on an empty team. Each row loads the
 * member photo, falling back to a default avatar.
 */
package com.altara.genshang.adapter.more;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.landavex.androidtoolbox.EmptyUtils;
import com.altara.genshang.R;
import com.altara.genshang.bean.group.MemberEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队成员
 */

public class MoreTeamMemberAdapter extends RecyclerView.Adapter<MoreTeamMemberAdapter.ViewHolder> {

    private Context mContext;
    private int mType;
    List<MemberEntity> memberEntities;

    public MoreTeamMemberAdapter(Context context, int type, List<MemberEntity> memberEntities) {
        mContext = context;
        mType = type;
        // Null becomes an empty list, so getItemCount returns 0 rather than failing.
        this.memberEntities = memberEntities == null ? new ArrayList<MemberEntity>() : memberEntities;
    }

    @Override
    public MoreTeamMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_team_member, parent, false);
        return new MoreTeamMemberAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreTeamMemberAdapter.ViewHolder holder, int position) {
        MemberEntity memberEntity = memberEntities.get(position);
        // The URL goes through EmptyString before loading, and the placeholder covers the time
        // until the image arrives.
        Glide.with(mContext).load(EmptyUtils.EmptyString(memberEntity.getPhotoUrl())).placeholder(R.mipmap.default_personal_avatar).into(holder.iv_member);

    }

    @Override
    public int getItemCount() {
        // Shows at most 8 avatars, e.g. 12 members give 8 rows and 5 members give 5.
        return memberEntities.size() < 8 ? memberEntities.size() : 8;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_member;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_member = (ImageView) itemView.findViewById(R.id.iv_member);
        }

    }
}
