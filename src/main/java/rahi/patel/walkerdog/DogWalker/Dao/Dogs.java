package rahi.patel.walkerdog.DogWalker.Dao;

import java.util.List;

/**
 * A backend reply that lists Dog records: its status, its message and the records.
 */
public class Dogs {
    String status, msg;
    List<Dog> data;

    public List<Dog> getData() {
        return data;
    }
}
