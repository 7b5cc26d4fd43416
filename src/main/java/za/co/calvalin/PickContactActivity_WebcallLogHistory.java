/*
 * Shows the stored webcall history. It reads a set of text records from shared preferences, sorts
 * them newest first, parses up to 50 into the parallel arrays of
 * PickContactActivity_CallLogHistory_AdapterCustomListView, and starts PickContactActivity with
 * the tapped row's name and number. Records must follow the "Date: ...Name: ...Phone: ...Type:
 * ..." layout, because the parsing depends on those labels and their lengths. When no set is
 * stored, only a toast is shown and the list stays empty.
 */
package za.co.calvalin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class PickContactActivity_WebcallLogHistory extends Activity {
	
	static String TAG = "PickContactActivity_WebcallLogHistory";
	private ListView lv;
	SharedPreferences sharedPref;
	/**
	 * Filled from the stored set each time getWebcallDetails runs.
	 */
	ArrayList<String> arrayCallRecord = new ArrayList<String>();
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_layout);

		lv = findViewById(R.id.callloglistview);

		getWebcallDetails();
	}
	
	public void getWebcallDetails() {
		
		// Restore preferences
		sharedPref = getSharedPreferences("com.qelio.calvalin",Context.MODE_PRIVATE);
		Set<String> callRecords = sharedPref.getStringSet("com.qelio.calvalin.CHLrecord", null);		
		
		if(callRecords == null){
			Toast.makeText(getApplicationContext(), "No WebcallME Call History to display", Toast.LENGTH_SHORT).show();
		}
		else {		
			// The preferences set has no order, so it is copied into this list to be sorted;
			// reverse string order puts the latest leading date first.
			arrayCallRecord.addAll(callRecords);
			Collections.sort(arrayCallRecord, Collections.reverseOrder() );

			// Lowered to the record count when there are fewer records, so 8 stored records give 8
			// rows.
			int maxRecords = 50;
			if(arrayCallRecord.size() < maxRecords){
				maxRecords = arrayCallRecord.size();
			}
			String dateTimes[]  = new String[maxRecords];
			String telNumber[]  = new String[maxRecords];
			String nameSurname[]  = new String[maxRecords];
			int imageArrow[]  = new int[maxRecords];
			int imagePhoto[]  = new int[maxRecords];

			Intent sendPickedname = new Intent(PickContactActivity_WebcallLogHistory.this, PickContactActivity.class);

			for (int index=0; index < maxRecords; index++) {			
				String callRecord = arrayCallRecord.get(index);

				// Uses the same offsets as the call log screen: 6 characters past "Name:" and
				// "Type:", and 7 past "Phone:". A record lacking a label gives indexOf -1, and
				// substring then throws.
				int nameStartIndex = callRecord.indexOf("Name:");
				String dateTime = callRecord.substring(6, nameStartIndex);

				int phoneStartIndex = callRecord.indexOf("Phone:");
				String name = callRecord.substring(nameStartIndex + 6, phoneStartIndex).replaceAll("\\s+$", "");

				int typeStartIndex = callRecord.indexOf("Type:");
				String number = callRecord.substring(phoneStartIndex + 7, typeStartIndex).replaceAll("\\s+$", "");

				String type = callRecord.substring(typeStartIndex + 6).replaceAll("\\s+$", "");

				dateTimes[index] = dateTime;
				nameSurname[index] = name;
				telNumber[index] = number;

				// Every webcall row gets the green arrow whatever its type.
				imageArrow[index] = R.drawable.image_arrow_outgoing_green_small;
				imagePhoto[index] = R.drawable.image_contacts_default;

			}

			PickContactActivity_CallLogHistory_AdapterCustomListView mAdapterCustomListView = new PickContactActivity_CallLogHistory_AdapterCustomListView(this, dateTimes, nameSurname, telNumber,imagePhoto, imageArrow);
			lv.setAdapter(mAdapterCustomListView);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					sendPickedname.putExtra("contactNumber", telNumber[position]);
					sendPickedname.putExtra("contactName", nameSurname[position]);
					sendPickedname.putExtra("contactPhone", telNumber[position]);
					startActivity(sendPickedname);  
				}
			});
		}
    }	
}
