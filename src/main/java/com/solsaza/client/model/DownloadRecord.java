/*
 * Mutable row model for one download task. TaskDatabase reads and writes it for DownloadHelper and
 * CompleteReceiver. Its status moves from SUCCESS to INSTALLED as those classes detect completion
 * and installation.
 */
package com.solsaza.client.model;

public final class DownloadRecord {
    private String packageName;
    /**
     * Kept as text and passed unchanged to AppUtils.notifyInstalled.
     */
    private String versionCode;
    private String downloadUrl;
    private String appId;
    private String iconUrl;
    private String fileName;
    /**
     * Holds a TaskStatus value's toString text, so comparisons must use that same text.
     */
    private String status;
    /**
     * Set by CompleteReceiver from the resolved file name. checkInstalledTasks only logs this
     * field and resolves the path again from fileName.
     */
    private String filePath;
    private String appName;

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Returns appName because there is no separate title field, so setAppName also changes the
     * title.
     */
    public final String getTitle() {
        return this.appName;
    }

    public final void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public final String getVersionCode() {
        return this.versionCode;
    }
}
