/*
 * Drives the FTP server screen end to end under Robolectric. A click on the start/stop button
 * queues a start of FTPServerService. The test then builds and starts that service itself and
 * talks to it over a real socket at 127.0.0.1. It checks the greeting and replies, a passive-mode
 * listing of the storage root, and the refusals. The fields in and out hold the current test's
 * control connection and are used through send. A second click queues the stop, which the test
 * completes with destroy before checking the label.
 */
package com.nortator.filemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nortator.filemanager.MountedStorage;
import com.nortator.filemanager.R;
import com.nortator.filemanager.service.FTPServerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerControlActivityTest {
    private BufferedReader in;
    private OutputStream out;
    private ShadowApplication app;
    private ServerControlActivity activity;

    @Before
    public void setUp() {
        MountedStorage.clear();
        app = shadowOf(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(ServerControlActivity.class);
    }

    /**
     * Sends one command with the CRLF terminator FTP uses and reads exactly one reply line. A
     * command that answers with two lines, as LIST does with 150 and then 226, leaves the second
     * line for an explicit in.readLine.
     */
    private String send(String line) throws Exception {
        out.write((line + "\r\n").getBytes("UTF-8"));
        return in.readLine();
    }

    @Test
    public void startButtonServesTheStorageRootOverFtpUntilPressedAgain() throws Exception {
        // One directory and one five-byte file, so the listing below must have exactly two entries
        // and the file's size field reads 5.
        Files.createDirectory(MountedStorage.ROOT.resolve("Music"));
        Files.write(MountedStorage.ROOT.resolve("a.txt"), "hello".getBytes());
        View button = activity.findViewById(R.id.start_stop_button);
        TextView text = activity.findViewById(R.id.start_stop_button_text);
        assertEquals("启动服务", text.getText().toString());

        // Robolectric only records the start request; the service runs once the test builds it
        // from that intent and calls startCommand.
        button.performClick();
        Intent started = app.getNextStartedService();
        assertEquals(FTPServerService.class.getName(), started.getComponent().getClassName());
        ServiceController<FTPServerService> service =
                Robolectric.buildService(FTPServerService.class, started).create().startCommand(0, 1);
        // The label change is posted to the main looper, so it shows only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("停止服务", text.getText().toString());

        try (Socket socket = new Socket("127.0.0.1", FTPServerService.PORT)) {
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            out = socket.getOutputStream();
            assertTrue(in.readLine().startsWith("220 "));
            assertEquals("215 UNIX Type: L8", send("SYST"));
            assertEquals("257 \"/\"", send("PWD"));
            // The six numbers inside the PASV reply's parentheses are h1,h2,h3,h4,p1,p2, and the
            // data port is p1*256+p2. For example, (127,0,0,1,195,80) gives 195*256+80 = 50000.
            String[] pasv = send("PASV").replaceAll(".*\\((.*)\\)", "$1").split(",");
            List<String> lines = new ArrayList<String>();
            // The data connection is opened before LIST is sent, as passive mode expects.
            try (Socket data = new Socket("127.0.0.1", Integer.parseInt(pasv[4]) * 256 + Integer.parseInt(pasv[5]))) {
                assertTrue(send("LIST").startsWith("150 "));
                BufferedReader listing = new BufferedReader(new InputStreamReader(data.getInputStream(), "UTF-8"));
                // Reads until the server closes the data connection, which marks the end of the
                // listing.
                for (String line; (line = listing.readLine()) != null; ) {
                    lines.add(line);
                }
            }
            assertTrue(in.readLine().startsWith("226 "));
            assertEquals(2, lines.size());
            // A leading d marks the directory and a leading - the plain file, whose line must hold
            // the size 5 as its own field.
            assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.matches("d.* Music")));
            assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.matches("-.* 5 .* a\\.txt")));
            assertTrue(send("FOO bar").startsWith("502 "));
            assertEquals("221 Goodbye", send("QUIT"));
            // After 221 the server closes the control connection, so the next read returns null.
            assertNull(in.readLine());
        }

        button.performClick();
        assertEquals(FTPServerService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // Robolectric records the stop without destroying the service. The destroy here shuts it
        // down, so isRunning turns false and the port is free for the next test.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FTPServerService.isRunning());
        assertEquals("启动服务", text.getText().toString());
    }

    @Test
    public void listingOutsideTheRootOrWithoutPasvIsRefused() throws Exception {
        activity.findViewById(R.id.start_stop_button).performClick();
        ServiceController<FTPServerService> service = Robolectric
                .buildService(FTPServerService.class, app.getNextStartedService()).create().startCommand(0, 1);
        try (Socket socket = new Socket("127.0.0.1", FTPServerService.PORT)) {
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            out = socket.getOutputStream();
            in.readLine();
            // A path that climbs above the root is refused with 550.
            assertTrue(send("LIST /..").startsWith("550 "));
            // No PASV came first, so LIST gets 150 and then 425 because no data connection can be
            // opened.
            assertTrue(send("LIST").startsWith("150 "));
            assertTrue(in.readLine().startsWith("425 "));
        } finally {
            // Destroyed in finally so that a failed assertion still frees the port for later
            // tests.
            service.destroy();
        }
    }

    @Test
    public void startButtonStartsNothingWithoutMountedStorage() {
        // With storage reported unmounted, the click must not queue any service start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        activity.findViewById(R.id.start_stop_button).performClick();
        assertNull(app.getNextStartedService());
    }
}
