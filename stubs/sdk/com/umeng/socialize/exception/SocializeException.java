// Stand-in for the Umeng sign-in SDK (not shipped here).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

    /**
     * Only a message; Umeng's SocializeException also carries an error code.
     */
    public SocializeException(String message) {
        super(message);
    }
}
