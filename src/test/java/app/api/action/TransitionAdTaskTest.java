/*
 * Runs TransitionAdTask against Stub's server and checks two things: what the task saves in the
 * transition_ad preferences and what it sends to its handler. TimeSource.sync makes every task
 * built before it drop its work. setUp uses this to silence the app's start-up task, and the tests
 * use it to stop tasks on purpose. Some tests call onResponse directly with a built reply, so the
 * storage rules are checked without the network. The failure test points mall.server at a closed
 * port and turns on the retry switch.
 */
package app.api.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.api.util.TimeSource;
import app.net.ApiResponse;
import support.Stub;

@RunWith(RobolectricTestRunner.class)
public class TransitionAdTaskTest {

    private Context app;
    private SharedPreferences ad;
    /** Every result the task sends to its handler. */
    private final List<ApiResponse> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class and is stopped after the last one.
        Stub.start();
    }

    @AfterClass
    public static void stopServer() {
        Stub.stop();
    }

    @Before
    public void setUp() {
        // the app's own task (XunXinApplication.onCreate) goes stale: only the test's task acts
        TimeSource.getInstance().sync();
        app = RuntimeEnvironment.getApplication();
        // The task keeps the ad's time, URL and image path in this preferences file, which is
        // where the tests read what it saved.
        ad = app.getSharedPreferences("transition_ad", 0);
    }

    /** A task as the app builds it, with a handler that collects its results. */
    private TransitionAdTask newTask() {
        // Each message carries an ApiResponse under "result". The handler records it and returns
        // true, so the message counts as handled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            results.add((ApiResponse) msg.getData().getSerializable("result"));
            return true;
        });
        // Unlike the app's own task, built with a null handler and 0, this one reports every
        // result to the collecting handler.
        return new TransitionAdTask(app, handler, 5, ApiActions.TRANSITION_AD_GET_INFO);
    }

    /**
     * Runs the main looper every 10 ms for the given wall-clock time, so replies from other
     * threads can arrive and be delivered. The stale and retry checks need a real wait because
     * they expect nothing further to happen.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void loadsTheAdAndCachesItsImage() throws Exception {
        TransitionAdTask task = newTask();
        task.loadTransitionAd();
        // Waiting for the image key also covers the result and the other keys, which are read
        // next.
        Stub.await(() -> ad.contains("transition_ad_img"));

        assertTrue(results.get(0).isSuccess());
        // The display time is kept as the text "3", not as a number.
        assertEquals("3", ad.getString("transition_ad_time", null));
        assertTrue(ad.getString("transition_ad_url", "").endsWith("/web/transition_ad"));
        String img = ad.getString("transition_ad_img", null);
        // The image is cached under the app's files dir with a .temp suffix, and that local path
        // is stored in place of the address from the reply.
        File expected = new File(app.getFilesDir(), "xunxin/jjsc/photo/transition_ad.png.temp");
        assertEquals(expected.getPath(), img);
        assertTrue(task.hasCachedFile(img));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/transition_ad.png").toPath()),
                Files.readAllBytes(expected.toPath()));
        // hasCachedFile answers false for a path with no file behind it.
        assertFalse(task.hasCachedFile(img + ".missing"));
    }

    @Test
    public void staleTaskDoesNothing() throws Exception {
        // made stale before it sends: no request, no result
        TransitionAdTask before = newTask();
        TimeSource.getInstance().sync();
        before.loadTransitionAd();
        // made stale while its request is out: the reply is dropped
        TransitionAdTask during = newTask();
        during.loadTransitionAd();
        TimeSource.getInstance().sync();
        // A second of looper time gives the dropped reply a chance to arrive, so an empty result
        // list means the reply was ignored, not late.
        idleFor(1000);

        assertTrue(results.isEmpty());
        // No keys at all, so neither task wrote any ad field.
        assertTrue(ad.getAll().isEmpty());
    }

    private static ApiResponse reply(String datas) {
        // Wraps the given datas in a code-200 reply, the shape onResponse treats as a success.
        return new ApiResponse("{\"code\":200,\"msg\":\"\",\"datas\":" + datas + "}", null);
    }

    @Test
    public void timeZeroStoresOnlyTimeAndUrl() {
        ad.edit().putString("transition_ad_img", "/old.temp").commit();
        TransitionAdTask task = newTask();
        // Calling onResponse directly skips the request, so only the method's storage rules are
        // exercised.
        task.onResponse(ApiActions.TRANSITION_AD_GET_INFO, null,
                reply("{\"transition_ad_time\":\"0\",\"transition_ad_url\":\"http://a/b\",\"transition_ad_img\":\"http://a/c.png\"}"));

        assertEquals("0", ad.getString("transition_ad_time", null));
        assertEquals("http://a/b", ad.getString("transition_ad_url", null));
        // With a time of 0, the image in the reply is neither fetched nor stored, and the old path
        // stays.
        assertEquals("/old.temp", ad.getString("transition_ad_img", null));
    }

    @Test
    public void missingTimeStoresNothing() throws Exception {
        TransitionAdTask task = newTask();
        task.onResponse(ApiActions.TRANSITION_AD_GET_INFO, null, reply("{\"transition_ad_url\":\"http://a/b\"}"));
        ShadowLooper.idleMainLooper();

        assertTrue(ad.getAll().isEmpty());
        // A reply without a time stores nothing, yet it still sends exactly one result to the
        // handler.
        assertEquals(1, results.size());
    }

    @Test
    public void failedReplyIsRetriedOnlyWhenTheSwitchAllows() throws Exception {
        String server = System.getProperty("mall.server");
        // Nothing listens on port 1 of this machine, so every request of the task fails.
        System.setProperty("mall.server", "http://127.0.0.1:1");
        try {
            newTask().loadTransitionAd();
            Stub.await(() -> results.size() == 1);
            // Waiting after the first result shows that no retry follows while the switch is off.
            idleFor(500);
            assertEquals(1, results.size());
            assertFalse(results.get(0).isSuccess());

            // With HTTP_METHOD_TRANSITION_AD_SYNC true in service_switch, the failed request is
            // repeated, giving at least three failed results.
            app.getSharedPreferences("service_switch", 0).edit()
                    .putBoolean("HTTP_METHOD_TRANSITION_AD_SYNC", true).commit();
            results.clear();
            newTask().loadTransitionAd();
            Stub.await(() -> results.size() >= 3);
            // Marks the still-retrying task stale, as in staleTaskDoesNothing, so its later
            // replies are dropped; a failed run also leaves no ad keys.
            TimeSource.getInstance().sync();
            assertTrue(ad.getAll().isEmpty());
        } finally {
            // The saved address is put back even when an assertion fails, because later requests
            // read the server from this property.
            System.setProperty("mall.server", server);
        }
    }
}
