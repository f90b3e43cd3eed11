/*
 * Sends the promotion type and page as text, calls the server synchronously with the session
 * token, and turns each element of a successful reply's datas array into an ActiveBean. The single
 * instance keeps no state between calls.
 */
package common.kit.app.data.repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import app.api.action.ApiActions;
import app.net.ApiResponse;
import app.net.BaseRequest;
import com.obnovia.srv.cntim.session.SessionManager;
import common.kit.app.data.bean.ActiveBean;

/**
 * The goods of the promotions of one type (4, 6, 7), a page at a time, asked on the calling
 * thread. A failed request gives an empty list.
 */
public class ActiveRepository {

    private static final ActiveRepository instance = new ActiveRepository();

    public static ActiveRepository getInstance() {
        return instance;
    }

    public List<ActiveBean> getActives(int type, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("active_type", String.valueOf(type));
        params.put("curpage", String.valueOf(page));
        ApiResponse response = BaseRequest.call(ApiActions.ACTIVE_CASE_SYNC_GOODS, params, SessionManager.getToken(), null);
        List<ActiveBean> actives = new ArrayList<>();
        if (response.isSuccess()) {
            JSONArray list = response.getJsonObject().optJSONArray("datas");
            // A reply without a datas array ends the loop at once and gives an empty list, the
            // same as a failed call.
            for (int i = 0; list != null && i < list.length(); i++) {
                actives.add(new ActiveBean(list.optJSONObject(i)));
            }
        }
        return actives;
    }
}
