/*
 * Answers queries for two authorities with in-memory data that tests fill before starting a
 * screen. Call-log queries get every row of calls, and any other query gets one row built from
 * contact. Both collections are static, so every instance shares them and they must be cleared
 * between tests. The write operations change nothing.
 */
package za.co.calvalin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test helper: the phone's call log and a picked contact, which belong to the host. */
public class PhoneData extends ContentProvider {

    /**
     * Each row holds name, number, type, date and duration, in the column order declared below.
     */
    static final List<Object[]> calls = new ArrayList<>();
    static final Map<String, Object> contact = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            MatrixCursor cursor = new MatrixCursor(new String[] {CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION});
            for (Object[] call : calls) {
                cursor.addRow(call);
            }
            return cursor;
        }
        // Columns follow the caller's projection, so it must not be null, and a column missing
        // from contact gets null.
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            row[i] = contact.get(projection[i]);
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
