/*
 * Builds and shows an alert dialog holding a message, an optional title and one OK button. Each
 * overload turns string resource IDs or a message type into text and funnels into the String-title
 * overload, which alone builds the dialog; the overloads without a listener pass null for the OK
 * button.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

public class UIUtility
{
	public static enum MSGType
	{
		INFO,
		ERROR,
		WARNING,
	}
	
	public static void messageBox(Context aContext, int aStringID, MSGType aType)
	{
		messageBox(aContext, aContext.getString(aStringID), aType, null);
	}

	public static void messageBox(Context aContext, int aStringID, int aTitle)
	{
		messageBox(aContext, aContext.getString(aStringID), aContext.getString(aTitle), null);
	}

	public static void messageBox(Context aContext, String aMsg, MSGType aType)
	{
		messageBox(aContext, aMsg, aType, null);
	}
	
	public static void messageBox(Context aContext, String aMsg, MSGType aType, DialogInterface.OnClickListener aListener)
	{
		String Title = "";
		// INFO keeps the empty title, so the dialog is shown without one.
		if(aType == MSGType.ERROR)	Title = aContext.getString(R.string.Daialog_msgbox_title_Error);
		else if(aType == MSGType.WARNING)	Title = aContext.getString(R.string.Daialog_msgbox_title_Warning);

		messageBox(aContext, aMsg, Title, aListener);
	}
	
	public static void messageBox(Context aContext, String aMsg, String aTitle, DialogInterface.OnClickListener aListener)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(aContext);

		// A title is set only when it is non-empty; a null title throws here.
		if(0 < aTitle.length()) alertDialogBuilder.setTitle(aTitle);
		
		alertDialogBuilder.setMessage(aMsg);
		alertDialogBuilder.setPositiveButton(aContext.getString(R.string.Daialog_msgbox_button_OK), aListener);
		alertDialogBuilder.show();
	}
}
