/*
 * Stateless static helpers that normalise phone numbers to a leading 27, check that a number is
 * digits only, validate email through the Android pattern, and generate passwords and account
 * names. formatPickedNumber hands numbers that already carry 27 to checkCharAfter27.
 */
package za.co.calvalin.utils;

import android.text.TextUtils;
import android.util.Patterns;

import org.apache.commons.lang3.RandomStringUtils;

import java.security.SecureRandom;

import za.co.calvalin.dto.NewAccountDto;

public class Utils {

    /**
     * Only a leading 0 is rewritten, so "0821234567" becomes "27821234567"; other inputs come back
     * unchanged, and null throws NullPointerException.
     */
    public static String formatPhoneNumber(String mobileNumber) {
        String _mobileNumber = mobileNumber;
        if (mobileNumber.startsWith("27"))
            _mobileNumber = mobileNumber;
        else
        if (mobileNumber.startsWith("0"))
                _mobileNumber = "27" + mobileNumber.substring(mobileNumber.indexOf("0")+1);
            return _mobileNumber;
    }

    public static String formatPickedNumber(String number) {
        String _number = number;
        // Order matters: 00 is tested before 0, so an international prefix is kept. For
        // "+270821234567" the plus is stripped, then checkCharAfter27 gives "27821234567".
        if (number.startsWith("00"))
            _number = number;
            else if (number.startsWith("27")) {
                System.out.println("check if there is a 0 after the 27");
                _number = checkCharAfter27(number);
            }
            else if (number.startsWith("0"))
                _number = "27" + number.substring(number.indexOf("0")+1);
            else if(number.startsWith("+27")){
                number = number.substring(number.indexOf("+")+1);
                System.out.println("check if there is a 0 after the 27");
                _number = checkCharAfter27(number);
            }
        return _number;
    }

    /**
     * Removes a single 0 right after the first 27, so "2708..." becomes "278..."; at least one
     * character must follow 27, or substring throws.
     */
    private static String checkCharAfter27(String number) {
        //if number starts with 0 after 27 char remove it, else keep the original value
        String firstChar = number.substring(number.indexOf("27")+2,number.indexOf("27")+3);
        System.out.println(firstChar);
        if (firstChar.equals("0")){
            String firstPart = number.substring(0,number.indexOf("27")+2);
            System.out.println(firstPart);
           String secondPart = number.substring(number.indexOf("27")+3,number.length());
            System.out.println(secondPart);
            number = firstPart + secondPart;
        }
        return number;
    }

    public static boolean validatePickedNumber(String number) {
        // Passes only one or more ASCII digits; an empty string or a leading + fails.
        if (!number.matches("^[0-9]+$")){
            System.out.println("wrong characters in the number");
            return false;
        }
        return true;

    }

    public static String generatePassword(){
        // Eight characters drawn from letters and digits with SecureRandom.
        return RandomStringUtils.random(8, 0, 0, true, true, null, new SecureRandom());
    }

    /**
     * Ann, Lee and count 3 give "xxAnnLee3"; a null name appears as the text null.
     */
    public static String generateAccountName(NewAccountDto newAccount,int count){
        /*
         * “xx<first name><last name><auto generated number>”
         * */

        return "xx" + newAccount.getFirstName() + newAccount.getLastName() + count;
    }
    public final static boolean isValidEmail(CharSequence target) {
        // Null or empty input is rejected before the whole sequence is matched against
        // Patterns.EMAIL_ADDRESS.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
