/*
 * Keeps the app's list of dictionary contents and its record of downloaded dictionary files,
 * stores both in a private file with Java serialization, and rebuilds the list by matching the
 * entries of a CJetKWContents object against that record. One shared instance comes from
 * getInstance. init must run before icons are requested, and loadIconData fills the per-record
 * icons that serialization drops. In release mode the saved data is loaded, each listed file that
 * still matches a downloaded record by name and size plus time or checksum is marked, and the
 * result is saved. Catalog settings come as "Key=value" lines from a bundled asset, and other
 * installed viewer packages can contribute their downloaded-file records.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.belnonex.jetkwlib.CJetKWContents;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

//--------------------------------------------------------------------------
/** 辞書データ管理のためのクラス
 * <br>Dictionary data management class.
 */
public class ContentsControler implements Serializable, Const
{
	/**
	 * ContentsRecoard and DownloadContentsRecoard are inner classes, so each serialized record
	 * carries a reference to its enclosing controller and this class is written into the contents
	 * file too; changing this value makes files written with the previous one fail to load.
	 */
	private static final long serialVersionUID = -3121228019370206167L;

	//==========================================================================================
    // Singleton
	//==========================================================================================
	private static transient ContentsControler contentsControler = null;

	/**
	 * Lazily creates the one shared instance; synchronized so two threads calling at once cannot
	 * each create their own. A controller rebuilt by deserialization is a separate object from
	 * this one.
	 */
	public static synchronized ContentsControler getInstance()
	{
        if( contentsControler == null ) {
            contentsControler = new ContentsControler();
        }
        return contentsControler;
	}
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
	}
	/**
	 * Only default fields are restored; the transient icons stay null on a deserialized controller
	 * until init runs on it.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {

		stream.defaultReadObject();
	}


	//==========================================================================================
	// パッケージ間制御情報
	//==========================================================================================
	//--------------------------------------------------------------------------
    // Bitmap mIconDefault4Internetはシリアライズされず、ここに入らないため、ここに格納する。
	//--------------------------------------------------------------------------
	private transient Bitmap mIconDefault4Internet = null;
	/**
	 * Fallback icon for entries that are not real contents, resized by init; null until init runs.
	 */
	private transient Bitmap mIconApplication = null;
	/**
	 * Icon for the next-items entry; init loads it without resizing.
	 */
	private transient Bitmap mIconNextItems = null;

	/**
	 * An index in range returns that record's icon, which is null until loadIconData fills it. Any
	 * other number picks a special icon: CONST_CONTENTS_NEXTITEMS, CONST_CONTENTS_INTERNET, or for
	 * every remaining value, such as a negative number matching neither, the application icon.
	 * Unlike the getters below, this never throws for a bad index.
	 */
	public Bitmap getIcon(int aContentNo)
	{
		return ( (aContentNo >= 0) && (aContentNo < mContents.mContentList.size()) ) ?
				mContents.mContentList.get(aContentNo).mIcon
				: (aContentNo == CONST_CONTENTS_NEXTITEMS) ?
					mIconNextItems
					: ((aContentNo == CONST_CONTENTS_INTERNET) ? mIconDefault4Internet
							: mIconApplication);
	}


	//==========================================================================================
    // 定数
	//==========================================================================================
	// iconの仕様は、大きさが「72*72」とし余白を6pixelとする。
	// 実際のアイコン部分は60*60pixelということになる。
	final int ICON_SIZE = 72;
	final int ICON_MARGIN_SIZE = 6;
	/**
	 * 72 - 6 * 2 = 60, the side of every icon adjustIconSize produces.
	 */
	final int ICON_SCALED_SIZE = ICON_SIZE - (ICON_MARGIN_SIZE * 2);


	//==========================================================================================
    // フィールド
	//==========================================================================================
	// 辞書コンテンツに関する情報。シリアライズされる。
    public Contents mContents = null;

    //==========================================================================================
    // 旧コンテンツデータのファイル名保存
    //==========================================================================================
    private String mDowloadFilename = null;

    private String mContentsVersion = null;
    private String mCheckInstalledPackages = null;
    private String mBookmarktakeover = null;
    private String mVersionupDiff = null;
    private String mContentsFileVersion = null;
    private String mContentsSize = null;

    //==========================================================================================
    // ダウンロード済ファイル一覧
    //==========================================================================================
    public ArrayList<String> mDownloadedFileList = new ArrayList<String>();

	//==========================================================================================
    // コンストラクタ
	//==========================================================================================
    public ContentsControler()
    {
    	mContents = new Contents();
    }


	//==========================================================================================
    // メイン関数
	//==========================================================================================

	//--------------------------------------------------------------------------
    // アイコンのアダプトとリサイズ
	//---------------------------------------------------------------------------
	private Bitmap adjustIconSize(Bitmap aBitmapIcon)
    {
    	Bitmap r = null;
    	// Stays true only when the icon looks like a 72-pixel template with an empty margin; the
    	// margin is then cropped away instead of scaled.
    	boolean fNormal = true;

    	try {
    		// アイコンが所定の大きさの場合に近い形の場合のみ変換。
			if ( (aBitmapIcon.getWidth() == ICON_SIZE) ||
					(aBitmapIcon.getHeight() == ICON_SIZE) ) {
	    		// Samples pixels (0,0) to (3,3) and (0,36) to (3,36); 0 is fully transparent, so
	    		// any other value means artwork reaches into the margin and the bitmap is scaled
	    		// instead. If one side is too small for these coordinates, getPixel throws and the
	    		// catch returns the input unchanged.
	    		for ( int i=0; i<4; i++ ) {
	    			int c0 = aBitmapIcon.getPixel( i, i );
	    			int c1 = aBitmapIcon.getPixel( i, ICON_SIZE / 2 );
	    			if ( (c0 != 0) || (c1 != 0) ) {
	    				fNormal = false;
	    				break;
	    			}
	    		}
			}
			else {
				fNormal = false;
			}

	    	if ( fNormal ) {
    			Bitmap.Config	c = aBitmapIcon.getConfig();
    			// createBitmap needs a config, and getConfig can return null, so ARGB_8888 is the
    			// fallback.
    			if ( c == null ) c = Bitmap.Config.ARGB_8888;

        		// Create a target bitmap of the desired size
    			r = Bitmap.createBitmap(ICON_SCALED_SIZE, ICON_SCALED_SIZE, c);

        		// Create an Canvas to render into the bitmap
        		Canvas	offScreen = new Canvas(r);

        		// Draw the source bitmap into the target bitmap, ensure we crop
        		// the whole source, but scale to fit the whole destination.

        		offScreen.drawBitmap(aBitmapIcon,
        							new Rect(ICON_MARGIN_SIZE, ICON_MARGIN_SIZE, ICON_SIZE-ICON_MARGIN_SIZE, ICON_SIZE-ICON_MARGIN_SIZE),
        							new Rect(0, 0, ICON_SCALED_SIZE, ICON_SCALED_SIZE),
        							null);
	    	}
	    	else {
	    		// Filtered scaling straight to 60x60, which turns non-square icons square.
	    		r = Bitmap.createScaledBitmap(aBitmapIcon, ICON_SCALED_SIZE, ICON_SCALED_SIZE, true);
	    	}
    	}
    	catch (Exception e) {
    		// Any failure, including a null input whose getWidth throws, returns the input itself
    		// (or null) as the result.
    		e.printStackTrace();
			r = aBitmapIcon;
    	}

		return r;
    }

	//--------------------------------------------------------------------------
    // アイコンの読み込み
	//---------------------------------------------------------------------------
	public boolean loadIconData(Context aContext)
	{

		// Turns false when at least one local record falls back to the bundled icon.
		boolean rs = true;
		Resources	r = aContext.getResources();

		// Only records without an icon are processed, so after new records are added a repeat call
		// loads just those; right after deserialization every icon is null.
		for ( int i=0; i<mContents.mContentList.size(); i++ ) {
			if ( mContents.mContentList.get(i).mIcon == null ) {

	            // A record marked Internet whose path does not begin with "http" is set to local
	            // here and then handled as a file.
	            if ( (mContents.mContentList.get(i).mInternet == true) &&
	            	(mContents.mContentList.get(i).mPath.startsWith("http") == false) ) {
	            	mContents.mContentList.get(i).mInternet = false;
	            }
	            if ( mContents.mContentList.get(i).mInternet == false ) {
	            	// Tries mPathIcon, then mPathIcon2, then the bundled icon. A missing file is
	            	// turned into an exception so every miss flows through the same catch; a null
	            	// path fails in the File constructor the same way.
	            	String f = mContents.mContentList.get(i).mPathIcon;
	            	try {
	            		File ff = new File(f);
	    				if ( ff.exists() == false ) {
	    					throw new Exception();
	    				}

	    	            mContents.mContentList.get(i).mIcon = BitmapFactory.decodeFile(f);
	    	        } catch (Exception e) {
	    	        	f = mContents.mContentList.get(i).mPathIcon2;
	    	        	try {
		            		File ff = new File(f);
		    				if ( ff.exists() == false ) {
		    					throw new Exception();
		    				}

		    	            mContents.mContentList.get(i).mIcon = BitmapFactory.decodeFile(f);
		    			} catch (Exception e1) {
		    				mContents.mContentList.get(i).mIcon = BitmapFactory.decodeResource(r, R.drawable.icon);
		    				rs = false;
		    			}
	    			}
	            	// Found and fallback icons alike are brought to 60x60.
	            	mContents.mContentList.get(i).mIcon = adjustIconSize(mContents.mContentList.get(i).mIcon);
	            }
				else {
					// Internet records share the one bitmap set by init; before init this is null.
					mContents.mContentList.get(i).mIcon = mIconDefault4Internet;
				}
			}
		}

		return rs;
	}

	//--------------------------------------------------------------------------
    // 辞書チェックサム計算
	//---------------------------------------------------------------------------
    public long calcSum(String aFile)
    {
    	// A missing or unreadable file yields 0, since every I/O exception is swallowed.
    	long	r = 0;
    	FileInputStream	fileInputStream = null;
		try {
	    	fileInputStream = new FileInputStream(aFile);
	    	// Only the first SumSize (64) bytes count; one read may fill fewer, and the unfilled
	    	// zeros add nothing, so a short file sums just its own bytes.
	    	byte[] readBytes = new byte[DownloadContentsRecoard.SumSize];
			fileInputStream.read(readBytes);
	        for (int i=0; i<readBytes.length; i++) {
	        	// Java bytes are signed; adding 256 to negatives gives the unsigned value. Bytes
	        	// 0xFF and 0x01 read as -1 and 1 and sum to 255 + 1 = 256; the maximum is 64 * 255
	        	// = 16320.
	        	r = r + ((readBytes[i] >= 0) ?
	        				readBytes[i] : readBytes[i] + 256);
	        }
	    	fileInputStream.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				if (fileInputStream != null) fileInputStream.close();
			} catch (IOException e) {
			}
		}

    	return r;
    }

	//--------------------------------------------------------------------------
    // 初期化処理
	//---------------------------------------------------------------------------
	public void init(Context aContext)
    {
		// Reloads the three shared icons only while any is missing; the application and Internet
		// icons become 60x60, the next-items icon keeps its own size.
		if ( (mIconDefault4Internet == null) || (mIconApplication == null) || mIconNextItems == null ) {
			Resources	r = aContext.getResources();
			mIconApplication = adjustIconSize(BitmapFactory.decodeResource(r, R.drawable.icon));
			mIconDefault4Internet = adjustIconSize(BitmapFactory.decodeResource(r, R.drawable.icon_internet));
			mIconNextItems = BitmapFactory.decodeResource(r, R.drawable.icon_nextitems);
		}
    }

	//--------------------------------------------------------------------------
    // 辞書ダウンロード済ファイルリスト追加
	//---------------------------------------------------------------------------
    public void addDownloadedFileList(ArrayList<String> aFileList)
    {

		int i;
		// 他アプリから継承したもの以外を削除
		for (i = mContents.mDownloadedList.size() - 1; i >= 0; i--) {
			// Walks backwards so a removal does not shift indices still to be visited; records
			// taken over from another application survive, all others are replaced by the new
			// list.
			if ( mContents.mDownloadedList.get(i).mInterApplication == false ) {
				mContents.mDownloadedList.remove(i);
			}
		}

    	for (i = 0; i < aFileList.size(); i++) {
			String file = aFileList.get(i);
			// Size, time and checksum are captured now; a path that does not exist gets 0 for all
			// three.
			ContentsControler.DownloadContentsRecoard dcm = new ContentsControler.DownloadContentsRecoard();
			File f = new File(file);
        	dcm.mFilename = file;
        	dcm.mLastModifytime = f.lastModified();
        	dcm.mFilesize = f.length();
        	dcm.mSumCalculated = true;
        	dcm.mSum = calcSum(file);

			mContents.mDownloadedList.add(dcm);
   		}
    }


	//--------------------------------------------------------------------------
    // 辞書情報をファイルにセーブ
	//---------------------------------------------------------------------------
	public void saveContentsDataToFile(Context aContext)
	{
		FileOutputStream fos = null;
		try {
			//ファイルに書き込み
			fos = aContext.openFileOutput( Contents.mContentsCotrolFile, Context.MODE_WORLD_READABLE );
			ObjectOutputStream oos = new ObjectOutputStream( fos );

			ContentsControler.writesub(oos, mContents);

			oos.close();
			fos.close();
		}
		catch (Exception e) {
			// Failures are only reported to the user; the in-memory data is unchanged.
			UIUtility.messageBox(aContext, e.toString(), UIUtility.MSGType.ERROR);
		}
		finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
			}
		}
	}

    //-----------------------------------------------
	// 大きなスタックを持つスレッドで読み込む
	//-----------------------------------------------
	public static Contents readsub(final ObjectInputStream aIS) throws IOException
	{
		// Carries the stream into the worker and the result and failure back out; the caller reads
		// these fields only after join, which makes the worker's writes visible to it.
		class ReadClass implements Runnable {
		    public Contents mContents = new Contents();
		    public ObjectInputStream mIS = null;
		    public Exception mException = null;

		    @Override
			public void run()
		    {
		        try {
		        	mContents = (Contents) mIS.readObject();
				} catch (Exception e) {
					System.out.println(e);
					mException = e;
				}
			}
		};

		// mContents starts as an empty Contents, and if join is interrupted, whatever it holds at
		// that moment is returned.
		ReadClass r = new ReadClass();
		try {
			final int STACKSIZE = (65536); // to avoid a StackOverflowError

			ThreadGroup tg = new ThreadGroup(THREADGROUP);
		    r.mIS = aIS;
		    // The thread runs readObject with the requested stack size; join makes the call
		    // synchronous, so the caller blocks until the whole graph is read.
		    Thread thread = new Thread(tg, r, THREADNAME, STACKSIZE);
		    thread.start();
			thread.join();
		}
		catch (InterruptedException e) {
			System.out.println(e);
		}

		// Any failure inside readObject, including one raised by the class filter, reaches the
		// caller as an IOException wrapping it.
		if (r.mException != null) {
			throw new IOException(r.mException);
		}
		return r.mContents;
	}
	/**
	 * Shared by readsub and writesub; each call creates a new ThreadGroup with this name.
	 */
	private static final String THREADGROUP = "threadGroup";
	private static final String THREADNAME = "readThread";

    //-----------------------------------------------
	// 辞書情報ファイル用の入力ストリームを生成する
	//-----------------------------------------------
	private static ObjectInputStream createContentsInputStream(InputStream aIS) throws IOException
	{
		// resolveClass is consulted for each class descriptor in the stream, so only these types
		// may appear; nested types match by their binary names, the outer name plus "$" and the
		// nested name. A new field of any other reference type in these classes needs an entry
		// here, or loading fails and loadContentsDataFromFile deletes the file.
		return new ObjectInputStream(aIS) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass aDesc) throws IOException, ClassNotFoundException
			{
				String name = aDesc.getName();
				if ( !name.equals(ContentsControler.class.getName()) &&
					!name.equals(Contents.class.getName()) &&
					!name.equals(ContentsRecoard.class.getName()) &&
					!name.equals(DownloadContentsRecoard.class.getName()) &&
					!name.equals(ArrayList.class.getName()) &&
					!name.equals(String.class.getName()) ) {
					throw new InvalidClassException(name, "unexpected class in contents data");
				}
				return super.resolveClass(aDesc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] aInterfaces) throws IOException, ClassNotFoundException
			{
				// Dynamic proxy classes are refused outright.
				throw new InvalidClassException("proxy", "unexpected class in contents data");
			}
		};
	}

    //-----------------------------------------------
	// 大きなスタックを持つスレッドで書き込む
	//-----------------------------------------------
	public static void writesub(ObjectOutputStream aOS, final Contents aContents) throws IOException
	{
		try {

			// Mirrors readsub: writeObject runs on a 64 KB-stack thread, and an exception it
			// records is rethrown as IOException after join.
			class WriteClass implements Runnable {
			    public ObjectOutputStream mOS = null;
			    public Exception mException = null;

			    @Override
			    public void run() {
			        try {
			        	mOS.writeObject( aContents );
					} catch (Exception e) {
						System.out.println(e);
						mException = e;
					}
				}
			};

			WriteClass w = new WriteClass();
			final int STACKSIZE = (65536); // to avoid a StackOverflowError

			ThreadGroup tg = new ThreadGroup(THREADGROUP);
		    w.mOS = aOS;
		    Thread thread = new Thread(tg, w, THREADNAME, STACKSIZE);
		    thread.start();
			thread.join();
			if (w.mException != null) {
				throw new IOException(w.mException);
			}
		}
		catch (InterruptedException e) {
			// An interrupted wait is printed and not rethrown.
			System.out.println(e);
		}
	}

	//--------------------------------------------------------------------------
    // 辞書情報をファイルから読み込み
	//---------------------------------------------------------------------------
	public void loadContentsDataFromFile(Context aContext)
	{
		FileInputStream fis = null;
		try {

			//ファイルから読み込み
			fis = aContext.openFileInput( Contents.mContentsCotrolFile );
			// Goes through the same class filter and large-stack thread used for other packages'
			// files.
			ObjectInputStream ois = createContentsInputStream(fis);

			// Replaces mContents entirely; the loaded records keep the enclosing controller
			// deserialized with them, not this instance.
			mContents = ContentsControler.readsub( ois );

			ois.close();
			fis.close();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
        	// Any other failure, such as corrupt data, a rejected class or a changed
        	// serialVersionUID, deletes the file so the next load starts empty; mContents keeps
        	// what it held before.
        	aContext.deleteFile( Contents.mContentsCotrolFile );
        	UIUtility.messageBox(aContext, e.toString(), UIUtility.MSGType.ERROR);
        } finally {
        	try {
        		if (fis != null) fis.close();
        	} catch (IOException e) {
        	}
        }

		// Deserialization does not run the Contents constructor, so a list stored as null comes
		// back null; whatever the load outcome, both lists end up non-null.
		if ( mContents.mContentList == null ) {
			mContents.mContentList = new ArrayList<ContentsRecoard>();
		}
		if ( mContents.mDownloadedList == null ) {
			mContents.mDownloadedList = new ArrayList<DownloadContentsRecoard>();
		}
	}


	//==========================================================================================
    // パスの取得など
	//==========================================================================================

	public int getCount() {
		// Valid indices for the getters and setters below are 0 to getCount() - 1; outside that
		// range they throw IndexOutOfBoundsException.
		return mContents.mContentList.size();
	}
	public String getPath(int aContentNo)
	{
		return mContents.mContentList.get(aContentNo).mPath;
	}

	public String getBookname(int aContentNo)
	{
		return mContents.mContentList.get(aContentNo).mBookname;
	}

	public int getBooktype(int aContentNo)
	{
		return mContents.mContentList.get(aContentNo).mBookType;
	}

	//--------------------------------------------------------------------------
    // 第１引数で指定された番号のコンテンツパスを設定
	//---------------------------------------------------------------------------
	public void setPath(int aContentNo, String aPath)
	{
		mContents.mContentList.get(aContentNo).mPath = aPath;
	}

	//--------------------------------------------------------------------------
    // 第１引数で指定された番号の辞書名を設定
	//---------------------------------------------------------------------------
	public void setBookname(int aContentNo, String aBookname)
	{
		mContents.mContentList.get(aContentNo).mBookname = aBookname;
	}

	//--------------------------------------------------------------------------
    //  第１引数で指定された番号辞書のスモールアイコンファイル名を取得
	//---------------------------------------------------------------------------
	public String getIconFilename(int aContentNo)  { return mContents.mContentList.get(aContentNo).mPathIcon; }

	//==========================================================================================
    // 辞書コンテンツ管理
	//==========================================================================================
	//--------------------------------------------------------------------------
    // 存在確認を行わない。
	//---------------------------------------------------------------------------
	public void addContentData(CJetKWContents aContents, int aPos, boolean aEnable, boolean aChecked)
	{
		ContentsRecoard cr = new ContentsRecoard();

		cr.mPath = aContents.getPath(aPos);
		cr.mBookname = aContents.getBookName(aPos);
		cr.mBookType = aContents.getBookType(aPos);
		// Utility.getPathName of the content path joined with "android/icon.png"; mPathIcon2 stays
		// null, so loadIconData has only this file before its fallback.
		cr.mPathIcon = Utility.concatPath(Utility.getPathName(cr.mPath),  "android/icon.png");

 		cr.aEnableAllSearch = aEnable;
		cr.aOPriginal = true;
		// An "http" prefix marks an online content, which gets the shared Internet icon instead of
		// a file.
		cr.mInternet = cr.mPath.startsWith("http");
		cr.mChecked = aChecked;

		mContents.mContentList.add(cr);
	}

	public void clearAuthFlag()
	{
		// Leaves every record unchecked so a following matching pass checks only the matched ones.
		for ( int i=0, cc=mContents.mContentList.size(); i<cc; i++ ) {
			mContents.mContentList.get(i).mChecked = false;
		}
	}

	public void setContentData(CJetKWContents aContents, int aPos)
	{
		int cc = mContents.mContentList.size();
		String path = aContents.getPath(aPos);
		int idx;

		// Matches by exact path; a hit refreshes only the book name and keeps the user's flags.
		// Without a hit idx ends equal to cc and a new record is added, enabled and checked.
		for ( idx=0; idx<cc; idx++ ) {
			if ( mContents.mContentList.get(idx).mPath.equals(path) ) {
				mContents.mContentList.get(idx).mBookname = aContents.getBookName(aPos);
				break;
			}
		}

		if ( idx == cc ) {
			addContentData(aContents, aPos, true, true);
		}
		else {

			 // Until mfInitSeearchAllEnable is set by the first release pass, a matched record is
			 // forced into search-all; afterwards its stored choice is kept, so a record saved
			 // with false stays false.
			 mContents.mContentList.get(idx).aEnableAllSearch = !mContents.mfInitSeearchAllEnable ? true
					 : mContents.mContentList.get(idx).aEnableAllSearch;
				// Marks the record as matched in this pass, undoing clearAuthFlag for it.
				mContents.mContentList.get(idx).mChecked = true;

		}
	}

	public void setInternetContent(String aUrl, String aTitle, boolean aEditable)
	{
		int cc = mContents.mContentList.size();
		int idx = 0;
		// A record whose path equals the URL blocks the add and keeps its title and flags.
		for ( ; idx<cc; idx++ ) {
			if ( mContents.mContentList.get(idx).mPath.equals(aUrl) ) {
				// 存在した場合
				return;
			}
		}

		ContentsRecoard cr = new ContentsRecoard();

		cr.mPath = aUrl;
		cr.mBookname = aTitle;
		cr.mBookType = 0;
		// Empty icon paths are not looked up for Internet records; if loadIconData turns one local
		// because its URL lacks "http", "" does not exist and the bundled icon is used.
		cr.mPathIcon = "";
		cr.mPathIcon2 = "";
		cr.aEnableAllSearch = true;
		cr.aOPriginal = true;
 		cr.mInternet = true;
 		cr.mChecked = true;
 		cr.mEditable = aEditable;
		mContents.mContentList.add( cr );
	}

	/**
	 * Takes title before URL, the reverse of setInternetContent, adds without a duplicate check
	 * and lets the caller set the search-all flag; setWikipedia checks first.
	 */
	public void addInternetContent(String aTitle, String aUrl, boolean aEditable, boolean aEnableSearchAll)
	{
		ContentsRecoard cr = new ContentsRecoard();

		cr.mPath = aUrl;
		cr.mBookname = aTitle;
		cr.mBookType = 0;
		cr.mPathIcon = "";
		cr.mPathIcon2 = "";
		cr.aEnableAllSearch = aEnableSearchAll;
		cr.aOPriginal = true;
 		cr.mInternet = true;
 		cr.mChecked = true;
 		cr.mEditable = aEditable;
		mContents.mContentList.add( cr );
	}

	public void addContentData(int aPos)
	{
		// 存在確認済みの場合
		ContentsRecoard cr = new ContentsRecoard();

		// Appends the object already at aPos, so both positions share one record and a change
		// through either index shows at both.
		cr = mContents.mContentList.get(aPos);
		mContents.mContentList.add( cr );
	}

	//--------------------------------------------------------------------------
    // 第１引数で指定された番号の『すべて検索』情報を設定
	//---------------------------------------------------------------------------
	public void setEnableSearchAll(int aPos, boolean aEnable)
	{
		mContents.mContentList.get(aPos).aEnableAllSearch = aEnable;
	}

	//--------------------------------------------------------------------------
    // 第１引数で指定された番号の辞書が『すべて検索』対象かどうかを取得
	//---------------------------------------------------------------------------
	public boolean isEnable(int aPos)  { return mContents.mContentList.get(aPos).aEnableAllSearch; }

	public boolean isInternet(int aPos)  { return mContents.mContentList.get(aPos).mInternet; }
	public boolean isEditable(int aPos)  { return mContents.mContentList.get(aPos).mEditable; }

	//--------------------------------------------------------------------------
    // 辞書データ設定
	//---------------------------------------------------------------------------
    public void setContentsInfo(Context aContext, CJetKWContents aContentsList, boolean aRelease, boolean aNew)
    {
    	// false rebuilds the list from every entry; true matches entries against downloaded
    	// records, with aNew deciding whether the file is loaded first and saved after matching.
    	if (aRelease == false) {
    		setContentsInfoForDeveloper(aContext, aContentsList);
    	}
    	else {
     		setContentsInfoForRelease(aContext, aContentsList, aNew);
   	}
    }

    // すべてのエントリを通知先とする
    private void setContentsInfoForDeveloper(Context aContext, CJetKWContents aContentsList)
    {

		// Earlier records, their icons and flags are discarded; nothing is loaded or saved on this
		// path.
		mContents.mContentList.clear();
    	for ( int i=0; i<aContentsList.getCount(); i++ ) {
    		addContentData(aContentsList, i, true, true);
    	}
    }

    private void setContentsInfoForRelease(Context aContext, CJetKWContents aContentsList,
								            boolean aNew)
    {

     	// With aNew false the in-memory data is matched as it stands, which is how
     	// getInstalledContentsFromAnotherApplication reruns the matching after importing records.
     	if ( aNew ) {
    		loadContentsDataFromFile(aContext);
    	}
    	// Matching only changes fields of downloaded records, never the list's size; with no
    	// records, nothing matches and every entry stays unchecked.
    	int c = mContents.mDownloadedList.size();
    	clearAuthFlag();
    	if ( c > 0 ) {
        	for ( int i=0; i<aContentsList.getCount(); i++ ) {
        		String n = aContentsList.getPath(i);
        		File f = new File(n);

        		DownloadContentsRecoard s1 = new DownloadContentsRecoard();
        		s1.mFilename = n;
        		s1.mFilesize = f.length();
        		s1.mLastModifytime = f.lastModified();
        		// A match needs the same file name and byte size; File.length() is 0 for a missing
        		// file, so such a file matches only a record stored with size 0.
        		for ( int j=0; j<c; j++ ) {
        			DownloadContentsRecoard s2 = mContents.mDownloadedList.get(j);
        			if ( (s1.mFilename.equals(s2.mFilename) == true) &&
        				(s1.mFilesize == s2.mFilesize) ) {
        				// ファイルサイズ一致
        				boolean fAdd = false;
        				// Times within a minute count as the same file: stored 1000000 and current
        				// 1030000 differ by 30000 ms, under 60000, so the entry is accepted
        				// without reading the file.
        				if ( Math.abs(s1.mLastModifytime - s2.mLastModifytime) < 60*1000 ) {
        					// １分未満の相違であれば、すなおに一致させる。
        					fAdd = true;
        				}
        				else {
        			    	// チェックサムを取得
        			    	if ( s2.mSumCalculated == true ) {
        			    		// For larger gaps the checksum decides; on a match the stored time
        			    		// is updated so the next pass can take the quick path.
        			    		s1.mSum = calcSum(n);
        			    		fAdd = (s1.mSum == s2.mSum);
        			    		if ( fAdd ) mContents.mDownloadedList.get(j).mLastModifytime = s1.mLastModifytime;
        			    	}
        			    	else {
        			    		// 初めて書き込む
        			    		long s = calcSum(n);
        			    		// A record with no checksum yet takes the current file's checksum
        			    		// and time, and the entry is accepted.
        			    		mContents.mDownloadedList.get(j).mSumCalculated = true;
        			    		mContents.mDownloadedList.get(j).mSum = s;
        			    		mContents.mDownloadedList.get(j).mLastModifytime = s1.mLastModifytime;
        			    		fAdd = true;
        			    	}
        				}

        				// Several records with the same name and size can accept one entry;
        				// setContentData finds the existing record by path, so repeats only
        				// refresh it.
        				if ( fAdd == true ) {
        					// 存在しなければadd
        					setContentData(aContentsList, i);
        				}
        			}
        		}
        	}
    	}

    	// From here on setContentData keeps each record's own search-all flag; the flag is saved
    	// with mContents.
    	mContents.mfInitSeearchAllEnable = true;

     	if ( aNew ) {
    		saveContentsDataToFile(aContext);
    	}

    	// An empty list gets no Wikipedia entry and, when aNew is false, is not saved here.
    	if ( mContents.mContentList.size() > 0 ) {
    		// Wikipediaを最後に登録(無ければ)
    		setWikipedia();
    		saveContentsDataToFile(aContext);
    	}
    }


	private void setWikipedia()
	{
		// With the setting off nothing is added, and an existing Wikipedia record is left as is.
		if ( AppData.getInstance().isWikipediaON() ) {
			// Wikipediaを最後に登録(無ければ)
			Locale	locale = Locale.getDefault();
			String	ll = locale.getLanguage();
			String	jp1 = Locale.JAPANESE.getLanguage();
			// Any default language other than Japanese gets the English site.
			String	url = ((ll.equals(jp1)) ?
							"http://ja.wikipedia.org/wiki/" : "http://en.wikipedia.org/wiki/");
			String	title = ((ll.equals(jp1)) ?
					"\u30a6\u30a3\u30ad\u30da\u30c7\u30a3\u30a2\u65e5\u672c\u8a9e\u7248(\u30aa\u30f3\u30e9\u30a4\u30f3)" : "Wikipedia(ONLINE)");
			// This full string, "$" included, identifies the record, so the existence check
			// compares against it exactly.
			url = (url + "$");
			int i;
			for ( i=0; i<mContents.mContentList.size(); i++ ) {
				if ( mContents.mContentList.get(i).mPath.equals(url) ) {
					// 存在した場合
					break;
				}
			}
			// The loop found no match, so the record is added, not editable and outside
			// search-all.
			if ( i >= mContents.mContentList.size() ) {
				// 未登録
				addInternetContent(title, url, false, false);
			}
		}
	}

	//--------------------------------------------------------------------------
    // 辞書データのロード
	//---------------------------------------------------------------------------
	public void loadCataloglist(Context aContext)
	{
		// Skipped once a download file name is known, whether from an earlier read or from
		// setDowloadFilename.
		if (Utility.isNullOrEmpty(mDowloadFilename) == true) {

			AssetManager	as = aContext.getResources().getAssets();
			BufferedReader reader = null;
			try {
				InputStream is = as.open("cataloglist.txt");
				reader = new BufferedReader(new InputStreamReader(is));

				String  l;
				// The first line is the download file name; each later line is stored whole, key
				// included, under the prefix it starts with, unknown lines are ignored, and a
				// repeated key keeps the last line.
				mDowloadFilename = reader.readLine();

				// ファイル末尾で readLine() が null を返し、例外で抜ける
				for ( ;; ) {
					l = reader.readLine();
					if (l.startsWith("ContentsVersion=")) {
						mContentsVersion = l;
					}
					else if (l.startsWith("CheckInstalledPackages=")) {
						mCheckInstalledPackages = l;
					}
					else if (l.startsWith("Bookmarktakeover=")) {
						mBookmarktakeover = l;
					}
					else if (l.startsWith("ContentsFileVersion=")) {
						mContentsFileVersion = l;
					}
					else if (l.startsWith("ContentsSize=")) {
						mContentsSize = l;
					}
					else if (l.startsWith("VersionupDiff=")) {
						mVersionupDiff = l;
					}
				}
			}
			catch(Exception e) {
				// The loop can only leave through an exception, so the reader is closed here; a
				// missing asset leaves the reader null and the fields unset.
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public String getDowloadFilename()  {
		return mDowloadFilename;
	}
	public void setDowloadFilename(String aFilename) {
		mDowloadFilename = aFilename;
	}

	public String getContentsVersion()  {
		String	s = null;
		try {
			// Takes the text after the first "=" up to any second one: "ContentsVersion=12" gives
			// "12". A missing line, or nothing after "=", makes index 1 fail and null is returned.
			s = mContentsVersion.split("=")[1];
		}
		catch (Exception e0) {
		}
		return s;
	}
	public void setContentsVersion(int aVersion)  {
		// Written in the asset's "Key=value" form so getContentsVersion can parse it back.
		mContentsVersion = "ContentsVersion=" + Integer.toString(aVersion);
	}


	public String[]  getCheckInstalledPackages()  {
		String[]	s = null;
		try {
			// "CheckInstalledPackages=a,b" gives {"a", "b"}; null when the line is missing or has
			// no value.
			s = mCheckInstalledPackages.split("=")[1].split(",");
		}
		catch (Exception e0) {
		}
		return s;
	}

	public Boolean getBookmarktakeover()  {
		Boolean	b = null;
		// Null only when no line was read; true only for exactly "true", so "True" gives false.
		if (Utility.isNullOrEmpty(mBookmarktakeover) == false) {
			String s = mBookmarktakeover.split("=")[1];
			b = new Boolean(s.contentEquals("true"));
		}
		return b;
	}

	public int getContentsFileVersion()  {
		int	i = 0;
		try {
			// 0 when the line is missing or empty, or does not parse: "ContentsFileVersion=abc"
			// throws NumberFormatException, which is caught.
			String s = mContentsFileVersion.split("=")[1];
			if (Utility.isNullOrEmpty(s) == false) {
				i = Integer.valueOf(s);
			}
		}
		catch (Exception e0) {
		}
		return i;
	}

	public Long getContentsSize()  {
		Long	l = 0L;
		try {
			String s = mContentsSize.split("=")[1];
			if (Utility.isNullOrEmpty(s) == false) {
				l = Long.valueOf(s);
			}
		}
		catch (Exception e0) {
		}
		return l;
	}

	public String[]  getVersionupDiff()  {
		String[]	s = null;
		try {
			s = mVersionupDiff.split("=")[1].split(",");
		}
		catch (Exception e0) {
		}
		return s;
	}


	//--------------------------------------------------------------------------
    // ダウンロード済辞書ファイルリスト設定
	//---------------------------------------------------------------------------
	public void setDownloadedFileList(ArrayList<String> alist)
	{
		// Stores the caller's list itself, so later changes made through it are seen here; it is
		// separate from mContents.mDownloadedList, which the matching uses.
		mDownloadedFileList = alist;
	}
	//--------------------------------------------------------------------------
    // ダウンロード済辞書ファイルリスト設定取得
	//---------------------------------------------------------------------------
	public ArrayList<String> getDownloadedFileList()
	{
		return mDownloadedFileList;
	}

	//--------------------------------------------------------------------------
    // 他アプリからの辞書のインストールデータ取り込み
	//---------------------------------------------------------------------------
	public int getInstalledContentsFromAnotherApplication(Context aContext)
	{
		int	 r = 0;

        PackageManager pm = aContext.getPackageManager();
        Intent intent = new Intent("android.intent.action.SEARCH");

        // Candidates are packages with an activity for the standard search action; the checks
        // below narrow them to peer viewer packages.
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean f = false;
        for (ResolveInfo info : resolveInfo) {

        	String packageName = info.activityInfo.packageName;
        	if (Utility.isNullOrEmpty(packageName) == false) {
        		// Skips this app, the base viewer package and names ending "Gsm" or "Gsy"; only
        		// names with the viewer prefix followed by "W" qualify.
        		if ( packageName.equals(aContext.getPackageName()) == false && packageName.equals("jp.co.ralrerix.android.oneswingviewer") == false &&
        			packageName.startsWith("jp.co.ralrerix.android.oneswingviewer.W") && packageName.endsWith("Gsm") == false && packageName.endsWith("Gsy") == false ) {
        			// A release model does not import from a demo package; it only sets f, which
        			// yields -1 if nothing else is imported.
        			if ( AppData.getInstance().isModelRelease() == true && packageName.endsWith("Gdemo") == true ) {
        				f = true;
        			}
        			else {
						try {
	        				ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

    						String file = ai.dataDir + "/files/" + ContentsControler.Contents.mContentsCotrolFile;
    						ContentsControler.Contents contents = new ContentsControler.Contents();

							// For this one package the record is built in code with a fixed path,
							// name, type and size instead of reading its file.
							if (packageName.equals("jp.co.ralrerix.android.oneswingviewer.WKDGP001G")) {
								// 特別対応
								ContentsControler.ContentsRecoard	 cr = new ContentsControler.ContentsRecoard();
								cr.mPath = CDicAccess.getInstance().getOneswingFolder(true) + "kadokawagakugei/zatugaku/kyukyoku/kyukyoku/kyukyoku.osw";
								cr.mBookname = "究極の雑学";
								cr.mBookType = 96;
								cr.mPathIcon = Utility.concatPath(Utility.getPathName(cr.mPath),  "android/icon.png");
								cr.aEnableAllSearch = false;
								cr.aOPriginal = true;
								cr.mInternet = false;
								cr.mChecked = false;
								contents.mContentList.add( cr );

								DownloadContentsRecoard dcr = new ContentsControler.DownloadContentsRecoard();
								dcr.mFilename = cr.mPath;
			    				dcr.mFilesize = 1930796;
								contents.mDownloadedList.add( dcr );
							}
							else {
								FileInputStream fis = null;
								try {
		    						fis = new FileInputStream( file );
		    						ObjectInputStream ois = createContentsInputStream(fis);
		    						contents = ContentsControler.readsub( ois );

		    						ois.close();
		    						fis.close();
		        				}
		        				catch (FileNotFoundException e) {
			    					// A peer without the file is skipped silently; other read
			    					// errors are shown and that peer is skipped.
			    					continue;
		        				}
		        				catch (Exception e) {
		    						UIUtility.messageBox(aContext, e.toString(), UIUtility.MSGType.ERROR);
		    						continue;
		        				}
		        				finally {
		        					try {
		        						if (fis != null) fis.close();
		        					} catch (IOException e) {
		        					}
		        				}
							}

	    					// Takes only ".osw" entries whose name is not held yet, marks each as
	    					// inherited so addDownloadedFileList keeps it, and counts it in r.
	    					for ( int j=0; j<contents.mDownloadedList.size(); j++ ) {
	    						String sfile = contents.mDownloadedList.get(j).mFilename;
	    						if ( sfile.endsWith(".osw") ) {
	    							boolean	fExists = false;
	    							for ( int k=0, c=mContents.mDownloadedList.size(); k<c; k++ ) {
	    				        		if ( sfile.equals(mContents.mDownloadedList.get(k).mFilename) == true ) {
	    				        			fExists = true;
	    				        			break;
	    				        		}
	    							}
	    							if ( fExists == false ) {
	    								mContents.mDownloadedList.add( contents.mDownloadedList.get(j) );
	    								mContents.mDownloadedList.get(mContents.mDownloadedList.size() - 1).mInterApplication = true;
	    								r++;
	    							}
	    						}
	    					}
						} catch (Exception e2) {
							// A failure for one package, such as NameNotFoundException from
							// getApplicationInfo, is logged and the loop moves on.
							String s = e2.toString();
							Log.i("OV",s);
						}
					}
				}
    		}
        }

        // After imports the list is rematched from the library's current list with aNew false,
        // icons are loaded, and r becomes the change in record count: 5 before and 7 after gives
        // 2.
        if ( r > 0 ) {
			// ファイル数増加
			boolean fRelease = AppData.getInstance().isModelRelease();
			CJetKWContents cl = CDicAccess.getInstance().getContentList(fRelease);

			int cc = mContents.mContentList.size();
			setContentsInfo(aContext, cl, fRelease, false);
			loadIconData(aContext);
			r = mContents.mContentList.size() - cc;
        }
        else if ( f == true ) {
        	// -1 reports that only a demo package was found; 0 that nothing was imported.
        	r = -1;
        }
		return r;
	}


	public void changeFolderName(Context aContext)
	{
		boolean fRelease = AppData.getInstance().isModelRelease();
		CJetKWContents cl = CDicAccess.getInstance().getContentList(fRelease);
		int cnt,siz;
		siz = cl.getCount();
		for(cnt=0;cnt<siz;cnt++){
			String fn = cl.getPath(cnt);
			// Looks beside each content file: "/x/dic/book.osw" checks "/x/dic/android" and
			// renames it to "/x/dic/.android".
			int index = fn.lastIndexOf("/");
			String f1 = fn.substring(0, index).concat("/android");
			File fl1 = new File(f1);
			if(fl1.exists()){
				String f2 = fn.substring(0, index).concat("/.android");
				File fl2 = new File(f2);
				fl1.renameTo(fl2);
			}
		}

	}
	//==========================================================================================
    // 構造体類
	//==========================================================================================
	//--------------------------------------------------------------------------
    // インストール済みのコンテンツ情報
	//---------------------------------------------------------------------------
	public class ContentsRecoard  implements Serializable
	{
		/**
		 * As an inner class, each instance also serializes its enclosing ContentsControler, which
		 * the class filter therefore admits.
		 */
		private static final long serialVersionUID = -462750522359709167L;

        public String mPath;
		public String mBookname;
		public int mBookType;
		public String mPathIcon;
		public String mPathIcon2;
		/**
		 * Transient, so every load starts it at null and loadIconData refills it.
		 */
		public transient Bitmap mIcon = null;
		/**
		 * Marks membership in search-all; setContentData forces it true until the first release
		 * pass completes.
		 */
		public boolean aEnableAllSearch;
		public boolean aOPriginal;
		public boolean mInternet;
		/**
		 * True when the entry matched a downloaded file in the latest pass; cleared by
		 * clearAuthFlag.
		 */
		public boolean mChecked;
		public boolean mEditable;

		private void writeObject(ObjectOutputStream stream) throws IOException {
			stream.defaultWriteObject();
		}

		private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
			stream.defaultReadObject();
		}
	}

	//--------------------------------------------------------------------------
    // ダウンロード済みのコンテンツ情報
	//---------------------------------------------------------------------------
	public class DownloadContentsRecoard implements Serializable
	{
		private static final long serialVersionUID = 3876208257261931182L;

		/**
		 * Number of leading file bytes calcSum adds up.
		 */
		public static final int  SumSize = 64;

    	public String mFilename;
     	public long mFilesize;
    	public long mLastModifytime;
    	/**
    	 * mSum is meaningful only while this is true; a record without one gets it on its first
    	 * time mismatch.
    	 */
    	public boolean mSumCalculated = false;
    	public long mSum = 0;

    	public boolean mInterApplication = false;	// 他のAPKから継承したデータ。

		private void writeObject(ObjectOutputStream stream) throws IOException {
			stream.defaultWriteObject();
		}

		private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
			stream.defaultReadObject();
		}
	}

	//--------------------------------------------------------------------------
    // すべてのコンテンツレコード配列
	//---------------------------------------------------------------------------
	public static class Contents implements Serializable
	{
		private static final long serialVersionUID = -593214708579837282L;

		/**
		 * Name inside the app's private files directory, also used to find peers' files; it holds
		 * Java serialization output, not XML text.
		 */
		public static final String mContentsCotrolFile = "contents.xml";

		public ArrayList<ContentsRecoard> mContentList = null;
		public ArrayList<ContentsControler.DownloadContentsRecoard> mDownloadedList = null;

		/**
		 * Set by setContentsInfoForRelease; while false, matched records are forced into
		 * search-all.
		 */
		public boolean mfInitSeearchAllEnable = false;

		public Contents()
		{
			// Deserialization bypasses this constructor, hence the null checks after loading.
			mContentList = new ArrayList<ContentsRecoard>();
			mDownloadedList = new ArrayList<DownloadContentsRecoard>();

		}

		private void writeObject(ObjectOutputStream stream) throws IOException {
			stream.defaultWriteObject();
		}

		private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
			stream.defaultReadObject();
		}
	}

}
