/*
 * Holds the query-parameter names and fixed values shared by RXApi's endpoints and their callers,
 * plus per-environment settings. A private debug flag, false as declared, makes each getter return
 * the dev value when true and the online value otherwise. This covers the API, H5 and login base
 * URLs, the account type, the SDK app id and the cloud app id. The three URL getters also pass
 * their result through server(), so the genshang.server system property can move all of them to
 * another host while keeping their paths.
 */
package com.altara.genshang.apiservice.rx;

/**
 * <p>
 * RX 常量.
 */
public class RXApiConstants {



    //------- 常量区

    public static final String ACCESS_TOKEN = "access_token";

    /**
     * Query key for the API version, sent by every RXApi endpoint except doLogin; VER_VALUE is the
     * matching value.
     */
    public static final String VER_KEY = "ver";

    public static final String VER_VALUE = "1.0";

    public static final String CLIENTID_KEY = "client_id";

    public static final String CLIENTID_VALUE = "YOUR_CLIENT_ID";

    public static final String CLIENT_SECRET_KEY = "client_secret";

    public static final String CLIENT_SECRET_VALUE = "YOUR_CLIENT_SECRET";

    public static final String GRANT_TYPE_KEY = "grant_type";

    /**
     * The two values for the grant_type key that doLogin sends: password login or SMS verification
     * login.
     */
    public static final String GRANT_TYPE_PAW_VALUE = "password";

    public static final String GRANT_TYPE_SMS_VALUE = "sms_verification";

    public static final String TIMESTAMP = "timestamp";

    public static final String SIGN = "sign";



    public static final String DEVICETYPE_KEY = "deviceType";

    public static final String DEVICETYPE_VALUE = "android";


    public static final String MODULE_KEY = "module";

    /**
     * Values for the module key that getLastestVerInfo sends to choose between the escort and
     * traveller modules.
     */
    public static final String MODULE_TOUR_ESCORT = "tour_escort";

    public static final String MODULE_TRAVELLER = "traveller";





    public static final String CLOUD_BUCKET = "letsgo";

    public static final String CLOUD_PERSISTENCEID = "voiceFileId";     // 上传语音文件固定处理方式


    //------- URL 区
    private static boolean debug = false;

    private static final int DEV_SDK_APPID = 0;
    private static final int ONLINE_SDK_APPID = 0;

    public static final int TSDK_APPID = 0;
    public static final int TTSDK_APPID = 0;

    private static final int DEV_ACCOUNT_TYPE = 4206;
    private static final int ONLINE_ACCOUNT_TYPE = 5972;

    public static final int TTACCOUNT_TYPE = 792;
    public static final int TACCOUNT_TYPE = 792;


    private static final String BASE_URL = "http://203.0.113.77:8001/";
    private static final String DEV_BASE_URL = "http://test.travel-app.example:8001/openapi/";
    private static final String ONLINE_BASE_URL = "https://api.travel-app.example/openapi/";
    private static final String QA_BASE_URL = "http://10.1.40.82:8001/";

    private static final String DEV_H5_BASE_URL = "http://test.travel-app.example:8001/openapi/web/";
    private static final String ONLINE_H5_BASE_URL = "https://api.travel-app.example/openapi/web/";

    private static final String DEV_LOGIN_BASE_URL = "https://test.travel-app.example/login/";
    private static final String ONLINE_LOGIN_BASE_URL = "https://login.travel-app.example/login/";

    public static final String DEV_CLOUD_APPID = "YOUR_DEV_CLOUD_APPID";
    public static final String ONLINE_CLOUD_APPID = "YOUR_ONLINE_CLOUD_APPID";


    public static final String TIMUSERPROFILE_SELF = "TIMUserProfile_self";
    public static final String TIMUSERPROFILE_OTHER = "TIMUserProfile_other";






    // 测试帐号
    public static final String IDENTIFIER_ZHA = "test_user_a";
    public static final String TIDENTIFIER = "test_user_d";
    public static final String TTIDENTIFIER = "test_user_e";

    public static final String TTUSER_SIG = "YOUR_USER_SIG";
    public static final String USER_SIG_ZHA = "YOUR_USER_SIG";




    public static final String TUSER_SIG = "YOUR_USER_SIG";
    public static final String IDENTIFIER_GAO = "test_user_b";
    public static final String USER_SIG_GAO = "YOUR_USER_SIG";




    public static final String IDENTIFIER_CUI = "test_user_c";
    public static final String USER_SIG_CUI = "YOUR_USER_SIG";



    public static String getBaseUrl() {
        // With debug false, this yields the online /openapi/ URL, or the same path on the
        // genshang.server host when that property is set.
        return server(debug ? DEV_BASE_URL:ONLINE_BASE_URL);
    }

    public static String getH5BaseUrl() {
        return server(debug ? DEV_H5_BASE_URL : ONLINE_H5_BASE_URL);
    }


    public static String getLoginBaseUrl() {
        return server(debug ? DEV_LOGIN_BASE_URL : ONLINE_LOGIN_BASE_URL);
    }

    /**
     * With the system property genshang.server set (e.g. http://127.0.0.1:8001), it replaces the
     * URL's scheme://host:port and the path stays.
     */
    private static String server(String url) {
        // The property is read on every call, so setting it later changes the next URL built.
        String server = System.getProperty("genshang.server");
        return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public static int getTIMAccounType() {
        // Returns 5972 while debug is false and 4206 when it is true.
        return debug ? DEV_ACCOUNT_TYPE : ONLINE_ACCOUNT_TYPE;
    }

    public static int getTIMAppid() {
        // Both app-id constants are 0, so this returns 0 whatever debug is.
        return debug ? DEV_SDK_APPID : ONLINE_SDK_APPID;
    }

    public static String getCloudid() {
        return debug ? DEV_CLOUD_APPID : ONLINE_CLOUD_APPID;
    }

}
