/*
 * Builds and sends signed group-member requests for a member detail screen, and works out which
 * bottom button set that screen shows. Each network method reads the current access token and a
 * fresh timestamp, puts those values into a parameter map that SignUtil signs, then passes the
 * same values plus the signature to a generated client call. The request runs on the io scheduler,
 * and the result or failure reaches the OnNetLinListener on the Android main thread. The
 * subscription is stored on the activity and registered with addSub. getBottomBarNum is a pure
 * mapping from a MemberEntity to an integer code.
 */
package com.altara.genshang.business;

import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.SuperBaseActivity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.utils.SignUtil;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupPersonDetailedBiz {
	/**
	 * Every request method overwrites activity.subscription and then registers it, so this field
	 * only ever holds the most recently started request.
	 */
	private SuperBaseActivity activity;
	
	
	public GroupPersonDetailedBiz(SuperBaseActivity activity) {
		this.activity = activity;
	}
	
	
	/**
	 * 网络请求1参数：old meberId
	 * @param memberId
	 * @param l
	 */
    public void callNetGetDataByType1(String memberId, final OnNetLinListener l) {
    	
    	// The token is read at call time, so a token refreshed between two calls is picked up by
    	// the later one.
    	String accessToken = MyApplication.getInstance().getToken();     	
    	String timeStamp = GetTimestamp.getTimestamp();
    	
    	// The signature is computed only from this map, so keep its entries in step with the
    	// arguments passed to getTeamMemberDetail below.
    	Map<String, Object> requestParameters = new HashMap<>();
    	requestParameters.put("client_id", "YOUR_CLIENT_ID");
    	requestParameters.put("memberId", memberId);
    	requestParameters.put("access_token", accessToken);
    	requestParameters.put("timestamp", timeStamp);
    	requestParameters.put("ver", "1.0");   
	 
		// These locals repeat the map's ver and client_id values; changing one without the other
		// makes the sent values differ from the signed ones.
		String ver = "1.0";
		String client_id = "YOUR_CLIENT_ID";
		String sign = null;
		
		  try {
			// If signing throws, the trace is printed and sign stays null, and the request below
			// is still sent with that null value.
			sign = SignUtil.sign(requestParameters, "YOUR_SIGN_KEY");
		} catch (SignatureException e) {
			e.printStackTrace();
		}
		
		// subscribeOn puts the network work on the io scheduler and observeOn moves both callbacks
		// to the main thread, so the listener may update views; any error is reduced to netFailed
		// without the throwable.
		activity.subscription = RXClientGenerator.getInstance().creatClient()
				.getTeamMemberDetail(memberId, accessToken, ver, client_id, timeStamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        teamMemberDetail -> l.netSuccess(teamMemberDetail),
                        throwable -> l.netFailed());
		// Registration must come after the assignment because addSub is given the field that was
		// just set.
		activity.addSub(activity.subscription);
    }
    
    /**
     * 网络请求1 参数：new meberId
	 * @param identifier identifier
	 * @param l
	 */
    public void callNetGetDataByType2(String identifier, final OnNetLinListener l) {
      	
    	// Same flow as callNetGetDataByType1, but the member is keyed by identifier, which is both
    	// signed and sent to getUserInfo2.
    	String accessToken = MyApplication.getInstance().getToken();     	
    	String timeStamp = GetTimestamp.getTimestamp();
    	
    	Map<String, Object> requestParameters = new HashMap<>();
    	requestParameters.put("client_id", "YOUR_CLIENT_ID");
    	requestParameters.put("identifier", identifier);
    	requestParameters.put("access_token", accessToken);
    	requestParameters.put("timestamp", timeStamp);
    	requestParameters.put("ver", "1.0");   

    	String ver = "1.0";
		String client_id = "YOUR_CLIENT_ID";
		String sign = null;
		
		  try {
			sign = SignUtil.sign(requestParameters, "YOUR_SIGN_KEY");
		} catch (SignatureException e) {
			e.printStackTrace();
		}
		
		activity.subscription = RXClientGenerator.getInstance().creatClient()
				.getUserInfo2(identifier, accessToken, ver, client_id, timeStamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        userInfo2 -> l.netSuccess(userInfo2),
                        throwable -> l.netFailed());
		activity.addSub(activity.subscription);
    }
	
    /**
     * 网络请求2 删除标记的电话号码
     * @param memberId 用户id
     * @param l
     */
	public void callNetDeleteTempPhone( String memberId, final OnNetLinListener l) {
    	
    	// Same signed-request pattern with memberId only; on success the listener receives the
    	// deleteMarkPhone response.
    	String accessToken = MyApplication.getInstance().getToken();     	
    	String timeStamp = GetTimestamp.getTimestamp();
    	
    	Map<String, Object> requestParameters = new HashMap<>();
    	requestParameters.put("client_id", "YOUR_CLIENT_ID");
    	requestParameters.put("memberId", memberId);
    	requestParameters.put("access_token", accessToken);
    	requestParameters.put("timestamp", timeStamp);
    	requestParameters.put("ver", "1.0");   

		String ver = "1.0";
		String client_id = "YOUR_CLIENT_ID";
		String sign = null;
		
		  try {
			sign = SignUtil.sign(requestParameters, "YOUR_SIGN_KEY");
		} catch (SignatureException e) {
			e.printStackTrace();
		}
		
		activity.subscription = RXClientGenerator.getInstance().creatClient()
				.deleteMarkPhone(memberId, accessToken, ver, client_id, timeStamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        onlyCM -> l.netSuccess(onlyCM),
                        throwable -> l.netFailed());
		activity.addSub(activity.subscription);
	}
	
	
	/**
     * 网络请求2 设置管理员
     * @param memberId 用户id
     * @param isAdmin 是否是管理员 0:不是管理员，1:是管理员
     * @param l
     */
	public void callNetSetAdmin(String memberId, int isAdmin, final OnNetLinListener l) {
    	
    	String accessToken = MyApplication.getInstance().getToken();     	
    	String timeStamp = GetTimestamp.getTimestamp();
    	
    	Map<String, Object> requestParameters = new HashMap<>();
    	requestParameters.put("client_id", "YOUR_CLIENT_ID");
    	requestParameters.put("memberId", memberId);
    	// isAdmin is signed as a boxed Integer in the map, while setAdministrator receives the
    	// plain int, for example 1 or 0 per the documented values.
    	requestParameters.put("isAdmin", isAdmin);
    	requestParameters.put("access_token", accessToken);
    	requestParameters.put("timestamp", timeStamp);
    	requestParameters.put("ver", "1.0");   

		String ver = "1.0";
		String client_id = "YOUR_CLIENT_ID";
		String sign = null;
		
		  try {
			sign = SignUtil.sign(requestParameters, "YOUR_SIGN_KEY");
		} catch (SignatureException e) {
			e.printStackTrace();
		}
		
		activity.subscription = RXClientGenerator.getInstance().creatClient()
				.setAdministrator(memberId, isAdmin, accessToken, ver, client_id, timeStamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        onlyCM -> l.netSuccess(onlyCM),
                        throwable -> l.netFailed());
		activity.addSub(activity.subscription);
	}
	
	/**
     * 网络请求2 邀请加入群
     * @param memberId 成员id
     * @param l
     */
	public void callNetSendInvite(String memberId, String phoneNum, final OnNetLinListener l) {
    	
    	String accessToken = MyApplication.getInstance().getToken();     	
    	String timeStamp = GetTimestamp.getTimestamp();
    	
    	Map<String, Object> requestParameters = new HashMap<>();
    	requestParameters.put("client_id", "YOUR_CLIENT_ID");
    	requestParameters.put("memberId", memberId);
    	// The number is signed under the key "phone" and passed as phoneNum to
    	// sendInvitationMessage; a null phoneNum goes into the map as a null value.
    	requestParameters.put("phone", phoneNum);
    	requestParameters.put("access_token", accessToken);
    	requestParameters.put("timestamp", timeStamp);
    	requestParameters.put("ver", "1.0");   

		String ver = "1.0";
		String client_id = "YOUR_CLIENT_ID";
		String sign = null;
		
		  try {
			sign = SignUtil.sign(requestParameters, "YOUR_SIGN_KEY");
		} catch (SignatureException e) {
			e.printStackTrace();
		}
		
		activity.subscription = RXClientGenerator.getInstance().creatClient()
				.sendInvitationMessage(memberId, phoneNum, accessToken, ver, client_id, timeStamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        onlyCM -> l.netSuccess(onlyCM),
                        throwable -> l.netFailed());
		activity.addSub(activity.subscription);
	}
	
	
	
	
	/**
	 * 根据成员的 身份 和 加入状态 确定 用户在成员详情界面 底部 按钮栏的选项
	 */
	public int getBottomBarNum(MemberEntity data) { 
		
		// 2 is the fallback for every combination not matched below, such as role 1 with
		// joinStatus 2, or a role outside 1 to 3.
		int resultBottomBarNum = 2;
		
		// This is checked first, so the current user gets 0 whatever the role, join status or
		// admin flag.
		if(data.getIsCurrentUser() == 1){  // 是自己
			resultBottomBarNum = 0;
		}else if(data.getRole() == 1){    // 待审核成员
			
			if(data.getJoinStatus() == 1){  //同意
				resultBottomBarNum = 2;
			}else if(data.getJoinStatus() == 0){ // 0 待审核
				resultBottomBarNum = 1;
			}
		}else if(data.getRole() == 3){ // 3 临时成员
			
			if(data.getJoinStatus() == 1){  //同意
				resultBottomBarNum = 2;
			}else if(data.getJoinStatus() == 0){ // 0 待审核
				// Only a temporary member whose join is pending reaches the phone and group
				// checks.
				String phone = data.getPhone();
				if(phone!= null && !"".equals(phone)){  // 带电话号
					resultBottomBarNum = 1;
				}else if("-1" .equals(data.getGroupId())){  // -1 临时成员在 当前群 没有群成员id  
					resultBottomBarNum = 0;
				}else{
					resultBottomBarNum = 5;
				}
			}
		}else if(data.getRole() == 2){ // 2 成员
			
			if(data.getJoinStatus() == 1){  //同意
				
				// An accepted member with isAdmin 1 gives 6 and with isAdmin 0 gives 3; any other
				// isAdmin value keeps the fallback 2.
				if(data.getIsAdmin() == 1){ // 是否是管理员 0:不是管理员，1:是管理员
					resultBottomBarNum = 6;
				}else if(data.getIsAdmin() == 0){
					resultBottomBarNum = 3;
				}
			}else if(data.getJoinStatus() == 0){ // 0 待审核
				// A pending ordinary member gives 1 like a pending role 1 member; any other
				// joinStatus keeps 2.
				resultBottomBarNum = 1;
			}
		}
		
		return resultBottomBarNum ;
	}
}
