/*
 * Built from one entry of a promotion list. optString turns absent keys into empty strings, and
 * num stays 0 until a caller fills it from the cart.
 */
package common.kit.app.data.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A goods of a promotion (active), as the server lists it; num is how many of it the store's cart
 * holds.
 */
public class ActiveBean implements Serializable {

    public String goodsId = "";
    public String name = "";
    public String price = "";
    public float num;

    public ActiveBean(JSONObject o) {
        goodsId = o.optString("goods_id");
        name = o.optString("goods_name");
        price = o.optString("goods_price");
    }
}
