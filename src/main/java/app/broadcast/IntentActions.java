/*
 * Action strings that Intent senders and receivers in the app share, plus two groups of int codes.
 * An Intent filter matches an action by exact, case-sensitive string equality, so what counts is
 * each constant's value, not its name: a sender and its receivers must use the same value. All but
 * three values share one package-style prefix.
 */
package app.broadcast;

/**
 * Holds only static final fields, so each String constant is a compile-time constant copied into
 * the classes that read it; after changing a value, every class that uses it must be rebuilt.
 */
public class IntentActions
{
	//跳转门店列表
	public static final String ACTION_TO_STORE_LIST = "com.obnovia.xunxin.cnt.jjsc.intent.action.toStoreList";

	/**
	 * Matching is by the whole string, not by prefix, so a filter for "refreshNotice" does not
	 * receive the notice download actions below.
	 */
	public static final String ACTION_REFRESH_NOTICE = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshNotice";

	public static final String ACTION_DOWN_NOTICE_DATA = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownNoticeData";

	/**
	 * DownNoticeData and DownNoticeDataStart are two separate actions; registering for one does
	 * not deliver the other.
	 */
	public static final String ACTION_DOWN_NOTICE_DATA_START = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownNoticeDataStart";

	/**
	 * A separate action from ACTION_UPDATE_SALES_EDITOR_SUCCESS and ACTION_SYNC_SELLER_OVER; each
	 * of the three must be registered on its own.
	 */
	public static final String ACTION_DOWN_SALES_DATA = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownSalesData";
	//修改导购信息成功
	public static final String ACTION_UPDATE_SALES_EDITOR_SUCCESS = "com.obnovia.xunxin.cnt.jjsc.intent.action.upadte_sales_editor_success";
	//刷新区域
	public static final String ACTION_REFRESH_AREA = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshArea";
	//接收订单消息
	public static final String ACTION_DOWN_ORDER_DATA = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownOrderData";
	//打印
	public static final String ACTION_DOWN_PRINT_DATA = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownPrintData";
	//接收订单消息
	public static final String ACTION_DOWN_ORDER_DATA_START = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownOrderDatastart";
	//店铺信息变更
	public static final String ACTION_DOWN_STORE_DATA = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownStoreData";

	/**
	 * Distinct from ACTION_DOWN_MEMBER_COUPONS_DATA further down, even though both values begin
	 * with "DownMember".
	 */
	public static final String ACTION_DOWN_MEMBER_DATA = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownMemberData";
	//刷新余额的通知
	public static final String ACTION_REFRESH_CASH_BALANCE_DATA = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshCashBalanceData";
	//刷新收藏夹商品列表
	public static final String ACTION_REFRESH_COLLECT_GOODS = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshCollectGoods";
	//刷新热销商品列表
	public static final String ACTION_REFRESH_HOT_GOODS = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshHotGoods";
	//刷新销量最高商品列表
	public static final String ACTION_REFRESH_SALES = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshSales";

	public static final String ACTION_DOWN_BRAND_DATA = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownBrandData";

	public static final String ACTION_REFRESH_EXPAND = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshExpand";

	public static final String ACTION_REFRESH_CLASS = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshClass";
	//刷新商品荐牌
	public static final String ACTION_REFRESH_BRAND = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshBrand";

	public static final String ACTION_REFRESH_BRAND_LIST = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshBrand";

	/**
	 * Several goods actions below begin with "refreshGoods", but a filter for this value matches
	 * only the exact string "refreshGoods".
	 */
	public static final String ACTION_REFRESH_GOODS = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshGoods";
	//刷新预购商品列表
	public static final String ACTION_REFRESH_GOODS_PRE = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshGoodsPre";
	//刷新无数据的商品列表
	public static final String ACTION_REFRESH_GOODS_NO_DATA = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshGoodsNoData";

	/**
	 * Differs from ACTION_REFRESH_GOODS only by the "list" suffix, so the two are separate
	 * actions.
	 */
	public static final String ACTION_REFRESH_GOODS_LIST = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshGoodslist";

	public static final String ACTION_REFRESH_NOW_GOODS = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshNowGoods";

	/**
	 * The value's spelling differs from the constant name; receivers compare the value, so it must
	 * stay exactly as written.
	 */
	public static final String ACTION_REFRESH_GOODS_FIRST = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshGoodsFrist";

	public static final String ACTION_REFRESH_LOCAL_GOODS = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshLocalGoods";

	/**
	 * The lower-case "fail" is part of the value; because matching is case-sensitive, a sender
	 * using "refreshGoodsFail" would not reach receivers of this action.
	 */
	public static final String ACTION_REFRESH_GOODS_FAIL = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshGoodsfail";

	public static final String ACTION_REFRESH_GOODS_FAIL_TWO = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshGoodsfailtwo";
	//刷新各级分类的总购买数量
	public static final String ACTION_REFRESH_CLASS_ID_TO_BUY_NUM = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshClassIdToBuyNum";

	/**
	 * Separate actions for direct payment and recharge; a receiver that handles both must add both
	 * values to its filter.
	 */
	public static final String ACTION_DIRECT_PAY_SUCCESS = "com.obnovia.xunxin.cnt.jjsc.intent.action.directpaysuccess";
	public static final String ACTION_RECHARGE_SUCCESS = "com.obnovia.xunxin.cnt.jjsc.intent.action.rechargesuccess";
	//店铺列表
	public static final String ACTION_REFRESH_SHOP_LIST = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopList";

	public static final String ACTION_REFRESH_SHOP_NUM_AND_PRICE = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopNumAndPrice";
	//刷新优惠券详情
	public static final String ACTION_REFRESH_MEMBER_YH_DETAIL = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshMemberYHDetail";
	//刷新会员信息
	public static final String ACTION_REFRESH_MEMBER = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshMember";
	//刷新地址信息
	public static final String ACTION_REFRESH_ADDRESS = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshAddress";

	public static final String ACTION_REFRESH_ORDERS = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshOrders";

	/**
	 * Unlike the prefixed values, these three are short strings, still matched exactly as
	 * "action.takeOrders", "action.returnOrders" and "action.creditsrefresh".
	 */
	public static final String ACTION_TAKE_ORDERS = "action.takeOrders";

	public static final String ACTION_RETURN_ORDERS = "action.returnOrders";

	public static final String ACTION_CREDITS_REFRESH = "action.creditsrefresh";
	//同步导购数据完毕
	public static final String ACTION_SYNC_SELLER_OVER = "com.obnovia.xunxin.cnt.jjsc.intent.action.syncsellerover";
	//刷新兑换信息详情
	public static final String ACTION_REFRESH_EXCHANGE = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshexchange";
	//同步首页广告数据完毕
	public static final String ACTION_SYNC_ADVERTISE_OVER = "com.obnovia.xunxin.cnt.jjsc.intent.action.syncadvertiseover";
	//同步省市区数据完毕
	public static final String ACTION_SYNC_AREA_OVER = "com.obnovia.xunxin.cnt.jjsc.intent.action.syncareaover";
	//同步优惠券数据完毕
	public static final String ACTION_SYNC_PRESENT_OVER = "com.obnovia.xunxin.cnt.jjsc.intent.action.syncpresnetover";
	//刷新优惠券列表
	public static final String ACTION_REFRESH_PRESENT = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshpresnet";
	//刷新签约面板
	public static final String ACTION_SIGN_SUCCESS = "com.obnovia.xunxin.cnt.jjsc.intent.action.signsuccess";
	//刷新会员所拥优惠券的最新数据
	public static final String ACTION_DOWN_MEMBER_COUPONS_DATA = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownMemberCouponsData";
	//删除优惠券
	public static final String ACTION_DELETE_COUPONS = "com.obnovia.xunxin.cnt.jjsc.intent.action.DeleteCoupons";
	//同步附近广告列表数据完毕
	public static final String ACTION_SYNC_NEAR_AD = "com.obnovia.xunxin.cnt.jjsc.intent.action.syncnearad";

	public static final String ACTION_SYNC_BUSINESS_LIST = "com.obnovia.xunxin.cnt.jjsc.intent.action.syncbusinesslist";
	//同步首页数据完毕
	public static final String ACTION_SYNCH_DATA = "com.obnovia.xunxin.cnt.jjsc.intent.action.synchdata";

	/**
	 * The four WeChat pay actions differ only in their final digit, so each needs its own filter
	 * entry.
	 */
	public static final String ACTION_WECHAT_PAY1 = "com.obnovia.xunxin.cnt.jjsc.intent.action.wechat_pay1";
	public static final String ACTION_WECHAT_PAY2 = "com.obnovia.xunxin.cnt.jjsc.intent.action.wechat_pay2";
	public static final String ACTION_WECHAT_PAY3 = "com.obnovia.xunxin.cnt.jjsc.intent.action.wechat_pay3";
	public static final String ACTION_WECHAT_PAY4 = "com.obnovia.xunxin.cnt.jjsc.intent.action.wechat_pay4";
	public static final String ACTION_UNIONPAY_SUCCESS = "com.obnovia.xunxin.cnt.jjsc.intent.action.unionpaySuccess";
	/**
	 * The "_detail" value is a separate action from ACTION_UNIONPAY_SUCCESS; neither filter
	 * receives the other's broadcasts.
	 */
	public static final String ACTION_UNIONPAY_SUCCESS_DETAIL = "com.obnovia.xunxin.cnt.jjsc.intent.action.unionpaySuccess_detail";
	//提现成功
	public static final String ACTION_DRAW_MONEY = "com.obnovia.xunxin.cnt.jjsc.intent.action.draw.money";
	//绑定微信
	public static final String ACTION_BIND_WEIXIN = "com.obnovia.xunxin.cnt.jjsc.intent.action.bind.weixin";
	//接收门店数据-激活
	public static final String ACTION_DOWN_ALL_STORE = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownAllStore";
	//接收门店数据-加载
	public static final String ACTION_DOWN_ALL_STORE_LOAD = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownAllStoreLoad";
	//接收门店分类数据-激活
	public static final String ACTION_DOWN_ALL_STORE_TYPE = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownAllStoreType";
	//接收门店分类数据-加载
	public static final String ACTION_DOWN_ALL_STORE_TYPE_LOAD = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownAllStoreTypeLoad";
	/**
	 * Unlike the store actions above, this value has no "Load" counterpart in this class.
	 */
	public static final String ACTION_DOWN_ACTIVE = "com.obnovia.xunxin.cnt.jjsc.intent.action.DownActive";
	//刷掉对该会员的屏蔽
	public static final String ACTION_MEMBER_SHIELD = "com.obnovia.xunxin.cnt.jjsc.intent.action.member.shield";
	//刷新剩余评论信息
	public static final String ACTION_MEMBER_LEFT = "com.obnovia.xunxin.cnt.jjsc.intent.action.member.left";
	//发表评论成功
	public static final String ACTION_ADD_COMMENT = "com.obnovia.xunxin.cnt.jjsc.intent.action.add.comment";

	/**
	 * Plain int constants whose names repeat their values; nothing in this class ties them to any
	 * action string, so their meaning lies with the code that passes them.
	 */
	public static final int CODE_101 = 101;
	public static final int CODE_102 = 102;
	public static final int CODE_103 = 103;
	public static final int CODE_104 = 104;

	public static final int CODE_105 = 105;
	public static final int CODE_106 = 106;

	public static final int CODE_107 = 107;

	public static final int CODE_108 = 108;

	public static final int CODE_109 = 109;

	/**
	 * A second group, 200 to 202, with no value shared with 101 to 109, so code comparing codes
	 * can tell every constant here apart.
	 */
	public static final int CODE_200 = 200;
	public static final int CODE_201 = 201;
	public static final int CODE_202 = 202;

	/**
	 * Uses dots in its last part, so it matches neither "refreshClass" nor "refreshBrand".
	 */
	public static final String ACTION_REFRESH_CLASS_BRAND = "com.obnovia.xunxin.cnt.jjsc.intent.action.refresh.class.brand";

	public static final String ACTION_REFRESH_CASH_ORDER = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshCashOrder";
	/**
	 * The cash order actions "refreshCashOrder", "refreshCashOrderNum" and "refreshCashOrdertrade"
	 * are three separate strings, each matched on its own.
	 */
	public static final String ACTION_REFRESH_CASH_ORDER_NUM = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshCashOrderNum";
	//跳转退货记录
	public static final String ACTION_JUMP_TO_TDJL = "com.obnovia.xunxin.cnt.jjsc.intent.action.jump_to_tdjl";
	/**
	 * Paired with ACTION_JUMP_TO_TDJL above; the two values differ only in their final letters and
	 * are separate actions.
	 */
	public static final String ACTION_JUMP_TO_SCDD = "com.obnovia.xunxin.cnt.jjsc.intent.action.jump_to_scdd";

	public static final String ACTION_REFRESH_CASH_ORDER_TRADE = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshCashOrdertrade";

	public static final String ACTION_REFRESH_CASH_MEMBER = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshCashMember";
    // 人脸检测
    public static final String ACTION_FACE_DETECT_ERROR = "com.obnovia.xunxin.cnt.jjsc.intent.action.faceDetectError";
    //关闭扫描
    public static final String ACTION_FACE_DETECT_STOP = "com.obnovia.xunxin.cnt.jjsc.intent.action.faceDetectStop";
    //刷新同步收银员
    public static final String ACTION_REFRESH_CASHIER_LIST = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshCashierList";

    /**
     * Distinct from ACTION_REFRESH_MEMBER; refreshing member data and refreshing the member icon
     * are broadcast under different strings.
     */
    public static final String ACTION_REFRESH_MEMBER_ICON = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshMemberIcon";
    /**
     * The close, connect and refresh print actions are three separate strings, and none matches
     * ACTION_DOWN_PRINT_DATA.
     */
    public static final String ACTION_CLOSE_PRINT = "com.obnovia.xunxin.cnt.jjsc.intent.action.closePrint";
    public static final String ACTION_CONNECT_PRINT = "com.obnovia.xunxin.cnt.jjsc.intent.action.connectPrint";
    public static final String ACTION_REFRESH_PRINT = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshPrint";
    public static final String ACTION_OPEN_CHAT = "com.obnovia.xunxin.cnt.jjsc.intent.action.openChat";


}
