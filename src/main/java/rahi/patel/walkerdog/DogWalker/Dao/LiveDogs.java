package rahi.patel.walkerdog.DogWalker.Dao;

import java.util.List;

/**
 * A backend reply that lists LiveDog records: its status, its message and the records.
 */
public class LiveDogs {
    String status, msg;
    List<LiveDog> data;

    public List<LiveDog> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
