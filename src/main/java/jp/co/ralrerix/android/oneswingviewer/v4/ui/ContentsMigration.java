/*
 * Moves downloaded content files from a source folder under the external storage root to a chosen
 * destination, then rewrites the stored content paths to match. setViews and setValues fill in the
 * default destination, which the user can change by typing or through FileSelectDialog
 * (onClickFileList). The Start button runs MigrationContentsTask, which calls checkStatus,
 * copyContents, convertLink and deleteOriginalContents in that order and stops at the first
 * non-MC_OK code. Progress percentages are written to activity fields on the worker thread and
 * pushed to the bars through publishProgress. After the task ends, mResult holds its code, and the
 * next Start press closes the activity with RESULT_OK or RESULT_CANCELED.
 */
package jp.co.ralrerix.android.oneswingviewer.v4.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import jp.co.ralrerix.android.oneswingviewer.AppData;
import jp.co.ralrerix.android.oneswingviewer.CommonDialog;
import jp.co.ralrerix.android.oneswingviewer.Const;
import jp.co.ralrerix.android.oneswingviewer.ContentsControler;
import jp.co.ralrerix.android.oneswingviewer.Utility;
import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;
import jp.co.ralrerix.android.oneswingviewer.uiservice.FileSelectDialog;

public class ContentsMigration extends Activity implements Const, FileSelectDialog.OnFileSelectDialogListener {
	private String TAG="ContentsMigration";
    private final int REQUESTCODE_SELECTFOLDER=1;
	/**
	 * Selects both the source and destination roles in setValues and the path rewrite in
	 * genDstPath; nothing in this class reassigns mDirection, so it keeps its initial value
	 * toEXTERNAL.
	 */
	private enum DIRECTION { toEXTERNAL, toINTERNAL }
	/**
	 * MC_NA marks "migration not yet run"; the other codes are what the task steps return and what
	 * ends up in mResult.
	 */
	private static final int MC_NA				   = -1;
	private static final int MC_OK				   = 0;
	private static final int MC_ERR_FILENOTFOUND   = 1;
	private static final int MC_ERR_PROCESSRUNNING = 2;
	private static final int MC_ERR_NODISKSPACE	   = 3;
	private static final int MC_ERR_DISKFULL       = 4;
	private static final int MC_ERR_IOERROR		   = 5;
	private static final int MC_ERR_SAMEFOLDER	   = 6;
	private static final int MC_ERR_BADFORLDER	   = 7;
	
	private DIRECTION mDirection = DIRECTION.toEXTERNAL;
	
	private TextView    	mTextViewAction = null;
	private Button	    	mButtonSelectFolder = null;
	private EditText	    mEditTextFolder = null;
	private ProgressBar	    mProgressBarCheckStatus = null;
	private ProgressBar	    mProgressBarCopyContents = null;
	private ProgressBar	    mProgressBarConvertLink = null;
	private ProgressBar	    mProgressBarDeleteContents = null;
	private Button          mButtonStart = null;
	
	/**
	 * Percentages from 0 to 100, written by the background task and read by onProgressUpdate on
	 * the UI thread.
	 */
	private int             mProgressRateCheckStatus = 0;
	private int             mProgressRateCopyContents = 0;
	private int             mProgressRateConvertLink = 0;
	private int             mProgressRateDeleteContents = 0;
	
	/**
	 * mDstFolder may or may not end with the content folder suffix, depending on whether
	 * setValues, onClickFileList or migrateContents wrote it last, so readers pass it through
	 * normalizePathString first.
	 */
	private String          mSrcFolder = null;
	private String          mDstFolder = null;
	private String          mRootFolder = null;
	
	private CommonDialog mCommonDialog = null;
	
	/**
	 * Starts at -1, which equals MC_NA, so the first Start press runs the migration; onPostExecute
	 * replaces it with the task's result code.
	 */
	private long mResult = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contents_migration);

		setViews();
		mCommonDialog = new CommonDialog(this);
	}

	private void setViews() {
		mTextViewAction = (TextView)findViewById(R.id.IDTextViewAction);
		mButtonSelectFolder = (Button)findViewById(R.id.IDButtonSelectFolder);
		mEditTextFolder = (EditText)findViewById(R.id.IDEditTextFolder);
		mProgressBarCheckStatus = (ProgressBar)findViewById(R.id.IDProgressBarCheckStatus);
		mProgressBarCopyContents = (ProgressBar)findViewById(R.id.IDProgressBarCopyContents);
		mProgressBarConvertLink = (ProgressBar)findViewById(R.id.IDProgressBarConvertLink);
		mProgressBarDeleteContents = (ProgressBar)findViewById(R.id.IDProgressBarDeleteContents);

		if(mDirection == DIRECTION.toEXTERNAL) {
			mTextViewAction.setText(R.string.Activity_Contents_Migration_msg_ex);
		}
		else {
			mTextViewAction.setText(R.string.Activity_Contents_Migration_msg_in);
		}
			
		mButtonStart = (Button)findViewById(R.id.IDButtonStart);
		mButtonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first press migrates; once a result is stored, the same button closes
				// the activity, reporting RESULT_OK only for MC_OK.
				if(mResult == MC_NA) {
					migrateContents();
				}
				else {
	   			 	Intent intent = new Intent();
  			 		intent.setAction("Restart");
  			 		int returncode = (mResult == MC_OK) ? RESULT_OK : RESULT_CANCELED;
					setResult(returncode, intent);
 				 	finish();
				}
			}
		});

		mButtonSelectFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectFolder();
			}
		});
		
		setValues();
	}

	/**
	 * Uses root/external_sd as the destination base when that directory exists, otherwise the root
	 * itself, and then appends the content folder suffix to it.
	 */
	private void setValues() {
		mRootFolder = Environment.getExternalStorageDirectory().getPath();
		File ef =  new File(mRootFolder + "/external_sd");
		boolean ex_sd = ef.isDirectory();
		
		String of = mRootFolder + "/oneswing";
		// If there is no external_sd directory, df becomes root plus the suffix, which equals the
		// source folder, so checkStatus later returns MC_ERR_SAMEFOLDER.
		String df = mRootFolder  + (ex_sd ? "/external_sd" : "");
		df = normalizePathString(df, true);
		if(mDirection == DIRECTION.toEXTERNAL) {
			mSrcFolder = of;
			mDstFolder = df;
		}
		else {
			mSrcFolder=df;	
			mDstFolder = of;
		}
		setString2Right(mEditTextFolder, df);
	}
	
	/**
	 * Puts the cursor at the end so the tail of a long path stays visible in the field.
	 */
	private void setString2Right(EditText aEditText, String aString) {
		aEditText.setText(aString);
		aEditText.setSelection(aString.length());
	}

	private void selectFolder() {
		FileSelectDialog dlg = new FileSelectDialog(this);
		dlg.setOnFileSelectDialogListener(this);
    	dlg.setDirectorySelect(true);

    	// The dialog opens on the destination base without the suffix and is limited to
    	// mRootFolder.
    	String value = normalizePathString(mDstFolder, false);
  	  	dlg.show(value, value, mRootFolder);
	}
	
	/**
	 * Folder choices arrive through onClickFileList; this override reads extras but acts on no
	 * request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras = null;
		
		if(data != null) extras = data.getExtras();
		switch(requestCode) {
		case REQUESTCODE_SELECTFOLDER:
			break;
		}
		return;
	}

	/**
	 * Stores the typed folder without the suffix, because checkStatus and genDstPath re-add it.
	 * The argument passed to execute is only logged.
	 */
	private void migrateContents() {
		String value = mEditTextFolder.getText().toString();
		mDstFolder = normalizePathString(value, false);
		new MigrationContentsTask(this).execute("");
	}
	
    /**
     * Callback from FileSelectDialog; a null selection leaves both the field and mDstFolder
     * unchanged.
     */
    @Override
    public void onClickFileList(File aFile) {
    	if(aFile!=null) {
    		mDstFolder = normalizePathString(aFile.getPath(), true);
    		setString2Right(mEditTextFolder, mDstFolder);
    	}
    }
   
    /**
     * Cuts the path at the first occurrence of the suffix and optionally re-appends it. For
     * example, "/sdcard/x/oneswing/a" becomes "/sdcard/x", or "/sdcard/x/oneswing" when
     * aAddONEWINGFolder is true; a path with no suffix only gains one.
     */
    private String normalizePathString(String aFolder, boolean aAddONEWINGFolder) {
    	final String s = "/oneswing";
    	String nf = aFolder;
    	int i = nf.indexOf(s);
    	// The check is > 0, not >= 0, so a path that begins with the suffix is not cut.
    	if(i > 0) {
    		nf = nf.substring(0, i);
    	}
    	nf = nf + (aAddONEWINGFolder ? s : "");
    	return nf;
    }

    /**
     * Runs the migration off the UI thread. Its lists are filled by earlier steps and read by
     * later ones, so the steps only work in the order doInBackground calls them.
     */
    public class MigrationContentsTask extends AsyncTask<String, Integer, Long> implements DialogInterface.OnCancelListener {
    	final String TAG = "MigrationContentsTask";
        /**
         * mMigrationContentsList collects filenames recorded by other installed viewer packages;
         * mContentsFiles holds every path found under the source and is shared by the copy and
         * delete steps.
         */
        ArrayList<String> mMigrationContentsList = new ArrayList<String>();
    	ArrayList<String> mContentsFiles = new ArrayList<String>();
    	ArrayList<String> mPackageContentsData = new ArrayList<String>();
    	ArrayList<String> mRunningONESWINGProcess = new ArrayList<String>();
    	Context mContext = null;
    	
        public MigrationContentsTask(Context aContext) {
        	mContext = aContext;
        }

        @Override
        protected void onPreExecute() {
        	// Disables Start so the task cannot be launched twice while it runs.
        	mButtonStart.setEnabled(false);
        }
    
        @Override
        protected Long doInBackground(String... params) {
            //calls onProgressUpdate(Integer...), onCancelled(), onPostExecute(Result) in main thread
            Log.d(TAG, "doInBackground - " + params[0]);

            Long result = new Long(MC_OK);
            
            // Each step runs only if the one before it returned MC_OK, so a failed copy never
            // reaches the rewrite or delete steps; the first failing code becomes the result.
            result = checkStatus();
            if(result == MC_OK) {
            	result = copyContents();
            	if(result == MC_OK) {
            		result = convertLink();
            		if(result == MC_OK) {
            			result = deleteOriginalContents();
            			if(result == MC_OK) {
           					;;
            			}
            		}
            	}
            }
            
            return result;
        }

        /**
         * The values argument is ignored; all four bars are refreshed from the shared rate fields
         * on every call.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            //may be used to show a progress bar in UX
 	        mProgressBarCheckStatus.setProgress(mProgressRateCheckStatus);
 	        mProgressBarCopyContents.setProgress(mProgressRateCopyContents);
 	        mProgressBarConvertLink.setProgress(mProgressRateConvertLink);
 	        mProgressBarDeleteContents.setProgress(mProgressRateDeleteContents);
        } 
 
        /**
         * Leaves Start disabled and does not update mResult after a cancel.
         */
        @Override
        protected void onCancelled() {
        	mButtonStart.setEnabled(false);
        }
    
        @Override
        protected void onPostExecute(Long result) {
            //called in main thread on complete
        	mResult = result;
        	// From now on the button is labelled Close and, with mResult no longer MC_NA, it
        	// finishes the activity.
        	mButtonStart.setText(R.string.Activity_Contents_Migration_Button_Close);
        	mButtonStart.setEnabled(true);
        	
        	// Only this code shows a dialog; it lists the application labels gathered by
        	// checkRunningONESWINGApp, one per line.
        	if(result == MC_ERR_PROCESSRUNNING) {
        		String runningONESWINGProcessString = Utility.join(mRunningONESWINGProcess.toArray(new String[] {}), "\n");	
        		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        		alertDialogBuilder.setTitle(R.string.Activity_Contents_Migration_processrunning_dailog_title);
        		String message = getString(R.string.Activity_Contents_Migration_processrunning_dailog_message) + "\n\n" + runningONESWINGProcessString;
        		alertDialogBuilder.setMessage(message);
        		alertDialogBuilder.setPositiveButton(R.string.Activity_Contents_Migration_processrunning_dailog_button_ok, new DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        			}
        		});
        		alertDialogBuilder.show();
        	}
        	else if(result == MC_ERR_NODISKSPACE) {
        	}
        }
    
        /**
         * Cancels the task with interruption when a dialog it is registered on is cancelled.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            Log.d(TAG, "Dialog onCancell... calling cancel(true)");
            this.cancel(true);
        }
        
		/**
		 * Checks that the destination base exists and differs from the source, then reads each
		 * viewer package's saved contents; its final code comes from checkRunningONESWINGApp.
		 */
		private long checkStatus() {
			long result = MC_OK;
	        PackageManager pm = mContext.getPackageManager();
	        Intent intent = new Intent(Intent.ACTION_SEARCH);
	        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	        String contentsDataPath = null;
	        
	        // Checks the base without the suffix, because the suffix folder itself may not exist
	        // yet.
	        String dst = normalizePathString(mDstFolder, false);
	        {
	        	File f = new File(dst);
	        	if(!f.isDirectory()) {
	        		return MC_ERR_BADFORLDER;
	        	}
	        }
	        
	        // Both sides get the suffix so the comparison holds regardless of how each field was
	        // last written.
	        String chkSrcPath = normalizePathString(mSrcFolder, true);
	        String chkDstPath = normalizePathString(mDstFolder, true);
	        if(chkSrcPath.equals(chkDstPath)) {
	        	return MC_ERR_SAMEFOLDER;
	        }

	        // Looks through activities that answer ACTION_SEARCH with the default category and
	        // keeps those whose package starts with the viewer package prefix.
	        for(int i=0;i<resolveInfo.size();i++) {
	        	String packageName = resolveInfo.get(i).activityInfo.packageName;
	            if(packageName.startsWith("jp.co.ralrerix.android.oneswingviewer")) {
	            	try {
	            		ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA );
	            		contentsDataPath = ai.dataDir + "/files/contents.xml";
	            		ContentsControler.Contents c = new ContentsControler.Contents();
	            	}
	            	catch(PackageManager.NameNotFoundException e) {
	            		e.printStackTrace();
	            	}
	            	
		    		ContentsControler.Contents contents = null;
			    	FileInputStream fis = null;
					try {
				    	fis = new FileInputStream(contentsDataPath);
				    	ObjectInputStream ois = new ObjectInputStream(fis);
				    	contents = ContentsControler.readsub(ois);
						ois.close();
						fis.close();
						// The path is recorded only after readsub succeeds; any read failure skips
						// the package through continue before its records are used.
						mPackageContentsData.add(contentsDataPath);
					}
					catch(FileNotFoundException e) { 
						continue;
					}
					catch(Exception e) { 
						continue;
					}
					finally {
						try {
							if(fis != null) fis.close();
						}
						catch(IOException e) {
						}
					}
					
					for(ContentsControler.DownloadContentsRecoard r : contents.mDownloadedList) {
						mMigrationContentsList.add(r.mFilename);
					}
					
					// Based on the index among all resolved activities, so with 3 entries and i =
					// 1 the rate is 100*2/3 = 66.
					mProgressRateCheckStatus = 100 * (i + 1) / resolveInfo.size();			// 100%   チェック中
					publishProgress();
	            }
	        }
	        
	        result = checkRunningONESWINGApp();
			return result;
		}

		/**
		 * Copies one file with FileChannel.transferTo, first creating the destination's parent
		 * folders. Returns MC_ERR_FILENOTFOUND if either stream cannot be opened, and
		 * MC_ERR_IOERROR if the transfer fails.
		 */
		@SuppressWarnings("resource")
		private long copyFile(String aSrcFile, String aDstFile){
			long result = MC_OK;
	        File iFile = new File(aSrcFile);
	        File oFile = new File(aDstFile);

	        File dir = new File(Utility.getPathName(aDstFile));
	        // mkdirs returns false when the folder already exists, so its result is not used as an
	        // error.
	        boolean res = dir.mkdirs();
	        
			FileInputStream inStream    = null;
			FileOutputStream outStream  = null;
			try {
				inStream    = new FileInputStream(iFile);
				outStream  = new FileOutputStream(oFile);
				FileChannel iChannel = inStream.getChannel();
				FileChannel oChannel = outStream.getChannel();
				
				iChannel.transferTo(0, iChannel.size(), oChannel);
				iChannel.close();
				oChannel.close();
				inStream.close();
				outStream.close();
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
				result = MC_ERR_FILENOTFOUND;
			} catch (IOException e) {
				e.printStackTrace();
				result = MC_ERR_IOERROR;
			}
			finally {
				try {
					if(inStream != null) inStream.close();
					if(outStream != null) outStream.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
	        return result;
		}

		/**
		 * Maps a source path to its migrated path; a null or empty input gives null.
		 */
		private String genDstPath(String aSrcPath) {
			String dst = null;
			if(!Utility.isNullOrEmpty(aSrcPath)) {
				if(mDirection == DIRECTION.toEXTERNAL) {
					// For source "/sdcard/oneswing" and destination base "/sdcard/external_sd",
					// "/sdcard/oneswing/a/b.pdf" becomes "/sdcard/external_sd/oneswing/a/b.pdf";
					// String.replace changes every occurrence, not just the prefix.
					dst = aSrcPath.replace(mSrcFolder + "/", normalizePathString(mDstFolder, true) + "/");
				}
				else {
					dst = aSrcPath.replace("/external_sd/oneswing/", "/oneswing/");
				}
			}
			return dst;
		}

		/**
		 * Appends paths depth-first, adding each directory after its contents, so inner folders
		 * come before their parents in the list.
		 */
		private void getAllFiles(String aDir, ArrayList<String> aFiles) {
			File dir = new File(aDir);
			File[] files = dir.listFiles();
			// listFiles returns null for a missing or unreadable directory, which simply adds
			// nothing.
			if(files == null) {
				return;
			}
            for(File f : files) {
            	String d = f.getAbsolutePath();
            	if(f.isDirectory()) {
            		getAllFiles(d, aFiles);
            	}
            	aFiles.add(d);
			}
		}
		
		/**
		 * Computes block size times total block count for the external storage root; the long
		 * casts keep the product from overflowing int.
		 */
		private long getDiskFreeSpace(String aPath) {
			File storageDir = new File("/mnt/");
			if (storageDir.isDirectory() == true) {
			    storageDir.list();
			}
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long sdAvailSize = (long)stat.getBlockSize() * (long)stat.getBlockCount();
			return sdAvailSize;
		}
		
		/**
		 * Sums File.length over the list; File.length reports 0 for a missing path.
		 */
		private long getAllFileSize(ArrayList<String> aFiles) {
			long result = 0;
            for(String fn : aFiles) {
            	File f = new File(fn);
            	result += f.length();
			}
            return result;
		}
		
		/**
		 * Lists everything under aSrcDir into mContentsFiles and copies each regular file to the
		 * path genDstPath gives it. It returns at the first failed copy.
		 */
		private long copyAllFiles(String aSrcDir, String aDstDir) {
			long result = MC_OK;
			int c = 0;
			
			getAllFiles(aSrcDir, mContentsFiles);
            for(String fn : mContentsFiles) {
            	File f = new File(fn);
            	String src = null;
            	String dst = null;
            	if(f.isFile()) {
                	src = fn;
                	dst = genDstPath(src);
                	result = copyFile(src, dst);
                	if(result != MC_OK) {
                		return result;
                	}
            	}
            	// Directories also advance the counter, so the rate reaches 100 on the last entry;
            	// for 4 entries it goes 25, 50, 75, 100. An empty source skips the loop, so the
            	// division by size never runs.
            	c++;
           		mProgressRateCopyContents = 100 * c / mContentsFiles.size();
    			publishProgress();
			}
            return result;
		}
		
		private long copyContents() {
			return copyAllFiles(mSrcFolder, mDstFolder);
		}
		
		/**
		 * Loads this app's own contents.xml from its private files, rewrites every stored path
		 * with genDstPath, and saves it back. If the file is missing or cannot be read, it returns
		 * before anything is written.
		 */
		private long convertLink() {
			long result = MC_OK;
			int c = 0;
			
			ContentsControler.Contents contents = null;
			{
				String file = "contents.xml";
				FileInputStream fis = null;
				try {
					fis = mContext.openFileInput(file);
					ObjectInputStream ois = new ObjectInputStream(fis);
					contents = ContentsControler.readsub(ois);
					ois.close();
					fis.close();
				}
				catch(FileNotFoundException e) { 
					return MC_ERR_FILENOTFOUND; 
				}
				catch(Exception e) { 
					return MC_ERR_IOERROR; 
				}
				finally {
					try {
						if(fis != null) fis.close();
					}
					catch(IOException e) {
					}
				}
			}
			
			// The extra 1 reserves the last step for the save; with 2 downloads and 3 contents ac
			// is 6, so the loops end at 5/6 = 83 and the save sets 100.
			int ac = contents.mDownloadedList.size() + contents.mContentList.size() + 1;
			for(int i=0;i<contents.mDownloadedList.size();i++) {
				String src = contents.mDownloadedList.get(i).mFilename;
				String dst = genDstPath(src);
				contents.mDownloadedList.get(i).mFilename = dst;
            	c++;
            	mProgressRateConvertLink = 100 * c / ac;
				publishProgress();
			}
			
			for(int i=0;i<contents.mContentList.size();i++) {
				String src = contents.mContentList.get(i).mPath;
				String srcIcon = contents.mContentList.get(i).mPathIcon;
				String srcIcon2 = contents.mContentList.get(i).mPathIcon2;
				// Because genDstPath maps empty strings to null, a blank icon path is stored as
				// null after the rewrite.
				contents.mContentList.get(i).mPath = genDstPath(src);
				contents.mContentList.get(i).mPathIcon = genDstPath(srcIcon);
				contents.mContentList.get(i).mPathIcon2 = genDstPath(srcIcon2);
            	c++;
            	mProgressRateConvertLink = 100 * c / ac;
				publishProgress();
			}
			
			{
				String file = "contents.xml";
				FileOutputStream fos = null;
				try {
					fos = mContext.openFileOutput(file, Context.MODE_WORLD_READABLE);
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					ContentsControler.writesub(oos, contents);
					oos.close();
					fos.close();
				}
				catch(Exception e) { 
					return MC_ERR_IOERROR; 
				}
				finally {
					try {
						if(fos != null) fos.close();
					}
					catch(IOException e) {
					}
				}
			}
			
			mProgressRateConvertLink = 100;
			publishProgress();

			return result;
		}
		
		/**
		 * Removes the source entries gathered by copyAllFiles, files first and then directories.
		 * Delete results are not checked, so it returns MC_OK every time.
		 */
		private long deleteOriginalContents() {
			int result = MC_OK;
			int c = 0;

			for(String fn : mContentsFiles) {
            	File f = new File(fn);
            	if(!f.isDirectory()) {
                	f.delete();
                	c++;
               		mProgressRateDeleteContents = 100 * c / mContentsFiles.size();
        			publishProgress();
            	}
			}
			// Directories are deleted only after all files, and in list order inner folders before
			// parents, so each folder is empty by the time File.delete reaches it.
			for(String fn : mContentsFiles) {
            	File f = new File(fn);
            	if(f.isDirectory()) {
                	f.delete();
                	c++;
               		mProgressRateDeleteContents = 100 * c / mContentsFiles.size();
        			publishProgress();
            	}
			}
			// Last, the source root itself is removed, which works only if it is empty by then.
			File s = new File(mSrcFolder);
			s.delete();
            return result;
		}
		
		/**
		 * Loops once per bookmark in AppData, reading the running-process list on each pass, and
		 * returns MC_OK.
		 */
		private long convertBookmark() {
			long result = MC_OK;
			for(int i=0;i<AppData.getInstance().mBookmarks.size();i++) {
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			}
			return result;
		}
		
		/**
		 * Collects the labels of other running viewer processes and returns MC_ERR_PROCESSRUNNING
		 * if at least one is found.
		 */
		private long checkRunningONESWINGApp() {
			long result = MC_OK;
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			
			String s = mContext.getPackageName();
			
			PackageManager	pm = mContext.getPackageManager();
			for(ActivityManager.RunningAppProcessInfo ai : list) {
				String packageName = ai.processName;
				// This app's own package is excluded, so only other viewer variants can block the
				// migration.
				if(!packageName.equals(s) && packageName.startsWith("jp.co.ralrerix.android.oneswingviewer")) {
					// Only processes whose lru value is below 7 are counted; a failed label lookup
					// skips that process without setting the error.
					if(ai.lru < 7) {
						try {
							ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
							String applicationName = pm.getApplicationLabel(app).toString();
							Log.i(TAG, Integer.toString(ai.pid));
							mRunningONESWINGProcess.add(applicationName);
							result = MC_ERR_PROCESSRUNNING;
						}
						catch (PackageManager.NameNotFoundException e) { 
				            e.printStackTrace();
			            }
					}
				}
			}
			return result;
		}
    }

}
