/*
 * Copies a store's switch values out of a JSON object into plain int fields in one pass. Each read
 * uses optInt with a default, so a missing or non-numeric key never throws.
 */
package app.store.core.data.model;

import org.json.JSONObject;

/**
 * A store's permission switches, as StorePrefs.saveStoreSettings saves them, read from the store's
 * JSON under the same keys. Missing keys read as StorePrefs.getStoreInfo's defaults, 0 otherwise.
 */
public class StoreSettings {

    public int storeGrade;
    public int memberNum;
    public int goodsNum;
    public int shake;
    public int notice;
    public int advertiseNum;
    public int memberMap;
    public int sellerNum;
    public int zhuanquNum;
    public int goodscodeNum;
    public int price;
    public int gclass;
    public int commission;
    public int gsale;
    public int ghot;
    public int putAd;
    public int mvip;
    public int pvShowPms;
    public int memberShipPms;
    public int levelThreePms;
    public int partnerManagePms;
    public int creditHide;
    public int presentCardCtrl;
    public int groupBuyCtrl;

    public StoreSettings(JSONObject json) {
        // store_grade defaults to 1, as do gsale, ghot and mvip; all other keys default to 0.
        storeGrade = json.optInt("store_grade", 1);
        memberNum = json.optInt("member_num", 0);
        goodsNum = json.optInt("goods_num", 0);
        shake = json.optInt("shake", 0);
        notice = json.optInt("notice", 0);
        advertiseNum = json.optInt("advertise_num", 0);
        memberMap = json.optInt("member_map", 0);
        sellerNum = json.optInt("seller_num", 0);
        zhuanquNum = json.optInt("zhuanqu_num", 0);
        goodscodeNum = json.optInt("goodscode_num", 0);
        price = json.optInt("price", 0);
        gclass = json.optInt("gclass", 0);
        commission = json.optInt("commission", 0);
        gsale = json.optInt("gsale", 1);
        ghot = json.optInt("ghot", 1);
        putAd = json.optInt("put_ad", 0);
        mvip = json.optInt("mvip", 1);
        // These four keys are camelCase in the JSON, unlike the snake_case keys around them, and
        // are read under exactly these names.
        pvShowPms = json.optInt("pvShowPms", 0);
        memberShipPms = json.optInt("memberShipPms", 0);
        levelThreePms = json.optInt("levelThreePms", 0);
        partnerManagePms = json.optInt("partnerManagePms", 0);
        creditHide = json.optInt("credit_hide", 0);
        presentCardCtrl = json.optInt("present_card_ctrl", 0);
        groupBuyCtrl = json.optInt("group_buy_ctrl", 0);
    }
}
