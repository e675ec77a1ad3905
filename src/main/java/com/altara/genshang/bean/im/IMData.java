/*
 * Typed wrapper over SharedPreferencesHelper that persists IM login credentials, notification and
 * log settings, last-seen item ids, a first-run flag and free-form operation strings. Each setter
 * saves one value under a fixed key, and the matching getter reads it back with a default and
 * casts the returned Object to the type that setter stored. The constructor must run first,
 * because every accessor goes through the helper it obtains.
 */
package com.altara.genshang.bean.im;

import android.content.Context;
import android.util.Log;

import com.altara.genshang.utils.SharedPreferencesHelper;

public class IMData {

    /**
     * Storage keys; renaming one leaves earlier saved values unread, since the getter then falls
     * back to its default.
     */
    private String ACCESS_TOKEN="access_token";
    private String EXPIRES_IN="expires_in";
    private String CLOUD_SIGN="cloud_Sign";
    /**
     * This key includes the trailing space, so reads find the saved value only while the string
     * stays exactly this.
     */
    private String EXPIRE_TIME="expire_Time ";
    private String TIMESTAMP_TOKEN="timestamp_token";
    private String IDENTIFIER="identifier";
    private String USERSIG="usersig";
    private String LASTNOTICEID="lastNoticeId";
    private String LASTGATHERID="lastGatherId";
    private String LASTANNOUNCEMENTID="lastAnnouncementId";
    private String LASTFIRSTHELPID="lastFirstHelpID";
    private  String OPERATIONONE="operationOne";
    private String FIRST="first";
    private String KEY_SETTING_NOTIFICATION = "key_setting_notification";

    public void setAccess_token(String access_token) {
        instance.saveData(ACCESS_TOKEN,access_token);
    }

    public void setExpires_in(long expires_in) {
        instance.saveData(EXPIRES_IN,expires_in);
    }

    public void setCloud_Sign(String cloud_Sign) {
        instance.saveData(CLOUD_SIGN,cloud_Sign);
    }

    public void setExpire_Time(long expire_Time) {
        instance.saveData(EXPIRE_TIME,expire_Time);
    }

    public void setTimestamp_token(long timestamp_token) {
        instance.saveData(TIMESTAMP_TOKEN,timestamp_token);
    }

    public void setIdentifier(String identifier) {
        instance.saveData(IDENTIFIER,identifier);
    }

    public void setUsersig(String usersig) {
        instance.saveData(USERSIG,usersig);
    }

    public String getAccess_token() {
        return (String) instance.getData(ACCESS_TOKEN,"");
    }

    /**
     * Returns 0 when nothing is saved; the cast needs the stored value to read back as a Long,
     * otherwise ClassCastException is thrown.
     */
    public long getExpires_in() {
        return ((Long)instance.getData(EXPIRES_IN,0L));
    }

    public String getCloud_Sign() {
        return (String) instance.getData(CLOUD_SIGN,"");
    }

    public long getExpire_Time() {
        return ((Long)instance.getData(EXPIRE_TIME,0L));
    }

    public long getTimestamp_token() {
        return ((Long)instance.getData(TIMESTAMP_TOKEN,0L));
    }

    public String getIdentifier() {
        return (String) instance.getData(IDENTIFIER,"");
    }

    public String getUsersig() {
        return (String) instance.getData(USERSIG,"");
    }

    /**
     * Assigned once in the constructor and final, so every accessor of this object uses the same
     * helper.
     */
    private final SharedPreferencesHelper instance;
    public IMData(Context context){
        instance = SharedPreferencesHelper.getInstance(context);
    }
    public void setSettingNotification(boolean bFlag){

        instance.saveData(KEY_SETTING_NOTIFICATION,bFlag);
    }

    public boolean getSettingNotification(){
        // Unboxes the stored Boolean; notification, sound and vibrate all read false until set.
        return ((Boolean)instance.getData(KEY_SETTING_NOTIFICATION, false)).booleanValue();
    }

    private String KEY_SETTING_SOUND = "key_setting_sound";
    public void setSettingSound(boolean bFlag){

        instance.saveData(KEY_SETTING_SOUND,bFlag);
    }

    public boolean getSettingSound(){
        return ((Boolean)instance.getData(KEY_SETTING_SOUND, false)).booleanValue();
    }

    private String KEY_SETTING_VIBRATE = "key_setting_vibrate";
    public void setSettingVibrate(boolean bFlag){

        instance.saveData(KEY_SETTING_VIBRATE,bFlag);
    }

    public boolean getSettingVibrate(){
        return ((Boolean)instance.getData(KEY_SETTING_VIBRATE, false)).booleanValue();
    }

    private String KEY_USER_NAME = "key_username";
    public void setUserName(String name){
        instance.saveData(KEY_USER_NAME,name);
    }
    public String getUserName(){
        return (String)instance.getData(KEY_USER_NAME, "");
    }

    /**
     * KEY_SETTING_TESTENV is declared further down, but field initializers finish during
     * construction, so the key is set before any method can run.
     */
    public void setTestEnvSetting(boolean bFlag){
        Log.d("imdata", "set testenv:"+bFlag);
        instance.saveData(KEY_SETTING_TESTENV,bFlag);
    }
    public boolean getTestEnvSetting(){

        return ((Boolean)instance.getData(KEY_SETTING_TESTENV, false)).booleanValue();
    }
    private String KEY_SETTING_LOGCONSOLE = "key_setting_logconsole";
    public void setLogConsole(boolean bFlag){
        Log.d("imdata", "set testenv:"+bFlag);
        instance.saveData(KEY_SETTING_LOGCONSOLE,bFlag);
    }
    public boolean getLogConsole(){

        // Unlike the other flags, this one reads true when never saved.
        return ((Boolean)instance.getData(KEY_SETTING_LOGCONSOLE, true)).booleanValue();
    }
    private String KEY_SETTING_TESTENV = "key_setting_testenv";
    private String KEY_LOG_LEVEL = "key_setting_loglevel";
    public void setLogLevel(int level){
        Log.d("imdata", "log level:"+level);
        instance.saveData(KEY_LOG_LEVEL,level);
    }
    public int getLogLevel(){

        // Reads 5 when no level has been saved; the value must read back as an Integer for the
        // cast.
        return ((Integer)instance.getData(KEY_LOG_LEVEL, 5)).intValue();
    }
    public void setLastNoticeId(String lastNoticeId){
        instance.saveData(LASTNOTICEID,lastNoticeId);
    }
    public String getLastNoticeId(){
        return (String) instance.getData(LASTNOTICEID,"");
    }
    /**
     * Saves under the same key that getlastGatherId reads, so the two stay paired despite their
     * different names.
     */
    public void setlastGatherUId(String lastGatherId){
        instance.saveData(LASTGATHERID,lastGatherId);
    }

    public String getlastGatherId(){
        return (String) instance.getData(LASTGATHERID,"");
    }
    public void setlastAnnouncementId(String lastAnnouncementId){
        instance.saveData(LASTANNOUNCEMENTID,lastAnnouncementId);
    }
    public String getlastAnnouncementId(){
        return (String) instance.getData(LASTANNOUNCEMENTID,"");
    }
    public void setLastFirstHelpId(String lastFirstHelpId){
        instance.saveData(LASTFIRSTHELPID,lastFirstHelpId);
    }

    public String getLastFirstHelpId(){
        return (String) instance.getData(LASTFIRSTHELPID,"");
    }
    /**
     * The caller's position string is used directly as the key, sharing one namespace with the
     * fixed keys; passing "first", for example, would replace the first-run flag with a String,
     * and the Boolean cast in getFirst would then throw.
     */
    public void setOperation(String position ,String operation){
        instance.saveData(position,operation);

    }

    /**
     * Returns an empty string when nothing is stored at that position.
     */
    public String getOperation(String position){
        return (String) instance.getData(position,"");

    }
    /**
     * Always stores false; nothing in this class sets the flag back to true.
     */
    public void setFirst(){
        instance.saveData(FIRST,false);
    }
    public boolean getFirst(){
        // Reads true until setFirst has run once, so a first launch sees true and every later read
        // sees false.
        return (Boolean) instance.getData(FIRST,true);
    }
}
