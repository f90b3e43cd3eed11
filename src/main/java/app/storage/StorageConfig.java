/*
 * Resolves the app's storage root from the context AppHolder holds, and reads values from the
 * manifest's application meta-data.
 */
package app.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;

import app.store.prefs.AppHolder;
import com.obnovia.srv.cntim.config.CntImConfig;

public class StorageConfig {

    /** The app's storage folder: BASE_DIR in the app's files. */
    public static String getRootPath() {
        // Needs AppHolder.init to have run, since it reads that context's files folder.
        return new File(AppHolder.getInstance().getContext().getFilesDir(), CntImConfig.BASE_DIR).getPath();
    }

    /** A meta-data value of the manifest's application, as text; "" when it is not there. */
    public static String getValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf turns a number or boolean meta-data value into its text, so 5
                // gives "5".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
