/*
 * Holds one shop's part of the cart. Setters fill the shop's fields, its goods list, its freight
 * rules and its pickup places, but only the goods and the first pickup place have getters here.
 * The lists start empty, so getGoods and getPickupInfo work before any setter runs.
 */
package base.kit.app.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The goods of one shop of the cart, with the shop's pickup places and freight rules.
 */
public class ShopGroup {

    /** One pickup place of the shop. */
    public static class PickupInfo {
        public String storeId;
    }

    public String pickAddress = "";
    private boolean checkAll;
    private String shopId = "";
    private String shopName = "";
    private String shopLink = "";
    private int hasCoupons;
    private String agentName = "";
    private JSONArray freightList = new JSONArray();
    private JSONArray pickupList = new JSONArray();
    private List<GoodsItem> goods = new ArrayList<GoodsItem>();

    public void setCheckAll(boolean checkAll) {
        this.checkAll = checkAll;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopLink(String shopLink) {
        this.shopLink = shopLink;
    }

    public void setHasCoupons(int hasCoupons) {
        this.hasCoupons = hasCoupons;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setFreightList(JSONArray freightList) {
        this.freightList = freightList;
    }

    public void setPickupList(JSONArray pickupList) {
        this.pickupList = pickupList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getGoods.
     */
    public void setGoods(List<GoodsItem> goods) {
        this.goods = goods;
    }

    public List<GoodsItem> getGoods() {
        return goods;
    }

    /** The first place of the pickup list (the one the member picks up at); null when there is none. */
    public PickupInfo getPickupInfo() {
        // optJSONObject returns null both for an empty list and for a first entry that is not an
        // object, so either case gives null. A null list from setPickupList throws here instead.
        JSONObject o = pickupList.optJSONObject(0);
        if (o == null) {
            return null;
        }
        PickupInfo info = new PickupInfo();
        // Only store_id is copied, and optString gives "" when the key is missing.
        info.storeId = o.optString("store_id");
        return info;
    }
}
