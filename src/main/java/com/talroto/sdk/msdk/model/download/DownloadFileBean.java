/*
 * Mutable record describing one download; every field is null until set, and MSDKManager installs
 * from fileLocalPath once the download completes.
 */
package com.talroto.sdk.msdk.model.download;

/**
 * One download of ApkDownloadManager: the file name, where it comes from and where it is saved.
 */
public class DownloadFileBean {

    private String fileName;
    private String downloadUrl;
    private String fileLocalPath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }
}
