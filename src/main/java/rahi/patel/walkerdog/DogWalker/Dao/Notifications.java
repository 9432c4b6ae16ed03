package rahi.patel.walkerdog.DogWalker.Dao;

import java.util.List;

/**
 * A backend reply that lists Notification records: its status, its message and the records.
 */
public class Notifications {
    String status, msg;
    List<Notification> data;

    public List<Notification> getData() {
        return data;
    }
}
