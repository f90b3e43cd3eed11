/*
 * Starts the app the way the system does, by resolving the manifest's launcher activity, and
 * checks that it is the login screen with its fields, buttons and links visible. LaunchApp also
 * calls launch() to open the same screen.
 */
package com.obnovia.xunxin.cnt.jjsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obnovia.xunxin.cnt.jjsc.activity.LoginActivity;
import com.obnovia.xunxin.cnt.mall.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Stub;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Stub.start();
    }

    @AfterClass
    public static void stopServer() {
        Stub.stop();
    }

    /** Starts the manifest's launcher activity as the system would. */
    public static Activity launch() throws Exception {
        // The launcher is resolved through the package manager, so the test follows whatever
        // activity the manifest marks as launcher instead of a fixed class.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // The resolved name is loaded by reflection and checked to be an Activity before
        // Robolectric builds it.
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume, and makes it visible, as a
        // real launch would.
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        Activity activity = launch();
        // The launcher must be LoginActivity itself, not another screen.
        assertEquals(LoginActivity.class, activity.getClass());
        assertNotNull((EditText) activity.findViewById(R.id.account));
        assertNotNull((EditText) activity.findViewById(R.id.password));
        assertEquals(View.VISIBLE, ((Button) activity.findViewById(R.id.login)).getVisibility());
        // Every one of these views must be visible on the first screen.
        for (int id : new int[]{R.id.switch_login_bt, R.id.gg_btn, R.id.login_wangji, R.id.login_register,
                R.id.yonghuxieyi_tv, R.id.yinsixieyi_tv}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_iv).getVisibility());
        // The agreement link shows the yhfwxy string.
        assertEquals(activity.getString(R.string.yhfwxy),
                ((TextView) activity.findViewById(R.id.yonghuxieyi_tv)).getText().toString());
    }
}
