/*
 * Holds one workout as the backend sends it, with getters for the fields the screens read; LiveDog
 * extends it and reads id and dogwalkername directly, which works because the fields are
 * package-private and both classes share this package.
 */
package rahi.patel.walkerdog.DogWalker.Dao;

/**
 * Plain holder for one workout record, as the backend sends it; Gson fills the fields by their JSON names.
 */
public class Single_WorkOut {
    /**
     * Every value, numbers and dates included, is kept as a String, so callers parse it
     * themselves; a field absent from the JSON stays null.
     */
    String workoutid, id, dogid, dogname, dogownerid, dogwalkername, usertype, distance, startdate, enddate, activitytype, calories, steps, latitude, longitude, walkdetails, walkaverage, date, status, notificationid, duration;

    public String getWorkoutid() {
        return workoutid;
    }

    public String getDogid() {
        return dogid;
    }

    public String getDogname() {
        return dogname;
    }

    public String getStatus() {
        return status;
    }

    public String getWalkdetails() {
        return walkdetails;
    }

    public String getDate() {
        return date;
    }

    public String getWalkaverage() {
        return walkaverage;
    }

    public String getCalories() {
        return calories;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNotificationid() {
        return notificationid;
    }
}
