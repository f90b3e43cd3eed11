/*
 * Collects the request identifiers the app sends to its server as static constants, so call sites
 * name an operation instead of spelling out its string. Most entries are query fragments of the
 * form act=<module>&op=<operation>, grouped by module. A few break that form: an update-check
 * address template built from AppConfig at class load, two server paths, one absolute address, a
 * dotted action name, a plain key and a run of integer codes. Callers such as TransitionAdTask
 * pass a constant into a request, then compare the action handed back to onResponse with the same
 * constant to pick how to parse the reply.
 */
package app.api.action;

import app.config.AppConfig;

/**
 * Only static members are declared, so code reads entries as ApiActions.NAME without an instance.
 * The final String fields are compile-time constants, so javac inlines their values into each
 * caller and callers must be recompiled after a value changes here. Each is also an interned
 * literal, so a reference to the same constant compares true with ==.
 */
public class ApiActions {

    /**
     * Built once when the class initialises, by prefixing the value AppConfig.getUpdateServer()
     * returns at that moment; a server setting changed later does not reach this string. The %1$s
     * and %2$s markers are positional String.format slots, first the version, then the channel id:
     * formatting with "3.1" and "7" ends the address in version=3.1&channelid=7. It is not final,
     * so any code may reassign it.
     */
    public static String updateCheckUrl = AppConfig.getUpdateServer() + "/update/checkversion.php?app=xunxincnt_android_jjsc&version=%1$s&channelid=%2$s";
    /**
     * Holds the same text as MEMBERS_UPDATE but, lacking final, is not a compile-time constant: it
     * is read at run time and can be replaced, after which it no longer matches MEMBERS_UPDATE.
     */
    public static String updateMemberAction = "act=members&op=update_member";

    /**
     * CODE_0 to CODE_24 each equal the number in their name, a contiguous run of 25 values. As
     * compile-time int constants they can serve as switch case labels, and two labels with the
     * same value in one switch will not compile.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_24 = 24;

    /**
     * Every fragment here has the same two-key layout, act naming the module group and op the
     * operation within it, joined by &. The three TakeOrder entries share one act value and differ
     * only in op.
     */
    public static final String TAKE_ORDER_QUERY = "act=TakeOrder&op=query";//代客下单查询
    public static final String TAKE_ORDER_ADD = "act=TakeOrder&op=add";//代客下单添加订单
    public static final String TAKE_ORDER_MODIFY = "act=TakeOrder&op=modify";//代客下单修改订单

    /**
     * Goods fragments are spread across this and later blocks. act=goods, act=GoodsStock and
     * act=goods_class are separate strings even where the subject overlaps, so look entries up by
     * value.
     */
    public static final String GOODS_DELETE = "act=goods&op=delete";//商品删除
    public static final String GOODS_STOCK_QUERY_DISTRIBUTION = "act=GoodsStock&op=queryStockDistribution";//查询商品库存分布
    /**
     * These two entries use different act values, CashierPend and Store, so swapping one for the
     * other sends a different request.
     */
    public static final String CASHIER_PEND_GET = "act=CashierPend&op=getPendDatas";
    public static final String STORE_PEND_DATA_GET = "act=Store&op=getPendData";


    /**
     * Names are not derived mechanically from the strings; GOODS_TAG_GET, for example, carries
     * op=getTagGoods. When matching a request seen in traffic, search for the literal value rather
     * than guessing the constant name.
     */
    public static final String GOODS_SHELF_LIFE_DATA = "act=goods&op=getGoodsShelfLifeData";
    public static final String GOODS_TAG_GET = "act=goods&op=getTagGoods";// 商品标签数据更新接口
    public static final String GOODS_TAG_NEW_GET = "act=goods&op=getGoodsTagNew";//新的商品标签
    public static final String GOODS_CLASS_SYNC = "act=goods_class&op=syncgoods";//商品分类
    public static final String GOODS_CLASS_CNT_ALL_GET = "act=goods_class&op=getCntAll";
    public static final String GOODS_CLASS_UPDATE = "act=goods_class&op=update";
    public static final String GOODS_SYNC_EXP = "act=goods&op=syncexp";
    public static final String GOODS_COLLECT_GET_ALL = "act=goods_collect&op=getall";
    public static final String GOODS_COLLECT_UPDATE = "act=goods_collect&op=update";
    /**
     * Like GOODS_SYNC_SPEC_PRICE and GOODS_SYNC_CLASS_BRAND below, this uses act=goods with an
     * underscored op, unlike the camel-case ops such as getGoodsInfo in the same module.
     */
    public static final String GOODS_SYNC_BY_IDS = "act=goods&op=sync_goods_with_ids";//根据id同步商品
    /**
     * In this group the scanPay and queryScanPay ops form a pair under one act. The PosPay and
     * CashSelfOrder blocks later repeat that pairing, each under its own act.
     */
    public static final String CCB_QUERY_SCAN_PAY = "act=CCB&op=queryScanPay";//建行刷卡支付查询
    public static final String CCB_SCAN_PAY = "act=CCB&op=scanPay";//建行刷卡支付
    public static final String CCB_QUERY_QRCODE_PAY = "act=CCB&op=queryQRcodePay";//建行二维码支付查询
    /**
     * Unlike its neighbours this is a complete absolute https address, not a fragment, so
     * prefixing it with a server address would give a malformed URL.
     */
    public static final String CCB_MAIN_URL = "https://ibsbjstar.ccb.com.cn/CCBIS/ccbMain";
    /**
     * The three GoodsPrice fragments share one act. queryCart, queryPickup and modifyPickup are
     * separate operations, told apart only by op.
     */
    public static final String GOODS_PRICE_QUERY_CART = "act=GoodsPrice&op=queryCart";// 购物车商品实时获取接口
    public static final String GOODS_PRICE_QUERY_PICKUP = "act=GoodsPrice&op=queryPickup";//提货获取商品实时接口
    public static final String GOODS_PRICE_MODIFY_PICKUP = "act=GoodsPrice&op=modifyPickup";//提货修改商品实时接口
    /**
     * GOODS_INFO_GET, GOODS_CHANGE and the later GOODS_CHANGE_EXP all sit under act=goods, and
     * their trailing notes overlap, so only the op value separates them.
     */
    public static final String GOODS_INFO_GET = "act=goods&op=getGoodsInfo";// 商品数据更新接口
    public static final String GOODS_CREATE = "act=goods&op=create";//商品创建
    public static final String GOODS_COLLECT_IS_COLLECTED = "act=goods_collect&op=isCollected";
    /**
     * Renaming a constant affects only Java callers, while editing its string changes the request
     * actually sent, so treat the right-hand values as fixed.
     */
    public static final String GOODS_CHECK_STORAGE = "act=goods&op=chack_storage";// 检测商品库存接口
    public static final String GOODS_SYNC_SPEC_PRICE = "act=goods&op=sync_spec_price";//规格价格
    public static final String GOODS_SYNC_CLASS_BRAND = "act=goods&op=sync_class_brand_goods";//同步品牌
    public static final String GOODS_SPEC_INFO_GET = "act=goods_spec&op=getGoodsSpecInfo";
    public static final String GOODS_SPEC_GET = "act=goods_spec&op=getGoodsSpec";// 商品规格数据更新接口
    public static final String GOODS_CHANGE = "act=goods&op=change";// 商品数据更新接口
    public static final String GOODS_DELETE_LIST = "act=goods&op=deletelist";
    public static final String GOODS_INDEX_RUSH_GOODS = "act=goods&op=get_index_rush_goods";//抢购商品
    /**
     * goods_house and goods_library are act values of their own, separate from act=goods.
     */
    public static final String GOODS_HOUSE_CREATE_TO_HOUSE = "act=goods_house&op=create_to_house";//实物商品入库操作
    public static final String GOODS_HOUSE_SEARCH = "act=goods_house&op=search";//获取实物商品进出库记录
    public static final String GOODS_LIBRARY_GET = "act=goods_library&op=get_goods";//获取商品库商品
    public static final String GOODS_CHANGE_EXP = "act=goods&op=changeexp";

    /**
     * This is the single entry for act=approve_store; its op repeats the module name, as several
     * ops in this table do.
     */
    public static final String APPROVE_STORE_ADD = "act=approve_store&op=addapprove_store";// 新店入驻信息添加接口


    public static final String SUPPLIER_AGENT_GET = "act=supplier_agent&op=getSupplier";

    /**
     * Both notify entries begin with a slash and hold a path ending in .php rather than an act/op
     * fragment, so they fit after a host name, not inside a query string.
     */
    public static final String UNIONPAY_NOTIFY_PATH = "/xxapi/api/payment/unionpay/notify_url.php";//银联商务付款通知地址
    public static final String UNIONPAY_FACE_NOTIFY_PATH = "/xxapi/api/payment/unionpay/face_notify_url.php";//银联商务刷脸付款通知地址


    /**
     * The sign group uses underscored ops built from a verb and the module name (add_sign,
     * syn_sign, quest_sign, del_sign). The phrase and seller groups follow the same pattern.
     */
    public static final String SIGN_ADD = "act=sign&op=add_sign";// 标签管理添加接口
    public static final String SIGN_SYNC = "act=sign&op=syn_sign";// 标签管理更新接口
    public static final String SIGN_QUEST = "act=sign&op=quest_sign";// 标签信息获取接口
    public static final String SIGN_DELETE = "act=sign&op=del_sign";// 标签管理删除接口
    public static final String ALIPAY_INDEX = "act=alipay&op=index";//支付宝支付
    /**
     * act=storeinfo here, act=Store below and act=store further down are three different strings.
     * Nothing in this class normalises case, so each request carries exactly the casing written.
     */
    public static final String STORE_INFO_GET_AD = "act=storeinfo&op=getad";//商家广告获取接口
    public static final String STORE_INFO_ADD_BROWSE = "act=storeinfo&op=addbrowse";// 商家浏览记录添加接口
    public static final String STORE_INFO_GET_DATA = "act=storeinfo&op=getdata";// 商家信息获取接口
    public static final String STORE_INFO_GET_AD_STORE = "act=storeinfo&op=getadstore";
    public static final String STORE_INFO_GET = "act=storeinfo&op=getinfo";//商家信息获取接口
    public static final String STORE_USER_INDEX_DATA_GET = "act=Store&op=getUserIndexData";//个人中心数据
    public static final String STORE_CASH_AD_GET = "act=Store&op=getCashAd";
    public static final String STORE_PICKUP_AND_ADDRESS_GET = "act=Store&op=getPickupAndAddress";
    public static final String STORE_CHANGE_PICKUP = "act=Store&op=changePickup";
    /**
     * Pickup is its own act value, separate from STORE_PICKUP_AND_ADDRESS_GET and
     * STORE_CHANGE_PICKUP, which use act=Store.
     */
    public static final String PICKUP_GOODS_DATA_GET = "act=Pickup&op=getPickupGoodsData";


    //门店首页数据
    public static final String STORE_INDEX_DATA_GET = "act=store&op=getIndexData";
    //获取入驻门店新
    public static final String STORE_MY_STORES_GET = "act=store&op=getMyStoresNew";
    //获取入驻门店列表
    public static final String STORE_GET = "act=store&op=get_store";
    //获取主店
    public static final String STORE_GET_MAIN = "act=store&op=get_mainstore";
    //获取店名
    public static final String STORE_GET_NAME = "act=store&op=get_storename";
    //总店获取连锁子源数据
    public static final String STORE_CHAIN_CHILD_GET = "act=store&op=getChainChildStore";
    //获取站点等级
    public static final String STORE_GET_GRADE = "act=store&op=get_storegrade";
    /**
     * From here the store group uses lower-case act=store, mixing underscored ops such as
     * update_store with camel-case ones such as getSouSouStores.
     */
    public static final String STORE_UPDATE = "act=store&op=update_store";
    public static final String STORE_SOUSOU_STORES_GET = "act=store&op=getSouSouStores";
    public static final String STORE_ALL_MALL_GET = "act=store&op=getAllStoreMall";
    public static final String STORE_OFTEN_CHANNEL = "act=store&op=oftenchannelstore";
    public static final String STORE_OTHER = "act=store&op=otherstore";
    public static final String STORE_ALL_CHAIN_GET = "act=store&op=getAllStoreChain";
    public static final String STORE_INTRODUCTION_GET = "act=store&op=get_store_introduction";
    /**
     * unionstore, storegroup and storeerror are separate act values. STORE_ERROR_ADD and
     * STORE_ERROR_UPDATE are the only pair among them sharing one.
     */
    public static final String UNION_STORE_SYNC_CNT = "act=unionstore&op=synCntUnionStore";
    public static final String STORE_GROUP_DATA_GET = "act=storegroup&op=getdata";
    public static final String STORE_ERROR_ADD = "act=storeerror&op=adderror";
    public static final String STORE_ERROR_UPDATE = "act=storeerror&op=update_error";

    //获取站点vip
    public static final String STORE_VIP_GET = "act=storevip&op=get_storevip";

    /**
     * This is a dotted identifier, not an act/op fragment, so it is no server request string. Any
     * code that sends and matches it must use this exact value.
     */
    public static final String ACTION_REFRESH_STORE = "cnt.action.refreshStore";

    /**
     * TransitionAdTask sends this fragment through AdInfoRequest and checks for it in onResponse
     * before it reads the datas object.
     */
    public static final String TRANSITION_AD_GET_INFO = "act=transition_ad&op=get_info";//取过渡广告信息

    /**
     * Both entries share act=theme_gird and differ only in op.
     */
    public static final String THEME_GRID_GET = "act=theme_gird&op=getThemeGird";//取分类数据
    public static final String THEME_GRID_STORE_NAV_ITEM = "act=theme_gird&op=getStoreNavItem";// 商家分类页配置数据

    /**
     * The comment group shares act=comment, and its ops addcomment, getrate and getdata are all
     * lower case.
     */
    public static final String COMMENT_ADD = "act=comment&op=addcomment";//评论
    public static final String COMMENT_GET_RATE = "act=comment&op=getrate";//评论
    public static final String COMMENT_DATA_GET = "act=comment&op=getdata";//评论

    /**
     * The notice entries cover add, update, get, delete and sync, all under act=notice.
     */
    public static final String NOTICE_ADD = "act=notice&op=addnotice";//公告
    public static final String NOTICE_UPDATE = "act=notice&op=update";//公告
    public static final String NOTICE_GET = "act=notice&op=getNotice";//公告
    public static final String NOTICE_DELETE = "act=notice&op=delete";//公告
    public static final String NOTICE_SYNC = "act=notice&op=syncdata";//公告

    /**
     * The phrase entries pair a verb with the module name in op, all under act=phrase.
     */
    public static final String PHRASE_ADD = "act=phrase&op=add_phrase";//快捷文本管理添加接口
    public static final String PHRASE_SYNC = "act=phrase&op=syn_phrase";//快捷文本获取接口
    public static final String PHRASE_DELETE = "act=phrase&op=del_phrase";//快捷文本管理删除接口
    public static final String PHRASE_UPDATE = "act=phrase&op=update_phrase";//快捷文本管理编辑接口


    /**
     * The cashier order fragments share act=CashOrder, so op alone selects the step: sync,
     * confirm, create, price change, coupons, temporary order or refund.
     */
    public static final String CASH_ORDER_SYNC_CASHIER_TRADE = "act=CashOrder&op=syncCashierTradedata";//收银台订单
    public static final String CASH_ORDER_CONFIRM_DATA = "act=CashOrder&op=confirmOrderData";//订单结算
    public static final String CASH_ORDER_QUERY_REFUND_RECORD = "act=CashOrder&op=queryRefundRecord";//查询售后记录
    public static final String CASH_ORDER_CASH_REFUND = "act=CashOrder&op=cashRefund";//售后
    public static final String CASH_ORDER_SYNC = "act=CashOrder&op=syncdata";
    public static final String CASH_ORDER_CREATE = "act=CashOrder&op=createOrder";//发起收银台订单
    public static final String CASH_ORDER_CREATE_SERVER = "act=CashOrder&op=createServerCashOrder";//发起服务台收银台订单
    public static final String CASH_ORDER_CHANGE_MONEY = "act=CashOrder&op=changeMoney";//改价
    public static final String CASH_ORDER_CHANGE_COUPONS = "act=CashOrder&op=changeCoupons";//选择优惠券
    public static final String CASH_ORDER_ADD_TEMP = "act=CashOrder&op=addTempOrder";//收银台添加挂单
    public static final String CASH_ORDER_PREPARE_REFUND_RECORD = "act=CashOrder&op=prepareBuildRefundRecord";//售后前准备建单

    /**
     * These three entries run under two other act values, RefundCashgoods and Refundgoods. Two of
     * them share op=refund_order_goods, so only the act part tells those apart.
     */
    public static final String REFUND_CASH_GOODS_ORDER_GOODS = "act=RefundCashgoods&op=refund_order_goods";
    public static final String REFUND_CASH_GOODS_NO_ORDER = "act=RefundCashgoods&op=noOrderRefund";
    public static final String REFUND_GOODS_ORDER_GOODS = "act=Refundgoods&op=refund_order_goods";

    /**
     * The five CashMember fragments cover sign-in by member name, QR code and phone, plus the pay
     * password call, all under one act.
     */
    public static final String CASH_MEMBER_NAME_LOGIN = "act=CashMember&op=cashMemberNameLogin";
    public static final String CASH_MEMBER_QRCODE_LOGIN = "act=CashMember&op=cashQrcodeMemberLogin";
    public static final String CASH_MEMBER_LOGIN_QRCODE_GET = "act=CashMember&op=getCashLoginQrcode";
    public static final String CASH_MEMBER_PAY_PASSWORD = "act=CashMember&op=cashierMemberPayPsw";
    public static final String CASH_MEMBER_PHONE_LOGIN = "act=CashMember&op=phoneLogin";


    /**
     * CashSelfOrder reuses the op names confirmOrderData and createOrder found under CashOrder and
     * CommonOrder; the act value decides which module the request goes to.
     */
    public static final String CASH_SELF_ORDER_CONFIRM_DATA = "act=CashSelfOrder&op=confirmOrderData";//自助下单订单结算
    public static final String CASH_SELF_ORDER_CREATE = "act=CashSelfOrder&op=createOrder";//自助下单生成订单
    public static final String CASH_SELF_ORDER_SCAN = "act=CashSelfOrder&op=scanPay";//自助下单扫码
    public static final String CASH_SELF_ORDER_QUERY_SCAN = "act=CashSelfOrder&op=queryScanPay";//自助下单查询扫码


    /**
     * PosPay pairs each scan op with a query op, such as scanPay with queryScanPay and
     * balanceScanPay with queryBalanceScanPay.
     */
    public static final String POS_PAY_SCAN = "act=PosPay&op=scanPay";//POS扫码
    public static final String POS_PAY_QUERY_SCAN = "act=PosPay&op=queryScanPay";//POS查询扫码
    public static final String POS_PAY_BALANCE_SCAN = "act=PosPay&op=balanceScanPay";//POS余额扫码
    public static final String POS_PAY_QUERY_BALANCE_SCAN = "act=PosPay&op=queryBalanceScanPay";//POS查询余额扫码
    public static final String POS_PAY_QUERY_QR = "act=PosPay&op=queryQrPay";// POS查询二维码
    public static final String POS_PAY_QRCODE_GET = "act=PosPay&op=getQRcodePay";//POS二维扫码


    /**
     * The order fragments use lower-case act=order with ops in mixed styles (syncdata,
     * CancelNoPay, checkOrderPayState); keep each string as written.
     */
    public static final String ORDER_SYNC = "act=order&op=syncdata";
    public static final String ORDER_CONFIRM = "act=order&op=confirm";
    public static final String ORDER_DELIVERY_NEW = "act=order&op=deliverynew";
    public static final String ORDER_RECEIVE = "act=order&op=receive";
    public static final String ORDER_CANCEL_NO_PAY = "act=order&op=CancelNoPay";
    public static final String ORDER_EXCHANGE_PAY_STATE = "act=order&op=exchangeOrderPayState";
    public static final String ORDER_EXCHANGE_PAY_TYPE_STATE = "act=order&op=exchangeOrderPayTypeState";
    public static final String ORDER_REFUND = "act=order&op=tuikuan";
    public static final String ORDER_CLOSE = "act=order&op=close";
    public static final String ORDER_DELETE = "act=order&op=delete";
    public static final String ORDER_ADD = "act=order&op=addorder";
    public static final String ORDER_CHECK_PAY_STATE = "act=order&op=checkOrderPayState";
    /**
     * neworder is its own act value: NEW_ORDER_ADD and ORDER_ADD share op=addorder but differ in
     * act.
     */
    public static final String NEW_ORDER_ADD = "act=neworder&op=addorder";
    public static final String NEW_ORDER_SHOP_DATA = "act=neworder&op=shopdata";


    public static final String DISTRIBUTION_DATA_GET = "act=distribution&op=getdata";//分销数据

    /**
     * The wallet fragments share act=wallet, and WALLET_BIND and WALLET_BIND_WX differ only in op.
     */
    public static final String WALLET_DATA_GET = "act=wallet&op=getdata";//提现数据
    public static final String WALLET_BIND = "act=wallet&op=bind";//提现绑定
    public static final String WALLET_QUEST_BIND = "act=wallet&op=questbind";//获取绑定信息
    public static final String WALLET_DRAW = "act=wallet&op=draw";//发起提现
    public static final String WALLET_BIND_WX = "act=wallet&op=bindwx";


    public static final String NEWS_DATA_GET = "act=news&op=Getdata";//新闻


    /**
     * AgentSign uses a camel-case act value, separate from the lower-case act=sign group above.
     */
    public static final String AGENT_SIGN_ADD = "act=AgentSign&op=add";//代理标签添加
    public static final String AGENT_SIGN_QUERY = "act=AgentSign&op=query";//代理标签查询
    public static final String AGENT_SIGN_QUERY_CHILD_LIST = "act=AgentSign&op=queryChildList";//查询子列表

    public static final String CUSTOMER_CATEGORY_LIST_QUERY = "act=Customer&op=queryCategoryList";
    public static final String CUSTOMER_ADD = "act=Customer&op=add";

    /**
     * CHECK_MEMBER_UPDATE has op=update_member, the same op as MEMBERS_UPDATE and
     * updateMemberAction, but act=checkmember, so it is a different request from those two.
     */
    public static final String CHECK_MEMBER = "act=checkmember&op=check_member";//检查会员

    public static final String CHECK_MEMBER_UPDATE = "act=checkmember&op=update_member";//更新会员

    /**
     * The members group mixes casing: most entries use act=members, while MEMBERS_DATA_GET,
     * MEMBERS_UNREGISTER and CHANGE_RECOMMEND further down use act=Members.
     */
    public static final String MEMBERS_UPDATE_MB = "act=members&op=update_membermb";
    public static final String MEMBERS_UPDATE_S_MEMBER = "act=members&op=update_smember";
    public static final String MEMBERS_SYNC = "act=members&op=syn_member";
    public static final String MEMBERS_UPDATE = "act=members&op=update_member";
    public static final String MEMBERS_SYNC_STORE_MEMBER = "act=members&op=syn_storemember";
    public static final String MEMBERS_UPDATE_STORE_MEMBER = "act=members&op=update_storemember";
    public static final String MEMBERS_CASH_UPDATE_STORE_MEMBER = "act=members&op=cash_update_storemember";
    public static final String MEMBERS_ADD_STORE_MEMBER = "act=members&op=add_storemember";
    public static final String MEMBERS_ADD_XX_STORE_MEMBER = "act=members&op=add_xxstoremember";
    public static final String MEMBERS_SCAN_ADD_STORE_MEMBER = "act=members&op=scan_add_storemember";
    public static final String MEMBERS_SOUSOU_ADD_STORE_MEMBER = "act=members&op=sousou_add_storemember";
    public static final String MEMBERS_DELETE_STORE_MEMBER = "act=members&op=delete_storemember";
    public static final String MEMBERS_SYNC_CHANGE_MEMBER = "act=members&op=syn_changemember";
    public static final String MEMBERS_UPDATE_CHANGE_MEMBER = "act=members&op=update_changemember";
    public static final String MEMBERS_CHECK_MB = "act=members&op=check_membermb";
    public static final String MEMBERS_BIND_TEL = "act=members&op=bindtel";
    public static final String MEMBERS_DATA_GET = "act=Members&op=getMemberData";
    public static final String MEMBERS_UNREGISTER = "act=Members&op=unregister";
    /**
     * membergroup is an act value separate from members.
     */
    public static final String MEMBER_GROUP_ADD = "act=membergroup&op=addgroup";

    /**
     * The address fragments share act=cntaddress with add, update, sync and delete ops.
     */
    public static final String CNT_ADDRESS_ADD = "act=cntaddress&op=addaddress";// 地址添加
    public static final String CNT_ADDRESS_UPDATE = "act=cntaddress&op=update";// 地址更新
    public static final String CNT_ADDRESS_SYNC = "act=cntaddress&op=syncdata";// 地址获取
    public static final String CNT_ADDRESS_DELETE = "act=cntaddress&op=delete";// 地址删除


    /**
     * cntslogin and cntlogin differ by one letter and are separate act values.
     */
    public static final String CNTS_LOGIN_INDEX = "act=cntslogin&op=index";
    /**
     * This carries only the act part with no op, unlike most entries. LOGIN and REGISTER further
     * down have the same shape.
     */
    public static final String CNT_LOGIN = "act=cntlogin";
    public static final String CNT_GET_STORE = "act=cntlogin&op=getstore";// 登录后获取店铺信息
    public static final String CNT_RS_BIND_TEL = "act=cntlogin&op=rsbindtel";//绑定手机
    public static final String CNT_PHONE_LOGIN = "act=cntlogin&op=phoneLogin";// 手机号登录
    public static final String CNT_REGISTER_JUDGE = "act=cntlogin&op=registerjudge";//用户判断注册
    public static final String CNT_REGISTER = "act=cntlogin&op=register";// 注册
    public static final String CNT_LOGIN_CAPTCHA = "act=cntlogin&op=yzm";//验证码
    public static final String CNT_SET_SECURITY = "act=cntlogin&op=setmibao";//密保设置
    public static final String CNT_TEL_REGISTER_NEW = "act=cntlogin&op=telregisternew";//手机号注册
    public static final String CNT_TEL_REGISTER_WEB = "act=cntlogin&op=telregisterWeb";//WEB手机号注册
    public static final String CNT_TEL_FORGET_PASSWORD = "act=cntlogin&op=tel_forgetps";//忘记密码
    public static final String CNT_GET_GUANG = "act=cntlogin&op=getGuangGuang";

    public static final String CART_INDEX = "act=Cart&op=index";// 购物车数据更新接口

    /**
     * This is plain key text rather than a fragment; it holds no act or op.
     */
    public static final String COMMAND_KEY = "command";


    public static final String LANGUAGE_GET = "act=language&op=get_lang";// 多语言数据更新


    /**
     * It sits beside the brand entry but uses act=store, so it belongs to the store group, while
     * BRAND_SYNC uses act=brand.
     */
    public static final String STORE_BRAND = "act=store&op=brandstore";//品牌商店
    public static final String BRAND_SYNC = "act=brand&op=syncdata";


    /**
     * active_case ops are underscored, and ACTIVE_CASE_GET_COLLECT is separate from the
     * goods_collect fragments above.
     */
    public static final String ACTIVE_CASE_SYNC_ACTIVE = "act=active_case&op=sync_active"; //同步活动
    public static final String ACTIVE_CASE_SYNC_GOODS = "act=active_case&op=sync_goods";//同步活动商品
    public static final String ACTIVE_CASE_SEARCH_GOODS = "act=active_case&op=search_goods";//搜索活动商品
    public static final String ACTIVE_CASE_GET_COLLECT = "act=active_case&op=get_collect";// 活动商品收藏接口

    public static final String COUPONS_CENTER_INDEX_LIST_GET = "act=CouponsCenter&op=getIndexCouponsList";//首页优惠券列表
    public static final String COUPONS_CENTER_TAKE_COUPON = "act=CouponsCenter&op=takeCenterCoupon";//领取优惠券

    /**
     * member_coupons is a separate act from CouponsCenter, and MEMBER_COUPONS_QUERY is the only
     * camel-case op in it.
     */
    public static final String MEMBER_COUPONS_SYNC = "act=member_coupons&op=syncdata";
    public static final String MEMBER_COUPONS_DELETE = "act=member_coupons&op=delete";
    public static final String MEMBER_COUPONS_RED_PACKET = "act=member_coupons&op=redPacket";
    public static final String MEMBER_COUPONS_QUERY = "act=member_coupons&op=queryMemberCoupons";


    /**
     * act=Common and act=CommonOrder are different. COMMON_ORDER_CHANGE_MONEY and
     * COMMON_ORDER_CHANGE_COUPONS repeat the op names of the CashOrder pair under a different act.
     */
    public static final String COMMON_GLOBAL_DATA_GET = "act=Common&op=getGlobalData";
    public static final String COMMON_ORDER_CONFIRM_DATA = "act=CommonOrder&op=confirmOrderData";//全局订单数据
    public static final String COMMON_ORDER_CREATE = "act=CommonOrder&op=createOrder";//生成订单
    public static final String COMMON_ORDER_EXTRA_GET = "act=CommonOrder&op=getOrderExtra";//获取订单附加信息
    public static final String COMMON_ORDER_CHANGE_MONEY = "act=CommonOrder&op=changeMoney";//改价
    public static final String COMMON_ORDER_PICKUP_CODE_GET = "act=CommonOrder&op=getPickupCode";//提货码

    public static final String COMMON_ORDER_CHANGE_COUPONS = "act=CommonOrder&op=changeCoupons";//选择优惠券
    public static final String COMMON_SELECT_DATA_GET = "act=Common&op=getSelectData";//选品数据

    /**
     * act=Exchange here and act=exchange at EXCHANGE_SYNC below differ only by case and stay
     * separate strings.
     */
    public static final String EXCHANGE_DATA_GET = "act=Exchange&op=getExchangeData";//兑换数据
    public static final String EXCHANGE_UPDATE_DATA = "act=Exchange&op=updateExchange";//更新交换


    /**
     * SELLER_UPDATE and SELLER_UPDATE_MEMBER carry the same trailing note but send different ops.
     */
    public static final String SELLER_SYNC = "act=seller&op=syn_seller";//同步
    public static final String SELLER_DELETE = "act=seller&op=del_seller";//删除
    public static final String SELLER_ADD = "act=seller&op=add_seller";//添加
    public static final String SELLER_UPDATE = "act=seller&op=update_seller";//更新
    public static final String SELLER_UPDATE_MEMBER = "act=seller&op=update_sellermember";//更新


    public static final String ACTIVE_RULE_SYNC = "act=active_rule&op=sync_activerule";// 优惠规则获取
    public static final String ACTIVE_RULE_FIND = "act=active_rule&op=find_activerule";// 优惠规则查询
    public static final String ACTIVE_RULE_UPDATE = "act=active_rule&op=update_activerule";// 优惠规则编辑


    public static final String EXCHANGE_SYNC = "act=exchange&op=syn_exchange";//兑换同步
    public static final String EXCHANGE_DELETE = "act=exchange&op=del_exchange";//删除
    public static final String EXCHANGE_ADD = "act=exchange&op=add_exchange";//添加
    public static final String EXCHANGE_ADD_COUPONS = "act=exchange&op=add_coupons";//添加卡券
    public static final String EXCHANGE_UPDATE = "act=exchange&op=update_exchange";//更新


    /**
     * act=balance and act=Balance both appear in this block and again at BALANCE_SYNC; the
     * recharge entries use the capitalised form.
     */
    public static final String BALANCE_STORE = "act=balance&op=balanceStore";//对账
    public static final String BALANCE_OPERATION = "act=balance&op=operationBalance";
    public static final String BALANCE_RECHARGE_CARD_QUERY = "act=Balance&op=rechargeCardQuery";
    public static final String BALANCE_RECHARGE_ADD = "act=Balance&op=rechargeAdd";
    public static final String BALANCE_RECHARGE_REFUND = "act=Balance&op=rechargeRefund";

    /**
     * SALES_SYNC_BY_GID and SALES_SYNC carry the same note but send different ops,
     * sync_data_with_gid and syncdata.
     */
    public static final String SALES_SYNC_BY_GID = "act=sales&op=sync_data_with_gid";//活动
    public static final String SALES_SYNC = "act=sales&op=syncdata";//活动
    public static final String SALES_ADD = "act=sales&op=addsales";//活动添加
    public static final String SALES_UPDATE = "act=sales&op=update";//更新
    public static final String SALES_DELETE = "act=sales&op=delete";//删除


    public static final String BALANCE_SYNC = "act=balance&op=syncdata";//结余
    public static final String BUSINESS_EXP_SYNC = "act=business_exp&op=sync";


    public static final String PRESENT_SYNC = "act=present&op=syncdata";//赠品
    public static final String PRESENT_ADD = "act=present&op=addpresent";//赠品添加
    public static final String PRESENT_GET = "act=present&op=getpresent";
    public static final String PRESENT_UPDATE = "act=present&op=update";//更新
    public static final String PRESENT_DELETE = "act=present&op=delete";//删除


    /**
     * STORE_TYPE_MALL_GET and EXPAND_MEMBER_GET sit in the credits block but use act=store and
     * act=expand.
     */
    public static final String CREDITS_SYNC = "act=credits&op=syncdata";//积分
    public static final String STORE_TYPE_MALL_GET = "act=store&op=getStoreTypeMall";//获取全商业下店铺类型
    public static final String EXPAND_MEMBER_GET = "act=expand&op=getmember";//拓展活动获取用户信息
    public static final String CREDITS_ADD = "act=credits&op=addcredits";//积分添加
    public static final String CREDITS_DELETE = "act=credits&op=delete";//删除
    public static final String CREDITS_TYPE_SYNC = "act=creditstype&op=syncdata";

    /**
     * The name is OFFLINE_STORE_FLOW_CREATE but it sends act=ad_flow; the three AD_CASE entries
     * that follow use act=ad_case.
     */
    public static final String OFFLINE_STORE_FLOW_CREATE = "act=ad_flow&op=create";// 添加商家统计数据
    public static final String AD_CASE_AD_POINT_GET = "act=ad_case&op=getadpoint";
    public static final String AD_CASE_NEAR_AD_GET = "act=ad_case&op=getnearad";
    public static final String AD_CASE_AROUND_AD_GET = "act=ad_case&op=getaroundad";

    public static final String MALL_BRAND_SYNC = "act=mallbrand&op=syncdata";// 全商业品牌入驻数据
    public static final String MALL_CLASS_SYNC = "act=mallclass&op=syncdata";// 全商业商品品类数据

    public static final String OPEN_ACCOUNT_SYNC_COMMON_TYPE = "act=open_account&op=sync_commontype";
    public static final String OPEN_ACCOUNT_SYNC_COMMON_CHILD_TYPE = "act=open_account&op=sync_commonchildtype";

    /**
     * The CashierBind fragments share one act and differ only in op.
     */
    public static final String CASHIER_BIND_IS_ACTIVATION = "act=CashierBind&op=isActivation";
    public static final String CASHIER_BIND_ACTIVATION = "act=CashierBind&op=activation";
    public static final String CASHIER_BIND_VERSION_LIST = "act=CashierBind&op=queryVersionList";
    public static final String CASHIER_BIND_GET_ALL = "act=CashierBind&op=getAll";
    public static final String CASHIER_BIND_UPDATE = "act=CashierBind&op=updateBind";
    public static final String CASHIER_BIND_ADD_AI_RECORD = "act=CashierBind&op=addCashierAiRecord";//AI记录

    public static final String CASHIER_PRINT_DEVICES_GET = "act=CashierPrint&op=getPrintDevices";// 打印设备

    public static final String REPORT_DAILY_META = "act=Report&op=dailyReportMeta";

    /**
     * VISIT_RECORD_ADD and FEEDBACK_ADD are the only entries for their act values.
     */
    public static final String VISIT_RECORD_ADD = "act=visitrecord&op=addreord";// 访问记录添加
    public static final String FEEDBACK_ADD = "act=yijian&op=addyijian";

    /**
     * The four search_about fragments differ only in op.
     */
    public static final String SEARCH_HOT_TAGS = "act=search_about&op=hot_tags";
    public static final String SEARCH_UPLOAD_KEYWORDS = "act=search_about&op=upload_keywords";
    public static final String SEARCH_ASSOCIATIVE = "act=search_about&op=associative";
    public static final String SEARCH_DEFAULT_TAGS = "act=search_about&op=default_tags";

    /**
     * SMS_APPROVE and SMS_VERIFICATION_APPROVE send the same op under act=sms_verification and
     * act=SmsVerification, so they reach different act values.
     */
    public static final String SMS_GET = "act=sms_verification&op=get_sms";// 发送短信验证码接口
    public static final String SMS_APPROVE = "act=sms_verification&op=appover_sms";// 操作权限验证码接口
    public static final String SMS_CHANGE_PASSWORD = "act=sms_verification&op=change_mm";// 商家平台修改密码验证码接口
    public static final String SMS_VERIFICATION_APPROVE = "act=SmsVerification&op=appover_sms";// 操作权限验证码接口

    public static final String ROCK_SYNC = "act=rock&op=synrock";//更新玩法
    public static final String ROCK_YAOYAO = "act=rock&op=yaoyao";//摇一摇

    public static final String FACEPAY_SYNC_DATA = "act=facepay&op=synfacepaydata";//同步人脸支付
    public static final String FACEPAY_ADD = "act=facepay&op=addfacepay";//添加人脸支付
    public static final String FACEPAY_CHECK_STATUS = "act=facepay&op=checkstatus";//check

    public static final String ADVERTISE_SYNC = "act=advertise&op=syncdata";//广告同步
    public static final String ADVERTISE_UPDATE = "act=advertise&op=update";// 广告更新接口

    /**
     * This group shares one act with five ops.
     */
    public static final String WXPAY_INDEX = "act=wxpay&op=index";//微信公共号支付首页
    public static final String WXPAY_RETURN = "act=wxpay&op=return";//微信刷卡查询
    public static final String WXPAY_QUEST_PAY = "act=wxpay&op=questpay";//微信公共号支付
    public static final String WXPAY_BIND_TRADE = "act=wxpay&op=bindtrade";//微信商家绑定
    public static final String WXPAY_COMPANY_PAY = "act=wxpay&op=companypay";//微信企业付款

    /**
     * The Invoice fragments share act=Invoice with list, save and delete ops.
     */
    public static final String INVOICE_LIST_GET = "act=Invoice&op=getInvoiceList";//发票
    public static final String INVOICE_SAVE_INFO = "act=Invoice&op=saveInvoiceInfo";//发票
    public static final String INVOICE_DELETE = "act=Invoice&op=delInvoice";//发票

    //面部检测参数
    public static final String FACE_DETECT_PARAMS_GET = "act=FaceDetect&op=getParams";
    /**
     * These entries, with FACE_DETECT_PARAMS_GET above, share act=FaceDetect.
     */
    public static final String FACE_DETECT_ADD_URL = "act=FaceDetect&op=addFaceUrl";//添加地址
    public static final String FACE_DETECT_IDENTIFY = "act=FaceDetect&op=faceIdentify";//人脸识别
    public static final String FACE_DETECT_IDENTIFY_GET_MEMBER = "act=FaceDetect&op=faceIdentifyGetMember";//人脸识别获取会员


    public static final String DECORATION_DATA_GET = "act=Decoration&op=getDecorationData";//全局装修

    public static final String PUSH_INDEX = "act=push&op=index";

    /**
     * act=Sync takes a camel-case op, and no other entry uses this act.
     */
    public static final String SYNC_STORE_GROUP_PRICE_DATA = "act=Sync&op=syncStoreGroupPriceData";

    /**
     * LOGIN and REGISTER, like CNT_LOGIN, carry only an act part.
     */
    public static final String LOGIN = "act=login";//登录

    public static final String REGISTER = "act=register";//注册

    public static final String TIME_NOW_GET = "act=time&op=getnowtime";

    public static final String CHANGE_RECOMMEND = "act=Members&op=changeRecommend";//修改推荐人

    /**
     * act=Area (the list lookups) and act=area (sync, create, delete, change) are separate strings
     * that differ only in case; keep each constant with its own casing.
     */
    public static final String AREA_LIST_GET = "act=Area&op=getAreaList";
    public static final String AREA_COUNTRY_LIST_GET = "act=Area&op=getCountryList";
    public static final String AREA_PROVINCE_LIST_GET = "act=Area&op=getProvinceList";
    public static final String AREA_CITY_LIST_GET = "act=Area&op=getCityList";
    public static final String AREA_SYNC = "act=area&op=sync";
    public static final String AREA_CREATE = "act=area&op=create";
    public static final String AREA_DELETE = "act=area&op=delete";
    public static final String AREA_CHANGE = "act=area&op=change";

}
