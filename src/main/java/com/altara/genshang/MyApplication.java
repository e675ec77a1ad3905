package com.altara.genshang;

import android.app.Application;
import android.content.Context;

import com.altara.genshang.bean.im.IMData;
import com.altara.genshang.utils.DisplayUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: the stored login state (IMData), a parameter map that hands results between
 * screens, and the flag that tells the lists to reload.
 */
public class MyApplication extends Application {

    public static final String MIPUSH_REGID = "mipush_regid";

    /**
     * Set when a notice, gather or announcement was created; the lists reload on resume.
     */
    public static boolean REFRESH_LIST = false;

    /**
     * Set in onCreate; getInstance and getContext return null if called before the application has
     * been created.
     */
    private static MyApplication instance;
    /**
     * A plain HashMap: it is not synchronized, an entry stays until reMoveParam or until the key
     * is overwritten, and getParam returns null for an absent key.
     */
    private final Map<String, Object> params = new HashMap<>();
    private IMData imdata;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        imdata = new IMData(this);
        DisplayUtil.init(this);
        MiPushClient.registerPush(this, "YOUR_MIPUSH_APPID", "YOUR_MIPUSH_APPKEY");
        // The registration id is read once, right after registering, and kept under MIPUSH_REGID.
        addParam(MIPUSH_REGID, MiPushClient.getRegId(this));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public IMData getImdata() {
        return imdata;
    }

    public String getToken() {
        return imdata.getAccess_token();
    }

    public String getCloud_Sign() {
        return imdata.getCloud_Sign();
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public void reMoveParam(String key) {
        params.remove(key);
    }
}
