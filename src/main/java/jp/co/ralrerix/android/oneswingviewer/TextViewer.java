package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

public class TextViewer extends Activity implements Serializable, TextWatcher, Const
{

	private static final long serialVersionUID = -1305058614146615674L;
	
	Context context = this;	
    public CommonDialog commonDialog = null;
    
	int				mApp;
	int 			mPos;
	
	String 			mStr;
	String 			mInStr;
	String			mToday;
	String			mEditStr;

	//ページ1配置部材変数
	LinearLayout		mLineartop1		 		= null;	
	LinearLayout		mLinearmid1				= null;	
	
	Button 				mbutton1         		= null;
	Button 				mbutton2         		= null;	
	Button 				mbutton3         		= null;	
	Button 				mbutton4         		= null;
	
	EditText			medit					= null;						
	
	TextContentDataArrayList 	mTextContentList = new TextContentDataArrayList();
	ArrayList<App_dialog_ListItem> items=new ArrayList<App_dialog_ListItem>();
	
	private static final int REQUEST_TEXT = 0;
	private static final int SAVE_MAX     = 10;
	int					mSaveCount =-1;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        commonDialog = new CommonDialog(this);
        
        Intent in = getIntent();
        
        mApp = in.getIntExtra("APP",-1);
        mPos = in.getIntExtra("POS",-1);
        mStr = in.getStringExtra("WORD");

        init();
        
        //エリア取得
        mLineartop1      = (LinearLayout)findViewById(R.id.TextViewertop1);
        mLinearmid1      = (LinearLayout)findViewById(R.id.TextViewermid1);

        //ボタン
        mbutton1         = (Button)findViewById(R.id.IDTextViewer_bunsho);				
        mbutton2         = (Button)findViewById(R.id.IDTextViewer_new);
        mbutton3         = (Button)findViewById(R.id.IDTextViewer_hozon);				
        mbutton4         = (Button)findViewById(R.id.IDTextViewer_kyou);
	    
        //エディットテキスト
	    medit			 = (EditText)findViewById(R.id.IDTextViewer_Edittext);
	    
	    
	    //エリア表示
        mLineartop1.setVisibility(View.VISIBLE);
        mLinearmid1.setVisibility(View.VISIBLE);
      
	    //初期化
        initTop();
	    initMid();
    }
    
    //初期化
    public void init()
    {    	  	
    	setContentView(R.layout.textviewer);
    	
    	//ファイルロード
		mTextContentList = FileLoad();
		// The save count always starts equal to the number of stored entries. isSaved and save
		// compare it against SAVE_MAX.
		mSaveCount = mTextContentList.mTextContentDataArrayList.size();
    }
    
    public void initTop()
    {
    	//文章オンクリックイベントリスナの登録
    	mbutton1.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View arg0) 
        	{
        		book();
        	}
        });
    	
    	//新規オンクリックイベントリスナの登録
    	mbutton2.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View arg0) 
        	{
        		newText();
        	}
        });
    	
    	//保存オンクリックイベントリスナの登録
    	mbutton3.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View arg0) 
        	{
        		isSaved();
        	}
        });
    	
    	//共有オンクリックイベントリスナの登録
    	mbutton4.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View arg0) 
        	{
        		kyou();
        	}
        });
    	
        //文字がなければ保存と共有は無効
    	if(Utility.isNullOrEmpty(mStr))
    	{
    		mbutton3.setEnabled(false);
            mbutton4.setEnabled(false);
    	}
    	else
    	{
    		mbutton3.setEnabled(true);
            mbutton4.setEnabled(true);
    	}
    }
    
    public void initMid()
    {
    	//画面下部初期化
    	medit.setGravity(Gravity.NO_GRAVITY);
	    medit.setText(mStr);
	    // Places the cursor after the last character. The WORD extra must be present, because its
	    // length is taken here.
	    medit.setSelection(mStr.length());
	    medit.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View arg0) 
        	{
        		//キーボードを表示し、テキスト入力を可能にする。
        		setSoftKeyboardVisibility(medit,true);
        	}
        });
	    medit.addTextChangedListener(this);
    }
    
	//EditText変更リスナ
	@Override
	public void afterTextChanged(Editable s)
	{
		//文字が変更されたので内容をコピーする
		mStr = medit.getText().toString();
		
		//文字が空なら保存と共有は無効
		if(Utility.isNullOrEmpty(mStr))
		{
			mbutton3.setEnabled(false);
	        mbutton4.setEnabled(false);
		}
		else
		{
			mbutton3.setEnabled(true);
	        mbutton4.setEnabled(true);
		}
	}
	
	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {}
	
	@Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {}
    
    
    //文章オンクリックイベントリスナ
    public void book()
    {
    	//文字をコピーしてから遷移する
    	mStr = medit.getText().toString();
    	
    	Intent intent = new Intent(this, TextManager.class);
    	intent.putExtra("POS", mPos);
    	intent.putExtra("WORD",mStr);
		startActivityForResult(intent, REQUEST_TEXT);
		overridePendingTransition(R.anim.left_top_enter, R.anim.left_top_exit);    	
    }
    
    //新規オンクリックイベントリスナ
    public void newText()
    {    	
    	//デイアログを表示する。
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.TextViewer_Msg_Title_new);
		builder.setMessage(R.string.TextViewer_Msg_Msg_new);
		builder.setPositiveButton(R.string.TextViewer_Msg_btn_OK,
			new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                	medit.setText("");
                	// A position of -1 makes the next save insert a new entry instead of updating
                	// one.
                	mPos = -1;
                	mStr = "";
                }
            });
        builder.setNegativeButton(R.string.TextViewer_Msg_btn_Cancel,
	            new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                	//何もしない
	                }
	            });

        //アラートインスタンス生成
        AlertDialog dialog = builder.create();
        
        //アラートダイアログ表示
        dialog.show();
    }
    
    //保存確認
    public void isSaved()
    {
        //10個以上の保存なら
        if(mSaveCount >= SAVE_MAX && -1 == mPos)
        {
        	//ダイアログで聞いて[OK]なら保存する
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle(R.string.TextViewer_Msg_Title_hozon1);
    		builder.setMessage(R.string.TextViewer_Msg_Msg_hozon1);
    		builder.setPositiveButton(R.string.TextViewer_Msg_btn_OK,
    			new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
        	        	save();
                    }
                });
            builder.setNegativeButton(R.string.TextViewer_Msg_btn_Cancel,
    	            new DialogInterface.OnClickListener()
    	            {
    	                public void onClick(DialogInterface dialog, int which)
    	                {
    	                	//何もしない
    	                }
    	            });

            //アラートインスタンス生成
            AlertDialog dialog = builder.create();
            
            //アラートダイアログ表示
            dialog.show();
        }
        //それ以外は無条件
        else
        {
        	save();
        }
    }
    
    //保存オンクリックイベントリスナ
    public void save()
    {
        // [OK]ボタンをクリックしたときの処理
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	TextContentData      mTextContent     = new TextContentData(); 
    	
	    // Zero-padded, 24-hour timestamp stored as each entry's date.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		mToday =  sdf.format(new Date());
	    
	    mEditStr = medit.getText().toString();
	    
	    TextContentDataArrayList	mTextContents = null;
	    
		//新規
		if(-1 == mPos)
		{
			//初期化されていないなら
		    if(null==mTextContentList)
		    {
		    	mTextContents = new TextContentDataArrayList();
		    }
		    else
		    {
			    mTextContents = mTextContentList;
		    }
		    
		    //新規で作成なければTOPに挿入する
			mTextContent.mDate  = mToday;
			mTextContent.mText  = mEditStr;
			mTextContent.mTitle = Utility.LinefeedDel(mEditStr);
			
			
			//10未満の保存なら順番に追加
			if(mSaveCount < SAVE_MAX)
			{
				mTextContents.mTextContentDataArrayList.add(0, mTextContent);
			}
			//10以上なら10件目を消す
			else
			{
				//10件目を消す
				mTextContents.mTextContentDataArrayList.remove(9);
				//先頭にあらたなデータを追加
				mTextContents.mTextContentDataArrayList.add(0, mTextContent);
			}
			
			//総数カウントアップ
			mSaveCount++;
			
			//追加でもあるのでPOSは先頭データになる
			mPos = 0;
			mStr = mEditStr;
		}
		//更新
		else
		{
			    // mPos must index an existing entry of the loaded list here.
			    mTextContents = mTextContentList;
			
				//変更なら更新する
				TextContentData mTmpTextContent = mTextContents.mTextContentDataArrayList.get(mPos);
				mTmpTextContent.mDate  = mToday;
				mTmpTextContent.mText  = mEditStr;
				mTmpTextContent.mTitle = Utility.LinefeedDel(mEditStr);
			
				//削除して先頭に追加する
				mTextContents.mTextContentDataArrayList.remove(mPos);
				mTextContents.mTextContentDataArrayList.add(0, mTmpTextContent);

				//変更でも先頭データになるので
				mPos = 0;
				mStr = mEditStr;
		}
		
		//タイトル
		builder.setTitle(R.string.TextViewer_Msg_Title_hozon);
		//メッセージ
		builder.setMessage(R.string.TextViewer_Msg_Msg_hozon);
		//ボタン
		builder.setPositiveButton(R.string.TextViewer_Msg_btn_OK,
			new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });

        //アラートインスタンス生成
        AlertDialog dialog = builder.create();

        // The whole list is rewritten to the file on every save. The completion dialog is built
        // before the write and shown after it, whether or not the write throws.
        try
        {
        	//ファイルの保存
        	File f = new File(getFilesDir() + "/scrapbook.ser");
	
   			FileOutputStream fos = new FileOutputStream(f);
   			try
   			{
   				// Closing the object stream writes out buffered bytes before the file stream
   				// closes in finally.
   				ObjectOutputStream oos = new ObjectOutputStream(fos);
   				oos.writeObject(mTextContents);
   				oos.close();
   			}
   			finally
   			{
   				fos.close();
   			}
		}
    	catch(IOException ex)
    	{
    		commonDialog.showOk("IOException", 
            		ex.getMessage() + "\n" + ex.getStackTrace());
		}
		
        //アラートダイアログ表示
        dialog.show();
  	
    }
    
   //共有オンクリックイベントリスナ
    public void kyou()
    {   	
    	// Marks the share screen as the caller. The same value goes back to the root screen on the
    	// back key.
    	mApp = 1;
    	
    	Intent intent = new Intent(this,KyoyuDialog.class);
    	intent.putExtra("APP", mApp);
    	intent.putExtra("POS", mPos);
    	intent.putExtra("WORD",mStr);
    	
        // REQUEST_TEXT and this code share one result handler, which does not check the request
        // code.
        startActivityForResult(intent,ACTIVITY_KYOYU_REQUEST_CODE);
		
        //レイアウトの設定
		overridePendingTransition(R.anim.left_top_enter, R.anim.left_top_exit);
    }
    
	//ファイルロード
    public TextContentDataArrayList FileLoad( ) 
	{
    	TextContentDataArrayList     mTextContents     = new TextContentDataArrayList(); 

    	try
    	{
       		File f = new File(getFilesDir() + "/scrapbook.ser");
   			// No file yet yields an empty list, so the first run starts with a count of 0.
   			if(!f.exists())
   			{
   				return mTextContents;
   			}

   			FileInputStream fis = new FileInputStream(f);
   			try
   			{
   				ObjectInputStream ois = new ObjectInputStream(fis);
   			
   			    try 
   			    {
   					// If the class cannot be resolved or reading fails, the empty list created
   					// above is returned.
   					mTextContents = (TextContentDataArrayList) ois.readObject();
   				} 
   			    catch (ClassNotFoundException e)
   				{
   					e.printStackTrace();
   				}
   		    
   				ois.close();
   			}
   			finally
   			{
   				fis.close();
   			}
    	}
    	catch(IOException ex)
    	{
    		commonDialog.showOk("IOException", ex.getMessage() + "\n" + ex.getStackTrace());
		}
    	
    	return mTextContents;
    }
    
	//外部APPからの復帰時にできること
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Expects result data carrying POS and WORD. WORD must be non-null, since its length is
        // taken below.
        Bundle bundle = data.getExtras();
        mPos  = bundle.getInt("POS");
        mStr  = bundle.getString("WORD");
    	
     	//文字が空なら保存と共有は無効
    	if(Utility.isNullOrEmpty(mStr))
    	{
    		mbutton3.setEnabled(false);
            mbutton4.setEnabled(false);
    	}
    	else
    	{
    		mbutton3.setEnabled(true);
            mbutton4.setEnabled(true);
    	}
    	
        medit.setText(mStr);
        medit.setSelection(mStr.length());
        
        //ファイルを、今回追加したぶんを含めて読み直す
        mTextContentList = FileLoad();
        mSaveCount = mTextContentList.mTextContentDataArrayList.size();
    }
    
    //キーボードの表示・非表示を切り替える
    private void setSoftKeyboardVisibility(View aView, boolean aVisible)
    {
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

    	if(aVisible) imm.showSoftInput(aView, InputMethodManager.SHOW_IMPLICIT);
    	else         imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
    }
    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) 
    {
		// Only the back key is intercepted. It hands APP, POS and WORD back to the caller as
		// RESULT_OK and closes this screen.
		if ( keyCode != KeyEvent.KEYCODE_BACK  )
			return super.onKeyDown( keyCode, event ) ;

		//ルートに渡す
		Intent intent = new Intent( this,main.class);
		
		Bundle bundle = new Bundle();
		
		bundle.putInt("APP",  mApp); 
		bundle.putInt("POS",  mPos); 
		bundle.putString("WORD",  mStr); 
		
		intent.putExtras(bundle);
		
		//設定し、このアプリを終了
		setResult(Activity.RESULT_OK, intent);
		
		finish();

        overridePendingTransition(R.anim.left_top_enter, R.anim.left_top_exit);
        
		return false ;
    }
}
