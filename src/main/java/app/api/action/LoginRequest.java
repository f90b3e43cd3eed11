/*
 * Builds the login screen's form posts on top of BaseRequest. Each public method lists its fields
 * as pairs and hands them to send, which turns the pairs into an ordered map. send then calls post
 * with the action as both the action and the tag, so each reply reaches the handler tagged with
 * the action that was posted, and getTag() tells the calls apart. The request's own action field
 * stays CNT_LOGIN whatever is sent.
 */
package app.api.action;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;

import app.net.BaseRequest;

/**
 * The login screen's requests. Each posts one action of the cntlogin group (the config query
 * posts Common's getGlobalData) and answers the handler with what and the ApiResponse under
 * "result". Logins also send the client id this device has from the push service.
 */
public class LoginRequest extends BaseRequest {

    /**
     * Sent as "client_id" by the logins and by browseLogin, never by sendCode or checkThirdParty.
     * A null here is sent as an empty value, because call writes null values as "".
     */
    private final String clientId;

    public LoginRequest(Context context, Handler handler, int what, String clientId) {
        super(context, handler, what, ApiActions.CNT_LOGIN);
        this.clientId = clientId;
    }

    /** The app's settings (cntapp_* values). */
    public void queryConfig() {
        send(ApiActions.COMMON_GLOBAL_DATA_GET);
    }

    public void passwordLogin(String user, String encodedPassword, String lat, String lng) {
        send(ApiActions.CNT_LOGIN, "username", user, "password", encodedPassword,
                "latitude", lat, "longitude", lng, "client_id", clientId);
    }

    public void codeLogin(String phone, String code, String lat, String lng) {
        send(ApiActions.CNT_PHONE_LOGIN, "phone", phone, "code", code,
                "latitude", lat, "longitude", lng, "client_id", clientId);
    }

    /** Asks the server to send a login code to the phone. */
    public void sendCode(String phone, String channelId) {
        send(ApiActions.CNT_LOGIN_CAPTCHA, "phone", phone, "channel_id", channelId);
    }

    /** Browsing without an account: the guest account and the store nearest to the point. */
    public void browseLogin(String lat, String lng) {
        send(ApiActions.CNT_GET_GUANG, "latitude", lat, "longitude", lng, "client_id", clientId);
    }

    /** Whether a member is registered with this WeChat or QQ account. */
    public void checkThirdParty(String openId, String unionId) {
        send(ApiActions.CNT_REGISTER_JUDGE, "openid", openId, "unionid", unionId);
    }

    /** Logs in, or registers, the member of a WeChat account; code is the recommender's. */
    public void wechatLogin(String openId, String unionId, String nick, String avatar, String city,
                            String gender, String lat, String lng, String code) {
        send(ApiActions.CNT_REGISTER, "type", "wx", "openid", openId, "unionid", unionId,
                "nickname", nick, "avatar", avatar, "city", city, "sex", gender,
                "latitude", lat, "longitude", lng, "code", code, "client_id", clientId);
    }

    /** Logs in, or registers, the member of a QQ account; code is the recommender's. */
    public void qqLogin(String openId, String nick, String avatar, String city, String gender,
                        String lat, String lng, String code) {
        send(ApiActions.CNT_REGISTER, "type", "qq", "openid", openId,
                "nickname", nick, "avatar", avatar, "city", city, "sex", gender,
                "latitude", lat, "longitude", lng, "code", code, "client_id", clientId);
    }

    /** Posts the action with the form fields given as name, value, name, value... */
    private void send(String action, String... fields) {
        // LinkedHashMap keeps the fields in the order given, so the form body lists them in that
        // order after "key".
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Stepping by two while i + 1 < length reads name, value pairs; a trailing name without a
        // value is dropped, so three fields give one pair.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        post(action, params, action);
    }
}
