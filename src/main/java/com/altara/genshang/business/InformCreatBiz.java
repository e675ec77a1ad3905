/*
 * Wraps the app's REST calls that fetch the latest team, post a notice or a gathering and fetch
 * traffic info, plus a voice-file upload through the Tencent upload SDK, and turns a team's member
 * list into counts, id lists and display rows. Each network method reads the token from
 * MyApplication, signs the common parameters with SignUtil, and runs the RX request on the io
 * scheduler. It delivers the result on the main thread to the listener's netSuccess or netFailed.
 * Every request is written into the shared activity.subscription field, so the host activity
 * passed to the constructor must be alive when a call is made. The member helpers only read the
 * given TeamEntity or list and build new values.
 */
package com.altara.genshang.business;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.landavex.androidtoolbox.GetTimestamp;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;
import com.altara.genshang.MyApplication;
import com.altara.genshang.apiservice.rx.RXApiConstants;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.SuperBaseActivity;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.group.TeamEntity;
import com.altara.genshang.bean.importantmessage.GroupAndPerson;
import com.altara.genshang.bean.importantmessage.LatestTeam;
import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.bean.importantmessage.inform.TrafficInfo;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.utils.SignUtil;

import java.io.File;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InformCreatBiz {
    /**
     * Host activity whose subscription field and addSub method every network call uses; set once
     * in the constructor.
     */
    private SuperBaseActivity activity;
    //通知
    private  final  int INFORM=0;
    //集合
    private  final  int COLLECTION=1;
    /**
     * Stores the host activity; no call checks it for null, so it must be non-null before any
     * network method runs.
     */
    public InformCreatBiz( SuperBaseActivity activity){
      this.activity = activity;
    }

    /**
     * 获取最新团队
     */
    public void callNetGetLatestTeam(String id, final OnNetLinListener onNetLinListener) {
        // The token and timestamp read here are both signed and sent, so the same values must
        // reach the request as went into the signature.
        String accessToken = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();
        Map<String,Object> params = new HashMap<>();
        /* 公共参数 */
        params.put("client_id", "YOUR_CLIENT_ID");
        // The team id is part of the signed map as well as the request, so the server can check it
        // against the signature.
        params.put("id", id);
        params.put("access_token", accessToken);
        params.put("timestamp", timestamp);
        params.put("ver", "1.0");
        String sign = null;
        try {
            sign = SignUtil.sign(params, "YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // The same token, version, client id, timestamp and sign given to SignUtil are passed
        // here, in the order the client method expects.
        activity.subscription = RXClientGenerator.getInstance().creatClient().getLatestTeam(id,
                accessToken,
                "1.0",
                "YOUR_CLIENT_ID",
                timestamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LatestTeam>() {
                    @Override
                    public void call(LatestTeam latestTeam) {
                        // Runs on the main thread because of observeOn, so the listener may touch
                        // views directly.
                        onNetLinListener.netSuccess(latestTeam);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The throwable is dropped; the listener learns only that the call failed,
                        // not why.
                        onNetLinListener.netFailed();
                    }
                });
        activity.addSub(activity.subscription);
    }
    /**
     * 发送通知 集合
     */
    public void callNetAddNotice(NoticeEntity noticeEntity, int type,final OnNetLinListener onNetLinListener) {
        String accessToken = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();
        // Only the common parameters are signed here; the NoticeEntity body is sent but not
        // included in the signature.
        Map<String,Object> params = new HashMap<>();
       /* 公共参数 */
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("access_token", accessToken);
        params.put("timestamp", timestamp);
        params.put("ver", "1.0");
        String sign = null;
        try {
            sign = SignUtil.sign(params, "YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // type picks the endpoint: 1 (COLLECTION) posts to addGather and 0 (INFORM) posts to
        // addNotice; any other value sends nothing and calls neither listener method.
        if (type==COLLECTION) {
            activity.subscription = RXClientGenerator.getInstance().creatClient().addGather(
                    noticeEntity,
                    accessToken,
                    "1.0",
                    "YOUR_CLIENT_ID",
                    timestamp,
                    sign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<OnlyCM>() {
                        @Override
                        public void call(OnlyCM onlyCM) {
                            onNetLinListener.netSuccess(onlyCM);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onNetLinListener.netFailed();
                        }
                    });
        }else if (type==INFORM){
            activity.subscription = RXClientGenerator.getInstance().creatClient().addNotice(
                    noticeEntity,
                    accessToken,
                    "1.0",
                    "YOUR_CLIENT_ID",
                    timestamp,
                    sign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<OnlyCM>() {
                        @Override
                        public void call(OnlyCM onlyCM) {
                            onNetLinListener.netSuccess(onlyCM);

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onNetLinListener.netFailed();
                        }
                    });
        }
    }

    /**
     * 计算已加入的人数
     */
    public  int  getIsJoinCount(TeamEntity teamEntity){
        // getMembers() must return a non-null list, since the loop iterates it directly.
        List<MemberEntity> members = teamEntity.getMembers();
        int  isJoinCount=0;
        for (MemberEntity member:members){
            // Only a join status of exactly 1 counts; for statuses 0, 1, 1, 2 the result is 2.
            if (member.getJoinStatus()==1){
                isJoinCount++;
            }
        }
        return  isJoinCount;
    }

    /**
     * 通过 List<通讯录> 返回 MmbersId
     */
    public List<String> getMembersId(List<GroupAndPerson> selectedMembers) {
        // Keeps the input order and any duplicates, one id per selected entry; an empty selection
        // yields an empty list.
        List<String> membersId = new ArrayList<>();
        for (int i=0;i<selectedMembers.size();i++){
            membersId.add(selectedMembers.get(i).getId());
        }
        return membersId;
    }

    /**
     * TeamEntity --》ArrayList<GroupAndPerson>
     */
    public List<GroupAndPerson> teamEntity2GroupAndPersonList(TeamEntity teamEntity) {
        List<GroupAndPerson> groupAndPersons = new ArrayList<>();
        List<MemberEntity> members = teamEntity.getMembers();
        for (MemberEntity memberEntity:members){
            // Drops only members whose join status is 0, so a member with status 2 still gets a
            // row.
            if (!(memberEntity.getJoinStatus()==0)){
                // The leader flag maps isLeader 1 to true and anything else to false; the third
                // argument is always 0 for rows built here.
                GroupAndPerson groupAndPerson = new GroupAndPerson(
                        memberEntity.getId(),
                        memberEntity.getIsLeader()==1?true:false,
                        0,
                        memberEntity.getPhotoUrl(),
                        memberEntity.getRealName(),
                        memberEntity.getJoinStatus(),
                        memberEntity.getType());
                groupAndPersons.add(groupAndPerson);
            }
        }
        return groupAndPersons;
    }
    /**
     * 获取 已提交人数/总人数
     * TeamEntity --》String
     */
    public String teamEntityGetCheckAllNumber(TeamEntity teamEntity) {
        // The total comes from the team's tourist count, not from the size of the member list, so
        // the two may differ.
        int touristCount = teamEntity.getTouristCount();
        int unCommited=0;
        List<MemberEntity> members = teamEntity.getMembers();
        for (MemberEntity memberEntity:members){
            // Members with join status 0 count as not submitted and are subtracted from the total.
            if (memberEntity.getJoinStatus()==0){
                unCommited++;
            }
        }
        // With a tourist count of 10 and three members at status 0 this returns "7/10人"; more
        // status-0 members than tourists gives a negative first number.
        return  (touristCount-unCommited)+"/"+touristCount+"人";
    }

    /**
     * 获取交通工具和交通信息
     */
    public void callNetGetTrafficInfo(String teamid,String date, final OnNetLinListener onNetLinListener) {
        String accessToken = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();
        Map<String,Object> params = new HashMap<>();
        // teamId and date are signed along with the common parameters, matching what
        // getTrafficInfo sends.
        params.put("teamId", teamid);
        params.put("date",date);
        /* 公共参数 */
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("access_token", accessToken);
        params.put("timestamp", timestamp);
        params.put("ver", "1.0");
        String sign = null;
        try {
            sign = SignUtil.sign(params, "YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        activity.subscription = RXClientGenerator.getInstance().creatClient().getTrafficInfo(teamid,date,
                accessToken,
                "1.0",
                "YOUR_CLIENT_ID",
                timestamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TrafficInfo>() {
                    @Override
                    public void call(TrafficInfo trafficInfo) {
                        onNetLinListener.netSuccess(trafficInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onNetLinListener.netFailed();
                    }
                });
        activity.addSub(activity.subscription);
    }
    /**
     * 上传 语音 到腾讯云
     * @param voicePath 录音文件
     */
    public void callNetCloudSendVoice(Context context,File voicePath, final OnNetLinListener onNetLinListener) {
        //创建上传请求UploadManager
        UploadManager mFileUploadManager = new UploadManager(context, RXApiConstants.getCloudid(), Const.FileType.File, "voiceFileId");
        Log.d("","");

        // A fresh UploadManager is built on every call; a null or missing file skips the upload,
        // shows a toast and reports failure at once.
        if (voicePath!=null && voicePath.exists()) {
            VideoAttr attr = new VideoAttr();
            String srcFilePath = voicePath.getAbsolutePath(); //录音文件所在路径
            attr.isCheck = false; //是否审核
            // Title is the bare file name and the description prefixes it with "voice/"; the
            // remote path below uses "/voice/" plus the same name.
            attr.title = voicePath.getName(); //标题
            attr.desc = "voice/" + voicePath.getName(); //描述
            String uniqueId = String.valueOf(new Random().nextInt());
            FileUploadTask voiceFileUploadTask =
                    new FileUploadTask("letsgo", srcFilePath, "/voice/" + voicePath.getName(), "", new IUploadTaskListener() {
                        public void onUploadSucceed(FileInfo result) {
                            Log.i("jia", "upload succeed: " + result.url);
                            // The listener receives the uploaded file's URL string as its success
                            // value.
                            onNetLinListener.netSuccess(result.url);
                        }

                        // The error code and message are not passed on; the listener only sees
                        // netFailed.
                        public void onUploadFailed(int errorCode, String errorMsg) {
                            onNetLinListener.netFailed();
                        }

                        public void onUploadProgress(long totalSize, long sendSize) {
                            // Float division then a cast: 512 of 2048 bytes gives 25; a totalSize
                            // of 0 gives NaN or infinity, which the cast turns into 0 or
                            // Long.MAX_VALUE, and this value is only logged.
                            long progress = (long) ((sendSize * 100) / (totalSize * 1.0f));
                            Log.i("jia", "上传进度: " + progress + "%");
                        }

                        @Override
                        public void onUploadStateChange(ITask.TaskState currentState) {
                            //任务状态变化通知
                        }
                    });
            // The signature comes from MyApplication and must be set before upload is called,
            // since the task carries it to the upload manager.
            voiceFileUploadTask.setAuth(MyApplication.getInstance().getCloud_Sign());
            // mFileUploadManager是你创建的上传请求
            mFileUploadManager.upload(voiceFileUploadTask);

        } else {
            // Runs on the calling thread, so this method must be called on the main thread for the
            // toast to show.
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            onNetLinListener.netFailed();
        }
    }
}
