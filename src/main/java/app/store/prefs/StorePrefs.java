/*
 * Stores a shop's profile, permission counters and many per-shop switches in one private
 * SharedPreferences file named "store", and reads them back. Access goes through a lazily created
 * singleton, so setContext must be called before the first getInstance. saveStoreInfo,
 * saveStoreInfoPartial and saveStoreSettings copy model fields into fixed keys in one commit, and
 * getStoreInfo rebuilds a Store from those keys with a default per key. Most other members are
 * single-key getter and setter pairs built on savePrefString, savePrefInt, getPrefValue and
 * getPrefInt. Decimal values are kept as strings and parsed back with Double.valueOf. The delivery
 * fee comes from distance rules stored as JSON, sorted by DistanceComparator and matched against
 * the shop-to-device distance.
 */
package app.store.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.config.AppConfig;

import app.store.core.util.GeoUtils;
import app.store.core.util.StringUtils;
import app.store.core.data.model.DistanceRule;
import app.store.core.data.model.Store;
import app.store.core.data.model.StoreSettings;

import com.obnovia.srv.cntim.location.LocationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StorePrefs {

    /**
     * Static, so every instance shares it. The constructor dereferences it, so it must be non-null
     * before getInstance first builds the instance, or construction fails with a
     * NullPointerException.
     */
    private static Context context;
    /**
     * Opened once in the constructor. Every getter and setter below reads or writes this same
     * handle, so all keys share one namespace and a key written under one type must be read with
     * the same type.
     */
    private SharedPreferences prefs;
    /**
     * Reassigned by each write method through prefs.edit() before any put, so it only ever holds
     * the latest edit session. No method relies on values left in it by an earlier call.
     */
    private SharedPreferences.Editor editor;

    /**
     * Public and mutable. getInstance assigns it only when it is null, so a value assigned
     * directly from outside is what later callers receive.
     */
    public static StorePrefs instance;

    /**
     * Builds the instance on the first call and returns that same object afterwards. Because
     * construction opens the preferences file, this first call is what requires setContext to have
     * run.
     */
    public static StorePrefs getInstance() {
        if (instance == null) {
            instance = new StorePrefs();
        }
        return instance;
    }

    /**
     * Only stores the reference. It has no effect on an instance that already exists, because the
     * constructor reads context only once.
     */
    public static void setContext(Context c) {
        context = c;
    }

    /**
     * Uses MODE_PRIVATE, so the "store" file is readable only by this application's own user id.
     */
    public StorePrefs() {
        prefs = context.getSharedPreferences("store",
                Context.MODE_PRIVATE);
    }

    /**
     * 保存店铺信息
     *
     * @param store
     */
    public void saveStoreInfo(Store store) {
        // Any exception raised while filling the editor, such as a null store on the first field
        // access, is printed and swallowed. Because commit is the last step, a failure part-way
        // writes nothing at all.
        try {
            editor = prefs.edit();
            editor.putInt("store_id", store.storeId);
            editor.putString("store_name", store.storeName);
            editor.putString("store_company_name", store.storeCompanyName);
            editor.putString("store_address", store.storeAddress);
            editor.putString("store_tel", store.storeTel);
            editor.putString("store_label", store.storeLabel);
            editor.putString("local_label", store.localLabel);
            editor.putString("description", store.description);
            editor.putString("store_workingtime", store.storeWorkingTime);
            editor.putString("store_sendtime", store.storeSendTime);
            editor.putString("position", store.position);
            // Coordinates are stored as text built with + "", for example 120.5 becomes "120.5".
            // getStoreInfo and getSendMoneyComputed turn them back into numbers with
            // Double.valueOf.
            editor.putString("longitude", store.longitude + "");
            editor.putString("latitude", store.latitude + "");
            editor.putString("store_img", store.storeImg);
            editor.putInt("sum_score", store.sumScore);
            // balance, sendmoney, order_sharkmoney and platform_balance follow the same
            // double-to-string rule. getBalance, getPlatformBalance and getStoreInfo parse them
            // back.
            editor.putString("balance", store.balance + "");
            editor.putInt("present_num", store.presentNum);
            editor.putInt("order_num", store.orderNum);
            editor.putInt("prize_numtimes", store.prizeNumtimes);
            editor.putInt("prize_people", store.prizePeople);
            editor.putString("exchange_rule", store.exchangeRule);
            editor.putString("sendmoney", store.sendMoney + "");
            editor.putInt("cashpay", store.cashPay);
            editor.putInt("wxpay", store.wxPay);
            editor.putInt("unionpay", store.unionPay);
            editor.putInt("alipay", store.aliPay);
            editor.putInt("balancepay", store.balancePay);
            // 店铺权限开关
            editor.putInt("store_grade", store.storeGrade);
            editor.putInt("member_num", store.memberNum);
            editor.putInt("goods_num", store.goodsNum);
            editor.putInt("shake", store.shake);
            editor.putInt("notice", store.notice);
            editor.putInt("advertise_num", store.advertiseNum);
            editor.putInt("member_map", store.memberMap);
            editor.putInt("seller_num", store.sellerNum);
            editor.putInt("zhuanqu_num", store.zhuanquNum);
            editor.putInt("goodscode_num", store.goodscodeNum);
            editor.putInt("price", store.price);
            editor.putInt("gclass", store.gclass);
            editor.putInt("commission", store.commission);
            editor.putInt("gsale", store.gsale);
            editor.putInt("ghot", store.ghot);
            editor.putInt("put_ad", store.putAd);
            editor.putInt("mvip", store.mvip);
            editor.putString("store_extra", store.storeExtra);
            editor.putInt("extra_membernum", store.extraMemberNum);
            editor.putInt("extra_goodsnum", store.extraGoodsNum);
            editor.putInt("extra_advertisenum", store.extraAdvertiseNum);
            editor.putInt("extra_sellernum", store.extraSellerNum);
            editor.putInt("extra_goodscode", store.extraGoodscode);
            editor.putString("store_owner", store.storeOwner);
            editor.putInt("level", store.level);
            editor.putString("discount", store.discount);
            editor.putString("member_discount", store.memberDiscount);
            editor.putInt("channel_id", store.channelId);
            editor.putInt("channel_type", store.channelType);
            editor.putInt("store_type", store.storeType);
            editor.putString("order_sharkmoney", store.orderSharkMoney + "");
            editor.putInt("order_sharknum", store.orderSharkNum);
            // Raw JSON array text of the delivery rules. Writing it here changes the result of
            // getDistanceList and switches getSendMoneyComputed from the fixed sendmoney fee to
            // the distance-based fee whenever the text is non-empty.
            editor.putString("distance_info", store.distanceInfo);
            editor.putInt("register_coupons", store.registerCoupons);
            editor.putInt("recommend_coupons", store.recommendCoupons);
            editor.putString("signa_info", store.signaInfo);
            editor.putString("register_coupons_info", store.registerCouponsInfo);
            editor.putString("recommend_coupons_info", store.recommendCouponsInfo);
            editor.putString("from", store.from);
            editor.putString("mall_name", store.mallName);
            editor.putString("promotion_url", store.promotionUrl);
            editor.putString("wallet_url", store.walletUrl);
            editor.putInt("cl_wxpay", store.clWxPay);
            editor.putInt("cl_cashpay", store.clCashPay);
            editor.putInt("cl_balancepay", store.clBalancePay);
            editor.putInt("cl_unionpay", store.clUnionPay);
            editor.putInt("cl_alipay", store.clAliPay);
            editor.putString("item_img1", store.itemImg1);
            editor.putString("item_img2", store.itemImg2);
            editor.putString("item_img3", store.itemImg3);
            editor.putString("item_img4", store.itemImg4);
            editor.putString("item_img5", store.itemImg5);
            editor.putString("item_img6", store.itemImg6);
            editor.putString("item_img7", store.itemImg7);
            editor.putString("item_img8", store.itemImg8);
            editor.putString("storehead_img", store.storeHeadImg);
            editor.putString("storedisplay_img", store.storeDisplayImg);
            editor.putInt("browsenum", store.browseNum);
            editor.putString("commission_rate", store.commissionRate);
            editor.putInt("rateswitch", store.rateSwitch);
            editor.putString("fanxian", store.fanxian);
            editor.putInt("shopshark_switch", store.shopSharkSwitch);
            // getShowOriginalPriceFlag, getIsPartner and resetPartnerInfo depend on this int; only
            // the value 1 counts as a partner.
            editor.putInt("is_partner", store.isPartner);
            editor.putString("group_name", store.groupName);
            editor.putString("store_domain", store.storeDomain);


            editor.putString("discount_type", store.discountType);
            editor.putString("platform_balance", store.platformBalance + "");
            editor.putString("major", store.major);
            editor.putString("minor", store.minor);
            editor.putString("uuid", store.uuid);
            editor.putInt("flagstore", store.flagStore);
            editor.putInt("guide_module", store.guideModule);
            editor.putInt("album_module", store.albumModule);
            editor.putString("find_module_url", store.findModuleUrl);
            editor.putString("find_module_img", store.findModuleImg);
            editor.putString("find_module_name", store.findModuleName);
            editor.putString("map_type", store.mapType);
            // The value 1 makes getCurrencySymbol return an empty string. Any other value leaves
            // the stored symbol visible.
            editor.putInt("price_is_hide", store.priceIsHide);
            editor.putString("price_hide_desc", store.priceHideDesc);
            editor.putString("advertisement", store.advertisement);
            editor.putInt("sign_one_day", store.signOneDay);
            editor.putInt("sign_two_day", store.signTwoDay);
            editor.putInt("sign_three_day", store.signThreeDay);
            editor.putInt("sign_four_day", store.signFourDay);
            editor.putInt("sign_five_day", store.signFiveDay);
            editor.putInt("sign_shop", store.signShop);
            editor.putString("currency_symbol", store.currencySymbol);
            editor.putString("currency_unit", store.currencyUnit);
            editor.putString("store_group_price_id", store.storeGroupPriceId);
            editor.putString("new_goods_index", store.newGoodsIndex);
            editor.putString("isshow_agents_promotion", store.isShowAgentsPromotion);
            editor.putString("pv_show_ctrl", store.pvShowCtrl);
            editor.putString("is_show_number_type", store.isShowNumberType);
            editor.putString("classify_tpl", store.classifyTpl);
            editor.putString("consignee_tag", store.consigneeTag);
            editor.putString("consignee_hint", store.consigneeHint);
            editor.putString("cash_pay_type", store.cashPayType);
            editor.putString("agent_sign_ctrl", store.agentSignCtrl);
            editor.putString("is_diy", store.isDiy);
            editor.putString("style_data", store.styleData);
            editor.putString("download_share_url", store.downloadShareUrl);
            editor.putString("price_conflict_type", store.priceConflictType);
            editor.putString("is_show_original_price", store.isShowOriginalPrice);

            editor.putString("goods_unit_ctrl", store.goodsUnitCtrl);

            editor.putInt("is_select_pickup", store.isSelectPickup);
            editor.putInt("global_pickup_id", store.globalPickupId);
            editor.putString("global_pickup_name", store.globalPickupName);
            editor.putString("diy_pickup_name", store.diyPickupName);

            // Writes all keys at once and synchronously. On SharedPreferences.Editor, a null
            // string value removes the key, so a later getter returns its default instead of null.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 返回价格冲突类型
     *
     * @return
     */
    public String getPriceConflictType() {
        // Falls back to "0" when saveStoreInfo or saveStoreInfoPartial has never written the key.
        return prefs.getString("price_conflict_type", "0");
    }

    /**
     * 返回是否显示原价，非合伙人固定返回"1"
     *
     * @return
     */
    public String getShowOriginalPriceFlag() {
        // When the shop is a partner, an unset is_show_original_price falls back to "0". For a
        // non-partner the stored key is never read.
        String value = "1";
        if (getIsPartner() == 1) //0:非合伙人; 1:合伙人
            value = prefs.getString("is_show_original_price", "0");

        return value;
    }

    /**
     * 保存分享商品价格选择价格更改开关
     *
     * @param pValue
     */
    public void saveSharePriceChangeCtrlValue(String pValue) {
        // apply updates the in-memory map at once and writes to disk in the background. A read
        // right after this call already sees the new value, even though the file may not be
        // written yet.
        editor = prefs.edit();
        editor.putString("share_selection_price_change_ctrl", pValue);
        editor.apply();
    }

    /**
     * 返回分享商品价格选择价格更改开关
     *
     * @return
     */
    public String getSharePriceChangeCtrlValue() {
        // Goes through getPrefValue, so an unset value is "". The limit getter below defaults to
        // "0" instead.
        return getPrefValue("share_selection_price_change_ctrl");
    }

    /**
     * 保存分享商品价格选择价格折扣限制
     *
     * @param pValue
     */
    public void saveSharePriceChangeLimit(String pValue) {
        editor = prefs.edit();
        editor.putString("share_selection_price_change_limit", pValue);
        editor.apply();
    }

    /**
     * 返回分享商品价格选择价格折扣限制
     *
     * @return
     */
    public String getSharePriceChangeLimitValue() {
        // Reads the key directly with a "0" fallback, unlike its two sibling getters that return
        // "" when unset.
        return prefs.getString("share_selection_price_change_limit", "0");
    }

    /**
     * 保存分享商品价格选择价格折扣限制开关
     *
     * @param pValue
     */
    public void saveSharePriceChangeLimitCtrl(String pValue) {
        editor = prefs.edit();
        editor.putString("share_selection_price_change_limit_ctrl", pValue);
        editor.apply();
    }

    /**
     * 返回分享商品价格选择价格折扣限制开关
     *
     * @return
     */
    public String getSharePriceChangeLimitCtrlValue() {
        return getPrefValue("share_selection_price_change_limit_ctrl");
    }

    /**
     * 获取是否为可选自提点
     *
     * @return
     */
    public int getIsSelectPickup() {
        // Goes through getPrefInt, so a missing key yields 0.
        return getPrefInt("is_select_pickup");
    }

    /**
     * 获取全局自提点设置id
     *
     * @return
     */
    public int getGlobalPickupIdValue() {
        return getPrefInt("global_pickup_id");
    }

    /**
     * 获取全局自提点名称
     *
     * @return
     */
    public String getGlobalPickupNameValue() {
        return getPrefValue("global_pickup_name");
    }

    /**
     * 设置自提点自定义名称
     *
     * @param value
     */
    public void saveDiyPickupNameValue(String value) {
        editor = prefs.edit();
        editor.putString("diy_pickup_name", value);
        editor.apply();
    }

    /**
     * 获取自提点自定义名称
     *
     * @return
     */
    public String getDiyPickupNameValue() {
        return getPrefValue("diy_pickup_name");
    }

    /**
     * 返回商品单位设置
     *
     * @return
     */
    public String getGoodsUnitCtrlValue() {
        return getPrefValue("goods_unit_ctrl");
    }

    public String getAgentSignCtrl() {
        return prefs.getString("agent_sign_ctrl", "0");
    }

    public String getCashPayType() {
        return prefs.getString("cash_pay_type", "0");
    }

    /**
     * 查询模板数据
     *
     * @return
     */
    public String getStyleData() {
        return getPrefValue("style_data");
    }

    /**
     * 商家分享链接
     *
     * @return
     */
    public String getDownloadShareUrl() {
        return getPrefValue("download_share_url");
    }

    /**
     * 配送费规则存本地
     *
     * @param distanceInfo
     */
    public void saveDistanceInfo(String distanceInfo) {
        savePrefString("distance_info", distanceInfo);
    }

    /**
     * 返回配送费规则
     *
     * @return
     */
    public List<DistanceRule> getDistanceList() {
        // Never returns null. With no stored rules or unreadable JSON the list is simply empty,
        // and each call parses the stored text again.
        List<DistanceRule> distanceList = new ArrayList<DistanceRule>(); // distance_info JSON数组

        // An empty or unset distance_info skips parsing entirely and leaves the list empty.
        String data = getDistanceInfo();
        if (!StringUtils.isEmpty(data)) {
            JSONArray infoJsonArray = null;
            try {
                // The JSONArray constructor throws JSONException on malformed text. That exception
                // is caught below, so the method still returns normally.
                infoJsonArray = new JSONArray(data);

                // With an empty array such as "[]", size is 0, no rule is built, and later sorting
                // is skipped.
                int size = infoJsonArray.length();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        // getJSONObject throws if element i is not an object. The loop then stops,
                        // and the rules built before it stay in the list.
                        DistanceRule info = new DistanceRule(
                                infoJsonArray.getJSONObject(i));
                        distanceList.add(info);
                    }
                }
            } catch (JSONException e) {
                // The error is only logged. A list filled part-way before the exception is still
                // sorted and returned.
                e.printStackTrace();
                Log.e("distance_info", "JSONException error");
            }

            // The sort puts rules in ascending distance order, and getSendMoneyComputed's index
            // shortcuts for the 300, 500 and 1000 tiers depend on that order.
            if (distanceList.size() > 0) {
                sortDistanceList(distanceList);
            }
        }

        // Example: stored text with rules of distance 1000, 300 and 500 comes back ordered 300,
        // 500, 1000.
        return distanceList;
    }

    public String getDistanceInfo() {
        return getPrefValue("distance_info");
    }

    /**
     * 排序配送费规则
     *
     * @param distanceList
     */
    public void sortDistanceList(List<DistanceRule> distanceList) {
        // Sorts the caller's list in place, so nothing new is returned. Collections.sort is
        // stable, so rules that compare equal keep their stored order.
        Collections.sort(distanceList, new DistanceComparator());
    }

    /**
     * 距离排序器，距离相同时按type排序
     */
    public class DistanceComparator implements Comparator<DistanceRule> {

        /**
         * Orders by distance ascending, and by type ascending when distances tie. Example:
         * (500,1), (300,0), (500,0) sorts to (300,0), (500,0), (500,1). Using comparisons instead
         * of subtraction means extreme int values cannot overflow the result.
         */
        @Override
        public int compare(DistanceRule distanceInfo1, DistanceRule distanceInfo2) {
            int distance1 = distanceInfo1.distance;
            int distance2 = distanceInfo2.distance;

            int type1 = distanceInfo1.type;
            int type2 = distanceInfo2.type;

            // Returning 1 puts the first rule after the second, which gives ascending order for
            // Collections.sort.
            if (distance1 > distance2) {
                return 1;
            } else if (distance1 == distance2) {
                // This branch is reached only when distances are equal. type is then the
                // tie-breaker, and a full tie returns 0, so a stable sort keeps the stored order.
                if (type1 > type2) {
                    return 1;
                } else if (type1 < type2) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                return -1;
            }
        }
    }

    /**
     * 保存自提点id
     *
     * @param pId
     */
    public void savePickupId(int pId) {
        // Stored as an int through savePrefInt. getPickupId goes through getPrefInt and returns 0
        // until this has been saved.
        savePrefInt("pickup_id", pId);
    }

    /**
     * 查询自提点id
     *
     * @return
     */
    public int getPickupId() {
        return getPrefInt("pickup_id");
    }

    public void setSignaInfo(String signaInfo) {
        savePrefString("signa_info", signaInfo);
    }

    public String getSignaInfo() {
        return getPrefValue("signa_info");
    }

    /**
     * 保存当前选择的提货方式
     *
     * @param pSaleType
     */
    public void savePickupSaleType(String pSaleType) {
        savePrefString("pickup_sale_type", pSaleType);
    }

    /**
     * 查询当前提货方式
     *
     * @return
     */
    public String getPickupSaleType() {
        return getPrefValue("pickup_sale_type");
    }

    /**
     * 修改订单开关查询
     *
     * @return
     */
    public String getPendingModifyCtrl() {
        // Flag strings like this one default to "0" when unset. The save side writes through
        // savePrefString with a synchronous commit.
        return prefs.getString("pending_modify_ctrl", "0");
    }

    /**
     * 保存修改订单开关
     *
     * @param pValue
     */
    public void savePendingModifyCtrl(String pValue) {
        savePrefString("pending_modify_ctrl", pValue);
    }

    /**
     * 保存商家是否开启打印logo
     *
     * @param pValue
     */
    public void savePrintLogoSwitch(String pValue) {
        savePrefString("print_logo_switch", pValue);
    }

    /**
     * 查询商家是否开启打印logo
     *
     * @return
     */
    public String getPrintLogoSwitch() {
        return prefs.getString("print_logo_switch", "0");
    }

    /**
     * 保存商家打印logo地址
     *
     * @param src
     */
    public void savePrintLogoSrc(String src) {
        savePrefString("print_logo_src", src);
    }

    /**
     * 查询商家打印logo地址
     *
     * @return
     */
    public String getPrintLogoSrc() {
        return getPrefValue("print_logo_src");
    }

    /**
     * 保存商家打印logo位置
     *
     * @param position
     */
    public void savePrintLogoPosition(String position) {
        savePrefString("print_logo_position", position);
    }

    /**
     * 查询商家打印logo位置
     *
     * @return
     */
    public String getPrintLogoPosition() {
        return prefs.getString("print_logo_position", "0");
    }

    /**
     * 保存商家打印logo宽度
     *
     * @param width
     */
    public void savePrintLogoWidth(String width) {
        savePrefString("print_logo_width", width);
    }

    /**
     * 查询商家打印logo宽度
     *
     * @return
     */
    public String getPrintLogoWidth() {
        return prefs.getString("print_logo_width", "0");
    }

    /**
     * 设置桌号设置开关
     *
     * @param pValue
     */
    public void savePendingTableNumberCtrl(String pValue) {
        savePrefString("pending_table_number_ctrl", pValue);
    }

    /**
     * 获取桌号设置开关
     *
     * @return
     */
    public String getPendingTableNumberCtrl() {
        return prefs.getString("pending_table_number_ctrl", "0");
    }

    /**
     * 设置称重商品价格开关
     *
     * @param pValue
     */
    public void saveWeighedGoodsPriceCtrl(String pValue) {
        savePrefString("weighed_goods_price_ctrl", pValue);
    }

    /**
     * 获取称重商品价格开关
     *
     * @return
     */
    public String getWeighedGoodsPriceCtrl() {
        return prefs.getString("weighed_goods_price_ctrl", "0");
    }

    /**
     * 保存商家称重打印标签码类型
     *
     * @param pValue
     */
    public void saveWeightPrintCodeType(String pValue) {
        savePrefString("weight_print_code_type", pValue);
    }

    /**
     * 返回商家配置的称重打印码类型
     *
     * @return
     */
    public String getWeightPrintCodeType() {
        return prefs.getString("weight_print_code_type", "0");
    }

    /**
     * 保存称重打印id
     *
     * @param pValue
     */
    public void saveWeightPrintId(String pValue) {
        savePrefString("weight_print_id", pValue);
    }


    /**
     * 获取两位的称重打印id：为空时取"10"，不足两位前补"1"，超过两位取前两位
     *
     * @return
     */
    public String getWeightPrintIdPadded() {
        // An unset key falls back to "", which the next check treats the same as an explicitly
        // saved empty string.
        String value = prefs.getString("weight_print_id", "");
        // Example: an empty or unset id becomes "10", and that value already has two characters,
        // so the steps below leave it unchanged.
        if (TextUtils.isEmpty(value)) {
            value = "10";
        }
        // Pads on the left with "1" until there are two characters. Example: "5" becomes "15".
        while (value.length() < 2) {
            value = "1" + value;
        }
        // Keeps only the first two characters. Example: "123" becomes "12".
        if (value.length() > 2) {
            value = value.substring(0, 2);
        }
        return value;
    }

    /**
     * 设置购物车显示商品条形图开关
     *
     * @param pValue
     */
    public void saveSwitchShowGoodsBarcode(String pValue) {
        savePrefString("switch_show_goods_barcode", pValue);
    }

    /**
     * 获取购物车显示商品条形图开关
     *
     * @return
     */
    public String getSwitchShowGoodsBarcode() {
        return prefs.getString("switch_show_goods_barcode", "0");
    }

    public String getRepeatOrderTip() {
        return getPrefValue("repeat_order_tip");
    }

    public void saveRepeatOrderTip(String pValue) {
        savePrefString("repeat_order_tip", pValue);
    }

    /**
     * 收银相关
     */
    public void saveCashierBalanceSwitch(String s) {
        // The cashier switches in this group write through savePrefString with commit and read
        // through getPrefValue, so each reads "" until it has been saved.
        savePrefString("cashier_balance_switch", s);
    }

    public String getCashierBalanceSwitch() {
        return getPrefValue("cashier_balance_switch");
    }

    public void saveCashierLimitMemberBalance(String s) {
        savePrefString("cashier_limit_member_balance", s);
    }

    public String getCashierLimitMemberBalance() {
        return getPrefValue("cashier_limit_member_balance");
    }

    public void saveCashierLimitOrderBalance(String s) {
        savePrefString("cashier_limit_order_balance", s);
    }

    public String getCashierLimitOrderBalance() {
        return getPrefValue("cashier_limit_order_balance");
    }

    public String getCashierMallOrderSwitch() {
        return getPrefValue("cashier_mall_order_switch");
    }

    public void saveCashierMallOrderSwitch(String s) {
        savePrefString("cashier_mall_order_switch", s);
    }

    /**
     * 商家id
     *
     * @return
     */
    public int getStoreId() {
        // 0 means no store has been saved yet. getStoreIdString returns the same value as text.
        return prefs.getInt("store_id", 0);
    }


    public void saveNoticeVersion(String s) {
        savePrefString("notice_version", s);
    }

    public String getNoticeVersion() {
        // The "-1" default means no notice version has been saved yet.
        return prefs.getString("notice_version", "-1");
    }

    /**
     * 获取店铺商家名
     *
     * @return
     */
    public String getStoreName() {
        return prefs.getString("store_name", "");
    }

    /**
     * 获取店铺商家电话
     *
     * @return
     */
    public String getStoreTel() {
        return prefs.getString("store_tel", "");
    }

    /**
     * 获取店铺商家地址
     *
     * @return
     */
    public String getStoreAddress() {
        return prefs.getString("store_address", "");
    }

    /**
     * 获取商家店铺老板
     *
     * @return
     */
    public String getStoreOwner() {
        return prefs.getString("store_owner", "");
    }

    public void saveMemberModify(boolean b) {
        // Each permission flag here is written with a synchronous commit. Its getter defaults to
        // true, so a key that was never saved counts as enabled.
        editor = prefs.edit();
        editor.putBoolean("Member_modify", b);
        editor.commit();
    }

    public boolean isMemberModify() {
        return prefs.getBoolean("Member_modify", true);// 默认做
    }

    public void saveMemberQuery(boolean b) {
        editor = prefs.edit();
        editor.putBoolean("Member_query", b);
        editor.commit();
    }

    public boolean isMemberQuery() {
        return prefs.getBoolean("Member_query", true);// 默认查询
    }

    public void saveCreditsAdd(boolean b) {
        editor = prefs.edit();
        editor.putBoolean("Credits_add", b);
        editor.commit();
    }

    public boolean isCreditsAdd() {
        return prefs.getBoolean("Credits_add", true);// 默认加
    }

    public void saveCreditsDeduct(boolean b) {
        editor = prefs.edit();
        editor.putBoolean("Credits_deduct", b);
        editor.commit();
    }

    public boolean isCreditsDeduct() {
        return prefs.getBoolean("Credits_deduct", true);// 默认减
    }

    public void saveCreditsQuery(boolean b) {
        editor = prefs.edit();
        editor.putBoolean("Credits_query", b);
        editor.commit();
    }

    public boolean isCreditsQuery() {
        return prefs.getBoolean("Credits_query", true);// 默认查询
    }

    public void saveBalanceOfflineRecharge(boolean b) {
        editor = prefs.edit();
        editor.putBoolean("Balance_offlineRecharge", b);
        editor.commit();
    }

    public boolean isBalanceOfflineRecharge() {
        return prefs.getBoolean("Balance_offlineRecharge", true);
    }

    public void saveBalanceQuery(boolean b) {
        editor = prefs.edit();
        editor.putBoolean("Balance_query", b);
        editor.commit();
    }

    public boolean isBalanceQuery() {
        return prefs.getBoolean("Balance_query", true);
    }

    public void saveBalanceRechargeRefund(boolean b) {
        editor = prefs.edit();
        editor.putBoolean("Balance_rechargeRefund", b);
        editor.commit();
    }

    public boolean isBalanceRechargeRefund() {
        return prefs.getBoolean("Balance_rechargeRefund", true);
    }

    public void saveGoodsPriceModifyPickup(boolean b) {
        editor = prefs.edit();
        editor.putBoolean("GoodsPrice_modifyPickup", b);
        editor.commit();
    }

    public boolean isGoodsPriceModifyPickup() {
        return prefs.getBoolean("GoodsPrice_modifyPickup", true);
    }

    /*****************
     * 店铺信息
     ******************/

    public void saveStoreInfoPartial(Store store) {
        // Writes the same keys as saveStoreInfo except store_name, store_address, store_tel and
        // store_img. Those four keep whatever was stored before. The same catch-and-print rule
        // applies: nothing is written if an exception occurs before commit.
        try {
            editor = prefs.edit();
            editor.putInt("store_id", store.storeId);
            editor.putString("store_company_name", store.storeCompanyName);
            editor.putString("store_label", store.storeLabel);
            editor.putString("local_label", store.localLabel);
            editor.putString("description", store.description);
            editor.putString("store_workingtime", store.storeWorkingTime);
            editor.putString("store_sendtime", store.storeSendTime);
            editor.putString("position", store.position);
            editor.putString("longitude", store.longitude + "");
            editor.putString("latitude", store.latitude + "");
            editor.putInt("sum_score", store.sumScore);
            editor.putString("balance", store.balance + "");
            editor.putInt("present_num", store.presentNum);
            editor.putInt("order_num", store.orderNum);
            editor.putInt("prize_numtimes", store.prizeNumtimes);
            editor.putInt("prize_people", store.prizePeople);
            editor.putString("exchange_rule", store.exchangeRule);
            editor.putString("sendmoney", store.sendMoney + "");
            editor.putInt("cashpay", store.cashPay);
            editor.putInt("wxpay", store.wxPay);
            editor.putInt("unionpay", store.unionPay);
            editor.putInt("alipay", store.aliPay);
            editor.putInt("balancepay", store.balancePay);

            editor.putInt("store_grade", store.storeGrade);
            editor.putInt("member_num", store.memberNum);
            editor.putInt("goods_num", store.goodsNum);
            editor.putInt("shake", store.shake);
            editor.putInt("notice", store.notice);
            editor.putInt("advertise_num", store.advertiseNum);
            editor.putInt("member_map", store.memberMap);
            editor.putInt("seller_num", store.sellerNum);
            editor.putInt("zhuanqu_num", store.zhuanquNum);
            editor.putInt("goodscode_num", store.goodscodeNum);
            editor.putInt("price", store.price);
            editor.putInt("gclass", store.gclass);
            editor.putInt("commission", store.commission);
            editor.putInt("gsale", store.gsale);
            editor.putInt("ghot", store.ghot);
            editor.putInt("put_ad", store.putAd);
            editor.putInt("mvip", store.mvip);
            editor.putString("store_extra", store.storeExtra);
            editor.putInt("extra_membernum", store.extraMemberNum);
            editor.putInt("extra_goodsnum", store.extraGoodsNum);
            editor.putInt("extra_advertisenum", store.extraAdvertiseNum);
            editor.putInt("extra_sellernum", store.extraSellerNum);
            editor.putInt("extra_goodscode", store.extraGoodscode);
            editor.putString("store_owner", store.storeOwner);
            editor.putInt("level", store.level);
            editor.putString("discount", store.discount);
            editor.putString("member_discount", store.memberDiscount);

            editor.putInt("channel_id", store.channelId);
            editor.putInt("channel_type", store.channelType);
            editor.putInt("store_type", store.storeType);
            editor.putString("order_sharkmoney", store.orderSharkMoney + "");
            editor.putInt("order_sharknum", store.orderSharkNum);
            editor.putString("distance_info", store.distanceInfo);
            editor.putInt("register_coupons", store.registerCoupons);
            editor.putInt("recommend_coupons", store.recommendCoupons);
            editor.putString("signa_info", store.signaInfo);
            editor.putString("register_coupons_info", store.registerCouponsInfo);
            editor.putString("recommend_coupons_info", store.recommendCouponsInfo);
            editor.putString("from", store.from);
            editor.putString("mall_name", store.mallName);
            editor.putString("promotion_url", store.promotionUrl);
            editor.putString("wallet_url", store.walletUrl);
            editor.putInt("cl_wxpay", store.clWxPay);
            editor.putInt("cl_cashpay", store.clCashPay);
            editor.putInt("cl_balancepay", store.clBalancePay);
            editor.putInt("cl_unionpay", store.clUnionPay);
            editor.putInt("cl_alipay", store.clAliPay);
            editor.putString("item_img1", store.itemImg1);
            editor.putString("item_img2", store.itemImg2);
            editor.putString("item_img3", store.itemImg3);
            editor.putString("item_img4", store.itemImg4);
            editor.putString("item_img5", store.itemImg5);
            editor.putString("item_img6", store.itemImg6);
            editor.putString("item_img7", store.itemImg7);
            editor.putString("item_img8", store.itemImg8);
            editor.putString("storehead_img", store.storeHeadImg);
            editor.putString("storedisplay_img", store.storeDisplayImg);
            editor.putInt("browsenum", store.browseNum);
            editor.putString("commission_rate", store.commissionRate);
            editor.putInt("rateswitch", store.rateSwitch);
            editor.putString("fanxian", store.fanxian);
            editor.putInt("shopshark_switch", store.shopSharkSwitch);
            editor.putInt("is_partner", store.isPartner);
            editor.putString("group_name", store.groupName);
            editor.putString("store_domain", store.storeDomain);
            editor.putString("discount_type", store.discountType);
            editor.putString("platform_balance", store.platformBalance + "");
            editor.putString("major", store.major);
            editor.putString("minor", store.minor);
            editor.putString("uuid", store.uuid);
            editor.putInt("flagstore", store.flagStore);
            editor.putInt("guide_module", store.guideModule);
            editor.putInt("album_module", store.albumModule);
            editor.putString("find_module_url", store.findModuleUrl);
            editor.putString("find_module_img", store.findModuleImg);
            editor.putString("find_module_name", store.findModuleName);
            editor.putString("map_type", store.mapType);
            editor.putInt("price_is_hide", store.priceIsHide);
            editor.putString("price_hide_desc", store.priceHideDesc);
            editor.putString("advertisement", store.advertisement);
            editor.putInt("sign_one_day", store.signOneDay);
            editor.putInt("sign_two_day", store.signTwoDay);
            editor.putInt("sign_three_day", store.signThreeDay);
            editor.putInt("sign_four_day", store.signFourDay);
            editor.putInt("sign_five_day", store.signFiveDay);
            editor.putInt("sign_shop", store.signShop);
            editor.putString("currency_symbol", store.currencySymbol);
            editor.putString("currency_unit", store.currencyUnit);
            editor.putString("store_group_price_id", store.storeGroupPriceId);
            editor.putString("new_goods_index", store.newGoodsIndex);
            editor.putString("isshow_agents_promotion", store.isShowAgentsPromotion);
            editor.putString("pv_show_ctrl", store.pvShowCtrl);
            editor.putString("is_show_number_type", store.isShowNumberType);
            editor.putString("classify_tpl", store.classifyTpl);
            editor.putString("consignee_tag", store.consigneeTag);
            editor.putString("consignee_hint", store.consigneeHint);
            editor.putString("cash_pay_type", store.cashPayType);
            editor.putString("agent_sign_ctrl", store.agentSignCtrl);
            editor.putString("is_diy", store.isDiy);
            editor.putString("style_data", store.styleData);
            editor.putString("download_share_url", store.downloadShareUrl);
            editor.putString("price_conflict_type", store.priceConflictType);
            editor.putString("is_show_original_price", store.isShowOriginalPrice);

            editor.putString("goods_unit_ctrl", store.goodsUnitCtrl);
            editor.putInt("is_select_pickup", store.isSelectPickup);
            editor.putInt("global_pickup_id", store.globalPickupId);
            editor.putString("global_pickup_name", store.globalPickupName);
            editor.putString("diy_pickup_name", store.diyPickupName);

            // One synchronous commit, so either every key in this call is updated or none is.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commit writes synchronously on the calling thread. Its boolean result is ignored, so a
     * failed disk write goes unreported here.
     */
    public void savePrefInt(String key, int value) {
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Passing null as the value removes the key, so getPrefValue later returns "".
     */
    public void savePrefString(String key, String value) {
        editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Every key other than the one checked below is read with a 0 fallback.
     */
    public int getPrefInt(String key) {
        int result = 0;
        // equalsIgnoreCase makes "BalancePay" or "BALANCEPAY" match too, and for them the stored
        // value is never read. getStoreInfo reads balancepay directly and so sees the stored
        // value.
        if (key.equalsIgnoreCase("balancepay"))// 余额支付固定返回0
            result = 0;
        else
            result = prefs.getInt(key, 0);

        return result;
    }

    public int getGuideModule() {
        return getPrefInt("guide_module");
    }

    public int getAlbumModule() {
        return getPrefInt("album_module");
    }

    /**
     * 获取应用中心开关
     *
     * @return
     */
    public int getFlagStore() {
        return getPrefInt("flagstore");
    }

    /**
     * 获取应用中心跳转地址
     *
     * @return
     */
    public String getFindModuleUrl() {
        return getPrefValue("find_module_url");
    }

    /**
     * 获取应用中心图片地址
     *
     * @return
     */
    public String getFindModuleImg() {
        return getPrefValue("find_module_img");
    }

    /**
     * 获取应用中心名称
     *
     * @return
     */
    public String getFindModuleName() {
        return getPrefValue("find_module_name");
    }

    /**
     * Shared string reader with an empty-string fallback. Getters built on it cannot tell an unset
     * key from a saved "".
     */
    public String getPrefValue(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Writes partner-related keys back to non-partner values in one commit. After this,
     * getIsPartner returns 0 and getShowOriginalPriceFlag returns "1".
     */
    public void resetPartnerInfo() {
        try {
            editor = prefs.edit();

            editor.putString("store_group_price_id", "0");

            editor.putInt("is_partner", 0);
            editor.putString("discount_type", "0");
            // "10" is the same fallback that getDiscount uses when the key is unset.
            editor.putString("discount", "10");
            editor.putString("group_name", "");
            editor.putInt("level", 0);
            // Any exception while building this edit is caught and printed before the commit runs,
            // leaving all six keys unchanged.
            editor.commit();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lastCode and lastTag are plain fields of the singleton and are never written to preferences.
     * They reset to "" whenever the process starts again.
     */
    public void setLastCode(String t) {
        lastCode = t;
    }

    public String getLastCode() {
        return lastCode;
    }

    /**
     * Starts as "", so getLastCode never returns null unless a caller sets null.
     */
    private String lastCode = "";

    public void setLastTag(String t) {
        lastTag = t;
    }

    public String getLastTag() {
        return lastTag;
    }

    private String lastTag = "";

    /**
     * Exposes the same handle that every method here uses, so edits made through it change the
     * values these getters return.
     */
    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * 根据当前位置与店铺的距离计算配送费
     *
     * @return
     */
    public String getSendMoneyComputed() {
        // Fallback value when neither branch below replaces it.
        String send = "0";
        // An empty or unset distance_info selects the fixed fee. Any non-empty rule text selects
        // the distance-based fee.
        if (StringUtils.isEmpty(getDistanceInfo())) {
            // Returned exactly as stored. This is "0" when the key was never written or after
            // clearSendMoney.
            send = prefs.getString("sendmoney", "0");//获取配置好的固定的配送费
        } else {
            // Stays 0.0 when no rule matches the tier, or when there are four rules or fewer.
            double price = 0.000d;
            // Uses whatever position LocationService holds at the moment of the call. The fee can
            // change between calls as that position changes.
            double dest_lng = LocationService.getInstance().getLongitude();
            double dest_lat = LocationService.getInstance().getLatitude();

            // Whole metres between the shop and the current position.
            int distanceToStore = 0;//配送米数
            // Parses the stored coordinate strings. A store whose location was never saved reads
            // "0", which becomes 0.0.
            double store_lng = Double.valueOf(getStoreLongitude());
            double store_lat = Double.valueOf(getStoreLatitude());
            // Passes the shop coordinates first and the device coordinates second. The int cast
            // truncates, so 300.9 m becomes 300 and still falls in the first tier.
            distanceToStore = (int) GeoUtils.getDistance(store_lng,
                    store_lat, dest_lng, dest_lat);


            // Freshly parsed and sorted, so in the usual case the 300, 500 and 1000 rules sit at
            // indexes 0, 1 and 2.
            List<DistanceRule> distanceList = getDistanceList();
            // Example: at 420 m with sorted rules [300 fee 2, 500 fee 3, 1000 fee 5, 1000 type 1
            // fee 8], this branch is skipped, the next one sees index 1 holding 500, and the
            // result is "3.0".
            if (distanceToStore <= 300) {
                // Each tier needs more than three rules. With three or fewer, price stays 0.0 and
                // the method returns "0.0".
                if (distanceList != null && distanceList.size() > 3) {
                    // Shortcut: after sorting, a 300 m rule, if it is the smallest distance, sits
                    // at index 0. Otherwise the loop takes the first rule whose distance is
                    // exactly 300, and with none the price stays 0.0.
                    if (distanceList.get(0).distance != 300) {
                        for (int i = 0; i < distanceList.size(); i++) {
                            if (distanceList.get(i).distance == 300) {
                                price = distanceList.get(i).fee;
                                break;
                            }
                        }
                    } else {
                        // Because ties are sorted by type, index 0 is the lowest-type rule among
                        // those at 300 m.
                        price = distanceList.get(0).fee;
                    }
                }
            } else if (distanceToStore <= 500) {
                // Same more-than-three-rules requirement as the 300 m tier.
                if (distanceList != null && distanceList.size() > 3) {
                    // Index 1 is checked for 500 first. Otherwise the first rule at exactly 500 m
                    // is used, and with none the price stays 0.0.
                    if (distanceList.get(1).distance != 500) {
                        for (int i = 0; i < distanceList.size(); i++) {
                            if (distanceList.get(i).distance == 500) {
                                price = distanceList.get(i).fee;
                                break;
                            }
                        }
                    } else {
                        price = distanceList.get(1).fee;
                    }
                }
            } else if (distanceToStore <= 1000) {
                // Index 2 is checked for 1000 first. Otherwise the first rule at exactly 1000 m is
                // taken, which after sorting is the lowest type at that distance.
                if (distanceList != null && distanceList.size() > 3) {
                    if (distanceList.get(2).distance != 1000) {
                        for (int i = 0; i < distanceList.size(); i++) {
                            if (distanceList.get(i).distance == 1000) {
                                price = distanceList.get(i).fee;
                                break;
                            }
                        }
                    } else {
                        price = distanceList.get(2).fee;
                    }
                }
            } else {
                // Distances beyond 1000 m also need more than three rules, or the price stays 0.0.
                if (distanceList != null && distanceList.size() > 3) {
                    // Beyond 1000 m, index 3 is used only when it holds distance 1000 with type 1.
                    // Otherwise the loop takes the first 1000 m rule of type 1, or the last 1000 m
                    // rule when none has type 1. Example: sorted
                    // [300, 500, 1000/type 0, 1000/type 1] uses index 3's fee.
                    if (distanceList.get(3).distance != 1000 || distanceList.get(3).type != 1) {
                        // When no rule has distance 1000, price stays 0.0 and the result is "0.0".
                        for (int i = 0; i < distanceList.size(); i++) {
                            if (distanceList.get(i).distance == 1000) {
                                price = distanceList.get(i).fee;
                                if (distanceList.get(i).type == 1) {
                                    break;
                                }
                            }
                        }
                    } else {
                        price = distanceList.get(3).fee;
                    }
                }
            }
            // Formats the double with Java's default text form. Example: 3 becomes "3.0" and 0
            // becomes "0.0", unlike the fixed-fee branch, which returns the stored string
            // unchanged.
            send = price + "";
        }
        return send;
    }


    /**
     * 会员功能权限
     *
     * @return
     */
    public int getMemberShipPms() {
        // Goes through getPrefInt, so the value is 0 until saveStoreSettings has written
        // memberShipPms.
        return getPrefInt("memberShipPms");
    }


    public void clearSendMoney(Double d) {
        editor = prefs.edit();
        // After this, the fixed-fee branch of getSendMoneyComputed returns "0", as before any save.
        editor.putString("sendmoney", "0");
        editor.commit();
    }

    /**
     * Updates only the grade. getStoreGrade falls back to 1 when this key has never been written.
     */
    public void saveStoreGrade(int storeGrade) {
        editor = prefs.edit();
        editor.putInt("store_grade", storeGrade);
        editor.commit();
    }

    /**
     * Writes store_grade through mvip, which saveStoreInfo also writes, so whichever of the two
     * commits last decides those values. Exceptions are printed, and nothing is written if one
     * occurs before commit.
     */
    public void saveStoreSettings(StoreSettings settings) {
        try {
            editor = prefs.edit();
            editor.putInt("store_grade", settings.storeGrade);
            editor.putInt("member_num", settings.memberNum);
            editor.putInt("goods_num", settings.goodsNum);
            editor.putInt("shake", settings.shake);
            editor.putInt("notice", settings.notice);
            editor.putInt("advertise_num", settings.advertiseNum);
            editor.putInt("member_map", settings.memberMap);
            editor.putInt("seller_num", settings.sellerNum);
            editor.putInt("zhuanqu_num", settings.zhuanquNum);
            editor.putInt("goodscode_num", settings.goodscodeNum);
            editor.putInt("price", settings.price);
            editor.putInt("gclass", settings.gclass);
            editor.putInt("commission", settings.commission);
            editor.putInt("gsale", settings.gsale);
            editor.putInt("ghot", settings.ghot);
            editor.putInt("put_ad", settings.putAd);
            editor.putInt("mvip", settings.mvip);

            // Within this class only this method writes these permission keys. Their getters go
            // through getPrefInt or read with a 0 fallback.
            editor.putInt("pvShowPms", settings.pvShowPms);
            editor.putInt("memberShipPms", settings.memberShipPms);
            editor.putInt("levelThreePms", settings.levelThreePms);

            editor.putInt("partnerManagePms", settings.partnerManagePms);
            editor.putInt("credit_hide", settings.creditHide);
            editor.putInt("present_card_ctrl", settings.presentCardCtrl);
            editor.putInt("group_buy_ctrl", settings.groupBuyCtrl);
            // A single commit covers every setting in this call.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Raw string kept as given. getStorevipInfo returns "" when it was never saved.
     */
    public void saveStorevipInfo(String storevipInfo) {
        editor = prefs.edit();
        editor.putString("storevip_info", storevipInfo);
        editor.commit();
    }

    public String getStorevipInfo() {
        return prefs.getString("storevip_info", "");
    }

    /**
     * 0 when saveStoreSettings has not written partnerManagePms.
     */
    public int getPartnerManagePms() {
        return getPrefInt("partnerManagePms");
    }

    /**
     * Reads pv_show_ctrl as text, which defaults to "0" when unset, and turns it into an int.
     */
    public int getPvShowCtrlInt() {
        String value = getPvShowCtrl();
        // Example: "1" gives 1 and an unset key gives 0. A non-numeric stored value makes
        // Integer.valueOf throw NumberFormatException, which is not caught here.
        return Integer.valueOf(value);
    }

    public int getLevelThreePms() {
        return getPrefInt("levelThreePms");
    }

    // ----------store storage-------------------------------------------------------/
    public String getStoreIdString() {
        // Same key and default as getStoreId. A store that was never saved gives "0".
        int id = prefs.getInt("store_id", 0);
        return String.valueOf(id);
    }

    public String getStoreLabel() {
        return prefs.getString("store_label", "");
    }

    public String getStoreDescription() {
        return prefs.getString("description", "");
    }

    /**
     * Returns text for callers to parse. The "0" fallback keeps Double.valueOf in
     * getSendMoneyComputed from receiving an empty string when the location was never saved.
     */
    public String getStoreLongitude() {
        return prefs.getString("longitude", "0");
    }

    public String getStoreLatitude() {
        return prefs.getString("latitude", "0");
    }

    public String getStoreImg() {
        // Falls back to "0", while getStoreInfo falls back to "" for the same key.
        return prefs.getString("store_img", "0");
    }

    public String getStoreheadImg() {
        return prefs.getString("storehead_img", "");
    }

    public String getStoredisplayImg() {
        return prefs.getString("storedisplay_img", "");
    }

    public String getPlatform() {
        return prefs.getString("platform", "");
    }

    public int getPresentNum() {
        return prefs.getInt("present_num", 0);
    }

    public int getOrderNum() {
        return prefs.getInt("order_num", 0);
    }

    public int getPresentCardCtrl() {
        return getPrefInt("present_card_ctrl");
    }


    /**
     * 读取团购权限开关
     *
     * @return
     */
    public int getGroupBuyCtrl() {
        return getPrefInt("group_buy_ctrl");
    }

    /**
     * 获取轮番广告
     *
     * @return
     */
    public String getAdvertisement() {
        // "[]" is the empty-array fallback returned when no advertisement text has been saved.
        return prefs.getString("advertisement", "[]");
    }

    public int getPrizeNumtimes() {
        return prefs.getInt("prize_numtimes", 0);
    }

    public int getPrizePeople() {
        return prefs.getInt("prize_people", 0);
    }

    /**
     * Goes through getPrefInt. An unset value reads as 0, and callers treat only 1 as a partner.
     */
    public int getIsPartner() {
        return getPrefInt("is_partner");
    }

    public Double getBalance() {
        // Parses the balance string that the save methods wrote with + "". Example: "12.5" gives
        // 12.5, and an unset key gives 0.0.
        return Double.valueOf(prefs.getString("balance", "0"));
    }

    public String getMemberDiscount() {
        // "10" fallback when member_discount is unset.
        return prefs.getString("member_discount", "10");
    }

    public String getDiscountType() {
        return prefs.getString("discount_type", "");
    }

    public void savePresentNum(int presentNum) {
        editor = prefs.edit();
        editor.putInt("present_num", presentNum);
        editor.commit();
    }

    public String getExchangeRule() {
        return prefs.getString("exchange_rule", "");
    }

    public String getPosition() {
        return prefs.getString("position", "");
    }

    public int getSumScore() {
        return prefs.getInt("sum_score", 0);
    }

    public void saveSumScore(int sumScore) {
        editor = prefs.edit();
        editor.putInt("sum_score", sumScore);
        editor.commit();
    }

    // 统计会员总数
    public int getMemberTotal() {
        // Adds the base and extra quotas. Example: member_num 100 plus extra_membernum 20 gives
        // 120, and either unset key counts as 0.
        return (prefs.getInt("member_num", 0) + prefs.getInt(
                "extra_membernum", 0));
    }

    public int getGoodsTotal() {
        int goods_num = prefs.getInt("goods_num", 0);
        int extra_goodsnum = prefs.getInt("extra_goodsnum", 0);
        return goods_num + extra_goodsnum;
    }

    /**
     * Base plus extra, limited to 10.
     */
    public int getAdvertiseCapped() {
        int value = prefs.getInt("advertise_num", 0) + prefs.getInt("extra_advertisenum", 0);
        // Example: 7 + 5 = 12, which returns 10. Totals of 10 or less are returned unchanged.
        return value > 10 ? 10 : value;
    }

    public int getSellerTotal() {
        return (prefs.getInt("seller_num", 0) + prefs.getInt(
                "extra_sellernum", 0));
    }

    /**
     * Only the base count is used, limited to 9. Example: 12 gives 9 and 4 gives 4.
     */
    public int getZhuanquNumCapped() {
        int value = prefs.getInt("zhuanqu_num", 0);
        return value > 9 ? 9 : value;
    }

    /**
     * Base plus extra, with no upper limit, unlike getAdvertiseCapped.
     */
    public int getGoodscodeTotal() {
        return (prefs.getInt("goodscode_num", 0) + prefs.getInt(
                "extra_goodscode", 0));
    }

    /***************** AI存根 ******************/
    public void saveAiAccount(String aiAccount) {
        // The AI account and activation state are stored as plain strings with a synchronous
        // commit. Both getters return "" until they are saved.
        editor = prefs.edit();
        editor.putString("ai_account", aiAccount);
        editor.commit();
    }

    public void saveAiActivation(String state) {
        editor = prefs.edit();
        editor.putString("ai_activation", state);
        editor.commit();
    }

    public String getAiActivation() {

        return prefs.getString("ai_activation", "");
    }

    public String getAiAccount() {
        return prefs.getString("ai_account", "");
    }

    public int getRegisterCoupons() {
        return prefs.getInt("register_coupons", 0);
    }

    public void saveRegisterCoupons(int num) {
        editor = prefs.edit();
        editor.putInt("register_coupons", num);
        editor.commit();

    }

    // ----------max browse count-------------------------------------------------------/
    public int getBrowseNum() {
        // Falls back to 200, the same default getStoreInfo uses for browseNum.
        return prefs.getInt("browsenum", 200);
    }

    public int getRecommendCoupons() {
        return prefs.getInt("recommend_coupons", 0);
    }

    public void saveRecommendCoupons(String num) {
        editor = prefs.edit();
        // Converts the text before storing it as an int. Example: "5" is stored as 5. Non-numeric
        // or null text throws NumberFormatException before commit, so nothing is written.
        editor.putInt("recommend_coupons", Integer.valueOf(num));
        editor.commit();
    }

    public int getRateSwitch() {
        return prefs.getInt("rateswitch", 0);
    }

    public String getFanxian() {
        return prefs.getString("fanxian", "P");
    }

    public String getMinor() {
        return prefs.getString("minor", "");
    }

    public String getMajor() {
        return prefs.getString("major", "");
    }

    public void saveStoreOwner(String name) {
        editor = prefs.edit();
        editor.putString("store_owner", name);
        editor.commit();
    }

    public String getStoreExtra() {
        return prefs.getString("store_extra", "");
    }

    public int getLevel() {
        return (prefs.getInt("level", 0));
    }

    /**
     * 渠道类型
     *
     * @return
     */
    public int getChannelType() {
        // -1 marks an unset channel, so it stays distinct from a saved 0. getChannelId and
        // getStoreType use the same convention.
        return (prefs.getInt("channel_type", -1));
    }

    /**
     * 获取渠道id
     */
    public int getChannelId() {
        return (prefs.getInt("channel_id", -1));
    }

    public void saveOrderNum(int orderNum) {
        editor = prefs.edit();
        editor.putInt("order_num", orderNum);
        editor.commit();

    }

    /**
     * 返回是否为定制店铺
     *
     * @return
     */
    public String getIsDiy() {

        // "0" fallback when the custom-shop flag has never been saved.
        return prefs.getString("is_diy", "0");
    }

    public int getStoreType() {
        return (prefs.getInt("store_type", -1));
    }

    public void setSvipDiyName(String svipDiyName) {
        savePrefString("svip_diy_name", svipDiyName);
    }



    public String getDecoration() {
        return prefs.getString("decoration", "");
    }

    public String getSvipDiyName() {
        // An unset key or a saved empty string both give the default label "SVIP".
        String diyName = getPrefValue("svip_diy_name");
        if (TextUtils.isEmpty(diyName)) {
            diyName = "SVIP";
        }
        return diyName;
    }


    public String getStoreDomainUrl() {
        String storeDomain = prefs.getString("store_domain", "");
        // When no store domain is stored, AppConfig's shop domain is used instead. When both are
        // empty, the method returns "".
        if (StringUtils.isEmpty(storeDomain) && !StringUtils.isEmpty(AppConfig.getShopDomain())) {
            storeDomain = AppConfig.getShopDomain();
        }
        // 若store_domain不含http时,拼接协议
        if (!StringUtils.isEmpty(storeDomain)) {
            if (!storeDomain.contains("http")) {
                storeDomain = "http://" + storeDomain;
            }
        }
        return storeDomain;
    }

    /**
     * 从本地读取店铺信息
     *
     * @return
     */
    public Store getStoreInfo() {
        // Built fresh on each call from stored keys. Keys that were never written take the per-key
        // defaults given here, and they do not all share one default value.
        Store store = new Store();
        store.storeId = prefs.getInt("store_id", 0);
        store.storeName = prefs.getString("store_name", "");
        store.storeCompanyName = prefs.getString("store_company_name", "");
        store.storeAddress = prefs.getString("store_address", "");
        store.storeTel = prefs.getString("store_tel", "");
        store.storeLabel = prefs.getString("store_label", "");
        store.localLabel = prefs.getString("local_label", "");
        store.description = prefs.getString("description", "");
        store.storeWorkingTime = prefs.getString("store_workingtime", "");
        store.storeSendTime = prefs.getString("store_sendtime", "");
        store.position = prefs.getString("position", "");
        // A stored value that is not numeric makes Double.valueOf throw NumberFormatException.
        // That exception is not caught, so it propagates out of getStoreInfo.
        store.longitude = Double.valueOf(prefs.getString("longitude", "0"));
        store.latitude = Double.valueOf(prefs.getString("latitude", "0"));
        store.storeImg = prefs.getString("store_img", "");
        // userId comes from the UserPrefs singleton rather than from this file. None of the save
        // methods here write a userId key.
        store.userId = UserPrefs.getInstance().getUserId();
        store.sumScore = prefs.getInt("sum_score", 0);
        store.presentNum = prefs.getInt("present_num", 0);
        store.orderNum = prefs.getInt("order_num", 0);
        store.prizeNumtimes = prefs.getInt("prize_numtimes", 0);
        store.prizePeople = prefs.getInt("prize_people", 0);
        store.exchangeRule = prefs.getString("exchange_rule", "");
        // Decimal fields are parsed from the strings the save methods wrote with + "". Example:
        // "5.0" gives 5.0, and an unset key gives 0.0.
        store.sendMoney = Double.valueOf(prefs.getString("sendmoney", "0"));
        store.balance = Double.valueOf(prefs.getString("balance", "0"));
        store.platformBalance = Double.valueOf(prefs.getString("platform_balance", "0"));
        // store_grade falls back to 1, as in getStoreGrade. ghot, gsale, mvip, browsenum and
        // privilege also have non-zero defaults below, while channel and store type fall back to
        // -1.
        store.storeGrade = prefs.getInt("store_grade", 1);
        store.memberNum = prefs.getInt("member_num", 0);
        store.goodsNum = prefs.getInt("goods_num", 0);
        store.shake = prefs.getInt("shake", 0);
        store.notice = prefs.getInt("notice", 0);
        store.advertiseNum = prefs.getInt("advertise_num", 0);
        store.memberMap = prefs.getInt("member_map", 0);
        store.sellerNum = prefs.getInt("seller_num", 0);
        store.zhuanquNum = prefs.getInt("zhuanqu_num", 0);
        store.goodscodeNum = prefs.getInt("goodscode_num", 0);
        store.price = prefs.getInt("price", 0);
        store.gclass = prefs.getInt("gclass", 0);
        store.ghot = prefs.getInt("ghot", 1);
        store.gsale = prefs.getInt("gsale", 1);
        store.commission = prefs.getInt("commission", 0);
        store.putAd = prefs.getInt("put_ad", 0);
        store.mvip = prefs.getInt("mvip", 1);
        store.storeExtra = prefs.getString("store_extra", "");
        store.extraMemberNum = prefs.getInt("extra_membernum", 0);
        store.extraGoodsNum = prefs.getInt("extra_goodsnum", 0);
        store.extraAdvertiseNum = prefs.getInt("extra_advertisenum", 0);
        store.extraSellerNum = prefs.getInt("extra_sellernum", 0);
        store.extraGoodscode = prefs.getInt("extra_goodscode", 0);
        store.storeOwner = prefs.getString("store_owner", "");
        store.cashPay = prefs.getInt("cashpay", 0);
        store.wxPay = prefs.getInt("wxpay", 0);
        store.aliPay = prefs.getInt("alipay", 0);
        store.unionPay = prefs.getInt("unionpay", 0);
        // Reads the key directly, so unlike getPrefInt("balancepay"), this returns the value that
        // was actually saved.
        store.balancePay = prefs.getInt("balancepay", 0);
        store.channelId = prefs.getInt("channel_id", -1);
        store.channelType = prefs.getInt("channel_type", -1);
        store.storeType = prefs.getInt("store_type", -1);
        store.level = prefs.getInt("level", 0);
        store.discount = prefs.getString("discount", "0");
        store.memberDiscount = prefs.getString("member_discount", "10");
        store.orderSharkMoney = Double.valueOf(prefs.getString("order_sharkmoney", "0"));
        store.orderSharkNum = prefs.getInt("order_sharknum", 0);
        store.distanceInfo = prefs.getString("distance_info", "");
        store.registerCoupons = prefs.getInt("register_coupons", 0);
        store.recommendCoupons = prefs.getInt("recommend_coupons", 0);
        store.signaInfo = prefs.getString("signa_info", "");
        store.registerCouponsInfo = prefs.getString("register_coupons_info", "");
        store.recommendCouponsInfo = prefs.getString("recommend_coupons_info", "");
        // Derived from the same distance_info text read just above, parsed and sorted by
        // getDistanceList.
        store.distanceList = getDistanceList();
        store.from = prefs.getString("from", "");
        store.mallName = prefs.getString("mall_name", "");
        store.promotionUrl = prefs.getString("promotion_url", "");
        store.walletUrl = prefs.getString("wallet_url", "");
        store.clAliPay = prefs.getInt("cl_alipay", 0);
        store.clBalancePay = prefs.getInt("cl_balancepay", 0);
        store.clCashPay = prefs.getInt("cl_cashpay", 0);
        store.clUnionPay = prefs.getInt("cl_unionpay", 0);
        store.clWxPay = prefs.getInt("cl_wxpay", 0);
        store.itemImg1 = prefs.getString("item_img1", "");
        store.itemImg2 = prefs.getString("item_img2", "");
        store.itemImg3 = prefs.getString("item_img3", "");
        store.itemImg4 = prefs.getString("item_img4", "");
        store.itemImg5 = prefs.getString("item_img5", "");
        store.itemImg6 = prefs.getString("item_img6", "");
        store.itemImg7 = prefs.getString("item_img7", "");
        store.itemImg8 = prefs.getString("item_img8", "");
        store.storeHeadImg = prefs.getString("storehead_img", "");
        store.storeDisplayImg = prefs.getString("storedisplay_img", "");
        store.browseNum = prefs.getInt("browsenum", 200);
        // Falls back to 1 when nothing has written privilege, matching getPrivilege.
        store.privilege = prefs.getInt("privilege", 1);
        store.commissionRate = prefs.getString("commission_rate", "0");
        store.rateSwitch = prefs.getInt("rateswitch", 0);
        store.fanxian = prefs.getString("fanxian", "P");
        store.shopSharkSwitch = prefs.getInt("shopshark_switch", 0);
        store.isPartner = prefs.getInt("is_partner", 0);
        store.groupName = prefs.getString("group_name", "");
        store.storeDomain = prefs.getString("store_domain", "");
        store.discountType = prefs.getString("discount_type", "");
        store.major = prefs.getString("major", "");
        store.minor = prefs.getString("minor", "");
        store.uuid = prefs.getString("uuid", "");
        store.flagStore = prefs.getInt("flagstore", 0);
        store.guideModule = prefs.getInt("guide_module", 0);
        store.albumModule = prefs.getInt("album_module", 0);
        store.findModuleUrl = prefs.getString("find_module_url", "");
        store.findModuleImg = prefs.getString("find_module_img", "");
        store.findModuleName = prefs.getString("find_module_name", "");
        store.mapType = prefs.getString("map_type", "");
        store.advertisement = prefs.getString("advertisement", "[]");
        store.priceIsHide = prefs.getInt("price_is_hide", 0);
        store.priceHideDesc = prefs.getString("price_hide_desc", "");
        store.signOneDay = prefs.getInt("sign_one_day", 0);
        store.signTwoDay = prefs.getInt("sign_two_day", 0);
        store.signThreeDay = prefs.getInt("sign_three_day", 0);
        store.signFourDay = prefs.getInt("sign_four_day", 0);
        store.signFiveDay = prefs.getInt("sign_five_day", 0);
        store.signShop = prefs.getInt("sign_shop", 0);
        store.currencySymbol = prefs.getString("currency_symbol", "");
        store.currencyUnit = prefs.getString("currency_unit", "");
        store.storeGroupPriceId = prefs.getString("store_group_price_id", "");
        store.newGoodsIndex = prefs.getString("new_goods_index", "");
        store.isShowAgentsPromotion = prefs.getString("isshow_agents_promotion", "0");
        store.pvShowCtrl = prefs.getString("pv_show_ctrl", "0");
        store.isShowNumberType = prefs.getString("is_show_number_type", "0");
        store.classifyTpl = prefs.getString("classify_tpl", "0");
        store.consigneeTag = prefs.getString("consignee_tag", "");
        store.consigneeHint = prefs.getString("consignee_hint", "");
        store.cashPayType = prefs.getString("cash_pay_type", "0");
        store.agentSignCtrl = prefs.getString("agent_sign_ctrl", "0");
        store.isDiy = prefs.getString("is_diy", "0");
        store.styleData = prefs.getString("style_data", "");
        store.downloadShareUrl = prefs.getString("download_share_url", "");
        store.isShowOriginalPrice = prefs.getString("is_show_original_price", "0");
        store.priceConflictType = prefs.getString("price_conflict_type", "0");
        store.goodsUnitCtrl = prefs.getString("goods_unit_ctrl", "");
        store.isSelectPickup = prefs.getInt("is_select_pickup", 0);
        store.globalPickupId = prefs.getInt("global_pickup_id", 0);
        store.globalPickupName = prefs.getString("global_pickup_name", "");
        store.diyPickupName = prefs.getString("diy_pickup_name", "");
        // The returned object is separate from the preferences, so changing its fields does not
        // persist anything until it is passed back to a save method.
        return store;
    }

    public String getMallName() {
        return prefs.getString("mall_name", "");
    }

    public String getMapType() {
        return prefs.getString("map_type", "");
    }

    public String getStoreGroupPriceId() {
        return prefs.getString("store_group_price_id", "");
    }

    public String getNewGoodsIndex() {
        return prefs.getString("new_goods_index", "");
    }

    public String getCurrencyUnit() {
        return prefs.getString("currency_unit", "");
    }

    /**
     * 价格隐藏时返回空字符串
     *
     * @return
     */
    public String getCurrencySymbol() {
        // Only the value 1 hides the symbol. Any other value, including the unset 0, returns the
        // stored symbol or "".
        if (getPriceIsHide() == 1) {
            return "";
        }
        return prefs.getString("currency_symbol", "");
    }

    public String getOrderSelectDepotCtrl() {
        return prefs.getString("order_select_depot_ctrl", "0");
    }

    public void saveOrderSelectDepotCtrl(String s) {
        editor = prefs.edit();
        editor.putString("order_select_depot_ctrl", s);
        // apply writes asynchronously, while the in-memory value updates at once. The three depot
        // setters here all behave this way.
        editor.apply();
    }

    public String getOrderSelectDepotId() {
        return prefs.getString("order_select_depot_id", "");
    }

    public void saveOrderSelectDepotId(String s) {
        editor = prefs.edit();
        editor.putString("order_select_depot_id", s);
        editor.apply();
    }

    public String getOrderSelectDepotName() {
        return prefs.getString("order_select_depot_name", "");
    }

    public void saveOrderSelectDepotName(String s) {
        editor = prefs.edit();
        editor.putString("order_select_depot_name", s);
        editor.apply();
    }

    public String getPvShowCtrl() {
        return prefs.getString("pv_show_ctrl", "0");
    }

    public Double getPlatformBalance() {
        return Double.valueOf(prefs.getString("platform_balance", "0"));
    }

    public String getUuid() {
        return prefs.getString("uuid", "");
    }

    public String getWalletUrl() {
        return prefs.getString("wallet_url", "");
    }

    public String getFrom() {
        return prefs.getString("from", "");
    }

    public String getPriceHideDesc() {
        return prefs.getString("price_hide_desc", "");
    }

    public int getPriceIsHide() {
        return prefs.getInt("price_is_hide", 0);
    }

    public int getCreditHide() {
        return prefs.getInt("credit_hide", 0);
    }

    public void saveDecoration(String s) {
        editor = prefs.edit();
        editor.putString("decoration", s);
        editor.apply();
    }

    public String getGroupName() {
        return prefs.getString("group_name", "");
    }

    public int getPrivilege() {
        return prefs.getInt("privilege", 1);
    }

    public String getPromotionUrl() {
        return prefs.getString("promotion_url", "");
    }

    public String getIsShowAgentsPromotion() {
        return prefs.getString("isshow_agents_promotion", "0");
    }

    public String getIsShowNumberType() {
        return prefs.getString("is_show_number_type", "0");
    }

    public String getItemImg1() {
        return prefs.getString("item_img1", "");
    }

    public String getItemImg2() {
        return prefs.getString("item_img2", "");
    }

    public String getItemImg3() {
        return prefs.getString("item_img3", "");
    }

    public String getItemImg4() {
        return prefs.getString("item_img4", "");
    }

    public String getItemImg5() {
        return prefs.getString("item_img5", "");
    }

    public String getItemImg6() {
        return prefs.getString("item_img6", "");
    }

    public String getItemImg7() {
        return prefs.getString("item_img7", "");
    }

    public String getItemImg8() {
        return prefs.getString("item_img8", "");
    }

    public String getSellerType() {
        String value = prefs.getString("seller_type", "0");
        // A saved empty string is treated like an unset key. Example: saveSellerType("") followed
        // by this getter returns "0".
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    public void saveSellerType(String s) {
        editor = prefs.edit();
        editor.putString("seller_type", s);
        editor.commit();
    }

    public int getStoreGrade() {
        // A grade of 1 is assumed when no grade has been saved.
        return prefs.getInt("store_grade", 1);
    }

    public String getCashierMode() {
        return prefs.getString("cashier_mode", "");
    }

    public void saveCashierMode(String s) {
        editor = prefs.edit();
        editor.putString("cashier_mode", s);
        editor.commit();
    }

    public String getCashierName() {
        return prefs.getString("Cashier_Name", "");
    }

    public void saveCashierName(String s) {
        editor = prefs.edit();
        editor.putString("Cashier_Name", s);
        editor.apply();
    }

    public String getCashierOrderSwitch() {
        return prefs.getString("cashier_order_switch", "");
    }

    public void saveCashierOrderSwitch(String s) {
        editor = prefs.edit();
        editor.putString("cashier_order_switch", s);
        editor.commit();
    }

    public String getCashierCartDecimalPoint() {
        // Falls back to "2" when no decimal setting has been saved.
        return prefs.getString("cashier_cart_decimal_point", "2");
    }

    public void saveCashierCartDecimalPoint(String s) {
        editor = prefs.edit();
        editor.putString("cashier_cart_decimal_point", s);
        editor.commit();
    }

    public String getCashierCartRounding() {
        return prefs.getString("cashier_cart_rounding", "0");
    }

    public void saveCashierCartRounding(String s) {
        editor = prefs.edit();
        editor.putString("cashier_cart_rounding", s);
        editor.commit();
    }

    public String getCashRepeatGoodsCtrl() {
        return prefs.getString("cash_repeat_goods_ctrl", "0");
    }

    public void saveCashRepeatGoodsCtrl(String s) {
        editor = prefs.edit();
        editor.putString("cash_repeat_goods_ctrl", s);
        editor.apply();
    }

    public String getShowFreeOrderCtrl() {
        return prefs.getString("show_free_order_ctrl", "0");
    }

    public int getShowFreeOrderCtrlInt() {
        return prefs.getInt("show_free_order_ctrl", 1);
    }

    public void saveShowFreeOrderCtrl(String s) {
        editor = prefs.edit();
        editor.putString("show_free_order_ctrl", s);
        editor.commit();
    }

    public void saveShowFreeOrderCtrlInt(int i) {
        editor = prefs.edit();
        editor.putInt("show_free_order_ctrl", i);
        editor.apply();
    }

    public String getClassifyTpl() {
        return prefs.getString("classify_tpl", "0");
    }

    public double getCommissionRate() {
        // Parses the stored rate text. Example: "0.05" gives 0.05. Non-numeric text throws
        // NumberFormatException, which is not caught here.
        return Double.parseDouble(prefs.getString("commission_rate", "0"));
    }

    public String getConsigneeHint() {
        return prefs.getString("consignee_hint", "");
    }

    public String getConsigneeTag() {
        return prefs.getString("consignee_tag", "");
    }

    public String getDiscount() {
        // "10" fallback, the same value resetPartnerInfo writes.
        return prefs.getString("discount", "10");
    }
}
