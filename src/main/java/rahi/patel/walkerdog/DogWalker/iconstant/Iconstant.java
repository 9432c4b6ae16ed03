/*
 * Holds the backend address and the operation names passed as the "request" body parameter.
 * WorkOutAdapter, for example, posts REQUEST_STARTRIDE and REQUEST_CANCELRIDE to BaseUrl. Every
 * call goes to one endpoint and is told apart only by this name.
 */
package rahi.patel.walkerdog.DogWalker.iconstant;

/**
 * Fields of an interface are implicitly public, static and final, so these values can be read as
 * Iconstant.NAME without any instance.
 */
public interface Iconstant {

    /**
     * Read from the system property "dogwalker.baseUrl" when it is set, so that a run can point the
     * app at a backend on this machine.
     */
    public static final String BaseUrl = System.getProperty("dogwalker.baseUrl", "https://backend.example/DogWalkerApi/api.php");


    //--------------- REQUEST ----------------

    public static final String REQUEST_LOGIN = "login";
    public static final String REQUEST_REGISTER = "registration";
    public static final String REQUEST_DOGREGISTRATION = "dogregistration";
    public static final String REQUEST_GETDOG = "getDog";
    public static final String REQUEST_DELETEDOG = "DeleteDog";
    public static final String REQUEST_EDITDOGDETAILS = "Editdog";
    public static final String REQUEST_GETUSER = "getuser";
    public static final String REQUEST_EDITUSER = "Edituser";
    public static final String REQUEST_GETONLINEWALKER = "getonlinewalker";
    public static final String REQUEST_DOGWORKOUTDETAILS = "dogworkoutdetails";
    public static final String REQUEST_GETWORKOUTDETAILSBYWORKOUTID = "getworkoutdetailsbyworkoutid";
    public static final String REQUEST_UPDATEDOGWORKOUTDETAILS = "updatedogworkoutdetails";
    public static final String REQUEST_GETDOGBYOWNER = "getdogbyowner";
    public static final String REQUEST_GETWORKOUTDETAILSBYWALKERID = "getworkoutdetailsbywalkerid";
    public static final String REQUEST_CHANGEWORKOUTSTATUSRUNNING = "change_workout_status_running";
    public static final String REQUEST_GETLIVEUPDATE = "getliveupdate";
    public static final String REQUEST_GETWORKOUTDETAILSBYOWNERID = "getdogworkoutdeatilsdogownerid";
    public static final String REQUEST_GETWORKOUTDETAILSBYUSERID = "getdogworkoutdeatilsbyuserid";
    public static final String REQUEST_FORGETPASSWORD = "Forgotpassword";
    public static final String REQUEST_LOCATIONUPDATE = "UserLocationUpdate";
    public static final String REQUEST_ACCEPTEDNOTIFICATION = "dog_walk_request_accept";
    public static final String REQUEST_REJECTEDNOTIFICATION = "dog_walk_request_deny";
    public static final String REQUEST_STARTRIDENOTIFICATION = "onhold_Ride";
    public static final String REQUEST_SENDDOGWALKERREQUEST = "send_dog_walker_request";
    public static final String REQUEST_GETALLNOTIFICATION = "getallnotifications";
    public static final String REQUEST_REGIDREMOVE = "reg_id_remove";
    public static final String REQUEST_CHANGEPASSWORD = "changepassword";
    public static final String REQUEST_CHANGEUSERSTATUS = "ChangeUserStatus";
    /**
     * Sent by the approve button in WorkOutAdapter, together with the notification id and the
     * workout id.
     */
    public static final String REQUEST_STARTRIDE = "Start_Ride";
    /**
     * Sent by the reject button in WorkOutAdapter, with the same id and workoutid parameters as
     * REQUEST_STARTRIDE.
     */
    public static final String REQUEST_CANCELRIDE = "cancel_Ride";
    public static final String REQUEST_FINISHRIDE = "finish_Ride";




}
