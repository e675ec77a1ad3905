/*
 * Shows a list of TeamEntity rows. Each inflated row holds two alternative sub-layouts, and mType
 * picks which one is visible: type 2 shows the 49dp block and any other value shows the 71dp
 * block. Each row shows the team name and a status button whose text and background drawable
 * depend on getStatus() being 1, 2 or anything else. The last row swaps its separator line for the
 * bottom line. Clicks and long clicks on a row reach the listener set through
 * setOnItemClickLitener, together with the holder's layout position.
 */
package com.altara.genshang.adapter.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altara.genshang.R;
import com.altara.genshang.bean.group.TeamEntity;

import java.util.LinkedList;
import java.util.List;

/**
 * 说明：群消息的界面
 */
public class GroupRecyclerViewAdapter extends RecyclerView.Adapter<GroupRecyclerViewAdapter.ViewHolder> {

    /**
     * The value 2 selects the compact 49dp sub-layout; every other value, 0 included, selects the
     * 71dp sub-layout.
     */
    private int mType;
    private Context mContext;

    /**
     * Each adapter keeps its own listener; its rows' holders read it, so setting it on one adapter
     * leaves the others' alone.
     */
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * The constructor replaces this empty list with the caller's list by reference, so the adapter
     * reads the caller's list directly; getItemCount reports 0 while it is null.
     */
    private List<TeamEntity> teamEntities = new LinkedList<>();

    public GroupRecyclerViewAdapter(Context context, int type, List<TeamEntity> teamEntities) {
        mContext = context;
        mType = type;
        this.teamEntities = teamEntities;
    }

    public TeamEntity getItem(int position) {
        return teamEntities.get(position);
    }

    @Override
    public int getItemCount() {
        return teamEntities != null ? teamEntities.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches it itself;
        // passing parent still lets the XML layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pager_group_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        TeamEntity teamEntity = teamEntities.get(position);
        // Both sub-layouts exist in every row, and a recycled holder may carry the other mode's
        // state, so each branch sets both visibilities.
        if (mType != 2) {
            holder.linear_layout71dp.setVisibility(View.VISIBLE);
            holder.linear_layout49dp.setVisibility(View.GONE);
            holder.text_title71dp.setText(teamEntity.getName());
            // Status 1 gets the first label on the ff6500 shape and status 2 the second label on
            // f8a900; any other value, for example 0 or 3, falls to the default label on b2b2b2.
            switch (teamEntity.getStatus()) {
                case 1:
                    holder.btn_group_state_layout71dp.setText("出行中");
                    holder.btn_group_state_layout71dp.setBackground(mContext.getResources().getDrawable(R.drawable.shape_circular30_ff6500));
                    break;
                case 2:
                    holder.btn_group_state_layout71dp.setText("即将出行");
                    holder.btn_group_state_layout71dp.setBackground(mContext.getResources().getDrawable(R.drawable.shape_circular30_f8a900));
                    break;
                default:
                    holder.btn_group_state_layout71dp.setText("已出行");
                    holder.btn_group_state_layout71dp.setBackground(mContext.getResources().getDrawable(R.drawable.shape_circular30_b2b2b2));
                    break;
            }

            // With 5 teams, position 4 hides line71dp and shows bottom_line, while positions 0 to
            // 3 do the reverse; both views are set every time because holders are reused.
            if (teamEntities != null && !teamEntities.isEmpty() && teamEntities.size() - 1 == position) {
                holder.line71dp.setVisibility(View.GONE);
                holder.bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder.line71dp.setVisibility(View.VISIBLE);
                holder.bottom_line.setVisibility(View.GONE);
            }
        } else {
            holder.linear_layout71dp.setVisibility(View.GONE);
            holder.linear_layout49dp.setVisibility(View.VISIBLE);
            holder.text_title.setText(teamEntity.getName());

            // This is the same last-row rule for the compact layout, which toggles line instead of
            // line71dp.
            if (teamEntities != null && !teamEntities.isEmpty() && teamEntities.size() - 1 == position) {
                holder.line.setVisibility(View.GONE);
                holder.bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.bottom_line.setVisibility(View.GONE);
            }
            switch (teamEntity.getStatus()) {
                case 1:
                    holder.btn_group_state.setText("出行中");
                    holder.btn_group_state.setBackground(mContext.getResources().getDrawable(R.drawable.shape_circular30_ff6500));
                    break;
                case 2:
                    holder.btn_group_state.setText("即将出行");
                    holder.btn_group_state.setBackground(mContext.getResources().getDrawable(R.drawable.shape_circular30_f8a900));
                    break;
                default:
                    holder.btn_group_state.setText("已出行");
                    holder.btn_group_state.setBackground(mContext.getResources().getDrawable(R.drawable.shape_circular30_b2b2b2));
                    break;
            }
        }
    }

    public TeamEntity getTeamEntity(int position) {
        return teamEntities.get(position);
    }

    /**
     * Only the reference is swapped here and no notify call is made, so the caller must notify the
     * adapter before the list redraws with the new data.
     */
    public void setTeamEntities(List<TeamEntity> teamEntities) {
        this.teamEntities = teamEntities;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * All views of both sub-layouts are looked up once, when the holder is created, so binding
     * only toggles visibility and sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //49dp
        private final LinearLayout linear_layout49dp;
        ImageView imageView;
        private TextView text_title;
        View line, bottom_line;
        private Button btn_group_state;

        //71dp
        private final ImageView imageView71dp;
        private final TextView text_title71dp;
        private final View line71dp;
        private Button btn_group_state_layout71dp;

        private LinearLayout linear_layout71dp;

        public ViewHolder(final View itemView) {
            super(itemView);
            linear_layout49dp = (LinearLayout) itemView.findViewById(R.id.linear_layout49dp);
            imageView = (ImageView) itemView.findViewById(R.id.group_img);
            text_title = (TextView) itemView.findViewById(R.id.text_group_title);
            line = itemView.findViewById(R.id.group_line);
            bottom_line = itemView.findViewById(R.id.group_line_bottom);

            linear_layout71dp = (LinearLayout) itemView.findViewById(R.id.linear_layout71dp);
            imageView71dp = (ImageView) itemView.findViewById(R.id.group_img_layout71dp);
            text_title71dp = (TextView) itemView.findViewById(R.id.text_group_title_layout71dp);
            line71dp = itemView.findViewById(R.id.group_line_layout71dp);
            btn_group_state_layout71dp = (Button) itemView.findViewById(R.id.btn_group_state_layout71dp);

            btn_group_state = (Button) itemView.findViewById(R.id.btn_group_state);

            // getLayoutPosition is read at click time rather than captured at bind time, so the
            // index matches the row's current place in the layout.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickLitener != null) {

                        mOnItemClickLitener.onItemLongClick(itemView, getLayoutPosition());
                    }
                    // Returning true consumes the long click, so no ordinary click follows on
                    // release.
                    return true;
                }
            });
        }
    }

}
