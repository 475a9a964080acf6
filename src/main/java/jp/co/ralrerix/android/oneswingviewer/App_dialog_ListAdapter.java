/*
 * Adapts a list of App_dialog_ListItem objects to rows built from the app_dialog_list layout, each
 * row showing the item's icon and name. getView reuses a recycled row when one is given, and a
 * selected position is stored alongside the list but never read while drawing rows.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

public class App_dialog_ListAdapter extends ArrayAdapter<App_dialog_ListItem> implements Const{
	private ArrayList<App_dialog_ListItem>	items;
	private LayoutInflater					inflater;
	/**
	 * Stays -1 until setSelectedPos is called, and the value is not checked against the list size.
	 */
	private int								mSelectedPos			= -1;				// 選択位置

	public App_dialog_ListAdapter( Context context, int textViewResourceId, ArrayList<App_dialog_ListItem> objects ){
		super( context, textViewResourceId, objects );
		this.items = objects;
		inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	public View getView( int position, View convertView, ViewGroup parent ){
		View view = null;

		try {
			if( convertView == null ){
				view = inflater.inflate( R.layout.app_dialog_list, null );
			} else {
				view = convertView;
			}

			// A null item leaves a recycled row still showing the previous row's icon and text.
			App_dialog_ListItem item = items.get( position );
			if( item != null ){
				ImageView im = ( ImageView ) view.findViewById( R.id.app_dialog_list_rowIcon );
				im.setImageDrawable(item.getIcon());
				TextView name = ( TextView ) view.findViewById( R.id.app_dialog_list_rowText );
				name.setText( item.getAppName().subSequence(0, item.getAppName().length() ) );
			}
		} catch( Exception e ) {
			// Any failure, such as a null app name, is only printed; if inflation itself failed,
			// view is still null and null is returned.
			e.printStackTrace();
		}

		return view;
	}

	public void setSelectedPos( int pos ){
		this.mSelectedPos = pos;
	}

	public int getSelectedPos(){
		return this.mSelectedPos;
	}

}
