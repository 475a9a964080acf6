/*
 * Binds a list of TextManagerListItem entries to a row layout. Each row shows either a checkbox
 * with the date and title or, in all-delete mode, only the title. Checkbox changes are written
 * straight back into the backing items, so the list owner reads check state from the items. A
 * single selected position is tracked and shown through the row background color.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

public class TextManagerListAdapter extends ArrayAdapter<TextManagerListItem> implements Const{

    /**
     * Position whose row gets the selected color; -1 matches no row, since positions start at 0.
     */
    private int mSelectedPos = -1;
	/**
	 * Scratch fields overwritten by every getView call; they hold only the last row bound.
	 */
	String mdate;
	String mtitle;
	private ArrayList<TextManagerListItem> items;
    private LayoutInflater inflater;
    /**
     * When true, getView hides the checkbox and fills only the title view.
     */
    private boolean mAllDelete = false;

    public TextManagerListAdapter(Context aContext, int anItemViewResourceId, ArrayList<TextManagerListItem> aItems)
    {
        super(aContext, anItemViewResourceId, aItems);
        this.items = aItems;
        this.inflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = null;
        try
        {
            // Reuses the recycled row when given one, so every view set below must be reset for
            // the new position rather than assumed blank.
            if (convertView == null)
            {
                v = inflater.inflate(R.layout.textmanager_list_row, null);
            }
            else
            {
                v = convertView;
            }

            TextManagerListItem item = items.get(position);

            if(isAllDelete())
            {
                CheckBox mCheckBox;
                TextView mText0;

                mCheckBox = (CheckBox) v.findViewById(R.id.IDTextManager_list_check);
                mCheckBox.setVisibility(View.GONE);
                mText0 = (TextView) v.findViewById(R.id.IDTextManager_list_text0);
                mtitle = item.getTitle();
                mText0.setText(mtitle.subSequence(0, mtitle.length()));
            }
            else
            {
                if ( item != null)
                {
                    CheckBox  chk;
                    chk = (CheckBox) v.findViewById(R.id.IDTextManager_list_check);
                    // The tag is set before setChecked so that a listener left on a recycled
                    // checkbox, fired by setChecked, resolves the new position and stores that
                    // item's own value back, leaving it unchanged.
                    chk.setTag(position);
                    if ( item.isCheck() )
                    {
                        chk.setChecked(true);
                    }
                    else
                    {
                        chk.setChecked(false);
                    }

                    chk.setOnCheckedChangeListener
                    (
                        new CompoundButton.OnCheckedChangeListener()
                        {
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                            {
                                // Looks the item up from the tag rather than capturing position,
                                // so the lookup follows whichever row the checkbox is bound to
                                // now.
                                TextManagerListItem item = items.get(Integer.valueOf(((CheckBox) buttonView).getTag().toString()));
                                item.setCheck(isChecked);
                                ((CheckBox) buttonView).setChecked(isChecked);
                            }
                        }
                    );

                    TextView   text1;
                    text1 = (TextView) v.findViewById(R.id.IDTextManager_list_text1);
                    mdate = item.getDate();
                    text1.setText(mdate.subSequence(0, mdate.length()));

                    TextView   text2;
                    text2 = (TextView) v.findViewById(R.id.IDTextManager_list_text2);
                    mtitle = item.getTitle();
                    text2.setText(mtitle.subSequence(0, mtitle.length()));
                }
            }
            // For example, with mSelectedPos 2, only the view at position 2 gets
            // COLOR_LIST_ITEM_SELECTED and every other row gets the not-selected color.
            v.setBackgroundColor(mSelectedPos == position ? COLOR_LIST_ITEM_SELECTED : COLOR_LIST_ITEM_NOT_SELECTED);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return v;
    }

    public void setSelectedPos(int aPos)
    {
        // Refreshes the list only when the position actually changes; passing -1 clears the
        // selection.
        if(aPos != mSelectedPos)
        {
            this.notifyDataSetChanged();
            mSelectedPos = aPos;
        }
    }

    public int getSelectedPos()
    {
        return(mSelectedPos);
    }

    /**
     * Only stores the flag; rows switch layout the next time getView draws them.
     */
    public void setAllDelete(boolean aAllDelete)
    {
        this.mAllDelete=aAllDelete;
    }
    public boolean isAllDelete()
    {
        return this.mAllDelete;
    }

}
