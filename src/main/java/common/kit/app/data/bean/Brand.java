/*
 * Reads one brand entry: an absent brand_id gives 0 and an absent name gives an empty string.
 */
package common.kit.app.data.bean;

import org.json.JSONObject;

/**
 * A brand a store sells.
 */
public class Brand {

    public int id;
    public String name = "";

    public Brand(JSONObject o) {
        id = o.optInt("brand_id");
        name = o.optString("brand_name");
    }
}
