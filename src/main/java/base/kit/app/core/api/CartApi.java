/*
 * Sends cart operations for one store through BaseRequest's post. Every public method picks a
 * command name and optional field pairs. send adds the command and store_id, then posts the cart
 * action with a tag that joins the caller's tag to the store's key, so replies carry the store
 * they concern. Numbers go as their Java text.
 */
package base.kit.app.core.api;

import android.content.Context;
import android.os.Handler;

import app.api.action.ApiActions;
import app.net.BaseRequest;
import base.kit.app.core.manager.StoreKeys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The cart's requests: each posts ApiActions.CART_INDEX for the store, with the operation under
 * ApiActions.COMMAND_KEY. A reply's tag is the given tag (none: "") followed by the store's key.
 */
public class CartApi extends BaseRequest {

    private final String storeId;

    public CartApi(Context context, Handler handler, int what, String storeId) {
        super(context, handler, what, ApiActions.CART_INDEX);
        this.storeId = storeId;
    }

    public void requestCart(String tag) {
        send(tag, "get");
    }

    /** Sets the count of every goods key of the map (0 removes it). */
    public void submitSync(Map<String, Float> goodsNum, boolean hasUnit) {
        // The map is sent as one JSON object text that maps each goods key to its count.
        send("", "sync", "cart", new JSONObject(goodsNum).toString(), "has_unit", hasUnit ? "1" : "0");
    }

    public void submitSelectAll(int checked) {
        send("", "select_all", "checked", "" + checked);
    }

    public void submitSpec(String gsId, String specName) {
        send("", "spec", "gs_id", gsId, "spec_name", specName);
    }

    public void submitDeleteById(String gsId) {
        send("", "delete", "gs_id", gsId);
    }

    /** Adds the goods once more. */
    public void submitAdd(String gsId) {
        send("", "add", "gs_id", gsId);
    }

    public void submitUpdateNum(String gsId, int num) {
        send("", "update_num", "gs_id", gsId, "buy_num", "" + num);
    }

    /** buyNum is the new count; for "quickBuy" it is added to the count the cart holds. */
    public void submitAddGoods(String gsId, float buyNum, String buyType) {
        // "" + buyNum gives float text, so a count of 1 is sent as "1.0".
        send("", "add_goods", "gs_id", gsId, "buy_num", "" + buyNum, "buy_type", buyType);
    }

    public void submitChangeNum(boolean increment, String pickupId, String gsId, int buyNum, String tag) {
        send(tag, "change_num", "is_add", increment ? "1" : "0", "pickup_id", pickupId, "gs_id", gsId,
                "buy_num", "" + buyNum);
    }

    public void submitPrice(boolean increment, String pickupId, String gsId, float buyNum, double diyPrice,
            double cost, String tag) {
        // diy_price and goods_cost go as double text, so 9.5 is sent as "9.5".
        send(tag, "change_price", "is_add", increment ? "1" : "0", "pickup_id", pickupId, "gs_id", gsId,
                "buy_num", "" + buyNum, "diy_price", "" + diyPrice, "goods_cost", "" + cost);
    }

    public void submitCheck(String gsId, int checked) {
        send("", "check", "gs_id", gsId, "checked", "" + checked);
    }

    /** gsIds may name several goods, separated by commas. */
    public void submitCheckGoods(String gsIds, int checked) {
        send("", "check", "gs_id", gsIds, "checked", "" + checked);
    }

    /** checked 1 drops the checked goods only, 0 all goods of the store. */
    public void submitClearStore(int checked) {
        send("", "clear", "checked", "" + checked);
    }

    /** gsIds may name several goods, separated by commas. */
    public void submitDeleteGoods(String gsIds) {
        send("", "delete", "gs_id", gsIds);
    }

    private void send(String tag, String command, String... fields) {
        // A HashMap, so the fields follow "key" in hash order, not in the order given.
        Map<String, String> params = new HashMap<String, String>();
        params.put(ApiActions.COMMAND_KEY, command);
        params.put("store_id", storeId);
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        // The action is always the CART_INDEX set in the constructor. With tag "" the reply's tag
        // is only the store's key.
        post(action, params, tag + StoreKeys.forStore(storeId).getKey());
    }
}
