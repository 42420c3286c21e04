/*
 * Mutable bean describing one app task. It can be filled through the eight-argument constructor or
 * through setters, and it performs no validation or copying.
 */
package com.solsaza.client.model;

public final class AppTask {
    private String version;
    private String[] permissions;
    private String url;
    private String savePath;
    private String md5;
    private String iconUrl;
    private String status;
    private String packageName;
    private String name;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public AppTask() {
    }

    /**
     * The parameters run name, version, permissions, url, savePath, md5, iconUrl, packageName,
     * which is not the field order. Status is not a parameter, so it stays null until setStatus is
     * called.
     */
    public AppTask(String name, String version, String[] permissions, String url, String savePath, String md5, String iconUrl, String packageName) {
        this.name = name;
        this.version = version;
        // The array is stored by reference, so later changes the caller makes to it show through
        // getPermissions.
        this.permissions = permissions;
        this.url = url;
        this.savePath = savePath;
        this.md5 = md5;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }
    public final void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored array itself, so changes by the caller alter this task's permissions.
     */
    public final String[] getPermissions() {
        return this.permissions;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public final String getSavePath() {
        return this.savePath;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    /**
     * Free text; no check ties it to a particular set of values.
     */
    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }
}
