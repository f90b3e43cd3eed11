/*
 * Drives LoginActivity in Robolectric against Stub's server. The tests type into the account and
 * password fields, click views by id, and then wait for a started activity, a toast or a dialog.
 * Each test opens a fresh activity, and setUp drops the StorePrefs singleton and the sign-in
 * service's authorizations so one test's state does not feed the next. Most paths need the
 * agreement box ticked first, which login() does before clicking. Outcomes are checked in the
 * started intent, the account saved in LocationService, the session token and the store
 * preferences.
 */
package com.obnovia.xunxin.cnt.jjsc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.net.ApiResponse;
import app.store.prefs.StorePrefs;
import com.obnovia.srv.cntim.location.LocationService;
import com.obnovia.srv.cntim.session.SessionManager;
import com.obnovia.xunxin.cnt.mall.BrandActivity;
import com.obnovia.xunxin.cnt.mall.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import stub.server.LoginService;
import support.Stub;

/** LoginActivity's ways in, from the app's start, against the replacement server (data/members.json, stores.json). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The toast every entry shows while the agreement box is unticked; it is compared as literal
     * text.
     */
    private static final String AGREE_FIRST = "请点击我已阅读并同意协议";

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class and is stopped after its last test.
        Stub.start();
    }

    @AfterClass
    public static void stopServer() {
        Stub.stop();
    }

    @Before
    public void setUp() {
        StorePrefs.instance = null;
        // Clears any authorization from the WeChat and QQ test, so sign-in in other tests finds
        // none.
        UMSocialService.clearAuthorizations();
    }

    private static LoginActivity open() {
        // setup takes the activity through create, start and resume, so its views are laid out and
        // its start-up code has run.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void click(LoginActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
    }

    /** Ticks the agreement box and logs in with the account and password (or code). */
    private static void login(LoginActivity activity, String account, String password) {
        // select_ll toggles the box, so a second login() on the same activity unticks it again.
        click(activity, R.id.select_ll);
        type(activity, account, password);
        click(activity, R.id.login);
    }

    private static Intent awaitNext(LoginActivity activity) throws InterruptedException {
        // Polls until another activity has been started, then takes that intent off the queue so
        // later checks see only later starts.
        Stub.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void awaitToast(String text) throws InterruptedException {
        Stub.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses a button of the latest alert dialog. */
    private static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper runs whatever the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the store choice (a list dialog) and taps the store at index. */
    private static void choose(int index) throws InterruptedException {
        // The latest dialog must be a list dialog that is showing, because an earlier alert can
        // still be the latest one until the store list appears.
        Stub.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The choice must offer exactly two stores before one is tapped.
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(index);
    }

    private static String text(Context context, int id) {
        return context.getString(id);
    }

    private static boolean firstAgreement() {
        // The flag reads true until the agreement is accepted, and an absent key also reads true.
        return RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0)
                .getBoolean("isFirstAgreement", true);
    }

    @Test
    public void firstRunAsksForAgreementUntilAgreed() throws Exception {
        LoginActivity activity = open();
        // The agreement dialog is checked only after half a second of looper time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Declining leaves the flag true, so the next start asks again.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(firstAgreement());

        activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A different dialog from the first one shows that the second start asked again.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // Accepting stores false.
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(firstAgreement());
        // the sign-in service is set up: WeChat now answers that its client is missing
        click(activity, R.id.select_ll);
        click(activity, R.id.wechat);
        assertEquals(text(activity, R.string.nmyazwx), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheAgreementCheckEveryEntryOnlyToasts() {
        // Marks the agreement accepted, so no first-run dialog opens and the no-dialog check below
        // is about the clicks alone.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).edit()
                .putBoolean("isFirstAgreement", false).commit();
        LoginActivity activity = open();
        type(activity, "zhangsan", "123456");
        // The mode is switched first so the code button is among the entries tried.
        click(activity, R.id.switch_login_bt);
        for (int id : new int[]{R.id.login, R.id.gg_btn, R.id.yanzhenma, R.id.wechat, R.id.qq}) {
            // The toast state is reset before each click, so the assertion sees that click's toast
            // and not an earlier one.
            ShadowToast.reset();
            click(activity, id);
            assertEquals(AGREE_FIRST, ShadowToast.getTextOfLatestToast());
        }
        // No dialog of any kind opened along the way.
        assertNull(ShadowDialog.getLatestDialog());

        // the check shows its state; unticking asks for the agreement again on the next start
        ImageView check = activity.findViewById(R.id.select_iv);
        // getCurrent returns the frame the drawable shows now, so a different frame after the
        // click shows the box redrew as ticked.
        Drawable unchecked = check.getDrawable().getCurrent();
        click(activity, R.id.select_ll);
        assertNotSame(unchecked, check.getDrawable().getCurrent());
        click(activity, R.id.select_ll);
        assertTrue(firstAgreement());
    }

    @Test
    public void passwordLoginSavesAccountAndStoreAndOpensTheStore() throws Exception {
        LoginActivity activity = open();
        login(activity, "zhangsan", "123456");
        Intent next = awaitNext(activity);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The member's store id, 1, is handed to the main screen.
        assertEquals("1", next.getStringExtra("store_id"));
        LocationService account = LocationService.getInstance();
        assertEquals("zhangsan", account.getUserName());
        assertEquals("13800000001", account.getPhone());
        assertEquals("1", account.getStoreId());
        assertFalse(account.getKey().isEmpty());
        // A key was saved, and the session token is that same key.
        assertEquals(account.getKey(), SessionManager.getToken());
        assertEquals(1, StorePrefs.getInstance().getStoreId());
        assertEquals("讯信便利店（东城店）", StorePrefs.getInstance().getStoreName());
        // Store settings from the login reply reach StorePrefs.
        assertEquals("门店自提", StorePrefs.getInstance().getDiyPickupNameValue());
        assertEquals("10", StorePrefs.getInstance().getSharePriceChangeLimitValue());
        // A successful login with the box ticked also records the agreement as accepted.
        assertFalse(firstAgreement());
        // The login screen finishes itself once it has handed off.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordLoginErrors() throws Exception {
        LoginActivity activity = open();
        // An empty account is caught before anything is sent, and the qsrzh toast is shown.
        login(activity, "", "123456");
        assertEquals(text(activity, R.string.qsrzh), ShadowToast.getTextOfLatestToast());
        type(activity, "zhangsan", "");
        click(activity, R.id.login);
        assertEquals(text(activity, R.string.qsrmm), ShadowToast.getTextOfLatestToast());
        // Neither empty field opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password goes to the server, and the server's message is toasted as sent;
        // nothing is saved and the screen stays open.
        type(activity, "zhangsan", "654321");
        click(activity, R.id.login);
        awaitToast("密码错误");
        assertFalse(activity.isFinishing());
        assertEquals("", LocationService.getInstance().getKey());

        // a successful reply without datas: its toast, and the screen closes
        Message msg = activity.loginHandler.obtainMessage(R.id.login);
        Bundle data = new Bundle();
        data.putSerializable("result", new ApiResponse("{\"code\":200,\"msg\":\"\"}", ""));
        msg.setData(data);
        activity.loginHandler.handleMessage(msg);
        assertEquals(text(activity, R.string.fhdsjwk), ShadowToast.getTextOfLatestToast());
        // Even that case closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkToastsAndOffersTheSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login stops before any request. It shows a toast and a dialog
        // whose positive button opens the wireless settings.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity activity = open();
        login(activity, "zhangsan", "123456");
        assertEquals(text(activity, R.string.qjcwllj), ShadowToast.getTextOfLatestToast());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void codeLoginWithTheCodeTheServerSent() throws Exception {
        LoginActivity activity = open();
        click(activity, R.id.switch_login_bt);
        // The box is ticked on its own here because login() is not used in this test.
        click(activity, R.id.select_ll);
        TextView codeButton = activity.findViewById(R.id.yanzhenma);
        type(activity, "13800000001", "");
        codeButton.performClick();
        // While it counts down, the code button's text ends in the miao string and the button
        // cannot be clicked.
        Stub.await(() -> codeButton.getText().toString().endsWith(text(activity, R.string.miao)));
        assertFalse(codeButton.isClickable());
        // LoginService keeps the code it sent, so the test reads it from there.
        String code = LoginService.sentCode("13800000001");
        assertNotNull(code);

        // A wrong code is 000000, or 111111 when 000000 happens to be the code that was sent.
        type(activity, "13800000001", "000000".equals(code) ? "111111" : "000000");
        click(activity, R.id.login);
        awaitToast("验证码错误");

        type(activity, "13800000001", code);
        click(activity, R.id.login);
        Intent next = awaitNext(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zhangsan", LocationService.getInstance().getUserName());
        activity.resetCodeButton();
    }

    @Test
    public void codeForAnUnregisteredPhoneOffersRegistration() throws Exception {
        LoginActivity activity = open();
        click(activity, R.id.switch_login_bt);
        click(activity, R.id.select_ll);
        // A phone number the server has no member for.
        type(activity, "13900000009", "");
        click(activity, R.id.yanzhenma);
        Stub.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.message_dialog_message)).getText().toString().contains("未注册"));
        // The code button keeps its starting text, so no countdown began.
        assertEquals(text(activity, R.string.huoquyanzhengma), ((TextView) activity.findViewById(R.id.yanzhenma)).getText().toString());
        // The positive button opens registration and closes the dialog.
        dialog.findViewById(R.id.message_dialog_positive).performClick();
        assertEquals(LoginRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void browseLoginTakesTheGuestToTheNearestStore() throws Exception {
        // The location permission, an enabled GPS provider and a last-known fix place the device
        // in Shanghai.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location shanghai = new Location(LocationManager.GPS_PROVIDER);
        shanghai.setLatitude(31.23);
        shanghai.setLongitude(121.47);
        shanghai.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, shanghai);

        LoginActivity activity = open();
        click(activity, R.id.select_ll);
        click(activity, R.id.gg_btn);
        Intent next = awaitNext(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The guest is given store 3 for that position.
        assertEquals("3", next.getStringExtra("store_id"));
        assertEquals("guest", LocationService.getInstance().getUserName());
        // The fix used is saved with the guest account.
        assertEquals(31.23, LocationService.getInstance().getLatitude(), 1e-9);
    }

    @Test
    public void memberWithSeveralStoresChoosesOne() throws Exception {
        LoginActivity activity = open();
        // This member has two stores, so the choice list appears, and index 1 is picked.
        login(activity, "lisi", "654321");
        choose(1);
        // The choice list is saved in a per-member preferences file.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs_user1002", 0)
                .getString("select_store_list", "").contains("讯信生鲜仓"));
        Intent next = awaitNext(activity);
        // store 2 is a base store: channel type 2, store type 0
        assertEquals(MainBaseStoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("store_id"));
        assertEquals("2", LocationService.getInstance().getStoreId());
        assertEquals(2, StorePrefs.getInstance().getChannelType());

        // in brand mode the chosen store opens on its brands
        LocationService.getInstance().getPrefs().edit().putInt("brand_mode", 1).commit();
        LoginActivity again = open();
        // the saved phone opens the screen in code mode: back to the password
        click(again, R.id.switch_login_bt);
        login(again, "lisi", "654321");
        choose(0);
        next = awaitNext(again);
        assertEquals(BrandActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("store_id"));
    }

    @Test
    public void memberWithoutStoreIsSentToTheStoresAround() throws Exception {
        LoginActivity activity = open();
        login(activity, "wangwu", "111111");
        Intent next = awaitNext(activity);
        assertEquals(AroundStoreListActivity.class.getName(), next.getComponent().getClassName());
        // comein_type 0 is passed to the store list.
        assertEquals(0, next.getIntExtra("comein_type", -1));
        // Unlike a login that reaches a store, this one leaves the login screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void configIsKeptAndLinksOpenTheirScreens() throws Exception {
        LoginActivity activity = open();
        // The start-up config lands in the user_prefs_ file, and seeing recommend_show_ctrl as "1"
        // shows that it has been saved.
        Stub.await(() -> "1".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_prefs_", 0).getString("recommend_show_ctrl", null)));

        click(activity, R.id.yonghuxieyi_tv);
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        // Both links pass a title string id and a weburl to the screen they open.
        assertEquals(R.string.yhfwxy, agreement.getIntExtra("title", 0));
        assertTrue(agreement.getStringExtra("weburl").endsWith("/user-agreement/?cl=120000&pt=0"));
        click(activity, R.id.yinsixieyi_tv);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(R.string.yinsixieyi, privacy.getIntExtra("title", 0));
        assertTrue(privacy.getStringExtra("weburl").endsWith("/user-agreement/privacy/?cl=120000&pt=0"));

        // WebViewActivity puts the title in its action bar and loads weburl into the WebView that
        // is the first child of its content.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, privacy).setup().get();
        assertEquals(text(web, R.string.yinsixieyi), web.getActionBar().getTitle().toString());
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(privacy.getStringExtra("weburl"), shadowOf(page).getLastLoadedUrl());

        click(activity, R.id.login_wangji);
        assertEquals(LoginPassForgetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.login_register);
        assertEquals(LoginRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatAndQqLoginThroughTheSignInService() throws Exception {
        // Skips the first-run dialog, which would otherwise cover the buttons.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).edit()
                .putBoolean("isFirstAgreement", false).commit();
        LoginActivity activity = open();
        click(activity, R.id.select_ll);
        click(activity, R.id.qq);
        // With no QQ authorization yet, QQ sign-in only shows the nmyazqq toast.
        assertEquals(text(activity, R.string.nmyazqq), ShadowToast.getTextOfLatestToast());

        Map<String, Object> wx = new HashMap<>();
        wx.put("openid", "wx-openid-zhangsan");
        wx.put("unionid", "wx-union-1");
        wx.put("nickname", "小张");
        wx.put("headimgurl", "");
        wx.put("city", "北京");
        wx.put("sex", "1");
        // WeChat gives its openid in the user map; this known openid lands on store 1 and saves
        // login_type 1.
        UMSocialService.authorize(SHARE_MEDIA.WEIXIN, new Bundle(), wx);
        click(activity, R.id.wechat);
        Intent next = awaitNext(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("store_id"));
        assertEquals(1, LocationService.getInstance().getPrefs().getInt("login_type", -1));

        // an unknown QQ account is registered; the new member has no store yet
        Bundle grant = new Bundle();
        grant.putString("openid", "qq-openid-new");
        Map<String, Object> qq = new HashMap<>();
        qq.put("screen_name", "新用户");
        qq.put("profile_image_url", "");
        qq.put("city", "上海");
        qq.put("gender", "女");
        // QQ passes its openid in the grant bundle and the profile in the map, unlike WeChat.
        UMSocialService.authorize(SHARE_MEDIA.QQ, grant, qq);
        LoginActivity again = open();
        click(again, R.id.select_ll);
        click(again, R.id.qq);
        next = awaitNext(again);
        assertEquals(AroundStoreListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void distanceScalesLongitudeByTheMidLatitude() {
        // The arguments are latitude, longitude pairs, so this is one degree of longitude at the
        // equator.
        double degree = LoginActivity.calcDistFromLonA(0, 0, 0, 1);
        // a degree of longitude at 60 degrees is half the one at the equator
        assertEquals(degree / 2, LoginActivity.calcDistFromLonA(60, 0, 60, 1), 1);
        // a degree of latitude is the same anywhere
        assertEquals(degree, LoginActivity.calcDistFromLonA(59.5, 0, 60.5, 0), 1);
    }
}
