/*
 * Keeps app settings in one private SharedPreferences file named ShivaWall, through typed setters
 * and getters that are each bound to one fixed key. Every instance opens the same file, so a value
 * written through one instance can be read through any other. Getters return false, 0, 0L or an
 * empty string when their key was never written. Setters use apply, so each write lands in memory
 * at once and reaches disk later.
 */
package com.talritro.shivashankarwall.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Assigned only in the constructor, and every accessor reads or edits through it.
     */
    SharedPreferences preferences;

    public AppPreferences(Context context){
        // Only this app can read the file.
        preferences = context.getSharedPreferences("ShivaWall",Context.MODE_PRIVATE);
    }

    public boolean isRateReview(){
        // Returns false until setRateReview stores a value under rate_review.
        return preferences.getBoolean("rate_review",false);
    }
    public void setRateReview(boolean val){
        // apply updates the in-memory copy before it returns, so an immediate isRateReview sees
        // the new value, but the disk write runs asynchronously and a failure is not reported
        // back.
        preferences.edit().putBoolean("rate_review",val).apply();
    }
    public void setAdDelay(int val){
        preferences.edit().putInt("ad_delay",val).apply();
    }
    public void setActivityClear(boolean val){
        preferences.edit().putBoolean("activity_clear",val).apply();
    }
    public void setAdUnit(String val){
        // Passing null removes the ad_u key, and getAdUnit then returns the empty string again.
        preferences.edit().putString("ad_u",val).apply();
    }
    public void setAppOpenId(String val){
        preferences.edit().putString("AppOpenId",val).apply();
    }
    public void setBid(String val){
        preferences.edit().putString("bid",val).apply();
    }
    public void setBmrId(String val){
        preferences.edit().putString("bmrId",val).apply();
    }
    public void setBmrType(String val){
        preferences.edit().putString("bmrtype",val).apply();
    }
    public void setBtype(String val){
        preferences.edit().putString("btype",val).apply();
    }
    public void setCamera(boolean val){
        preferences.edit().putBoolean("camera",val).apply();
    }
    public void setChangePip(boolean val){
        preferences.edit().putBoolean("change_pip",val).apply();
    }
    public void setColour(int val){
        // Keys are case-sensitive, so COLOUR, LOCKED, TEXT and TOTAL must be read back with
        // exactly this upper-case spelling.
        preferences.edit().putInt("COLOUR",val).apply();
    }
    public void setFSpnId(String val){
        preferences.edit().putString("fSpnId",val).apply();
    }
    public void setFrame(int val){
        preferences.edit().putInt("frame",val).apply();
    }
    public void setGbId(String val){
        preferences.edit().putString("gbId",val).apply();
    }
    public void setGbmrId(String val){
        preferences.edit().putString("gbmrId",val).apply();
    }
    public void setGiId(String val){
        preferences.edit().putString("giId",val).apply();
    }
    public void setGnId(String val){
        preferences.edit().putString("gnId",val).apply();
    }
    public void setGSpnId(String val){
        preferences.edit().putString("gSpnId",val).apply();
    }
    public void setIid(String val){
        preferences.edit().putString("iid",val).apply();
    }
    public void setItype(String val){
        preferences.edit().putString("itype",val).apply();
    }
    public void setLocalUri(String val){
        preferences.edit().putString("local_uri",val).apply();
    }
    public void setLocked(int val){
        preferences.edit().putInt("LOCKED",val).apply();
    }
    public void setMillis(long val){
        // Stored with putLong, so this key must be read with getLong; reading it as another type
        // throws ClassCastException.
        preferences.edit().putLong("millis",val).apply();
    }
    public void setNBId(String val){
        preferences.edit().putString("nBId",val).apply();
    }
    public void setNid(String val){
        preferences.edit().putString("nid",val).apply();
    }
    public void setNtype(String val){
        preferences.edit().putString("ntype",val).apply();
    }
    public String getAdUnit(){
        // The empty-string default means an unset key and one set to an empty string look the same
        // to callers.
        return preferences.getString("ad_u","");
    }
    public void setPrivacy(String val){
        preferences.edit().putString("privacy",val).apply();
    }
    public String getAppOpenId(){
        return preferences.getString("AppOpenId","");
    }
    public void setRefresh(boolean val){
        // The key is isRefresh, not refresh, which matches the read in isRefresh below.
        preferences.edit().putBoolean("isRefresh",val).apply();
    }
    public String getBid(){
        return preferences.getString("bid","");
    }
    public void setRtaOptOut(boolean val){
        preferences.edit().putBoolean("rta_opt_out",val).apply();
    }
    public String getBtype(){
        return preferences.getString("btype","");
    }
    public void setSpnType(String val){
        preferences.edit().putString("spnType",val).apply();
    }
    public boolean isChangePip(){
        return preferences.getBoolean("change_pip",false);
    }
    public void setStorage(boolean val){
        preferences.edit().putBoolean("storage",val).apply();
    }
    public String getFSpnId(){
        return preferences.getString("fSpnId","");
    }
    public void setText(int val){
        preferences.edit().putInt("TEXT",val).apply();
    }
    public int getFrame(){
        // Returns 0 when frame was never set, so a missing value cannot be told apart from an
        // explicit setFrame(0).
        return preferences.getInt("frame",0);
    }
    public void setTotal(long val){
        preferences.edit().putLong("TOTAL",val).apply();
    }
    public String getGbId(){
        return preferences.getString("gbId","");
    }
    public void setUpd(String val){
        preferences.edit().putString("upd",val).apply();
    }
    public String getGbmrId(){
        return preferences.getString("gbmrId","");
    }
    public void setVersion(String val){
        preferences.edit().putString("version",val).apply();
    }
    public String getGiId(){
        return preferences.getString("giId","");
    }
    public void setAd(String val){
        preferences.edit().putString("ad",val).apply();
    }
    public String getGnId(){
        return preferences.getString("gnId","");
    }
    public String getGSpnId(){
        return preferences.getString("gSpnId","");
    }
    public String getIid(){
        return preferences.getString("iid","");
    }
    public String getItype(){
        return preferences.getString("itype","");
    }
    public String getLocalUri(){
        return preferences.getString("local_uri","");
    }
    public int getLocked(){
        return preferences.getInt("LOCKED",0);
    }
    public String getNid(){
        return preferences.getString("nid","");
    }
    public String getNtype(){
        return preferences.getString("ntype","");
    }
    public String getPrivacy(){
        return preferences.getString("privacy","");
    }
    public int getText(){
        return preferences.getInt("TEXT",0);
    }
    public long getTotal(){
        // Pairs with the putLong in setTotal, so a value such as 5000000000L, which is too large
        // for an int, comes back whole.
        return preferences.getLong("TOTAL",0L);
    }
    public String getUpd(){
        return preferences.getString("upd","");
    }
    public String getVersion(){
        return preferences.getString("version","");
    }
    public boolean isActivityClear(){
        return preferences.getBoolean("activity_clear",false);
    }
    public boolean isRefresh(){
        return preferences.getBoolean("isRefresh",false);
    }
    public boolean isRtaOptOut(){
        // Defaults to false, so rta_opt_out reads as off until setRtaOptOut(true) is called.
        return preferences.getBoolean("rta_opt_out",false);
    }
}
