/*
 * Starts HttpWebService before each test and, once port 6699 accepts connections, drives it with
 * HttpURLConnection. Each test uploads a file as a multipart form, reads the JSON listing,
 * downloads and deletes through GET requests, or fetches the page and its assets. Index rows and
 * TV screen updates happen off the request thread, so waitFor polls for them while idling the main
 * looper. tearDown destroys the service, so the next test starts with the port free.
 */
package com.nortator.filemanager.remoteshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.filemanager.MountedStorage;
import com.nortator.filemanager.R;
import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The web share on port 6699, driven over HTTP from 127.0.0.1 as a browser on the LAN does. */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {
    /**
     * Each part starts with two dashes plus this value, and the body ends with it followed by two
     * more dashes.
     */
    private static final String BOUNDARY = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
    private ServiceController<HttpWebService> service;
    private final File uploadDir = MountedStorage.ROOT.resolve("duolefilemgr/upload").toFile();

    @Before
    public void setUp() throws Exception {
        // Started twice, as the home screen and the share screen both start it
        service = Robolectric.buildService(HttpWebService.class).create().startCommand(0, 1).startCommand(0, 2);
        // Blocks until a TCP connection to the port succeeds, so no request races the server's
        // bind.
        waitFor(WebShareTest::serving);
    }

    private static boolean serving() {
        // Any failure to connect counts as not serving.
        try (Socket s = new Socket("127.0.0.1", 6699)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void uploadedFileIsSavedIndexedListedDownloadableAndShownOnTheTv() throws Exception {
        RemoteShareActivity tv = Robolectric.buildActivity(RemoteShareActivity.class).setup().get();
        // With nothing uploaded, the listing body is empty rather than an empty JSON array.
        assertEquals("", body(get("/fileHelp/fileList")));
        // Eleven bytes, which is the size the listing reports below.
        byte[] data = "PK fake apk".getBytes("UTF-8");

        HttpURLConnection post = upload("my app.apk", data);
        assertEquals(200, post.getResponseCode());
        assertTrue(body(post).contains("上传成功"));
        File saved = new File(uploadDir, "my app.apk");
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        LocalFileDBHelper db = LocalFileDBHelper.getInstance(TVFileApplication.context);
        // The upload is indexed asynchronously as an APK row under its root-relative path, so the
        // test polls until the row appears.
        waitFor(() -> db.queryApksByPath("duolefilemgr/upload/my app.apk").size() == 1);

        // The size and the directory flag are JSON strings, and the date has the form yyyy-MM-dd.
        assertTrue(body(get("/fileHelp/fileList")).matches(
                "\\[\\{\"fileName\":\"my app.apk\",\"updateDate\":\"\\d{4}-\\d\\d-\\d\\d\",\"size\":\"11\",\"directory\":\"1\"}]"));
        // The space is encoded twice, %2520, which one decoding turns into my%20app.apk; the reply
        // still names and serves my app.apk.
        HttpURLConnection download = get("/fileHelp/download?fileName=my%2520app.apk");
        assertEquals(200, download.getResponseCode());
        assertEquals("attachment;filename=\"my app.apk\"", download.getHeaderField("Content-Disposition"));
        assertArrayEquals(data, bytes(download));

        // The TV screen's update shows only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = tv.findViewById(R.id.lv_data);
        assertEquals(View.VISIBLE, tv.findViewById(R.id.rel_result).getVisibility());
        assertEquals("my app.apk", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The upload also queued a start of the share screen, which getNextStartedActivity
        // consumes here.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RemoteShareActivity.class.getName(), opened.getComponent().getClassName());
        assertNull("the screen is opened once per upload",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void webDeleteRemovesFileAndIndexRowAndRefreshesTheTv() throws Exception {
        // getResponseCode is what makes HttpURLConnection complete the request; the reply itself
        // is not checked here.
        upload("song.mp3", new byte[]{1, 2, 3}).getResponseCode();
        LocalFileDBHelper db = LocalFileDBHelper.getInstance(TVFileApplication.context);
        waitFor(() -> db.queryAudiosByPath("duolefilemgr/upload/song.mp3").size() == 1);
        RemoteShareActivity tv = Robolectric.buildActivity(RemoteShareActivity.class).setup().get();
        assertEquals(View.GONE, tv.findViewById(R.id.lin_method).getVisibility());

        // Deletion is a GET with the file name as a query parameter.
        HttpURLConnection delete = get("/fileHelp/deleteFile?fileName=song.mp3");
        assertEquals(200, delete.getResponseCode());
        assertTrue(body(delete).contains("删除成功"));
        assertFalse(new File(uploadDir, "song.mp3").exists());
        waitFor(() -> db.queryAudiosByPath("duolefilemgr/upload/song.mp3").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // After the delete, the TV list is empty again, so its how-to panel shows.
        assertEquals(View.VISIBLE, tv.findViewById(R.id.lin_method).getVisibility());
    }

    @Test
    public void pageStorageInfoNavigationAndMissingDownload() throws Exception {
        HttpURLConnection page = get("/");
        assertEquals("text/html", page.getContentType());
        String html = body(page);
        assertTrue(html.contains("action=\"/fileHelp/upload\"") && html.contains("/js/index.js"));
        assertTrue(body(get("/js/index.js")).contains("/fileHelp/fileList"));
        assertEquals("text/css", get("/css/index.css").getContentType());

        // Each size is a number followed by the unit letter G, M or K and an optional B.
        assertTrue(body(get("/fileHelp/sdInfo")).matches(
                "\\[\\{\"availaSize\":\"[\\d.]+[GMK]B?\",\"totalSize\":\"[\\d.]+[GMK]B?\",\"usedSize\":\"[\\d.]+[GMK]B?\"}]"));
        // Without dirName, the listing ends with the upload directory's two segments, after
        // whatever segments lead to the storage root.
        String navigate = body(get("/fileHelp/navigate"));
        assertTrue(navigate, navigate.startsWith("[{\"dirName\":\"")
                && navigate.endsWith(",{\"dirName\":\"duolefilemgr\"},{\"dirName\":\"upload\"}]"));
        // With dirName=/a/b, the leading slash adds no empty entry, leaving only a and b.
        assertEquals("[{\"dirName\":\"a\"},{\"dirName\":\"b\"}]", body(get("/fileHelp/navigate?dirName=/a/b")));

        // An empty file name is answered with 404 and an error text in the body.
        HttpURLConnection missing = get("/fileHelp/download?fileName=");
        assertEquals(404, missing.getResponseCode());
        assertTrue(body(missing).contains("文件不存在"));
    }

    @Test
    public void aStartAfterThePortWasTakenServesOnceItIsFree() throws Exception {
        // The service's private server thread is read by reflection so the test can wait for it to
        // end.
        Field thread = HttpWebService.class.getDeclaredField("serverThread");
        thread.setAccessible(true);
        Thread running = (Thread) thread.get(service.get());
        service.destroy();
        // Joining the old thread gives it time to release the port before the test claims it.
        running.join(10000);
        // While the port is held, this start's thread is joined for up to ten seconds, so its bind
        // attempt runs against the taken port.
        try (ServerSocket taken = new ServerSocket(6699)) {
            service = Robolectric.buildService(HttpWebService.class).create().startCommand(0, 1);
            ((Thread) thread.get(service.get())).join(10000);
        }
        // Once the port is free, a further start command brings the server up.
        service.startCommand(0, 2);
        waitFor(WebShareTest::serving);
        assertEquals(200, get("/").getResponseCode());
    }

    private static HttpURLConnection get(String path) throws Exception {
        // Only builds the connection; nothing is sent until a response method or getOutputStream
        // is called.
        return (HttpURLConnection) new URL("http://127.0.0.1:6699" + path).openConnection();
    }

    /** A file input's multipart POST, as a browser sends it. */
    private static HttpURLConnection upload(String fileName, byte[] data) throws Exception {
        HttpURLConnection c = get("/fileHelp/upload");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        try (OutputStream out = c.getOutputStream()) {
            // The part header names the field file and carries the file name, and a blank line
            // separates it from the raw bytes.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(data);
            // CRLF ends the data, then comes the closing boundary with its trailing two dashes.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        }
        // The response is left unread; callers finish the exchange, for example with
        // getResponseCode.
        return c;
    }

    private static byte[] bytes(HttpURLConnection c) throws Exception {
        // For status 400 and above, getInputStream throws, so the body is read from the error
        // stream, as for the 404 download.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String body(HttpURLConnection c) throws Exception {
        return new String(bytes(c), "UTF-8");
    }

    /**
     * Polls every 20 ms for up to ten seconds, idling the main looper each round so posted work
     * runs while the server threads work.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
