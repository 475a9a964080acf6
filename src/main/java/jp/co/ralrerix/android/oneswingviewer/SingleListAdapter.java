/*
 * Binds each SingleListItem to a row view holding a title text and a check box. The constructor
 * keeps its own reference to the same list it passes to ArrayAdapter. getView reads items from
 * that reference by position, reusing a recycled row when one is given and inflating a new one
 * otherwise.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

public class SingleListAdapter extends ArrayAdapter<SingleListItem> {
	
	private ArrayList<SingleListItem> items;
	private LayoutInflater inflater;
	
	public SingleListAdapter(Context context, int textViewResourceId, ArrayList<SingleListItem> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		try {
	        if (view == null) {
	        	// A new row is inflated only when convertView is null; recycled rows skip
	        	// inflation and are simply rebound below.
	        	view = inflater.inflate(R.layout.single_list_row, null);
	        }

	    	SingleListItem item = items.get(position);
			if (item != null) {
				TextView title = (TextView) view.findViewById(R.id.title);
		            title.setGravity(Gravity.TOP);
				if (title != null) {
					title.setText(item.getTitle());
				}
				
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				if (checkBox != null) {
					checkBox.setChecked(item.getChecked());
				}
			}
		} catch (Exception e) {
			// Any exception while binding is printed and swallowed, and the row is still returned.
			// If inflation itself threw, that row is null.
			e.printStackTrace();
		}			
		return view;
	}
}
