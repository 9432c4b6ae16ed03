package rahi.patel.walkerdog.DogWalker.Dao;

/**
 * Plain holder for one online walker, as the backend sends it; Gson fills the fields by their JSON names.
 */
public class OnlineWalker {
    String id, name, rate, filename, latitude, longitude;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    public String getFilename() {
        return filename;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
