/*
 * Shows a settings dialog with three radio groups (WebView text size, search results per page and
 * HTML emphasis) and writes the chosen values back to the shared AppData singleton. showSetting
 * inflates the layout, keeps it in settingView and checks the button that matches each current
 * AppData value. ok() later reads the checked buttons from that same view and stores the converted
 * values, so it depends on showSetting having run first. Nothing here calls ok(); the OK button
 * runs the caller's listener. Paired conv methods translate between setting values and radio
 * button IDs in each direction.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings.TextSize;
import android.widget.RadioGroup;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

public class SettingDialog implements Const {
	/**
	 * Inflated settings layout, set by showSetting and read by ok(); it stays null until
	 * showSetting gets that far, so calling ok() earlier throws NullPointerException.
	 */
	View settingView = null;
	/**
	 * WebView のテキスト表示サイズ => RadioButtonID へ変換
	 */
	private int convViewTextSizeToRadioButtonID(TextSize aViewTextSize) {
		int r = 0;

		switch (aViewTextSize) {
		case SMALLEST:	r = R.id.dispSizeMin;		break;
		case SMALLER:	r = R.id.dispSizeSmall;		break;
		case NORMAL:	r = R.id.dispSizeMiddle;	break;
		case LARGER:	r = R.id.dispSizeLarge;		break;
		case LARGEST:	r = R.id.dispSizeMax;		break;
		// A size outside the five cases trips the assertion only when assertions are enabled;
		// otherwise 0 is returned and passed to RadioGroup.check.
		default:
			assert false;
		}

		return r;
	}

	/**
	 * RadioButtonID => WebView のテキスト表示サイズ へ変換
	 */
	private TextSize convRadioButtonIDtoViewTextSize(final int aID) {
		// NORMAL is the fallback for an unknown ID, including the -1 that RadioGroup reports when
		// no button is checked.
		TextSize r = TextSize.NORMAL;

		switch(aID) {
		case R.id.dispSizeMin:		r = TextSize.SMALLEST;	break;
		case R.id.dispSizeSmall:	r = TextSize.SMALLER;	break;
		case R.id.dispSizeMiddle:	r = TextSize.NORMAL;	break;
		case R.id.dispSizeLarge:	r = TextSize.LARGER;	break;
		case R.id.dispSizeMax:		r = TextSize.LARGEST;	break;
		default:
			assert false;
		}

		return  r;
	}



	/**
	 * Searchタブの1ページの表示件数 => RadioButtonID へ変換
	 */
	private int convSearchItemsCountToRadioButtonID(int aSearchItemsCount) {
		int r = 0;

		switch(aSearchItemsCount) {
		case SEARCH_ITEMS_COUNT_10:	r = R.id.srchCount10;	break;
		case SEARCH_ITEMS_COUNT_50:	r = R.id.srchCount50;	break;
		case SEARCH_ITEMS_COUNT_100:	r = R.id.srchCount100;	break;
		default:
			// An unlisted count returns 0 when assertions are disabled, and that is then handed to
			// RadioGroup.check.
			assert false;
		}

		return r;
	}

	/**
	 * RadioButtonID => Searchタブの1ページの表示件数 へ変換
	 */
	private int convRadioButtonIDtoSearchItemsCount(final int aID) {
		// SEARCH_ITEMS_COUNT_DEFAULT is returned for any ID outside the three count buttons, such
		// as -1 for an empty group.
		int r = SEARCH_ITEMS_COUNT_DEFAULT;

		switch(aID) {
		case R.id.srchCount10:	r = SEARCH_ITEMS_COUNT_10;		break;
		case R.id.srchCount50:	r = SEARCH_ITEMS_COUNT_50;		break;
		case R.id.srchCount100:	r = SEARCH_ITEMS_COUNT_100;	break;
		default:
			assert false;
		}

		return r;
	}



	/**
	 * Viewタブのテキスト強調表示設定 => RadioButtonID へ変換
	 */
	private int convViewHtmlEmphasisToRadioButtonID(boolean aViewHtmlEmphasis) {
		return (aViewHtmlEmphasis) ? R.id.emphasisTrue : R.id.emphasisFalse;
	}

	/**
	 * RadioButtonID => Viewタブのテキスト強調表示設定 へ変換
	 */
	private boolean convRadioButtonIDtoViewHtmlEmphasis(final int aID) {
		// false is the result for any ID other than the two emphasis buttons.
		boolean r = false;

		if (aID == R.id.emphasisTrue) {
			r = true;
		} else if (aID == R.id.emphasisFalse) {
			r = false;
		} else {
			assert false;
		}

		return r;
	}




	/**
	 * OK ボタン押下時に呼び出しリスナー
	 */
	public void ok() {
		int id;

		// DispSize
		RadioGroup radioGroup1 = (RadioGroup)settingView.findViewById(R.id.dispSizeGroup);
		// getCheckedRadioButtonId gives -1 when nothing is checked, and each converter then falls
		// back to its default value.
		id = radioGroup1.getCheckedRadioButtonId();
		AppData.getInstance().mViewTextSize = convRadioButtonIDtoViewTextSize(id);

		// SearchItems
		RadioGroup radioGroup2 = (RadioGroup)settingView.findViewById(R.id.srchCountGroup);
		id = radioGroup2.getCheckedRadioButtonId();
		AppData.getInstance().mSearchItemsCount = convRadioButtonIDtoSearchItemsCount(id);

		// Emphasis
		RadioGroup radioGroup3 = (RadioGroup)settingView.findViewById(R.id.emphasisGroup);
		id = radioGroup3.getCheckedRadioButtonId();
		AppData.getInstance().mViewHtmlEmphasis = convRadioButtonIDtoViewHtmlEmphasis(id);
	}

	/**
	 * 設定ダイアログの表示
	 * @param aActivity アクティビティ
	 * @param aButtonListener ボタンを押下時のリスナー
	 */
	public void showSetting(Activity aActivity, DialogInterface.OnClickListener aButtonListener) {

		// Any failure while building or showing the dialog is reported through the activity's
		// commonDialog; that step casts aActivity to main, so the activity must be of that type.
		try {
			// リソースからViewオブジェクトを構築
			final LayoutInflater inflater = (LayoutInflater) aActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			settingView = inflater.inflate(R.layout.setting, (ViewGroup) aActivity.findViewById(R.id.settingTop));
			// DialogBuilder(処理内容は下記の通り)
			AlertDialog.Builder builder = new AlertDialog.Builder(aActivity);
			builder.setView(settingView);
			builder.setTitle(R.string.dialog_setting_title); // タイトル
			{
				// DispSize
				RadioGroup radioGroup1 = (RadioGroup)settingView.findViewById(R.id.dispSizeGroup);
				// Each group is pre-selected from the current AppData value, so the dialog opens
				// on the active settings; for example, NORMAL text size checks dispSizeMiddle.
				radioGroup1.check(convViewTextSizeToRadioButtonID(AppData.getInstance().mViewTextSize));

				// SerchItems
				RadioGroup radioGroup2 = (RadioGroup)settingView.findViewById(R.id.srchCountGroup);
				radioGroup2.check(convSearchItemsCountToRadioButtonID(AppData.getInstance().mSearchItemsCount));

				// Emphasis
				RadioGroup radioGroup3 = (RadioGroup)settingView.findViewById(R.id.emphasisGroup);
				radioGroup3.check(convViewHtmlEmphasisToRadioButtonID(AppData.getInstance().mViewHtmlEmphasis));
			}
			builder.setPositiveButton(R.string.dialog_setting_button_ok, aButtonListener); // OKボタンのリスナー
			// With a null listener, Cancel still dismisses the dialog and AppData keeps its old
			// values.
			builder.setNegativeButton(R.string.dialog_setting_button_cancel, null); // Cancelボタンのリスナー(何もしない)
			builder.create().show();
		} catch (Exception ex) {
			((main)aActivity).commonDialog.showOk("Error", ex.getMessage() + ex.getCause() + Utility.toStringStackTrace(ex));
		}
	}

}
