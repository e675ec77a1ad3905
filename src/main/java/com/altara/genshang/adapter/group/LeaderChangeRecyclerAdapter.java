/*
 * Shows a list of group members, one row per MemberEntity, with the member's photo loaded through
 * Glide and the member's real name. Two badges depend on the member: one for join status 0 and one
 * for type 2. The last row uses a different divider from the rows above it. A row tap sends only
 * its layout position to the listener, and the caller turns that position back into a member with
 * getMemberEntry.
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
import com.altara.genshang.bean.group.MemberEntity;

import java.util.ArrayList;
import java.util.List;

public class LeaderChangeRecyclerAdapter extends  RecyclerView.Adapter<LeaderChangeRecyclerAdapter.ViewHolder>{
    private Context mContext;
    private int mType;
    private List<MemberEntity> memberEnties;
    /**
     * Each adapter keeps its own listener, which its rows' holders read.
     */
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * The list reference is kept as given. A null list is allowed here and shows zero rows,
     * because getItemCount checks for null.
     */
    public LeaderChangeRecyclerAdapter(Context context, int mType, List<MemberEntity> memberEnties){
        this.mContext = context;
        this.mType = mType;
        this.memberEnties = memberEnties;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false. The parent's layout
        // params then apply, and RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_divide_member,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MemberEntity memberEntity = memberEnties.get(position);
        // Each visibility is set in both branches because holders are recycled. Without the else
        // branch, a reused row would keep the previous member's badge.
        if (memberEntity.getJoinStatus()==0){
            holder.groupOut.setVisibility(View.VISIBLE);
        }else{
            holder.groupOut.setVisibility(View.GONE);
        }
        if (memberEntity.getType() == 2){
            holder.groupChild.setVisibility(View.VISIBLE);
        }else {
            holder.groupChild.setVisibility(View.GONE);
        }
        // The launcher icon shows as a placeholder until the photo loads. Binding the request to
        // mContext ties its lifetime to that context.
        Glide.with(mContext).load(memberEntity.getPhotoUrl()).placeholder(R.mipmap.ic_launcher).into(holder.imageView);
        holder.name.setText(memberEntity.getRealName());
        // Only the last row swaps dividers. With 5 members, position 4 shows oneLineButoom and
        // positions 0 to 3 show oneLine.
        if (getItemCount() - 1 == position){
            holder.oneLine.setVisibility(View.GONE);
            holder.oneLineButoom.setVisibility(View.VISIBLE);
        }else {
            holder.oneLine.setVisibility(View.VISIBLE);
            holder.oneLineButoom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never indexes into it.
        return memberEnties != null ? memberEnties.size(): 0;
    }

    /**
     * A null argument becomes an empty list, so later get and size calls have a list to work on.
     * The full refresh redraws every row.
     */
    public void setMemberEnties(List<MemberEntity> memberEntityList){
        if (memberEntityList==null){
            this.memberEnties = new ArrayList<>();
        }else{
            this.memberEnties = memberEntityList;
        }
        notifyDataSetChanged();
    }
    /**
     * The position comes from the click callback and maps directly to the list index.
     */
    public MemberEntity getMemberEntry(int layoutPostion ){
        return memberEnties.get(layoutPostion);
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        private final ImageView imageView;
        private final View oneLine;
        private final View oneLineButoom;
        private final RelativeLayout groupChild;
        private final RelativeLayout groupOut;
        private TextView name;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.oneline_img);
            name = (TextView) itemView.findViewById(R.id.oneline_nameText);
            groupChild = (RelativeLayout) itemView.findViewById(R.id.item_child_Rl);
            groupOut = (RelativeLayout) itemView.findViewById(R.id.item_out_Rl);
            oneLine = itemView.findViewById(R.id.oneline);
            oneLineButoom = itemView.findViewById(R.id.oneline_buttom);
            // The listener is attached once per holder. It reads mOnItemClickLitener at click
            // time, so a listener set after rows exist still receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        // getLayoutPosition gives the row's current place in the layout, not the
                        // position it had when it was bound.
                        mOnItemClickLitener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
    public interface OnItemClickLitener {
        void onItemClick(int layoutPosition);
    }
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }
}
