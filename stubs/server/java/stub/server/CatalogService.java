package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The catalog part of the replacement server, from data/catalog.json: a store's product types
 * (goods_class, by store_id and gc_parent_id, 0 for the top level), its brands (brand, by
 * store_id) and the goods of the promotions of a type (active_case, by active_type and curpage).
 * An unknown store has no types and no brands.
 */
class CatalogService {

    CatalogService(MallServer server) {
        server.on("goods_class", this::types);
        server.on("brand", this::brands);
        server.on("active_case", this::actives);
    }

    private static JSONObject catalog() throws Exception {
        return new JSONObject(MallServer.load("catalog.json"));
    }

    private static JSONObject store(String storeId) throws Exception {
        JSONObject store = catalog().getJSONObject("stores").optJSONObject(storeId);
        return store == null ? new JSONObject() : store;
    }

    private JSONObject types(MallServer.Request request) throws Exception {
        String pid = request.param("gc_parent_id").isEmpty() ? "0" : request.param("gc_parent_id");
        JSONArray all = store(request.param("store_id")).optJSONArray("types");
        JSONArray types = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).optString("gc_parent_id").equals(pid)) {
                types.put(all.getJSONObject(i));
            }
        }
        return MallServer.ok(types);
    }

    private JSONObject brands(MallServer.Request request) throws Exception {
        JSONArray brands = store(request.param("store_id")).optJSONArray("brands");
        return MallServer.ok(brands == null ? new JSONArray() : brands);
    }

    private JSONObject actives(MallServer.Request request) throws Exception {
        JSONObject catalog = catalog();
        JSONArray all = catalog.getJSONObject("actives").optJSONArray(request.param("active_type"));
        if (all == null) {
            return MallServer.fail("unknown active_type " + request.param("active_type"));
        }
        int size = catalog.getInt("page_size");
        int page = request.param("curpage").isEmpty() ? 1 : Integer.parseInt(request.param("curpage"));
        JSONArray actives = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.length(), page * size); i++) {
            actives.put(all.getJSONObject(i));
        }
        return MallServer.ok(actives);
    }
}
