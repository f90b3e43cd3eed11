/*
 * Builds one store_id parameter and posts it under the CNT_GET_STORE action, passing the action
 * again as the post's last argument. Context, handler and what go to BaseRequest unchanged.
 */
package base.kit.core.business.request;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import app.api.action.ApiActions;
import app.net.BaseRequest;

/**
 * Sends the store a member chose among his stores; the reply carries it as datas.store, an array
 * of one store.
 */
public class SelectStoreRequest extends BaseRequest {

    private final String storeId;

    public SelectStoreRequest(Context context, Handler handler, int what, String storeId) {
        super(context, handler, what, ApiActions.CNT_GET_STORE);
        this.storeId = storeId;
    }

    public void request() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("store_id", storeId);
        post(action, params, action);
    }
}
