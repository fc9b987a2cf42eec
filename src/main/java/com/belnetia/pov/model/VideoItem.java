package com.belnetia.pov.model;

/**
 * A video stored on the device: its name, size and play time.
 */
public class VideoItem {
    private String fileName;
    private String fileSize;
    private String period;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
