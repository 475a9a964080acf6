/*
 * Runs a fixed series of checks against a dictionary content library when the activity starts,
 * adding each test name to an on-screen text box and writing details to the log. The checks share
 * state through fields. test_getContentListL fills contents, test_selectContentL picks entry 3 and
 * opens it into handle, and test_find fills mTitles, which the expansion and heading tests then
 * read. onCreate stops at the first check that returns false and prints NG, so each later check
 * can count on the state set by the earlier ones.
 */
package com.example.jetkwsample;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;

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

import java.io.File;

public class test_ct extends Activity {
    private EditText mEditText = null;
    /**
     * Dictionary handle filled in test_selectContentL and passed to every later call that works on
     * the selected dictionary.
     */
    TJHandle handle = new TJHandle();
    TRString bookname = new TRString();
    CJetKWEnt ent = new CJetKWEnt();
    CJetKWContents contents = new CJetKWContents();
    /**
     * Replaced with a new list in test_find. The expansion tests read entry 0 from it, and
     * test_getMidashiData passes it back to the library.
     */
    CJetKWTitles mTitles = new CJetKWTitles();
    /**
     * Status of the most recent library call. Each test overwrites it, and only some tests base
     * their result on it.
     */
    int nErr = 0;
    private String mDicPath = "";
    private String mContentRoot = "";
    /**
     * Index into contents of the dictionary under test. It is set to 3 in test_selectContentL and
     * reused by test_getBookname.
     */
    private int mContentNo =0;
    // 表示領域への文字列追加
    private void addText(String aText){
    	// 既存文字列の取得
    	String lText = mEditText.getText().toString();
    	// 既に文字列が存在する場合は改行
    	if(lText.length() > 0){
    		// Text is separated by newlines, so adding "Start TEST" and then "TEST:getVersionInfo"
    		// gives "Start TEST\nTEST:getVersionInfo", with no leading newline on the first entry.
    		lText += "\n";
    	}
    	// 文字列の追加
		mEditText.setText(lText + aText);
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testview);
        // 表示先領域の取得
        mEditText = (EditText)findViewById(R.id.EditText);
        addText("Start TEST");

        // 各テストを順に実行し、失敗した時点で中断する
        if(test_getVersionL() == false){
        	// Each branch runs the next test only if all earlier ones returned true. So at most
        	// one NG line is printed, and End TEST appears only when all thirteen tests pass.
        	NG();
        }else if(test_getContentListL() == false){
        	NG();
        }else if(test_selectContentL() == false){
        	NG();
        }else if(test_setKFTypeL() == false){
        	NG();
        }else if(test_find() == false){
        	NG();
        }else if(test_extractToStringL() == false){
        	NG();
        }else if(test_extractToFileL() == false){
        	NG();
        }else if(test_expansionLC() == false){
        	NG();
        }else if(test_expansionSimpleLC() == false){
        	NG();
        }else if(test_getBookname() == false){
        	NG();
        }else if(test_getFukugouData() == false) {
        	NG();
        }else if(test_getCatalogInfoL() == false){
        	NG();
        }else if(test_getMidashiData() == false){
        	NG();
        }else{
        	addText("End   TEST");
        }
	}
	// 終了処理
	@Override
	public void onDestroy(){
		// 親クラスでの終了処理
		super.onDestroy();
	}
	
	// NG
	private void NG(){
		addText("NG");
	}
	private boolean test_getVersionL() {
		// Clearing contents first means the content list is empty before test_getContentListL runs
		// its zero-count check.
		contents.reset();
		addText("TEST:getVersionInfo");
        TRString versionInfo = new TRString();
        // The test passes only on a non-empty version string; the returned status is stored but
        // not checked.
        nErr = ent.getVersionInfoL(versionInfo);
    	// 空文字チェック: 空文字なら不正
    	return (versionInfo.toString().length() == 0) ? false:true;
	}
	private boolean test_getContentListL(){
        String ct = Environment.getExternalStorageDirectory().toString();
        String _ctroot_success = ct+"/oneswing/";
		
		boolean result = false;
		addText("TEST:getContentListL");
		// A path that should hold no content must give an empty list; only then is the real root
		// tried.
		nErr = ent.getContentListL("aa",-1,contents);
		int cc = contents.getCount();
		if (cc == 0){
			nErr = ent.getContentListL(_ctroot_success,-1,contents);
			cc = contents.getCount();
			// Exactly nine entries are expected under the root, and any other count fails the
			// test. This also makes sure that index 3, used by the later tests, exists.
			if (cc == 9){
				for(int i=0;i<cc;i++){
					Log.i("getContentListL(result)",contents.getPath(i));
					Log.i("getContentListL(result)",contents.getBookName(i));
					Log.i("getContentListL(result)",Integer.toString(contents.getBookType(i)));
				}
				result = true;
			}
		}
		return result;
	}
	private boolean test_selectContentL(){
		boolean result;
		
		addText("TEST:selectContentL");
		mContentNo = 3;
		mDicPath = contents.getPath(mContentNo);
		// Drops the file name from the entry path, so a path like "/sdcard/x/dic/catalog.jkw"
		// gives "/sdcard/x/dic". A path with no slash would make lastIndexOf return -1 and
		// substring throw StringIndexOutOfBoundsException.
		mContentRoot = mDicPath.substring(0, mDicPath.lastIndexOf("/"));
		// 認証キーの設定
		nErr = ent.setCertificationKeyL(100,"oneswing");
		// 辞書データの選択
        nErr = ent.selectContentL(mContentRoot,handle);
        // Only the selectContentL status decides the result; the certification key call's status
        // is overwritten without a check.
        result = (nErr == 0) ? true:false;
		return result;
	}

	private boolean test_getFukugouData() {
        boolean result = false;

		addText("TEST:getFukugouData");
		CJetKWFukugouList fukugouList = new CJetKWFukugouList();
		// リストの初期化
		fukugouList.reset();

		// Works out the root again from entry 3 rather than reading mContentRoot; both hold the
		// same value because mContentNo is 3.
		String dicPath = contents.getPath(3);
		String contentRoot = dicPath.substring(0, dicPath.lastIndexOf("/"));

		// 複合検索データを読み出してログに出力する
		nErr = ent.getFukugouDataL(contentRoot, fukugouList);
		
		int gg = fukugouList.getCount();
		// For each combined-search entry, the title and index number are logged, followed by the
		// attribute, title, control type, match type and reference file name of each of its forms.
		for(int i = 0; i < gg; i++) {
			String t = fukugouList.getTitle(i);
			int idx = fukugouList.getIndexNo(i);
			Log.i("FukugouData.Title",t);
			Log.i("FukugouData.IndexNo",Integer.toString(idx));
			
			int fc = fukugouList.getFormsCount(i);
			for(int j = 0; j < fc; j++) {
				String attr = fukugouList.getFormAttr(i, j);
				String title = fukugouList.getFormTitle(i, j);
				String ctrlType = fukugouList.getFormCtrlType(i, j);
				int matchType = fukugouList.getFormMatchType(i, j);
				String refFilename = fukugouList.getFormRefFileName(i, j);
				
				Log.i("FukugouData.formAttr", attr);
				Log.i("FukugouData.formTitle", title);
				Log.i("FukugouData.formCtrlType", ctrlType);
				Log.i("FukugouData.formMatchType", Integer.toString(matchType));
				Log.i("FukugouData.formRefFileName", refFilename);
			}
		}
		
		// Passes whenever no exception is thrown; neither nErr nor the list count is checked.
		result = true;
		return result;
	}
	private boolean test_getBookname(){
        boolean result = false;
		
		addText("TEST:getBookname");
		nErr = 0;
		// 選択した辞書の書籍名
		bookname.setString(contents.getBookName(mContentNo));
		String name = bookname.toString();
		Log.i("getBookName",name);
		result = (name.length() == 0) ? false:true;
		return result;
	}
	private boolean test_getMidashiData(){
        boolean result = false;
		
		addText("TEST:getMidashiData");
		
		TRInt midashiBlockSize = new TRInt();
		TRInt numOfMidashi = new TRInt();
		CJetKWTitles outTitles = new CJetKWTitles();
		nErr = ent.getMidashiBlockSize(handle,midashiBlockSize);
		Log.i("getMidashiBlockSize",Integer.toString(midashiBlockSize.get()));
		nErr = ent.getNumberOfMidashiInBlock(handle,0,numOfMidashi);
		Log.i("getNumberOfMidashiInBlock",Integer.toString(numOfMidashi.get()));
		// Only this call's status decides the result. The block size and the heading count for
		// block 0 are just logged.
		nErr = ent.getMidashiItemsL(handle, 1, mTitles,0,10,outTitles);
		result = (nErr == 0) ? true:false;
		return result;
	}

	private boolean test_setKFTypeL(){
        boolean result = false;
		addText("TEST:setKFTypeL");
		
		int indexNo = 0;
		int findType = EProperty.EFindType.EFindType_Zenbun;
		// 検索タイプの設定
		nErr = ent.setKFTypeL(handle,findType,indexNo);
		result = (nErr == 0) ? true:false;
		return result;
	}
	private boolean test_getCatalogInfoL(){
        addText("TEST:getCatalogInfoL");
        TJetKWCatalogInfo catalogInfo = new TJetKWCatalogInfo();
        nErr = ent.getCatalogInfoL(handle,catalogInfo);

        Log.i("TJetKWCatalogInfo.mHeader               = ",catalogInfo.mHeader.toString());
        Log.i("TJetKWCatalogInfo.mJisyoDataMei         = ",catalogInfo.mJisyoDataMei.toString());
        Log.i("TJetKWCatalogInfo.mSyosekiFolder        = ",catalogInfo.mSyosekiFolder.toString());
        // Numeric fields are cast to int and logged in hex, while the string-like fields are
        // logged through toString.
        Log.i("TJetKWCatalogInfo.mSyosekiSyubetsu      = ",Integer.toHexString((int) catalogInfo.mSyosekiSyubetsu));
        Log.i("TJetKWCatalogInfo.mKeySakuseiJyoho      = ",catalogInfo.mKeySakuseiJyoho.toString());
        Log.i("TJetKWCatalogInfo.mItaijiJisyoAri       = ",Integer.toHexString((int) catalogInfo.mItaijiJisyoAri));
        Log.i("TJetKWCatalogInfo.mAssyukuNinsyouJyoho  = ",Integer.toHexString((int) catalogInfo.mAssyukuNinsyouJyoho));
        Log.i("TJetKWCatalogInfo.mDisplaySize          = ",catalogInfo.mDisplaySize.toString());
        Log.i("TJetKWCatalogInfo.mGaijiAri             = ",Integer.toHexString((int) catalogInfo.mGaijiAri));
        Log.i("TJetKWCatalogInfo.mMonochroZuhanAri     = ",Integer.toHexString((int) catalogInfo.mMonochroZuhanAri));
        Log.i("TJetKWCatalogInfo.mColorZuhanAri        = ",Integer.toHexString((int) catalogInfo.mColorZuhanAri));
        Log.i("TJetKWCatalogInfo.mOnseiAri             = ",Integer.toHexString((int) catalogInfo.mOnseiAri));
        Log.i("TJetKWCatalogInfo.mOnseiFolder          = ",catalogInfo.mOnseiFolder.toString());
        Log.i("TJetKWCatalogInfo.mDougaAri             = ",Integer.toHexString((int) catalogInfo.mDougaAri));
        Log.i("TJetKWCatalogInfo.mDougaFolder          = ",catalogInfo.mDougaFolder.toString());
        Log.i("TJetKWCatalogInfo.mMidashiKensakuAri    = ",Integer.toHexString((int) catalogInfo.mMidashiKensakuAri));
        Log.i("TJetKWCatalogInfo.mFukugouKensakuAri    = ",Integer.toHexString((int) catalogInfo.mFukugouKensakuAri));
        Log.i("TJetKWCatalogInfo.mMenuAri              = ",Integer.toHexString((int) catalogInfo.mMenuAri));
        Log.i("TJetKWCatalogInfo.mPopupMenuAri         = ",Integer.toHexString((int) catalogInfo.mPopupMenuAri));
        Log.i("TJetKWCatalogInfo.mJavaScriptKakucyoAri = ",Integer.toHexString((int) catalogInfo.mJavaScriptKakucyoAri));
        Log.i("TJetKWCatalogInfo.mHyoujiLKinshi        = ",Integer.toHexString((int) catalogInfo.mHyoujiLKinshi));
        Log.i("TJetKWCatalogInfo.mInsatsuKinshi        = ",Integer.toHexString((int) catalogInfo.mInsatsuKinshi));
        Log.i("TJetKWCatalogInfo.mTextInyouKinshi      = ",Integer.toHexString((int) catalogInfo.mTextInyouKinshi));
        Log.i("TJetKWCatalogInfo.mZuhanInyouKinshi     = ",Integer.toHexString((int) catalogInfo.mZuhanInyouKinshi));
        Log.i("TJetKWCatalogInfo.mColorGazouInyouKyoka = ",Integer.toHexString((int) catalogInfo.mColorGazouInyouKyoka));
        Log.i("TJetKWCatalogInfo.mDougaInyouKyoka      = ",Integer.toHexString((int) catalogInfo.mDougaInyouKyoka));
        Log.i("TJetKWCatalogInfo.mTairyouInyouKyoka    = ",Integer.toHexString((int) catalogInfo.mTairyouInyouKyoka));
        // Always passes, because the library status and field values are only logged.
        return true;
	}

	private boolean test_find(){
        boolean result = false;
		addText("TEST:findStart/findL/findEndL");
		int findType;
		// The same search word is passed again in test_expansionLC, together with the <b> and </b>
		// strings.
		String cfu = "\ufffd\ufffd";
		int max = 100;
		CJetKWFindParameters findParams = new CJetKWFindParameters();
		// A fresh list, rather than a cleared one, becomes the shared title list that the later
		// tests read.
		mTitles = new CJetKWTitles();
    	TJHandle finder = new TJHandle();
    	
    	// 検索タイプの設定
    	findType = EProperty.EFindType.EFindType_Zenbun;

    	TJetKWFindParameter param = new TJetKWFindParameter();
    	param.setAttribute("");
    	param.setMatchType(EProperty.EMatchType.EMatchType_Zenpou);
    	param.setSearchWord(cfu);
    	findParams.add(param);
    	mTitles.reset();
    
    	// 検索開始
    	nErr = ent.findStartL(handle,findType,findParams,finder);
    	
    	// 検索
    	nErr = ent.findL(finder,max,0,mTitles,null);

    	//検索終了
    	nErr = ent.findEndL(finder); 

		// 空のタイトルが含まれていれば失敗とする
		int cr = mTitles.getCount();
		// A result with zero titles passes, because only empty titles make the test fail.
		for(int i=0;i<cr;i++){
			Log.i("Find(result)",mTitles.getTitle(i));
			if (mTitles.getTitle(i).length() == 0){
				return result;
			}
		}
		result = true;
		return result;
	}
	private boolean test_extractToStringL(){
        boolean result = false;
        
        addText("TEST:extractToStringL");
        // The catalog file sits directly under the content root found in test_selectContentL; the
        // test passes if the extracted text is non-empty.
        String ss = mContentRoot + "/catalog.jkw" ;
        TRString rs = new TRString();
        nErr = ent.extractToStringL(ss,rs);
        Log.i("JetKWSample",rs.toString());
        result = (rs.toString().length() == 0) ? false:true;
        return result;
	}
	private boolean test_expansionLC(){
        boolean result = false;
		
		addText("TEST:expansionLC");
		String cfu = "\ufffd\ufffd";
		// Builds the file name from the file ID of the first find result plus ".jkw";
		// test_expansionSimpleLC builds it the same way.
		String exFile = mTitles.getFileID(0) + ".jkw";
		String exAnchor = mTitles.getAnchor(0);
		String rSStart = "<b>";
		String rSEnd = "</b>";
		TRString resultHonmon = new TRString();
		TRString resultTitle = new TRString();
		
		// 見出しの展開
		nErr = ent.expansionLC(handle,exFile,exAnchor,cfu,rSStart,rSEnd,true,resultHonmon,resultTitle);

		// Both outputs are logged only on a zero status, and a non-zero status fails the test.
		if(nErr == 0){
			Log.i("JetKWSample",resultHonmon.toString());
			Log.i("JetKWSample",resultTitle.toString());
		    result = true;
		}else{
		    result = false;
		}
		return result;
	}
	private boolean test_expansionSimpleLC(){
        boolean result = false;
		
		addText("TEST:expansionSimpleLC");
		String exFile = mTitles.getFileID(0) + ".jkw";
		
		// 見出しの展開
		TRString resultHonmon = new TRString();
		
		// The "honmon" subfolder is passed with the same file name as in test_expansionLC, and the
		// output starts out as an empty string.
		String subDir = "honmon";
		resultHonmon.setString("");
		nErr = ent.expansionSimpleLC(handle,subDir,exFile,resultHonmon);
		
		if(nErr == 0){
		    result = true;
			Log.i("JetKWSample",resultHonmon.toString());
		}else{
		    result = false;
		}
        return result;
	}
	private boolean test_extractToFileL(){
        boolean result;
        addText("TEST:extractToFileL");
        String ss = mContentRoot + "/catalog.jkw";
        // The target path is built from the app's package name under /data/data, so it points into
        // the app's own data folder.
        String oo = "/data/data/" + getPackageName() +"/catalog.jkw";
        File newdir = new File(oo);
        try{
        	// The old copy is removed first, so the existence check below reflects only this run.
        	// File.delete returns false rather than throwing when the file is absent.
        	newdir.delete();
        } catch(Exception e){
        }
        nErr = ent.extractToFileL(ss,oo);

        File file2 = new File(oo);
        // The result depends only on whether the output file exists, not on the status from
        // extractToFileL.
        if (file2.exists()){
        	result = true;
        }else{
        	result = false;
        }
		return result;
	}
}
