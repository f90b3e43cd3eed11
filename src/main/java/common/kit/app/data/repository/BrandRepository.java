/*
 * Makes one synchronous request per call, carrying the store id and the session token; each
 * element of the reply's datas array becomes a Brand. Unlike the other repositories, it has no
 * shared instance, so callers create one.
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
import common.kit.app.data.bean.Brand;

/**
 * A store's brands from the server, asked on the calling thread. A failed request gives an empty
 * list.
 */
public class BrandRepository {

    public List<Brand> getBrands(String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("store_id", storeId);
        ApiResponse response = BaseRequest.call(ApiActions.BRAND_SYNC, params, SessionManager.getToken(), null);
        List<Brand> brands = new ArrayList<>();
        if (response.isSuccess()) {
            JSONArray list = response.getJsonObject().optJSONArray("datas");
            // A success without a datas array yields an empty list, just as a failure does.
            for (int i = 0; list != null && i < list.length(); i++) {
                brands.add(new Brand(list.optJSONObject(i)));
            }
        }
        return brands;
    }
}
