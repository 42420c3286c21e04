/*
 * Plain mutable holder for the descriptive and download data of one app. It has a getter and
 * setter per field and no validation. Fields that are never set stay null.
 */
package com.solsaza.client.model;

public final class AppMeta {
    /**
     * Stored as given; nothing in this class checks it against a file.
     */
    private String md5;
    private String url;
    private String title;
    private String savePath;
    private String iconUrl;
    private String packageName;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final String getSavePath() {
        return this.savePath;
    }

    public final void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
