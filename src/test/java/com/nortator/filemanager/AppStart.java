/*
 * Drives one app launch inside the test JVM. It resolves the launcher activity, reports the host's
 * memory as the device's, and builds and sets up that activity. It then alternates between running
 * queued service starts and stops and draining the main looper, so work posted by either gets
 * done. The services map keeps one controller per service class across calls, so a second start
 * reaches the same instance, as on a device.
 */
package com.nortator.filemanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: launches the app under Robolectric the way the launcher does (the manifest's
 * LAUNCHER activity), prints what the screen shows, saves target/screens/home.png and, with
 * -Dstart.seconds=N, keeps the app (and the servers it started) running N seconds. The services the
 * app starts and stops run as Android runs them.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class AppStart {
    /**
     * Service controllers by class name; an entry lives from the first start of that class until a
     * stop removes and destroys it.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Counts starts across all services, so each onStartCommand gets a new, increasing start id, 1
     * on the first.
     */
    private int startId;

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent only names the activity class, so the class is loaded by that name.
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The host's RAM, as a device's ActivityManager reports it (/proc/meminfo gives kB).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Lines read like "MemTotal: 1000 kB"; splitting on whitespace gives key, number and unit,
        // and kB times 1024 gives bytes, so 1000 kB becomes 1024000. readAllLines throws when the
        // host has no /proc/meminfo.
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] field = line.split("\\s+");
            if (field[0].equals("MemTotal:")) {
                memory.totalMem = Long.parseLong(field[1]) * 1024;
            } else if (field[0].equals("MemAvailable:")) {
                memory.availMem = Long.parseLong(field[1]) * 1024;
            }
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // setup() runs create, start, resume and visible, so the window is laid out before it is
        // drawn below.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Robolectric only records services the activity starts; running them here, before idling,
        // lets the looper then handle what they posted.
        runServices();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + screen.getSimpleName());
        printTexts(root);
        File png = new File("target/screens/home.png");
        png.getParentFile().mkdirs();
        // The bitmap takes the decor view's laid-out size: at xhdpi's 2 px per dp, a 960 dp wide
        // window is 1920 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getPath());

        // Long.getLong reads the system property, 0 when it is absent, so by default the loop is
        // skipped and the test ends after the screenshot; -Dstart.seconds=30 keeps it polling for
        // 30000 ms.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 0);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            runServices();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void runServices() throws ClassNotFoundException {
        Intent intent;
        // Starts are drained before stops, so a service started and stopped in the same pass is
        // created, started and then destroyed.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            // Only the first start of a class creates the service; later starts reuse its
            // controller and just deliver onStartCommand with the new intent.
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            // Removing the entry makes a later start of that class build a fresh instance; a stop
            // for a class never started is ignored.
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    /**
     * Walks the view tree depth first, printing the text of each visible non-empty TextView; an
     * invisible or gone view hides its whole subtree, even visible children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
