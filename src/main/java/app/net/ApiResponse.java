/*
 * Parses the reply text once in the constructor to fill code and msg, and keeps the raw text so
 * that getJsonObject parses it again on each call. failure() builds a reply with an empty body, so
 * its code stays -1 and isSuccess is false; the error becomes its message.
 */
package app.net;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One reply of the API server: {"code":200,"msg":"","datas":...}. A failed reply carries its data
 * at the top level, beside code and msg.
 */
public class ApiResponse implements Serializable {

    /** The reply's body as the server sent it; "" when nothing came back. */
    public String rawBody = "";
    private int code = -1;
    private String desc = "";
    private final String tag;

    public ApiResponse(String rawBody, String tag) {
        this.tag = tag;
        this.rawBody = rawBody;
        JSONObject o = getJsonObject();
        // A body that isn't JSON, or has no "code", leaves -1, which isSuccess treats as a failure
        // like any code but 200.
        code = o.optInt("code", -1);
        desc = o.optString("msg", "");
    }

    /** A request that got no reply: the reason is the message. */
    public static ApiResponse failure(String desc, String tag) {
        ApiResponse response = new ApiResponse("", tag);
        response.desc = desc == null ? "" : desc;
        return response;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    /** The whole reply; an empty object when the body is not JSON. */
    public JSONObject getJsonObject() {
        try {
            return new JSONObject(rawBody);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public String getDesc() {
        return desc;
    }

    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }
}
