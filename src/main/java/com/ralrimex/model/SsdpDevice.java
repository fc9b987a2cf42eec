/*
 * Pairs a name with an IP address and sorts by name; compareTo throws ClassCastException for
 * non-SsdpDevice arguments.
 */
package com.ralrimex.model;

public class SsdpDevice implements
        Comparable<Object> {

    public String name;

    public String ip;

    public SsdpDevice(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    @Override
    public int compareTo(Object o) {
        return this.name.compareTo(((SsdpDevice) o).name);
    }
}
