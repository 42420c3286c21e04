/*
 * Runs the whole download-to-install flow once under Robolectric and prints each stage rather than
 * asserting. URL, name and file come from system properties, falling back to defaults. Order
 * matters: process statics are reset and the service connected before enqueueing. The download is
 * finished before an installer intent exists, and install comes last so the package-added handling
 * can mark the record and broadcast.
 */
package com.solsaza.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solsaza.client.download.DownloadServiceConnector;
import com.solsaza.client.download.SystemSteps;
import com.solsaza.client.model.DownloadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/** The walk-through: mvn -q test -Dtest=ClientExample -Durl=... -Dname=... -Dfile=... */
@RunWith(RobolectricTestRunner.class)
public class ClientExample {
    @Test
    public void downloadAndInstall() throws Exception {
        // The default URL holds non-ASCII characters and a space, exercising how the request URI
        // is escaped.
        String url = System.getProperty("url", "http://apps.example.com/files/应用 商店.apk");
        String name = System.getProperty("name", "应用商店");
        String file = System.getProperty("file", "应用 商店.apk");
        Application app = RuntimeEnvironment.getApplication();
        SystemSteps.newProcess();
        SystemSteps.startService();

        // getService() is non-null only because startService has already delivered the binder.
        long id = DownloadServiceConnector.getService().enqueueDownload(url, name, file);
        ShadowDownloadManager.ShadowRequest request = SystemSteps.request(id);
        System.out.println("enqueued download " + id + ": " + request.getUri() + " -> " + request.getDestination().getPath());
        print("record", SystemSteps.record(id));

        // Writes the file and sends DOWNLOAD_COMPLETE; the next print should show SUCCESS with the
        // file path.
        File apk = SystemSteps.finishDownload(id);
        print("finished", SystemSteps.record(id));
        // getNextStartedActivity returns null if no installer was launched, and the following line
        // would then throw.
        Intent installer = shadowOf(app).getNextStartedActivity();
        System.out.println("installer: " + installer.getAction() + " " + installer.getData() + " " + installer.getType());

        // Archive and installed version are both 1, so the installed check passes and the record
        // should read INSTALLED.
        SystemSteps.install(apk, "com.example.store", 1, 1);
        print("package added", SystemSteps.record(id));
        // The shadow keeps every broadcast the app sent; only the INSTALLED notice is printed.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.solsaza.client.action.INSTALLED".equals(intent.getAction())) {
                System.out.println("broadcast: " + intent + " filePath=" + intent.getStringExtra("filePath"));
            }
        }
    }

    private static void print(String step, DownloadRecord record) {
        System.out.println(step + ": " + record.getStatus() + " " + record.getFilePath());
    }
}
