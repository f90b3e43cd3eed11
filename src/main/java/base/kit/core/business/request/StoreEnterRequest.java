/*
 * Posts the entered store's id as store_id under the VISIT_RECORD_ADD action. Context, handler and
 * what go to BaseRequest unchanged.
 */
package base.kit.core.business.request;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import app.api.action.ApiActions;
import app.net.BaseRequest;

/**
 * Records that the member enters a store. Without a handler the reply is dropped.
 */
public class StoreEnterRequest extends BaseRequest {

    private final String storeId;

    public StoreEnterRequest(Context context, Handler handler, int what, String storeId) {
        super(context, handler, what, ApiActions.VISIT_RECORD_ADD);
        this.storeId = storeId;
    }

    public void request() {
        // Each call builds a fresh parameter map, so request can be sent again.
        Map<String, String> params = new HashMap<String, String>();
        params.put("store_id", storeId);
        post(action, params, action);
    }
}
