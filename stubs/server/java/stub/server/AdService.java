package stub.server;

import org.json.JSONObject;

/**
 * Replacement server's transition ad (act transition_ad, op get_info): the ad of data/ad.json.
 * Its image (a file of files/) and its link (a path) are answered as absolute URLs of this
 * server; without a "time" in the data no transition_ad_time is sent (no ad set).
 */
class AdService {

    private final MallServer server;

    AdService(MallServer server) {
        this.server = server;
        server.on("transition_ad", this::handle);
    }

    private JSONObject handle(MallServer.Request request) throws Exception {
        if (!"get_info".equals(request.op)) {
            return MallServer.fail("unknown op " + request.op);
        }
        JSONObject ad = new JSONObject(MallServer.load("ad.json"));
        JSONObject datas = new JSONObject();
        if (ad.has("time")) {
            datas.put("transition_ad_time", ad.getString("time"));
        }
        datas.put("transition_ad_img", server.getAddress() + "/files/" + ad.optString("image"));
        datas.put("transition_ad_url", server.getAddress() + ad.optString("url"));
        return MallServer.ok(datas);
    }
}
