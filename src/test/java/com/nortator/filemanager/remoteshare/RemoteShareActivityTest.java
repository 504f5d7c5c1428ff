/*
 * Builds RemoteShareActivity over files placed in the upload directory and checks what it shows
 * and does. It shows the share address, or the network-anomaly text when there is none, and the
 * list of uploads with an open and a delete button per row. When the list is empty, the how-to
 * panel replaces it. Refresh and connectivity broadcasts, sent through the application and
 * delivered by idling the main looper, drive the later states. The press helper sends a remote key
 * and reports which row button holds the focus, so the D-pad test reads as a walk through a grid
 * of buttons.
 */
package com.nortator.filemanager.remoteshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.filemanager.MountedStorage;
import com.nortator.filemanager.R;
import com.nortator.filemanager.activity.MainActivity;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.model.DownloadInfo;
import com.nortator.filemanager.util.FileManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** The remote share screen on the TV: its address, the uploaded files and their buttons. */
@RunWith(RobolectricTestRunner.class)
public class RemoteShareActivityTest {
    /**
     * Uploads live in this directory below the storage root; each test writes its files here
     * before the screen is built.
     */
    private final File uploadDir = MountedStorage.ROOT.resolve("duolefilemgr/upload").toFile();
    private final Application app = RuntimeEnvironment.getApplication();
    private RemoteShareActivity screen;


    /** In the start's graphics mode, where the listed picture's thumbnail is decoded for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addressShowsOnlyWithANetworkAddressAndFollowsConnectivity() throws Exception {
        uploadDir.mkdirs();
        File picture = new File(uploadDir, "p.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        screen = Robolectric.buildActivity(RemoteShareActivity.class).setup().get();
        TextView address = screen.findViewById(R.id.tv_ip);
        TextView titleAddress = screen.findViewById(R.id.tv_title_ip);
        String anomaly = screen.getString(R.string.network_anomaly);
        // The screen's gate is the machine's own site-local address; these machines may have none
        String ip = FileManagerUtils.getLocalIpAddress();
        String expected = ip == null ? anomaly : "http://" + ip + ":6699/";
        assertEquals(expected, address.getText().toString());
        // The web service is started only when an address was found. startedService consumes the
        // queued start, so the later check sees a new one.
        assertEquals(ip == null ? null : HttpWebService.class.getName(), startedService());
        // With uploads listed the how-to panel is hidden and the title line tells the address.
        assertEquals("p.png", text(((ListView) screen.findViewById(R.id.lv_data)).getChildAt(0), R.id.tv_name));
        assertEquals(View.GONE, screen.findViewById(R.id.lin_method).getVisibility());
        assertEquals(View.VISIBLE, titleAddress.getVisibility());
        assertEquals(expected, titleAddress.getText().toString());
        // Deleting the only upload and broadcasting the refresh action empties the list. That
        // brings back the how-to panel and hides the result area and the title address.
        picture.delete();
        app.sendBroadcast(new Intent(FileManagerUtils.REMOTE_SHARE_REFRESH_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_method).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rel_result).getVisibility());
        assertEquals(View.GONE, titleAddress.getVisibility());

        // A broadcast reporting connectivity shows the address again and, when an address exists,
        // starts the web service once more.
        connectivity(true);
        assertEquals(expected, address.getText().toString());
        assertEquals(ip == null ? null : HttpWebService.class.getName(), startedService());
        // Clearing the active network and flagging no connectivity switches both address lines to
        // the anomaly text.
        connectivity(false);
        assertEquals(anomaly, address.getText().toString());
        assertEquals(anomaly, titleAddress.getText().toString());
        // a broadcast without the no-connectivity extra keeps the state of the active network
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.networkReceiver.isConnected());
        assertEquals(anomaly, address.getText().toString());
    }

    @Test
    public void uploadsAreListedNewestFirstAndTheDpadOpensAndDeletesThem() throws Exception {
        uploadDir.mkdirs();
        File old = new File(uploadDir, "old.txt");
        Files.write(old.toPath(), "hello".getBytes());
        // Dating old.txt a minute back puts song.mp3 first in the newest-first list.
        old.setLastModified(System.currentTimeMillis() - 60000);
        File song = new File(uploadDir, "song.mp3");
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        // The index row uses the file's path relative to the root, so the test can check below
        // that deleting from the screen removes it too.
        DownloadInfo row = new DownloadInfo();
        row.setName("song.mp3");
        row.setPath("duolefilemgr/upload/song.mp3");
        LocalFileDBHelper db = LocalFileDBHelper.getInstance(app);
        db.insertAudio(row);

        screen = Robolectric.buildActivity(RemoteShareActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_data);
        assertEquals(View.GONE, screen.findViewById(R.id.lin_method).getVisibility());
        assertEquals("song.mp3", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("old.txt", text(list.getChildAt(1), R.id.tv_name));
        // The second text of the old.txt row is the formatted size of its five bytes.
        assertEquals(FileManagerUtils.formatFileSize(5), text(list.getChildAt(1), R.id.tv_other));

        // The first DOWN gives the focus to the top row's open button. RIGHT moves to delete, DOWN
        // and UP stay in the delete column across rows, and LEFT returns to open.
        assertEquals("song.mp3 open", press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("song.mp3 delete", press(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("old.txt delete", press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("song.mp3 delete", press(KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("song.mp3 open", press(KeyEvent.KEYCODE_DPAD_LEFT));

        // CENTER on the open button starts a view intent carrying the file's URI and the audio
        // type.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(song), view.getData());
        assertEquals("audio/*", view.getType());

        // RIGHT then CENTER deletes the song. The file goes and the list shrinks to old.txt. The
        // index row is removed off the main thread, so it is polled for up to ten seconds.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(song.exists());
        assertEquals(1, list.getCount());
        assertEquals("old.txt", text(list.getChildAt(0), R.id.tv_name));
        long end = System.currentTimeMillis() + 10000;
        while (!db.queryAudiosByPath("duolefilemgr/upload/song.mp3").isEmpty()) {
            assertTrue("index row not removed", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }

        // BACK starts the home screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this one.
        press(KeyEvent.KEYCODE_BACK);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    private String startedService() {
        // Returns the class of the next queued service start, or null if there is none; each call
        // consumes one entry.
        Intent service = shadowOf(app).getNextStartedService();
        return service == null ? null : service.getComponent().getClassName();
    }

    private void connectivity(boolean up) {
        // Only going down clears the active network; going up leaves it as it is and sends just
        // the flag.
        if (!up) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !up));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a remote key and says which row's button has the focus, checking its focus image. */
    private String press(int keyCode) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // The adapter requests the focus in every row it binds, so a layout can ask for the next
        // frame again and again: run a bounded number of tasks, not until idle.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 50 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        View button = screen.findViewById(R.id.lv_data).findFocus();
        if (button == null) {
            return null;
        }
        // The focused button sits in a container inside the row, so the row is its grandparent.
        View row = (View) button.getParent().getParent();
        boolean open = button.getId() == R.id.open;
        // The focused button's focus image must be visible and the other button's must be hidden.
        assertEquals(View.VISIBLE, row.findViewById(open ? R.id.iv_open_focus : R.id.iv_delete_focus).getVisibility());
        assertEquals(View.GONE, row.findViewById(open ? R.id.iv_delete_focus : R.id.iv_open_focus).getVisibility());
        // Returns, for example, "song.mp3 delete" when the song row's delete button has the focus;
        // null means no view in the list has it.
        return text(row, R.id.tv_name) + (open ? " open" : " delete");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
