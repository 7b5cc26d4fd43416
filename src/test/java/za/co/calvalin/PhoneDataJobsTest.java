/*
 * Tests the screens that read the call log and contacts, the permissions screen, and how the
 * screens hand over to one another. Before each test the permissions flag is set and PhoneData is
 * registered for both the call-log and contacts authorities, with its static data cleared, so
 * every query returns only what the test put there. Helpers read the next started activity, render
 * list rows through the adapter, and open list screens the way the call screen does.
 */
package za.co.calvalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens that read the phone's data, and the app's navigation between its screens. */
@RunWith(RobolectricTestRunner.class)
public class PhoneDataJobsTest {

    /**
     * The L suffix makes DAY a long, so offsets such as 60 * DAY = 5,184,000,000 ms, which is
     * beyond int range, do not overflow.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("com.qelio.calvalin", Context.MODE_PRIVATE);
        prefs.edit().putString("com.qelio.calvalin.permissionsRequested", "true").commit();
        // Static data outlives a test, so it is emptied before the providers are registered.
        PhoneData.calls.clear();
        PhoneData.contact.clear();
        // One PhoneData class serves both authorities, and its query picks the data by the URI's
        // authority.
        Robolectric.setupContentProvider(PhoneData.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(PhoneData.class, ContactsContract.AUTHORITY);
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String row(ListView list, int position, int id) {
        // Renders the row with no recycled view and reads the text of one child, as the list would
        // show it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static Intent tap(Activity activity, ListView list, int position) {
        shadowOf(list).performItemClick(position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens a list screen from the call screen's button with that word. */
    private static Activity openFromCallScreen(String word, Class<? extends Activity> screen) {
        PickContactActivity call = Robolectric.setupActivity(PickContactActivity.class);
        Ui.click(call, word);
        // The list screens are opened for a result, so the started-for-result intent is the one to
        // inspect, and building the screen from it passes its extras along.
        Intent open = shadowOf(call).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    private static Intent pickedContact() {
        // The keys are the columns the app projects, so each column it asks for gets a value. The
        // number keeps its spaces.
        PhoneData.contact.put(Phone.NUMBER, "082 555 0199");
        PhoneData.contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Thandi");
        PhoneData.contact.put(Phone.CONTACT_ID, "7");
        return new Intent().setData(Uri.parse("content://com.android.contacts/data/7"));
    }

    @Test
    public void tickingPermissionsRequestsThemAndGoesOnToRegistration() {
        Activity activity = Robolectric.setupActivity(PermissionsActivity.class);
        Ui.click(activity, app.getString(R.string.permissions_request));

        // The click stores true and asks for at least the call-log and contacts permissions.
        assertEquals("true", prefs.getString("com.qelio.calvalin.permissionsRequested", null));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS)));
        // Discards any start already queued, so the next check sees only what the ten-second wait
        // starts, which is nothing while the request is unanswered.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // new int[n] is all zeros, which is PERMISSION_GRANTED, so every permission is reported
        // granted and the screen moves on to registration.
        activity.onRequestPermissionsResult(1, asked, new int[asked.length]);
        assertEquals(RegisterAccountActivity.class.getName(), started(activity));

        // A second click flips the stored flag back to false.
        Ui.click(activity, app.getString(R.string.permissions_request));
        assertEquals("false", prefs.getString("com.qelio.calvalin.permissionsRequested", null));
    }

    @Test
    public void withPermissionsGrantedOnlyTheLastTickGoesOnAfterTenSeconds() {
        Activity activity = Robolectric.setupActivity(PermissionsActivity.class);
        // With every permission already granted, three clicks lead to exactly one registration
        // start after ten seconds.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        for (int tick = 0; tick < 3; tick++) {
            Ui.click(activity, app.getString(R.string.permissions_request));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(RegisterAccountActivity.class.getName(), started(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pickedContactFillsTheNumberToCall() {
        PickContactActivity activity = Robolectric.setupActivity(PickContactActivity.class);
        Ui.click(activity, "Contacts");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_TYPE, pick.getType());

        // The picked contact's number goes into the field unchanged, and its name is kept as the
        // contactName extra on the screen's own intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, pickedContact());
        assertEquals("082 555 0199", Ui.text(activity, R.id.pickEditText));
        assertEquals("Thandi", activity.getIntent().getStringExtra("contactName"));
    }

    @Test
    public void settingsScreenOpensTheCallScreenWithThePickedNumber() {
        Intent intent = new Intent().putExtra("calledFromActivity", "PickContactActivity");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        activity.findViewById(R.id.imageButtonContact).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        // From the settings screen, the picked contact starts the call screen, whose intent
        // carries the number into its field.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, pickedContact());
        Intent callScreen = shadowOf(activity).getNextStartedActivity();
        PickContactActivity call = Robolectric.buildActivity(PickContactActivity.class, callScreen).setup().get();
        assertEquals("082 555 0199", Ui.text(call, R.id.pickEditText));
    }

    @Test
    public void callLogListsAtMostFiftyCallsNewestFirstWithoutTheServiceNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        long now = System.currentTimeMillis();
        // There are 53 rows. The newest is +27105550100, which must not be listed, then a
        // one-day-old outgoing call, fifty fillers from 2 to 51 days old, and a 60-day-old missed
        // call. Dropping the first row and keeping the newest 50 leaves the one-day call and the
        // fillers up to 50 days, so the 51-day and 60-day rows fall off.
        PhoneData.calls.add(new Object[] {null, "+27105550100", CallLog.Calls.INCOMING_TYPE, now, 30});
        PhoneData.calls.add(new Object[] {"Sipho", "0821110000", CallLog.Calls.MISSED_TYPE, now - 60 * DAY, 0});
        PhoneData.calls.add(new Object[] {"Lerato", "0825550123", CallLog.Calls.OUTGOING_TYPE, now - DAY, 60});
        for (int i = 0; i < 50; i++) {
            PhoneData.calls.add(new Object[] {null, "08400000" + (10 + i), CallLog.Calls.INCOMING_TYPE, now - (2 + i) * DAY, 5});
        }
        Activity activity = openFromCallScreen("Call log", PickContactActivity_CallLogHistory.class);
        ListView list = activity.findViewById(R.id.callloglistview);

        assertEquals(50, list.getAdapter().getCount());
        // Row 0 is the one-day-old outgoing call, shown with its name and number.
        assertEquals("Lerato", row(list, 0, R.id.textViewName));
        assertEquals("0825550123", row(list, 0, R.id.textViewNumber));
        View first = list.getAdapter().getView(0, null, list);
        // An outgoing call gets the green outgoing arrow resource.
        assertEquals(R.drawable.image_arrow_outgoing_green_small, shadowOf(((ImageView) first
                .findViewById(R.id.imageViewType)).getDrawable()).getCreatedFromResId());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.image_arrow_outgoing_orange_small, shadowOf(((ImageView) second
                .findViewById(R.id.imageViewType)).getDrawable()).getCreatedFromResId());

        // Tapping a row returns to the call screen with the row's number, unchanged, as
        // contactNumber.
        Intent picked = tap(activity, list, 0);
        assertEquals(PickContactActivity.class.getName(), picked.getComponent().getClassName());
        assertEquals("0825550123", picked.getStringExtra("contactNumber"));
    }

    @Test
    public void callLogWithoutPermissionAsksForItAndClosesWhenRefused() {
        Activity activity = Robolectric.setupActivity(PickContactActivity_CallLogHistory.class);
        // Without the permission the screen asks for it on creation, and a denial finishes the
        // screen.
        assertArrayEquals(new String[] {Manifest.permission.READ_CALL_LOG},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_CALL_LOG},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callHistoryListsTheRecordedCallsNewestFirst() {
        // A HashSet has no order, so the screen must sort by the Date line. The later record comes
        // first, and its name is parsed from the Name line.
        prefs.edit().putStringSet("com.qelio.calvalin.CHLrecord", new HashSet<>(Arrays.asList(
                "Date: 2026-12-01 09:15\nName: \nPhone: 082 123 4567\nType: OUTGOING",
                "Date: 2026-12-10 18:40\nName: Thandi\nPhone: 082 555 0199\nType: OUTGOING"))).commit();
        Activity activity = openFromCallScreen("Call history", PickContactActivity_WebcallLogHistory.class);
        ListView list = activity.findViewById(R.id.callloglistview);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Thandi", row(list, 0, R.id.textViewName));
        assertEquals("082 123 4567", row(list, 1, R.id.textViewNumber));
        // The tapped record's Phone value is passed back as it was typed, spaces included.
        assertEquals("082 555 0199", tap(activity, list, 0).getStringExtra("contactNumber"));
    }

    @Test
    public void callHistoryWithNoRecordsSaysSo() {
        Activity activity = Robolectric.setupActivity(PickContactActivity_WebcallLogHistory.class);
        // With no stored records the screen shows a toast and never sets an adapter.
        assertEquals("No WebcallME Call History to display", ShadowToast.getTextOfLatestToast());
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.callloglistview)).getAdapter();
        assertNull(adapter);
    }

    @Test
    public void editAccountMenuOpensTheSettingsScreenWhichStays() {
        PickContactActivity activity = Robolectric.setupActivity(PickContactActivity.class);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.edit_account_menu_item));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, settings).setup().get();
        // A plain launch with no stored account goes on to registration, but this start opens
        // nothing, so the menu's intent carries what keeps the settings screen up.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backGoesFromSettingsToCallScreenFromRegistrationToSettingsAndFromCallScreenHome() {
        Intent stay = new Intent().putExtra("calledFromActivity", "PickContactActivity");
        MainActivity settings = Robolectric.buildActivity(MainActivity.class, stay).setup().get();
        // Settings opened from the call screen goes back to the call screen on back.
        settings.onBackPressed();
        assertEquals(PickContactActivity.class.getName(), started(settings));

        RegisterAccountActivity registration = Robolectric.setupActivity(RegisterAccountActivity.class);
        registration.onBackPressed();
        Intent back = shadowOf(registration).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Back from registration reopens settings and names the screen it came from.
        assertEquals("RegisterAccountActivity", back.getStringExtra("calledFromActivity"));

        PickContactActivity call = Robolectric.setupActivity(PickContactActivity.class);
        call.onBackPressed();
        // Back from the call screen goes to the home screen rather than to settings.
        assertTrue(shadowOf(call).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void contactUsOpensFromTheSettingsScreen() {
        Intent stay = new Intent().putExtra("calledFromActivity", "PickContactActivity");
        MainActivity settings = Robolectric.buildActivity(MainActivity.class, stay).setup().get();
        Ui.click(settings, "Contact us");
        Intent contactUs = shadowOf(settings).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), contactUs.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(ContactUsActivity.class, contactUs).setup().get();
        // The contact-us layout's first view is a TextView holding the contact_us_text string.
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.contact_us_text), text.getText().toString());
    }
}
