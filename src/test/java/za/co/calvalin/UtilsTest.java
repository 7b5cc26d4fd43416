/*
 * Robolectric tests that pin the Utils helpers for phone numbers, passwords, account names and
 * e-mail, and the contacts list adapter, each by sample inputs and the exact output expected.
 */
package za.co.calvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.calvalin.dto.NewAccountDto;
import za.co.calvalin.utils.Utils;

/** The helpers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void formatPhoneNumberGivesTheCountryCodeToLocalNumbers() {
        assertEquals("27821234567", Utils.formatPhoneNumber("27821234567"));
        // A leading 0 becomes the country code 27, so 0821234567 gives 27821234567, while a number
        // with neither 0 nor 27 in front comes back unchanged.
        assertEquals("27821234567", Utils.formatPhoneNumber("0821234567"));
        assertEquals("821234567", Utils.formatPhoneNumber("821234567"));
    }

    @Test
    public void formatPickedNumberNormalisesEachPrefix() {
        // A 00 international prefix is kept as it is; the cases below drop a trunk 0 after 27 and
        // a leading plus, so +270821234567 ends as 27821234567.
        assertEquals("0027821234567", Utils.formatPickedNumber("0027821234567"));
        assertEquals("27821234567", Utils.formatPickedNumber("270821234567"));
        assertEquals("27821234567", Utils.formatPickedNumber("27821234567"));
        assertEquals("27821234567", Utils.formatPickedNumber("0821234567"));
        assertEquals("27821234567", Utils.formatPickedNumber("+270821234567"));
        assertEquals("821234567", Utils.formatPickedNumber("821234567"));
    }

    @Test
    public void validatePickedNumberTakesDigitsOnly() {
        assertTrue(Utils.validatePickedNumber("27821234567"));
        // Any non-digit, such as the plus, fails the check, and so does the empty string.
        assertFalse(Utils.validatePickedNumber("+27821234567"));
        assertFalse(Utils.validatePickedNumber(""));
    }

    @Test
    public void generatedPasswordsAreEightRandomLettersAndDigits() {
        String password = Utils.generatePassword();
        assertTrue(password, password.matches("[A-Za-z0-9]{8}"));
        assertNotEquals(password, Utils.generatePassword());
    }

    @Test
    public void accountNameJoinsTheNamesAndCount() {
        NewAccountDto account = new NewAccountDto();
        account.setFirstName("Anna");
        account.setLastName("Mokoena");
        // The expected name is xx, then the first and last names, then the count: Anna, Mokoena
        // and 3 give xxAnnaMokoena3.
        assertEquals("xxAnnaMokoena3", Utils.generateAccountName(account, 3));
    }

    @Test
    public void isValidEmailNeedsAWholeAddress() {
        assertTrue(Utils.isValidEmail("anna@example.com"));
        assertFalse(Utils.isValidEmail("anna@"));
        // null must give false rather than an exception.
        assertFalse(Utils.isValidEmail(null));
    }

    @Test
    public void contactsAdapterShowsEachStringInItsRow() {
        PickContactActivity_Contacts_CallArrayAdapter adapter = new PickContactActivity_Contacts_CallArrayAdapter(
                RuntimeEnvironment.getApplication(), new String[] {"Anna", "Ben"});
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Position 1 is the second string, Ben; a null convertView makes the adapter build a new
        // row, whose R.id.label view holds the string.
        TextView row = adapter.getView(1, null, parent).findViewById(R.id.label);
        assertEquals("Ben", row.getText().toString());
    }
}
