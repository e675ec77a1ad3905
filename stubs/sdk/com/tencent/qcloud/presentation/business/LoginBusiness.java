// Stand-in for LoginBusiness of the Tencent IM demo's presentation module.
package com.tencent.qcloud.presentation.business;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

public class LoginBusiness {
    /** Logs the identifier into the IM service; app id and account type name the app there and are not checked. */
    public static void loginIm(String identify, String userSig, int sdkAppId, int accountType, TIMCallBack callBack) {
        TIMManager.getInstance().login(identify, userSig, callBack);
    }
}
