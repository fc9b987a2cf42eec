package com.jzxiang.pickerview.data;

/**
 * Stand-in for the time picker's column sets, written from the app's callers.
 */
public enum Type {
    /** Hour and minute columns. */
    HOURS_MINS
}
