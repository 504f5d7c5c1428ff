/*
 * Tests ApkActivity against APK rows written straight into the local index and into per-volume
 * ExternalFileDBHelper databases. The package manager shadow is told which archive parses to which
 * package and which package is installed. setUp reuses MediaScreensTest's storage setup. It then
 * makes game.apk on the local root, installed and with a launcher activity, and tool.apk on the
 * usb volume, not installed. Each test starts the screen with volume paths in the "path" extra and
 * waits for the total line. It then drives the screen with selections and key presses and checks
 * the grid, the started intents, the menu dialog and the index.
 */
package com.nortator.filemanager.activity;

import static com.nortator.filemanager.activity.MediaScreensTest.key;
import static com.nortator.filemanager.activity.MediaScreensTest.select;
import static com.nortator.filemanager.activity.MediaScreensTest.shown;
import static com.nortator.filemanager.activity.MediaScreensTest.start;
import static com.nortator.filemanager.activity.MediaScreensTest.text;
import static com.nortator.filemanager.activity.MediaScreensTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;
import com.nortator.filemanager.model.FileInfo;
import com.nortator.filemanager.util.FileManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The APK screen (ApkActivity) over APKs indexed on local storage and on a USB volume. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ApkScreenTest {
    /**
     * Its setUp is called here to prepare the fixtures this class then reads through
     * MediaScreensTest's statics: app, root, usb and local.
     */
    private final MediaScreensTest storage = new MediaScreensTest();
    private ShadowPackageManager packages;
    private File game, tool;

    @Before
    public void setUp() throws Exception {
        storage.setUp();
        packages = shadowOf(MediaScreensTest.app.getPackageManager());
        // apk picks the database by root, so game is indexed in the local helper and tool in the
        // usb volume's own database.
        game = apk(MediaScreensTest.root, "game.apk", "Game", "com.example.game");
        tool = apk(MediaScreensTest.usb, "tool.apk", "Tool", "com.example.tool");
        // Only game is installed, with a MAIN/LAUNCHER activity, so opening it resolves
        // com.example.game.Main; tool stays uninstalled.
        packages.installPackage(pkg("com.example.game"));
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void listShowsEveryIndexedApkWithItsInstallStateAndTheSelectedOnesInfo() {
        // Only the usb volume is passed, yet both APKs are listed, so the local index is read
        // along with each volume named in the extra.
        ApkActivity screen = start(ApkActivity.class, new Intent()
                .putStringArrayListExtra("path", new ArrayList<>(List.of(MediaScreensTest.usb))));
        // The count text 共2个 ("two in all") is awaited before the grid is read.
        waitText(screen, R.id.tv_apk_total, "共2个");
        assertEquals(Set.of("Game", "Tool"), shown(screen, R.id.gv_apk, R.id.tv_category_item_name));
        // The state badge follows the package manager: game's package is installed and tool's is
        // not.
        assertEquals(R.drawable.installed_bg, badge(screen, "Game"));
        assertEquals(R.drawable.not_installed_bg, badge(screen, "Tool"));

        select(screen, R.id.gv_apk, 1);
        // apkList is the screen's own list behind the grid, so position 1 is whichever APK it
        // holds second, not necessarily Tool.
        FileInfo selected = screen.apkList.get(1);
        // The info bar shows the name followed by " : " and the size in FileManagerUtils' format.
        assertEquals(selected.getName() + " : ", text(screen, R.id.tv_file_name));
        assertEquals(FileManagerUtils.formatFileSize(selected.getSize()), text(screen, R.id.tv_file_size));
    }

    @Test
    public void clickInstallsOrDropsAGoneFileAndMenuOffersOpenAndDelete() throws Exception {
        // gone.apk is indexed and its file is then deleted, leaving a row with no file behind it.
        apk(MediaScreensTest.root, "gone.apk", "Gone", "com.example.gone").delete();
        // A second volume as a folder under the local root; its .nortator folder is made before
        // apk opens an ExternalFileDBHelper there.
        String usb2 = MediaScreensTest.root + "/usb2";
        new File(usb2, ".nortator").mkdirs();
        File other = apk(usb2, "other.apk", "Other", "com.example.other");
        ApkActivity screen = start(ApkActivity.class, new Intent()
                .putStringArrayListExtra("path", new ArrayList<>(List.of(MediaScreensTest.usb, usb2))));
        // Four rows: game and gone from the local index, tool from usb and other from usb2.
        waitText(screen, R.id.tv_apk_total, "共4个");

        // each stick's APK opens its own file
        click(screen, "Tool");
        // DPAD_CENTER on an APK row starts ACTION_VIEW with the file's URI and the package-archive
        // type.
        Intent install = shadowOf(MediaScreensTest.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(tool), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        click(screen, "Other");
        // other lives on usb2, so a matching URI shows the row's path was joined with its own
        // volume's root, not with usb.
        assertEquals(Uri.fromFile(other), shadowOf(MediaScreensTest.app).getNextStartedActivity().getData());

        // Clicking a row whose file is gone shows the 文件不存在 ("file does not exist") toast and
        // drops the row from the grid, 4 to 3, and from the local index, which keeps only game.
        click(screen, "Gone");
        waitText(screen, R.id.tv_apk_total, "共3个");
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MediaScreensTest.local.queryAllApks().size());

        // For an installed APK, btn_install carries 删除 ("delete") and btn_delete carries 打开
        // ("open"), so clicking btn_delete here launches the app.
        Dialog dialog = menu(screen, "Game");
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.btn_install)).getText().toString());
        assertEquals("打开", ((TextView) dialog.findViewById(R.id.btn_delete)).getText().toString());
        // Opening resolves the launcher activity registered in setUp.
        dialog.findViewById(R.id.btn_delete).performClick();
        assertEquals(new ComponentName("com.example.game", "com.example.game.Main"),
                shadowOf(MediaScreensTest.app).getNextStartedActivity().getComponent());

        dialog = menu(screen, "Tool");
        // For an uninstalled APK the labels are 安装 ("install") then 删除, so btn_delete now deletes.
        assertEquals("安装", ((TextView) dialog.findViewById(R.id.btn_install)).getText().toString());
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.btn_delete)).getText().toString());
        dialog.findViewById(R.id.btn_delete).performClick();
        // Deleting removes tool's file and its row in the usb database, taking the total from 3 to
        // 2, while game on the local root stays.
        waitText(screen, R.id.tv_apk_total, "共2个");
        assertFalse(tool.exists());
        assertTrue(new ExternalFileDBHelper(MediaScreensTest.app, MediaScreensTest.usb).queryAllApk().isEmpty());
        assertTrue(game.exists());
    }

    @Test
    public void aDpadPressWhileAPictureListOrTheApkScreenReloadsFromABroadcastIsTaken() {
        // Two local images under DCIM, each of size 1, fill the picture list.
        MediaScreensTest.local.insertImage(MediaScreensTest.image("DCIM/a.jpg", 1));
        MediaScreensTest.local.insertImage(MediaScreensTest.image("DCIM/b.jpg", 1));
        FileListActivity pictures = start(FileListActivity.class, new Intent()
                .putExtra("root_path", MediaScreensTest.root).putExtra("parent_path", "DCIM").putExtra("category", 0));
        waitText(pictures, R.id.tv_files_total, "共2个");
        select(pictures, R.id.gv_data, 1);
        // A refresh broadcast arrives with a key press while the reload is held; the loop then
        // waits up to 10 s for the grid to refill with both pictures.
        pressDuringReload(pictures, new Intent(FileManagerUtils.REFRESH_ACTION));
        GridView grid = pictures.findViewById(R.id.gv_data);
        for (long end = System.currentTimeMillis() + 10000; grid.getCount() < 2; MediaScreensTest.idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        assertEquals(Set.of("a.jpg", "b.jpg"), shown(pictures, R.id.gv_data, R.id.tv_name));

        ApkActivity apks = start(ApkActivity.class, new Intent()
                .putStringArrayListExtra("path", new ArrayList<>(List.of(MediaScreensTest.usb))));
        waitText(apks, R.id.tv_apk_total, "共2个");
        select(apks, R.id.gv_apk, 1);
        // Unplugging usb drops tool, so the total falls from 2 to 1 and only game remains, even
        // with a key pressed mid-reload.
        pressDuringReload(apks, MediaScreensTest.usbState("off"));
        waitText(apks, R.id.tv_apk_total, "共1个");
        assertEquals(Set.of("Game"), shown(apks, R.id.gv_apk, R.id.tv_category_item_name));

        // MENU on an emptied list opens no dialog
        MediaScreensTest.local.deleteApkByPath("game.apk");
        MediaScreensTest.app.sendBroadcast(new Intent(FileManagerUtils.REFRESH_ACTION));
        waitText(apks, R.id.tv_apk_total, "共0个");
        // The latest dialog is kept first; MENU on the empty list opens none if it stays the same.
        Dialog before = ShadowDialog.getLatestDialog();
        key(apks, KeyEvent.KEYCODE_MENU);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /** Delivers the broadcast and presses DPAD_LEFT while the index lock keeps the reload from ending. */
    private static void pressDuringReload(Activity screen, Intent broadcast) {
        // The broadcast is delivered and the looper idled inside the block, so the reload has
        // begun and the key lands while it still waits on the lock; leaving the block lets it
        // finish.
        synchronized (MediaScreensTest.local) {
            MediaScreensTest.app.sendBroadcast(broadcast);
            shadowOf(Looper.getMainLooper()).idle();
            key(screen, KeyEvent.KEYCODE_DPAD_LEFT);
        }
    }

    /** Copies the build's own APK to root/name, indexes it there and gives it the package name. */
    private File apk(String root, String name, String label, String packageName) throws Exception {
        File file = new File(root, name);
        // The copied bytes are never parsed: setPackageArchiveInfo makes the shadow report
        // pkg(packageName) for this path. Files.copy throws if the file exists, so each name is
        // used once per test.
        Files.copy(Paths.get("target/resources.ap_"), file.toPath());
        packages.setPackageArchiveInfo(file.getPath(), pkg(packageName));
        FileInfo row = new FileInfo();
        row.setFileName(name);
        // The row's path is relative to its volume root, the same form deleteApkByPath("game.apk")
        // takes.
        row.setPath(name);
        row.setAppName(label);
        row.setPackageName(packageName);
        row.setVersionName("1.0");
        row.setVersionCode(1);
        row.setSize(file.length());
        // The local root goes to the shared local helper; any other root gets an
        // ExternalFileDBHelper opened on that root.
        if (root.equals(MediaScreensTest.root)) {
            MediaScreensTest.local.insertApk(row);
        } else {
            new ExternalFileDBHelper(MediaScreensTest.app, root).insertApk(row);
        }
        return file;
    }

    /**
     * A minimal package, version 1 and "1.0", with its applicationInfo set, used both as installed
     * package and as archive info.
     */
    private static PackageInfo pkg(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = 1;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    /**
     * Finds a label in the screen's list order, which the grid shows, and fails the test when it
     * is absent.
     */
    private static int position(ApkActivity screen, String label) {
        for (int i = 0; i < screen.apkList.size(); i++) {
            if (screen.apkList.get(i).getAppName().equals(label)) {
                return i;
            }
        }
        throw new AssertionError(label + " not listed");
    }

    /**
     * Builds that position's cell through the adapter without a recycled view and returns the
     * resource id its state drawable was created from.
     */
    private static int badge(ApkActivity screen, String label) {
        GridView grid = screen.findViewById(R.id.gv_apk);
        View cell = grid.getAdapter().getView(position(screen, label), null, grid);
        return shadowOf(((ImageView) cell.findViewById(R.id.iv_apk_state)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A click is a selection followed by DPAD_CENTER, as from a remote.
     */
    private static void click(ApkActivity screen, String label) {
        select(screen, R.id.gv_apk, position(screen, label));
        key(screen, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * MENU opens a dialog for the selected APK; its name is checked so the buttons tested belong
     * to that row.
     */
    private static Dialog menu(ApkActivity screen, String label) {
        select(screen, R.id.gv_apk, position(screen, label));
        key(screen, KeyEvent.KEYCODE_MENU);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(label, ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        return dialog;
    }
}
