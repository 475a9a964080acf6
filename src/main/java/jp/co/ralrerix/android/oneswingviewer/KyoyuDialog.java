/*
 * Lets the user share a piece of text, received in the "WORD" extra, either with another installed
 * app or by posting it to the Facebook feed, and then hands the caller's values back. onCreate
 * reads the "APP", "POS" and "WORD" extras and kyou shows a dialog listing each activity that
 * accepts a plain-text ACTION_SEND. Picking a package whose name contains "facebook" starts
 * Facebook authorization instead of a direct send. After authorization, caller 0 gets an editor
 * dialog and caller 1 posts at once. Back-key presses, returns from the chosen app and completed
 * posts route through mApp to setResultMain or setResultTextViewer, which set the result and
 * finish.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

public class KyoyuDialog extends Activity implements Const {

	  Context context = this;
	  /**
	   * Caller code from the "APP" extra: 0 sends results to main and 1 to TextViewer; it is -1
	   * when the extra is missing, and then no routing branch runs.
	   */
	  int mApp;
	  /**
	   * Kept only so it can be handed back unchanged in the result bundle.
	   */
	  int mPos;
	  String mStr;
	  
	  /**
	   * Request code for the chosen share app; onActivityResult treats any code other than the
	   * Facebook one as a return from that app.
	   */
	  private static final int REQUEST_TEXT = 0;
	  /**
	   * Rebuilt by kyou and read by list position in the click handler, so it must stay in the
	   * same order as the adapter's data.
	   */
	  ArrayList<App_dialog_ListItem> items = new ArrayList<App_dialog_ListItem>();
	  
	  /**
	   * Client built at construction with the app ID from AppData; runner wraps this same object,
	   * so the session gained by authorize is the one used for feed requests.
	   */
	  Facebook facebook = new Facebook(AppData.getInstance().getFacebookAppID());
	  AsyncFacebookRunner runner = new AsyncFacebookRunner(facebook);

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		  
		  super.onCreate(savedInstanceState);
		  
		  Intent intent = this.getIntent();
		  // Falls back to -1 if the caller left the extra out.
		  mApp = intent.getIntExtra("APP", -1); 
		  mPos = intent.getIntExtra("POS", -1);
		  mStr = intent.getStringExtra("WORD");
		  
		  kyou(mStr);
	  }
	  
	  public void kyou(String atxt){
		  
		  LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  View dialogView = inflater.inflate(R.layout.app_dialog, (ViewGroup)findViewById(R.id.app_dialog_Top));
				
		  // Final copy so the anonymous click listener can capture the text.
		  final String atxt2 = atxt;
		  final Dialog mAppListDialog = new Dialog(this);
		  mAppListDialog.setContentView(dialogView);
		  mAppListDialog.setTitle(R.string.TextViewer_kyou);
			
			ListView lv = (ListView)dialogView.findViewById(R.id.app_dialog_listview);
			
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, atxt2);
			
			PackageManager pm = getPackageManager();
			// Flags 0 asks for every activity that matches a plain-text send of this text.
			List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
			
			// Cleared first so a second call does not append duplicate entries.
			items.clear();
			for (final ResolveInfo app : activityList){
				App_dialog_ListItem item = new App_dialog_ListItem();
				Drawable icon = null;
				final ActivityInfo activity = app.activityInfo;
				
				// If the package lookup fails the icon stays null, but the item is still added to
				// the list.
				try {
					icon = pm.getApplicationIcon(activity.applicationInfo.packageName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				item.setIcon(icon);
				
				item.setPackageName(activity.applicationInfo.packageName);
				item.setAppName(pm.getApplicationLabel(activity.applicationInfo).toString());
				// The activity's class name, paired with the package name later, gives an explicit
				// ComponentName, so the send goes straight to that activity.
				item.setName(activity.name);
				items.add(item);
			}
			
			App_dialog_ListAdapter adapter = new App_dialog_ListAdapter(KyoyuDialog.this, R.layout.app_dialog_list, items);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new ListView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					App_dialog_ListItem item = items.get(position);
					ComponentName name = new ComponentName(item.getPackageName(), item.getName());
					
					final String txt = atxt2;
					
					// Plain substring test: any package name containing "facebook" is posted
					// through the SDK instead of being launched.
					if(item.getPackageName().contains("facebook")){
						facebook_PosttoWall(txt);
					}else{
						Intent send = new Intent(Intent.ACTION_SEND);
						send.setType("text/plain");
						send.putExtra(Intent.EXTRA_TEXT, txt);
						send.setComponent(name);
						// Started for a result so that onActivityResult runs on return and routes
						// the result back to the caller.
						startActivityForResult(send, REQUEST_TEXT);
					}
					// Dismissed on either branch once the choice has been acted on.
					mAppListDialog.dismiss();
				}
			});
			
			mAppListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK){
						if(mApp == 0){
							setResultMain();
						}else if(mApp == 1){
							setResultTextViewer();
						}
					}
					// Returning false leaves the dialog's own back handling in place.
					return false;
				}
			});
			
			mAppListDialog.show();
  }
	
  public void facebook_PosttoWall(final String atxt){
	  
	  if(!facebook.isSessionValid()){
			 // Asks for "publish_stream". The outcome comes back through onActivityResult with
			 // FACEBOOK_RETURN_CODE, and authorizeCallback there invokes this listener.
			 facebook.authorize(KyoyuDialog.this, new String[] {"publish_stream"}, FACEBOOK_RETURN_CODE, new Facebook.DialogListener(){
				 public void onComplete(Bundle values){
					 
					 // Caller 0 gets an editable copy of the text first; caller 1 posts the text
					 // as it stands.
					 if(mApp == 0){
						 facebook_PosttoWall2(atxt);
					 }else if(mApp == 1){
						 PostToFacebook(atxt);
					 }
				 }
				 // Errors and cancellation are ignored, so the activity stays open with nothing
				 // routed back.
				 public void onFacebookError(FacebookError e){}
				 public void onError(DialogError e){}
				 public void onCancel(){}
			 });	
		 }
  }
  
  public void facebook_PosttoWall2(String atxt){
	  
		 LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View dialogView = inflater.inflate(R.layout.facebook_editor, (ViewGroup)findViewById(R.id.facebookEditor));
	
		 final Dialog PostToFacebookDialog = new Dialog(this);
		 PostToFacebookDialog.setContentView(dialogView);
		 // Stretches the editor dialog to fill the whole window.
		 PostToFacebookDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		 PostToFacebookDialog.setTitle(R.string.Facebook_Post_Title);

		 LinearLayout mLineartop = (LinearLayout)dialogView.findViewById(R.id.facebookEditor_Top);
		 final EditText et = (EditText)dialogView.findViewById(R.id.facebookEditor_edt);
		 Button btn = (Button)dialogView.findViewById(R.id.facebookEditor_btn);

		 mLineartop.setVisibility(View.VISIBLE);
		 
		 et.setGravity(Gravity.NO_GRAVITY);
		 // Loads the whole text and puts the cursor at its end.
		 et.setText(atxt.subSequence(0, atxt.length()));
		 et.setSelection(atxt.length());

		 btn.setText(R.string.Facebook_Post_OK);
		 
		 btn.setOnClickListener(	
				new Button.OnClickListener() {
					public void onClick(View view) {
						
						Bundle bundle = new Bundle();
						// The edited text, not the original atxt, is what gets posted.
						bundle.putString("message", et.getText().toString());
						
						// Asynchronous request; PostToEnd runs only on success, and the dialog
						// below is dismissed without waiting for it.
						runner.request("me/feed", bundle, "POST", new AsyncFacebookRunner.RequestListener() {
							public void onComplete(String response, Object state) {
								PostToEnd();
							}
							public void onIOException(IOException e, Object state) {}
							public void onFileNotFoundException(FileNotFoundException e, Object state) {}
							public void onMalformedURLException(MalformedURLException e, Object state) {}
							public void onFacebookError(FacebookError e, Object state) {}
						}, null);
						
						PostToFacebookDialog.dismiss();
				   }
				}
			 );

		 PostToFacebookDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				 if (keyCode == KeyEvent.KEYCODE_BACK){
					 if(mApp == 0){
						 setResultMain();
					 }else if(mApp == 1){
						 setResultTextViewer();
					 }
				 }
				 return false;
			 }
		 });

		 PostToFacebookDialog.show();
	  }
	 	  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  if(requestCode == FACEBOOK_RETURN_CODE){
		  // Hands the result to the SDK, which calls the authorize listener. For caller 1 that
		  // listener has already started PostToFacebook by the time the alert below is shown.
		  facebook.authorizeCallback(requestCode, resultCode, data);
		  
			if(mApp == 1){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.TextViewer_Facebook_Msg_Title_kyou); // タイトル
				builder.setMessage(R.string.TextViewer_Facebook_Msg_Msg_kyou); // 本文
				
				builder.setPositiveButton(R.string.TextViewer_Msg_btn_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Leaves for TextViewer when OK is pressed, even if the post is still in
						// flight.
						setResultTextViewer();
					}
				});
				
				builder.create().show();
			}

	  }else{
			// Any other request code means the chosen share app has returned.
			if(mApp == 0){
				setResultMain();
			}else if(mApp == 1){
				setResultTextViewer();
			}
	  }
  }
  
  /**
   * Sends "APP", "POS" and "WORD" back as RESULT_OK in an intent aimed at TextViewer and finishes.
   * The transition override runs after finish so that it applies to the closing animation.
   */
  public void setResultTextViewer(){
	  Intent intent = new Intent(this, TextViewer.class);
      Bundle bundle = new Bundle();
      bundle.putInt("APP", mApp);
      bundle.putInt("POS", mPos);
      bundle.putString("WORD", mStr);
      intent.putExtras(bundle);
      setResult(Activity.RESULT_OK, intent);
      finish();
      overridePendingTransition(R.anim.left_top_enter, R.anim.left_top_exit);
  }
  
  public void setResultMain(){
	  // Same as setResultTextViewer, but the intent is aimed at main.
	  Intent intent = new Intent(this, main.class);
      Bundle bundle = new Bundle();
      bundle.putInt("APP", mApp);
      bundle.putInt("POS", mPos);
      bundle.putString("WORD", mStr);
      intent.putExtras(bundle);
      setResult(Activity.RESULT_OK, intent);
      finish();
      overridePendingTransition(R.anim.left_top_enter, R.anim.left_top_exit);
  }
  
 /**
  * Routes a completed post to the matching result method; an mApp other than 0 or 1 leaves the
  * activity open.
  */
 public void PostToEnd(){
	 if(mApp == 0){
		 setResultMain();
	 }else if(mApp == 1){
		 setResultTextViewer();
	 }
 }

	/**
	 * Posts the text unchanged to the user's feed, with no editor step.
	 */
	public void PostToFacebook(String atxt){
		Bundle bundle = new Bundle();
		bundle.putString("message", atxt);
		
		runner.request("me/feed", bundle, "POST", new AsyncFacebookRunner.RequestListener() {
			public void onComplete(String response, Object state) {
				PostToEnd();
			}
			public void onIOException(IOException e, Object state) {}
			public void onFileNotFoundException(FileNotFoundException e, Object state) {}
			public void onMalformedURLException(MalformedURLException e, Object state) {}
			public void onFacebookError(FacebookError e, Object state) {}
		}, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Sets the result and finishes before the default back handling in super runs.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(mApp == 0){
				setResultMain();
			}else if(mApp == 1){
				setResultTextViewer();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
