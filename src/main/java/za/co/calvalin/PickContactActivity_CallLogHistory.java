/*
 * Reads the device call log, turns each call into a "Date:/Name:/Phone:/Type:" text record, sorts
 * the records newest first and shows up to 50 of them through
 * PickContactActivity_CallLogHistory_AdapterCustomListView. Reading needs READ_CALL_LOG.
 * getCallDetails asks for it when it is missing, and onRequestPermissionsResult runs
 * getCallDetails again once it is granted or closes the screen if it is not. Tapping a row starts
 * PickContactActivity with that row's name and number as extras. The per-call fields are
 * overwritten on every cursor row, so they only ever hold the last call read.
 */
package za.co.calvalin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PickContactActivity_CallLogHistory extends Activity {

	static String TAG = "PickContactActivity_CallLogHistory";

	private String phoneNumber;
	private String callType;
	private Date callDateTime;
	private String callDate;
	private String displayDateAndTime;
	private String callDuration;
	/**
	 * Upper bound on rows shown. getCallDetails lowers it to the record count when there are fewer
	 * records, so 12 records give 12 rows.
	 */
	private int maxNumberOfRecords = 50;
	private ListView lv;
	private TextView tv;
	private String cachedName;

	SharedPreferences sharedPref;
	EditText pickedNumberTxt;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_layout);

		pickedNumberTxt = findViewById(R.id.pickEditText);

		lv = findViewById(R.id.callloglistview);

		getCallDetails();
	}

	/**
	 * Called after the request made in getCallDetails. An empty result array, as when the request
	 * is cancelled, counts as a refusal and ends the activity.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			getCallDetails();
		else finish();
	}

	/**
	 * Builds the list in one pass. It queries every call, formats and filters each one into a
	 * string, sorts the strings, and then parses the newest ones back into the parallel arrays the
	 * adapter needs.
	 */
	public void getCallDetails() {

		// Reused for every record and reset to empty after each record is stored.
		StringBuffer sb = new StringBuffer();
		// check the permission
		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_CALL_LOG);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			System.out.println("--------> permission NOT granted <----------");
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_CALL_LOG }, 0);
		}

		else {
			System.out.println("--------> permission     granted <----------");

			// A null projection, selection and sort order return every column of every call in the
			// provider's default order; the explicit sort below sets the order shown.
			Cursor managedCursor = getContentResolver().query(
					CallLog.Calls.CONTENT_URI, null, null, null, null);

			int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
			int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
			int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
			int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);

			List<String> callDetails = new ArrayList<String>();
			List<String> callNumberDetails = new ArrayList<String>();

			Intent sendPickedname = new Intent(PickContactActivity_CallLogHistory.this, PickContactActivity.class);

			while (managedCursor.moveToNext()) {
				cachedName = managedCursor.getString(name);// for  getting CACHED_NAME

				if ( cachedName == null) {
					cachedName ="";
				}

				phoneNumber = managedCursor.getString(number);
				callType = managedCursor.getString(type);
				callDate = managedCursor.getString(date);
				callDateTime = new Date(Long.valueOf(callDate));

				// The zero-padded, fixed-width pattern makes a later time always compare greater
				// as a string.
				displayDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.format(new Date(Long.valueOf(callDate)));

				// Stays null for any type other than the three handled, so such records read
				// "Type: null".
				String dir = null;
				int dircode = Integer.parseInt(callType);
				switch (dircode) {
				case CallLog.Calls.OUTGOING_TYPE:
					dir = "OUTGOING";
					break;

				case CallLog.Calls.INCOMING_TYPE:
					dir = "INCOMING";
					break;

				case CallLog.Calls.MISSED_TYPE:
					dir = "MISSED";
					break;
				}

				// Calls whose number contains this literal are left out of both lists.
				if(!phoneNumber.contains("+27105550100")) {

					sb.append( "Date: " + displayDateAndTime + "\n");
					sb.append( "Name: " + cachedName + "\n");
					sb.append( "Phone: " + phoneNumber + "\n");
					sb.append( "Type: " + dir + "\n");

					callDetails.add(sb.toString());
					sb.setLength(0);
					callNumberDetails.add(phoneNumber);
				}
			}

			managedCursor.close();

			// Reverse string order puts the newest call first, because every record begins with
			// the same label followed by the fixed-width date text.
			Collections.sort(callDetails, Collections.reverseOrder() );

			if(callDetails.size() < maxNumberOfRecords){
				maxNumberOfRecords = callDetails.size(); 
			}
			String dateTimes[]    = new String[maxNumberOfRecords];
			String telNumber[]    = new String[maxNumberOfRecords];
			String nameSurname[]    = new String[maxNumberOfRecords];   
			int imageArrow[]  = new int[maxNumberOfRecords];
			int imagePhoto[]  = new int[maxNumberOfRecords];

			// Parses each record back by its labels. "Date: " and "Name: " are 6 characters and
			// "Phone: " is 7, so each field starts that far past its label and ends where the next
			// label starts, and trailing whitespace such as the newline is then cut. For example,
			// with "Name:" at index 23 the name starts at 29.
			for (int index=0; index < maxNumberOfRecords; index++ ) {		
				String callRecord = callDetails.get(index);

				int nameStartIndex = callRecord.indexOf("Name:");
				String dateTime = callRecord.substring(6, nameStartIndex);

				int phoneStartIndex = callRecord.indexOf("Phone:");
				String recordName = callRecord.substring(nameStartIndex + 6, phoneStartIndex).replaceAll("\\s+$", "");

				int typeStartIndex = callRecord.indexOf("Type:");
				String recordNumber = callRecord.substring(phoneStartIndex + 7, typeStartIndex).replaceAll("\\s+$", "");

				String recordType = callRecord.substring(typeStartIndex + 6).replaceAll("\\s+$", "");

				dateTimes[index] = dateTime;
				nameSurname[index] = recordName;
				telNumber[index] = recordNumber;
				imagePhoto[index] = R.drawable.image_contacts_default;

				// Only outgoing calls get the green arrow; incoming, missed and "null" types all
				// get the orange one.
				if(recordType.equals("OUTGOING")) {
					imageArrow[index] = R.drawable.image_arrow_outgoing_green_small;
				}
				else{
					imageArrow[index] = R.drawable.image_arrow_outgoing_orange_small;
				}
			}
			//creating custom adapter
			PickContactActivity_CallLogHistory_AdapterCustomListView mAdapterCustomListView = new PickContactActivity_CallLogHistory_AdapterCustomListView(this, dateTimes, nameSurname, telNumber, imagePhoto, imageArrow);
			lv.setAdapter(mAdapterCustomListView);
			// The listener captures the arrays and one shared Intent, and each tap overwrites the
			// same extras before starting PickContactActivity. Both contactNumber and contactPhone
			// carry the number.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					sendPickedname.putExtra("contactNumber", telNumber[position]);
					sendPickedname.putExtra("contactName", nameSurname[position]);
					sendPickedname.putExtra("contactPhone", telNumber[position]);
					startActivity(sendPickedname);
				}
			});
		}		
	}
}
