/*
 * Wraps the AMap location SDK in two separate static pairs of client and option: one set to locate
 * once, and one that repeats every twenty minutes. Each public starter first creates its client
 * and option if they are missing. It then sets high-accuracy mode, the listener and the shared
 * settings, and starts locating. The matching destroy method stops and releases its pair and nulls
 * both fields, so the next start builds them again. getLastLocation uses or creates the repeating
 * client, never the single-shot one.
 */
package com.altara.genshang.utils;

import android.content.ContextWrapper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class GDLocationUtils {
    /**
     * Repeating pair, used by getMoreGDLocation and getLastLocation; only destroyGDMore clears it.
     */
    private static AMapLocationClient locationClient = null;
    private static AMapLocationClientOption locationOption=null;

    /**
     * Kept apart from the repeating pair, so starting or destroying one mode leaves the other
     * client untouched.
     */
    private static AMapLocationClient locationClient_once = null;
    private static AMapLocationClientOption locationOption_once=null;
    /**
     * 单次定位
     *
     * @param mContext
     * @param mAMapLocationListener
     */
    public static void getOnceGDLocation(ContextWrapper mContext, AMapLocationListener mAMapLocationListener) {
        // Order matters: initGaoDeOnce creates locationOption_once, which initOptionOnce writes to
        // without a null check.
        initGaoDeOnce(mContext, true, mAMapLocationListener);
        initOptionOnce();
        locationClient_once.setLocationOption(locationOption_once);
        //启动定位
        locationClient_once.startLocation();
    }
    public static void getMoreGDLocation(ContextWrapper mContext, AMapLocationListener mAMapLocationListener) {
        // A later call reuses the existing client and option and passes the new listener to that
        // same client.
        initGaoDe(mContext, false, mAMapLocationListener);
        initOption();
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * If the repeating client is absent, this creates it without a listener or option; a later
     * getMoreGDLocation then reuses that instance.
     */
    public static AMapLocation getLastLocation(ContextWrapper mContext){
        if (locationClient==null) {
            locationClient = new AMapLocationClient(mContext.getApplicationContext());
        }
        return locationClient.getLastKnownLocation();
    }

    /**
     * Its only caller passes once as false, so this client keeps delivering fixes until
     * destroyGDMore stops it.
     */
    private static void initGaoDe(ContextWrapper mContext, boolean once, AMapLocationListener mAMapLocationListener) {
        if (locationClient==null) {
            //初始化client
            locationClient = new AMapLocationClient(mContext.getApplicationContext());
        }
        //初始化定位参数
        if (locationOption==null) {
            locationOption = new AMapLocationClientOption();
        }
        //设置定位模式为Hight_Accuracy高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        locationOption.setOnceLocation(once);
        //设置定位监听
        locationClient.setLocationListener(mAMapLocationListener);
    }

    private static void initGaoDeOnce(ContextWrapper mContext, boolean once, AMapLocationListener mAMapLocationListener) {
        if (locationClient_once==null) {
            //初始化client
            locationClient_once = new AMapLocationClient(mContext.getApplicationContext());
        }
        //初始化定位参数
        if (locationOption_once==null) {
            locationOption_once = new AMapLocationClientOption();
        }
        //设置定位模式为Hight_Accuracy高精度模式
        locationOption_once.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        locationOption_once.setOnceLocation(once);
        //设置定位监听
        locationClient_once.setLocationListener(mAMapLocationListener);
    }
    /**
     * Releases only the single-shot pair; the repeating client stays alive until destroyGDMore.
     */
    public static void destroyGD() {
        if (locationClient_once != null) {
            locationClient_once.stopLocation();
            locationClient_once.onDestroy();
            locationClient_once = null;
            locationOption_once = null;
        }
    }

    public static void destroyGDMore() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
    /**
     * Relies on initGaoDe having run first, because locationOption is dereferenced without a
     * check; the interval is 60*20*1000 = 1,200,000 ms.
     */
    private static void initOption() {
        //设置是否需要显示地址信息
        locationOption.setNeedAddress(false);
        //设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(false);
        //设置是否开启缓存
        locationOption.setLocationCacheEnable(true);
        //定位间隔，单位是毫秒（20分钟）
        locationOption.setInterval(60*20*1000);
    }
    /**
     * Mirrors initOption for the single-shot option and likewise needs initGaoDeOnce to have
     * created it.
     */
    private static void initOptionOnce() {
        //设置是否需要显示地址信息
        locationOption_once.setNeedAddress(false);
        //设置是否优先返回GPS定位结果
        locationOption_once.setGpsFirst(false);
        //设置是否开启缓存
        locationOption_once.setLocationCacheEnable(true);
        //定位间隔，单位是毫秒（20分钟）
        locationOption_once.setInterval(60*20*1000);
    }

}
