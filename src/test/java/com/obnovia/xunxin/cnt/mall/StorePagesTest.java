/*
 * Robolectric tests that launch MainActivity for a store id and check the type, brand and
 * promotion-grid fragments it hosts, as filled from the server that Stub starts once for the
 * class. Each test opens the activity, finds a fragment by its container id with page, and polls
 * with Stub.await until an asynchronous load has filled an adapter. It then simulates taps and
 * pops the intents the activity started. Cart counts come from rows saved straight through
 * CartDao, and reloads are driven by broadcasts whose actions share the ACTION prefix.
 */
package com.obnovia.xunxin.cnt.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import base.kit.app.core.db.CartDao;
import base.kit.app.core.model.GoodsItem;
import com.obnovia.xunxin.cnt.jjsc.activity.MainActivity;
import com.obnovia.xunxin.cnt.jjsc.activity.MallGoodsListActivity;
import com.obnovia.xunxin.cnt.jjsc.activity.MoreBrandActivity;
import com.obnovia.xunxin.cnt.jjsc.activity.NewGoodsDetailActivity;
import common.kit.app.data.bean.ActiveBean;
import common.kit.app.data.bean.ProductType;
import support.Stub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The store pages of MainActivity against the replacement server's catalog (data/catalog.json). */
@RunWith(RobolectricTestRunner.class)
public class StorePagesTest {

    /**
     * Prefix of every broadcast action the pages listen for; the tests append refreshClass,
     * refreshBrand or DownActive.
     */
    private static final String ACTION = "com.obnovia.xunxin.cnt.jjsc.intent.action.";

    /**
     * Runs once for the class, so every test below talks to the same server instance.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Stub.start();
    }

    @AfterClass
    public static void stopServer() {
        Stub.stop();
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so its fragments are
     * attached when this returns.
     */
    private static ActivityController<MainActivity> start(String storeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("store_id", storeId);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * The controller is dropped, so the activity is never paused or destroyed; the leaving test
     * calls start instead to keep it.
     */
    private static MainActivity open(String storeId) {
        return start(storeId).get();
    }

    /**
     * Unchecked cast to whatever type the caller assigns: a fragment of another type fails with
     * ClassCastException at that assignment, and an empty container gives null.
     */
    private static <T> T page(MainActivity activity, int container) {
        return (T) activity.getFragmentManager().findFragmentById(container);
    }

    /**
     * Pops the oldest started intent not yet read, so each call consumes one and returns null when
     * none is queued; peekNextStartedActivity only looks.
     */
    private static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * sendBroadcast only queues delivery on the main looper; idling it runs the receivers before
     * the caller goes on.
     */
    private static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Writes straight into the local cart store, not through the server; call it before the
     * activity opens or before a DownActive reload so the grids read the count.
     */
    private static void putInCart(String storeId, int spuId, float num) {
        GoodsItem goods = new GoodsItem();
        goods.spuId = spuId;
        goods.num = num;
        goods.storeId = storeId;
        CartDao.getInstance().save(goods);
    }

    @Test
    public void typesFillTheGridAndATapOpensSubTypesOrGoods() throws Exception {
        MainActivity activity = open("1");
        TypeFragment types = page(activity, R.id.fl_types);
        // Store 1 has three top-level types; waiting on the count makes sure the load finished
        // before item 0 and the empty text are read.
        Stub.await(() -> types.typeAdapter.getCount() == 3);
        assertEquals("生鲜果蔬", ((ProductType) types.typeAdapter.getItem(0)).name);
        assertEquals(View.GONE, types.rootView.findViewById(R.id.tv_empty).getVisibility());

        // 生鲜果蔬 has sub-types: the second-level page with its banner.
        types.typeGrid.performItemClick(null, 0, 0);
        // The start after this tap comes asynchronously, so the test waits with peek, then pops it
        // with next so the next tap's intent is read on its own.
        Stub.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent second = next(activity);
        assertEquals(GoGoSecondTypeActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("10", second.getStringExtra("pid"));
        assertEquals("/files/banner_10.png", second.getStringExtra("banner"));
        assertEquals("1", second.getStringExtra("store_id"));

        // 休闲零食 has none: the goods list of the class.
        types.typeGrid.performItemClick(null, 2, 2);
        // Position 2 is the third type; its intent also comes asynchronously, hence the same wait.
        Stub.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent list = next(activity);
        assertEquals(GoGoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("30", list.getStringExtra("pid"));
        assertEquals("fromclass", list.getStringExtra("fromclass"));
        assertEquals("1", list.getStringExtra("store_id"));
    }

    @Test
    public void brandsFillTheGridAndOpenTheirGoodsOrAllBrands() throws Exception {
        MainActivity activity = open("1");
        BrandFragment brands = page(activity, R.id.fl_brands);
        Stub.await(() -> brands.brandAdapter.getCount() == 3);
        assertEquals(View.VISIBLE, brands.rootView.findViewById(R.id.iv_top_image).getVisibility());
        assertEquals(View.VISIBLE, brands.allBrandLayout.getVisibility());

        // Position 1 is the second brand; its intent is read with no wait, so this tap starts the
        // goods list at once.
        brands.brandGrid.performItemClick(null, 1, 1);
        Intent goods = next(activity);
        assertEquals(GoGoodsListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("502", goods.getStringExtra("pid"));
        assertEquals("frombrand", goods.getStringExtra("frombrand"));
        assertEquals("1", goods.getStringExtra("store_id"));

        brands.allBrandLayout.performClick();
        Intent all = next(activity);
        assertEquals(MoreBrandActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("1", all.getStringExtra("store_id"));
    }

    @Test
    public void promotionGridsShowTheirGoodsWithTheCartCount() throws Exception {
        // Store 1 holds 2 of spu 1001; the store 2 row checks that counts are filtered by store.
        putInCart("1", 1001, 2);
        putInCart("2", 1002, 5);
        MainActivity activity = open("1");
        ActiveFourGridFragment four = page(activity, R.id.fl_active_four);
        ActiveSixGridFragment six = page(activity, R.id.fl_active_six);
        ActiveSevenGridFragment seven = page(activity, R.id.fl_active_seven);
        // Only six is awaited; the asserts on four and seven right after rely on their loads
        // having finished by then.
        Stub.await(() -> six.adapter.getCount() == 2);
        assertEquals(3, four.adapter.getCount());
        assertEquals(6, seven.adapter.getCount()); // the first page of seven
        ActiveBean apple = (ActiveBean) four.adapter.getItem(0);
        assertEquals("红富士苹果 5斤装", apple.name);
        // num is the cart count saved above for spu 1001 in store 1.
        assertEquals(2f, apple.num, 0);
        // Another store's cart does not count here.
        assertEquals(0f, ((ActiveBean) four.adapter.getItem(1)).num, 0);

        // Each more button opens MallGoodsListActivity with its grid's active type as a string:
        // "4" for four and "7" for seven.
        four.moreButton.performClick();
        Intent more = next(activity);
        assertEquals(MallGoodsListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("4", more.getStringExtra("active_type"));
        seven.moreButton.performClick();
        assertEquals("7", next(activity).getStringExtra("active_type"));

        // Item 1 of six carries goods id 2002; the detail screen receives the whole ActiveBean as
        // a Serializable extra.
        six.gridView.performItemClick(null, 1, 1);
        Intent detail = next(activity);
        assertEquals(NewGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2002", ((ActiveBean) detail.getSerializableExtra("ActiveBean")).goodsId);
        assertEquals("1", detail.getStringExtra("store_id"));
    }

    @Test
    public void aStoreWithoutTypesOrBrandsShowsOnlyTheEmptyTexts() throws Exception {
        // Store 99 is expected to have no types or brands, so the wait is on both grids being
        // hidden rather than on an adapter count.
        MainActivity activity = open("99");
        TypeFragment types = page(activity, R.id.fl_types);
        BrandFragment brands = page(activity, R.id.fl_brands);
        Stub.await(() -> types.typeGrid.getVisibility() == View.GONE && brands.brandGrid.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, types.rootView.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, types.typeGrid.getVisibility());
        assertEquals(View.VISIBLE, brands.rootView.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, brands.rootView.findViewById(R.id.iv_top_image).getVisibility());
        assertEquals(View.GONE, brands.allBrandLayout.getVisibility());
    }

    @Test
    public void leavingWhileThePagesLoadLeavesNothingBehind() throws Exception {
        // The controller is kept so the activity can be paused, stopped and destroyed while loads
        // are pending.
        ActivityController<MainActivity> controller = start("2");
        MainActivity activity = controller.get();
        TypeFragment types = page(activity, R.id.fl_types);
        ActiveSixGridFragment six = page(activity, R.id.fl_active_six);
        Stub.await(() -> types.typeAdapter.getCount() == 1 && six.adapter.getCount() == 2);
        // a reload and a tap still waiting for their tasks when the screen goes
        CountDownLatch gate = new CountDownLatch(1);
        // Parks a task on gate at the head of AsyncTask's serial executor, so every AsyncTask
        // queued after it, here the reload and the tap, cannot run until gate opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                // Runnable cannot throw the checked InterruptedException, so it is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        });
        broadcast(ACTION + "DownActive");
        types.typeGrid.performItemClick(null, 0, 0);
        // Destroyed while both tasks still wait behind gate.
        controller.pause().stop().destroy();
        // their tasks run once the screen is gone: none crashes, opens a screen or keeps a receiver
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Errors on the executor's worker threads go to the default handler rather than to this
        // thread, so they are collected here and compared after the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        CountDownLatch done = new CountDownLatch(1);
        // Queued last on the serial executor, this runs only after the reload and tap tasks, so
        // done marks that the queue has drained.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        gate.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // done shows only that the background steps ran; the pause leaves time for an error on
        // those threads to reach the handler before it is removed.
        Thread.sleep(200);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);
        // Delivers the results the tasks posted to the main looper, so a screen they would start
        // is queued before the null check.
        ShadowLooper.idleMainLooper();
        assertNull(next(activity));
        // No receiver for any of the pages' actions may remain once the activity is destroyed.
        for (String action : new String[]{"refreshClass", "refreshBrand", "DownActive"}) {
            assertTrue(action, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ACTION + action)).isEmpty());
        }
    }

    @Test
    public void broadcastsReloadThePages() throws Exception {
        MainActivity activity = open("2");
        TypeFragment types = page(activity, R.id.fl_types);
        BrandFragment brands = page(activity, R.id.fl_brands);
        ActiveFourGridFragment four = page(activity, R.id.fl_active_four);
        ActiveSixGridFragment six = page(activity, R.id.fl_active_six);
        ActiveSevenGridFragment seven = page(activity, R.id.fl_active_seven);
        Stub.await(() -> types.typeAdapter.getCount() == 1 && brands.brandAdapter.getCount() == 1
                && six.adapter.getCount() == 2);
        // Compared by identity below: the reload must put new item objects in the adapters even if
        // the catalog answers the same content.
        Object oldTypes = types.typeAdapter.getItem(0);
        Object oldBrands = brands.brandAdapter.getItem(0);
        broadcast(ACTION + "refreshClass");
        broadcast(ACTION + "refreshBrand");
        Stub.await(() -> types.typeAdapter.getItem(0) != oldTypes && brands.brandAdapter.getItem(0) != oldBrands);

        // Goods put in the cart meanwhile show their count after DownActive.
        putInCart("2", 1003, 1);
        putInCart("2", 2001, 3);
        putInCart("2", 3001, 4);
        Application app = RuntimeEnvironment.getApplication();
        // Broadcasts sent so far, so only those after the DownActive below are searched.
        int coupons = shadowOf(app).getBroadcastIntents().size();
        broadcast(ACTION + "DownActive");
        // Counts 1, 3 and 4 match the rows saved above for spu 1003, 2001 and 3001 in store 2.
        Stub.await(() -> ((ActiveBean) four.adapter.getItem(2)).num == 1f
                && ((ActiveBean) six.adapter.getItem(0)).num == 3f
                && ((ActiveBean) seven.adapter.getItem(0)).num == 4f);
        // ActiveSix tells the coupon page after its load.
        assertTrue(shadowOf(app).getBroadcastIntents().subList(coupons, shadowOf(app).getBroadcastIntents().size())
                .stream().anyMatch(i -> "com.obnovia.xunxin.cnt.jjsc.coupon".equals(i.getAction())));
    }
}
