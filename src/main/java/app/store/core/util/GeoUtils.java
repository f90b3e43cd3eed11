/*
 * Computes distances between coordinates, and copies the device's last known position into the
 * shared LocationService. A volatile flag marks the copy as in progress so other code can poll it.
 */
package app.store.core.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.obnovia.srv.cntim.location.LocationService;

public class GeoUtils {

    private static final double EARTH_RADIUS = 6378137.0;
    private static volatile boolean busy;

    /** The great-circle distance in metres between two points given in degrees. */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine form: s is the central angle in radians. Two points 1 degree of latitude apart
        // give s ≈ 0.01745, which times the radius is about 111 km.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /**
     * Saves the device's last known position in the account. The account keeps its old position
     * when the device knows none.
     */
    public static void requestLocation(Context context) {
        busy = true;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are asked, and among their fixes the newest by timestamp
            // wins, not the most accurate.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best != null) {
                LocationService account = LocationService.getInstance();
                account.setLatitude(best.getLatitude());
                account.setLongitude(best.getLongitude());
                account.save();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally, so isBusy turns false even when the lookup throws.
            busy = false;
        }
    }

    /** True while requestLocation runs. */
    public static boolean isBusy() {
        return busy;
    }
}
