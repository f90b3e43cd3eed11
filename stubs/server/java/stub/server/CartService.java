/*
 * handle finds the store in goods.json, which is read again on every request so edits to it apply
 * at once, takes the member's cart from carts and applies the command, setting counts through put.
 * It then answers with cartJson, which prices each line per shop through goods, goodsJson and
 * promotion. handle is synchronized, so carts and their versions change one request at a time.
 */
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement for the backend's cart (act=Cart, the operation in "command"). It keeps each
 * member's cart per store ("guest" without a session) and answers every command with the cart as
 * the app reads it, worked out from stubs/server/data/goods.json: shops, promotion groups, goods
 * that can't be picked up, pickup places, freight rules, totals and the cart's version (raised by
 * every change). A refused change answers code 400 with its data at the top level: the cart
 * itself, or gs_id and buy_num for an add.
 */
class CartService {

    private static class Line {
        String gsId;
        double num;
        boolean checked = true;
        double diyPrice = -1;
        /** The spec text chosen for the line; "" shows the spec of its sku. */
        String spec = "";
    }

    private static class Cart {
        final Map<String, Line> lines = new LinkedHashMap<>();
        int version;
    }

    private final Map<String, Cart> carts = new HashMap<>();

    CartService(MallServer server) {
        server.on("Cart", this::handle);
    }

    private synchronized JSONObject handle(MallServer.Request r) throws Exception {
        String storeId = r.param("store_id");
        JSONObject store = new JSONObject(MallServer.load("goods.json")).getJSONObject("stores").optJSONObject(storeId);
        if (store == null) {
            return MallServer.fail("店铺不存在");
        }
        // All requests without a session share one "guest" cart per store; the key is member and
        // store joined by "/", for example "12/3".
        String member = r.memberId == null ? "guest" : r.memberId;
        Cart cart = carts.computeIfAbsent(member + "/" + storeId, k -> new Cart());
        String gsId = r.param("gs_id");
        JSONObject goods = goods(store, gsId);
        Line line = cart.lines.get(gsId);
        double held = line == null ? 0 : line.num;
        String why;
        switch (r.param("command")) {
            case "get":
                return reply(cartJson(store, cart), "");
            case "sync": {
                JSONObject nums = new JSONObject(r.param("cart"));
                List<String> errors = new ArrayList<>();
                for (String id : names(nums)) {
                    JSONObject g = goods(store, id);
                    double num = nums.getDouble(id);
                    if (g == null) {
                        if (num > 0) {
                            errors.add("商品" + id + "已下架");
                        }
                        num = 0;
                    } else if (num > g.getInt("storage")) {
                        num = g.getInt("storage");
                        errors.add(g.getString("name") + "库存不足，已调整为" + number(num));
                    }
                    put(cart, id, num);
                }
                return reply(cartJson(store, cart), String.join("；", errors));
            }
            case "add_goods": {
                double num = Double.parseDouble(r.param("buy_num"));
                // With quickBuy the count is added to the one held, so 2 held and buy_num 3 checks
                // 5 against storage; otherwise buy_num replaces the held count.
                if ("quickBuy".equals(r.param("buy_type"))) {
                    num += held;
                }
                why = refuse(goods, num);
                if (why != null) {
                    return MallServer.fail(why).put("gs_id", gsId).put("buy_num", number(held));
                }
                put(cart, gsId, num);
                return reply(new JSONObject().put("gs_id", gsId).put("buy_num", number(num)), "");
            }
            case "add": {
                // Each add raises the count by buy_limit_min, or by 1 when that is 0 or missing; 2
                // held with no minimum gives 3.
                double num = held + (goods == null ? 1 : Math.max(1, goods.optInt("buy_limit_min")));
                why = refuse(goods, num);
                if (why != null) {
                    return MallServer.fail(why).put("gs_id", gsId).put("buy_num", number(held));
                }
                put(cart, gsId, num);
                return reply("已加入购物车", "");
            }
            case "update_num":
            case "change_num": {
                double num = Double.parseDouble(r.param("buy_num"));
                why = refuse(goods, num);
                if (why == null) {
                    put(cart, gsId, num);
                }
                break;
            }
            case "change_price": {
                double price = Double.parseDouble(r.param("diy_price"));
                double num = Double.parseDouble(r.param("buy_num"));
                why = refuse(goods, num);
                // goods can't be null here when why is null, because refuse already refuses null
                // goods.
                if (why == null && goods.optInt("change_price") != 1) {
                    why = "该商品不可改价";
                } else if (why == null && price < goods.getDouble("cost")) {
                    why = "改价不能低于成本价";
                }
                if (why == null) {
                    put(cart, gsId, num);
                    cart.lines.get(gsId).diyPrice = price;
                }
                break;
            }
            case "check":
                why = null;
                for (String id : gsId.split(",")) {
                    if (cart.lines.containsKey(id)) {
                        cart.lines.get(id).checked = "1".equals(r.param("checked"));
                        cart.version++;
                    }
                }
                break;
            case "select_all":
                why = null;
                for (Line l : cart.lines.values()) {
                    l.checked = "1".equals(r.param("checked"));
                }
                cart.version++;
                break;
            case "delete":
                why = null;
                for (String id : gsId.split(",")) {
                    put(cart, id, 0);
                }
                break;
            case "clear":
                why = null;
                // With checked "1" only checked lines are removed; any other value empties the
                // cart.
                cart.lines.values().removeIf(l -> l.checked || !"1".equals(r.param("checked")));
                cart.version++;
                break;
            case "spec":
                why = line == null ? "购物车中没有该商品" : null;
                if (why == null) {
                    line.spec = r.param("spec_name");
                    cart.version++;
                }
                break;
            default:
                return MallServer.fail("unknown command " + r.param("command"));
        }
        JSONObject datas = cartJson(store, cart);
        if (why == null) {
            return reply(datas, "");
        }
        JSONObject failure = MallServer.fail(why);
        // A refused change still sends the whole current cart, copied to the top level next to the
        // failure code.
        for (String key : names(datas)) {
            failure.put(key, datas.get(key));
        }
        return failure;
    }

    private static List<String> names(JSONObject o) {
        List<String> names = new ArrayList<>();
        o.keys().forEachRemaining(names::add);
        return names;
    }

    private static JSONObject reply(Object datas, String error) throws Exception {
        return MallServer.ok(datas).put("error", error);
    }

    /** The goods a gs_id ("spu" or "spu|sku") names, while it is on sale; null otherwise. */
    private static JSONObject goods(JSONObject store, String gsId) throws Exception {
        String[] parts = gsId.split("\\|");
        JSONArray all = store.getJSONArray("goods");
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            // Goods with on_sale 0 count as absent, so their lines stay in the cart but cartJson
            // leaves them out of every list and total.
            if (!parts[0].equals("" + g.getInt("goods_id")) || g.optInt("on_sale", 1) == 0) {
                continue;
            }
            JSONArray specs = g.optJSONArray("specs");
            if (specs == null) {
                return parts.length == 1 ? g : null;
            }
            return parts.length == 2 && specName(g, parts[1]) != null ? g : null;
        }
        return null;
    }

    private static String specName(JSONObject goods, String sku) throws Exception {
        JSONArray specs = goods.optJSONArray("specs");
        for (int i = 0; specs != null && i < specs.length(); i++) {
            if (specs.getJSONObject(i).getString("sku").equals(sku)) {
                return specs.getJSONObject(i).getString("name");
            }
        }
        return null;
    }

    /** Why the cart can't hold this count of the goods; null when it can. */
    private static String refuse(JSONObject goods, double num) throws Exception {
        if (goods == null) {
            return "商品已下架";
        }
        if (num > goods.getInt("storage")) {
            return goods.getString("name") + "库存不足，最多可购买" + goods.getInt("storage");
        }
        return null;
    }

    /** Sets a count; 0 drops the goods. A change raises the cart's version. */
    private static void put(Cart cart, String gsId, double num) {
        Line line = cart.lines.get(gsId);
        if (num <= 0) {
            if (cart.lines.remove(gsId) != null) {
                cart.version++;
            }
            return;
        }
        if (line == null) {
            line = new Line();
            line.gsId = gsId;
            cart.lines.put(gsId, line);
        } else if (line.num == num) {
            return;
        }
        line.num = num;
        cart.version++;
    }

    private static JSONObject cartJson(JSONObject store, Cart cart) throws Exception {
        double totalNum = 0, totalPrice = 0, checkNum = 0, checkPrice = 0, reduce = 0;
        boolean allChecked = !cart.lines.isEmpty();
        JSONArray cartList = new JSONArray();
        JSONArray freight = null;
        JSONArray shops = store.getJSONArray("shops");
        for (int s = 0; s < shops.length(); s++) {
            JSONObject shop = shops.getJSONObject(s);
            JSONArray pickups = shop.getJSONArray("pickups");
            Map<Integer, JSONArray> groups = new LinkedHashMap<>();
            Map<Integer, Double> groupChecked = new HashMap<>();
            JSONArray noSupport = new JSONArray();
            boolean shopChecked = true;
            for (Line line : cart.lines.values()) {
                JSONObject g = goods(store, line.gsId);
                if (g == null || g.getInt("shop_id") != shop.getInt("shop_id")) {
                    continue;
                }
                double price = line.diyPrice >= 0 ? line.diyPrice : g.getDouble("price");
                int mj = g.optInt("mj_id");
                totalNum += line.num;
                totalPrice += line.num * price;
                if (line.checked) {
                    checkNum += line.num;
                    checkPrice += line.num * price;
                    groupChecked.merge(mj, line.num * price, Double::sum);
                }
                shopChecked &= line.checked;
                JSONObject item = goodsJson(store, g, line, price);
                // no_pick goods are split off only when the shop has pickup places; otherwise they
                // stay in their promotion group.
                if (g.optBoolean("no_pick") && pickups.length() > 0) {
                    noSupport.put(item.put("no_pick_desc", "该商品不支持上门自提"));
                } else {
                    groups.computeIfAbsent(mj, k -> new JSONArray()).put(item);
                }
            }
            if (groups.isEmpty() && noSupport.length() == 0) {
                continue;
            }
            allChecked &= shopChecked;
            JSONArray sorted = new JSONArray();
            for (Map.Entry<Integer, JSONArray> group : groups.entrySet()) {
                JSONObject mjItem = new JSONObject().put("promoteFlag", "").put("promoteTitle", "")
                        .put("actLineTitle", "").put("actLinkUrl", "");
                JSONObject promo = promotion(store, group.getKey());
                if (promo != null) {
                    double sum = groupChecked.getOrDefault(group.getKey(), 0d);
                    boolean met = sum >= promo.getDouble("full");
                    reduce += met ? promo.getDouble("reduce") : 0;
                    mjItem.put("promoteFlag", "满减").put("promoteTitle", promo.getString("title"))
                            .put("actLineTitle", met ? "已满" + number(promo.getDouble("full")) + "元，已减"
                                    + number(promo.getDouble("reduce")) + "元"
                                    : "还差" + money(promo.getDouble("full") - sum) + "元，可减"
                                    + number(promo.getDouble("reduce")) + "元");
                }
                sorted.put(new JSONObject().put("mjId", group.getKey()).put("mjItem", mjItem)
                        .put("cartGoods", group.getValue()));
            }
            JSONObject checkPick = new JSONObject();
            if (pickups.length() > 0) {
                checkPick.put("pick_address", pickups.getJSONObject(0).getString("address"));
            }
            cartList.put(new JSONObject().put("checkAll", shopChecked ? 1 : 0)
                    .put("shopId", "" + shop.getInt("shop_id")).put("shopName", shop.getString("name"))
                    .put("shopLink", shop.getString("link")).put("hasCoupons", shop.getInt("coupons"))
                    .put("check_pick", checkPick).put("pickup_list", pickups)
                    .put("can_pick", pickups.length() > 0 ? 1 : 0)
                    .put("sortedItems", sorted).put("no_support_list", noSupport));
            // The freight rules come from the first shop that has lines in the cart.
            if (freight == null) {
                freight = shop.getJSONArray("freight");
            }
        }
        double fact = checkPrice - reduce;
        double sendMoney = store.getDouble("send_money");
        JSONObject datas = new JSONObject().put("is_guide", "0")
                .put("member_data", new JSONObject().put("order_select_depot_ctrl", store.getString("depot_ctrl")))
                .put("totalNum", (int) totalNum).put("totalPrice", money(totalPrice))
                .put("factTotalPrice", money(fact)).put("reduceTotalPrice", money(reduce))
                .put("checkNum", number(checkNum)).put("checkAll", allChecked ? 1 : 0)
                .put("canSettle", checkNum > 0 && fact >= sendMoney ? "1" : "0")
                .put("settleMsg", checkNum == 0 ? "请选择要结算的商品"
                        : fact < sendMoney ? "还差" + money(sendMoney - fact) + "元起送" : "")
                .put("cartList", cartList).put("freight_list", freight == null ? new JSONArray() : freight)
                .put("version", "" + cart.version);
        if (store.has("agent")) {
            datas.put("agent_member_data", store.getJSONObject("agent"));
        }
        return datas;
    }

    private static JSONObject goodsJson(JSONObject store, JSONObject g, Line line, double price) throws Exception {
        String[] parts = line.gsId.split("\\|");
        JSONArray selectMj = new JSONArray();
        JSONObject promo = promotion(store, g.optInt("mj_id"));
        if (promo != null) {
            selectMj.put(new JSONObject().put("mj_id", promo.getInt("mj_id")).put("title", promo.getString("title")));
        }
        JSONObject item = new JSONObject().put("gs_id", line.gsId).put("gName", g.getString("name"))
                .put("gc_id", g.getString("gc_id")).put("gAbroad", g.optBoolean("abroad"))
                .put("gHot", g.optBoolean("hot")).put("gSale", g.optBoolean("sale")).put("gSnap", g.optBoolean("snap"))
                .put("gSpec", !line.spec.isEmpty() ? line.spec : parts.length > 1 ? specName(g, parts[1]) : "")
                .put("goods_storage", g.getInt("storage")).put("buy_limit_type", g.optString("buy_limit_type", "0"))
                .put("buy_limit_min", g.optInt("buy_limit_min")).put("buy_limit_max", g.optInt("buy_limit_max"))
                .put("goods_unit", g.getString("unit")).put("gPrice", price).put("goods_cost", g.getDouble("cost"))
                .put("is_change_price", g.optInt("change_price")).put("goods_price", g.getDouble("price"))
                .put("img", g.getString("img")).put("num", number(line.num)).put("shopBol", line.checked)
                .put("selectMj", selectMj);
        JSONObject gift = g.optJSONObject("gift");
        if (gift != null) {
            item.put("send_goods", new JSONArray().put(new JSONObject().put("goods_name", gift.getString("goods_name"))
                    .put("goods_img", gift.getString("goods_img")).put("spec_name", gift.getString("spec_name"))
                    .put("send_num", number(gift.getInt("num") * line.num))));
        }
        return item;
    }

    private static JSONObject promotion(JSONObject store, int mjId) throws Exception {
        JSONArray all = store.getJSONArray("promotions");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("mj_id") == mjId) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** A count as the app shows it: whole numbers without ".0". */
    private static Object number(double d) {
        // For example, 3.0 gives the long 3 and 2.5 stays 2.5.
        return d == Math.rint(d) ? (Object) (long) d : (Object) d;
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }
}
