package rahi.patel.walkerdog.DogWalker.Dao;

import java.util.List;

/**
 * A backend reply that lists Single_WorkOut records: its status, its message and the records.
 */
public class WorkOuts {
    String status, msg;
    List<Single_WorkOut> data;

    public List<Single_WorkOut> getData() {
        return data;
    }
}
