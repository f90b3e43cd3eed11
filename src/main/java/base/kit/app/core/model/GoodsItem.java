/*
 * Holds one cart goods as public fields, which start at 0, "" or an empty list. getKey rebuilds
 * the server's gs_id from spuId, skuSuffix and unitsId. getCountKey, getPriceValue and isChecked
 * give the shop, the unit price and the checked state that other code reads. setSelectMj keeps
 * selectMjList and the selectMj flag in step.
 */
package base.kit.app.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * One goods of the cart. Its key is the server's gs_id, "spu|sku|unit", with the empty tail left
 * out: "12", "12|3", "12|3|2" or "12||2".
 */
public class GoodsItem {

    public int spuId;
    public String skuSuffix = "";
    public String unitsId = "";
    public int hasSpec;
    public String spec = "";
    public int shopId;
    /** The store whose cart holds the goods; "" for the current store (StorePrefs'). */
    public String storeId = "";
    public float num;
    public double price;
    public double cost;
    public double goodsPrice;
    public int changePriceFlag;
    public String name = "";
    public String title = "";
    public String categoryId = "";
    public String imgUrl = "";
    public List<String> images = new ArrayList<String>();
    public int abroad;
    public int hot;
    public int saleType;
    public int supplierSid;
    public int storage;
    public int limitBuy;
    /** The goods' buy_limit_type: "1" applies the limits to all variants of the spu together. */
    public String buyLimitType = "";
    public int buyLimitMin;
    public int buyLimitMax;
    /** The unit named in limit messages. */
    public String goodsUnit = "";
    public String saleUnit = "";
    public String goodsUnitsName = "";
    public String unitsCode = "";
    public String printIds = "";
    public String translated = "";
    public String priceHideDesc = "";
    public boolean shopBol;
    public boolean gift;
    public int mjId;
    public String promoteFlag = "";
    public String promoteTitle = "";
    public String actLineTitle = "";
    public String actLinkUrl = "";
    /** "1" while the goods has a promotion selected (see setSelectMj). */
    public String selectMj = "";
    /** The promotions of the goods, as the cart lists them under "selectMj". */
    public JSONArray selectMjList = new JSONArray();
    public int canPick;
    public String pickTip = "";
    public String pickLabel = "";
    public String noPickDesc = "";

    /**
     * The first test writes the sku separator whenever either tail is set, so the sku slot stays
     * in place when only a unit is given. isEmpty treats null like "", so a field set to null
     * drops out as well.
     */
    public String getKey() {
        String key = "" + spuId;
        if (!isEmpty(skuSuffix) || !isEmpty(unitsId)) {
            key += "|" + skuSuffix;
        }
        if (!isEmpty(unitsId)) {
            key += "|" + unitsId;
        }
        return key;
    }

    /** The shop the goods is counted under. */
    public String getCountKey() {
        return "" + shopId;
    }

    /** The unit price a line total is computed with. */
    public double getPriceValue() {
        return price;
    }

    /**
     * A one-line text for logs; num is a float, so a count of 2 prints as "num=2.0".
     */
    public String getLogDesc() {
        return getKey() + " " + name + " num=" + num + " price=" + price;
    }

    /**
     * isChecked and setChecked read and write the public shopBol field, so code that sets shopBol
     * directly changes the checked state too.
     */
    public boolean isChecked() {
        return shopBol;
    }

    public void setChecked(boolean checked) {
        shopBol = checked;
    }

    /**
     * Keeps the given array itself and derives the flag from it: an empty array sets selectMj to
     * "0" and any entry sets "1". A null list throws on length().
     */
    public void setSelectMj(JSONArray list) {
        selectMjList = list;
        selectMj = list.length() > 0 ? "1" : "0";
    }

    /**
     * Treats null like the empty string, so getKey copes with fields set to null.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
