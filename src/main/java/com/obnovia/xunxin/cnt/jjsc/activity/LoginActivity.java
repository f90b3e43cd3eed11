/*
 * Runs the sign-in screen. The user can log in with an account and a password that is encoded
 * before sending, with a phone number and an SMS code, or through WeChat or QQ authorization
 * followed by a third-party login. Login, config and code requests are built as LoginRequest or
 * SelectStoreRequest objects that post their reply to loginHandler under a message code, and
 * handleMessage switches on that code to parse the ApiResponse. A successful login copies the
 * member fields into account, saves store data to StorePrefs, and then opens MainActivity, or
 * shows a store picker whose choice goes through onAddStoreResponse to toMainActivity. The fields
 * loginMode, loginType and the third-party profile fields are shared state, read later by the
 * handler and by the retry listener classes. The agreement check view gates each login button and
 * the code button.
 */
package com.obnovia.xunxin.cnt.jjsc.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.store.core.data.model.Store;
import app.store.prefs.StorePrefs;
import app.store.prefs.UserPrefs;
import app.api.action.LoginRequest;
import base.kit.core.business.request.SelectStoreRequest;
import base.kit.core.business.request.StoreEnterRequest;
import app.api.util.TimeSource;
import app.config.AppConfig;
import app.net.ApiResponse;
import app.store.core.util.GeoUtils;
import base.kit.app.util.LogUtils;
import base.kit.app.util.NetUtils;
import base.kit.core.util.PasswordEncoder;
import app.storage.StorageConfig;
import app.store.core.util.StringUtils;

import com.baidu.location.LocationClient;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.obnovia.lib.view.MessageDialog;
import com.obnovia.lib.view.dialog.AgreementDialog;
import com.obnovia.srv.cntim.location.LocationService;
import com.obnovia.srv.cntim.session.SessionManager;
import com.obnovia.xunxin.cnt.mall.BrandActivity;
import com.obnovia.xunxin.cnt.mall.R;
import com.obnovia.xunxin.cnt.mall.XunXinApplication;
import com.obnovia.xunxin.cnt.jjsc.util.CntUtils;
import com.obnovia.xunxin.cnt.jjsc.view.BaseActivity;
import com.obnovia.xunxin.cnt.jjsc.view.StoreOption;
import com.obnovia.xunxin.cnt.jjsc.view.StoreSelectDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switches on the view id for the
 * agreement-login button, the login button, the forgot and register links, and the WeChat and QQ
 * layouts.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Reply code for SelectStoreRequest after the user picks a store in StoreSelectDialog; the
	 * handler passes that reply straight to onAddStoreResponse.
	 */
	private static final int MSG_SELECT_STORE = 3;
	/**
	 * Reply code for checkThirdParty; its handler case goes on to wechatLogin or qqLogin,
	 * depending on loginType, before it calls onAddStoreResponse.
	 */
	public static final int MSG_THIRD_PARTY_LOGIN = 2;

	/**
	 * 获取验证码
	 */
	private static final int MSG_SEND_CODE = 4;
	/**
	 * 配置
	 */
	private static final int MSG_CONFIG = 5;
	/**
	 * Holds the user name in password mode (loginMode 0) or the phone number in code mode
	 * (loginMode 1); its hint and prefilled text change with the mode.
	 */
	private EditText accountInput;
    /**
     * Holds the password or the SMS code; its input type switches between plain text in code mode
     * and the password variation in password mode.
     */
    private EditText passwordInput;
	private Button loginButton;
	private TextView forgetPasswordText;
    private TextView registerText;
    /**
     * Each login entry point creates a new dialog before it starts a request, and the handler
     * cases and SDK callbacks dismiss it when a reply or an error arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Screen density; onCreate sets it before initViews, which needs it to size the title image in
     * pixels.
     */
    private static float density;
    private RelativeLayout loginBgLayout;
    private ImageView titleImage;

    private Button agreementButton;

	private static final String TAG = "LoginActivity";

	/**
	 * Trimmed copies of the two inputs, taken by attemptLogin just before the request is built.
	 */
	private String userName;
	private String password;

	/**
	 * Set in onCreate and cleared in onDestroy; SDK callbacks check it for null before toasting,
	 * and getInstance returns it.
	 */
	public static LoginActivity instance;

    private LocationClient locationClient = null;
    /**
     * The social SDK service. onCreate creates it directly when the agreement was accepted
     * earlier, or after the user accepts in AgreementDialog; a successful login creates it again.
     */
    private UMSocialService socialService;
    private UMWXHandler wxHandler;
    /**
     * Text button that asks for an SMS code; while the countdown runs it shows the remaining
     * seconds and cannot be clicked.
     */
    private TextView codeButton;
    /**
     * Set to 1 while a send-code request is in flight so that repeat taps return early; the
     * MSG_SEND_CODE reply sets it back to 0 on success and on failure.
     */
    int codeRequesting = 0;

    /**
     * 按经纬度差计算近似距离
     */
    public static double calcDistFromLonA(final double ptLatMin,
                                          final double ptLonMin, final double ptLatMax, final double ptLonMax) {

        // East-west distance per degree shrinks with the cosine of the latitude. At 60 degrees the
        // cosine is 0.5, so a one-degree longitude difference counts the same as half a degree of
        // latitude.
        final double cosMidLatitude = Math.cos(Math.toRadians((ptLatMin + ptLatMax) / 2)); // 中点纬度的cos值

        // 经度差
        final double lonDiff = ptLonMax - ptLonMin;
        // 纬度差
        final double latDiff = ptLatMin - ptLatMax;

        final double dMet = 32.87;

        // The result is never negative, and swapping the two longitudes or the two latitudes gives
        // the same value because both differences are squared. Example: on the equator, longitudes
        // 1 apart give sqrt(1) / 32.87 * 3.6e6, about 109522; identical points give 0.
        return Math.sqrt(latDiff * latDiff
                + (lonDiff * lonDiff) * (cosMidLatitude * cosMidLatitude))
                / dMet * 3.6E06;

    }

    /**
     * Sends StoreEnterRequest with a null handler, then picks the next screen. Brand mode 1 opens
     * BrandActivity. Channel type 2 with store type 0 opens MainBaseStoreActivity. Any other case
     * opens MainActivity. Every branch finishes this activity and dismisses progressDialog, so
     * progressDialog must already be assigned.
     */
    private void toMainActivity(String storeId) {
        new StoreEnterRequest(
                this, null, 0, storeId).request();

        // 设置是否展示品牌界面
        if (LocationService.getInstance().getBrandMode() == 1) {
            // The brand branch returns early so it does not fall through to the main-screen choice
            // below.
            Intent intent = newStoreIntent(storeId);
            intent.setClass(this, BrandActivity.class);
            startActivity(intent);
            finish();
            progressDialog.dismiss();
            return;
        }

        // Example: channel type 2 with store type 0 goes to MainBaseStoreActivity, while channel
        // type 2 with store type 1, or channel type 1 with any store type, goes to MainActivity.
        if (StorePrefs.getInstance().getChannelType() == 2
                && StorePrefs.getInstance().getStoreType() == 0) {
            Intent intent = newStoreIntent(storeId);
            intent.setClass(this, MainBaseStoreActivity.class);
            startActivity(intent);
        } else {
            Intent intent = newStoreIntent(storeId);
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }

        this.finish();
        progressDialog.dismiss();
    }

    /**
     * 查询门店响应
     *
     * @param apiResponse
     */
    public void onAddStoreResponse(ApiResponse apiResponse) {
        // 数据请求成功
        if (apiResponse.isSuccess()) {
            // Looks for datas.store and builds a Store from its first element; store stays null if
            // either key is null or missing.
            JSONObject jsonObject = apiResponse.getJsonObject();
            Store store = null;
            JSONObject datasJsonObject;
            try {
                // 存在相关业务取归属店铺
                if (!jsonObject.isNull("datas")) {
                    datasJsonObject = jsonObject.getJSONObject("datas");

                    if (!datasJsonObject.isNull("store")) {
                        JSONArray storeArray = datasJsonObject
                                .getJSONArray("store");
                        // Only index 0 is read. On an empty array get(0) throws JSONException,
                        // which the catch below absorbs, so store stays null.
                        JSONObject storeJSONObject = (JSONObject) storeArray.get(0);
                        store = new Store(storeJSONObject);
                    }

                }
            } catch (JSONException e) {
                // A parse failure is only printed; store stays null and the method returns at the
                // next check without a toast.
                e.printStackTrace();
            }

            // 第一次登录店铺为空
            if (store == null) {
                // A reply without a store ends here, with no navigation and no message to the
                // user.
                return;
            }

            // Reports an analytics event carrying the store id and name before anything is saved.
            XunXinApplication.trackEvent(13, String.valueOf(store.storeId), store.storeName);

            // 成功保存店铺
            if (store != null) {
                // 获取登录后的归属店铺信息
                String storeId = String
                        .valueOf(store.storeId);

                // The account takes the store id before StorePrefs is written, and toMainActivity
                // receives the same string.
                account.setStoreId(storeId);
                account.save();

                StorePrefs.getInstance().saveStoreSettings(store.settings);
                StorePrefs.getInstance().saveStoreInfo(store);

                // The session reset and the time sync run after the new store data is saved and
                // before the next screen opens.
                SessionManager
                        .reset();
                TimeSource.getInstance().sync();

                toMainActivity(storeId);
            }
        } else {
            // A failed reply only shows the server description; the caller's progress dialog is
            // not touched here.
            Toast.makeText(this, apiResponse.getDesc(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 登录方式 0：普通；1：微信；2：QQ
     */
    int loginType = 0;
    /**
     * Replaced for each request. The retry listener classes in this package also assign it through
     * prompt.activity.
     */
    LoginRequest loginTask;
    /**
     * Id from the third-party platform: WeChat fills it from the profile data, QQ from the
     * authorization bundle. The third-party reply case refuses to go on while it is empty.
     */
    String openId;
    /**
     * Only the WeChat path assigns this. The QQ path sends whatever it holds, which is the initial
     * empty string or a value left by an earlier WeChat attempt.
     */
    String unionIdValue = "";
    String nickName;
    String avatarUrl;
    String city;
    /**
     * Stored as "0" or "1" after the platform value is mapped in the matching profile callback.
     */
    String gender;
    private LinearLayout wechatLayout;
    private LinearLayout qqLayout;

    /**
     * Toggles loginMode; its label always offers the mode that is not active.
     */
    private TextView switchLoginButton;
    /**
     * Container of the third-party login row; initViews hides it and the MSG_CONFIG handler hides
     * it again.
     */
    private RelativeLayout otherLoginLayout;

    /**
     * 登录方式
     */
    int loginMode = 0;

    /**
     * Each login branch first checks agreementCheck and only toasts if it is present and
     * unselected. The login branches show progressDialog before the request, and their replies
     * come back to loginHandler.
     */
    @Override
    public void onClick(final View view) {

        switch (view.getId()) {

            case R.id.gg_btn:

                // When the check view is missing the gate is skipped; otherwise an unselected box
                // blocks the request.
                if (agreementCheck != null && !agreementCheck.isSelected()) {
                    Toast.makeText(LoginActivity.this,
                            "请点击我已阅读并同意协议", Toast.LENGTH_LONG)
                            .show();
                } else {

                    // 网络链接不存在
                    if (!NetUtils.isNetworkConnected(this)) {
                        // With no network, opens the network settings and returns before any
                        // dialog or request is created.
                        NetUtils.setNetworkMethod(this);
                        Toast.makeText(LoginActivity.this, R.string.qjcwllj,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Starts a location request, but the coordinates sent below are read from
                    // account at this moment.
                    GeoUtils.requestLocation(this);
                    final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
                            LoginActivity.this, R.style.AppBaseTheme);
                    progressDialog = new ProgressDialog(contextThemeWrapper);
                    progressDialog.setMessage(getString(R.string.zzdrqsh));
                    progressDialog.setCancelable(true);
                    progressDialog.show();

                    // browseLogin replies under R.id.login, so its result goes through the same
                    // handler case as a normal password login.
                    loginTask = new LoginRequest(
                            LoginActivity.this, loginHandler,
                            R.id.login, LocationService.getInstance().getClientId());
                    loginTask.browseLogin(String.valueOf(account.getLatitude()),
                            String.valueOf(account.getLongitude()));
                }

                break;
            case R.id.login:

                // Taps are ignored while GeoUtils reports a location request in progress.
                if (GeoUtils.isBusy()) {
                    return;

                }
                attemptLogin();
                break;
            case R.id.login_wangji: {
                Intent intent = new Intent();
                intent.setClass(this, LoginPassForgetActivity.class);
                startActivity(intent);

                break;
            }
            case R.id.login_register: {
                Intent intent = new Intent();
                intent.setClass(this, LoginRegisterActivity.class);
                startActivity(intent);
                break;
            }
            // WeChat flow: check that the client is installed, show the dialog, run OAuth, fetch
            // the profile, then call checkThirdParty, whose reply comes back as
            // MSG_THIRD_PARTY_LOGIN.
            case R.id.wechat:

                if (agreementCheck != null && !agreementCheck.isSelected()) {
                    Toast.makeText(LoginActivity.this,
                            "请点击我已阅读并同意协议", Toast.LENGTH_LONG)
                            .show();
                } else {

                    // 未安装客户端
                    if (!socialService.getConfig()
                            .getSsoHandler(10086)
                            .isClientInstalled()) {
                        if (instance != null) {
                            Toast.makeText(instance, R.string.nmyazwx,
                                    Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }

                    final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
                            this, R.style.AppBaseTheme);

                    progressDialog = new ProgressDialog(contextThemeWrapper);
                    progressDialog.setMessage(getString(R.string.zzdrqsh));
                    progressDialog.setCancelable(true);
                    progressDialog.show();

                    // This request object is replaced in the profile callback before any call is
                    // made on it.
                    loginTask = new LoginRequest(this, loginHandler, R.id.login, LocationService.getInstance().getClientId());
                    // getInstance returns the static instance that onCreate set to this activity.
                    socialService.doOauthVerify(getInstance(), SHARE_MEDIA.WEIXIN,
                            new SocializeListeners.UMAuthListener() {

                                @Override
                                public void onStart(SHARE_MEDIA media) {

                                    if (instance != null) {
                                        Toast.makeText(instance, R.string.zhunbeishouquanddd,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }


                                @Override
                                public void onError(SocializeException e, SHARE_MEDIA media) {
                                    Log.e("TestData", getString(R.string.souquancuowu));
                                    progressDialog.dismiss();
                                    if (instance != null) {
                                        Toast.makeText(instance, R.string.souquancuowu,
                                                Toast.LENGTH_SHORT).show();
                                    }

                                }


                                @Override
                                public void onComplete(Bundle value, SHARE_MEDIA platform) {

                                    if (instance != null) {
                                        Toast.makeText(instance, R.string.souquanwancheng,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    socialService.getPlatformInfo(LoginActivity.this,
                                            SHARE_MEDIA.WEIXIN,
                                            new SocializeListeners.UMDataListener() {
                                                @Override
                                                public void onStart() {

                                                }

                                                @Override
                                                public void onComplete(int status, Map<String, Object> info) {
                                                    // The profile is used only when the status is 200
                                                    // and the map is non-null; otherwise the status
                                                    // number is appended to an error toast.
                                                    if (status == 200 && info != null) {
                                                        progressDialog.dismiss();

                                                        openId = info.get("openid").toString();

                                                        unionIdValue = info.get("unionid")
                                                                .toString();

                                                        nickName = info.get("nickname").toString();

                                                        avatarUrl = info.get("headimgurl")
                                                                .toString();
                                                        city = info.get("city").toString();
                                                        gender = info.get("sex")
                                                                .toString();
                                                        // Example: a sex value of "1" becomes gender "0",
                                                        // while "2" or any other value becomes "1".
                                                        if (gender.equals("1")) {
                                                            gender = "0";
                                                        } else {
                                                            gender = "1";
                                                        }

                                                        // loginType must be 1 before the reply arrives,
                                                        // because the MSG_THIRD_PARTY_LOGIN case picks
                                                        // wechatLogin from it.
                                                        loginType = 1;
                                                        loginTask = new LoginRequest(
                                                                LoginActivity.this, loginHandler,
                                                                MSG_THIRD_PARTY_LOGIN,
                                                                LocationService.getInstance().getClientId());
                                                        loginTask.checkThirdParty(openId,
                                                                unionIdValue);
                                                    } else {
                                                        if (instance != null) {
                                                            Toast.makeText(instance, getString(R.string.fashengcuowum) +
                                                                            status,
                                                                    Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                    // Dismisses on both branches; on success the dialog
                                                    // was already dismissed above.
                                                    progressDialog.dismiss();
                                                }
                                            });

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform) {
                                    if (instance != null) {
                                        Toast.makeText(instance, R.string.souquanquxiao,
                                                Toast.LENGTH_SHORT).show();

                                    }
                                    // Cancelling the authorization closes the dialog that was
                                    // opened before doOauthVerify.
                                    progressDialog.dismiss();
                                }
                            });
                }


                break;


            // QQ flow: unlike WeChat, no dialog is shown before authorization, and openId comes
            // from the authorization bundle rather than from the profile map.
            case R.id.qq:
                if (agreementCheck != null && !agreementCheck.isSelected()) {
                    Toast.makeText(LoginActivity.this,
                            "请点击我已阅读并同意协议", Toast.LENGTH_LONG)
                            .show();
                } else {

                    // 未安装客户端
                    if (!socialService.getConfig()
                            .getSsoHandler(5658)
                            .isClientInstalled()) {
                        if (instance != null) {
                            Toast.makeText(instance, R.string.nmyazqq,
                                    Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }

                    final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
                            this, R.style.AppBaseTheme);


                    // Replaced in the profile callback before use.
                    loginTask = new LoginRequest(LoginActivity.this,

                            loginHandler, R.id.login, LocationService.getInstance().getClientId());
                    socialService.doOauthVerify(getInstance(),
                            SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {

                                @Override
                                public void onStart(SHARE_MEDIA platform) {

                                }

                                @Override
                                public void onError(SocializeException e, SHARE_MEDIA platform) {

                                    if (instance != null) {
                                        Toast.makeText(instance, R.string.souquancuowu,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onComplete(Bundle value, SHARE_MEDIA platform) {

                                    // The dialog is created only once authorization completes,
                                    // using the theme wrapper captured when the button was
                                    // clicked.
                                    progressDialog = new ProgressDialog(contextThemeWrapper);
                                    progressDialog.setMessage(getString(R.string.zzdrqsh));
                                    progressDialog.setCancelable(true);
                                    progressDialog.show();


                                    if (instance != null) {
                                        Toast.makeText(instance, R.string.souquanwancheng,
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    // The QQ id is read from the OAuth result bundle, before the
                                    // profile request is made.
                                    openId = value.get("openid").toString();


                                    //获取相关授权信息
                                    socialService.getPlatformInfo(LoginActivity.this,
                                            SHARE_MEDIA.QQ,
                                            new SocializeListeners.UMDataListener() {
                                                @Override
                                                public void onStart() {

                                                }

                                                @Override
                                                public void onComplete(int status, Map<String, Object> info) {
                                                    if (status == 200 && info != null) {

                                                        nickName = info.get("screen_name").toString();

                                                        avatarUrl = info.get("profile_image_url")
                                                                .toString();
                                                        city = info.get("city").toString();
                                                        gender = info.get("gender")
                                                                .toString();
                                                        // The gender value is compared with the localized
                                                        // string R.string.nan: equal gives "0", and anything
                                                        // else gives "1".
                                                        if (gender.equals(getString(R.string.nan))) {
                                                            gender = "0";
                                                        } else {
                                                            gender = "1";
                                                        }

                                                        // loginType 2 makes the MSG_THIRD_PARTY_LOGIN case
                                                        // call qqLogin.
                                                        loginType = 2;
                                                        loginTask = new LoginRequest(
                                                                LoginActivity.this, loginHandler, MSG_THIRD_PARTY_LOGIN, LocationService.getInstance().getClientId());
                                                        loginTask.checkThirdParty(openId, unionIdValue);


                                                    } else {
                                                        if (instance != null) {
                                                            Toast.makeText(instance, getString(R.string.fashengcuowum) +
                                                                            status,
                                                                    Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                    // Dismissed after both success and failure of the
                                                    // profile request.
                                                    progressDialog.dismiss();
                                                }
                                            });
                                }

                                // Cancel and error in the QQ flow do not dismiss, since this
                                // attempt's dialog is created only in onComplete.
                                @Override
                                public void onCancel(SHARE_MEDIA platform) {

                                    if (instance != null) {
                                        Toast.makeText(instance, R.string.souquanquxiao,
                                                Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looked up in onCreate.
     */
    private View permissionTipLayout;
    /**
     * Its selected state counts as agreement consent; it is toggled by the select_ll row set up in
     * initViews.
     */
    private ImageView agreementCheck;
    /**
     * The "first_pref" store holding isFirstAgreement, read in onCreate to decide whether
     * AgreementDialog is shown.
     */
    private SharedPreferences firstRunPrefs;

    /**
     * The steps run in order: locale, layout, config query, views, login mode, then the agreement
     * dialog or social setup.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = getSharedPreferences("language",
                Context.MODE_PRIVATE);

        // An empty or missing value keeps the device locale; otherwise the resources are switched
        // before setContentView so the layout inflates in that language.
        String language = preferences.getString("lang", "");
        if (!StringUtils.isEmpty(language)) {

            Locale locale = new Locale(language);

            Resources resources = getResources();

            DisplayMetrics dm = resources.getDisplayMetrics();

            Configuration config = resources.getConfiguration();
            config.locale = locale;
            resources.updateConfiguration(config, dm);

        }

        setContentView(R.layout.login_activity);

        // Must be set before any SDK callback runs, since those callbacks toast only when instance
        // is non-null.
        instance = this;

        firstRunPrefs = getSharedPreferences("first_pref", 0);

        // This local request shadows the loginTask field and asks for remote config; the
        // MSG_CONFIG reply may hide the third-party views.
        final LoginRequest loginTask = new LoginRequest(
                this, loginHandler, MSG_CONFIG, "");
        loginTask.queryConfig();

        getTitleBar().setTitle(getString(R.string.appname));

        // Read before initViews, which multiplies it into the title image size.
        density = getResources().getDisplayMetrics().density;

        // initViews sets the phone and code hints unconditionally; the branches below overwrite
        // them for the mode chosen.
        initViews();

        // The choice depends on saved values: a stored phone number leads to code mode with the
        // phone prefilled, and otherwise password mode is used with the saved user name, if there
        // is one.
        if (loginMode == 1) {
            switchLoginButton.setText(R.string.symmdl);
            accountInput.setHint(R.string.qsrsjhm);
            passwordInput.setHint(R.string.qsryzm);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
            codeButton.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(LocationService.getInstance().getPhone())) {
                accountInput.setText(LocationService.getInstance().getPhone());
            } else if (!StringUtils.isEmpty(LocationService
                    .getInstance().getUserName())) {
                accountInput.setText(LocationService.getInstance().getUserName());
                loginMode = 0;
                switchLoginButton.setText(R.string.syyzmdl);
                accountInput.setHint(R.string.login_tv_name_hint);
                passwordInput.setHint(R.string.login_tv_pass_hint);
                codeButton.setVisibility(View.GONE);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

        } else {
            // Example: with a saved phone, loginMode becomes 1 and the code button is shown. With
            // no phone and a saved user name, the form stays in password mode with that name
            // filled in.
            if (!StringUtils.isEmpty(LocationService
                    .getInstance().getPhone())) {
                accountInput.setText(LocationService.getInstance().getPhone());
                loginMode = 1;
                switchLoginButton.setText(R.string.symmdl);
                accountInput.setHint(R.string.qsrsjhm);
                passwordInput.setHint(R.string.qsryzm);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                codeButton.setVisibility(View.VISIBLE);

            } else {
                switchLoginButton.setText(R.string.syyzmdl);
                accountInput.setHint(R.string.login_tv_name_hint);
                passwordInput.setHint(R.string.login_tv_pass_hint);
                codeButton.setVisibility(View.GONE);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                if (!StringUtils.isEmpty(LocationService
                        .getInstance().getUserName())) {
                    accountInput.setText(LocationService
                            .getInstance().getUserName());
                }

            }

        }

        // Lookup of the permission tip container; nothing else in this file uses it yet.
        permissionTipLayout = findViewById(R.id.quan_xian_ti_shi_ll);

        // The flag defaults to true, so on a first run AgreementDialog appears 500 ms after
        // creation and the social SDK is set up only if the user agrees. Later runs set it up
        // straight away in the else branch.
        if (firstRunPrefs.getBoolean("isFirstAgreement", true)) {
            new Handler()
                    .postDelayed(
                            new Runnable() {
                                public void run() {
                                    new AgreementDialog(
                                            LoginActivity.this,
                                            new AgreementDialog.OnResultListener() {

                                                @Override
                                                public void onResult(boolean agreed) {
                                                    // On decline only the flags are re-read;
                                                    // socialService stays unset and the flag stays true,
                                                    // so the dialog returns on the next launch.
                                                    if (!agreed) {
                                                        readFirstRunFlags();
                                                    } else {
                                                        // Persisting false here makes the next onCreate take
                                                        // the direct setup path.
                                                        firstRunPrefs.edit().putBoolean("isFirstAgreement", false).apply();

                                                        readFirstRunFlags();


                                                        socialService = UMServiceFactory
                                                                .getUMSocialService("com.umeng.login");

                                                        if (!StringUtils.isEmpty("")) {

                                                            wxHandler = new UMWXHandler(
                                                                    getInstance(), "", "");
                                                            wxHandler.addToSocialSDK();
                                                        }
                                                        //QQ第三方登录
                                                        if (!StringUtils.isEmpty("")) {
                                                            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
                                                                    getInstance(), "",
                                                                    "");
                                                            qqSsoHandler
                                                                    .addToSocialSDK();
                                                        }
                                                        CntUtils.getScreenHeight(getApplicationContext());

                                                    }
                                                }
                                            });
                                }
                            }, 500);


        } else {

            // Agreement accepted on an earlier run: the SDK service is created without asking
            // again.
            socialService = UMServiceFactory
                    .getUMSocialService("com.umeng.login");

            if (!StringUtils.isEmpty("")) {

                wxHandler = new UMWXHandler(
                        getInstance(), "", "");
                wxHandler.addToSocialSDK();
            }
            //QQ第三方登录
            if (!StringUtils.isEmpty("")) {
                UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
                        getInstance(), "",
                        "");
                qqSsoHandler
                        .addToSocialSDK();
            }
            CntUtils.getScreenHeight(getApplicationContext());

        }

    }


    /**
     * Reads isFirstIn and isFirstAgreement from first_pref into locals; it changes no fields and
     * returns nothing.
     */
    public void readFirstRunFlags() {

        SharedPreferences prefs = getSharedPreferences("first_pref",
                Context.MODE_PRIVATE);
        // First run flag
        final boolean firstRun = prefs.getBoolean("isFirstIn", true);
        // First run agreement flag
        final boolean firstRunAgree = prefs.getBoolean("isFirstAgreement", true);
    }

    /**
     * Clears the static instance so pending SDK callbacks stop toasting, stops the code countdown,
     * and drops queued loginHandler messages posted with these view-id codes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销定位
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }

        if (instance != null) {
            instance = null;

        }

        // Cancelling stops the TimerTask from posting countdown ticks after the screen is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        loginHandler.removeMessages(R.id.qq);
        loginHandler.removeMessages(R.id.login_wangji);
        loginHandler.removeMessages(R.id.login);
        loginHandler.removeMessages(R.id.login_register);
        loginHandler.removeMessages(R.id.wechat);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The account field is checked first, then the password or code field; the empty-field toast
     * names the code or the password depending on loginMode.
     */
    private boolean validateInput() {

        if (StringUtils.isEmpty(accountInput.getText()
                .toString())) {
            Toast.makeText(this, R.string.qsrzh, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isEmpty(
                passwordInput.getText().toString())) {

            if (loginMode == 1) {
                Toast.makeText(this, R.string.qsryzm, Toast.LENGTH_SHORT)
                        .show();

            } else {
                Toast.makeText(this, R.string.qsrmm, Toast.LENGTH_SHORT)
                        .show();
            }

            return false;
        }

        return true;
    }

    /**
     * Returns the instance stored by onCreate. If that is null, it constructs a plain
     * LoginActivity object and stores it instead.
     */
    public static LoginActivity getInstance() {
        if (instance == null) {
            instance = new LoginActivity();
        }
        return instance;
    }

    /**
     * Must run after setContentView, because every lookup here needs the inflated layout. Besides
     * wiring views, it clears the relation data and all StorePrefs entries each time the screen is
     * built.
     */
    private void initViews() {

        accountInput = (EditText) findViewById(R.id.account);


        passwordInput = (EditText) findViewById(R.id.password);

        // loginMode is still 0 on a new activity, so the password branch runs during onCreate.
        if (loginMode == 1) {
            if (!StringUtils
                    .isEmpty(LocationService.getInstance().getPhone())) {
                accountInput.setText(LocationService.getInstance().getPhone());
            }
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            if (!StringUtils
                    .isEmpty(LocationService.getInstance().getUserName())) {
                accountInput.setText(LocationService.getInstance().getUserName());
            }
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        loginButton = (Button) findViewById(R.id.login);
        forgetPasswordText = (TextView) findViewById(R.id.login_wangji);
        registerText = (TextView) findViewById(R.id.login_register);
        loginBgLayout = (RelativeLayout) findViewById(R.id.login_bg_rl);
        titleImage = (ImageView) findViewById(R.id.login_title_iv);
        agreementButton = (Button) findViewById(R.id.gg_btn);
        agreementButton.setOnClickListener(this);


        // Both images are decoded through the same options object and bitmap variable; each stream
        // is closed right after decoding.
        Bitmap loginBitmap = null;
        InputStream istr = null;

        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();

            opt.inPurgeable = true;
            opt.inInputShareable = true;


            //获取资源图片
            istr = getResources().openRawResource(
                    R.drawable.login_bg);
            loginBitmap = BitmapFactory.decodeStream(istr, null, opt);
            istr.close();
            // API 16 and above uses setBackground; older versions use setBackgroundDrawable with
            // the same drawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                loginBgLayout.setBackground(new BitmapDrawable(
                        getResources(), loginBitmap));
            } else {
                loginBgLayout.setBackgroundDrawable(
                        new BitmapDrawable(
                                getResources(),
                                loginBitmap));
            }


            istr = getResources().openRawResource(
                    R.drawable.login_title);
            loginBitmap = BitmapFactory.decodeStream(istr, null, opt);
            istr.close();


            ViewGroup.LayoutParams params = titleImage.getLayoutParams();
            // Size in pixels equals dp times density; for example, density 2.0 gives 376 by 202
            // pixels.
            params.width = (int) (188 * density);
            params.height = (int) (101 * density);
            if (params.height < 0) {
                params.height = 0;
            }

            titleImage.setLayoutParams(params);
            titleImage.setImageBitmap(loginBitmap);

        } catch (IOException e) {
            // An IOException from a close skips the remaining image steps, but the listener setup
            // below still runs.
            e.printStackTrace();
        }


        forgetPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);


        // The phone and code hints are set unconditionally; onCreate then overwrites them for the
        // mode it picks.
        accountInput.setHint(R.string.qsrsjhm);
        passwordInput.setHint(R.string.qsryzm);

        // Code button: it needs a non-empty account field and a selected agreement box, and no
        // request already in flight. It then sets codeRequesting, shows a waiting label and sends
        // the phone number with the stored channel_id; the reply arrives as MSG_SEND_CODE.
        codeButton = (TextView) findViewById(R.id.yanzhenma);

        codeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                if (StringUtils.isEmpty(accountInput
                        .getText().toString())) {
                    Toast.makeText(LoginActivity.this, R.string.qsrsjhm,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (agreementCheck != null && !agreementCheck.isSelected()) {
                    // The keyboard is hidden before the agreement toast is shown.
                    InputMethodManager inputManager = (InputMethodManager) passwordInput
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                    Toast.makeText(LoginActivity.this,
                            "请点击我已阅读并同意协议", Toast.LENGTH_LONG)
                            .show();
                } else {

                    // A second tap while the first request is pending does nothing.
                    if (codeRequesting == 1) {
                        return;
                    }
                    codeRequesting = 1;
                    codeButton.setText(getString(R.string.qingshaohouddd));

                    final LoginRequest queryCountTask = new LoginRequest(
                            LoginActivity.this, loginHandler,
                            MSG_SEND_CODE, "");
                    queryCountTask
                            .sendCode(accountInput.getText().toString(),
                                    StorageConfig.getValue(LoginActivity.this, "channel_id"));
                }

            }
        });

        switchLoginButton = (TextView) findViewById(R.id.switch_login_bt);

        // Flips loginMode and swaps the label, hints, input type and code-button visibility.
        // Example: from code mode (1) a tap gives password mode (0) with the code button gone.
        switchLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                if (loginMode == 1) {
                    loginMode = 0;
                    switchLoginButton.setText(R.string.syyzmdl);
                    accountInput.setHint(R.string.login_tv_name_hint);
                    passwordInput.setHint(R.string.login_tv_pass_hint);
                    codeButton.setVisibility(View.GONE);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);


                    // The saved value replaces the field only when it is non-empty; otherwise the
                    // text typed in the other mode stays.
                    if (!StringUtils
                            .isEmpty(LocationService
                                    .getInstance().getUserName())) {
                        accountInput.setText(LocationService
                                .getInstance().getUserName());
                    }

                } else {
                    loginMode = 1;
                    switchLoginButton.setText(R.string.symmdl);
                    accountInput.setHint(R.string.qsrsjhm);
                    passwordInput.setHint(R.string.qsryzm);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    codeButton.setVisibility(View.VISIBLE);

                    if (!StringUtils
                            .isEmpty(LocationService
                                    .getInstance().getPhone())) {
                        accountInput.setText(LocationService
                                .getInstance().getPhone());
                    }
                }

            }
        });

        // Both layouts get this onClick as listener but are hidden at once; MSG_CONFIG only ever
        // hides them again.
        wechatLayout = (LinearLayout) findViewById(R.id.wechat);
        wechatLayout.setOnClickListener(this);
        qqLayout = (LinearLayout) findViewById(R.id.qq);
        qqLayout.setOnClickListener(this);

        /**隐藏第三方登录**/
        wechatLayout.setVisibility(View.GONE);
        qqLayout.setVisibility(View.GONE);

        otherLoginLayout = (RelativeLayout) findViewById(R.id.other_login_layout);
        otherLoginLayout.setVisibility(View.GONE);


        // 清除关系数据
        LocationService.getInstance().setRelation("");
        // The relation is cleared and saved before reset, and the store prefs are wiped, so the
        // next login starts without the previous store's data.
        LocationService.getInstance().save();
        LocationService.getInstance().reset();

        StorePrefs
                .getInstance().getPrefs().edit().clear().apply();

        TextView userAgreementText = (TextView) findViewById(R.id.yonghuxieyi_tv);
        userAgreementText.setText(R.string.yhfwxy);

        // LinkMovementMethod lets links inside the text be clicked; the click listener below also
        // opens the agreement page.
        userAgreementText.setMovementMethod(LinkMovementMethod.getInstance());

        userAgreementText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                // The title is passed as a resource id int, not as a string, so WebViewActivity
                // has to read an int extra.
                intent.putExtra("title", R.string.yhfwxy);
                // The URL is the app website plus the agreement path and a fixed query string.
                intent.putExtra("weburl", AppConfig.getAppWebsite()
                        + "/user-agreement" + "/?cl=120000&pt=0");

                startActivity(intent);
            }
        });

        TextView privacyText = (TextView) findViewById(R.id.yinsixieyi_tv);
        privacyText.setText(R.string.yinsixieyi);

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", R.string.yinsixieyi);
                intent.putExtra("weburl", AppConfig.getAppWebsite()
                        + "/user-agreement/privacy" + "/?cl=120000&pt=0");

                startActivity(intent);
            }
        });

        LinearLayout selectLinearLayout = (LinearLayout) findViewById(R.id.select_ll);
        agreementCheck = (ImageView) findViewById(R.id.select_iv);
        // Tapping the row toggles the box. Unchecking it sets isFirstAgreement back to true, so
        // the next launch shows the dialog again; checking it writes nothing, and only a
        // successful login stores false.
        selectLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                agreementCheck.setSelected(!agreementCheck.isSelected());

                if (!agreementCheck.isSelected()) {
                    getSharedPreferences("first_pref", 0).edit().
                            putBoolean("isFirstAgreement", true).apply();
                }
            }
        });

    }

    /**
     * Attempts to sign in with the account specified by the login form.
     * If there are form errors (missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {

        // The agreement gate comes first, then field validation, then the network check, so a
        // missing agreement is reported even when the fields are empty.
        if (agreementCheck != null && !agreementCheck.isSelected()) {
            InputMethodManager inputManager = (InputMethodManager) passwordInput
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            Toast.makeText(LoginActivity.this,
                    "请点击我已阅读并同意协议", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if (!validateInput()) {
            return;
        }
        // 网络链接不存在
        if (!NetUtils.isNetworkConnected(this)) {
            NetUtils.setNetworkMethod(this);
            Toast.makeText(LoginActivity.this, R.string.qjcwllj,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Location is requested here, but the request below sends the coordinates account already
        // holds.
        GeoUtils.requestLocation(this);

        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
                this, R.style.AppBaseTheme);

        progressDialog = new ProgressDialog(contextThemeWrapper);
        progressDialog.setMessage(getString(R.string.zzdrqsh));
        progressDialog.setCancelable(true);
        progressDialog.show();

        // Trimmed values are sent, although validateInput checked the untrimmed text.
        userName = accountInput.getText().toString()
                .trim();
        password = passwordInput.getText().toString()
                .trim();
        loginType = 0;
        Log.d(TAG, "login, name:" + userName);
        loginTask = new LoginRequest(
                LoginActivity.this, loginHandler, R.id.login,
                LocationService.getInstance().getClientId());

        // Code mode sends the code as typed; password mode sends PasswordEncoder.encode(password).
        // Both reply under R.id.login.
        if (loginMode == 1) {
            loginTask.codeLogin(userName, password,
                    String.valueOf(account.getLatitude()),
                    String.valueOf(account.getLongitude()));
        } else {
            loginTask.passwordLogin(userName, PasswordEncoder.encode(password),
                    String.valueOf(account.getLatitude()),
                    String.valueOf(account.getLongitude()));
        }
    }

    /**
     * A Handler created without a Looper binds to the thread that builds the activity, so every
     * reply is handled on the UI thread. Each case reads the ApiResponse stored under "result" in
     * the message data.
     */
    @SuppressLint("HandlerLeak")
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            ApiResponse apiResponse = null;
            JSONObject jsonObject = null;
            JSONArray storeArray = null;

            switch (msg.what) {
                // Config reply: saves the recommend-show control into UserPrefs, then reads the
                // WeChat and QQ login controls.
                case MSG_CONFIG:
                    apiResponse = (ApiResponse) msg
                            .getData().getSerializable("result");
                    // 结果匹配
                    if (apiResponse.isSuccess()) {
                        try {
                            jsonObject = apiResponse.getJsonObject();
                            if (!jsonObject.isNull("datas")) {

                                jsonObject = jsonObject.getJSONObject("datas");
                                String weChatCtrl = "";
                                if (!jsonObject.isNull("cntapp_recommend_show_ctrl")) {
                                    UserPrefs.
                                            getInstance("")
                                            .setRecommendShowCtrl(jsonObject.getString("cntapp_recommend_show_ctrl"));
                                }
                                if (!jsonObject.isNull("cntapp_wx_login_ctrl")) {
                                    weChatCtrl = jsonObject.getString("cntapp_wx_login_ctrl");
                                }

                                String qqCtrl = "";
                                if (!jsonObject.isNull("cntapp_qq_login_ctrl")) {
                                    qqCtrl = jsonObject.getString("cntapp_qq_login_ctrl");
                                }

                                // An empty WeChat control returns at once, leaving the views as
                                // initViews left them.
                                if (TextUtils.isEmpty(weChatCtrl)) {
                                    return;
                                }

                                // Whatever the control values are, both icons and the other-login
                                // layout end up hidden before the return.
                                wechatLayout.setVisibility(View.GONE);
                                qqLayout.setVisibility(View.GONE);

                                if (weChatCtrl.equalsIgnoreCase("0")) {
                                    if (qqCtrl.equalsIgnoreCase("0")) {
                                    }

                                }
                                otherLoginLayout = (RelativeLayout) findViewById(R.id.other_login_layout);
                                otherLoginLayout.setVisibility(View.GONE);
                                return;
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();

                        }
                    }

                    break;
                // On success, startCountdown(1) starts the 180-second lock; 1 is the only code
                // countdownHandler handles. On failure, the button label is restored and the error
                // is shown.
                case MSG_SEND_CODE:
                    apiResponse = (ApiResponse) msg
                            .getData().getSerializable("result");
                    if (apiResponse.isSuccess()) {

                        startCountdown(1);
                        codeRequesting = 0;
                    } else {
                        codeRequesting = 0;
                        codeButton
                                .setText(getString(R.string.huoquyanzhengma));

                        LogUtils.print("login error:"
                                + apiResponse.getCode()
                                + ", desc:"
                                + apiResponse.getDesc());
                        // A description containing the text checked here opens a dialog whose
                        // confirm button opens LoginRegisterActivity; any other failure shows a
                        // plain toast.
                        if (apiResponse.getDesc().contains("未注册")) {
                            final MessageDialog dialog = new MessageDialog(
                                    LoginActivity.this, "", 1);
                            dialog.setMessage(apiResponse.getDesc());
                            dialog.setDetail("");
                            dialog.setPositiveButton(new MessageDialog.ButtonClickListener() {

                                @Override
                                public void onBtnClicked() {
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, LoginRegisterActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }, "确定");
                            dialog.setNegativeButton(new MessageDialog.ButtonClickListener() {

                                @Override
                                public void onBtnClicked() {

                                }
                            }, "取消");
                            dialog.show();
                        } else {
                            Toast.makeText(LoginActivity.this,
                                    apiResponse.getDesc(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                    break;
                // Third-party check reply: if datas is present and openId is set, the real
                // third-party login is sent with an empty recommender argument, and its reply
                // arrives under R.id.login.
                case MSG_THIRD_PARTY_LOGIN:
                    apiResponse = (ApiResponse) msg
                            .getData().getSerializable("result");
                    if (apiResponse.isSuccess()) {

                        jsonObject = apiResponse.getJsonObject();
                        try {
                            if (!jsonObject.isNull("datas")) {
                                jsonObject.getString("datas");
                                // An empty openId returns here, so onAddStoreResponse below is
                                // skipped.
                                if (StringUtils.isEmpty(openId)) {

                                    Toast.makeText(LoginActivity.this, R.string.souquancuowu, Toast.LENGTH_SHORT)
                                            .show();

                                    return;

                                }
                                loginTask = new LoginRequest(LoginActivity.this, loginHandler, R.id.login,
                                        LocationService.getInstance().getClientId());
                                // 微信第三方登录
                                if (loginType == 1) {
                                    loginTask.wechatLogin(openId,
                                            unionIdValue, nickName,
                                            avatarUrl, city,
                                            gender, String
                                                    .valueOf(account
                                                            .getLatitude()),
                                            String.valueOf(account
                                                    .getLongitude()),
                                            "");

                                } else if (loginType == 2) {
                                    // QQ三方登录
                                    loginTask.qqLogin(openId, nickName, avatarUrl, city, gender, String.valueOf(account
                                                    .getLatitude()),
                                            String
                                                    .valueOf(account
                                                            .getLongitude()),
                                            "");

                                }

                            } else {
                                Toast.makeText(LoginActivity.this,
                                        R.string.fhdsjwk,
                                        Toast.LENGTH_SHORT).show();
                                // No datas: the screen closes after the toast.
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    } else {
                        Toast.makeText(LoginActivity.this,
                                apiResponse.getDesc(),
                                Toast.LENGTH_SHORT).show();
                    }
                    // 随后同样按门店响应处理
                    onAddStoreResponse(apiResponse);
                    break;
                // Login reply: on success it marks the agreement accepted, fills account from
                // datas, then either shows the store picker or opens MainActivity. On failure it
                // either opens the nearby-store list for code 999 or shows the error.
                case R.id.login:

                    apiResponse = (ApiResponse) msg
                            .getData().getSerializable("result");
                    // 结果匹配
                    if (apiResponse.isSuccess()) {
                        JSONObject datasJsonObject = null;

                        try {

                            // A successful login counts as agreement, so later launches skip
                            // AgreementDialog.
                            Editor preferencesEditor = getSharedPreferences("first_pref",
                                    0).edit();

                            preferencesEditor.putBoolean("isFirstAgreement", false)
                                    .apply();

                            // Social SDK setup is repeated here; any exception from this block is
                            // discarded so parsing below still runs.
                            socialService = UMServiceFactory
                                    .getUMSocialService("com.umeng.login");
                            final String value = "";
                            if (!StringUtils.isEmpty(value)) {
                                wxHandler = new UMWXHandler(getInstance(), "", "");
                                wxHandler.addToSocialSDK();
                            }
                            //QQ接入
                            if (!StringUtils.isEmpty(value)) {
                                UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
                                        getInstance(),
                                        "",
                                        "");
                                qqSsoHandler.addToSocialSDK();
                            }
                            CntUtils.getScreenHeight(getApplicationContext());

                        } catch (Exception e) {

                        }
                        try {
                            jsonObject = apiResponse.getJsonObject();

                            // A success reply without datas shows a toast, closes the dialog and
                            // ends the activity.
                            if (jsonObject.isNull("datas")) {

                                Toast.makeText(LoginActivity.this,
                                        R.string.fhdsjwk,
                                        Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                finish();

                            } else {

                                datasJsonObject = jsonObject
                                        .getJSONObject("datas");

                                // 账号
                                if (!datasJsonObject.isNull("username")) {
                                    // Each member field is copied when present and set to "" or 0
                                    // when null or missing, so fields from a previous account are
                                    // not kept.
                                    account.setUserName(datasJsonObject
                                            .getString("username"));
                                } else {
                                    account.setUserName("");
                                }
                                // 密码
                                if (!datasJsonObject.isNull("password")) {
                                    account.setPassword(datasJsonObject
                                            .getString("password"));
                                } else {
                                    account.setPassword("");
                                }
                                // 编号
                                if (!datasJsonObject.isNull("id")) {
                                    account.setId(datasJsonObject.getInt("id"));
                                } else {
                                    account.setId(0);
                                }
                                // 昵称
                                if (!datasJsonObject
                                        .isNull("member_nickname")) {
                                    account.setNickName(datasJsonObject
                                            .getString("member_nickname"));
                                } else {
                                    account.setNickName("");
                                }
                                // 姓名
                                if (!datasJsonObject
                                        .isNull("member_truename")) {
                                    account.setTrueName(datasJsonObject
                                            .getString("member_truename"));
                                } else {
                                    account.setTrueName("");
                                }
                                // 登录方式 0：普通；1：微信；2：QQ
                                account.setLoginType(loginType);
                                // 头像
                                if (!datasJsonObject.isNull("member_avatar")) {
                                    account.setAvatar(datasJsonObject
                                            .getString("member_avatar"));
                                } else {
                                    account.setAvatar("");
                                }
                                // 手机
                                if (!datasJsonObject.isNull("member_tel")) {
                                    account.setTel(datasJsonObject
                                            .getString("member_tel"));
                                } else {
                                    account.setTel("");
                                }
                                // key
                                if (!datasJsonObject.isNull("key")) {
                                    account.setKey(datasJsonObject
                                            .getString("key"));
                                } else {
                                    account.setKey("");
                                }
                                // member_gdtel
                                if (!datasJsonObject.isNull("member_gdtel")) {
                                    account.setGdTel(datasJsonObject
                                            .getString("member_gdtel"));
                                } else {
                                    account.setGdTel("");
                                }
                                // 生日
                                if (!datasJsonObject.isNull("member_birthday")) {
                                    account.setBirthday(datasJsonObject
                                            .getString("member_birthday"));
                                } else {
                                    account.setBirthday("");
                                }
                                // 性别
                                if (!datasJsonObject.isNull("member_sex")) {
                                    account.setSex(Integer
                                            .valueOf(datasJsonObject
                                                    .getString("member_sex"))
                                            .intValue());
                                } else {
                                    account.setSex(0);
                                }
                                // 渠道号
                                if (!datasJsonObject.isNull("channel_id")) {
                                    account.setChannelId(datasJsonObject.getInt("channel_id"));
                                } else {
                                    account.setChannelId(0);
                                }
                                // 纬度
                                if (!datasJsonObject.isNull("latitude")) {
                                    account.setLatitude(datasJsonObject
                                            .getDouble("latitude"));
                                } else {
                                    account.setLatitude(0.0);
                                }

                                // 经度
                                if (!datasJsonObject.isNull("longitude")) {
                                    account.setLongitude(datasJsonObject
                                            .getDouble("longitude"));
                                } else {
                                    account.setLongitude(0.0);
                                }

                                // 是否测试账号
                                if (!datasJsonObject.isNull("istest")) {
                                    account.setIsTest(datasJsonObject
                                            .getInt("istest"));
                                } else {
                                    account.setIsTest(0);
                                }

                                // 微信认证码
                                if (!datasJsonObject.isNull("wx_openid")) {
                                    account.setWxOpenId(datasJsonObject
                                            .getString("wx_openid"));
                                } else {
                                    account.setWxOpenId("");
                                }

                                // QQ认证码
                                if (!datasJsonObject.isNull("qq_openid")) {
                                    account.setQqOpenId(datasJsonObject
                                            .getString("qq_openid"));
                                } else {
                                    account.setQqOpenId("");
                                }

                                // 绑定的电话
                                if (!datasJsonObject.isNull("bindtel")) {
                                    account.setBindTel(datasJsonObject.getString
                                            ("bindtel"));
                                } else {
                                    account.setBindTel("");
                                }

                                // recommend_id
                                if (!datasJsonObject.isNull("recommend_id")) {
                                    account.setRecommendId(datasJsonObject
                                            .getInt("recommend_id"));
                                } else {
                                    account.setRecommendId(0);
                                }
                                // recommend_name
                                if (!datasJsonObject
                                        .isNull("recommend_name")) {
                                    account.setRecommendName(datasJsonObject
                                            .getString("recommend_name"));
                                } else {

                                    account.setRecommendName("");
                                }


                                // 注册平台类别
                                if (!datasJsonObject.isNull("platform")) {
                                    account.setPlatform(datasJsonObject
                                            .getInt("platform"));
                                } else {

                                    account.setPlatform(0);
                                }

                                // flagstore_id
                                if (!datasJsonObject.isNull("flagstore_id")) {
                                    account.setFlagStoreId(datasJsonObject
                                            .getInt("flagstore_id"));
                                } else {

                                    account.setFlagStoreId(0);
                                }

                                //sig_id
                                if (!datasJsonObject.isNull("sig")) {
                                    account.setSig(datasJsonObject
                                            .getString("sig"));
                                } else {
                                    account.setSig("");
                                }

                                // Saved once all member fields are set; the store id is added and
                                // saved again further down.
                                account.save();

                                //isone
                                if (!datasJsonObject.isNull("isone")) {
                                    // isone is left unchanged when the key is absent.
                                    XunXinApplication.isOne
                                            = Integer.valueOf(
                                            datasJsonObject.getString("isone"));

                                }

                                // Called after account.save, so the application sees the new
                                // account data.
                                XunXinApplication.getInstance().onLogin();

                                boolean isSelectStore;
                                // Only the exact string "1" opens the picker; "0", any other value
                                // or a missing key continue to the direct store path.
                                if (!datasJsonObject.isNull("is_select_store") && datasJsonObject.getString("is_select_store").equals("1")) {
                                    isSelectStore = true;
                                } else {
                                    isSelectStore = false;
                                }

                                // Picker path: the list is saved in UserPrefs under "user" plus
                                // the user id, and each entry becomes a StoreOption. The chosen
                                // store's id is sent with SelectStoreRequest under
                                // MSG_SELECT_STORE. The activity stays open, and returns here even
                                // when select_store_list is null.
                                if (isSelectStore) {

                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                    if (!datasJsonObject
                                            .isNull("select_store_list")) {
                                        UserPrefs.
                                                getInstance(
                                                        "user"
                                                                + LocationService
                                                                .getInstance().getUserId
                                                                ())
                                                .setSelectStoreList(
                                                        datasJsonObject
                                                                .getString("select_store_list"));

                                        List<StoreOption> stores = new ArrayList<StoreOption>();

                                        JSONArray storeList = datasJsonObject.getJSONArray("select_store_list");


                                        for (int i = 0; i < storeList.length(); i++) {
                                            stores.add(new

                                                    StoreOption(
                                                    storeList.getJSONObject(i)));
                                        }

                                        new StoreSelectDialog(
                                                LoginActivity.this, stores, -1,
                                                new StoreSelectDialog.OnStoreSelectedListener() {

                                                    @Override
                                                    public void onStoreSelected(StoreOption store) {
                                                        // The waiting view stays visible until
                                                        // toMainActivity finishes the screen.
                                                        getXunxinWaiting().setVisibility(View.VISIBLE);
                                                        new SelectStoreRequest(LoginActivity.this,
                                                                loginHandler,
                                                                MSG_SELECT_STORE, store.id).request();
                                                    }
                                                });

                                    }

                                    return;
                                }


                                // Only the first store is saved; an empty array or a missing key
                                // leaves account's store id as it was.
                                if (!datasJsonObject.isNull("store")) {
                                    storeArray = datasJsonObject
                                            .getJSONArray("store");

                                    if (storeArray.length() > 0) {

                                        JSONObject storeJSONObject = (JSONObject) storeArray.get(0);
                                        Store store = new Store(
                                                storeJSONObject);

                                        StorePrefs
                                                .getInstance().saveStoreSettings(
                                                store.settings);

                                        StorePrefs
                                                .getInstance().saveStoreInfo(store);

                                        // The id is read back from StorePrefs after saveStoreInfo
                                        // rather than taken from store.storeId.
                                        account.setStoreId(String
                                                .valueOf(
                                                StorePrefs
                                                        .getInstance()
                                                        .getStoreId()));
                                        account.save();
                                    }
                                }


                                // This path always opens MainActivity; the brand and base-store
                                // choices happen only in toMainActivity.
                                Intent intent = newStoreIntent(account.getStoreId());

                                intent.setClass(LoginActivity.this, MainActivity.class);

                                startActivity(intent);
                                // ctrl_info is read after the main screen has started; each key is
                                // optional, and any exception is ignored.
                                if (!datasJsonObject.isNull("ctrl_info")){
                                    try {
                                        JSONObject ctrlInfo = datasJsonObject.getJSONObject("ctrl_info");

                                        if (!ctrlInfo.isNull("diy_pickup_name")) {
                                            StorePrefs
                                                    .getInstance()
                                                    .saveDiyPickupNameValue(ctrlInfo.getString("diy_pickup_name"));
                                        }
                                        if (!ctrlInfo.isNull("share_selection_price_change_ctrl")){
                                            StorePrefs.getInstance().saveSharePriceChangeCtrlValue(ctrlInfo.getString("share_selection_price_change_ctrl"));
                                        }
                                        if (!ctrlInfo.isNull("share_selection_price_change_limit_ctrl")){
                                            StorePrefs.getInstance().saveSharePriceChangeLimitCtrl(ctrlInfo.getString("share_selection_price_change_limit_ctrl"));
                                        }
                                        if (!ctrlInfo.isNull("share_selection_price_change_limit")) {
                                            StorePrefs.getInstance().saveSharePriceChangeLimit(ctrlInfo.getString("share_selection_price_change_limit"));
                                        }
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                                // Returning here skips the guarded dismiss after the try block.
                                progressDialog.dismiss();
                                finish();
                                return;
                            }

                        } catch (JSONException e1) {

                            // A JSON error wipes the relation, all LocationService prefs and the
                            // StorePrefs with commit, so no half-saved login survives, then shows
                            // the error text.
                            e1.printStackTrace();

                            LocationService
                                    .getInstance().setRelation("");

                            LocationService.getInstance().getPrefs().edit().
                                    clear().commit();

                            StorePrefs
                                    .getInstance()
                                    .getPrefs()
                                    .edit().clear()
                                    .commit();

                            Toast.makeText(
                                    LoginActivity.this,
                                    getString(R.string.jiexiyouwu)
                                            + e1.toString(),
                                    Toast.LENGTH_SHORT).show();

                        }


                        // The dialog is dismissed only while the activity is alive; this is
                        // reached after a JSON error or a picker-less fall-through.
                        if (!LoginActivity.this
                                .isDestroyed()
                                && !LoginActivity.this
                                .isFinishing()) {
                            progressDialog
                                    .dismiss();
                        }
                    } else {

                        if (!LoginActivity.this.isDestroyed() && !LoginActivity.this.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        // Code 999 clears the relation and opens AroundStoreListActivity with
                        // comein_type 0, while this screen stays open underneath.
                        if (apiResponse
                                .getCode() == 999) {

                            // 清除关系数据
                            LocationService
                                    .getInstance().setRelation("");

                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this,
                                    AroundStoreListActivity.class);

                            intent.putExtra("comein_type", 0);
                            startActivity(intent);

                        } else {

                            LogUtils.print("login error:"
                                    + apiResponse.getCode()
                                    + ", desc:"
                                    + apiResponse.getDesc());
                            Toast.makeText(LoginActivity.this,
                                    apiResponse.getDesc(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case R.id.login_register:
                    break;
                case R.id.login_wangji:
                    break;
                case R.id.wechat:
                    break;

                // Store picked in the dialog: the reply goes through onAddStoreResponse, which
                // saves the store and calls toMainActivity.
                case MSG_SELECT_STORE:

                    apiResponse = (ApiResponse) msg
                            .getData()
                            .getSerializable(
                                    "result");

                    onAddStoreResponse(apiResponse);
                    break;
            }
        }
    };
    /**
     * Created lazily by startCountdown, then cancelled and set to null by resetCodeButton;
     * onDestroy also cancels it.
     */
    private Timer countdownTimer;

    /**
     * Orders stores by time, ascending. Example: times 5 and 8 give -3, so the store with time 5
     * comes first.
     */
    public class StoreTimeComparator implements Comparator<Store> {

        @Override
        public int compare(final Store store1, final Store store2) {

            return store1.time - store2.time;
        }
    }

    /**
     * Sorts the caller's list in place with StoreTimeComparator.
     */
    public void sortStores(final List<Store> stores) {
        Collections.sort(stores, new StoreTimeComparator());
    }

    /**
     * Seconds elapsed since the countdown started. The timer thread increments it and sends each
     * value in a message to countdownHandler.
     */
    private int countdownSeconds = 0;

    /**
     * Overrides dispatchMessage, so every message sent to this handler is processed here. For code
     * 1 the label shows 180 minus the elapsed seconds: elapsed 1 shows 179, and elapsed 180 gives
     * 0, which resets the button and stops the timer.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void dispatchMessage(final Message msg) {

            switch (msg.what) {
                case 1:
                    int seconds = (Integer) msg.obj;
                    seconds = 180 - seconds;

                    if (seconds < 1) {
                        resetCodeButton();
                    } else {
                        if (!isFinishing() && codeButton != null) {
                            codeButton.setText(seconds
                                    + getResources().getString(R.string.miao));
                        }

                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Resets the count and the button first; resetCodeButton cancels and clears any old timer, so
     * a new Timer is created below. A cancelled Timer would throw IllegalStateException if
     * scheduled again.
     */
    public void startCountdown(final int what) {
        countdownSeconds = 0;
        resetCodeButton();

        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }

        // The button stays disabled and grey until resetCodeButton runs at the end of the
        // countdown.
        codeButton.setClickable(false);
        codeButton.setTextColor(Color.parseColor("#6f6f6f"));

        // The first tick runs at once and later ticks every 1000 ms, so the label reads 179 right
        // after the start.
        countdownTimer.scheduleAtFixedRate(new

                TimerTask() {
            @Override
            public void run() {

                countdownSeconds++;

                // A new Message is built on each tick because a message cannot be sent twice; what
                // comes from the caller, and only 1 is handled.
                Message message = new Message();
                message.what = what;
                message.obj = countdownSeconds;
                countdownHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

    /**
     * 恢复vercode_btn
     */
    public void resetCodeButton() {
        // Restores the clickable state, colour and label, and stops the timer. Any exception, such
        // as codeButton not yet being assigned, is swallowed.
        try {
            codeButton.setClickable(true);

            codeButton.setTextColor(Color.parseColor("#4f4f4f"));
            // The text comes from the application context, so it does not depend on this activity
            // still being alive.
            codeButton.setText(XunXinApplication.getInstance()
                    .getString(R.string.huoquyanzhengma));

            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }

        } catch (Exception e) {

        }
    }
}
