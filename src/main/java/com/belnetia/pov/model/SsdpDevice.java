/*
 * Pairs a device's name with its IP address and derives a display size from the name.
 */
package com.belnetia.pov.model;

public class SsdpDevice {

    public String name;
    public String ip;

    public SsdpDevice(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public int getResolution() {
        // Splits the name on underscores and checks the second part. 50z or 65z gives 512, 100z
        // gives 768, 65s gives 720 and 100s gives 1024. Anything else, or a name without an
        // underscore, keeps 512. For example, POV_100s_A returns 1024.
        int size = 512;

        String[] names = name.split("_");
        if (names.length >= 2) {
            if ("50z".equals(names[1]) || "65z".equals(names[1])) {
                size = 512;
            } else if ("100z".equals(names[1])) {
                size = 768;
            }else if ("65s".equals(names[1])){
                size=720;
            }else if ("100s".equals(names[1])){
                size=1024;
            }
        }
        return size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

}
