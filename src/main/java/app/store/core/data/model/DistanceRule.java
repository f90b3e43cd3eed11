/*
 * Reads one rule from JSON. A missing distance or fee throws JSONException, while a missing type
 * reads as 0.
 */
package app.store.core.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One delivery fee rule of a store's distance_info: up to distance metres the fee is fee; type
 * tells apart rules of the same distance.
 */
public class DistanceRule {

    public int distance;
    public int type;
    public double fee;

    public DistanceRule(JSONObject json) throws JSONException {
        distance = json.getInt("distance");
        type = json.optInt("type", 0);
        fee = json.getDouble("fee");
    }
}
