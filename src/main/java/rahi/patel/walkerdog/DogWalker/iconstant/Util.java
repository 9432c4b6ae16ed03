/*
 * Declares Util, a class with no fields or methods.
 */
package rahi.patel.walkerdog.DogWalker.iconstant;

public class Util {
}
