/*
 * Stand-in for the day-view library com.google.code.yadview (not served by any package
 * registry); see Event.java.
 */
package com.google.code.yadview;

/**
 * A yes/no question asked while loading, for example "is this load still wanted?".
 */
public interface Predicate {
    boolean apply();
}
