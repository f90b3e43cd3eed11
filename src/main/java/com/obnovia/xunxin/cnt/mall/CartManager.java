package com.obnovia.xunxin.cnt.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import base.kit.app.core.api.CartApi;
import base.kit.app.core.db.CacheStore;
import base.kit.app.core.db.CartDao;
import app.store.prefs.AppHolder;
import base.kit.app.core.manager.StoreKeys;
import app.store.prefs.StorePrefs;
import base.kit.app.core.model.GoodsItem;
import base.kit.app.core.model.ShopGroup;
import app.net.ApiResponse;
import base.kit.app.util.LogUtils;
import base.kit.app.util.NetUtils;
import app.store.core.util.StringUtils;
import com.obnovia.xunxin.cnt.mall.Callbacks.CartCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartManager {

	/**
	 * Message codes run from 0 in steps of one and pick the case in handler that handles each
	 * reply.
	 */
	protected static final int MSG_GET_CART = 0;
	private static final int MSG_CHANGE_CART = MSG_GET_CART + 1;
	private static final int MSG_ADD_GOODS = MSG_CHANGE_CART + 1;
	private static final int MSG_DELETE_GOODS = MSG_ADD_GOODS + 1;
	private static final int MSG_ADD_CHANGE = MSG_DELETE_GOODS + 1;
	private static final int MSG_SYNC_CART = MSG_ADD_CHANGE + 1;
	private static final int MSG_UPDATE_NUM = MSG_SYNC_CART + 1;
	private static final int MSG_CHECK_GOODS = MSG_UPDATE_NUM + 1;
	private static final int MSG_SETTLE = MSG_CHECK_GOODS + 1;
	private static final int MSG_RESET = MSG_SETTLE + 1;


	/**
	 * Set by parseCartJson from the pickup info of the last shop that has one, and sent with count
	 * and price changes from changeBuyNum and changeBuyPrice.
	 */
	private static String currentShopId;
	/**
	 * Time of the latest changeBuyNum or changeBuyPrice request; MSG_ADD_CHANGE builds the
	 * expected reply tag from it, so setting it causes replies to earlier count changes to be
	 * dropped.
	 */
	private static long lastChangeTime;

	/**
	 * Key from GoodsItem.getKey to quantity. It stays null until the first rebuild or local
	 * change, so every reader checks for null first; initCartData and initDatas replace it with a
	 * new map rather than filling it in place.
	 */
	public static ConcurrentHashMap<String, Float> goodsNumMap = null; // 购物车商品数量
	/**
	 * Key to line total, quantity times unit price; getTotalPrice sums it when the cached total is
	 * 0 or below.
	 */
	static ConcurrentHashMap<String, Double> goodsPriceMap = new ConcurrentHashMap<String, Double>(); // 购物车商品总价
	/**
	 * Count key to an int item count. Quantities are cast to int as they are added, so fractional
	 * amounts are truncated: adding 1.5 to 2 stores 3.
	 */
	static ConcurrentHashMap<String, Integer> shopNumMap = new ConcurrentHashMap<String, Integer>(); // 购物车店铺商品总数

	/**
	 * Spu id to the summed quantity of all its goods keys; when buyLimitType is "1" the buy limits
	 * are checked against this total instead of a single key's count.
	 */
	static ConcurrentHashMap<Integer, Float> spuNumMap = new ConcurrentHashMap<Integer, Float>(); // 购物车同款商品数量

	/**
	 * Set to true by local changes, removals and syncNumWithGoods, and never set back to false
	 * anywhere in this class.
	 */
	public static boolean dirty = true; // 购物车有变化，需通知相关部分刷新

	/**
	 * -1 marks the cached totals as unknown. getTotalNum and getTotalPrice recompute from the maps
	 * whenever the value is 0 or below, and parseCartJson overwrites both with the server's
	 * totals.
	 */
	private static float totalNum = -1;
	private static double totalPrice = -1;
	/**
	 * Formatter for "0.00" with US symbols, so the decimal separator is always a dot and
	 * Double.valueOf can parse its output; every constructor call replaces it.
	 */
	private static DecimalFormat priceFormat;

	/**
	 * -1 until InitTask reads the stored ids. A value that differs from the stored channel makes
	 * getInstance schedule another InitTask, and a successful MSG_DELETE_GOODS reply sets both
	 * back to -1, which has that effect.
	 */
	private int channelId;
	private int storeId;

	/**
	 * Goods in the cart: loaded from CartDao by InitTask, replaced by the parsed server list in
	 * initCartData, and appended to or removed from by local changes.
	 */
	private List<GoodsItem> goodsList;

	/**
	 * One listener for all requests: each request method overwrites it, so a reply is reported to
	 * whichever callback was set last, not necessarily the one passed with its own request.
	 */
	private CartCallback listener;
	/**
	 * Used for every request, toast, string lookup and network check here; only setContext assigns
	 * it.
	 */
	static Context appContext;
	/**
	 * Created by getInstance; InitTask and the handler read its ids and goodsList directly.
	 */
	static CartManager instance;
	
	/**
	 * The last delayed-send thread and the key it was started for; a new change to the same key
	 * interrupts it, so a burst of taps within 300 ms sends only the final count.
	 */
	private Thread changeThread;
	private String lastGoodsId = "";
	/**
	 * Time of the latest full cart fetch, kept strictly increasing by max(now, last + 1): two
	 * fetches in the same millisecond get 1000 and 1001, so their tags differ and MSG_GET_CART
	 * drops the older reply.
	 */
	private static long lastSyncTime;
	/**
	 * Bound to the main looper; MSG_ADD_CHANGE posts its listener call through it so the call
	 * leaves the dbExecutor thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    
	private static CartApi lastRequest;


	/**
	 * Resets the static totals to -1 and rebuilds priceFormat, so constructing an instance
	 * discards cached totals; the -1 ids make the next getInstance check schedule InitTask unless
	 * the stored channel is also -1.
	 */
	public CartManager() {
		channelId = -1;
		storeId = -1;
		totalNum = -1;
		totalPrice = -1;
		goodsList = new ArrayList<GoodsItem>();
		priceFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	}

	/**
	 * Empties the in-memory maps, freightShops and the CartDao table and marks totals unknown.
	 * Overwriting the stored cart version with "-1" makes the next server version compare as
	 * different unless the server sends that same text. The getInstance call here may schedule an
	 * InitTask, which then reloads from the emptied table.
	 */
	public static void clearData() {
		LogUtils.log("ProductsBuyNumber clearData",3);
		totalNum = -1;
		totalPrice = -1;
		spuNumMap.clear();
		if (goodsNumMap != null) {
			goodsNumMap.clear();
		}
		goodsPriceMap.clear();
		shopNumMap.clear();
		freightShops.clear();
		CartDao.getInstance().clear();
		CacheStore.getInstance().putValue("" + getInstance().storeId, "shopcart", "-1");
	}

	/**
	 * Reports whether local counts differ from the last server counts using compareNumMaps.
	 * hasDiff starts true, so an exception during the comparison is reported as a difference; with
	 * goodsNumMap still null the result is false even when the server holds goods.
	 */
	public static boolean hasDifference() {
		boolean hasDiff = true;
		try {
			ConcurrentHashMap<String, Float> difference = compareNumMaps(goodsNumMap, serverNumMap);
			if (difference.size() > 0) {
				LogUtils.log("ProductsBuyNumber comparisonHasDifference difference.size() > 0 " + difference.toString(),3);
				return true;
			}
			LogUtils.log("ProductsBuyNumber comparisonHasDifference false",3);
			hasDiff = false;
		} catch (Exception e) {
		}
		return hasDiff;
	}

	/**
	 * Creates the single instance on first use. It schedules an InitTask when the stored channel
	 * differs, or when the channel is 0 and the store differs. The ids only change inside
	 * InitTask, so calls made before that task runs schedule further tasks, which run after it.
	 */
	public static CartManager getInstance() {
		if (instance == null) {
			instance = new CartManager();
		}
		if (StorePrefs.getInstance().getChannelId() != instance.channelId) {
			new InitTask().executeOnExecutor(netExecutor);
		} else if (instance.channelId == 0 && StorePrefs.getInstance().getStoreId() != instance.storeId) {
			new InitTask().executeOnExecutor(netExecutor);
		}
		return instance;
	}

	/**
	 * Re-reads the cart. Without an instance it only creates one and leaves the loading to the
	 * InitTask that getInstance schedules. Online it fetches the server cart for the current
	 * storeId with a fresh lastSyncTime tag; offline it re-runs InitTask to rebuild from CartDao.
	 * It does not re-read the stored store id itself.
	 */
	public static void reset() {
		LogUtils.log("ProductsBuyNumber reset",3);
		if (instance == null) {
			instance = getInstance();
		} else if (NetUtils.isNetworkConnected(appContext)) {
			lastSyncTime = Math.max(System.currentTimeMillis(), lastSyncTime + 1);
			new CartApi(appContext, handler, MSG_GET_CART, "" + instance.storeId).requestCart("" + lastSyncTime);
		} else {
			new InitTask().executeOnExecutor(netExecutor);
		}
	}
	
	/**
	 * All CartApi replies arrive here; msg.what selects the case and the reply is read from the
	 * "result" entry of the message data. The cart-returning cases hand parsing and rebuilding to
	 * dbExecutor, so their broadcasts, and the MSG_CHANGE_CART listener call, run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			JSONObject datas = null;

			final List<GoodsItem> goodsItems;
			String error;
            switch (msg.what) {
				case MSG_GET_CART: {
					final ApiResponse cartResp = (ApiResponse) msg.getData().getSerializable("result");
					if (cartResp == null) {
						return;
					}
					// only the answer to the latest cart request is used
					if (cartResp.getTag().equalsIgnoreCase("" + lastSyncTime + StoreKeys.forStore(StorePrefs.getInstance().getStoreIdString()).getKey())) {
						// The expected tag also carries the current store's key, so a reply for a
						// store that is no longer selected is dropped as well, whatever its
						// outcome.
						if (cartResp.isSuccess()) {
							dbExecutor.execute(new Runnable() {
								public void run() {
									JSONObject o = cartResp.getJsonObject();
									JSONObject dataJson;
									try {
										// getJSONObject throws when "datas" is missing or not an
										// object, so that case ends in the catch and returns
										// without changing anything.
										dataJson = o.getJSONObject("datas");
										if (dataJson == null) {
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
										dataJson = null;
									}
									if (dataJson == null) {
										return;
									}
									final List<GoodsItem> goodsItems = parseCartJson(dataJson);
									// serverNumMap is refilled from this reply before comparing,
									// so later settleComparison and hasDifference calls compare
									// against it.
									serverNumMap.clear();
									for (GoodsItem goods : goodsItems) {
										serverNumMap.put(goods.getKey(), goods.num);
									}
									// Holds local counts that differ from the server's, with
									// server-only keys as 0. Example: local {A:2, B:1} against
									// server {A:3, C:5} gives {A:2, B:1, C:0}.
									ConcurrentHashMap<String, Float> difference = compareNumMaps(goodsNumMap, serverNumMap);
									if (difference.size() > 0) {
										boolean hasUnit = false;
										// When the server version differs from the cached one, the
										// new version is stored, hasUnit is set, and the
										// difference is rebuilt with diffNumMaps, which keeps
										// server counts for shared keys and drops server-only
										// keys.
										if (!dataJson.isNull("version")) {
											String oldVersion = CacheStore.getInstance().getValue(
													"" + getInstance().storeId, "shopcart");
											try {
												if (!dataJson.getString("version").equalsIgnoreCase(oldVersion)) {
													hasUnit = true;
													CacheStore.getInstance().putValue("" + getInstance().storeId,
															"shopcart", dataJson.getString("version"));
													difference = diffNumMaps(goodsNumMap, serverNumMap);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										LogUtils.log("HANDLER_SHOPCART_DATAS 比对有出入，提交更新。。",3);
										// The sync reply is handled by MSG_SYNC_CART, which
										// rebuilds from the server's answer; the maps stay as they
										// are until it arrives.
										new CartApi(appContext, handler, MSG_SYNC_CART, "" + instance.storeId).submitSync(
														difference, hasUnit);
									} else {
										// Counts agree: the version is stored and the maps are
										// rebuilt from the server list, which also brings in the
										// prices, check states and totals that parseCartJson read.
										if (!dataJson.isNull("version")) {
											try {
												CacheStore.getInstance().putValue(
														"" + getInstance().storeId,
														"shopcart",
														dataJson.getString("version"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										initCartData(goodsItems);
										AppHolder.getInstance().sendBroadcast(
												"com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopNumAndPrice", "");
										AppHolder.getInstance().sendBroadcast(
												"com.obnovia.xunxin.cnt.jjsc.intent.action.refreshGoodslist", "");
										AppHolder.getInstance().sendBroadcast(
												"com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopList", "");
									}
								}
							});
							break;
						}
						// Reached only for a failed reply with the current tag, because the
						// success branch breaks above.
						Toast.makeText(appContext, cartResp.getDesc(), Toast.LENGTH_SHORT).show();
					}
					break;
				}
				// Handles replies to check, select, spec, delete and clear requests and to
				// updateCartNum. On success the cart comes from "datas"; on failure the raw body
				// is parsed as the cart and the description is shown, so a failure that still
				// returns a cart is reconciled the same way.
				case MSG_CHANGE_CART:
					ApiResponse apiResp = (ApiResponse) msg.getData().getSerializable("result");
					if (apiResp.isSuccess()) {
						JSONObject o = apiResp.getJsonObject();
						try {
							datas = o.getJSONObject("datas");
							// A missing or non-object "datas" throws instead and goes to the
							// catch, which also reports "error" and stops.
							if (datas == null) {
								if (getInstance().listener != null) {
									getInstance().listener.onResult("error", 1);
								}
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (getInstance().listener != null) {
								getInstance().listener.onResult("error", 1);
							}
							break;
						}
					} else {
						try {
							datas = new JSONObject(apiResp.rawBody);
						} catch (JSONException e) {
							e.printStackTrace();
							if (getInstance().listener != null) {
								getInstance().listener.onResult("error", 1);
							}
							break;
						}
						Toast.makeText(appContext, apiResp.getDesc(), Toast.LENGTH_SHORT).show();
					}
					if (datas == null) {
						return;
					}
					final JSONObject dataJson = datas;
					dbExecutor.execute(new Runnable() {
						public void run() {
							final List<GoodsItem> goodsItems = parseCartJson(dataJson);
							serverNumMap.clear();
							for (GoodsItem goods : goodsItems) {
								serverNumMap.put(goods.getKey(), goods.num);
							}
							ConcurrentHashMap<String, Float> difference = compareNumMaps(goodsNumMap, serverNumMap);
							// On a mismatch the code syncs without calling the listener, and
							// MSG_SYNC_CART doesn't call it either; only the matching path reports
							// "success".
							if (difference.size() > 0) {
								boolean hasUnit = false;
								if (!dataJson.isNull("version")) {
									String oldVersion = CacheStore.getInstance().getValue(
											"" + getInstance().storeId, "shopcart");
									try {
										if (!dataJson.getString("version").equalsIgnoreCase(oldVersion)) {
											hasUnit = true;
											CacheStore.getInstance().putValue("" + getInstance().storeId,
													"shopcart", dataJson.getString("version"));
											difference = diffNumMaps(goodsNumMap, serverNumMap);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								LogUtils.log("HANDLER_SHOPCART_CHANGE 比对有出入，提交更新。。",3);
								new CartApi(appContext, handler, MSG_SYNC_CART, "" + instance.storeId).submitSync(
												difference, hasUnit);
							} else {
								// Matching path: rebuild first, then report "success" with code 1,
								// then store the version.
								initCartData(goodsItems);
								if (getInstance().listener != null) {
									getInstance().listener.onResult("success", 1);
								}
								AppHolder.getInstance().sendBroadcast(
										"com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopNumAndPrice", "");
								AppHolder.getInstance().sendBroadcast(
										"com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopList", "");
								if (!dataJson.isNull("version")) {
									try {
										CacheStore.getInstance().putValue(
												"" + getInstance().storeId,
												"shopcart",
												dataJson.getString("version"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
					break;
				// Reply to a submitSync sent after a mismatch. The server's answer is taken as
				// final: the maps are rebuilt from it without another comparison and CartDao is
				// rewritten to match, so the compare-and-sync loop stops here.
				case MSG_SYNC_CART:
					apiResp = (ApiResponse) msg.getData().getSerializable("result");
					if (apiResp.isSuccess()) {
						JSONObject o = apiResp.getJsonObject();
						try {
							datas = o.getJSONObject("datas");
							// If "error" is absent, the catch runs after datas was already set, so
							// the rebuild still happens. If "datas" is missing, datas stays null,
							// parseCartJson returns an empty list, and the rebuild below empties
							// the maps and CartDao.
							error = o.getString("error");
							if(!StringUtils.isEmpty(error)) {
								Toast.makeText(appContext, error, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						final JSONObject syncDatas = datas;
						dbExecutor.execute(new Runnable() {
							public void run() {
								// Parsed here, in order with the other replies' parses and rebuilds.
								final List<GoodsItem> goodsItems = parseCartJson(syncDatas);
								serverNumMap.clear();
								for (GoodsItem goods : goodsItems) {
									serverNumMap.put(goods.getKey(), goods.num);
								}
								initCartData(goodsItems);
								AppHolder.getInstance().sendBroadcast(
										"com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopNumAndPrice", "");
								AppHolder.getInstance().sendBroadcast(
										"com.obnovia.xunxin.cnt.jjsc.intent.action.refreshGoodslist", "");
								AppHolder.getInstance().sendBroadcast(
										"com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopList", "");

								// CartDao is cleared and refilled with the parsed goods, which
								// exclude gifts because parseCartJson adds them only to the shop
								// lists.
								CartDao.getInstance().clear();
								for (int i = 0; i < goodsItems.size(); i++) {
									CartDao.getInstance().save(goodsItems.get(i));
								}
							}
						});
					} else {
						Toast.makeText(appContext, apiResp.getDesc(), Toast.LENGTH_SHORT).show();
					}
					break;
				// Reply to the delayed send from addGoodsWithBuyType when no cart store id was
				// given. A success passes the server's buy_num to the listener as text, and with
				// pendingRefresh set it also re-fetches the whole cart.
				case MSG_ADD_GOODS:
					apiResp = (ApiResponse) msg.getData().getSerializable("result");
					if (apiResp.isSuccess()) {
						if (getInstance().listener != null) {
							JSONObject o = apiResp.getJsonObject();
							try {
								JSONObject d = o.getJSONObject("datas");
								if (!d.isNull("buy_num")) {
									getInstance().listener.onResult(d.getString("buy_num"), 1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						if(pendingRefresh) {
							reset();
						}
					} else {
						// Failure: if the body names the goods and the server's count, the local
						// count is set to that count and the shop and spu totals move by the
						// difference before the whole cart is fetched again. Example: local 5 and
						// buy_num 3 give change -2, so the shop count and the spu total each drop
						// by 2.
						try {
							JSONObject o = new JSONObject(apiResp.rawBody);
                            if (!o.isNull("gs_id") && !o.isNull("buy_num")) {

                                int num = o.getInt("buy_num");
                                float change = 0;
                                if (goodsNumMap == null) {
                                    goodsNumMap = new ConcurrentHashMap<String, Float>();
                                }
                                if (goodsNumMap.containsKey(o.getString("gs_id"))) {
                                    float goodsCurrent = goodsNumMap.get(o.getString("gs_id")).floatValue();
                                    change = num - goodsCurrent;
                                    goodsCurrent += change;
                                    if (goodsCurrent < 0) {
                                        Log.e("doNum", "error Number");
                                        goodsCurrent = 0;
                                    }
                                    goodsNumMap.put(o.getString("gs_id"), goodsCurrent);
                                } else {
                                    change = num;
                                    if (change < 0) {
                                        Log.e("doNum2", "error Number");
                                        change = 0;
                                    }
                                    goodsNumMap.put(o.getString("gs_id"), change);
                                }

                                // Only the first goodsList entry with this key is adjusted, and it
                                // is removed when the server count is 0. goodsPriceMap and the
                                // cached totals are not changed here; the reset() below requests
                                // the whole cart again.
                                for (int i = 0; i < getInstance().goodsList.size(); i++) {
                                    if (getInstance().goodsList.get(i).getKey()
                                            .equalsIgnoreCase(o.getString("gs_id"))) {
                                        GoodsItem goods = getInstance().goodsList.get(i);
                                        if (shopNumMap.containsKey(goods.getCountKey())) {
                                            int countNumTemp = shopNumMap.get(goods.getCountKey());
                                            shopNumMap.put(goods.getCountKey(), (int) (countNumTemp + change));
                                        } else {
                                            shopNumMap.put(goods.getCountKey(), (int) change);
                                        }
                                        if (num == 0)
                                        {
                                            getInstance().goodsList.remove(i);
                                        }
                                        break;
                                    }
                                }

                                // The spu id is the part of gs_id before the first "|", as
                                // parseCartJson reads it.
                                int spuId = Integer.valueOf(o.getString("gs_id").split("\\|")[0]);
                                if (spuNumMap.containsKey(spuId)) {
                                    float temp = spuNumMap.get(spuId);
                                    temp += change;
                                    if (temp < 0) {
                                        temp = 0;
                                    }
                                    spuNumMap.put(spuId, temp);
                                } else {
                                    if (change < 0) {
                                        change = 0;
                                    }
                                    spuNumMap.put(spuId, change);
                                }

                                dirty = true;
                                AppHolder.getInstance().sendBroadcast(
                                        "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshGoodslist", "");
                            }
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs for every failure, whether or not the body carried buy_num.
						reset();
						Toast.makeText(appContext, apiResp.getDesc(), Toast.LENGTH_SHORT).show();
					}
					break;
				// Reply to requestAddGoods. The getInstance() call here may itself schedule an
				// InitTask. On success the ids become -1, so the next getInstance reloads from
				// CartDao and fetches the server cart unless the stored channel is also -1, and a
				// non-empty "datas" string is shown as a toast.
				case MSG_DELETE_GOODS:
					apiResp = (ApiResponse) msg.getData().getSerializable("result");
					CartManager self = getInstance();
					if (apiResp.isSuccess()) {
						self.channelId = -1;
						self.storeId = -1;
						if(self.listener != null) {
							self.listener.onResult("success", 1);
						}
						JSONObject o = apiResp.getJsonObject();
						try {
							if (!o.isNull("datas") && !StringUtils.isEmpty(o.getString("datas"))) {
								Toast.makeText(appContext, o.getString("datas"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if(self.listener != null) {
							self.listener.onResult("fail", 1);
						}
						Toast.makeText(appContext, apiResp.getDesc(), Toast.LENGTH_SHORT).show();
					}
					break;
				// Reply to changeBuyNum. changeBuyPrice also sets lastChangeTime, so a count
				// change still waiting for its answer when a price change is sent has that answer
				// dropped here.
				case MSG_ADD_CHANGE:
					apiResp = (ApiResponse) msg.getData().getSerializable("result");
					// only the answer to the latest change request is used
					String tag = "" + lastChangeTime + StoreKeys.forStore(StorePrefs.getInstance().getStoreIdString()).getKey();
					if (apiResp.getTag().equalsIgnoreCase(tag)) {
						if (apiResp.isSuccess()) {
							JSONObject o = apiResp.getJsonObject();
							try {
								datas = o.getJSONObject("datas");
								if (datas == null) {
									if (getInstance().listener != null) {
										getInstance().listener.onResult("error", 1);
									}
									return;
								}
							} catch (JSONException e) {
								// Unlike MSG_CHANGE_CART, a missing or malformed "datas" only
								// prints here; datas stays null and the return below skips the
								// listener.
								e.printStackTrace();
							}
						} else {
							try {
								datas = new JSONObject(apiResp.rawBody);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Toast.makeText(appContext, apiResp.getDesc(), Toast.LENGTH_SHORT).show();
						}
						if (datas == null) {
							return;
						}
						final JSONObject dataJson2 = datas;
						dbExecutor.execute(new Runnable() {
							public void run() {
								final List<GoodsItem> goodsItems = parseCartJson(dataJson2);
								serverNumMap.clear();
								for (GoodsItem goods : goodsItems) {
									serverNumMap.put(goods.getKey(), goods.num);
								}
								ConcurrentHashMap<String, Float> difference = compareNumMaps(goodsNumMap, serverNumMap);
								if (difference.size() > 0) {
									boolean hasUnit = false;
									if (!dataJson2.isNull("version")) {
										String oldVersion = CacheStore.getInstance().getValue(
												"" + getInstance().storeId, "shopcart");
										try {
											if (!dataJson2.getString("version").equalsIgnoreCase(oldVersion)) {
												hasUnit = true;
												CacheStore.getInstance().putValue(
														"" + getInstance().storeId,
														"shopcart",
														dataJson2.getString("version"));
												difference = diffNumMaps(goodsNumMap, serverNumMap);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									LogUtils.log("HANDLER_SHOPCART_ADD_CHANGE 比对有出入，提交更新。。",3);
									new CartApi(appContext, handler, MSG_SYNC_CART,
											"" + instance.storeId).submitSync(difference, hasUnit);
								} else {
									initCartData(goodsItems);
									if (getInstance().listener != null) {
										// Posted after initCartData has run, so the listener runs
										// on the main thread once the new maps are in place.
										mainHandler.post( new Runnable() {
											public void run() {
												getInstance().listener.onResult("success", 1);
											}
										});
									}
									AppHolder.getInstance().sendBroadcast("com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopNumAndPrice","");
									AppHolder.getInstance().sendBroadcast("com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopList", "");
									if (!dataJson2.isNull("version")) {
										try {
											CacheStore.getInstance().putValue(
													"" + getInstance().storeId,
													"shopcart",
													dataJson2.getString("version"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
						});
					} else {
						// A stale reply: a success is dropped silently, while a failure still
						// shows its description.
						if (apiResp.isSuccess()) {
							break;
						}
						Toast.makeText(appContext, apiResp.getDesc(), Toast.LENGTH_SHORT).show();
					}
					break;
				// Reply to the quickBuy path of addGoodsWithBuyType, which changes no local state;
				// only a success with buy_num reaches the listener, and failures show nothing.
				case MSG_UPDATE_NUM:
					apiResp = (ApiResponse) msg.getData().getSerializable("result");
					if (apiResp.isSuccess()) {
						if (getInstance().listener != null) {
							JSONObject o = apiResp.getJsonObject();
							try {
								JSONObject d = o.getJSONObject("datas");
								if (!d.isNull("buy_num")) {
									getInstance().listener.onResult(d.getString("buy_num"), 1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				// Reply to addGoodsWithBuyType when a cart store id was given. buy_num is passed
				// to the listener whether or not the request succeeded, and a failure also shows
				// its description.
				case MSG_CHECK_GOODS:
					apiResp = (ApiResponse) msg.getData().getSerializable("result");
					if (getInstance().listener != null) {
						JSONObject o = apiResp.getJsonObject();
						try {
							JSONObject d = o.getJSONObject("datas");
							if (!d.isNull("buy_num")) {
								getInstance().listener.onResult(d.getString("buy_num"), 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (!apiResp.isSuccess()) {
						Toast.makeText(appContext, apiResp.getDesc(), Toast.LENGTH_SHORT).show();
					}
					break;
				// Reply to settleComparison's sync. The cart is parsed here on the handler's
				// thread, and the maps and CartDao are rebuilt only when the server returns a
				// non-empty "error" text; parseCartJson still replaces freightShops and the server
				// totals either way. The listener gets "SETTLE_COMPARISON" after any success, even
				// when parsing threw.
				case MSG_SETTLE:
					apiResp = (ApiResponse) msg.getData().getSerializable("result");
					if (apiResp.isSuccess()) {
						JSONObject o = apiResp.getJsonObject();
						try {
							goodsItems = parseCartJson(o.getJSONObject("datas"));
							error = o.getString("error");
							if (!StringUtils.isEmpty(error)) {
								Toast.makeText(appContext, error, Toast.LENGTH_SHORT).show();
								dbExecutor.execute(new Runnable() {
									public void run() {
										initCartData(goodsItems);
										AppHolder.getInstance().sendBroadcast(
												"com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopNumAndPrice", "");
										AppHolder.getInstance().sendBroadcast(
												"com.obnovia.xunxin.cnt.jjsc.intent.action.refreshGoodslist", "");
										AppHolder.getInstance().sendBroadcast(
												"com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopList", "");

										CartDao.getInstance().clear();
										for (int i = 0; i < goodsItems.size(); i++) {
											CartDao.getInstance().save(goodsItems.get(i));
										}
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (getInstance().listener != null) {
							getInstance().listener.onResult("SETTLE_COMPARISON", 1);
						}
					} else {
						Toast.makeText(appContext, apiResp.getDesc(), Toast.LENGTH_SHORT).show();
					}
					break;
				// changeBuyPrice also replies here. A success resyncs the
				// whole cart, and a failure passes the message text to the listener.
				case MSG_RESET:
					apiResp = (ApiResponse) msg.getData().getSerializable("result");
					if (apiResp.isSuccess()) {
						reset();
					} else {
						if (getInstance().listener != null) {
							getInstance().listener.onResult(apiResp.getDesc(), 1);
						}
					}
					break;
			}
		}
	};
	
	/**
	 * Takes the server's count for keys that both maps hold with different values, keeps local
	 * counts for keys the server lacks, and ignores server-only keys. Example: local {A:2, B:1},
	 * server {A:3, C:5} gives {A:3, B:1}. A null local map gives an empty result.
	 */
	private static ConcurrentHashMap<String,Float> diffNumMaps(ConcurrentHashMap<String,Float> map1,ConcurrentHashMap<String,Float> map2) {
		ConcurrentHashMap<String,Float> difference = new ConcurrentHashMap<String,Float>();
		if (map1 == null) {
			return difference;
		} else {
			for (Map.Entry<String, Float> entry : map1.entrySet()) {
				if (map2.containsKey(entry.getKey())) {
					if (map2.get(entry.getKey()).floatValue() != entry.getValue().floatValue()) {
						difference.put(entry.getKey(), map2.get(entry.getKey()));// 把数量不同的商品数量替换为服务端的
					}
				} else {
					difference.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return difference;
	}
	
	/**
	 * Fills four new maps and only then assigns them, so each map is complete when it is
	 * published; the totals are not touched, since parseCartJson has already set them. Example:
	 * two keys of spu 7 with 2 and 3 give spuNumMap {7:5}; quantities 0.5 and 0.5 in one shop give
	 * a shop count of 0, since each sum is cast to int.
	 */
	private static void initCartData(List<GoodsItem> goodsItems) {
		ConcurrentHashMap<Integer, Float> tempSpuNumMap = new ConcurrentHashMap<Integer, Float>();
		ConcurrentHashMap<String, Float> tempGoodsNumMap = new ConcurrentHashMap<String, Float>();
		ConcurrentHashMap<String, Double> tempGoodsPriceMap = new ConcurrentHashMap<String, Double>();
		ConcurrentHashMap<String, Integer> tempShopNumMap = new ConcurrentHashMap<String, Integer>();
		
		for (GoodsItem goods : goodsItems) {
			if (tempSpuNumMap.containsKey(goods.spuId)) {
				float temp = tempSpuNumMap.get(goods.spuId);
				temp += goods.num;
				tempSpuNumMap.put(goods.spuId, temp);
			} else {
				tempSpuNumMap.put(goods.spuId, goods.num);
			}

			tempGoodsNumMap.put(goods.getKey(), goods.num);
			tempGoodsPriceMap.put(goods.getKey(), goods.num * goods.price);
			if (tempShopNumMap.containsKey(goods.getCountKey())) {
				Integer countNumTempObj = tempShopNumMap.get(goods.getCountKey());
				int countNumTemp = countNumTempObj != null ? countNumTempObj : 0;
				tempShopNumMap.put(goods.getCountKey(), (int) (countNumTemp + goods.num));
			} else {
				tempShopNumMap.put(goods.getCountKey(), (int) goods.num);
			}
		}
		
		// getInstance() may schedule an InitTask, which would later replace goodsList and these
		// maps from CartDao.
		getInstance().goodsList = goodsItems;
		CartManager.spuNumMap = tempSpuNumMap;
		CartManager.goodsNumMap = tempGoodsNumMap;
		CartManager.goodsPriceMap = tempGoodsPriceMap;
		CartManager.shopNumMap = tempShopNumMap;
		LogUtils.log("ProductsBuyNumber netInitDatas mProductId2CountHashtable " + goodsNumMap.toString(),3);
	}
	
	/**
	 * Builds what local state pushes to the server: local counts for keys that are missing on the
	 * server or differ from it, and 0 for keys only the server has. Counts are compared as exact
	 * floats, and a null local map yields no difference at all.
	 */
	private static ConcurrentHashMap<String, Float> compareNumMaps(ConcurrentHashMap<String, Float> map1, ConcurrentHashMap<String, Float> map2) {
		ConcurrentHashMap<String, Float> difference = new ConcurrentHashMap<String, Float>();
		if (map1 == null) {
			return difference;
		} else {
			for (Map.Entry<String, Float> entry : map1.entrySet()) {
				if (map2.containsKey(entry.getKey())) {
					if (map2.get(entry.getKey()).floatValue() != entry.getValue().floatValue()) {
						difference.put(entry.getKey(), entry.getValue());
					}
				} else {
					difference.put(entry.getKey(), entry.getValue());
				}
			}
			for (Map.Entry<String, Float> entry : map2.entrySet()) {
				if (!map1.containsKey(entry.getKey())) {
					difference.put(entry.getKey(), 0f);
				}
			}
		}
		return difference;
	}
	
	/**
	 * Shops with their goods and gifts, as parsed by parseCartJson, which assigns a new list on
	 * each parse; removeGoods also edits it.
	 */
	public static ArrayList<ShopGroup> freightShops = new ArrayList<ShopGroup>();
    /**
     * Only read in this class. When true, a decrease below the buy minimum is refused,
     * addGoodsWithBuyType advances lastSyncTime before sending, and a successful MSG_ADD_GOODS
     * reply triggers reset().
     */
    public static boolean pendingRefresh = false;

    /**
     * The server's is_guide text from the last parse.
     */
    public static String isGuide = "0";

    /**
     * Turns a cart reply into one GoodsItem per cart goods: for each store, its promotion groups'
     * goods and then its unsupported goods; gifts go only into the shop lists in freightShops.
     * Along the way it stores the server totals, check and settle fields and some preferences. A
     * JSONException stops the parse and returns what was collected, and a null input returns an
     * empty list without changing anything.
     */
    private static List<GoodsItem> parseCartJson(JSONObject datas) {
        ArrayList<GoodsItem> items = new ArrayList<GoodsItem>();
        if (datas == null) {
            return items;
        }
        try {
            // is_guide is read first and with getString, so a reply without it yields an empty
            // list and leaves every later field as it was.
            isGuide = datas.getString("is_guide");
            if (!datas.isNull("member_data")) {
                JSONObject member_data = datas.getJSONObject("member_data");
                if (!member_data.isNull("order_select_depot_ctrl")) {
                    StorePrefs.getInstance()
                            .saveOrderSelectDepotCtrl(member_data.getString("order_select_depot_ctrl"));
                } else {
                    StorePrefs.getInstance().saveOrderSelectDepotCtrl("");
                }
            } else {
                StorePrefs.getInstance().saveOrderSelectDepotCtrl("");
            }
            // The server totals replace the cached ones, so getTotalNum and getTotalPrice return
            // them until a local change adjusts them.
            totalNum = datas.getInt("totalNum");
            totalPriceText = datas.getString("totalPrice");
            totalPrice = Double.valueOf(totalPriceText);
            factTotalPrice = datas.getString("factTotalPrice");
            reduceTotalPrice = datas.getString("reduceTotalPrice");
            checkNum = (float) datas.getDouble("checkNum");
            checkAll = datas.getInt("checkAll");

            if (!datas.isNull("canSettle")) {
                canSettle = datas.getString("canSettle");
            }
            if (!datas.isNull("settleMsg")) {
                settleMsg = datas.getString("settleMsg");
            }

            // A new list is assigned before the stores are read: if parsing fails later,
            // freightShops holds only the shops completed so far, and if it fails before this line
            // the previous list stays.
            freightShops = new ArrayList<ShopGroup>();
            JSONArray jarray = datas.getJSONArray("cartList");
            for (int i = 0; i < jarray.length(); i++) {
                ShopGroup shop = new ShopGroup();
                JSONObject store = jarray.getJSONObject(i);
                shop.setCheckAll(store.getInt("checkAll") == 1 ? true : false);
                shop.setShopId(store.getString("shopId"));
                shop.setShopName(store.getString("shopName"));
                shop.setShopLink(store.getString("shopLink"));
                shop.setHasCoupons(store.getInt("hasCoupons"));
                // The freight list and agent data are attached to the first shop only, and a
                // missing agent_member_data clears the stored tag.
                if (i == 0) {
                    shop.setFreightList(datas.getJSONArray("freight_list"));
                    if (!datas.isNull("agent_member_data")) {
                        JSONObject agent = datas.getJSONObject("agent_member_data");

                        shop.setAgentName(agent.getString("name"));
                        StorePrefs.getInstance().setLastTag(agent.getString("member_id"));
                    } else {
                        StorePrefs.getInstance().setLastTag("");
                    }
                }
                // check_pick must be present or the parse stops here; a null pick_address falls
                // back to a string resource.
                JSONObject check_pick = store.getJSONObject("check_pick");
                if (!check_pick.isNull("pick_address")) {
                    shop.pickAddress = check_pick.getString("pick_address");
                } else {
                    shop.pickAddress = appContext.getString(R.string.zwxzztmd);
                }
                shop.setPickupList(store.getJSONArray("pickup_list"));
                // currentShopId ends up as the pickup store of the last shop that has pickup info;
                // shops without it leave the earlier value.
                if (shop.getPickupInfo() != null) {
                    currentShopId = shop.getPickupInfo().storeId;
                }
                ArrayList<GoodsItem> shopGoods = new ArrayList<GoodsItem>();
                JSONArray shopproducts = store.getJSONArray("sortedItems");

                for (int j = 0; j < shopproducts.length(); j++) {
                    JSONObject shopproduct = shopproducts.getJSONObject(j);
                    JSONObject mjItem = shopproduct.getJSONObject("mjItem");
                    JSONArray datalist = shopproduct.getJSONArray("cartGoods");
                    // The promotion flag, title and links from mjItem are copied only onto the
                    // first goods of each promotion group.
                    boolean firstItem = true;
                    for (int k = 0; k < datalist.length(); k++) {
                        JSONObject mjGoods = datalist.getJSONObject(k);

                        GoodsItem goods = new GoodsItem();
                        goods.shopId = Integer.valueOf(store.getString("shopId"));
                        goods.abroad = mjGoods.getBoolean("gAbroad") ? 1 : 0;
                        goods.hot = mjGoods.getBoolean("gHot") ? 1 : 0;
                        // gs_id splits on "|" into spu id, sku suffix and units id: "12|3|5" gives
                        // spuId 12, skuSuffix "3", hasSpec 1 and unitsId "5", while "12" gives
                        // only spuId 12. A later goods_units_id value replaces unitsId.
                        String[] index = mjGoods.getString("gs_id").split("\\|");
                        if (index.length > 0) {
                            goods.spuId = Integer.valueOf(index[0]);
                            if (index.length > 1) {
                                goods.skuSuffix = index[1];
                                goods.hasSpec = 1;
                                if (index.length > 2) {
                                    goods.unitsId = index[2];
                                }
                            }
                        }
                        goods.name = mjGoods.getString("gName");
                        goods.title = mjGoods.getString("gName");
                        goods.categoryId = mjGoods.getString("gc_id");
                        if (!mjGoods.isNull("supplier_sid")) {
                            goods.supplierSid = mjGoods.getInt("supplier_sid");
                        }
                        if (!mjGoods.isNull("goods_storage")) {
                            goods.storage = mjGoods.getInt("goods_storage");
                        }
                        if (!mjGoods.isNull("limit_buy")) {
                            goods.limitBuy = mjGoods.getInt("limit_buy");
                        }
                        if (!mjGoods.isNull("buy_limit_type")) {
                            goods.buyLimitType = mjGoods.getString("buy_limit_type");
                        }
                        if (!mjGoods.isNull("buy_limit_min")) {
                            goods.buyLimitMin = mjGoods.getInt("buy_limit_min");
                        }
                        if (!mjGoods.isNull("buy_limit_max")) {
                            goods.buyLimitMax = mjGoods.getInt("buy_limit_max");
                        }
                        if (!mjGoods.isNull("goods_unit")) {
                            goods.saleUnit = mjGoods.getString("goods_unit");
                        }
                        if (!mjGoods.isNull("print_ids")) {
                            goods.printIds = mjGoods.getString("print_ids");
                        }
                        if (!mjGoods.isNull("goods_units_name")) {
                            goods.goodsUnitsName = mjGoods.getString("goods_units_name");
                            // the unit name is only shown when multiple units are enabled and it isn't the default "件"
                            if (!StorePrefs.getInstance().getGoodsUnitCtrlValue().equals("1")
                                    || TextUtils.isEmpty(goods.goodsUnitsName) || goods.goodsUnitsName.equals("件")) {
                                goods.goodsUnitsName = "";
                            }
                        }
                        if (!mjGoods.isNull("goods_units_id")) {
                            goods.unitsId = mjGoods.getString("goods_units_id");
                        }
                        if (!mjGoods.isNull("units_id")) {
                            goods.unitsCode = mjGoods.getString("units_id");
                        }
                        if (!mjGoods.isNull("translated")) {
                            goods.translated = mjGoods.getString("translated");
                        }
                        if (!mjGoods.isNull("gPrice")) {
                            goods.price = mjGoods.getDouble("gPrice");
                        }
                        // These three values are read in their own try blocks, so a value of the
                        // wrong type leaves the field at its default instead of ending the whole
                        // parse as other fields would.
                        try {
                            if (!mjGoods.isNull("goods_cost")) {
                                goods.cost = mjGoods.getDouble("goods_cost");
                            }
                        } catch (Exception ex1) {
                        }
                        try {
                            if (!mjGoods.isNull("is_change_price")) {
                                goods.changePriceFlag = mjGoods.getInt("is_change_price");
                            }
                        } catch (Exception ex2) {
                        }
                        try {
                            if (!mjGoods.isNull("goods_price")) {
                                goods.goodsPrice = mjGoods.getDouble("goods_price");
                            }
                        } catch (Exception ex3) {
                        }

                        // saleType keeps its default without gSale, becomes 1 with gSale, and 2
                        // with both gSale and gSnap; gSnap is read only when gSale is true.
                        if (mjGoods.getBoolean("gSale")) {
                            goods.saleType = 1;
                            if (mjGoods.getBoolean("gSnap")) {
                                goods.saleType = 2;
                            }
                        }
                        // A non-empty gSpec also marks the goods as having a spec, even when gs_id
                        // has no suffix.
                        if (!StringUtils.isEmpty(mjGoods.getString("gSpec"))) {
                            goods.spec = mjGoods.getString("gSpec");
                            goods.hasSpec = 1;
                        }
                        goods.imgUrl = mjGoods.getString("img");
                        goods.num = (float) mjGoods.getDouble("num");
                        goods.setChecked(mjGoods.getBoolean("shopBol"));
                        goods.mjId = shopproduct.getInt("mjId");
                        if (firstItem) {
                            goods.promoteFlag = mjItem.getString("promoteFlag");
                            goods.promoteTitle = mjItem.getString("promoteTitle");
                            goods.actLineTitle = mjItem.getString("actLineTitle");
                            goods.actLinkUrl = mjItem.getString("actLinkUrl");
                            firstItem = false;
                        }
                        goods.setSelectMj(mjGoods.getJSONArray("selectMj"));

                        items.add(goods);
                        shopGoods.add(goods);
                        if (!mjGoods.isNull("send_goods")) {
                            // gifts follow their goods; the last gift takes over the goods' promotion data
                            JSONArray send_goods = mjGoods.getJSONArray("send_goods");
                            for (int send_x = 0; send_x < send_goods.length(); send_x++) {
                                // Each gift sits in its own try, so a malformed entry is skipped
                                // without ending the parse. Gifts go only into shopGoods and never
                                // into the returned list, so the maps and CartDao never see them.
                                try {
                                    JSONObject sendObj = send_goods.getJSONObject(send_x);
                                    GoodsItem sendGood = new GoodsItem();
                                    sendGood.gift = true;
                                    sendGood.num = (float) sendObj.getDouble("send_num");
                                    sendGood.name = sendObj.getString("goods_name");
                                    sendGood.title = sendObj.getString("goods_name");
                                    sendGood.images.add(sendObj.getString("goods_img"));
                                    sendGood.hasSpec = 1;
                                    sendGood.spec = sendObj.getString("spec_name");
                                    if (send_x == send_goods.length() - 1) {
                                        sendGood.setSelectMj(mjGoods.getJSONArray("selectMj"));
                                        sendGood.mjId = goods.mjId;
                                        sendGood.hasSpec = goods.hasSpec;
                                        sendGood.shopBol = goods.shopBol;
                                        sendGood.skuSuffix = goods.skuSuffix;
                                        sendGood.spuId = goods.spuId;

                                        goods.setSelectMj(new JSONArray());
                                    }

                                    shopGoods.add(sendGood);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
                // Unsupported goods are read without a try of their own: a missing
                // no_support_list, no_pick_desc or other required field ends the parse. They join
                // both the returned list and the shop, so they count in the maps too.
                JSONArray no_support_list = store.getJSONArray("no_support_list");
                for (int j = 0; j < no_support_list.length(); j++) {
                    JSONObject mjGoods = no_support_list.getJSONObject(j);
                    GoodsItem goods = new GoodsItem();
                    if (!store.isNull("can_pick")) {
                        goods.canPick = store.getInt("can_pick");
                    } else {
                        goods.canPick = 0;
                    }
                    // Only the first unsupported goods of each shop carries the pick tip and
                    // label.
                    if (j == 0) {
                        goods.pickTip = appContext.getString(R.string.yxspbzc);
                        goods.pickLabel = appContext.getString(R.string.shangmenziti);
                    }
                    goods.shopId = Integer.valueOf(store.getString("shopId"));
                    goods.abroad = mjGoods.getBoolean("gAbroad") ? 1 : 0;
                    goods.hot = mjGoods.getBoolean("gHot") ? 1 : 0;
                    // Unlike the cart goods above, a third gs_id part is not read here.
                    String[] index = mjGoods.getString("gs_id").split("\\|");
                    if (index.length > 0) {
                        goods.spuId = Integer.valueOf(index[0]);
                        if (index.length > 1) {
                            goods.skuSuffix = index[1];
                            goods.hasSpec = 1;
                        }
                    }
                    goods.noPickDesc = mjGoods.getString("no_pick_desc");
                    goods.name = mjGoods.getString("gName");
                    goods.title = mjGoods.getString("gName");
                    goods.categoryId = mjGoods.getString("gc_id");
                    if (!mjGoods.isNull("gPrice")) {
                        goods.price = mjGoods.getDouble("gPrice");
                    }
                    try {
                        if (!mjGoods.isNull("goods_cost")) {
                            goods.cost = mjGoods.getDouble("goods_cost");
                        }
                    } catch (Exception ex1) {
                    }
                    try {
                        if (!mjGoods.isNull("is_change_price")) {
                            goods.changePriceFlag = mjGoods.getInt("is_change_price");
                        }
                    } catch (Exception ex2) {
                    }
                    try {
                        if (!mjGoods.isNull("goods_price")) {
                            goods.goodsPrice = mjGoods.getDouble("goods_price");
                        }
                    } catch (Exception ex3) {
                    }
                    if (mjGoods.getBoolean("gSale")) {
                        goods.saleType = 1;
                        if (mjGoods.getBoolean("gSnap")) {
                            goods.saleType = 2;
                        }
                    }
                    if (!StringUtils.isEmpty(mjGoods.getString("gSpec"))) {
                        goods.spec = mjGoods.getString("gSpec");
                        goods.hasSpec = 1;
                    }
                    goods.imgUrl = mjGoods.getString("img");
                    goods.num = (float) mjGoods.getDouble("num");

                    items.add(goods);
                    shopGoods.add(goods);
                }
                // The shop is added only after all its goods have parsed, so a failure partway
                // through a shop leaves it out of freightShops, though its earlier goods are
                // already in the returned list.
                shop.setGoods(shopGoods);
                freightShops.add(shop);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
    
    /**
     * Rebuilds the maps from a CartDao list. Unlike initCartData, it clears and refills the
     * spu, price and shop maps in place, and only goodsNumMap is swapped whole. Line totals
     * use getPriceValue.
     */
    private static void initDatas(List<GoodsItem> goodsItems) {
		spuNumMap.clear();
		ConcurrentHashMap<String, Float> tempGoodsNumMap = new ConcurrentHashMap<String, Float>();
		goodsPriceMap.clear();
		shopNumMap.clear();
		for (GoodsItem goods : goodsItems) {
			if (spuNumMap.containsKey(goods.spuId)) {
				float temp = spuNumMap.get(goods.spuId);
				temp += goods.num;
				spuNumMap.put(goods.spuId, temp);
			} else {
				spuNumMap.put(goods.spuId, goods.num);
			}
			tempGoodsNumMap.put(goods.getKey(), goods.num);
			goodsPriceMap.put(goods.getKey(), goods.num * goods.getPriceValue());
			if (shopNumMap.containsKey(goods.getCountKey())) {
				int countNumTemp = shopNumMap.get(goods.getCountKey());
				shopNumMap.put(goods.getCountKey(), (int) (countNumTemp + goods.num));
			} else {
				shopNumMap.put(goods.getCountKey(), (int) goods.num);
			}
		}
		goodsNumMap = tempGoodsNumMap;
		LogUtils.log("ProductsBuyNumber initDatas mProductId2CountHashtable " + goodsNumMap.toString(),3);

		// InitTask.onPostExecute sends these same two broadcasts again on the main thread.
		AppHolder.getInstance().sendBroadcast("com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopNumAndPrice", "");
		AppHolder.getInstance().sendBroadcast("com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopList","");
    }
    
	/**
	 * Stores the context used for requests, toasts and strings.
	 */
	public static void setContext(Context context) {
		appContext = context;
	}
	
	/**
	 * Applies a delta to one key, clamps the result at 0 and updates the cached totals. A new key
	 * also marks the goods checked and appends it to goodsList. Returns the new quantity. Example:
	 * a current count of 2 with change -3 logs an error, stores 0 and takes 2 off the totals.
	 */
	protected float updateGoodsNum(String goodsKey, final float change, final double goodsPrice, GoodsItem goods) {
		dirty = true;
		float goodsCurrent;
		if (goodsNumMap == null) {
			goodsNumMap = new ConcurrentHashMap<String, Float>();
		}
		if (goodsNumMap.containsKey(goodsKey)) {
			goodsCurrent = goodsNumMap.get(goodsKey).floatValue();
			goodsCurrent += change;
			// The totals move by what the count really moved, the whole count when it is clamped.
			float applied = change;
			if (goodsCurrent < 0) {
				Log.e("doNum","error Number");
				applied = change - goodsCurrent;
				goodsCurrent = 0;
			}
			totalNum = getTotalNum() + applied;
			totalPrice = getTotalPrice() + (applied * goodsPrice);
			goodsNumMap.put(goodsKey, goodsCurrent);
			goodsPriceMap.put(goodsKey, goodsCurrent * goodsPrice);
		} else {
			goodsCurrent = change;
			if (goodsCurrent < 0) {
				Log.e("doNum2","error Number");
				goodsCurrent = 0;
			}
			totalNum = getTotalNum() + goodsCurrent;
			totalPrice = getTotalPrice() + (goodsCurrent * goodsPrice);
			goodsNumMap.put(goodsKey, goodsCurrent);
			goodsPriceMap.put(goodsKey, goodsCurrent * goodsPrice);
			goods.setChecked(true);
			goodsList.add(goods);
		}
		return goodsCurrent;
	}
	
	/**
	 * Recomputes from goodsNumMap whenever the cache is 0 or below, so an empty cart is summed
	 * again on every call. The sum is an int, so each step truncates: counts 1.5 and 1.5 give 1,
	 * then 2, not 3.
	 */
	public float getTotalNum() {
		if (totalNum <= 0) {
			int total = 0;
			if (goodsNumMap != null) {
				for (float value : goodsNumMap.values()) {
					total += value;
				}
			}
			totalNum = total;
		}
		return totalNum;
	}
	
	/**
	 * Sends a server-side add of gs_id to the given store without touching local state; the
	 * MSG_DELETE_GOODS case handles the reply, reporting "success" or "fail" and forcing a reload
	 * on success.
	 */
	public void requestAddGoods(String gs_id, String storeId, CartCallback callback) {
		listener = callback;
		new CartApi(appContext, handler, MSG_DELETE_GOODS, storeId).submitAdd(gs_id);
	}
	
	/**
	 * Sets a key's count on the server and reconciles through MSG_CHANGE_CART; clearing listener
	 * means the reply reports to nobody unless another request sets a listener before it arrives.
	 */
	public void updateCartNum(String gs_id, int num) {
		listener = null;
		new CartApi(appContext, handler, MSG_CHANGE_CART, "" + instance.storeId).submitUpdateNum(gs_id, num);
	}
	
	/**
	 * Uses no cart store id and no buy type, which takes the normal local-update path with a
	 * debounced MSG_ADD_GOODS send.
	 */
	public void addGoods(final GoodsItem goods, float change, CartCallback callback) {
		addGoodsToStore(goods, change, "", callback);
	}
	
	public void addGoodsToStore(final GoodsItem goods, float change, String storeId, CartCallback callback) {
		addGoodsWithBuyType(goods, change, storeId, "", callback);
	}
	
	/**
	 * Applies a quantity change with buy-limit checks. With buy type "quickBuy" it only checks
	 * limits against the key's count and sends the change, leaving local state alone. Otherwise it
	 * checks limits, against the spu total when buyLimitType is "1", updates the maps, totals and
	 * CartDao at once, reports the new count with code 0, and when online sends the absolute
	 * count. Goods with a price-hide text, or any goods while prices are hidden, are refused with
	 * a toast.
	 */
	public void addGoodsWithBuyType(final GoodsItem goods, float change, final String cart_store_id, final String buy_type, CartCallback callback) {
		LogUtils.log("addCart goods:" + goods.getLogDesc() + " change:" + change + " cart_store_id:" + cart_store_id + " buy_type:" + buy_type, 3);
		if (StringUtils.isEmpty(goods.priceHideDesc) && StorePrefs.getInstance().getPriceIsHide() != 1) {
			listener = callback;

			// The current count is the map's value for this key, or goods.num when the map lacks
			// the key.
			float goodsCurrent = goods.num;

			if (goodsNumMap != null && goodsNumMap.containsKey(goods.getKey())) {
				goodsCurrent = goodsNumMap.get(goods.getKey()).floatValue();
			}

			if (buy_type.equalsIgnoreCase("quickBuy")) {
				// The minimum applies only to goods with no units id or units id "0". Example:
				// current 0, change 1, minimum 5 gives change 5 and a toast; a decrease below the
				// minimum removes the whole count with change = -current, or is refused when
				// pendingRefresh is set.
				if ((goods.buyLimitMin > 0)
						&& ((TextUtils.isEmpty(goods.unitsId) || (goods.unitsId.equals("0"))))) {
					if (goodsCurrent + change < goods.buyLimitMin) {
						if (change > 0) {
							change = goods.buyLimitMin - goodsCurrent;
							Toast.makeText(
									appContext,
									MessageFormat.format(
											appContext.getString(R.string.zdqdl__),
											goods.buyLimitMin,
											goods.goodsUnit), Toast.LENGTH_SHORT)
									.show();
							LogUtils.log("最低起订量" + goods.buyLimitMin + goods.goodsUnit + " change=" + change, 3);
						} else {
							if (pendingRefresh) {
								Toast.makeText(
										appContext,
										MessageFormat.format(
												appContext.getString(R.string.zdqdl__),
												goods.buyLimitMin,
												goods.goodsUnit), Toast.LENGTH_SHORT)
										.show();
								LogUtils.log("最低起订量" + goods.buyLimitMin + goods.goodsUnit + " change=" + change, 3);
								return;
							} else {
								change = -goodsCurrent;
							}
						}
					}
				}
				// Example: current 8, change 5, maximum 10 gives change 2.
				if ((goods.buyLimitMax > 0) && (goodsCurrent + change > goods.buyLimitMax)) {
					change = goods.buyLimitMax - goodsCurrent;
					Toast.makeText(
							appContext,
							MessageFormat.format(
									appContext.getString(R.string.ccdcddzdqdl__),
									goods.buyLimitMax, goods.goodsUnit),
							Toast.LENGTH_SHORT).show();
					LogUtils.log("超出单次订单最大起订量" + goods.buyLimitMax + goods.goodsUnit + " change=" + change, 3);
				}
				// A resulting count of 0 only asks the user to choose a quantity; the request goes
				// out only for a nonzero result while online.
				if (goodsCurrent + change == 0) {
					Toast.makeText(appContext, R.string.qxzspsl,
							Toast.LENGTH_SHORT).show();
					LogUtils.log(appContext.getString(R.string.qxzspsl) + " goodsGouNum + change == 0", 3);
				} else if (NetUtils.isNetworkConnected(appContext)) {
					new CartApi(appContext, handler, MSG_UPDATE_NUM,
							cart_store_id).submitAddGoods(goods.getKey(),
							change, buy_type);
				} else {
					Toast.makeText(appContext, R.string.qjcwlhsjqxsz,
							Toast.LENGTH_SHORT).show();
					LogUtils.log(appContext.getString(R.string.qjcwlhsjqxsz), 3);
				}
				return;
			}

			// With buyLimitType "1" the limits below are checked against the spu total across all
			// of its keys, not this key alone.
			if (goods.buyLimitType.equalsIgnoreCase("1")
					&& spuNumMap.containsKey(goods.spuId)) {
				goodsCurrent = spuNumMap.get(goods.spuId);
			}
			if ((goods.buyLimitMin > 0)
					&& ((TextUtils.isEmpty(goods.unitsId) || (goods.unitsId.equals("0"))))) {
				if (goodsCurrent + change < goods.buyLimitMin) {
					if (change > 0) {
						change = goods.buyLimitMin - goodsCurrent;
						Toast.makeText(
								appContext,
								MessageFormat.format(
										appContext.getString(R.string.zdqdl__),
										goods.buyLimitMin,
										goods.goodsUnit), Toast.LENGTH_SHORT)
								.show();
						LogUtils.log("最低起订量" + goods.buyLimitMin + goods.goodsUnit + " change=" + change, 3);
					} else {
						if (pendingRefresh) {
							Toast.makeText(
									appContext,
									MessageFormat.format(
											appContext.getString(R.string.zdqdl__),
											goods.buyLimitMin,
											goods.goodsUnit), Toast.LENGTH_SHORT)
									.show();
							LogUtils.log("最低起订量" + goods.buyLimitMin + goods.goodsUnit + " change=" + change, 3);
							return;
						} else {
							change = -goodsCurrent;
						}
					}
				}
			}
			// For spu-wide limits the maximum is enforced only on increases, so a decrease passes
			// unchanged; for per-key limits it applies to any change. Example per key: count 12,
			// maximum 10, change -1 gives change -2, ending at 10.
			if (goods.buyLimitType.equalsIgnoreCase("1")) {
				if ((goods.buyLimitMax > 0) && (change > 0)
						&& (goodsCurrent + change > goods.buyLimitMax)) {
					change = goods.buyLimitMax - goodsCurrent;
					Toast.makeText(
							appContext,
							MessageFormat.format(
									appContext.getString(R.string.ccdcddzdqdl__),
									goods.buyLimitMax, goods.goodsUnit),
							Toast.LENGTH_SHORT).show();
					LogUtils.log("超出单次订单最大起订量" + goods.buyLimitMax + goods.goodsUnit + " change=" + change, 3);
				}
			} else {
				if ((goods.buyLimitMax > 0)
						&& (goodsCurrent + change > goods.buyLimitMax)) {
					change = goods.buyLimitMax - goodsCurrent;
					Toast.makeText(
							appContext,
							MessageFormat.format(
									appContext.getString(R.string.ccdcddzdqdl__),
									goods.buyLimitMax, goods.goodsUnit),
							Toast.LENGTH_SHORT).show();
					LogUtils.log("超出单次订单最大起订量" + goods.buyLimitMax + goods.goodsUnit + " change=" + change, 3);
				}
			}
			// A change clamped to 0 ends here with no local update, callback or request.
			if (change == 0) {
				LogUtils.log("change == 0 return", 3);
				return;
			}
			// For goods with selectMj "1" whose key is not yet in the cart, entries with the same
			// spu id and sku suffix are removed first, without broadcasts; the loop runs from the
			// end so a removal doesn't shift entries still to be visited.
			if (goods.selectMj.equalsIgnoreCase("1") && (goodsNumMap != null)
					&& (!goodsNumMap.containsKey(goods.getKey()))) {
				for (int g = goodsList.size() - 1; g >= 0; g--) {
					if ((goodsList.get(g).spuId == goods.spuId)
							&& (goodsList.get(g).skuSuffix
									.equalsIgnoreCase(goods.skuSuffix))) {
						removeGoods(goodsList.get(g), false);
					}
				}
			}

			// For a spu not yet in spuNumMap, a negative change is set to 0 here, and that 0
			// is also what updateGoodsNum receives.
			if (shopNumMap.containsKey(goods.getCountKey())) {
				int countNumTemp = shopNumMap.get(goods.getCountKey());
				shopNumMap.put(goods.getCountKey(), (int) (countNumTemp + change));
			} else {
				shopNumMap.put(goods.getCountKey(), (int) change);
			}

			if (spuNumMap.containsKey(goods.spuId)) {
				float temp = spuNumMap.get(goods.spuId);
				temp += change;
				if (temp < 0) {
					temp = 0;
				}
				spuNumMap.put(goods.spuId, temp);
			} else {
				if (change < 0) {
					change = 0;
				}
				spuNumMap.put(goods.spuId, change);
			}
			
			// goods.num takes the clamped count returned by updateGoodsNum, and goodsNum keeps it
			// for the callback and the delayed send, which sends this absolute count rather than
			// the change.
			final float goodsNum = goods.num = updateGoodsNum(goods.getKey(), change, goods.getPriceValue(), goods);
			// At 0 the goods is removed. Its shop count was already moved by change above, and
			// removeGoods subtracts goods.num, now 0, so nothing is taken twice. Example: count 2
			// and change -2 lower the shop count by 2 here, then removeGoods drops the key and the
			// emptied spu entry.
			if (goods.num > 0) {
				netExecutor.execute(new Runnable() {
					public void run() {
						CartDao.getInstance().save(goods);
					}
				});
			} else {
				removeGoods(goods, true);
			}

			// Code 0 marks this immediate local result; server replies reach the listener with
			// code 1.
			if (callback != null) {
				LogUtils.log("listener.onBack num = " + goodsNum, 3);
				callback.onResult("" + goodsNum, 0);
			}

			if (NetUtils.isNetworkConnected(appContext)) {
				// Interrupting a thread that is still in its 300 ms sleep cancels its send, so
				// rapid changes to one key send only the last count. A change to a different key
				// replaces changeThread without interrupting it, and both sends go out.
				if (changeThread != null && (goods.getKey().equalsIgnoreCase(lastGoodsId))) {
					changeThread.interrupt();
				}
				lastGoodsId = goods.getKey();
				changeThread = new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							// Without a cart store id the send waits 300 ms and its reply goes to
							// MSG_ADD_GOODS; with pendingRefresh, lastSyncTime is advanced first,
							// so replies to cart fetches already in flight are dropped. With a
							// store id it is sent at once and answered through MSG_CHECK_GOODS.
							if(StringUtils.isEmpty(cart_store_id)) {
								if(pendingRefresh) {
									lastSyncTime = Math.max(System.currentTimeMillis(), lastSyncTime + 1);
								}
								Thread.sleep(300);
								new CartApi(appContext, handler,
										MSG_ADD_GOODS, "" + instance.storeId)
										.submitAddGoods(goods.getKey(), goodsNum, buy_type);
							} else {
								new CartApi(appContext, handler,
										MSG_CHECK_GOODS, cart_store_id)
										.submitAddGoods(goods.getKey(), goodsNum, buy_type);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				changeThread.start();
			} else {
				LogUtils.log("NetworkConnected not", 3);
			}
			dirty = true;
		} else {
			Toast.makeText(appContext, R.string.jrgwcsb, Toast.LENGTH_SHORT)
					.show();
			LogUtils.log("加入购物车失败 goods.price_hide_desc="
					+ goods.priceHideDesc + " getPriceIsHide="
					+ StorePrefs.getInstance().getPriceIsHide(), 3);
		}
	}

	/**
	 * Returns the live list, which local changes edit and which initCartData and InitTask replace.
	 */
	public List<GoodsItem> getGoodsList() {
		return goodsList;
	}

	/**
	 * Applies a count change like addGoodsWithBuyType but with no buy-limit checks, then sends the
	 * resulting count after the same 300 ms debounce through submitChangeNum, together with
	 * increment and currentShopId; MSG_ADD_CHANGE handles the reply.
	 */
	public void changeBuyNum(final boolean increment, final GoodsItem goods, float change, CartCallback callback) {
		LogUtils.log("changeBuyNum goods:" + goods.getLogDesc() + " change:" + change, 3);
		listener = callback;
		float goodsCurrent = goods.num;

		if (goodsNumMap != null && goodsNumMap.containsKey(goods.getKey())) {
			goodsCurrent = goodsNumMap.get(goods.getKey()).floatValue();
		}

		if (goods.buyLimitType.equalsIgnoreCase("1") && spuNumMap.containsKey(goods.spuId)) {
			goodsCurrent = spuNumMap.get(goods.spuId);
		}
		if (change == 0) {
			LogUtils.log("change == 0 return", 3);
			return;
		}

		if (shopNumMap.containsKey(goods.getCountKey())) {
			int countNumTemp = shopNumMap.get(goods.getCountKey());
			shopNumMap.put(goods.getCountKey(), (int) (countNumTemp + change));
		} else {
			shopNumMap.put(goods.getCountKey(), (int) change);
		}

		if (spuNumMap.containsKey(goods.spuId)) {
			float temp = spuNumMap.get(goods.spuId);
			temp += change;
			if (temp < 0) {
				temp = 0;
			}
			spuNumMap.put(goods.spuId, temp);
		} else {
			if (change < 0) {
				change = 0;
			}
			spuNumMap.put(goods.spuId, change);
		}

		goods.num = updateGoodsNum(goods.getKey(), change, goods.getPriceValue(), goods);
		if (goods.num > 0) {
			netExecutor.execute(new Runnable() {
				public void run() {
					CartDao.getInstance().save(goods);
				}
			});
		} else {
			removeGoods(goods, true);
		}

		// The reported and sent count is clamped at 0, and the send casts it to int, so 2.5 goes
		// out as 2.
		final float goodsNum = goods.num < 0 ? 0 : goods.num;
		if (callback != null) {
			LogUtils.log("listener.onBack num = " + goodsNum, 3);
			callback.onResult(goodsNum + "", 0);
		}

		if (NetUtils.isNetworkConnected(appContext)) {
			if (changeThread != null && (goods.getKey().equalsIgnoreCase(lastGoodsId))) {
				changeThread.interrupt();
			}
			lastGoodsId = goods.getKey();
			changeThread = new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						// lastChangeTime is set before the sleep, so even a thread that is then
						// interrupted advances it, and the surviving thread sets it again;
						// MSG_ADD_CHANGE accepts only the reply tagged with the latest value.
						lastChangeTime = System.currentTimeMillis();
						Thread.sleep(300);
						new CartApi(appContext, handler, MSG_ADD_CHANGE,
								"" + instance.storeId).submitChangeNum(
								increment, currentShopId, goods.getKey(), (int) goodsNum,
								"" + lastChangeTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			changeThread.start();
		} else {
			LogUtils.log("NetworkConnected not", 3);
		}
	}

	/**
	 * Sends a custom price for goods, with its count clamped at 0 and its cost, after the same
	 * debounce, and changes nothing locally; MSG_RESET handles the reply and re-fetches the cart
	 * on success. It shares changeThread and lastGoodsId with the count changes, so a price change
	 * interrupts a pending count send for the same key and the other way round.
	 */
	public void changeBuyPrice(final boolean increment, final GoodsItem goods, final double diyPrice, CartCallback callback) {
		LogUtils.log("changeBuyPrice goods:" + goods.getLogDesc() + " diy_price:" + diyPrice, 3);
		listener = callback;
		float goodsCurrent = goods.num;
		if (goodsCurrent < 0) {
			goodsCurrent = 0;
		}
		if (NetUtils.isNetworkConnected(appContext)) {
			if (changeThread != null && (goods.getKey().equalsIgnoreCase(lastGoodsId))) {
				changeThread.interrupt();
			}
			lastGoodsId = goods.getKey();
			final float goodsCurrent2 = goodsCurrent;
			changeThread = new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						Thread.sleep(300);
						// Here lastChangeTime is set after the sleep; setting it drops any
						// MSG_ADD_CHANGE reply still expected for an earlier count change.
						lastChangeTime = System.currentTimeMillis();
						new CartApi(appContext, handler, MSG_RESET, "" + instance.storeId)
								.submitPrice(increment, currentShopId, goods.getKey(),
										goodsCurrent2, diyPrice, goods.cost,
										"" + lastChangeTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			changeThread.start();
		} else {
			LogUtils.log("NetworkConnected not", 3);
		}
	}

	/**
	 * Applies change to the shop, spu and key counts and to CartDao as changeBuyNum does, but
	 * makes no callback and no server request and broadcasts only on removal; it returns true in
	 * every case.
	 */
	public boolean addGoodsSilently(final GoodsItem goods, float change,
			Context context) {
		if (shopNumMap.containsKey(goods.getCountKey())) {
			int countNumTemp = shopNumMap.get(goods.getCountKey());
			shopNumMap.put(goods.getCountKey(), (int) (countNumTemp + change));
		} else {
			shopNumMap.put(goods.getCountKey(), (int) change);
		}

		if (spuNumMap.containsKey(goods.spuId)) {
			float temp = spuNumMap.get(goods.spuId);
			temp += change;
			if (temp < 0) {
				temp = 0;
			}
			spuNumMap.put(goods.spuId, temp);
		} else {
			if (change < 0) {
				change = 0;
			}
			spuNumMap.put(goods.spuId, change);
		}

		goods.num = updateGoodsNum(goods.getKey(), change, goods.getPriceValue(),
				goods);
		if (goods.num > 0) {
			netExecutor.execute(new Runnable() {
				public void run() {
					CartDao.getInstance().save(goods);
				}
			});
		} else {
			removeGoods(goods, true);
		}
		dirty = true;
		return true;
	}

	/**
	 * Copies the key's local count into goods.num, 0 when absent, and returns it.
	 */
	public float refreshGoodsNum(GoodsItem goods) {
		if (goodsNumMap != null && goodsNumMap.containsKey(goods.getKey())) {
			goods.num = goodsNumMap.get(goods.getKey()).floatValue();
		} else {
			goods.num = 0;
		}
		return goods.num;
	}

	/**
	 * Sends the opposite of the goods' current check state, 1 to check and 0 to uncheck; local
	 * state changes only when the MSG_CHANGE_CART reply is reconciled.
	 */
	public void toggleCheck(GoodsItem goods, CartCallback callback) {
		listener = callback;
		int action = !goods.isChecked() ? 1 : 0;
		new CartApi(appContext, handler, MSG_CHANGE_CART, "" + instance.storeId)
				.submitCheck(goods.getKey(), action);
	}

	/**
	 * Sends the given check value as it is; MSG_CHANGE_CART handles the reply.
	 */
	public void changeGoodsCheck(String goodsKey, int check, CartCallback callback) {
		listener = callback;
		new CartApi(appContext, handler, MSG_CHANGE_CART, "" + instance.storeId)
				.submitCheckGoods(goodsKey, check);
	}

	/**
	 * Offline it shows a toast and returns without replacing the listener.
	 */
	public void clearStoreGoods(int checked, CartCallback callback) {
		if (!NetUtils.isNetworkConnected(appContext)) {
			Toast.makeText(appContext, R.string.qjcwlhsjqxsz, Toast.LENGTH_SHORT).show();
			return;
		} else {
			listener = callback;
			new CartApi(appContext, handler, MSG_CHANGE_CART, "" + instance.storeId)
					.submitClearStore(checked);
		}
	}

	/**
	 * Deletes on the server only; the local maps follow once the MSG_CHANGE_CART reply is
	 * reconciled.
	 */
	public void deleteGoods(String goodsKey, CartCallback callback) {
		listener = callback;
		new CartApi(appContext, handler, MSG_CHANGE_CART, "" + instance.storeId)
				.submitDeleteGoods(goodsKey);
	}
	
	/**
	 * Takes the goods out of each local structure: its count from the spu total, dropping the spu
	 * at 0; its count and line total from the cached totals; its shop count; CartDao on
	 * netExecutor; goodsList; and freightShops. It broadcasts only when pushNotice is set.
	 */
	public void removeGoods(final GoodsItem goods, boolean pushNotice) {
		LogUtils.log("remove goods " + goods.getLogDesc() + " notice = " + pushNotice, 3);
		if (spuNumMap.containsKey(goods.spuId)) {
			float temp = spuNumMap.get(goods.spuId);
			// The spu total loses the key's map count, not goods.num, and is clamped at 0.
			temp -= (goodsNumMap != null && goodsNumMap.containsKey(goods.getKey())) ? goodsNumMap.get(goods.getKey()) : 0;
			if (temp < 0) {
				temp = 0;
			}
			if (temp == 0) {
				spuNumMap.remove(goods.spuId);
			} else {
				spuNumMap.put(goods.spuId, temp);
			}
		}
		if (goodsNumMap != null && goodsNumMap.containsKey(goods.getKey())) {
			// getTotalNum and getTotalPrice may first recompute from the maps, which still hold
			// this key, so the subtraction is made from a total that includes it.
			totalNum = getTotalNum() - goodsNumMap.get(goods.getKey());
			totalPrice = getTotalPrice() - goodsPriceMap.get(goods.getKey());
			goodsNumMap.remove(goods.getKey());
			goodsPriceMap.remove(goods.getKey());
		}
		if (shopNumMap.containsKey(goods.getCountKey())) {
			// The shop count uses goods.num, which the change paths have already set to 0 before
			// calling here, so in those paths it subtracts nothing.
			int countNumTemp = shopNumMap.get(goods.getCountKey()) - (int) goods.num;
			shopNumMap.put(goods.getCountKey(), countNumTemp);
		}

		netExecutor.execute(new Runnable() {
			public void run() {
				CartDao.getInstance().delete(goods);
			}
		});

		for (int i = 0; i < goodsList.size(); i++) {
			if (goods.getKey().equalsIgnoreCase(goodsList.get(i).getKey())) {
				goodsList.remove(i);
				break;
			}
		}

		// Removes the first matching goods from each shop and drops a shop left with no goods.
		for (int t = 0; t < freightShops.size(); t++) {
			for (int g = 0; g < freightShops.get(t).getGoods().size(); g++) {
				if (goods.getKey().equalsIgnoreCase(
						freightShops.get(t).getGoods().get(g).getKey())) {
					freightShops.get(t).getGoods().remove(g);
					if (freightShops.get(t).getGoods().size() == 0) {
						freightShops.remove(t);
					}
					break;
				}
			}
		}
		dirty = true;
		if (pushNotice) {
			AppHolder.getInstance().sendBroadcast(
					"com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopNumAndPrice",
					"");
			AppHolder.getInstance().sendBroadcast(
					"com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopList", "");
		}
	}
	
	/**
	 * Same local update as addGoodsSilently, with logging; no request is made and it returns true
	 * in every case.
	 */
	public boolean addOffShopGoods(final GoodsItem goods, float change,
			Context context) {
		LogUtils.log("addNoOnShopCart goods = " + goods.getLogDesc()
				+ " num = " + change, 3);
		if (shopNumMap.containsKey(goods.getCountKey())) {
			int countNumTemp = shopNumMap.get(goods.getCountKey());
			shopNumMap.put(goods.getCountKey(), (int) (countNumTemp + change));
		} else {
			shopNumMap.put(goods.getCountKey(), (int) change);
		}

		if (spuNumMap.containsKey(goods.spuId)) {
			float temp = spuNumMap.get(goods.spuId);
			temp += change;
			if (temp < 0) {
				temp = 0;
			}
			spuNumMap.put(goods.spuId, temp);
		} else {
			if (change < 0) {
				change = 0;
			}
			spuNumMap.put(goods.spuId, change);
		}

		goods.num = updateGoodsNum(goods.getKey(), change, goods.getPriceValue(),
				goods);
		if (goods.num > 0) {
			LogUtils.log("addNoOnShopCart goods.gou_num = " + goods.num, 3);
			netExecutor.execute(new Runnable() {
				public void run() {
					CartDao.getInstance().save(goods);
				}
			});
		} else {
			LogUtils.log("addNoOnShopCart remove goods", 3);
			removeGoods(goods, true);
		}
		dirty = true;
		return true;
	}
	
	/**
	 * Returns the count the buy limits use, the spu total when buyLimitType is "1" and the key's
	 * count otherwise, and writes it into goods.num.
	 */
	public float getGoodsNumByRule(GoodsItem goods) {
		if (goods.buyLimitType.equalsIgnoreCase("1")) {
			if (spuNumMap.containsKey(goods.spuId)) {
				goods.num = spuNumMap.get(goods.spuId);
			} else {
				goods.num = 0;
			}
			return goods.num;
		} else {
			return refreshGoodsNum(goods);
		}
	}

	/**
	 * Before settling, compares local counts with the last server counts. On a difference it
	 * pushes the local counts with hasUnit false and answers through MSG_SETTLE; otherwise the
	 * listener gets "SETTLE_COMPARISON" at once. With goodsNumMap null there is no difference.
	 */
	public void settleComparison(CartCallback callback) {
		listener = callback;
		ConcurrentHashMap<String, Float> difference = compareNumMaps(goodsNumMap,
				serverNumMap);
		if (difference.size() > 0) {
			boolean hasUnit = false;
			LogUtils.log("结算时比对有出入，提交更新。。", 3);
			LogUtils.log("ProductsBuyNumber settleComparison 结算时比对有出入，提交更新。。"
					+ difference.toString(), 3);
			Toast.makeText(appContext, R.string.zztjdqsh,
					Toast.LENGTH_SHORT).show();
			new CartApi(appContext, handler, MSG_SETTLE, "" + instance.storeId)
					.submitSync(difference, hasUnit);
		} else {
			if (listener != null) {
				listener.onResult("SETTLE_COMPARISON", 1);
			}
		}
	}

	/**
	 * Select-all here, and the spec change and delete-by-id below, go to the server and reach the
	 * local maps only through MSG_CHANGE_CART reconciliation.
	 */
	public void selectAllGoods(int checked, CartCallback callback) {
		listener = callback;
		new CartApi(appContext, handler, MSG_CHANGE_CART, "" + instance.storeId)
				.submitSelectAll(checked);
	}

	public void updateGoodsSpec(String goodsKey, String name, CartCallback callback) {
		listener = callback;
		new CartApi(appContext, handler, MSG_CHANGE_CART, "" + instance.storeId)
				.submitSpec(goodsKey, name);
	}

	public void deleteGoodsById(GoodsItem goods, CartCallback callback) {
		listener = callback;
		new CartApi(appContext, handler, MSG_CHANGE_CART, "" + instance.storeId)
				.submitDeleteById(goods.getKey());
	}

	/**
	 * Overwrites each listed goods' num with its local count, 0 when absent, and sets dirty when
	 * any differs: goods with num 3 whose key holds 1 becomes 1. A null list sets dirty only when
	 * the map has entries. It returns the dirty flag itself, which stays true from earlier changes
	 * because nothing here clears it.
	 */
	public boolean syncNumWithGoods(List<GoodsItem> oldList) {
		if (oldList != null) {
			for (GoodsItem goods : oldList) {
				String key = goods.getKey();
				float num = goods.num;
				float goodsCurrent = 0;
				if ((goodsNumMap == null) || (!goodsNumMap.containsKey(key))) {
					goodsCurrent = 0;
				} else {
					goodsCurrent = goodsNumMap.get(key).floatValue();
				}
				if (num != goodsCurrent) {
					dirty = true;
					goods.num = goodsCurrent;
				}
			}
		} else if (goodsNumMap != null && goodsNumMap.size() > 0) {
			dirty = true;
		}
		return dirty;
	}

	/**
	 * Sums goodsPriceMap when the cache is 0 or below and otherwise rounds the cached value;
	 * either way the value goes through the "0.00" format and back, so 3.456 becomes 3.46 and is
	 * stored.
	 */
	public double getTotalPrice() {
		if(totalPrice <= 0) {
			double total = 0;
			for(double value : goodsPriceMap.values()) {
				total += value;
			}
			totalPrice = Double.valueOf(priceFormat.format(total));
			return totalPrice;
		} else {
			totalPrice = Double.valueOf(priceFormat.format(totalPrice));
			return totalPrice;
		}
	}

	/**
	 * Returns the live map. initCartData assigns a new map, so a reference kept from an earlier
	 * call stops reflecting later server rebuilds, while initDatas refills the current map in
	 * place.
	 */
	public ConcurrentHashMap<String, Integer> getShopNumMap() {
		return shopNumMap;
	}
	
	/**
	 * Loads the cart from CartDao for the stored channel and store on netExecutor and rebuilds the
	 * maps, then on the main thread broadcasts and, when online, fetches the server cart with a
	 * new lastSyncTime. It reads instance directly, which every path that schedules it has created
	 * first.
	 */
	public static class InitTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			LogUtils.log("ProductsBuyNumber initAsyncTask doInBackground", 3);
			// Totals are marked unknown so they are recomputed from the reloaded maps.
			totalNum = -1;
			totalPrice = -1;
			freightShops.clear();
			
			instance.channelId = StorePrefs.getInstance().getChannelId();
			// A non-zero channel loads by channel and falls back to the store's goods when that
			// list is empty; channel 0 loads by store only. storeId is refreshed in both branches.
			if(instance.channelId != 0) {
				instance.storeId = StorePrefs.getInstance().getStoreId();
				instance.goodsList = CartDao.getInstance().queryByChannel("" + instance.channelId);
				if (instance.goodsList.size() == 0) {
					instance.goodsList = CartDao.getInstance().queryByStore(
							"" + instance.storeId);
				}
				LogUtils.log("ProductsBuyNumber initAsyncTask instance.channel_id = " + instance.channelId + " instance.store_id = " + instance.storeId, 3);
				initDatas(instance.goodsList);
			} else {
				instance.storeId = StorePrefs.getInstance().getStoreId();
				instance.goodsList = CartDao.getInstance().queryByStore("" + instance.storeId);
				LogUtils.log("ProductsBuyNumber initAsyncTask instance.channel_id = 0 instance.store_id = " + instance.storeId, 3);
				initDatas(instance.goodsList);
			}
			
			return "";
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
		}
		
		@Override
		protected void onPostExecute(String result) {
			AppHolder.getInstance().sendBroadcast("com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopNumAndPrice", "");
			AppHolder.getInstance().sendBroadcast("com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopList","");

			if (NetUtils.isNetworkConnected(appContext)) {
				LogUtils.print("initAsyncTask getShopCartDatas");
				LogUtils.log("ProductsBuyNumber initAsyncTask getShopCartDatas", 3);
				lastSyncTime = Math.max(System.currentTimeMillis(), lastSyncTime + 1);
				new CartApi(appContext, handler, MSG_GET_CART, "" + instance.storeId).requestCart("" + lastSyncTime);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * One thread, so CartDao saves and deletes and InitTask runs keep their order. dbExecutor
	 * has a single thread too, which keeps reply rebuilds in order.
	 */
	private static ExecutorService netExecutor = Executors.newSingleThreadExecutor();
	private static ExecutorService dbExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Counts from the latest server cart parsed in the handler, compared with goodsNumMap there
	 * and in hasDifference and settleComparison; MSG_SETTLE does not refill it.
	 */
	public static ConcurrentHashMap<String, Float> serverNumMap = new ConcurrentHashMap<String, Float>();
	/**
	 * These fields are set by parseCartJson; canSettle and settleMsg keep their old values when a
	 * reply lacks them.
	 */
	public static String canSettle="";
	public static String settleMsg="";
	public static String totalPriceText="0.00";
	public static String factTotalPrice="0.00";
	public static String reduceTotalPrice="0.00";
	public static float checkNum=0;
	public static int checkAll=0;
}
