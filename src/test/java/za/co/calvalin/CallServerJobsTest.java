/*
 * Exercises registration, balance checks and call placement against a local CallServer that is
 * started before each test and stopped after it. The app's preference file is the state the tests
 * share with the app: helpers seed it as a finished registration would, and assertions read back
 * what the screens stored. Server answers reach a screen only when the main looper idles, so tests
 * check the old value before idling and the server's result after it. server.calls() holds the
 * JSON of each call request, so its size shows whether a call got through.
 */
package za.co.calvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import callserver.CallServer;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the call server, run against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class CallServerJobsTest {

    private CallServer server;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws IOException {
        // A request runs at execute(); its answer reaches the screen only when the main looper runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = CallServer.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.qelio.calvalin", Context.MODE_PRIVATE);
        // Points the app's requests at the loopback address where the server runs. It also marks
        // permissions as already requested, so MainActivity does not open PermissionsActivity as
        // it does in LaunchTest when this flag is missing.
        prefs.edit().putString("com.qelio.calvalin.server", "127.0.0.1")
                .putString("com.qelio.calvalin.permissionsRequested", "true").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Seeds the details a successful registration leaves, with the phone number equal to the
     * account and credit not unlimited. commit writes synchronously, so an activity created
     * afterwards reads these values.
     */
    private void registered(String account, String password, String iAccount, String balance, String limit) {
        prefs.edit().putString("com.qelio.calvalin.account", account)
                .putString("com.qelio.calvalin.password", password)
                .putString("com.qelio.calvalin.number", account)
                .putString("com.qelio.calvalin.iAccount", iAccount)
                .putString("com.qelio.calvalin.balance", balance)
                .putString("com.qelio.calvalin.creditLimit", limit)
                .putString("com.qelio.calvalin.isUnlimitedCredit", "false").commit();
    }

    private static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check fail, and the shadow keeps it
        // that way for the rest of the test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static void network(String operator) {
        TelephonyManager telephony = (TelephonyManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // An empty operator name is what the call screen treats as no mobile network.
        shadowOf(telephony).setNetworkOperatorName(operator);
    }

    private static RegisterAccountActivity registration(String account, String password) {
        RegisterAccountActivity activity = Robolectric.setupActivity(RegisterAccountActivity.class);
        Ui.setText(activity, R.id.accEditText1, account);
        Ui.setText(activity, R.id.accEditText2, password);
        Ui.press(activity, "Save");
        // Nothing has started before the looper idles, which shows that the registration result
        // arrives only through the main looper.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the settings screen after a balance request, with iAccount choosing which server
     * account answers. The seeded balance of 0 lets it confirm the label still reads R 0.00 until
     * the looper idles. The calledFromActivity extra keeps MainActivity on screen.
     */
    private MainActivity settingsAfterBalanceCheck(String iAccount) {
        registered("27821110001", "secret1", iAccount, "0", "0");
        Intent intent = new Intent().putExtra("calledFromActivity", "PickContactActivity");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Ui.press(activity, "Balance");
        assertEquals("Balance: R 0.00", Ui.text(activity, R.id.lblBalance));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void registerStoresTheAccountAndGoesOnToTheCallScreen() {
        RegisterAccountActivity activity = registration("27821110001", "secret1");

        assertEquals("27821110001", prefs.getString("com.qelio.calvalin.account", null));
        assertEquals("secret1", prefs.getString("com.qelio.calvalin.password", null));
        // These values, and the toast naming the account, come from the server's answer for
        // account 27821110001.
        assertEquals("1001", prefs.getString("com.qelio.calvalin.iAccount", null));
        assertEquals("12.5", prefs.getString("com.qelio.calvalin.balance", null));
        assertEquals("anna@example.com", prefs.getString("com.qelio.calvalin.email", null));
        assertEquals("account 27821110001", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent that registration started, MainActivity shows the stored number
        // and goes straight on to the call screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("27821110001", Ui.text(main, R.id.lblNumber));
        assertEquals(PickContactActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerRefusesBadDetails() {
        // Stored details are seeded first so the test can show that the refused attempt leaves the
        // password and iAccount untouched.
        registered("27821110001", "secret1", "1001", "12.5", "100.0");
        assertEquals("Username or password incorrect",
                Ui.text(registration("27821110001", "wrong"), R.id.lblErrWarn));
        assertEquals("secret1", prefs.getString("com.qelio.calvalin.password", null));
        assertEquals("1001", prefs.getString("com.qelio.calvalin.iAccount", null));
        assertEquals("Please enter account and password details",
                Ui.text(registration("27821110001", ""), R.id.lblErrWarn));
        // A space in the account is refused with a visible error, and no next screen is started.
        RegisterAccountActivity spaces = registration("2782 1110001", "secret1");
        assertEquals("The entered details contains spaces", Ui.text(spaces, R.id.lblErrWarn));
        assertTrue(Ui.visible(spaces, R.id.lblErrWarn));
        assertNull(shadowOf(spaces).getNextStartedActivity());

        // offline() stays in force for the rest of the test, so this check runs last.
        offline();
        assertEquals("No internet connectivity available",
                Ui.text(registration("27821110001", "secret1"), R.id.lblErrWarn));
        assertEquals(0, server.calls().size());
    }

    @Test
    public void clearAccountWipesTheStoredDetails() {
        registered("27821110001", "secret1", "1001", "12.5", "100.0");
        // recreate() checks that the stored account still fills the field after the activity is
        // rebuilt.
        RegisterAccountActivity activity = Robolectric.buildActivity(RegisterAccountActivity.class).setup().recreate().get();
        assertEquals("27821110001", Ui.text(activity, R.id.accEditText1));

        // Clear empties both fields and overwrites the stored values with the placeholders below
        // rather than removing the keys.
        Ui.click(activity, "Clear");

        assertEquals("", Ui.text(activity, R.id.accEditText1));
        assertEquals("", Ui.text(activity, R.id.accEditText2));
        assertEquals("", prefs.getString("com.qelio.calvalin.iAccount", null));
        assertEquals("No Balance", prefs.getString("com.qelio.calvalin.balance", null));
        assertEquals("Not Registered", prefs.getString("com.qelio.calvalin.number", null));
    }

    @Test
    public void checkBalanceShowsAndStoresTheServersBalances() {
        // Account 1002 answers with a balance of 80 and a limit of 100, so available credit is 100
        // - 80 = 20, which is low enough to show the limit warning. Both figures are stored as
        // strings such as 80.0.
        MainActivity activity = settingsAfterBalanceCheck("1002");

        assertEquals("Balance: R 80.00", Ui.text(activity, R.id.lblBalance));
        assertEquals("Credit Limit: R 100.00", Ui.text(activity, R.id.lblCreditLimit));
        assertEquals("Available Credit: R 20.00", Ui.text(activity, R.id.lblAvailableCt));
        assertTrue(Ui.visible(activity, R.id.lblCreditLimitWarning));
        assertEquals("80.0", prefs.getString("com.qelio.calvalin.balance", null));
        assertEquals("100.0", prefs.getString("com.qelio.calvalin.creditLimit", null));
        assertFalse(Ui.visible(activity, R.id.lblErrWarn));
    }

    @Test
    public void checkBalanceWarningUnlimitedCreditAndFailure() {
        MainActivity enough = settingsAfterBalanceCheck("1001");
        // Account 1001's balance of 12.5 leaves 87.50 available, and no warning shows.
        assertEquals("Available Credit: R 87.50", Ui.text(enough, R.id.lblAvailableCt));
        assertFalse(Ui.visible(enough, R.id.lblCreditLimitWarning));

        // Account 1003 has unlimited credit, so the three balance labels are hidden and the flag
        // is stored as true.
        MainActivity unlimited = settingsAfterBalanceCheck("1003");
        assertFalse(Ui.visible(unlimited, R.id.lblBalance));
        assertFalse(Ui.visible(unlimited, R.id.lblCreditLimit));
        assertFalse(Ui.visible(unlimited, R.id.lblAvailableCt));
        assertEquals("true", prefs.getString("com.qelio.calvalin.isUnlimitedCredit", null));

        // For an account the server does not know, the screen shows the update error and keeps the
        // seeded balance of 0.
        MainActivity unknown = settingsAfterBalanceCheck("9999");
        assertEquals("Could not update account balances", Ui.text(unknown, R.id.lblErrWarn));
        assertTrue(Ui.visible(unknown, R.id.lblErrWarn));
        assertEquals("0", prefs.getString("com.qelio.calvalin.balance", null));
    }

    @Test
    public void makeCallPostsTheNormalisedNumberAndRecordsTheCall() {
        // The labels show the stored 80 and 100 as 20 available, not the server's 12.5 for account
        // 1001, so the call screen reads them from storage.
        registered("27821110001", "secret1", "1001", "80.0", "100.0");
        network("TestNet");
        PickContactActivity activity = Robolectric.setupActivity(PickContactActivity.class);
        assertEquals("Balance: R 80.00", Ui.text(activity, R.id.lblBalance));
        assertEquals("Available Credit: R 20.00", Ui.text(activity, R.id.lblAvailableCt));

        // The number is typed with spaces and a leading 0. The posted second number is
        // 27821234567, with the spaces dropped and the 0 replaced by 27, while the history keeps
        // the typed form.
        Ui.setText(activity, R.id.pickEditText, "082 123 4567");
        Ui.press(activity, "Call");
        assertEquals("Connecting to Webcall server", Ui.text(activity, R.id.lblStatusMsg));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connecting 27821110001 to 27821234567", Ui.text(activity, R.id.lblStatusMsg));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("Waiting on Webcall callback", Ui.text(activity, R.id.lblStatusMsg));
        assertEquals(1, server.calls().size());
        JsonObject call = server.calls().get(0);
        // The request carries the stored account and password, and the stored number as the first
        // party.
        assertEquals("27821110001", call.get("account").getAsString());
        assertEquals("secret1", call.get("password").getAsString());
        assertEquals("27821110001", call.get("first_Phone_Number").getAsString());
        assertEquals("27821234567", call.get("second_Phone_Number").getAsString());
        Set<String> history = prefs.getStringSet("com.qelio.calvalin.CHLrecord", null);
        assertEquals(1, history.size());
        // Only the tail is compared because the record opens with the call's Date line. The Name
        // is empty for a number that was typed in.
        assertTrue(history.iterator().next().endsWith("\nName: \nPhone: 082 123 4567\nType: OUTGOING"));
    }

    @Test
    public void makeCallRefusesWhatItCannotCall() {
        // Each refusal is tried with one condition broken at a time: an empty number, no
        // registered account, no operator name, then no internet.
        registered("27821110001", "secret1", "1001", "12.5", "100.0");
        network("TestNet");
        PickContactActivity activity = Robolectric.setupActivity(PickContactActivity.class);
        Ui.setText(activity, R.id.pickEditText, "");
        Ui.click(activity, "Call");
        assertEquals("Please make sure to select or enter a correct number", Ui.text(activity, R.id.lblStatusMsg));

        registered("", "", "", "No Balance", "No Credit Limit");
        Ui.setText(activity, R.id.pickEditText, "0821234567");
        Ui.click(activity, "Call");
        assertEquals("Please register your details first.", Ui.text(activity, R.id.lblStatusMsg));

        registered("27821110001", "secret1", "1001", "12.5", "100.0");
        network("");
        Ui.click(activity, "Call");
        assertEquals("No Mobile Network Available", Ui.text(activity, R.id.lblStatusMsg));

        // The operator name is still empty here, yet the internet message is the one shown, so the
        // app checks internet before the mobile network.
        offline();
        PickContactActivity noInternet = Robolectric.setupActivity(PickContactActivity.class);
        Ui.setText(noInternet, R.id.pickEditText, "0821234567");
        Ui.click(noInternet, "Call");
        assertEquals("No Internet connection available.", Ui.text(noInternet, R.id.lblStatusMsg));
        // None of the refused attempts reached the server as a call.
        assertEquals(0, server.calls().size());
    }
}
