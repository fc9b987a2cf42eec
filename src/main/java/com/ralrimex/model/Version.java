/*
 * Read-only data of one released app version: a numeric version, its notes, whether the update is
 * required and where to download it.
 */
package com.ralrimex.model;

/**
 * A released app version from the update server.
 */
public class Version {
    private int version;
    private String comment;
    private boolean required;
    private String downloadUrl;

    public int getVersion() {
        return version;
    }

    public String getComment() {
        return comment;
    }

    public boolean isRequired() {
        return required;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
