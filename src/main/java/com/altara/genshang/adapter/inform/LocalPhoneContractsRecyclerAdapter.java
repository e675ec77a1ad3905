/*
 * Binds a RecyclerView list of LocalContract entries, each row showing a contact name, its number
 * and a select button. A tap on the button reports the holder's layout position to the listener
 * set through setOnItemClickLitener; a tap elsewhere on the row reports nothing.
 */
package com.altara.genshang.adapter.inform;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.altara.genshang.R;
import com.altara.genshang.bean.contract.LocalContract;

import java.util.ArrayList;
import java.util.List;

public class LocalPhoneContractsRecyclerAdapter extends RecyclerView.Adapter<LocalPhoneContractsRecyclerAdapter.ViewHolder> {

    private List<LocalContract> contractInfos;
    private Context mContext;
    private int mType;
    private OnItemClickLitener mOnItemClickLitener;

    public LocalPhoneContractsRecyclerAdapter(Context mContext, int contractType, List<LocalContract> contractInfos) {
        this.mContext = mContext;
        this.mType = contractType;
        // A null list is replaced by an empty one, so getItemCount never sees null; a non-null
        // list is kept by reference, and later changes to it appear after the adapter is
        // refreshed.
        this.contractInfos = contractInfos == null ? new ArrayList<LocalContract>() : contractInfos ;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_contract, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        LocalContract contractInfo = contractInfos.get(position);
        holder.name.setText(contractInfo.getContractName());
        // TextUtils.isEmpty is true for both null and "", so either case shows "无" in place of a
        // number.
        holder.num.setText(!TextUtils.isEmpty(contractInfo.getContractNum()) ? contractInfo.getContractNum() : "无");
    }

    @Override
    public int getItemCount() {
        return contractInfos != null ? contractInfos.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView num;
        private final Button selectBt;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.contractName_tv);
            num = itemView.findViewById(R.id.contractNum_tv);

            selectBt = itemView.findViewById(R.id.contractNum_select_bt);

            // Only the button handles taps; getLayoutPosition is read at tap time, and with no
            // listener set the tap does nothing.
            selectBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener!= null) {
                        mOnItemClickLitener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    // 定义点击接口
    public interface OnItemClickLitener {
        void onItemClick(int position);
    }

    // 然后暴露接口
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        // One listener shared by all rows, read at tap time, so it may be set after the holders
        // exist.
        this.mOnItemClickLitener = onItemClickLitener;
    }
}
