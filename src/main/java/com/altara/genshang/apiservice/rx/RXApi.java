/*
 * Declares the Retrofit endpoints of the tour-group HTTP service. Each one returns an RxJava
 * Observable of a response bean, covering OAuth login, verification codes and passwords, teams and
 * members, notices, gathers, announcements, safety calls, rooms, groups, device registration and
 * version lookup. Every method but doLogin sends ver, client_id, timestamp and sign as query
 * parameters, using the key names in RXApiConstants. All except doLogin, sendValidCode and
 * getLastestVerInfo also send access_token. A @Body parameter goes in the request body, while
 * every other value, even on POST, goes in the query string.
 */
package com.altara.genshang.apiservice.rx;

import com.altara.genshang.bean.AccessToken;
import com.altara.genshang.bean.DeviceMsg;
import com.altara.genshang.bean.LoginIMMsg;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.bean.Schedule;
import com.altara.genshang.bean.group.GroupRequest;
import com.altara.genshang.bean.group.TeamList;
import com.altara.genshang.bean.group.TeamMemberDetail;
import com.altara.genshang.bean.group.TeamMemberList;
import com.altara.genshang.bean.group.UnreadAndUnconfirmedCount;
import com.altara.genshang.bean.group.UnreadAndUnconfirmedRequest;
import com.altara.genshang.bean.group.UserInfo2;
import com.altara.genshang.bean.house.RoomRequest;
import com.altara.genshang.bean.house.TeamRoomDetail;
import com.altara.genshang.bean.importantmessage.DestinationInfo;
import com.altara.genshang.bean.importantmessage.InformationResponse;
import com.altara.genshang.bean.importantmessage.LatestTeam;
import com.altara.genshang.bean.importantmessage.inform.NoticeComfirmList;
import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.bean.importantmessage.inform.NoticeList;
import com.altara.genshang.bean.importantmessage.inform.NoticeReplyEntity;
import com.altara.genshang.bean.importantmessage.inform.NoticeReplyList;
import com.altara.genshang.bean.importantmessage.inform.RemindRequest;
import com.altara.genshang.bean.importantmessage.inform.TrafficInfo;
import com.altara.genshang.bean.importantmessage.notic.AnnouncementEntity;
import com.altara.genshang.bean.importantmessage.notic.AnnouncementList;
import com.altara.genshang.bean.more.Guide;
import com.altara.genshang.bean.more.TeamDetail;
import com.altara.genshang.bean.personalCenter.UserResponse;
import com.altara.genshang.bean.rollcall.CallResponse;
import com.altara.genshang.bean.update.LasterVerResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * <p>
 * http 接口.
 */
public interface RXApi {
    /**
     * 获得token.
     */
    @POST("oauth/token")
    Observable<AccessToken> doLogin(
            @Query(RXApiConstants.CLIENT_SECRET_KEY) String client_secret,
            @Query(RXApiConstants.CLIENTID_KEY) String client_id,
            @Query(RXApiConstants.GRANT_TYPE_KEY) String grant_type,
            @Query("username") String username,
            @Query("password") String password
    );

    /**
     * 发送验证码
     */
    @POST("api/system/sendValidCode")
    Observable<OnlyCM> sendValidCode(
            @Query("phone") String phone,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );

    /**
     * 设置密码
     */
    @POST("api/user/setPassword")
    Observable<OnlyCM> setPassword(@Query("password") String password,
                                   @Query("code") String code,
                                   @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
                                   @Query(RXApiConstants.VER_KEY) String ver,
                                   @Query(RXApiConstants.CLIENTID_KEY) String clientId,
                                   @Query(RXApiConstants.TIMESTAMP) String timestamp,
                                   @Query(RXApiConstants.SIGN) String sign
    );


    /**
     * 修改密码
     */
    @POST("api/user/modifyPassword")
    Observable<OnlyCM> modifyPassword(
            @Query("oldPassword") String oldPassword,
            @Query("newPassword") String newPassword,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );

    /**
     * 邀请成员
     */
    @POST("api/user/sendInvitationMessage")
    Observable<OnlyCM> sendInvitationMessage(
            @Query("memberId") String memberId,
            @Query("phone") String phone,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );

    /**
     * 添加备注电话
     */
    @POST("api/member/addMarkPhone")
    Observable<OnlyCM> addMarkPhone(
            @Query("memberId") String memberId,
            @Query("phone") String phone,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );

    /**
     * 删除备注电话
     */
    @POST("api/member/deleteMarkPhone")
    Observable<OnlyCM> deleteMarkPhone(
            @Query("memberId") String memberId,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );

    /**
     * 设置成员管理员
     */
    @POST("api/member/setAdministrator")
    Observable<OnlyCM> setAdministrator(
            @Query("memberId") String memberId,
            @Query("isAdmin") int isAdmin,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );

    /**
     * 获取团队成员列表
     */
    @GET("api/team/getTeamMemberList")
    Observable<TeamMemberList> getTeamMemberList(
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken, @Query("id") String id, //  团队id
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );

    /**
     * 提交定位
     */
    @POST("api/location/submitLocation")
    Observable<OnlyCM> submitLocation(
            @Query("lng") double lng,                // 经度
            @Query("lat") double lat,                // 纬度
            @Query("flag") String flag,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );

    /**
     * 获取个人信息.
     */
    @GET("api/user/getUserInfo")
    Observable<UserResponse> getUserInfo(
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );

    @GET("api/user/getInformationList")
    Observable<InformationResponse> getInformationList(
            @Query("lastNoticeId") String lastNoticeId,                 // 最后通知的id
            @Query("lastGather") String lastGather,                     // 集合id
            @Query("lastAnnouncementId") String lastAnnouncementId,     // 公告id
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----获取一个Team
    @GET("api/team/getTeamDetail")
    Observable<TeamDetail> teamEntity(
            @Query("id") String id,                     // team.id
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );

    //-----获取我的TeamList
    @GET("api/team/getTeamList")
    Observable<TeamList> getTeamList(
            @Query("flag") int flag,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );

    //-----获取一个团队成员详细信息
    @GET("api/member/getTeamMemberDetail")
    Observable<TeamMemberDetail> getTeamMemberDetail(
            @Query("memberId") String memberId,                      // 成员id
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----根据teamid获取团队信息
    @GET("api/team/getLatestTeam")
    Observable<LatestTeam> getLatestTeam(
            @Query("id") String id,                     // team表id
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----获取目的地详细信息
    @GET("api/schedule/getDestinationInfo")
    Observable<DestinationInfo> getDestinationInfo(
            @Query("teamId") String teamId,             // team表id
            @Query("lat") double lat,                    // 纬度
            @Query("lng") double lng,                    // 经度
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----获取交通信息
    @GET("api/schedule/getTrafficInfo")
    Observable<TrafficInfo> getTrafficInfo(
            @Query("teamId") String teamId,             // team表id
            @Query("date") String date,                 // 日期
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----获取每日行程信息
    @GET("api/schedule/getSchedule")
    Observable<Schedule> getSchedule(
            @Query("teamId") String teamId,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----获取团队通知列表
    @GET("api/notice/getNoticeList")
    Observable<NoticeList> getNoticeList(
            @Query("teamId") String teamId,          // 团队id
            @Query("markRead") int markRead,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //------未读与通知未确定数量
    @POST("api/user/getUnreadAndUnconfirmedCount")
    Observable<UnreadAndUnconfirmedCount> getUnreadAndUnconfirmedCount(
            @Body UnreadAndUnconfirmedRequest bean,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----提交回复
    @POST("api/notice/replyNotice")
    Observable<OnlyCM> replyNotice(
            @Body NoticeReplyEntity bean,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----通知再次提醒
    @POST("api/notice/remindAgain")
    Observable<OnlyCM> remindAgainNotic(
            @Body RemindRequest request,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----通知获取未确认成员列表
    @GET("api/notice/getNoticeComfirmList")
    Observable<NoticeComfirmList> getNoticeComfirmList(
            @Query("id") String id,          // 通知id
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----通知回复明细列表
    @GET("api/notice/getNoticeReplyList")
    Observable<NoticeReplyList> getNoticeReplyList(
            @Query("id") String id,          // 通知id
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    ///-----创建安全呼叫
    @POST("api/call/createCall")
    Observable<CallResponse> createCall(
            @Query("teamId") String teamId,
            @Query("lng") double lng,                    // 经度
            @Query("lat") double lat,                    // 纬度
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    ///-----呼叫历史记录
    @GET("api/call/getCallDetailLsit")
    Observable<CallResponse> getCallDetailLsit(
            @Query("id") String id,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    ///-----签到与取消签到
    @POST("api/call/setSign")
    Observable<OnlyCM> setSign(
            @Query("cdid") String cdid,
            @Query("status") int status,                    // 签到状态
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    ///-----结束安全呼叫
    @POST("api/call/finishCall")
    Observable<OnlyCM> finishCall(
            @Query("id") String id,                      // call表id
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    ///-----添加导游
    @POST("api/team/addGuide")
    Observable<OnlyCM> addGuide(
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Body Guide bean,
            @Query(RXApiConstants.SIGN) String sign
    );


    ///-----获取个人信息2
    @GET("api/user/getUserInfo2")
    Observable<UserInfo2> getUserInfo2(
            @Query("identifier") String identifier,     // 用户标识
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );



    ///-----获取最新版本信息
    @GET("api/system/getLastestVerInfo")
    Observable<LasterVerResponse> getLastestVerInfo(
            @Query("deviceType") String deviceType,         // 设备类型区分
            @Query("module") String module,                 // 模块区分，导游或游客
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );



    ///-----更新设备信息并获取IM登录信息
    @POST("api/user/updateUserDevice")
    Observable<LoginIMMsg> getLoginIMMsg(
            @Body DeviceMsg bean,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );



    ///-----编辑或者添加团队房间信息
    @POST("api/room/addTeamRoomDetail")
    Observable<OnlyCM> addTeamRoomDetail(
            @Body List<RoomRequest> beans,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    ///-----获取房间列表
    @GET("api/room/getTeamRoomDetail")
    Observable<TeamRoomDetail> getTeamRoomDetail(
            @Query("teamId") String teamId,       // team表id
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );



    ///-----获取团队集合列表
    @GET("api/gather/getGatherList")
    Observable<NoticeList> getGatherList(
            @Query("teamId") String teamId,          // 团队id
            @Query("markRead") int markRead,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );




    //-----提交集合回复
    @POST("api/gather/replyGather")
    Observable<OnlyCM> replyGather(
            @Body NoticeReplyEntity bean,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );




    //-----集合再次提醒
    @POST("api/gather/remindAgain")
    Observable<OnlyCM> remindAgainGather(
            @Body RemindRequest request,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );






    //-----获取未确认的集合成员列表
    @GET("api/gather/getGatherComfirmList")
    Observable<NoticeComfirmList> getGatherComfirmList(
            @Query("id") String id,          // 集合id
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----获取集合回复明细
    @GET("api/gather/getGatherReplyList")
    Observable<NoticeReplyList> getGatherReplyList(
            @Query("id") String id,          // 集合id
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----创建集合
    @POST("api/gather/addGather")
    Observable<OnlyCM> addGather(
            @Body NoticeEntity bean,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----创建公告
    @POST("api/announcement/addAnnouncement")
    Observable<OnlyCM> addAnnouncement(
            @Body AnnouncementEntity bean,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----公告列表
    @GET("api/announcement/getAnnouncementList")
    Observable<AnnouncementList> getAnnouncementList(
            @Query("teamId") String teamId,          // 团队id
            @Query("markRead") int markRead,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );



    //-----创建通知
    @POST("api/notice/addNotice")
    Observable<OnlyCM> addNotice(
            @Body NoticeEntity bean,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----创建群组
    @POST("api/group/addGroup")
    Observable<OnlyCM> addGroup(
            @Body GroupRequest bean,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----修改群组
    @POST("api/group/modifyGroup")
    Observable<OnlyCM> modifyGroup(
            @Body GroupRequest bean,
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );


    //-----删除群组
    @POST("api/group/deleteGroup")
    Observable<OnlyCM> deleteGroup(
            @Query("groupId") String groupId,        // 群组id
            @Query(RXApiConstants.ACCESS_TOKEN) String accessToken,
            @Query(RXApiConstants.VER_KEY) String ver,
            @Query(RXApiConstants.CLIENTID_KEY) String clientId,
            @Query(RXApiConstants.TIMESTAMP) String timestamp,
            @Query(RXApiConstants.SIGN) String sign
    );

}
