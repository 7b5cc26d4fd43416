/*
 * Shows an array of strings as rows, each row a new list_contact_item layout whose label shows the
 * string at that position.
 */
package za.co.calvalin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class PickContactActivity_Contacts_CallArrayAdapter extends ArrayAdapter<String> {
	  private final Context context;
	  private final String[] values;

	  public PickContactActivity_Contacts_CallArrayAdapter(Context context, String[] values) {
	    super(context, R.layout.list_contact_item, values);
	    this.context = context;
	    this.values = values;
	  }
	  
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		    
		  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	    
		  // Inflates a new row on every call and ignores convertView. Passing parent with false
		  // gives the row its layout params without attaching it.
		  View rowView = inflater.inflate(R.layout.list_contact_item, parent, false);
		  
		  TextView textView = rowView.findViewById(R.id.label); 
		  
		  textView.setText(values[position]);
		  
	    return rowView;
	  }
}
