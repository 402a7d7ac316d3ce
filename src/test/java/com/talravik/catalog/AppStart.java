package com.talravik.catalog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import shopstub.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its launcher against the shop stand-in, the way a user starts it: it follows each activity the
 * app opens until the app waits for the user, prints each activity's name and the texts on its screen, and saves a
 * PNG of each screen under target/screens/. A runner, not a test: it asserts nothing.
 * Start it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final long QUIET_MS = 4000;

    @Test
    public void start() throws Exception {
        ShopServer.start();
        File dir = new File("target/screens");
        dir.mkdirs();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        for (int n = 1; activity != null; n++) {
            Intent next = runUntilQuiet(activity);
            show(activity, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
            System.out.println("   session token from the shop: "
                    + app.catalog.AppPrefs.Companion.getString(context, app.catalog.AppPrefs.Companion.tokenKey()));
            if (next == null || next.getComponent() == null) break;
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /** Runs the main looper, with the app's timers and network replies, until an activity starts or all is quiet. */
    private static Intent runUntilQuiet(Activity activity) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MS) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            if (busy) quietSince = System.currentTimeMillis();
            Thread.sleep(50);
        }
        return null;
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String text : texts) System.out.println("   " + text);
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
            else if (((TextView) view).getHint() != null) texts.add("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
