/*
 * Reads one goods-class entry from JSON; absent keys give 0 for the id and empty strings for the
 * name and banner.
 */
package common.kit.app.data.bean;

import org.json.JSONObject;

/**
 * A product type (goods class) of a store; banner is the picture of its sub-type page.
 */
public class ProductType {

    public int id;
    public String name = "";
    public String banner = "";

    public ProductType(JSONObject o) {
        id = o.optInt("gc_id");
        name = o.optString("gc_name");
        banner = o.optString("banner");
    }
}
