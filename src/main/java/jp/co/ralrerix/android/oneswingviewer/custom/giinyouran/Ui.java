/*
 * Drives the ID dialog and the update prompt. inputIDDailog reports completion at once when
 * AppData already records a passed check. Otherwise it shows a non-cancelable ID dialog whose OK
 * button calls Auth.auth, saves the flag on a 0 reply, and on any other reply shows an error
 * dialog that finishes the activity. askDownloadNewAppDialog offers to open the download URL and
 * close the activity. The Handler belongs to the thread that builds this object, where posted
 * dialogs and finish calls run.
 */
package jp.co.ralrerix.android.oneswingviewer.custom.giinyouran;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.InputType;
import android.widget.EditText;

import jp.co.ralrerix.android.oneswingviewer.AppData;
import jp.co.ralrerix.android.oneswingviewer.CommonDialog;
import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

public class Ui
{
	/**
	 * Chooses only the message text of the update dialog; title, buttons and URL are the same for
	 * both.
	 */
	public enum ASKDIALOGNEWTYPE
	{
		APP, BOOK
	};

	private CommonDialog mCommonDialog = null;
	private Handler mHandler = new Handler();
	UiEventListener mUiEventListener = null;

	private Activity mActivity;

	public Ui(Activity aActivity)
	{
		mActivity = aActivity;

		mCommonDialog = new CommonDialog(mActivity);
	}

	public void setOnUiEventListener(UiEventListener aUiEventListener)
	{
		mUiEventListener = aUiEventListener;
	}

	/**
	 * The listener only ever receives true; a failed check ends in termApp instead of a callback.
	 */
	public void inputIDDailog()
	{
		if (AppData.getInstance().isAuthKokuseijoho())
		{
			if (mUiEventListener != null)
			{
				mUiEventListener.onCompleted(true);
			}
		}
		else
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

			final EditText editView = new EditText(mActivity);
			editView.setHint(R.string.custom_giinyouran_auth_dialog_hint);
			// The keyboard is asked to capitalize letters; the text is sent as entered, without
			// trimming.
			editView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

			alertDialogBuilder.setTitle(R.string.custom_giinyouran_auth_dialog_title);
			alertDialogBuilder.setMessage(R.string.custom_giinyouran_auth_dialog_message);
			alertDialogBuilder.setView(editView);

			alertDialogBuilder.setCancelable(false);

			alertDialogBuilder.setPositiveButton(R.string.custom_giinyouran_auth_dialog_button_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					String id = editView.getText().toString();
					// Network I/O happens synchronously here, on the thread that delivers the
					// click.
					final int r = Auth.auth(mActivity, id);

					// Any nonzero reply, including -1 for a failed request, counts as rejection
					// and its code is shown to the user.
					if (r != 0)
					{
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								termApp(r);
							}
						});
					}
					else
					{
						// Saved before notifying, so later calls of inputIDDailog take the first
						// branch and skip the dialog.
						AppData.getInstance().setAuthKokuseijoho(true);
						AppData.getInstance().saveAppDataToFile(mActivity);

						if (mUiEventListener != null)
						{
							mUiEventListener.onCompleted(true);
						}
					}
				}
			});

			alertDialogBuilder.show();
		}
	}

	public void askDownloadNewAppDialog(ASKDIALOGNEWTYPE aType)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

		alertDialogBuilder.setTitle(R.string.custom_giinyouran_askDownloadNewApp_dialog_title);

		String msg = mActivity.getString(aType == ASKDIALOGNEWTYPE.APP ? R.string.custom_giinyouran_askDownloadNewApp_dialog_message
				: R.string.custom_giinyouran_askDownloadNewBook_dialog_message);

		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setCancelable(false);

		alertDialogBuilder.setPositiveButton(R.string.custom_giinyouran_askDownloadNewApp_dialog_button_ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The download page opens in another activity, and the posted finish closes this
				// one after the click handler returns.
				Uri uri = Uri.parse(Consts.URL_APKDOWNLOAD);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				mActivity.startActivity(intent);

				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mActivity.finish();
					}
				});
			}
		});

		// Cancel only dismisses the dialog; the activity keeps running.
		alertDialogBuilder.setNegativeButton(R.string.custom_giinyouran_askDownloadNewApp_dialog_button_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{

			}
		});

		alertDialogBuilder.show();
	}

	/**
	 * Fills the {0} placeholder with the server's code, so r = -1 turns {0} into -1. The dialog
	 * cannot be cancelled, and its only button finishes the activity.
	 */
	private void termApp(int r)
	{
		String title = mActivity.getString(R.string.custom_giinyouran_auth_error_title);
		String message = mActivity.getString(R.string.custom_giinyouran_auth_error_message);
		message = message.replace("{0}", Integer.toString(r));

		AlertDialog.Builder alertDialogBuilderError = new AlertDialog.Builder(mActivity);

		alertDialogBuilderError.setTitle(title);
		alertDialogBuilderError.setMessage(message);
		alertDialogBuilderError.setCancelable(false);

		alertDialogBuilderError.setPositiveButton(R.string.custom_giinyouran_auth_error_button_ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				mActivity.finish();
			}
		});

		alertDialogBuilderError.show();
	}
}
