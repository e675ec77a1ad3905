/*
 * Lists time zones to choose from and marks a single one as selected with a check image. When
 * built or reloaded with haveCurrent equal to 1, row 0 becomes a "current zone" entry with its own
 * framing lines and a labelled title. Selection is the index field, which starts at 0 and changes
 * only on a row click while a listener is registered. After that click the whole list is rebound,
 * so the previous check disappears.
 */
package com.altara.genshang.adapter.inform;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavex.androidtoolbox.EmptyUtils;
import com.altara.genshang.R;
import com.altara.genshang.bean.importantmessage.TimeZoneInfo;

import java.util.List;

/**
 * 重要信息------选择时区
 */

public class SelectTimeZoneAdapter extends RecyclerView.Adapter<SelectTimeZoneAdapter.ViewHolder> {

    /**
     * Index of the checked row; callers read it through getIsSelected.
     */
    private int isSelected = 0;

    public SelectTimeZoneAdapter(Context context, int type, List<TimeZoneInfo> zones, int haveCurrent) {
        this.context = context;
        this.zones = zones;
        this.haveCurrent = haveCurrent;
    }

    private Context context;
    private List<TimeZoneInfo> zones;
    private int haveCurrent;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_zone, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only row 0 and only when haveCurrent is 1 gets the top and bottom lines and the prefixed
        // title; every other row gets the short and long lines.
        if (position == 0 && haveCurrent == 1) {
            holder.id_v_line_top.setVisibility(View.VISIBLE);
            holder.id_v_line_botton.setVisibility(View.VISIBLE);
            holder.id_v_line_shot.setVisibility(View.GONE);
            holder.id_v_line_long.setVisibility(View.GONE);
            // Reads entry 0, which equals position here, wrapped in the "current zone" label.
            holder.id_tv_zone.setText("当前时区(" + EmptyUtils.EmptyString(zones.get(0).getDestination()) + ")");
        } else {
            holder.id_v_line_top.setVisibility(View.GONE);
            holder.id_v_line_botton.setVisibility(View.GONE);
            holder.id_v_line_shot.setVisibility(View.VISIBLE);
            holder.id_v_line_long.setVisibility(View.VISIBLE);
            holder.id_tv_zone.setText(EmptyUtils.EmptyString(zones.get(position).getDestination()));
        }
        // Exactly one row, the one at the stored index, shows the check image.
        if (isSelected == position) {
            holder.id_iv_selected.setVisibility(View.VISIBLE);
        } else {
            holder.id_iv_selected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return zones.size();
    }

    /**
     * Swaps the data and the current-zone flag but keeps the selected index, so it still points at
     * the same position in the new list.
     */
    public void setZones(List<TimeZoneInfo> zones, int haveCurrent) {
        this.zones = zones;
        this.haveCurrent = haveCurrent;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View id_v_line_top;
        private ImageView id_iv_selected;
        private TextView id_tv_zone;
        private View id_v_line_botton;
        private View id_v_line_shot;
        private View id_v_line_long;
        public ViewHolder(View itemView) {
            super(itemView);
            id_v_line_top = itemView.findViewById(R.id.id_v_line_top);
            id_iv_selected = (ImageView) itemView.findViewById(R.id.id_iv_selected);
            id_tv_zone = (TextView) itemView.findViewById(R.id.id_tv_zone);
            id_v_line_shot = itemView.findViewById(R.id.id_v_line_shot);
            id_v_line_long = itemView.findViewById(R.id.id_v_line_long);
            id_v_line_botton = itemView.findViewById(R.id.id_v_line_botton);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener sees the new position before the index moves; without a
                    // listener the click changes nothing.
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(getLayoutPosition());
                        isSelected = getLayoutPosition();
                        // A full rebind is needed because both the newly picked row and the one
                        // that lost its check must redraw.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }


    /**
     * Static, so the last listener set on any instance serves clicks on all of them.
     */
    private static OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public interface OnItemClickLitener {
        void onItemClick(int position);
    }

}
