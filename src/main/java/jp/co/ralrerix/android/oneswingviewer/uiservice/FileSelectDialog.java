/*
 * Shows the contents of one folder as a list in an AlertDialog and lets the user walk the folder
 * tree until a file, or a folder in directory-select mode, is chosen and reported to the listener.
 * The show method fills mDialogFileList in the same order as the item labels, so the tap handler
 * can map the tapped index to its File. Tapping a folder calls show again on that folder. Item
 * taps are ignored until a listener is set.
 */
package jp.co.ralrerix.android.oneswingviewer.uiservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

public class FileSelectDialog implements View.OnClickListener, DialogInterface.OnClickListener{
	
	/**
	 * Gets the chosen file or folder, or null when a folder cannot be listed or the user cancels.
	 */
	public interface OnFileSelectDialogListener {
		
		public void onClickFileList(File file);
	}
	
	private final String					TAG					= "FileSelector";
	
	private AlertDialog.Builder 			mAlertDialogBuilder	= null;
	private Context 						mParent				= null;
	private List<File> 						mDialogFileList 	= null;
	private File							mCurrentFolder		= null;
	/**
	 * Index of the last tapped item, or -1 before any tap.
	 */
	private int								mSelectPos			= -1;
	
	private OnFileSelectDialogListener 		mListener			= null;
	private boolean							mIsDirectorySelect	= false;
	/**
	 * Folder path where the parent entry is left out, compared as a plain string with
	 * absolutePath.
	 */
	private String							mRoot				= null;
	private String							mItemUp				= null;
	
	public FileSelectDialog(Context context){
		mParent = context;
		mItemUp = context.getString(R.string.FileSelectDialogItemUp);
	}
	
	public void setDirectorySelect(boolean is){
		
		mIsDirectorySelect = is;
	}
	
	public boolean isDirectorySelect(){
		
		return mIsDirectorySelect;
	}
	
	public String getSelectedFileName(){
		
		String ret = "";
		
		// Before any tap this returns an empty string.
		if(mSelectPos >= 0){
			
			ret = mDialogFileList.get(mSelectPos).getPath();
		}
		
		return ret;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		mSelectPos = which;
		
		if(mDialogFileList != null && mListener != null){
		
			File f = mDialogFileList.get(mSelectPos);
			
			// Tapping a folder, including the parent entry, reopens the dialog on that folder with
			// its path as the title and the same root.
			if(f.isDirectory()){
				
				show(f.getAbsolutePath(), f.getAbsolutePath(), mRoot);
			
			}else{
				
				mListener.onClickFileList(f);
			}
		}
	}
	
	public void show(String absolutePath, String title, String root){
		
		try{
			
			mRoot = root;
			mDialogFileList = new ArrayList<File>();
			mCurrentFolder = new File(absolutePath);
			
			File[] files = mCurrentFolder.listFiles();
			// listFiles gives null when the path is not a folder or cannot be read.
			List<File> fileList = files == null ? null : Arrays.asList(files);
							
			// the folder could not be listed
			if(fileList == null){
				
				if(mListener != null){
					
					mListener.onClickFileList(null);
				}
				
				return;
			}
						
			ArrayList<String> itemList = new ArrayList<String>();
			
			// outside the root, offer an entry for the parent folder first
			if(!absolutePath.equals(mRoot)){
				
				itemList.add(mItemUp);
				// Adding the parent at index 0 keeps it matched to the up label.
				mDialogFileList.add(mCurrentFolder.getParentFile());
			}
			
			for (File f : fileList) {
				
				if(f.isDirectory()){
										
					itemList.add(f.getName() + "/");
					mDialogFileList.add(f);
				
				}else{
					
					// In directory-select mode files are skipped, so only folders appear.
					if(!mIsDirectorySelect){
						
						itemList.add(f.getName());
						mDialogFileList.add(f);
					}
				}
			}
					
			String[] ditems = itemList.toArray(new String[0]);
					
			mAlertDialogBuilder = new AlertDialog.Builder(mParent);
			mAlertDialogBuilder.setTitle(title).setItems(ditems, this);
			
			// Select reports the folder on show, and Cancel reports null.
			if(mIsDirectorySelect){
				
				mAlertDialogBuilder.setPositiveButton(R.string.FileSelectDialogButtonSelect,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							mListener.onClickFileList(mCurrentFolder);
						}
					});
				
				mAlertDialogBuilder.setNegativeButton(R.string.FileSelectDialogButtonCancel,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							mListener.onClickFileList(null);
						}
					});
			}
			
			mAlertDialogBuilder.show();
			
		}catch(SecurityException e){
			
			// Errors are only logged, so no dialog appears.
			Log.d(TAG, e.getMessage());
			
		}catch(Exception e){
			
			Log.d(TAG, e.getMessage());
		}
	}
	
	public void setOnFileSelectDialogListener(OnFileSelectDialogListener oKListener) {
		
		mListener = oKListener;
	}

	@Override
	public void onClick(View arg0) {
		
	}
}
