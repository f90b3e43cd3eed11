/*
 * Fetches goods classes one level at a time. getTypes asks for the children of parent "0", and
 * getSubTypes asks for those of any parent id. Each uses a synchronous request carrying the store
 * id and the session token, and each datas element becomes a ProductType.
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
import common.kit.app.data.bean.ProductType;

/**
 * A store's product types from the server, asked on the calling thread. A failed request gives
 * an empty list.
 */
public class TypeRepository {

    /** The store's top-level types. */
    public List<ProductType> getTypes(String storeId) {
        return getSubTypes(storeId, "0");
    }

    /** The types under the type pid. */
    public List<ProductType> getSubTypes(String storeId, String pid) {
        Map<String, String> params = new HashMap<>();
        params.put("store_id", storeId);
        // The parent id is sent exactly as given, as text, which is why the top level passes the
        // string "0".
        params.put("gc_parent_id", pid);
        ApiResponse response = BaseRequest.call(ApiActions.GOODS_CLASS_SYNC, params, SessionManager.getToken(), null);
        List<ProductType> types = new ArrayList<>();
        if (response.isSuccess()) {
            JSONArray list = response.getJsonObject().optJSONArray("datas");
            // A successful reply with no datas array gives an empty list, like a failed request.
            for (int i = 0; list != null && i < list.length(); i++) {
                types.add(new ProductType(list.optJSONObject(i)));
            }
        }
        return types;
    }
}
