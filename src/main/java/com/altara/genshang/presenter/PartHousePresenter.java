/*
 * Loads a team's room assignments and saves the edited assignments. initData fetches the room
 * details, has the business object turn the rooms, and the groups together with individuals, into
 * view lists, and derives leader and finished-trip flags from the response. A non-leader, or a
 * leader whose trip has ended, gets a permission dialog whose button closes the activity;
 * otherwise the lists are shown. sendData converts the edited houses into room requests tagged
 * with the team room id and posts them, closing the screen on success. Error messages are shown
 * with Toast directly instead of through the view.
 */
package com.altara.genshang.presenter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.altara.genshang.R;
import com.altara.genshang.base.SuperBaseActivity;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.house.RoomRequest;
import com.altara.genshang.bean.house.TeamRoomDetail;
import com.altara.genshang.bean.im.GroupHouseInfo;
import com.altara.genshang.business.PartHouseBiz;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.presenterview.PartHouseView;
import com.altara.genshang.utils.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

public class PartHousePresenter {
    private PartHouseView partHouseView;
    private PartHouseBiz partHouseBiz;
    private SuperBaseActivity activity;
    /**
     * The view must also be a SuperBaseActivity, which the business object uses for its network
     * calls.
     */
    public PartHousePresenter(PartHouseView partHouseView) {
        this.partHouseView = partHouseView;
        activity = (SuperBaseActivity) partHouseView;
        partHouseBiz = new PartHouseBiz(activity);
    }

    /**
     * Both flags are set only by a successful initData response and are false before that.
     */
    private boolean isLeader;
    private boolean isTraveled;

    /**
     * Takes an Activity rather than a Context because the dialog buttons call finish on it.
     */
    public void initData(String teamId, final Activity context) {
        partHouseView.showLoading();
        partHouseBiz.callNetGetTeamRoomDetail(teamId, new OnNetLinListener() {
            @Override
            public void netSuccess(Object o) {
                partHouseView.hideLoading();
                TeamRoomDetail teamRoomDetail = (TeamRoomDetail) o;
                // Start empty; they are filled only when retCode is 0.
                List<GroupHouseInfo> groupHouseInfos = new ArrayList<>();
                List<GroupEntity> groupSquadInfos = new ArrayList<>();
                if (teamRoomDetail.getRetCode() == 0) {
                    groupHouseInfos = partHouseBiz.getGroupHouseInfos(teamRoomDetail.getRoomList());
                    groupSquadInfos = partHouseBiz.getGroupSquadInfos(teamRoomDetail.getGroupList(), teamRoomDetail.getPersonalList());
                    /** 团队状态为3时表示旅游已结束*/
                    isTraveled = (teamRoomDetail.getTeamStatus() == 3);
                    /** 队长，或角色为2且为管理员*/
                    isLeader = (teamRoomDetail.getRoleStatus() == 1) || (teamRoomDetail.getRoleStatus() == 2 && teamRoomDetail.getAdminStatus() == 1);
                    // The leader check runs first, so a non-leader on a finished trip sees the
                    // permission message, not the trip-ended one.
                    if (!isLeader) {
                        PermissionDialog.showDialog(context, context.getString(R.string.showpermission_team_guide), new PermissionDialog.OnOkListener() {
                            @Override
                            public void onclick() {
                                // Pressing the dialog button closes the screen.
                                context.finish();
                            }
                        });
                    } else if (isTraveled) {
                        PermissionDialog.showDialog(context, context.getString(R.string.showpermission_team_traveled), new PermissionDialog.OnOkListener() {
                            @Override
                            public void onclick() {
                                context.finish();
                            }
                        });
                    } else {
                        // Only a leader on a trip that has not ended reaches the editable room
                        // view.
                        partHouseView.refreshActivity(groupHouseInfos, groupSquadInfos);
                    }
                } else {
                    // A server error shows a toast and leaves the screen open, showing no room
                    // data.
                    Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void netFailed() {
                partHouseView.hideLoading();
                Toast.makeText(context, context.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void sendData(String teamRoomId, List<GroupHouseInfo> houses, final Context context) {
        partHouseView.showLoading();
        // The conversion runs synchronously, before the request and after the loading indicator is
        // shown.
        List<RoomRequest> rooms = partHouseBiz.getRoomRequests(houses, teamRoomId);
        partHouseBiz.callNetAddTeamRoomDetail(rooms, new OnNetLinListener() {
            @Override
            public void netSuccess(Object o) {
                partHouseView.hideLoading();
                OnlyCM onlyCM = (OnlyCM) o;
                if (onlyCM.getRetCode() == 0) {
                    partHouseView.finishActivity();
                } else {
                    // Uses the resource-id overload of makeText, so no string lookup is needed
                    // here.
                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void netFailed() {
                partHouseView.hideLoading();
                Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void addHouse() {
    }

    public void deleteHouse() {
    }
    public void addPersonToHouse() {
    }
    public void deletePersonFromHouse() {
    }

    public void addPersonToList() {
    }

    public void deletePersonFromList() {
    }


}
