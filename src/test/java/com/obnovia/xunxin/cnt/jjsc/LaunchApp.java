/*
 * main starts MallServer and points the mall.server property at it. It then runs the single test
 * through JUnitCore in the same JVM, so Robolectric hosts the app on this machine. The test opens
 * the app with AppStartTest.launch and walks the window's view tree, printing each visible view's
 * class, id name and text. It then draws the window into a PNG file.
 */
package com.obnovia.xunxin.cnt.jjsc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.MallServer;

/**
 * Starts the app: the replacement server on this machine, then the manifest's launcher activity
 * in Robolectric. Prints what the screen shows and saves a screenshot to target/screenshot.png.
 * Run with `mvn -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class LaunchApp {

    public static void main(String[] args) throws Exception {
        // An optional first argument gives the port, with 0 used when none is given; getAddress
        // reports where the server is listening.
        MallServer server = new MallServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        // Set before the test runs, so the app's requests go to this server.
        System.setProperty("mall.server", server.getAddress());
        System.out.println("replacement server at " + server.getAddress());
        // JUnitCore runs the class in this JVM, so the property just set is visible to the app
        // under test.
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        // Exits with 1 on any failure, so a calling script can tell the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity activity = AppStartTest.launch();
        View decor = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(decor, "");
        // The bitmap is sized to the decor view as laid out under the 360 by 720 dp qualifier;
        // NATIVE graphics mode makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        // Creates the target folder if needed, so the stream can open.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views with a positive id and resources get a name, and safeName covers ids that
        // have no resource entry.
        String name = view.getId() > 0 && view.getResources() != null ? safeName(view) : "";
        // Text views add their text in quotes, plus the hint when one is set.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                + (((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "") : "";
        System.out.println(indent + view.getClass().getSimpleName() + name + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * getResourceEntryName throws for ids that are not in the resources, such as generated ones,
     * and the view is then printed without a name.
     */
    private static String safeName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
