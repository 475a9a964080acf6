/*
 * Builds an AlertDialog around the version layout and shows it. The dialog holds three images, the
 * application version read from the package's versionName, and a close button whose null listener
 * just dismisses it. Any exception during building or showing is reported through the commonDialog
 * of the main activity. That cast means the error path needs aActivity to be a main instance.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

/* バージョン情報を表示する */
public class VersionInfoDialog implements Const {

	// 自バージョンのインフォを表示する
	public void showVersionInfo(Activity aActivity) {
		// Everything from inflation to show() sits inside this try, so a missing view or a failed
		// package lookup ends in the error dialog instead of propagating.
		try {
			Resources res = aActivity.getResources();
			//
			LayoutInflater inflater = (LayoutInflater) aActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vesionView = inflater.inflate(R.layout.version,
					(ViewGroup) aActivity.findViewById(R.id.versionTop));
			//
			AlertDialog.Builder builder = new AlertDialog.Builder(aActivity);
			builder.setView(vesionView);
			// タイトル
			builder.setTitle(R.string.dialog_vesionInfo_title);
			// 閉じるボタン
			builder.setPositiveButton(R.string.dialog_button_close, null);
			// 自バージョン情報の取得
			PackageInfo packageInfo = aActivity.getPackageManager().getPackageInfo(aActivity.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			// オネスイングの設定
			ImageView icon;
			icon = (ImageView) vesionView.findViewById(R.id.oneswingImage);
			icon.setImageResource(R.drawable.oneswing);
			TextView appVersion;
			appVersion = (TextView) vesionView.findViewById(R.id.appVersion);
			// The text is the label, a line break, then "V" followed by versionName.
			appVersion.setText(res.getText(R.string.dialog_vesionInfo_appVersion) + "\nV" + packageInfo.versionName);
			// ＫＧＣの設定
			icon = (ImageView) vesionView.findViewById(R.id.kgcImage);
			icon.setImageResource(R.drawable.kgc);
			TextView TXTinspiriumVersion;
			TXTinspiriumVersion = (TextView) vesionView.findViewById(R.id.InspiriumVersion);
			TXTinspiriumVersion.setText(R.string.dialog_vesionInfo_inspiriumVersion);
			//
			icon = (ImageView) vesionView.findViewById(R.id.inspiriumImage);
			icon.setImageResource(R.drawable.inspirium);
			//
			AlertDialog myDialog = builder.create();
			myDialog.show();
			//
		} catch (Exception e) {
			((main) aActivity).commonDialog.showOk("Error", e.getMessage() + e.getCause() + e.getStackTrace());
		}

	}

}
