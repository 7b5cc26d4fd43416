/*
 * Binds five parallel arrays to rows of the list_contacts layout, so position n fills the date,
 * name, number, photo and arrow views from index n of each array. The date array is handed to
 * ArrayAdapter as its items, which means its length sets the row count and the other arrays must
 * be at least as long.
 */
package za.co.calvalin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class PickContactActivity_CallLogHistory_AdapterCustomListView extends ArrayAdapter<String> {
	
	Context context;
	/**
	 * Empty defaults that the constructor replaces with references to the caller's arrays.
	 */
	int imagePhoto[] = new int[0]; 
	int imageArrow[] = new int[0];
	String dateTime[] = new String[0];
	String nameSurname[] = new String[0];
	String telNumber[] = new String[0];
	LayoutInflater inflater;

		  
	public PickContactActivity_CallLogHistory_AdapterCustomListView( Context context, String[] dateTime, String[] nameSurname, String[] telNumber, int[] imagePhoto, int[] imageArrow) {
		
		super(context, R.layout.list_contacts, dateTime);		
		this.context = context;
		this.imagePhoto = imagePhoto;
		this.imageArrow = imageArrow;
		this.dateTime = dateTime;
		this.nameSurname = nameSurname;
		this.telNumber = telNumber;		
	}
	
	public class ViewHolder{
		TextView textViewDateTime; 
		TextView textViewName;
		TextView textViewNumber;		
		ImageView imageViewPhoto;
		ImageView imageViewType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		View rowView = convertView;		
		
		// A row recycled by the ListView is reused as it is; only a missing row is inflated, and
		// it is inflated without a parent.
		if (rowView == null){	
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
			rowView = inflater.inflate(R.layout.list_contacts, null);			
		}	
			
		// A fresh holder is built on every call and the views are looked up again each time, so it
		// only groups the lookups for this one row.
		ViewHolder myViewHolder = new ViewHolder();		
		
		myViewHolder.textViewDateTime = rowView.findViewById(R.id.textViewDateTime);
		myViewHolder.textViewName     = rowView.findViewById(R.id.textViewName);
		myViewHolder.textViewNumber   = rowView.findViewById(R.id.textViewNumber);	
		myViewHolder.imageViewPhoto   = rowView.findViewById(R.id.imageViewPhoto);
		myViewHolder.imageViewType    = rowView.findViewById(R.id.imageViewType);	
				
		myViewHolder.imageViewPhoto.setImageResource(imagePhoto[position]);
		myViewHolder.imageViewType.setImageResource(imageArrow[position]);
		myViewHolder.textViewNumber.setText(telNumber[position]);
		myViewHolder.textViewName.setText(nameSurname[position]);
		myViewHolder.textViewDateTime.setText(dateTime[position]);
		  
		return rowView;		
	}
}
