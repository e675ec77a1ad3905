/*
 * Drives the screen for creating a notice or gathering: it loads the team's latest roster as the
 * default recipients, keeps the chosen members and team id, and submits the finished notice.
 * initData may replace the stored team id with the group id returned by the server, so getTeamID,
 * getMembersId and getTrafficInfo use whatever initData or showSelectedPerson stored last.
 * sendData can upload a voice recording first and posts the notice only after that upload
 * succeeds, with the returned URL attached. Each request chain hides the loading indicator it
 * showed, and most failures end in a toast.
 */
package com.altara.genshang.presenter;

import android.content.Context;

import com.landavex.androidtoolbox.EmptyUtils;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.base.SuperBaseActivity;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.bean.group.TeamEntity;
import com.altara.genshang.bean.importantmessage.GroupAndPerson;
import com.altara.genshang.bean.importantmessage.LatestTeam;
import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.bean.importantmessage.inform.TrafficInfo;
import com.altara.genshang.business.InformCreatBiz;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.presenterview.InformCreatView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 新建说明&集合 界面 Presenter<p>
 */
public class InformCreatPresenter {
    private InformCreatView informCreatView;
    /**
     * Recipients currently chosen; replaced wholesale by initData's result or by
     * showSelectedPerson, and turned into ids by getMembersId.
     */
    private List<GroupAndPerson> selectedMembers = new ArrayList<>();
    private int mType;
    private int fromType;
    /**
     * Starts as the id passed to initData and becomes the loaded team's group id on success; it
     * stays null if neither initData nor showSelectedPerson has run.
     */
    private String teamID;
    private InformCreatBiz informCreatBiz;
    private SuperBaseActivity activity;

    /**
     * The view must also be a SuperBaseActivity, or the cast throws ClassCastException; that
     * activity is handed to the business object that performs the network calls.
     */
    public InformCreatPresenter(InformCreatView informCreatView) {
        this.informCreatView = informCreatView;
        activity = (SuperBaseActivity) informCreatView;
        informCreatBiz = new InformCreatBiz(activity);
    }

    public void initData(int fromType, String teamId, int mType, final Context context) {
        informCreatView.showLoading();
        this.teamID = teamId;
        informCreatBiz.callNetGetLatestTeam(teamID, new OnNetLinListener() {
            @Override
            public void netSuccess(Object o) {
                informCreatView.hideLoading();
                LatestTeam latestTeam = (LatestTeam) o;
                if (latestTeam.getRetCode() == 0) {
                    // A successful response without a team entity leaves the selection unchanged
                    // and shows nothing, not even a toast.
                    if (latestTeam.getTeamEntity() != null) {
                        TeamEntity teamEntity = latestTeam.getTeamEntity();
                        // From here on the presenter uses the server's group id rather than the id
                        // the caller passed in.
                        teamID = teamEntity.getTxGroupid();
                        selectedMembers = informCreatBiz.teamEntity2GroupAndPersonList(teamEntity);
                        // The third argument is a count derived from the team entity by the
                        // business object, passed to the view alongside the team name and members.
                        informCreatView.showSelectedPerson(teamEntity.getName(), selectedMembers, informCreatBiz.teamEntityGetCheckAllNumber(teamEntity));
                    }
                } else {
                    informCreatView.showToast(context.getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void netFailed() {
                informCreatView.hideLoading();
                informCreatView.showToast(context.getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Lets the view report a selection made elsewhere; it overwrites both the members and the team
     * id without any network call.
     */
    public void showSelectedPerson(List<GroupAndPerson> selectedMembers, String teamID, String selectedGroupName, String checkAllNumber) {
        this.teamID = teamID;
        this.selectedMembers = selectedMembers;
        informCreatView.showSelectedPerson(selectedGroupName, selectedMembers, checkAllNumber);
    }

    public void sendData(final NoticeEntity noticeEntity, int fromType, final Context context, boolean isVoice, String voicePath) {
        informCreatView.showLoading();
        // Voice notices upload the recording first; text notices go straight to callNetAddNotice
        // in the else branch.
        if (isVoice) {
            File voiceFile = new File(voicePath);
            informCreatBiz.callNetCloudSendVoice(context, voiceFile, new OnNetLinListener() {
                @Override
                public void netSuccess(Object o) {
                    String voiceUrl = (String) o;
                    // The uploaded file's URL is stored in the entity's video URL field before the
                    // notice is posted.
                    noticeEntity.setVideoUrl(voiceUrl);
                    // Nested inside the upload success, so a failed upload means the notice is
                    // never posted.
                    informCreatBiz.callNetAddNotice(noticeEntity, fromType, new OnNetLinListener() {
                        @Override
                        public void netSuccess(Object o) {
                            informCreatView.hideLoading();
                            OnlyCM onlyCM = (OnlyCM) o;
                            if (onlyCM.getRetCode() == 0) {
                                // Sets the application-wide REFRESH_LIST flag before closing this
                                // screen.
                                MyApplication.REFRESH_LIST = true;
                                informCreatView.finishActivity();
                            } else {
                                informCreatView.showToast(context.getResources().getString(R.string.server_error));
                            }
                        }

                        @Override
                        public void netFailed() {
                            informCreatView.hideLoading();
                            informCreatView.showToast(context.getResources().getString(R.string.net_error));
                        }
                    });
                }

                @Override
                public void netFailed() {
                    informCreatView.hideLoading();
                    informCreatView.showToast(context.getResources().getString(R.string.net_error));
                }

            });
        } else {
            informCreatBiz.callNetAddNotice(noticeEntity, fromType, new OnNetLinListener() {
                @Override
                public void netSuccess(Object o) {
                    informCreatView.hideLoading();
                    OnlyCM onlyCM = (OnlyCM) o;
                    if (onlyCM.getRetCode() == 0) {
                        MyApplication.REFRESH_LIST = true;
                        informCreatView.finishActivity();
                    } else {
                        informCreatView.showToast(context.getResources().getString(R.string.server_error));
                    }
                }

                @Override
                public void netFailed() {
                    informCreatView.hideLoading();
                    informCreatView.showToast(context.getResources().getString(R.string.net_error));
                }
            });
        }
    }

    public List<String> getMembersId() {
        return informCreatBiz.getMembersId(selectedMembers);
    }

    public String getTeamID() {
        return teamID;
    }


    /**
     * Sends the stored teamID, so it should follow a successful initData or a showSelectedPerson
     * call.
     */
    public void getTrafficInfo(String carStartDate, final Context context) {
        informCreatView.showLoading();
        informCreatBiz.callNetGetTrafficInfo(teamID, carStartDate, new OnNetLinListener() {
            @Override
            public void netSuccess(Object o) {
                informCreatView.hideLoading();
                TrafficInfo trafficInfo = (TrafficInfo) o;
                if (trafficInfo.getRetCode() == 0) {
                    // The traffic text goes through EmptyUtils.EmptyString with a fixed fallback
                    // string before it is shown.
                    informCreatView.showTraffic(EmptyUtils.EmptyString(trafficInfo.getTraffic(), "无"));
                }
            }

            // A nonzero retCode or a network failure only hides the loading indicator; no message
            // is shown.
            @Override
            public void netFailed() {
                informCreatView.hideLoading();
            }
        });
    }
}
