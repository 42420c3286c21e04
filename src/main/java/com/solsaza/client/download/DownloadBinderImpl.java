/*
 * Service-side binder. enqueueDownload is forwarded to the helper that AppDownloadService
 * published. The other calls invoke helper methods whose results are discarded.
 */
package com.solsaza.client.download;

final class DownloadBinderImpl extends DownloadStub {

    DownloadBinderImpl(AppDownloadService appDownloadService) {
    }

    @Override
    public final long enqueueDownload(String downloadUrl, String appName, String fileName) {
        // Depends on AppDownloadService.onCreate having set the static helper.
        return AppDownloadService.downloadHelper.enqueueDownload(downloadUrl, appName, fileName);
    }

    @Override
    public final void onInstalled(String fileName) {
        DownloadHelper.onInstalled();
    }

    @Override
    public final void onUninstalled(String fileName) {
        DownloadHelper.onUninstalled();
    }

    @Override
    public final long isInstalled(String filePath) {
        DownloadHelper.isInstalled();
        // Returns 1 whatever path is given.
        return 1;
    }

    @Override
    public final long getStatus(String packageName) {
        DownloadHelper.getStatus();
        // Returns 1 whatever package name is given.
        return 1;
    }
}
