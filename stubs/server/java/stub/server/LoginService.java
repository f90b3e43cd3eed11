package stub.server;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the replacement server (MallServer) standing in for the mall's backend: login (act
 * cntlogin), config (act Common, op getGlobalData, from global.json) and store visits (act
 * visitrecord). Members come from members.json (MD5 passwords, phones, the ids of their stores,
 * one guest account), stores from stores.json in the keys the app's Store reads.
 * A member signs in with user name or phone and password, with a code this server made for his
 * phone, with a WeChat or QQ open id (an unknown one registers a new member), or browses as the
 * guest at the store nearest to the point sent. A member with several stores chooses one
 * (getstore); one without a store gets code 999. There is no SMS gateway: the codes it would
 * text are kept in an outbox that sentCode reads.
 */
public class LoginService {

    private static final Map<String, String> outbox = new ConcurrentHashMap<>();

    private final MallServer server;
    private final Random random = new SecureRandom();
    private final JSONArray members;
    private final JSONArray stores;

    LoginService(MallServer server) throws IOException {
        this.server = server;
        try {
            members = new JSONObject(MallServer.load("members.json")).getJSONArray("members");
            stores = new JSONObject(MallServer.load("stores.json")).getJSONArray("stores");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server.on("cntlogin", this::login);
        server.on("Common", r -> r.op.equals("getGlobalData")
                ? MallServer.ok(new JSONObject(MallServer.load("global.json"))) : MallServer.fail("unknown op " + r.op));
        server.on("visitrecord", this::visit);
    }

    /** The last code texted to the phone and not yet used; null when none. */
    public static String sentCode(String phone) {
        return outbox.get(phone);
    }

    private synchronized JSONObject login(MallServer.Request r) throws Exception {
        JSONObject member;
        switch (r.op) {
            case "": // user name or phone, and the password's MD5
                member = find("username", r.param("username"));
                if (member == null) {
                    member = find("member_tel", r.param("username"));
                }
                if (member == null) {
                    return MallServer.fail("账号不存在");
                }
                if (member.optBoolean("guest") || !member.getString("password").equals(r.param("password"))) {
                    return MallServer.fail("密码错误");
                }
                return reply(member, storesOf(member), r);
            case "yzm":
                if (find("member_tel", r.param("phone")) == null) {
                    return MallServer.fail("该手机号未注册，请先注册");
                }
                outbox.put(r.param("phone"), String.format("%06d", random.nextInt(1000000)));
                return MallServer.ok(new JSONObject());
            case "phoneLogin":
                member = find("member_tel", r.param("phone"));
                if (member == null) {
                    return MallServer.fail("该手机号未注册，请先注册");
                }
                if (r.param("code").isEmpty() || !r.param("code").equals(outbox.get(r.param("phone")))) {
                    return MallServer.fail("验证码错误");
                }
                outbox.remove(r.param("phone"));
                return reply(member, storesOf(member), r);
            case "getGuangGuang":
                return reply(find("guest", true), new JSONArray().put(nearest(
                        Double.parseDouble(r.param("longitude")), Double.parseDouble(r.param("latitude")))), r);
            case "registerjudge":
                return MallServer.ok(new JSONObject().put("is_register", byOpenId(r.param("openid")) == null ? "0" : "1"));
            case "register": // WeChat or QQ: the member of the open id, registered when new
                member = byOpenId(r.param("openid"));
                if (member == null) {
                    member = new JSONObject().put("id", nextId()).put("username", r.param("type") + "_" + r.param("openid"))
                            .put("password", "").put("member_tel", "").put("member_nickname", r.param("nickname"))
                            .put("member_avatar", r.param("avatar")).put("member_sex", r.param("sex"))
                            .put(r.param("type").equals("wx") ? "wx_openid" : "qq_openid", r.param("openid"))
                            .put("recommend_name", r.param("code")).put("stores", new JSONArray());
                    members.put(member);
                }
                return reply(member, storesOf(member), r);
            case "getstore": // the store a member chose among his
                member = find("id", r.memberId == null ? -1 : Integer.parseInt(r.memberId));
                JSONObject store = store(Integer.parseInt(r.param("store_id")));
                if (member == null || store == null || !contains(member.getJSONArray("stores"), store.getInt("store_id"))) {
                    return MallServer.fail("不是您的门店");
                }
                return MallServer.ok(new JSONObject().put("store", new JSONArray().put(store)));
            default:
                return MallServer.fail("unknown op " + r.op);
        }
    }

    /** A new session for the member: his fields with its key, and his store or the stores to choose from. */
    private JSONObject reply(JSONObject member, JSONArray stores, MallServer.Request r) throws Exception {
        if (stores.length() == 0) {
            return new JSONObject().put("code", 999).put("msg", "您还没有归属门店，请选择附近的门店");
        }
        JSONObject datas = new JSONObject(member.toString());
        datas.remove("stores");
        datas.remove("guest");
        datas.put("key", server.newSession(String.valueOf(member.getInt("id"))));
        if (!r.param("latitude").isEmpty()) {
            datas.put("latitude", Double.parseDouble(r.param("latitude")));
            datas.put("longitude", Double.parseDouble(r.param("longitude")));
        }
        if (stores.length() > 1) {
            datas.put("is_select_store", "1").put("select_store_list", stores);
        } else {
            datas.put("is_select_store", "0").put("store", stores)
                    .put("ctrl_info", stores.getJSONObject(0).optJSONObject("ctrl_info"));
        }
        return MallServer.ok(datas);
    }

    /** Counts a visit to the store in its browsenum. */
    private synchronized JSONObject visit(MallServer.Request r) throws Exception {
        JSONObject store = r.op.equals("addreord") ? store(Integer.parseInt(r.param("store_id"))) : null;
        if (store == null) {
            return MallServer.fail("no such store");
        }
        store.put("browsenum", store.getInt("browsenum") + 1);
        return MallServer.ok(new JSONObject().put("browsenum", store.getInt("browsenum")));
    }

    private JSONObject find(String key, Object value) throws JSONException {
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (m.has(key) && String.valueOf(m.get(key)).equals(String.valueOf(value)) && !String.valueOf(value).isEmpty()) {
                return m;
            }
        }
        return null;
    }

    private JSONObject byOpenId(String openId) throws JSONException {
        JSONObject m = find("wx_openid", openId);
        return m != null ? m : find("qq_openid", openId);
    }

    private int nextId() throws JSONException {
        int id = 0;
        for (int i = 0; i < members.length(); i++) {
            id = Math.max(id, members.getJSONObject(i).getInt("id"));
        }
        return id + 1;
    }

    private JSONArray storesOf(JSONObject member) throws JSONException {
        JSONArray ids = member.getJSONArray("stores");
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            list.put(store(ids.getInt(i)));
        }
        return list;
    }

    private JSONObject store(int id) throws JSONException {
        for (int i = 0; i < stores.length(); i++) {
            if (stores.getJSONObject(i).getInt("store_id") == id) {
                return stores.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean contains(JSONArray ids, int id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    /** The store nearest to the point, by great-circle distance. */
    private JSONObject nearest(double lng, double lat) throws JSONException {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < stores.length(); i++) {
            JSONObject s = stores.getJSONObject(i);
            double la1 = Math.toRadians(lat), la2 = Math.toRadians(s.getDouble("latitude"));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
                    * Math.pow(Math.sin(Math.toRadians(s.getDouble("longitude") - lng) / 2), 2);
            double d = 2 * 6371000 * Math.asin(Math.sqrt(h));
            if (d < bestDistance) {
                bestDistance = d;
                best = s;
            }
        }
        return best;
    }
}
