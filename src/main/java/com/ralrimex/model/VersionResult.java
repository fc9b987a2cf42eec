package com.ralrimex.model;

/**
 * The update server's answer to a version check: a status code and the newest version.
 */
public class VersionResult {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Version version;

        public Version getVersion() {
            return version;
        }
    }
}
