/*
 * Loads and saves a team's room assignments and converts between the server's room shapes and the
 * screen's two-bed room shape. The two network methods sign the common request fields with
 * SignUtil and send them through the Rx client. They store the subscription on the activity,
 * register it with addSub and report to an OnNetLinListener on the main thread. The three
 * converters are pure list transforms. getGroupHouseInfos turns fetched rooms into GroupHouseInfo
 * rows, and getRoomRequests turns those rows back into the RoomRequest list that
 * callNetAddTeamRoomDetail uploads.
 */
package com.altara.genshang.business;

import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.SuperBaseActivity;
import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.house.RoomDetailVo;
import com.altara.genshang.bean.house.RoomEntity;
import com.altara.genshang.bean.house.RoomRequest;
import com.altara.genshang.bean.im.GroupHouseInfo;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.utils.SignUtil;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PartHouseBiz {
    /**
     * Each request overwrites this activity's subscription field before passing it to addSub, so
     * the field only refers to the most recent request.
     */
    private SuperBaseActivity activity;

    public PartHouseBiz(SuperBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the room layout for a team; teamId is both signed and sent.
     */
    public void callNetGetTeamRoomDetail(String teamId, OnNetLinListener onNetLinListener) {


        String token = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();

        Map<String, Object> map = new HashMap<>();

        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("teamId", teamId);
        map.put("access_token", token);
        map.put("timestamp", timestamp);
        map.put("ver", "1.0");

        String sign = null;
        try {
            sign = SignUtil.sign(map, "YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        activity.subscription = RXClientGenerator.getInstance().creatClient()
                .getTeamRoomDetail(teamId, token, "1.0", "YOUR_CLIENT_ID", timestamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(

                        teamRoomDetail -> {
                            //请求成功后执行下一步操作
                            onNetLinListener.netSuccess(teamRoomDetail);

                        }, throwable -> onError(throwable, onNetLinListener)

                );

        activity.addSub(activity.subscription);
    }

    /**
     * Shared failure handler: the throwable is dropped, so the listener only learns that the call
     * failed.
     */
    private void onError(Throwable throwable, OnNetLinListener onNetLinListener) {
        onNetLinListener.netFailed();
    }
    /**
     * Uploads the room layout. Only client id, token, timestamp and version go into the signed
     * map; roomRequests is sent with the call but is not part of the signature.
     */
    public void callNetAddTeamRoomDetail(List<RoomRequest> roomRequests, OnNetLinListener onNetLinListener) {


        String token = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();

        Map<String, Object> map = new HashMap<>();

        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("access_token", token);
        map.put("timestamp", timestamp);
        map.put("ver", "1.0");

        String sign = null;
        try {
            sign = SignUtil.sign(map, "YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        activity.subscription = RXClientGenerator.getInstance().creatClient()
                .addTeamRoomDetail(roomRequests, token, "1.0", "YOUR_CLIENT_ID", timestamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(

                        onlyCM -> {
                            //请求成功后执行下一步操作
                            onNetLinListener.netSuccess(onlyCM);

                        }, throwable -> onNetLinListener.netFailed()

                );

        activity.addSub(activity.subscription);
    }

    /**
     * Builds one row per room, in input order, with the room number as the house name and up to
     * two members taken from the room's detail list. A null roomList gives an empty list.
     */
    public List<GroupHouseInfo> getGroupHouseInfos(List<RoomEntity> roomList){
        List<GroupHouseInfo> groupHouseInfos = new ArrayList<>();
        if (roomList!=null){
        for (int i=0;i<roomList.size();i++){
           RoomEntity roomEntity = roomList.get(i);
           GroupHouseInfo groupHouseInfo = new GroupHouseInfo();
            // Only a detail count of 1 or 2 fills members. For example, a room with 0 or 3 details
            // gets neither member set, yet it keeps its name and its place in the list.
            switch (roomEntity.getRoomDetailList().size()){
                case 1:
                    groupHouseInfo.setMemberEntity1(roomEntity.getRoomDetailList().get(0).getMemberEntity());
                    break;
                case 2:
                    groupHouseInfo.setMemberEntity1(roomEntity.getRoomDetailList().get(0).getMemberEntity());
                    groupHouseInfo.setMemberEntity2(roomEntity.getRoomDetailList().get(1).getMemberEntity());
                    break;
            }
                groupHouseInfo.setHouseName(roomEntity.getRoomNum());
                groupHouseInfos.add(groupHouseInfo);
            }
        }

        return groupHouseInfos;
    }

    /**
     * Returns the given groups followed by one extra group with id "-2" that holds personalList.
     * That extra group is added only when the personal list is non-empty. Example: 2 groups and 3
     * personal members give 3 entries, the last one with id "-2". Null or empty inputs give an
     * empty list.
     */
    public List<GroupEntity> getGroupSquadInfos(List<GroupEntity> groupList,List<MemberEntity>  personalList){

        List<GroupEntity> groupEntities = new ArrayList<>();
        GroupEntity groupEntityOthers = new GroupEntity();
        groupEntityOthers.setId("-2");
        groupEntityOthers.setName("个人");
        groupEntityOthers.setMemberList(personalList);

        if (groupList != null && groupList.size()!=0){
            groupEntities.addAll(groupList);
        }
        if(personalList != null && personalList.size()!=0){
            groupEntities.add(groupEntityOthers);
        }
        return groupEntities;
    }

    /**
     * Reverses getGroupHouseInfos: each row becomes one RoomRequest tagged with teamId. Its
     * RoomDetailVo list holds 0, 1 or 2 entries, in member1 then member2 order, and each entry
     * carries the member's group id and member id.
     */
    public List<RoomRequest> getRoomRequests(List<GroupHouseInfo> groupHouseInfos,String teamId){
        List<RoomRequest> roomRequests = new ArrayList<>();
        for(GroupHouseInfo grouHouseInfo:groupHouseInfos){
            List<RoomDetailVo> roomDetailVos = new ArrayList<>();
            // A null slot is skipped rather than sent, so a row with only member2 set yields a
            // one-entry list.
            if(grouHouseInfo.getMemberEntity1() != null){
            RoomDetailVo roomDetailVo = new RoomDetailVo();
            roomDetailVo.setGroupId(grouHouseInfo.getMemberEntity1().getGroupId());
            roomDetailVo.setMemberId(grouHouseInfo.getMemberEntity1().getId());
            roomDetailVos.add(roomDetailVo);
            }
            if(grouHouseInfo.getMemberEntity2() != null){
                RoomDetailVo roomDetailVo = new RoomDetailVo();
                roomDetailVo.setGroupId(grouHouseInfo.getMemberEntity2().getGroupId());
                roomDetailVo.setMemberId(grouHouseInfo.getMemberEntity2().getId());
                roomDetailVos.add(roomDetailVo);
            }
            RoomRequest roomRequest = new RoomRequest();
            roomRequest.setRoomNum(grouHouseInfo.getHouseName());
            roomRequest.setRoomDetailVos(roomDetailVos);
            roomRequest.setTeamId(teamId);
            roomRequests.add(roomRequest);

        }
        return roomRequests;
    }
}
