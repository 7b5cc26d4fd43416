/*
 * Checks the launcher entry and the first-run path. With nothing stored, MainActivity shows Not
 * Registered and sends the user to PermissionsActivity. Once permissions are marked as requested,
 * it sends the still-unregistered user to registration instead.
 */
package za.co.calvalin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensPermissionsThenRegistration() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher intent against the manifest to prove that MainActivity is the
        // entry point.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertEquals("Not Registered", Ui.text(first.get(), R.id.lblNumber));
        assertEquals(PermissionsActivity.class.getName(),
                shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        // Recreating the screen keeps the placeholder, since nothing has been stored yet.
        assertEquals("Not Registered", Ui.text(first.recreate().get(), R.id.lblNumber));

        // Mode 0 is MODE_PRIVATE, and this sets the same flag that the permissions screen writes.
        app.getSharedPreferences("com.qelio.calvalin", 0).edit()
                .putString("com.qelio.calvalin.permissionsRequested", "true").commit();
        MainActivity second = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(RegisterAccountActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
