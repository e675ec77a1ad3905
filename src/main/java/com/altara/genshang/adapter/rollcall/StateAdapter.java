/*
 * Shows roll-call results, one row per person or group, with a title, an avatar and action buttons
 * chosen by the current state type. One popup holding message and call icons is built in the
 * constructor and reused for every row; tapping a row's contact button records that row's member
 * and places the popup just above or just below the button. The call icon and the row's phone icon
 * both go through doDial, which closes the popup and then asks for confirmation before opening the
 * dialer. Sign buttons report the state type and bound position to the registered listener.
 * reSetData swaps both the list and the state type and rebinds every row.
 */
package com.altara.genshang.adapter.rollcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landavex.androidtoolbox.DateFormat;
import com.tencent.qcloud.tlslibrary.helper.Util;
import com.altara.genshang.R;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.rollcall.CallDetailEntity;
import com.altara.genshang.common.StateEnum;
import com.altara.genshang.utils.DisplayUtil;
import com.altara.genshang.utils.StatusBarUtils;
import com.altara.genshang.widget.DialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 回应状态，未回应状态，未签到状态，签到状态
 */

public class StateAdapter extends RecyclerView.Adapter<StateAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Never null after construction or reSetData, since a null input becomes an empty list.
     */
    List<CallDetailEntity> callDetailEntities;
    private Context mContext;
    /**
     * Decides which buttons and subtitle each row shows; changing it through reSetData rebinds
     * every row.
     */
    private StateEnum mType;
    private StateAdapter.OnItemClickLitener mOnItemClickLitener;

    private LayoutInflater inflater = null;
    private PopupWindow popupWindow;
    /**
     * Popup content view, measured and restyled each time the popup is shown.
     */
    private View view;// 联系人PopupWindow
    private ImageView sendMsg;//发信息
    private ImageView callPhone;//打电话
    /**
     * Member whose contact button was tapped last; the popup's call action dials this member's
     * phone.
     */
    private MemberEntity memberEntity;

    public StateAdapter(Context context, StateEnum type, List<CallDetailEntity> entities) {
        mContext = context;
        mType = type;
        this.callDetailEntities = entities == null ? new ArrayList<CallDetailEntity>() : entities;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Built once here, so every row's contact button shares the same popup window.
        initPopupWindow(inflater);
    }

    public void reSetData(List<CallDetailEntity> entities, StateEnum type) {
        callDetailEntities = entities == null ? new ArrayList<CallDetailEntity>() : entities;
        mType = type;
        notifyDataSetChanged();
    }

    private void initPopupWindow(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.layout_popup_contact, null);
        // Fixed 62dp wide; the height follows the content.
        popupWindow = new PopupWindow(view, DisplayUtil.dip2px(62), ViewGroup.LayoutParams.WRAP_CONTENT);
        sendMsg = (ImageView) view.findViewById(R.id.send_msg);
        callPhone = (ImageView) view.findViewById(R.id.call_phone);
        sendMsg.setOnClickListener(this);
        callPhone.setOnClickListener(this);
    }

    @Override
    public StateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_state, parent, false);
        return new StateAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StateAdapter.ViewHolder holder, final int position) {
        CallDetailEntity callDetailEntity = callDetailEntities.get(position);
        // A nonzero count is appended, e.g. name "Team A" with count 3 shows "Team A(3)".
        int count = callDetailEntity.getGroupCount();
        String title;
        if (count != 0) {
            title = callDetailEntity.getName() + "(" + count + ")";
        } else {
            title = callDetailEntity.getName();
        }
        holder.text_title.setText(title);
        // A blank entity stands in when the row has none, so the reads below always have an object
        // to call.
        final MemberEntity memberEntity;
        if (callDetailEntity.getMemberEntity() != null) {
            memberEntity = callDetailEntity.getMemberEntity();
        } else {
            memberEntity = new MemberEntity();
        }
        // Leader flag 0 loads the member photo; any other value loads the group photo with the
        // group placeholder.
        if (memberEntity.getIsLeader() == 0) {
            Glide.with(mContext)
                    .load(memberEntity.getPhotoUrl())
                    .placeholder(R.mipmap.default_personal_avatar)
                    .into(holder.circleImageView);
        } else {
            Glide.with(mContext)
                    .load(callDetailEntity.getGroupPhotoUrl())
                    .placeholder(R.mipmap.default_group_avatar)
                    .into(holder.circleImageView);
        }
        holder.oneLineTitle.setVisibility(View.GONE);
        holder.two_line_layout.setVisibility(View.VISIBLE);
        // 回应，未回应，未签到，已签到几个状态
        switch (mType) {
            case ROOLCALL_YES:
                holder.btn_noin_rl.setVisibility(View.GONE);
                holder.two_line_unsign_layout.setVisibility(View.VISIBLE);
                holder.two_line_signed_layout.setVisibility(View.GONE);
                holder.two_line_contact_layout.setVisibility(View.GONE);
                // Call time formatted as hours and minutes, then labelled as the arrival time.
                String time = DateFormat.format(callDetailEntity.getCallTime(), "HH:mm");
                // The no-response state hides it for rows without a distance.
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(time + "到");
                break;
            case ROOLCALL_NO:
                holder.two_line_unsign_layout.setVisibility(View.GONE);
                holder.two_line_signed_layout.setVisibility(View.VISIBLE);
                holder.two_line_contact_layout.setVisibility(View.VISIBLE);
                holder.signed.setVisibility(View.VISIBLE);
                // Join status 0 swaps the contact button for a direct phone icon and shows the
                // not-joined mark; any other status shows the contact button instead.
                if (memberEntity.getJoinStatus() == 0) {
                    holder.contact.setVisibility(View.GONE);
                    holder.phone.setVisibility(View.VISIBLE);
                    holder.btn_noin_rl.setVisibility(View.VISIBLE);
                } else {
                    holder.btn_noin_rl.setVisibility(View.GONE);
                    holder.contact.setVisibility(View.VISIBLE);
                    holder.phone.setVisibility(View.GONE);
                }
                // -1 marks a missing distance, so the subtitle is hidden; otherwise it reads like
                // "3.2km".
                if (callDetailEntity.getDistance() != -1) {
                    holder.subTitle.setVisibility(View.VISIBLE);
                    holder.subTitle.setText(callDetailEntity.getDistance() + "km");
                } else {
                    holder.subTitle.setVisibility(View.GONE);
                }
                break;
        }
        // Read once at bind time, so the phone icon dials the number this row had when it was
        // bound.
        final String phone = memberEntity.getPhone();
        holder.contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the member before showing the popup, so the popup's call action dials
                // this row's phone.
                setMemberEntity(memberEntity);
                showPop(v);
            }
        });
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDial(phone);
            }
        });
        holder.signed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // position is the value captured at bind time, not the holder's current
                    // position.
                    mOnItemClickLitener.onItemClick(mType, position);
                }
            }
        });
        holder.unSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(mType, position);
                }
            }
        });
        // Only the last row swaps the separator for the bottom line.
        if (callDetailEntities != null && !callDetailEntities.isEmpty() && callDetailEntities.size() - 1 == position) {
            holder.line.setVisibility(View.GONE);
            holder.bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.bottom_line.setVisibility(View.GONE);
        }
    }

    private void doDial(final String phone) {
        // Dismissed on every path, including calls from the row's own phone icon while no popup is
        // open.
        popupWindow.dismiss();
        // Null or empty numbers only show a toast; otherwise the dialer opens just after the
        // dialog's confirm.
        if (TextUtils.isEmpty(phone)) {
            Util.showToast(mContext, "该团员无电话");
        } else {
            DialDialog dialDialog = new DialDialog(mContext, phone);
            dialDialog.show();
            dialDialog.setClicklistener(new DialDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    // ACTION_DIAL fills in the number in the dialer; the user still places the
                    // call there.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    mContext.startActivity(phoneIntent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return callDetailEntities != null ? callDetailEntities.size() : 0;
    }

    public CallDetailEntity getCallDetailEntity(int position) {
        return callDetailEntities.get(position);
    }

    private void setMemberEntity(MemberEntity memberEntity) {
        this.memberEntity = memberEntity;
    }

    /**
     * Type 1 only shows a toast; any other value dials the member saved by the last contact tap.
     */
    public void onSelect(int operType) {
        if (operType == 1) {
            showTost("发信息");
        } else {
            doDial(memberEntity.getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two popup icons are registered on this listener, so anything other than the
        // message icon is the call icon.
        if (v.getId() == R.id.send_msg) {
            onSelect(1);
        } else {
            onSelect(2);
        }
    }


    private void showPop(View v) {
        // Not focusable and touchable outside, so a tap elsewhere dismisses it; a background
        // drawable is set along with these.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        if (v != null) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int[] buttonSize = new int[2];
            // Measures with unspecified specs to get the natural size of both the button and the
            // popup.
            v.measure(0, 0);
            buttonSize[0] = v.getMeasuredWidth();
            buttonSize[1] = v.getMeasuredHeight();
            // Needs mContext to be an Activity; the display size decides whether the popup fits
            // below the button.
            WindowManager manage = ((Activity) mContext).getWindowManager();
            Display display = manage.getDefaultDisplay();
            int[] screen = {display.getWidth(), display.getHeight()};
            int[] popViewSize = new int[2];
            view.measure(0, 0);
            popViewSize[0] = view.getMeasuredWidth();
            popViewSize[1] = view.getMeasuredHeight();
            int[] contactViewLocation = new int[2];
            contactViewLocation[0] = location[0];
            // Goes above when the popup would reach the screen bottom, e.g. a button at y=1700 and
            // 100px tall with a 200px popup on a 1920px screen gives 2000 >= 1920, so y = 1700 -
            // 200 = 1500.
            if (location[1] + buttonSize[1] + popViewSize[1] >= screen[1]) {
                contactViewLocation[1] = location[1] - popViewSize[1];
                // The background and padding are swapped so the arrow art points at the button
                // from either side.
                view.setBackgroundResource(R.mipmap.popup_up_bg);
                view.setPadding(0, DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(20));
            } else {
                // Below the button, the status bar height is taken off and 5dp is added as a gap.
                contactViewLocation[1] = location[1] + buttonSize[1] - statusBarHeight + DisplayUtil.dip2px(5);
                view.setBackgroundResource(R.mipmap.popup_down_bg);
                view.setPadding(0, DisplayUtil.dip2px(20), 0, DisplayUtil.dip2px(10));
            }
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, contactViewLocation[0], contactViewLocation[1]);
        }
    }

    private void showTost(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

    public void setOnItemClickLitener(StateAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(StateEnum type, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView oneLineTitle;
        TextView text_title;
        ImageView circleImageView;
        TextView subTitle;
        Button contact;//联系团员
        Button unSign;//发提醒
        Button signed;//签到
        ImageView phone;//拨打电话
        View line;//第一条实线
        View bottom_line;//最后一条
        LinearLayout two_line_layout;
        LinearLayout two_line_unsign_layout;
        LinearLayout two_line_signed_layout;
        RelativeLayout two_line_contact_layout;
        private final RelativeLayout btn_noin_rl;

        public ViewHolder(View itemView) {
            super(itemView);
            circleImageView = (ImageView) itemView.findViewById(R.id.out_circle_view);
            text_title = (TextView) itemView.findViewById(R.id.two_line_title);
            subTitle = (TextView) itemView.findViewById(R.id.two_line_subtitle);
            contact = (Button) itemView.findViewById(R.id.two_line_contact);
            unSign = (Button) itemView.findViewById(R.id.two_line_unsign);
            signed = (Button) itemView.findViewById(R.id.two_line_signed);
            phone = (ImageView) itemView.findViewById(R.id.two_line_phone);
            line = itemView.findViewById(R.id.state_line_);
            bottom_line = itemView.findViewById(R.id.out_line_bottom);
            two_line_layout = (LinearLayout) itemView.findViewById(R.id.two_line_layout);
            two_line_unsign_layout = (LinearLayout) itemView.findViewById(R.id.two_line_unsign_layout);
            two_line_signed_layout = (LinearLayout) itemView.findViewById(R.id.two_line_signed_layout);
            two_line_contact_layout = (RelativeLayout) itemView.findViewById(R.id.two_line_contact_layout);
            oneLineTitle = (TextView) itemView.findViewById(R.id.one_line_title);
            btn_noin_rl = (RelativeLayout) itemView.findViewById(R.id.item_out_Rl);
        }

    }

}
