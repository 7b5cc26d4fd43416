/*
 * Robolectric helpers that drive an activity's views as a user would: press clicks the clickable
 * control labelled exactly with a word, click also drains the main looper so work the click posted
 * has run before the test asserts, and the rest read or set a view found by id.
 */
package za.co.calvalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/** Test helper: clicks a control by its word, as a person would, and reads labels. */
final class Ui {

    private Ui() {
    }

    /** Clicks the control whose text or content description is exactly the given word, then lets the main looper run. */
    static void click(Activity activity, String word) {
        press(activity, word);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks that control and returns at once, as the main thread does. */
    static void press(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // findViewsWithText finds any view whose label contains the word, ignoring case, so "Save"
        // also finds "Save all"; this loop clicks only the first clickable view whose label equals
        // the word exactly.
        for (View view : found) {
            // A TextView, Button included, is judged by its text alone, so its content description
            // never counts here.
            CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (view.isClickable() && word.contentEquals(label)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no control " + word);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
