/*
 * Holds static flags and a picked address that screens across the app read and set to share state.
 */
package rahi.patel.walkerdog.DogWalker.Dao;

public class Dao {
    public static boolean insideworkout=false;
    public static boolean isDogSaved=false;
    public static boolean isLiveDog=true;
    public static String newpickedaddress;
    public static boolean issentrequest=false;
    public static boolean isEditDog=false;
}
