/*
 * Binds notice-detail entries into RecyclerView rows that show either one person or one group,
 * chosen by each entry's group id. Every row gets an avatar and a name, and the StateEnum mode
 * decides whether the name sits on one line or on two lines with a formatted active time below it.
 * Person rows open a detail page when clicked, while group-row clicks and all long clicks go to an
 * optional listener set through setOnItemClickLitener. setNoticeDetailEntities replaces the list
 * and the mode together and then redraws every row.
 */
package com.altara.genshang.adapter.inform;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landavex.androidtoolbox.DateUtils;
import com.landavex.androidtoolbox.EmptyUtils;
import com.altara.genshang.R;
import com.altara.genshang.activity.group.GroupPersonDetailedActivityMVP;
import com.altara.genshang.bean.importantmessage.inform.NoticeDetailEntity;
import com.altara.genshang.common.StateEnum;

import java.util.List;

/**
 * 通知公告详情，通知的人员列表展示
 */

public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.ViewHolder> {
  private List<NoticeDetailEntity> noticeDetailEntities;
  private Context mContext;
  private StateEnum mType;

  public GroupMemberListAdapter(Context mContext, StateEnum mType,
      List<NoticeDetailEntity> noticeDetailEntities) {
    this.mContext = mContext;
    this.mType = mType;
    this.noticeDetailEntities = noticeDetailEntities;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.layout_item_inform_state, parent, false);
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    final NoticeDetailEntity noticeDetailEntity = noticeDetailEntities.get(position);

    // A group id of exactly "-1" marks a person entry; any other value, including null, takes the
    // group branch.
    if ("-1".equals(noticeDetailEntity.getGroupId())) {
      // An entry with no member data returns here, before the title mode and dividers below are
      // set for this holder.
      if (noticeDetailEntity.getMemberEntity() == null) {
        //不是群，成员，不处理
        return;
      }
      //个人成员
      //设置头像
      Glide.with(mContext)
          .load(EmptyUtils.EmptyString(noticeDetailEntity.getMemberEntity().getPhotoUrl()))
          .placeholder(R.mipmap.default_personal_avatar)
          .into(holder.circleImageView);
      holder.text_title.setText(EmptyUtils.EmptyString(noticeDetailEntity.getMemberEntity().getRealName()));
      holder.oneLineTitle.setText(EmptyUtils.EmptyString(noticeDetailEntity.getMemberEntity().getRealName()));
      // A join status of 0 shows both not-joined tags; any other value hides them.
      if (noticeDetailEntity.getMemberEntity().getJoinStatus() == 0) {
        //未激活
        holder.tag_notjoin_is.setVisibility(View.VISIBLE);
        holder.tag_notjoin_no.setVisibility(View.VISIBLE);
      } else {
        holder.tag_notjoin_is.setVisibility(View.GONE);
        holder.tag_notjoin_no.setVisibility(View.GONE);
      }

      // A member type of 2 shows both child tags; any other type hides them.
      if (noticeDetailEntity.getMemberEntity().getType() == 2) {
        //是孩子
        holder.tag_child_is.setVisibility(View.VISIBLE);
        holder.tag_child_no.setVisibility(View.VISIBLE);
      } else {
        holder.tag_child_is.setVisibility(View.GONE);
        holder.tag_child_no.setVisibility(View.GONE);
      }

      // This replaces the constructor's listener, so clicks on person rows open the detail page
      // with the entry's member id and never reach onItemClick, though long clicks still do.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          GroupPersonDetailedActivityMVP.actionStart(mContext,
              noticeDetailEntity.getMemberId(),
              1);
        }
      });
    } else {
      // A group-branch entry with no group data returns here, just like a person entry with no
      // member data.
      if (noticeDetailEntity.getGroupEntity() == null) {
        //不是群，成员，不处理
        return;
      }
      //群成员
      //设置头像
      holder.circleImageView.setImageResource(R.mipmap.select_person_group);
      holder.text_title.setText(EmptyUtils.EmptyString(noticeDetailEntity.getGroupEntity().getName()));
      holder.oneLineTitle.setText(EmptyUtils.EmptyString(noticeDetailEntity.getGroupEntity().getName()));
      holder.tag_notjoin_is.setVisibility(View.GONE);
      holder.tag_notjoin_no.setVisibility(View.GONE);
      holder.tag_child_is.setVisibility(View.GONE);
      holder.tag_child_no.setVisibility(View.GONE);
      // A holder that showed a personal row carries its detail-page listener; group rows call
      // onItemClick again.
      holder.itemView.setOnClickListener(holder.itemClick);
    }

    //判断标题的显示一行还是两行
    switch (mType) {
      // Two-line mode parses the active time with Long.parseLong, so a non-numeric value throws
      // NumberFormatException during binding.
      case INFORM_YES:
        holder.oneLineTitle.setVisibility(View.GONE);
        holder.two_line_layout.setVisibility(View.VISIBLE);
        holder.subTitle.setText(DateUtils.date2String(
            Long.parseLong(EmptyUtils.EmptyString(noticeDetailEntity.getActiveTime(), "0")),
            "MM月dd日 HH:mm"));
        break;
      // One-line mode hides the two-line block and shows only the name. mType must not be null,
      // because switching on a null enum throws NullPointerException.
      case INFORM_NO:
        holder.oneLineTitle.setVisibility(View.VISIBLE);
        holder.two_line_layout.setVisibility(View.GONE);
        break;
    }

    //根据查看是本组的最后一条还是不是本组的最后一条，显示不同的分割线
    if (noticeDetailEntities != null && !noticeDetailEntities.isEmpty()
        && (noticeDetailEntities.size() - 1) == position) {
      // Only the last position shows the bottom line instead of the inner divider. For example,
      // with 5 entries position 4 shows bottom_line, and positions 0 to 3 show line.
      holder.line.setVisibility(View.GONE);
      holder.bottom_line.setVisibility(View.VISIBLE);
    } else {
      holder.line.setVisibility(View.VISIBLE);
      holder.bottom_line.setVisibility(View.GONE);
    }
  }

  @Override public int getItemCount() {
    // A null list counts as zero rows, so binding is never asked for a position.
    return noticeDetailEntities != null ? noticeDetailEntities.size() : 0;
  }

  /**
   * 通过位置获取对应的数据实体
   */
  public NoticeDetailEntity getNoticeDetailEntity(int position) {
    // There is no bounds or null check, so an invalid position or a null list throws.
    return noticeDetailEntities.get(position);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    ImageView circleImageView;
    TextView oneLineTitle;//单行标题
    TextView text_title;//两行的标题
    TextView subTitle;//.（由于可能使用默认时间），两行的副标题
    View line;
    View bottom_line;
    LinearLayout two_line_layout;

    View tag_notjoin_is, tag_notjoin_no, tag_child_is, tag_child_no;// 类型标签....
    /**
     * Keeps the constructor's click listener so that group rows can put it back after this holder
     * has been bound as a person row.
     */
    View.OnClickListener itemClick;

    public ViewHolder(View itemView) {
      super(itemView);
      circleImageView = (ImageView) itemView.findViewById(R.id.out_circle_view);
      text_title = (TextView) itemView.findViewById(R.id.two_line_title);
      subTitle = (TextView) itemView.findViewById(R.id.two_line_subtitle);
      line = itemView.findViewById(R.id.state_line_);
      bottom_line = itemView.findViewById(R.id.out_line_bottom);
      two_line_layout = (LinearLayout) itemView.findViewById(R.id.two_line_layout);
      oneLineTitle = (TextView) itemView.findViewById(R.id.one_line_title);
      tag_child_no = itemView.findViewById(R.id.tag_child_no);
      tag_notjoin_no = itemView.findViewById(R.id.tag_notjoin_no);
      tag_child_is = itemView.findViewById(R.id.tag_child_is);
      tag_notjoin_is = itemView.findViewById(R.id.tag_notjoin_is);

      itemView.setOnClickListener(itemClick = new View.OnClickListener() {
        public void onClick(View v) {
          if (mOnItemClickLitener != null) {
            // getLayoutPosition is read at click time, so the position reflects the current layout
            // rather than the position at bind time.
            mOnItemClickLitener.onItemClick(itemView, getLayoutPosition());
          }
        }
      });
      itemView.setOnLongClickListener(new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
          if (mOnItemClickLitener != null) {
            mOnItemClickLitener.onItemLongClick(itemView, getLayoutPosition());
          }
          // Returning false leaves the long press unconsumed, so the view's click handling can
          // still run when the press is released.
          return false;
        }
      });
    }
  }

  /**
   * 设置数据
   */
  public void setNoticeDetailEntities(List<NoticeDetailEntity> noticeDetailEntities,
      StateEnum mType) {
    // The new mode applies to every row, because notifyDataSetChanged rebinds them all.
    this.noticeDetailEntities = noticeDetailEntities;
    this.mType = mType;
    notifyDataSetChanged();
  }

  public interface OnItemClickLitener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
  }

  /**
   * May stay null; both holder handlers check it before calling.
   */
  private OnItemClickLitener mOnItemClickLitener;

  public void  setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
    this.mOnItemClickLitener = mOnItemClickLitener;
  }
}
