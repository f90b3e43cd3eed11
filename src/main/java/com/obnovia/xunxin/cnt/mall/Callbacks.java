/*
 * A namespace for callback interfaces; CartCallback receives one result string and one code per
 * call.
 */
package com.obnovia.xunxin.cnt.mall;

/**
 * Callbacks the mall's managers answer their callers with.
 */
public class Callbacks {

    /** A cart result: a count, "success", "fail", "error" or a message; code 0 local, 1 from the server. */
    public interface CartCallback {
        void onResult(String result, int code);
    }
}
