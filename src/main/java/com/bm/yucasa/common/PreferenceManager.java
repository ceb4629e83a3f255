/*
 * Stores app settings and profile values on the device through Android SharedPreferences, with one
 * getter/setter pair per value. Each accessor opens a private preferences file whose name matches
 * the key it uses, so every value sits in its own file rather than in one shared store. A single
 * instance is handed out lazily by getInstance, but the two static fields are reassigned by every
 * accessor, so they only ever hold whichever file was opened last. Writes use apply(), so a value
 * set here can be read back at once, while the disk write happens in the background.
 */
package com.bm.yucasa.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    /**
     * Context every accessor uses to open its file; for the shared instance this is the context
     * passed to the first getInstance call.
     */
    Context context;
    private static PreferenceManager instance;
    /**
     * Static and overwritten at the start of each accessor, so no method depends on what an
     * earlier call left here.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Set by most setters before writing; several setters call edit() inline instead and leave
     * this field unchanged.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Public, so callers can build instances directly; those still work because each accessor
     * opens its own file through this context.
     */
    public PreferenceManager(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton: only the first call creates the instance and keeps its context, and later
     * calls ignore their argument. The "info" file opened here is not read by any accessor, and
     * the first accessor call replaces it in the static field.
     */
    public static PreferenceManager getInstance(Context context) {
        if (instance == null) {

            instance = new PreferenceManager(context);
            sharedPreferences = context.getSharedPreferences("info", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }
        return instance;
    }

    public void setUserId(String id) {
        // Saves to file "id" under key "id"; getUserId returns "" until this has run.
        sharedPreferences = context.getSharedPreferences("id", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("id", id).apply();
    }

    public String getUserId() {
        sharedPreferences = context.getSharedPreferences("id", Context.MODE_PRIVATE);
        return sharedPreferences.getString("id", "");
    }

   /**
    * Paired with getIsFirstTime, which defaults to true.
    */
   public void setIsFirstTime(boolean is) {
        sharedPreferences = context.getSharedPreferences("isFirstTime", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("isFirstTime", is).apply();
    }

    public Boolean getIsFirstTime() {
        sharedPreferences = context.getSharedPreferences("isFirstTime", Context.MODE_PRIVATE);
        // Default true, so a fresh install reads as first time until setIsFirstTime(false) is
        // stored.
        return sharedPreferences.getBoolean("isFirstTime", true);
    }

    public String getUserEmail() {
        sharedPreferences = context.getSharedPreferences("email", Context.MODE_PRIVATE);
        return sharedPreferences.getString("email", "");
    }
    public void setUserEmail(String email) {
        sharedPreferences = context.getSharedPreferences("email", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("email", email).apply();
    }
    /**
     * Consent flag; getIsAgree returns false until it is set.
     */
    public void setAgree(boolean is) {
        sharedPreferences = context.getSharedPreferences("agree", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("agree", is).apply();
    }
    public Boolean getIsAgree() {
        sharedPreferences = context.getSharedPreferences("agree", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("agree", false);
    }
    /**
     * Shares file and key "permission" with setPermission/getPermission, so both pairs read and
     * write one stored boolean.
     */
    public void setBackgroundPermission(boolean is) {
        sharedPreferences = context.getSharedPreferences("permission", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("permission", is).apply();
    }
    public Boolean getBackgroundPermission() {
        sharedPreferences = context.getSharedPreferences("permission", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("permission", false);
    }
    public void setMagicCall(boolean is) {
        sharedPreferences = context.getSharedPreferences("magic_call", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("magic_call", is).apply();
    }
    public Boolean getMagicCall() {
        sharedPreferences = context.getSharedPreferences("magic_call", Context.MODE_PRIVATE);
        // Defaults to true, so the feature reads as on until turned off.
        return sharedPreferences.getBoolean("magic_call",true);
    }
    public void setMagicLocation(boolean is) {
        sharedPreferences = context.getSharedPreferences("magic_location", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("magic_location", is).apply();
    }
    public Boolean getMagicLocation() {
        sharedPreferences = context.getSharedPreferences("magic_location", Context.MODE_PRIVATE);
        // Also defaults to true when never stored.
        return sharedPreferences.getBoolean("magic_location",true);
    }
    /**
     * Kept as a String, not a boolean; returns "" when never set, so callers must handle an empty
     * value as well as whatever strings setIsPermissionAllowed was given.
     */
    public String getIsPermissionAllowed() {
        sharedPreferences = context.getSharedPreferences("IsPermissionAllowed", Context.MODE_PRIVATE);
        return sharedPreferences.getString("IsPermissionAllowed", "");
    }

    public void setIsPermissionAllowed(String s) {

        sharedPreferences = context.getSharedPreferences("IsPermissionAllowed", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("IsPermissionAllowed", s).apply();

    }
    public String getDescription() {
        sharedPreferences = context.getSharedPreferences("description", Context.MODE_PRIVATE);
        return sharedPreferences.getString("description", "");
    }

    public void setDescription(String description) {

        sharedPreferences = context.getSharedPreferences("description", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("description", description).apply();

    }

    public void setPassword(String password) {

        sharedPreferences = context.getSharedPreferences("password", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("password", password).apply();

    }


    public String getPassword() {
        sharedPreferences = context.getSharedPreferences("password", Context.MODE_PRIVATE);
        // Returns "" when nothing has been stored.
        return sharedPreferences.getString("password", "");
    }
    /**
     * Writes through an editor created inline rather than the static field; the stored result is
     * the same.
     */
    public void setPermission(boolean allowed) {

        sharedPreferences=context.getSharedPreferences("permission",Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("permission",allowed).apply();
    }

    /**
     * Reads the same value that setBackgroundPermission writes; default false.
     */
    public boolean getPermission() {
        sharedPreferences=context.getSharedPreferences("permission",Context.MODE_PRIVATE);
        return  sharedPreferences.getBoolean("permission",false);
    }

    /**
     * Returns "" until setGalleryUrl has stored a value.
     */
    public String getGalleryUrl() {
        sharedPreferences = context.getSharedPreferences("gallery", Context.MODE_PRIVATE);
        return sharedPreferences.getString("gallery", "");
    }

    public void setGalleryUrl(String url) {

        sharedPreferences = context.getSharedPreferences("gallery", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("gallery", url).apply();

    }

    public void setProfileUrl(String profileUrl) {

        sharedPreferences = context.getSharedPreferences("profile", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("profile", profileUrl).apply();
    }
    /**
     * Returns "" until setProfileUrl has stored a value.
     */
    public String getProfileUrl() {
        sharedPreferences = context.getSharedPreferences("profile", Context.MODE_PRIVATE);
        return sharedPreferences.getString("profile", "");
    }


    /**
     * Reads file and key "name", the same value getName reads, so the two getters always agree.
     */
    public String getUserName() {
        sharedPreferences = context.getSharedPreferences("name", Context.MODE_PRIVATE);
        return sharedPreferences.getString("name", "");
    }

    /**
     * Writes the same "name" entry as setName; whichever runs last wins.
     */
    public void setUserName(String name) {

        sharedPreferences = context.getSharedPreferences("name", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("name", name).apply();
    }

    public String getName() {
        sharedPreferences = context.getSharedPreferences("name", Context.MODE_PRIVATE);
        return sharedPreferences.getString("name", "");
    }

    /**
     * Same file and key as setUserName.
     */
    public void setName(String name) {
        sharedPreferences = context.getSharedPreferences("name", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("name",name).apply();
    }

    /**
     * Returns "" when unset.
     */
    public String getGender() {
        sharedPreferences = context.getSharedPreferences("gender", Context.MODE_PRIVATE);
        return sharedPreferences.getString("gender", "");
    }

    public void setGender(String gender) {

        sharedPreferences = context.getSharedPreferences("gender", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("gender", gender).apply();
    }


    /**
     * Stored as a String exactly as given; no format is checked here.
     */
    public String getDob() {
        sharedPreferences = context.getSharedPreferences("dob", Context.MODE_PRIVATE);
        return sharedPreferences.getString("dob", "");
    }

    public void setDob(String dob) {

        sharedPreferences = context.getSharedPreferences("dob", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("dob", dob).apply();

    }


    /**
     * Token and Firebase token share file and key "token". For example, setToken("a") followed by
     * setFirebaseToken("b") makes getToken return "b".
     */
    public void setToken(String token) {

        sharedPreferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("token",token).apply();
    }
    public String getToken() {
        sharedPreferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        return sharedPreferences.getString("token", "");
    }
    /**
     * Overwrites the same entry setToken writes.
     */
    public void setFirebaseToken(String token) {

        sharedPreferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("token",token).apply();
    }
    /**
     * Returns whatever either setter stored last, or "" if neither ran.
     */
    public String getFirebaseToken() {
        sharedPreferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        return sharedPreferences.getString("token", "");
    }

    /**
     * getUserLoggedIn returns false until this stores true.
     */
    public void setUserLoggedin(boolean login) {

        sharedPreferences=context.getSharedPreferences("login",Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("login",login).apply();
    }

    public boolean getUserLoggedIn() {
        sharedPreferences=context.getSharedPreferences("login",Context.MODE_PRIVATE);
        return  sharedPreferences.getBoolean("login",false);
    }

    /**
     * Latitude and longitude are Strings in separate files ("lat", "lng"); each getter returns ""
     * when unset, so callers that parse them as numbers need to handle the empty case.
     */
    public void setLatitude(String lat) {

        sharedPreferences = context.getSharedPreferences("lat", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("lat", lat).apply();

    }

    public void setLongitude(String lng) {

        sharedPreferences = context.getSharedPreferences("lng", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("lng", lng).apply();

    }

    /**
     * Returns "" when unset; reads only file "lat".
     */
    public String getLatitude() {
        sharedPreferences = context.getSharedPreferences("lat", Context.MODE_PRIVATE);
        return sharedPreferences.getString("lat", "");
    }

    /**
     * Returns "" when unset; reads only file "lng".
     */
    public String getLongitude() {
        sharedPreferences = context.getSharedPreferences("lng", Context.MODE_PRIVATE);
        return sharedPreferences.getString("lng", "");
    }

    public String getFromClock() {
        sharedPreferences = context.getSharedPreferences("fromClock", Context.MODE_PRIVATE);
        return sharedPreferences.getString("fromClock", "");
    }

    /**
     * Stores the string as given under "fromClock"; getFromClock returns "" when unset.
     */
    public void setFromClock(String s) {

        sharedPreferences = context.getSharedPreferences("fromClock", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("fromClock", s).apply();

    }

    /**
     * Returns "" when no number has been stored.
     */
    public String getMobile() {
        sharedPreferences = context.getSharedPreferences("mobile", Context.MODE_PRIVATE);
        return sharedPreferences.getString("mobile", "");

    }

    public void setMobile(String number) {

        sharedPreferences = context.getSharedPreferences("mobile", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("mobile", number).apply();
    }

    public String getWebsite() {
        sharedPreferences = context.getSharedPreferences("website", Context.MODE_PRIVATE);
        return sharedPreferences.getString("website", "");
    }

    /**
     * Stored unchanged; getWebsite returns "" when unset.
     */
    public void setWebsite(String website) {

        sharedPreferences = context.getSharedPreferences("website", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("website", website).apply();

    }
    /**
     * Reads file and key "location", separate from the "permission" and "magic_location" entries;
     * default false.
     */
    public boolean getUpdateLocation() {
        sharedPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("location", false);
    }

    public void setUpdateLocation(boolean location) {

        sharedPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("location", location).apply();

    }
    /**
     * Defaults to 100 when never stored; stored and read as an int.
     */
    public int getSearchRadius() {
        sharedPreferences = context.getSharedPreferences("radius", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("radius",100);
    }

    public void setSearchRadius(int radius) {

        sharedPreferences = context.getSharedPreferences("radius", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt("radius", radius).apply();

    }
    /**
     * Kept as an int; getHideProfile returns 0 when unset.
     */
    public void setHideProfile(int hideProfile){
        sharedPreferences = context.getSharedPreferences("hide_profile", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt("hide_profile", hideProfile).apply();
    }

    public int getHideProfile() {
        sharedPreferences = context.getSharedPreferences("hide_profile", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("hide_profile", 0);
    }

    /**
     * File and key use the spelling "availabilty_status", and getStatus must match it exactly to
     * read the value back.
     */
    public void setStatus(String status){
        sharedPreferences = context.getSharedPreferences("availabilty_status", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("availabilty_status", status).apply();
    }

    /**
     * Default "1" when no status has been stored.
     */
    public String getStatus(){
        sharedPreferences = context.getSharedPreferences("availabilty_status", Context.MODE_PRIVATE);
        return sharedPreferences.getString("availabilty_status", "1");
    }
    public void setIsCustomer(String status){
        sharedPreferences = context.getSharedPreferences("is_customer", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("is_customer", status).apply();
    }

    /**
     * Default "0" when unset, so a never-set user reads as "0".
     */
    public String getIsCustomer(){
        sharedPreferences = context.getSharedPreferences("is_customer", Context.MODE_PRIVATE);
        return sharedPreferences.getString("is_customer", "0");
    }

    //list show hide
    public void setListShowHide(boolean show) {
        sharedPreferences = context.getSharedPreferences("list", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("list", show).apply();
    }

    public boolean getListShowHide() {
        sharedPreferences = context.getSharedPreferences("list", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("list", false);
    }

    /**
     * Saves a String, not a boolean, under "noti".
     */
    public void setnotification(String data) {
        sharedPreferences = context.getSharedPreferences("noti", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("noti", data).apply();

    }

    /**
     * Returns the string "false" when unset, so callers that compare text see "false" before any
     * value is stored.
     */
    public String getNotification() {
        sharedPreferences = context.getSharedPreferences("noti", Context.MODE_PRIVATE);
        return sharedPreferences.getString("noti", "false");
    }
    /**
     * Saves the given text under file and key "language".
     */
    public void setLanguage(String data) {
        sharedPreferences = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("language", data).apply();
    }

    /**
     * Defaults to "English" when no language has been stored.
     */
    public String getLanguage() {
        sharedPreferences = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        return sharedPreferences.getString("language", "English");
    }
    /**
     * Mode is kept as a String under "mode".
     */
    public void setMode(String mode){
        sharedPreferences = context.getSharedPreferences("mode", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("mode", mode).apply();
    }
    /**
     * Default "1" when no mode has been stored.
     */
    public String getMode(){
        sharedPreferences = context.getSharedPreferences("mode", Context.MODE_PRIVATE);
        return sharedPreferences.getString("mode", "1");
    }
}
