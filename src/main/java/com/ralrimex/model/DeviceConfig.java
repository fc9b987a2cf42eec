package com.ralrimex.model;

/**
 * What a device model needs: the address of its hotspot and its resolution ("512" for 512*512).
 */
public class DeviceConfig {
    private final String ip;
    private final String memory;

    public DeviceConfig(String ip, String memory) {
        this.ip = ip;
        this.memory = memory;
    }

    public String getIp() {
        return ip;
    }

    public String getMemory() {
        return memory;
    }
}
