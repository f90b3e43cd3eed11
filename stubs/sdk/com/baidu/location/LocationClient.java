// Stand-in for the Baidu location SDK's client (not shipped here): the app only stops it.
package com.baidu.location;

public class LocationClient {

    /**
     * Empty here, while Baidu's LocationClient.stop ends its location updates.
     */
    public void stop() {
    }
}
