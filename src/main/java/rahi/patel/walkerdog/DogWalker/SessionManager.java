/*
 * Stores and reads the user's session in the app's default SharedPreferences. It covers the login
 * profile, saved credentials, the selected dog, walker, workout and live dog, notification data,
 * tokens and location. Each setter writes through the shared editor and commits at once. Each
 * getter reads straight from the preferences with an empty-string default, so values survive
 * restarts and every instance sees them. Plain fields are stored as strings, while model objects
 * are turned into JSON with Gson and parsed back on read. logoutUser removes everything except
 * email and password, which also clears the login flag that isLoggedIn reads.
 */
package rahi.patel.walkerdog.DogWalker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import rahi.patel.walkerdog.DogWalker.Dao.Dog;
import rahi.patel.walkerdog.DogWalker.Dao.LiveDog;
import rahi.patel.walkerdog.DogWalker.Dao.OnlineWalker;
import rahi.patel.walkerdog.DogWalker.Dao.Single_WorkOut;

public class SessionManager {
    private static final String PREF_NAME = "AndroidHivePref";
    private static final String IS_LOGIN = "IsLoggedIn";

    /**
     * Each KEY_ constant is both the preference key and, in the getters that return maps, the map
     * key callers use to look up the value.
     */
    public static final String KEY_USERID = "user_id";
    public static final String KEY_USERNAME = "user_name";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_RATE = "rate";
    public static final String KEY_TYPE = "user_type";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_OWNERADDRESS = "owneraddress";
    public static final String KEY_NEWADDRESS = "new_address";
    public static final String KEY_REFRESHTOKEN = "refresh_token";
    public static final String KEY_WALKERONLINE = "walker_online";
    public static final String KEY_FCMTOKEN = "fcm_token";
    public static final String KEY_LOCATION_ID = "location_id";
    public static final String KEY_FILENAME = "filename";

    public static final String KEY_WORKOUTID = "workout_id";
    public static final String KEY_ONLINE = "online";

    public static final String KEY_LOGINUSERNAME = "login_username";
    public static final String KEY_LOGINPASSWORD = "login_password";

    public static final String KEY_DOGID = "dog_id";
    public static final String KEY_DOGNAME = "dog_name";
    public static final String KEY_DOGBREED = "dog_breed";
    public static final String KEY_DOGAGE = "dog_age";
    public static final String KEY_DOGGENDER = "dog_gender";
    public static final String KEY_DOGWEIGHT = "dog_weight";
    public static final String KEY_DOGPROFILE = "dog_profile";

    public static final String KEY_FROMDOGDETAILSID = "fromdog_detailsid";

    /**
     * Holds the same string as KEY_WORKOUTID, so both constants address one stored entry; the
     * workout id saved by setDogNotificationData is the value read through KEY_WORKOUTID
     * elsewhere.
     */
    public static final String KEY_NOTIFICATIONWORKOUTID = "workout_id";
    public static final String KEY_NOTIFICATIONID = "notification_id";
    public static final String KEY_NOTIFICATIONDOGID = "notification_dog_id";
    public static final String KEY_NOTIFICATIONDOGNAME = "notification_dog_name";
    public static final String KEY_WALKERID = "walker_id";
    public static final String KEY_SENDERID = "sender_id";
    public static final String KEY_SENDERNAME = "sender_name";
    public static final String KEY_WALKERNAME = "walker_name";
    public static final String KEY_STATUS = "status";

    /**
     * These keys hold whole model objects as Gson JSON strings rather than single fields.
     */
    public static final String KEY_SELECTEDLIVEDOG = "selected_live_dog";
    public static final String KEY_SELECTEDFREEWALKDOG = "selected_freewalk_dog";
    public static final String KEY_WORKOUTOBJECTBYWALKERID = "walkeridworkoutobject";
    public static final String KEY_SELECTEDDOGOBJECT = "selecteddogobject";
    public static final String KEY_SELECTEDWORKOUTOBJECT= "selectedworkoutobject";
    public static final String KEY_SELECTEDOLWALKER = "selectedolwalkerobject";

    public static final String KEY = "key";

    int PRIVATE_MODE = 0;

    // Shared Preferences
    SharedPreferences pref;
    Context _context;
    // Editor for Shared preferences
    public static SharedPreferences.Editor editor;

    /**
     * Lint's commit warning is suppressed because the editor is created here but committed later,
     * by each setter.
     */
    @SuppressLint("CommitPrefEdits")
    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // Opens the app's default preferences file, the same one any other code using
        // getDefaultSharedPreferences reads and writes.
        pref = PreferenceManager.getDefaultSharedPreferences(_context);
        // editor is static, so each new SessionManager replaces it for all instances; because
        // every instance opens the same default file, writes land in the same place whichever
        // instance makes them.
        editor = pref.edit();
    }

    /* * Create login session
     **/
    public void createLoginSession(String strId, String strname, String strnumber,
                                   String stremail, String strpass, String stradd, String strrate, String strtype, String strlati, String strlongi,String strprofileimg) {

        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        // Storing user id and name in pref
        editor.putString(KEY_USERID, strId);
        editor.putString(KEY_USERNAME, strname);
        editor.putString(KEY_NUMBER, strnumber);
        //Storing Email in Shared Preference
        editor.putString(KEY_EMAIL, stremail);
        //Storing password in Shared Preference
        editor.putString(KEY_PASSWORD, strpass);
        editor.putString(KEY_ADDRESS, stradd);
        editor.putString(KEY_RATE, strrate);
        editor.putString(KEY_TYPE, strtype);
        editor.putString(KEY_LATITUDE, strlati);
        editor.putString(KEY_LONGITUDE, strlongi);
        editor.putString(KEY_FILENAME, strprofileimg);
        // commit writes synchronously and its success result is not checked; a null argument to
        // putString removes that key, so the matching getter then falls back to an empty string.
        editor.commit();
    }

    /**
     * Same writes as createLoginSession except KEY_FILENAME, which is left untouched, so a profile
     * image name from an earlier session stays in place.
     */
    public void createLoginSession1(String strId, String strname, String strnumber,
                                   String stremail, String strpass, String stradd, String strrate, String strtype, String strlati, String strlongi) {

        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        // Storing user id and name in pref
        editor.putString(KEY_USERID, strId);
        editor.putString(KEY_USERNAME, strname);
        editor.putString(KEY_NUMBER, strnumber);
        //Storing Email in Shared Preference
        editor.putString(KEY_EMAIL, stremail);
        //Storing password in Shared Preference
        editor.putString(KEY_PASSWORD, strpass);
        editor.putString(KEY_ADDRESS, stradd);
        editor.putString(KEY_RATE, strrate);
        editor.putString(KEY_TYPE, strtype);
        editor.putString(KEY_LATITUDE, strlati);
        editor.putString(KEY_LONGITUDE, strlongi);
        editor.commit();
    }


    /**
     * Builds a fresh map of the profile fields; keys never written come back as empty strings
     * rather than null. Latitude and longitude reflect the latest setLocation call, which writes
     * these same keys.
     */
    public HashMap<String, String> getUserDetails() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_USERID, pref.getString(KEY_USERID, ""));
        // name
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, ""));
        // number
        user.put(KEY_NUMBER, pref.getString(KEY_NUMBER, ""));
        // email id
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, ""));
        // password
        user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, ""));
        // address
        user.put(KEY_ADDRESS, pref.getString(KEY_ADDRESS, ""));
        // rate
        user.put(KEY_RATE, pref.getString(KEY_RATE, ""));
        //user type
        user.put(KEY_TYPE, pref.getString(KEY_TYPE, ""));
        //latitude
        user.put(KEY_LATITUDE, pref.getString(KEY_LATITUDE, ""));
        //longitude
        user.put(KEY_LONGITUDE, pref.getString(KEY_LONGITUDE, ""));
        //file name
        user.put(KEY_FILENAME, pref.getString(KEY_FILENAME, ""));

        // return user
        return user;
    }

    /**
     * Store dog details
     **/
    public void setdogdetails(String dog_id, String dog_name, String breed, String age, String gender, String weight, String id,String filename) {

        // Overwrites the previous dog's fields; id is kept under KEY_FROMDOGDETAILSID, separate
        // from dog_id, and filename under KEY_DOGPROFILE.
        editor.putString(KEY_DOGID, dog_id);
        editor.putString(KEY_DOGNAME, dog_name);
        editor.putString(KEY_DOGBREED, breed);
        editor.putString(KEY_DOGAGE, age);
        editor.putString(KEY_DOGGENDER, gender);
        editor.putString(KEY_DOGWEIGHT, weight);
        editor.putString(KEY_FROMDOGDETAILSID, id);
        editor.putString(KEY_DOGPROFILE,filename);
        editor.commit();
    }

    /**
     * Get stored Dog data
     **/
    public HashMap<String, String> getDogDetails() {
        // Mirrors setdogdetails field for field, with empty strings for anything not stored.
        HashMap<String, String> dog = new HashMap<String, String>();
        dog.put(KEY_DOGID, pref.getString(KEY_DOGID, ""));
        // name
        dog.put(KEY_DOGNAME, pref.getString(KEY_DOGNAME, ""));
        // breed
        dog.put(KEY_DOGBREED, pref.getString(KEY_DOGBREED, ""));
        // age
        dog.put(KEY_DOGAGE, pref.getString(KEY_DOGAGE, ""));
        // gender
        dog.put(KEY_DOGGENDER, pref.getString(KEY_DOGGENDER, ""));

        // weight
        dog.put(KEY_DOGWEIGHT, pref.getString(KEY_DOGWEIGHT, ""));

        //id
        dog.put(KEY_FROMDOGDETAILSID, pref.getString(KEY_FROMDOGDETAILSID, ""));

        //file name
        dog.put(KEY_DOGPROFILE, pref.getString(KEY_DOGPROFILE, ""));
        // return dog
        return dog;
    }


    /**
     * Keep saved login credentials
     */

    public void createAlreadyLogin(String usid, String pass) {
        // Stored under the login_ keys, apart from the profile's email and password, so logoutUser
        // removes these while keeping KEY_EMAIL and KEY_PASSWORD.
        Log.e("createAlreadyLogin", usid);
        editor.putString(KEY_LOGINUSERNAME, usid);
        editor.putString(KEY_LOGINPASSWORD, pass);
        editor.commit();
    }


    /**
     * Both fields come back as empty strings when nothing was saved or after logoutUser has
     * removed them.
     */
    public HashMap<String, String> getAlreadyLogin() {
        Log.e("get Token", "Token");
        HashMap<String, String> logindetails = new HashMap<String, String>();

        // user name
        logindetails.put(KEY_LOGINUSERNAME, pref.getString(KEY_LOGINUSERNAME, ""));
        //Password
        logindetails.put(KEY_LOGINPASSWORD, pref.getString(KEY_LOGINPASSWORD, ""));

        return logindetails;
    }

    /**
     * Keep Online status
     */

    public void createSessionOnline(String online) {
        // Kept under KEY_ONLINE; KEY_WALKERONLINE is a separate entry written by setWalkerOnline.
        editor.putString(KEY_ONLINE, online);
        editor.commit();
    }

    /**
     * Get stored Online data
     **/
    public HashMap<String, String> getOnlineDetails() {
        // Wrapped in a one-entry map keyed by KEY_ONLINE.
        HashMap<String, String> online = new HashMap<String, String>();
        online.put(KEY_ONLINE, pref.getString(KEY_ONLINE, ""));

        return online;
    }

    public void setnewAddress(String naddress) {
        editor.putString(KEY_NEWADDRESS, naddress);
        editor.commit();
    }

    public void setWalkerOnline(String walker_online) {
        editor.putString(KEY_WALKERONLINE, walker_online);
        editor.commit();
    }

    /**
     * Empty string when never set or after logoutUser.
     */
    public String getWalkerOnline() {
        Log.e("get Token", "Token");
        return pref.getString(KEY_WALKERONLINE, "");
    }

    public String getnewAddress() {
        Log.e("get Token", "Token");

        return pref.getString(KEY_NEWADDRESS, "");
    }

    /**
     * Writes the same keys that the login methods fill, replacing the coordinates stored at login.
     */
    public void setLocation(String latitude, String longitude) {
        editor.putString(KEY_LATITUDE, latitude);
        editor.putString(KEY_LONGITUDE, longitude);
        editor.commit();
    }

    public HashMap<String, String> getLocation() {
        HashMap<String, String> location = new HashMap<String, String>();
        location.put(KEY_LATITUDE, pref.getString(KEY_LATITUDE, ""));
        location.put(KEY_LONGITUDE, pref.getString(KEY_LONGITUDE, ""));
        return location;
    }

    public void refreshedToken(String token) {
        editor.putString(KEY_REFRESHTOKEN, token);
        editor.commit();
    }

    public String getrefreshToken() {
        Log.e("get Token", "Token");
        return pref.getString(KEY_REFRESHTOKEN, "");
    }

    /**
     * Changes only the profile password; the value under KEY_LOGINPASSWORD written by
     * createAlreadyLogin is left as it was.
     */
    public void setPassword(String password) {
        editor.putString(KEY_PASSWORD, password);
        editor.commit();
    }

    public void setOwnerLocation(String ownerlocation) {
        editor.putString(KEY_OWNERADDRESS, ownerlocation);
        editor.commit();
    }

    public String getOwnerLocation() {
        Log.e("get Token", "Token");
        return pref.getString(KEY_OWNERADDRESS, "");
    }

    public void setFcmToken(String Token) {
        editor.putString(KEY_FCMTOKEN, Token);
        editor.commit();
        Log.e("Set Token", "token" + Token);
    }

    public String getFcmToken() {
        Log.e("get Token", "Token");
        return pref.getString(KEY_FCMTOKEN, "");
    }

    public void setLocationId(String locationId) {
        editor.putString(KEY_LOCATION_ID, locationId);
        editor.commit();
    }

    /**
     * The ride id serves as both key and value, so each cancelled id becomes its own marker entry
     * in the file.
     */
    public void setCancelledRideId(String rideId) {
        editor.putString(rideId, rideId);
        editor.commit();
    }

    /**
     * Checks and consumes the marker. For example, setCancelledRideId("42") followed by
     * isRideCancelled("42") returns true and removes the entry, so a second call returns false
     * until the id is set again.
     */
    public boolean isRideCancelled(String rideId){
        boolean isExist = pref.contains(rideId);
        if(isExist){
            editor.remove(rideId);
            editor.commit();
        }
        return isExist;
    }

    /**
     * Empty string until setLocationId has run.
     */
    public String getLocationId() {
        return pref.getString(KEY_LOCATION_ID, "");
    }

    /**
     * Clear session details
     */
    public void logoutUser() {

        // Covers every stored entry, including cancelled-ride markers and the Gson object strings.
        Map<String, ?> mapPreferences = pref.getAll();
        if (mapPreferences != null) {
            for (String key : mapPreferences.keySet() ) {
                // Keys are matched ignoring case. Email and password stay, so getUserDetails still
                // returns them after logout. Everything else is removed, including IS_LOGIN and
                // the saved login_ credentials.
                if (key.equalsIgnoreCase(KEY_EMAIL) || key.equalsIgnoreCase(KEY_PASSWORD)) {
                } else {
                    editor.remove(key);
                    // Commits once for each removed key.
                    editor.commit();
                }
            }
        }
    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn() {
        // False when the flag was never written or has been removed by logoutUser.
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Each call overwrites the previous notification; the workout id goes to KEY_WORKOUTID, shared
     * with KEY_NOTIFICATIONWORKOUTID.
     */
    public void setDogNotificationData(String dog_id,String walker_id,String sender_id,String sender_name,String walker_name,String dog_name,String status,String workoutid,String notification_id) {
        editor.putString(KEY_NOTIFICATIONDOGID, dog_id);
        editor.putString(KEY_WALKERID, walker_id);
        editor.putString(KEY_SENDERID, sender_id);
        editor.putString(KEY_SENDERNAME, sender_name);
        editor.putString(KEY_WALKERNAME, walker_name);
        editor.putString(KEY_NOTIFICATIONDOGNAME, dog_name);
        editor.putString(KEY_STATUS, status);
        editor.putString(KEY_WORKOUTID, workoutid);
        editor.putString(KEY_NOTIFICATIONID, notification_id);
        editor.commit();
    }

    /**
     * Get stored dog notification data
     **/
    public HashMap<String, String> getDogNotificationData() {
        HashMap<String, String> dognotification = new HashMap<String, String>();
        // Dog id and name are stored under notification-specific keys, so they do not overwrite
        // the setdogdetails values, but they are returned under KEY_DOGID and KEY_DOGNAME for
        // callers to look up.
        dognotification.put(KEY_DOGID, pref.getString(KEY_NOTIFICATIONDOGID, ""));

        dognotification.put(KEY_WALKERID, pref.getString(KEY_WALKERID, ""));

        dognotification.put(KEY_SENDERID, pref.getString(KEY_SENDERID, ""));

        dognotification.put(KEY_SENDERNAME, pref.getString(KEY_SENDERNAME, ""));

        dognotification.put(KEY_WALKERNAME, pref.getString(KEY_WALKERNAME, ""));

        dognotification.put(KEY_DOGNAME, pref.getString(KEY_NOTIFICATIONDOGNAME, ""));

        dognotification.put(KEY_STATUS, pref.getString(KEY_STATUS, ""));

        dognotification.put(KEY_WORKOUTID, pref.getString(KEY_WORKOUTID, ""));

        dognotification.put(KEY_NOTIFICATIONID, pref.getString(KEY_NOTIFICATIONID, ""));


        return dognotification;
    }

    /**
     * Gson copies the object's fields into JSON text, so later changes to workoutDetails are not
     * reflected until this is called again.
     */
    public void setSelectedWorkoutDetails(Single_WorkOut workoutDetails) {
        Gson gson = new Gson();
        String workoutobject = gson.toJson(workoutDetails);
        editor.putString(KEY_SELECTEDWORKOUTOBJECT, workoutobject);
        editor.commit();
    }

    public Single_WorkOut getSelectedWorkOutDetails() {
        Log.e("get Token", "Token");
        Gson gson = new Gson();
        String json = pref.getString(KEY_SELECTEDWORKOUTOBJECT, "");
        // With nothing stored, the empty default makes Gson return null, so callers must handle a
        // null result.
        Single_WorkOut obj = gson.fromJson(json, Single_WorkOut.class);
        return obj;
    }

    /**
     * Kept under KEY_SELECTEDDOGOBJECT, apart from the free-walk dog and the field-by-field dog
     * details.
     */
    public void setSelectedDogDetails(Dog dog) {
        Gson gson = new Gson();
        String dogobject = gson.toJson(dog);
        editor.putString(KEY_SELECTEDDOGOBJECT, dogobject);
        editor.commit();
    }

    public Dog getSelectedDogDetails() {
        Log.e("get Token", "Token");
        Gson gson = new Gson();
        String json = pref.getString(KEY_SELECTEDDOGOBJECT, "");
        // Returns null when no dog has been stored or after logoutUser.
        Dog obj = gson.fromJson(json, Dog.class);
        return obj;
    }

    /**
     * The JsonObject is written as its JSON text, and getWorkOutObject parses it back into a new
     * tree.
     */
    public void setWorkOutObject(JsonObject workoutobj) {
        Gson gson = new Gson();
        String livedog = gson.toJson(workoutobj);
        editor.putString(KEY_WORKOUTOBJECTBYWALKERID, livedog);
        editor.commit();
    }

    public JsonObject getWorkOutObject() {
        Gson gson = new Gson();
        String json = pref.getString(KEY_WORKOUTOBJECTBYWALKERID, "");
        // Returns null when nothing was stored.
        JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
        return jsonObject;
    }

    /**
     * Stores a Dog under KEY_SELECTEDFREEWALKDOG, kept apart from the one set by
     * setSelectedDogDetails.
     */
    public void setSelectedFreeWalkDog(Dog liveDog) {
        Gson gson = new Gson();
        String livedog = gson.toJson(liveDog);
        editor.putString(KEY_SELECTEDFREEWALKDOG, livedog);
        editor.commit();
    }

    public Dog getSelectedFreeWalkDog() {
        Log.e("get Token", "Token");
        Gson gson = new Gson();
        String json = pref.getString(KEY_SELECTEDFREEWALKDOG, "");
        // Returns null when no free-walk dog has been stored.
        Dog obj = gson.fromJson(json, Dog.class);
        return obj;
    }

    public void setSelectedLiveDog(LiveDog liveDog) {
        Gson gson = new Gson();
        String livedog = gson.toJson(liveDog);
        editor.putString(KEY_SELECTEDLIVEDOG, livedog);
        editor.commit();
    }

    public LiveDog getSelectedLiveDog() {
        Log.e("get Token", "Token");
        Gson gson = new Gson();
        String json = pref.getString(KEY_SELECTEDLIVEDOG, "");
        // Returns null when no live dog has been stored.
        LiveDog obj = gson.fromJson(json, LiveDog.class);
        return obj;
    }

    public void setSelectedOlWalkerDetails(OnlineWalker olWalkerDetails) {
        Gson gson = new Gson();
        String olwalkerobject = gson.toJson(olWalkerDetails);
        editor.putString(KEY_SELECTEDOLWALKER, olwalkerobject);
        editor.commit();
    }

    public OnlineWalker getSelectedOlWalkerDetails() {
        Log.e("get Token", "Token");
        Gson gson = new Gson();
        String json = pref.getString(KEY_SELECTEDOLWALKER, "");
        // Returns null when no walker has been stored.
        OnlineWalker obj = gson.fromJson(json, OnlineWalker.class);
        return obj;
    }
}
