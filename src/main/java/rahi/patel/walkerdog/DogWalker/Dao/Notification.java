/*
 * Plain data holder for one dog-walk notification record, with a getter and setter for each field
 * and no validation or other logic. All twelve fields are strings, including the date, status and
 * duration, so any parsing or formatting is left to the callers. A field reads as null until its
 * setter has been called.
 */
package rahi.patel.walkerdog.DogWalker.Dao;

public class Notification {
    /**
     * Package-private with no initializer, so classes in this package can read and write these
     * directly, bypassing the accessors; each starts as null.
     */
    String  id,walkerid,senderid,dogid,walkername,sendername,dogname,status,date,dogpickuplocation,duration,workoutid;

    public String getId() {
        return id;
    }

    public String getWorkoutid() {
        return workoutid;
    }

    public void setWorkoutid(String workoutid) {
        this.workoutid = workoutid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWalkerid() {
        return walkerid;
    }

    public void setWalkerid(String walkerid) {
        this.walkerid = walkerid;
    }

    public String getSenderid() {
        return senderid;
    }

    public void setSenderid(String senderid) {
        this.senderid = senderid;
    }

    public String getDogid() {
        return dogid;
    }

    public void setDogid(String dogid) {
        this.dogid = dogid;
    }

    public String getWalkername() {
        return walkername;
    }

    public void setWalkername(String walkername) {
        this.walkername = walkername;
    }

    public String getSendername() {
        return sendername;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    public String getDogname() {
        return dogname;
    }

    public void setDogname(String dogname) {
        this.dogname = dogname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDogpickuplocation() {
        return dogpickuplocation;
    }

    public void setDogpickuplocation(String dogpickuplocation) {
        this.dogpickuplocation = dogpickuplocation;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
