/*
 * An Android activity with two buttons: one opens a further activity, and the other runs a fixed
 * walk through the dictionary engine API on the main thread, reporting to a text view and the log.
 * The run lists dictionaries in a folder on external storage and selects the fourth one. Every
 * later call works on the content handle that this selection fills in. It then reads heading
 * blocks and compound-search forms, logs catalog fields, runs the same search twice and extracts
 * the body text of the first hit. Results come back through holder objects passed as arguments,
 * which are read after each call.
 */
package com.example.jetkwsample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnonex.jetkwlib.CJetKWContents;
import com.belnonex.jetkwlib.CJetKWEnt;
import com.belnonex.jetkwlib.CJetKWFindParameters;
import com.belnonex.jetkwlib.CJetKWFukugouList;
import com.belnonex.jetkwlib.CJetKWTitles;
import com.belnonex.jetkwlib.EProperty;
import com.belnonex.jetkwlib.TJHandle;
import com.belnonex.jetkwlib.TJetKWCatalogInfo;
import com.belnonex.jetkwlib.TJetKWFindParameter;
import com.belnonex.jetkwlib.TRInt;
import com.belnonex.jetkwlib.TRString;

public class JetKWSample extends Activity {
	/**
	 * Output area that addText appends to; it stays null until onCreate looks it up, so addText
	 * cannot run before that.
	 */
	private TextView mTextView = null;
	private Button mButtonExecTestCode = null;
	private Button mButtonStartTestset = null;
	/**
	 * Log tag used for the catalog dump and the extraction results.
	 */
	private final String TAG = "JetKWSample";
	
	/**
	 * Opens test_ct with request code 0; the view argument is not used.
	 */
	private void startTest(View aView)
    {
    	Intent intent = new Intent(this, test_ct.class);
		startActivityForResult(intent, 0);
    }
	private void addText(String aText)
    {
    	String org;
    	
    	org = mTextView.getText().toString();
    	// The whole text is rebuilt on each call, and a newline goes in only when text is already
    	// there: "" plus "Start Sample" gives "Start Sample", and a later "NG" gives "Start
    	// Sample\nNG".
    	if(org.length() > 0)
    	{
    		org = org + "\n";
    	}
    	org = org + aText;
    	mTextView.setText(org);
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        //Dump to TextView Test Code
        mButtonExecTestCode = (Button)findViewById(R.id.execTestCode);
        // Clicks only arrive after onCreate returns, so mTextView, set a few lines below, is in
        // place before execTestCode calls addText.
        mButtonExecTestCode.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v){
        		execTestCode(v);
        	}
        });
        mTextView = (TextView)findViewById(R.id.TextView);
        
       mButtonStartTestset = (Button)findViewById(R.id.startTestset);
       mButtonStartTestset.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v){
        		startTest(v);
        	}
        });
        
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    }
    
    //Run Test Code
    private void execTestCode(View v){
    	
    	/*
		 * 初期化
		 */
    	CJetKWContents contents = null;
    	TRString verInfo = null;
    	TRString buffer = null;
    	CJetKWEnt ent = null;
    	TJHandle contentHandle = null;
    	
		addText("Start Sample");
		contentHandle = new TJHandle();
		verInfo = new TRString();
		buffer = new TRString();
		ent = new CJetKWEnt();

		String dataFolder = null;
		
		String dicPathByFolder = null;
        
		//辞書のフォルダ情報から辞書一覧取得
        contents = new CJetKWContents();
        // Emptied before getContentListL writes the dictionary list into it.
        contents.reset();
        
        // Folder scanned for dictionaries, at the root of external storage with a trailing slash.
        dataFolder = Environment.getExternalStorageDirectory().toString()+"/oneswing/";
        
        ent.getContentListL(dataFolder, -1, contents);
        
        // Logs the path, name, type and enabled state of each dictionary found; nothing from this
        // loop reaches the screen.
        for(int i = 0 ; i < contents.getCount() ; i++){
        	Log.i("getContentListL(result)", contents.getPath(i)  );
        	Log.i("getContentListL(result)", contents.getBookName(i)  );
        	Log.i("getContentListL(result)", Integer.toString(contents.getBookType(i)) );
        	Log.i("getContentListL(result)", Boolean.toString(contents.isEnabled(i)) );
        }
        
        //バージョン情報取得
        ent.getVersionInfoL(verInfo);
        
        // 3番の辞書が無ければ終了
        if(contents.getCount() <= 3){
        	// Index 3 is read below, so at least four entries are needed: with a count of 3 only
        	// indices 0 to 2 exist, and the run stops after showing NG.
        	addText("NG");
        	return;
        }
        dicPathByFolder = contents.getPath(3);
        
        // Parent folder of the chosen dictionary, used later for the compound data lookup; for
        // a/b/c.jkw it is a/b, while a path with no '/' makes lastIndexOf return -1 and substring
        // throw.
        String dicFolder = dicPathByFolder.substring(0, dicPathByFolder.lastIndexOf("/"));
        
        Log.i("getVersionInfo", verInfo.toString() );
        
        //証明書キー設定
        //辞書を選択
        
        //辞書選択
        ent.setCertificationKeyL(100, "oneswing");
        // Fills contentHandle, which every later heading, search, catalog and extraction call
        // takes; the certificate key is set just before this selection.
        ent.selectContentL(dicPathByFolder, contentHandle);
        
        //見出し情報の取得
        TRInt blockSize = new TRInt();
        TRInt midashiSize = new TRInt();
        CJetKWTitles outTitle = new CJetKWTitles();
        CJetKWTitles outTitle2  = new CJetKWTitles();
        
        // The block size and the heading count of block 0 are only logged; the item fetch below
        // does not use them.
        ent.getMidashiBlockSize(contentHandle, blockSize);
        
        Log.i("getMidashiBlockSize", Integer.toString(blockSize.get()) );
        
        ent.getNumberOfMidashiInBlock(contentHandle, 0, midashiSize);
        
        Log.i("getNumberOfMidashiInBlock", Integer.toString(midashiSize.get()) );
        
        // Headings are read from outTitle2 afterward; outTitle is passed in but never read.
        ent.getMidashiItemsL(contentHandle, 1, outTitle, 0, 10, outTitle2);
        
        int countTitle = outTitle2.getCount();
        for(int j = 0 ; j < countTitle ; j++){
        	Log.i("Find(result)", outTitle2.getTitle(j)  );
        }
        
        //複合読み込み
        CJetKWFukugouList formInfo = new CJetKWFukugouList();
        formInfo.reset();
        String title;
        int index;
        
        //複合辞書として読み込めるファイルを取得
        ent.getFukugouDataL(dicFolder, formInfo);
        
        // Two-level walk: each compound entry j has getFormsCount(j) forms, and every form k is
        // read with the pair (j, k).
        int countFormList = formInfo.getCount();
        for(int j = 0 ; j < countFormList ; j++){
        	title = formInfo.getTitle(j);
        	index = formInfo.getIndexNo(j);
        	Log.i("FukugouData.Title", title );
        	Log.i("FukugouData.IndexNo", Integer.toString(index) );
        	int countForm = formInfo.getFormsCount(j);
        	for(int k = 0 ; k < countForm; k++){
        		String formAttr = formInfo.getFormAttr(j, k);
        		String formTitle = formInfo.getFormTitle(j, k);
        		String formCtrlType = formInfo.getFormCtrlType(j, k);
        		int formMatchType = formInfo.getFormMatchType(j, k);
        		String formRefFileName = formInfo.getFormRefFileName(j, k);
        		
        		Log.i("FukugouData.formAttr", formAttr );
        		Log.i("FukugouData.formTitle", formTitle );
        		Log.i("FukugouData.formCtrlType", formCtrlType );
        		Log.i("FukugouData.formMatchType", Integer.toString(formMatchType) );
        		Log.i("FukugouData.formRefFileName", formRefFileName );
        	}
        }
        
        //本文取得
        
        // 検索タイプの設定
        ent.setKFTypeL(contentHandle, EProperty.EFindType.EFindType_Midashi, 0);

        // 検索辞書情報の取得
        TJetKWCatalogInfo	classCatalogInfo = new TJetKWCatalogInfo();
        // Fills the catalog record for the selected dictionary. String fields are logged with
        // toString, and the numeric ones are cast to int and logged in hex, so a value of 10
        // appears as a.
        ent.getCatalogInfoL(contentHandle, classCatalogInfo);
        Log.i( "TJetKWCatalogInfo.mHeader               = ", classCatalogInfo.mHeader.toString() );
        Log.i( "TJetKWCatalogInfo.mJisyoDataMei         = ", classCatalogInfo.mJisyoDataMei.toString() );
        Log.i( "TJetKWCatalogInfo.mSyosekiFolder        = ", classCatalogInfo.mSyosekiFolder.toString() );
        Log.i( "TJetKWCatalogInfo.mSyosekiSyubetsu      = ", Integer.toHexString( ( int )classCatalogInfo.mSyosekiSyubetsu ) );
        Log.i( "TJetKWCatalogInfo.mKeySakuseiJyoho      = ", classCatalogInfo.mKeySakuseiJyoho.toString() );
        Log.i( "TJetKWCatalogInfo.mItaijiJisyoAri       = ", Integer.toHexString( ( int )classCatalogInfo.mItaijiJisyoAri ) );
        Log.i( "TJetKWCatalogInfo.mAssyukuNinsyouJyoho  = ", Integer.toHexString( ( int )classCatalogInfo.mAssyukuNinsyouJyoho ) );
        Log.i( "TJetKWCatalogInfo.mDisplaySize          = ", classCatalogInfo.mDisplaySize.toString() );
        Log.i( "TJetKWCatalogInfo.mGaijiAri             = ", Integer.toHexString( ( int )classCatalogInfo.mGaijiAri ) );
        Log.i( "TJetKWCatalogInfo.mMonochroZuhanAri     = ", Integer.toHexString( ( int )classCatalogInfo.mMonochroZuhanAri ) );
        Log.i( "TJetKWCatalogInfo.mColorZuhanAri        = ", Integer.toHexString( ( int )classCatalogInfo.mColorZuhanAri ) );
        Log.i( "TJetKWCatalogInfo.mOnseiAri             = ", Integer.toHexString( ( int )classCatalogInfo.mOnseiAri ) );
        Log.i( "TJetKWCatalogInfo.mOnseiFolder          = ", classCatalogInfo.mOnseiFolder.toString() );
        Log.i( "TJetKWCatalogInfo.mDougaAri             = ", Integer.toHexString( ( int )classCatalogInfo.mDougaAri ) );
        Log.i( "TJetKWCatalogInfo.mDougaFolder          = ", classCatalogInfo.mDougaFolder.toString() );
        Log.i( "TJetKWCatalogInfo.mMidashiKensakuAri    = ", Integer.toHexString( ( int )classCatalogInfo.mMidashiKensakuAri ) );
        Log.i( "TJetKWCatalogInfo.mFukugouKensakuAri    = ", Integer.toHexString( ( int )classCatalogInfo.mFukugouKensakuAri ) );
        Log.i( "TJetKWCatalogInfo.mMenuAri              = ", Integer.toHexString( ( int )classCatalogInfo.mMenuAri ) );
        Log.i( "TJetKWCatalogInfo.mPopupMenuAri         = ", Integer.toHexString( ( int )classCatalogInfo.mPopupMenuAri ) );
        Log.i( "TJetKWCatalogInfo.mJavaScriptKakucyoAri = ", Integer.toHexString( ( int )classCatalogInfo.mJavaScriptKakucyoAri ) );
        Log.i( "TJetKWCatalogInfo.mHyoujiLKinshi        = ", Integer.toHexString( ( int )classCatalogInfo.mHyoujiLKinshi ) );
        Log.i( "TJetKWCatalogInfo.mInsatsuKinshi        = ", Integer.toHexString( ( int )classCatalogInfo.mInsatsuKinshi ) );
        Log.i( "TJetKWCatalogInfo.mTextInyouKinshi      = ", Integer.toHexString( ( int )classCatalogInfo.mTextInyouKinshi ) );
        Log.i( "TJetKWCatalogInfo.mZuhanInyouKinshi     = ", Integer.toHexString( ( int )classCatalogInfo.mZuhanInyouKinshi ) );
        Log.i( "TJetKWCatalogInfo.mColorGazouInyouKyoka = ", Integer.toHexString( ( int )classCatalogInfo.mColorGazouInyouKyoka ) );
        Log.i( "TJetKWCatalogInfo.mDougaInyouKyoka      = ", Integer.toHexString( ( int )classCatalogInfo.mDougaInyouKyoka ) );
        Log.i( "TJetKWCatalogInfo.mTairyouInyouKyoka    = ", Integer.toHexString( ( int )classCatalogInfo.mTairyouInyouKyoka ) );
        
        // A parameter set holding a single entry, read by findStartL. findHandle is filled by
        // findStartL and then used by findL and findEndL.
        CJetKWFindParameters params = new CJetKWFindParameters();
        TJetKWFindParameter param = null;
        CJetKWTitles outTitles = new CJetKWTitles();
        TJHandle findHandle = new TJHandle();
        
        //検索テキスト
        String txt = "\ufffd\ufffd";
        
        //全文検索指定
		param = new TJetKWFindParameter();
		//属性を指定
		param.setAttribute("");
		//タイプを指定
		param.setMatchType(EProperty.EMatchType.EMatchType_Zenpou);
		//語句を指定
		param.setSearchWord(txt);
		//パラメータに設定
		params.add(param);

        // At most this many hits are requested from each findL call.
        int requestCount = 100;
        // The same find type that setKFTypeL set on the content above.
        int findType = EProperty.EFindType.EFindType_Midashi;
        
        
		/********************************************************/
		/*検索（1回目）
		/********************************************************/
        
        // 索引ファイルオープン
        ent.findStartL( contentHandle, findType, params, findHandle );
        
        // 検索
        ent.findL( findHandle, requestCount, 0, outTitles, null );

        // 索引ファイルクローズ
        ent.findEndL( findHandle );

        // 検索結果取得
        int nMaxSearchCnt	= outTitles.getCount();
        // Each hit's title is logged, and its content number is set to 2 and read back; the assert
        // only throws when assertions are enabled at runtime.
        for( int iSearchCnt = 0; iSearchCnt < nMaxSearchCnt; iSearchCnt++ )
        {
            Log.i( "Find(result)", outTitles.getTitle( iSearchCnt ) );
            outTitles.setContentNo( iSearchCnt, 2 );
            
            
            outTitles.getTitle(iSearchCnt);
            int test2 = outTitles.getContentNo( iSearchCnt );
            if(test2!=2)assert false;
        }
        
        // 検索結果のキャンセル
        ent.cancelFind();
        
        /********************************************************/
		/*検索（2回目）リセットされているかの確認
		/********************************************************/
        
        outTitles.reset();
        // 索引ファイルオープン
        ent.findStartL( contentHandle, findType, params, findHandle );
        // 検索
        ent.findL( findHandle, requestCount, 0, outTitles, null );
        // 索引ファイルクローズ
        ent.findEndL( findHandle );
        
        // After the reset, the second run with the same params and handle is expected to yield
        // exactly one hit.
        nMaxSearchCnt	= outTitles.getCount();
        
        if(nMaxSearchCnt !=1)assert false;
        
        
        /********************************************************/
		/*カタログファイルを指定してオープン
		/********************************************************/
        
        String filePath = "/sdcard/oneswing/kgc/ultra/integ2010/gn10/catalog.jkw";
        // Reads the catalog file at a fixed path into text and logs it; this step does not use the
        // selected content handle.
        TRString text = new TRString();
        ent.extractToStringL(filePath, text);
        Log.i(TAG, text.toString() );
        
        /********************************************************/
		/*本文抜き出し
		/********************************************************/
        String outfileID = null;
        String anchor = null;
        TRString outHonmonText = new TRString();
        TRString outRSText = new TRString();
        TRString outText = new TRString();
        
        // Extraction runs only when the second search found something, and it uses the first hit.
        if( 0 < outTitles.getCount() )
        {
        	outfileID = outTitles.getFileID( 0 );
        	anchor = outTitles.getAnchor( 0 );
        	// The hit's file ID gets the .jkwc extension before it is passed as the file to
        	// expand.
        	outfileID += ".jkwc";
        	
        	// A return of 0 is treated as success, and only then are both outputs logged; the
        	// search text is passed along with bold open and close tags.
        	if( 0 == ent.expansionLC( contentHandle,
    									  outfileID,
    									  anchor,
    									  txt,
    									  "<b>",
    									  "</b>",
    									  true, outHonmonText, outRSText
    					                ) )
        	{
             //本文
             Log.i( TAG, outHonmonText.toString() );
             Log.i( TAG, outRSText.toString() );
        	}
        	
        	String dicName = "honmon"; 
        	// Cleared so that the log after the simple expansion shows only what that call writes.
        	outHonmonText.setString("");
        	// A second extraction of the same hit, using the fixed name honmon and the same file
        	// ID, logged only on a 0 return.
        	if( 0 == ent.expansionSimpleLC( contentHandle,
	         									dicName,
	         									outfileID,
	         									outHonmonText ))
        	{
        		//確認
				Log.i( TAG, outHonmonText.toString() );
        	}
        	
        }
        
        addText(buffer.toString());
    }
}
