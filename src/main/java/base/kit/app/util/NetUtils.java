/*
 * Checks for a working network and, when there is none, can offer the user a dialog that opens the
 * system's wireless settings.
 */
package base.kit.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.obnovia.xunxin.cnt.mall.R;

public class NetUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting also gives false.
        return info != null && info.isConnected();
    }

    /** Offers the system's network settings. */
    public static void setNetworkMethod(final Context context) {
        // The dialog is built and shown at once, so context must be able to show a dialog; the
        // negative button only closes it.
        new AlertDialog.Builder(context)
                .setTitle(R.string.wlszts)
                .setMessage(R.string.wlbky_sfjxsz)
                .setPositiveButton(R.string.shezhi, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.quxiao, null)
                .show();
    }
}
