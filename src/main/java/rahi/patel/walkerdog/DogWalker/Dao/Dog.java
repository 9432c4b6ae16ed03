package rahi.patel.walkerdog.DogWalker.Dao;

/**
 * Plain holder for one dog record, as the backend sends it; Gson fills the fields by their JSON names.
 */
public class Dog {
    String dogid, dog_name, breed, age, gender, weight, id, filename;

    public String getDogid() {
        return dogid;
    }

    public String getDog_name() {
        return dog_name;
    }

    public String getBreed() {
        return breed;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getWeight() {
        return weight;
    }

    public String getFilename() {
        return filename;
    }
}
