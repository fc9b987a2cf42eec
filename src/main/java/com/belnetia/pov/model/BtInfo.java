package com.belnetia.pov.model;

/**
 * A Bluetooth device from the device's JSON list.
 */
public class BtInfo {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
