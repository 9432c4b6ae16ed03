package rahi.patel.walkerdog.DogWalker.Dao;

/**
 * One running workout of the owner, as the backend sends it: a workout record, read also for its
 * walker.
 */
public class LiveDog extends Single_WorkOut {

    public String getId() {
        return id;
    }

    public String getDogwalkername() {
        return dogwalkername;
    }
}
