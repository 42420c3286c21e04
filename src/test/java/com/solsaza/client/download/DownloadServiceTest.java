/*
 * Robolectric tests of the download flow from binding through enqueue, completion and install to
 * process restart, plus the task table on its own. Each test starts with SystemSteps.newProcess so
 * statics left by earlier tests do not leak. Most then call startService before using
 * DownloadServiceConnector.getService(). System events are played through SystemSteps and checked
 * against the record the running service stores and the intents the shadow application captured.
 */
package com.solsaza.client.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.solsaza.client.db.TaskDatabase;
import com.solsaza.client.enums.TaskStatus;
import com.solsaza.client.model.DownloadRecord;
import com.solsaza.client.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * Non-ASCII path segments and a space, so the tests can check that the request URI is escaped
     * while the record keeps the raw string.
     */
    private static final String URL = "http://apps.example.com/商店/应用 1.apk";

    private Application app;

    @Before
    public void setUp() throws Exception {
        SystemSteps.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Rebuilds the same path rule as AppUtils.resolvePath, so assertions do not lean on the code
     * under test.
     */
    private String downloads(String fileName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).getPath();
    }

    @Test
    public void bindLoadsChannelConnectsAndUnbinds() {
        // newProcess does not clear channel, so this checks the value loaded when the application
        // started.
        assertEquals("default", AppConfig.channel);
        // Bound but not connected yet: the service stays null until startService calls
        // onServiceConnected.
        assertNull(DownloadServiceConnector.getService());
        SystemSteps.startService();
        assertNotNull(DownloadServiceConnector.getService());
        DownloadServiceConnector.unbind(app);
        // Unbinding must remove the connection the application registered at startup.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void enqueueRequestsDownloadsAndRecordsThem() throws Exception {
        SystemSteps.startService();
        long first = DownloadServiceConnector.getService().enqueueDownload(URL, "应用", "应用 1.apk");
        long second = DownloadServiceConnector.getService().enqueueDownload("http://apps.example.com:8080/b 2.apk?v=2&from=store", "B", "b.apk");

        ShadowDownloadManager.ShadowRequest request = SystemSteps.request(first);
        // The non-ASCII segments appear as percent-escaped bytes and the space as %20, while the
        // record below keeps the unescaped URL.
        assertEquals("http://apps.example.com/%C9%CC%B5%EA/%D3%A6%D3%C3%201.apk", request.getUri().toString());
        // The port, the query string and its & and = pass through unchanged; only the space in the
        // path is escaped.
        assertEquals("http://apps.example.com:8080/b%202.apk?v=2&from=store", SystemSteps.request(second).getUri().toString());
        assertEquals("应用", request.getTitle());
        // The destination is the public Downloads directory plus the given file name, space
        // included.
        assertEquals(downloads("应用 1.apk"), request.getDestination().getPath());
        assertEquals(downloads("b.apk"), SystemSteps.request(second).getDestination().getPath());

        DownloadRecord record = SystemSteps.record(first);
        assertEquals(URL, record.getDownloadUrl());
        assertEquals("应用", record.getAppName());
        assertEquals("应用 1.apk", record.getFileName());
        assertEquals(TaskStatus.DOWNLOADING.toString(), record.getStatus());
        assertEquals("b.apk", SystemSteps.record(second).getFileName());
    }

    @Test
    public void enqueueThroughProxyCrossesTheBinder() throws Exception {
        // Wrapping the raw binder in the proxy sends the call through the binder interface instead
        // of the local object, and it must still produce a record.
        long id = new DownloadServiceProxy(SystemSteps.startService()).enqueueDownload(URL, "应用", "应用 1.apk");

        assertEquals("应用 1.apk", SystemSteps.record(id).getFileName());
    }

    @Test
    public void completionRecordsPathAndOffersInstallerOnlyForASuccessfulFile() throws Exception {
        SystemSteps.startService();
        long id = DownloadServiceConnector.getService().enqueueDownload(URL, "应用", "应用 1.apk");
        // The broadcast sent by finishDownload must move the record to SUCCESS, set its path to
        // the written file and launch the installer.
        File apk = SystemSteps.finishDownload(id);

        DownloadRecord record = SystemSteps.record(id);
        assertEquals(TaskStatus.SUCCESS.toString(), record.getStatus());
        assertEquals(apk.getPath(), record.getFilePath());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // Three more cases follow. missing succeeds without any file on disk, failed ends in
        // STATUS_FAILED, and replaced loses its d.apk row when failed is enqueued for the same
        // file.
        long missing = DownloadServiceConnector.getService().enqueueDownload("http://apps.example.com/c.apk", "C", "c.apk");
        long replaced = DownloadServiceConnector.getService().enqueueDownload("http://apps.example.com/d.apk", "D", "d.apk");
        long failed = DownloadServiceConnector.getService().enqueueDownload("http://apps.example.com/d.apk", "D", "d.apk");
        SystemSteps.request(missing).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        SystemSteps.request(replaced).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        SystemSteps.request(failed).setStatus(DownloadManager.STATUS_FAILED);
        // 99 has neither a request nor a record, so its broadcast must be ignored.
        for (long other : new long[]{missing, replaced, failed, 99}) {
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other));
        }
        // Receivers run on the main looper, so it is drained before checking.
        SystemSteps.idle();
        // A successful status alone is enough for SUCCESS, even with no file written.
        assertEquals(TaskStatus.SUCCESS.toString(), SystemSteps.record(missing).getStatus());
        // The failed download keeps DOWNLOADING, and it owns the d.apk row because its insert
        // replaced the one for replaced.
        assertEquals(TaskStatus.DOWNLOADING.toString(), SystemSteps.record(failed).getStatus());
        // None of the four broadcasts may launch the installer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void databaseFindsQueriesUpdatesAndHandsRowsOver() {
        // Uses the table directly through a fresh helper, independent of the service.
        TaskDatabase database = new TaskDatabase(app);
        database.insert(7, "http://a/x.apk", "X", "x.apk");
        database.insert(8, "http://a/y.apk", "Y", "y.apk");
        DownloadRecord record = database.findByDownloadId("7");
        record.setStatus(TaskStatus.SUCCESS.toString());
        record.setFilePath("/sdcard/x.apk");
        // update matches on fileName x.apk, so only the row for id 7 changes.
        database.update(record);

        List<DownloadRecord> success = database.queryByStatus(TaskStatus.SUCCESS);
        assertEquals(1, success.size());
        assertEquals("/sdcard/x.apk", success.get(0).getFilePath());
        assertEquals("y.apk", database.queryByStatus(TaskStatus.DOWNLOADING).get(0).getFileName());

        // Same file name under a new id: the row for 7 is replaced, losing its SUCCESS status and
        // path.
        database.insert(9, "http://a/x.apk", "X", "x.apk");
        assertNull(database.findByDownloadId("7"));
        assertEquals(TaskStatus.DOWNLOADING.toString(), database.findByDownloadId("9").getStatus());
        database.close();
    }

    @Test
    public void packageAddedMarksInstalledOnlyOncePackageIsThereAtItsVersion() throws Exception {
        SystemSteps.startService();
        long id = DownloadServiceConnector.getService().enqueueDownload(URL, "应用", "应用 1.apk");
        File apk = SystemSteps.finishDownload(id);

        // installedVersion 0 leaves the package absent, so the check fails and the record stays
        // SUCCESS.
        SystemSteps.install(apk, "com.example.app", 3, 0);
        assertEquals(TaskStatus.SUCCESS.toString(), SystemSteps.record(id).getStatus());
        // Installed 2 is below the archive's 3, so the record is still not installed and no
        // INSTALLED broadcast has been sent.
        SystemSteps.install(apk, "com.example.app", 3, 2);
        assertEquals(TaskStatus.SUCCESS.toString(), SystemSteps.record(id).getStatus());
        assertNull(lastInstalledBroadcast());

        // Equal versions pass: the record becomes INSTALLED, and the broadcast carries the file
        // path and targets this app's package.
        SystemSteps.install(apk, "com.example.app", 3, 3);
        assertEquals(TaskStatus.INSTALLED.toString(), SystemSteps.record(id).getStatus());
        Intent installed = lastInstalledBroadcast();
        assertEquals(apk.getPath(), installed.getStringExtra("filePath"));
        assertEquals(app.getPackageName(), installed.getPackage());
    }

    @Test
    public void newProcessSyncsDownloadsThatFinishedUnheard() throws Exception {
        SystemSteps.startService();
        long done = DownloadServiceConnector.getService().enqueueDownload(URL, "应用", "应用 1.apk");
        long running = DownloadServiceConnector.getService().enqueueDownload("http://apps.example.com/b.apk", "B", "b.apk");
        // Marked successful without any DOWNLOAD_COMPLETE broadcast, as if the process died before
        // hearing it.
        SystemSteps.request(done).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // A simulated restart; the newly started service is expected to catch up on the completion
        // that went unheard.
        SystemSteps.newProcess();
        SystemSteps.startService();

        DownloadRecord record = SystemSteps.record(done);
        assertEquals(TaskStatus.SUCCESS.toString(), record.getStatus());
        assertEquals(downloads("应用 1.apk"), record.getFilePath());
        // The download still in progress must stay DOWNLOADING.
        assertEquals(TaskStatus.DOWNLOADING.toString(), SystemSteps.record(running).getStatus());
    }

    /**
     * Keeps the last matching broadcast, or null if none, so earlier INSTALLED intents from the
     * same test cannot mask the newest.
     */
    private Intent lastInstalledBroadcast() {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.solsaza.client.action.INSTALLED".equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }
}
