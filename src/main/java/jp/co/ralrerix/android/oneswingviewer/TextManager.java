package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

/**
 * Lists the texts saved in scrapbook.ser, lets the user check and delete entries, and hands a
 * chosen entry back to TextViewer as the activity result.
 */
public class TextManager extends Activity implements Serializable, Const{

	private static final long serialVersionUID = 7676962394111271982L;

    TextManagerListAdapter mAdapter;
    Context context = this;
    int mPos;
    String mStr;
    TextContentDataArrayList mTextContentList = new TextContentDataArrayList();
	public CommonDialog commonDialog = null;

    LinearLayout mLineartop1=null;
    LinearLayout mLinearmid1=null;

    Button mbutton1=null;
    Button mbutton2=null;
    ListView mList=null;
    boolean mAllChecked=false;
    boolean mChecked=false;

    ArrayList<TextManagerListItem> mItems = new ArrayList<TextManagerListItem>();

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonDialog = new CommonDialog(this);
        Intent intent = this.getIntent();
        // POS is -1 when the caller passes no position.
        mPos = intent.getIntExtra("POS", -1);
        mStr = intent.getStringExtra("WORD");

		// Order matters: init sets the layout before any findViewById, initTop must run before
		// initMid because initMid enables or disables both buttons, and initMid assigns mList,
		// which the listeners below need.
		this.init();
        this.initTop();
		this.initMid();

        mList.setOnItemSelectedListener
	    (
		    new AdapterView.OnItemSelectedListener()
		    {
		    	public void onItemSelected(AdapterView<?> parent,View view,int position,long id)
		    	{
		    		selectResultItem(parent,view,position,id);
		    	}
		    	public void onNothingSelected(AdapterView<?> parent){}
			}
        );
	    mList.setOnItemClickListener
	    (
		    new AdapterView.OnItemClickListener()
	    	{
		        public void onItemClick(AdapterView<?> parent,View view,int position,long id)
		        {
                    ((TextManagerListAdapter)parent.getAdapter()).setSelectedPos(mPos);
                    selectResultItem(parent,view,position,id);
		        }
		    }
	    );
    }

    public void init()
    {
        setContentView(R.layout.textmanager);
    }

    public void initTop()
    {
        AlertDialog.Builder builder1=new AlertDialog.Builder(this);
        AlertDialog.Builder builder2=new AlertDialog.Builder(this);

        // 全選択/選択クリアボタン
        mLineartop1=(LinearLayout)findViewById(R.id.IDTextManager_top);
        mbutton1=(Button)findViewById(R.id.IDTextManager_check);
        mbutton2=(Button)findViewById(R.id.IDTextManager_del);


        mbutton1.setOnClickListener
        (
            new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The select-all state is kept in the button label: while it shows the check
                    // label, a press checks every row and switches the label to clear.
                    if(!mbutton1.getText().toString().equals(getString(R.string.TextManager_check)))
                    {
                        mbutton1.setText(R.string.TextManager_check);
                        mAllChecked=false;
                    }
                    else
                    {
                        mbutton1.setText(R.string.TextManager_clear);
                        mAllChecked=true;
                    }
                    // Rebuilding the rows applies mAllChecked to every item, replacing any checks
                    // the user set one by one.
                    initMid();
                }
            }
        );


        mbutton2.setOnClickListener
        (
            new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    // mChecked becomes true as soon as any row is checked; the confirmation dialog
                    // is offered only in that case.
                    for(int i=0;i<mItems.size();i++)
                    {
                        if(mItems.get(i).isCheck())
                        {
                            mChecked=true;
                            break;
                        }
                        else
                        {
                            mChecked=false;
                        }

                    }

                    if(mChecked==true)
                    {
                        builder1.setTitle(R.string.TextManager_Msg_Title_del);
                        builder1.setMessage(R.string.TextManager_Msg_Msg_del1);
                        builder1.setPositiveButton
                        (
                            R.string.TextManager_Msg_btn_OK,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    CheckedItemDelete();
                                }
                            }
                        );
                        builder1.setNegativeButton
                        (
                            R.string.TextManager_Msg_btn_Cancel,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            }
                        );
                        builder1.create().show();
                    }
                    else
                    {
                        builder2.setTitle(R.string.TextManager_Msg_Title_del);
                        builder2.setMessage(R.string.TextManager_Msg_Msg_del3);
                        builder2.setPositiveButton
                        (
                            R.string.TextManager_Msg_btn_OK,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            }
                        );
                        builder2.create().show();
                    }
                }
            }
        );
    }

    public void initMid()
    {
        // The list is reloaded from the file on every call, and the adapter is rebuilt from the
        // new items.
        mTextContentList=FileLoad();
        ItemsMake();

        // アダプター生成
        mAdapter=new TextManagerListAdapter(TextManager.this, R.layout.textmanager_list_row, mItems);


        // On an empty list both buttons are disabled, so neither select-all nor delete can act on
        // the placeholder row.
        if(mTextContentList.mTextContentDataArrayList.isEmpty())
        {
            mAdapter.setAllDelete(true);
            mbutton1.setEnabled(false);
            mbutton2.setEnabled(false);
        }
        else
        {
            mAdapter.setAllDelete(false);
            mbutton1.setEnabled(true);
            mbutton2.setEnabled(true);
        }
        mAdapter.setSelectedPos(mPos);

        // リスト表示
        mList=(ListView)findViewById(R.id.IDTextManager_list);
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setFocusable(false);
        mList.setScrollingCacheEnabled(false);
        mList.setAdapter(mAdapter);
    }

    public void CheckedItemDelete()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        TextContentDataArrayList mTextContents=new TextContentDataArrayList();

        try
        {
            for(int i=0;i<mItems.size();i++)
            {
                if(!mItems.get(i).isCheck())
                {
                    // Items are matched to stored entries by index, which holds because ItemsMake
                    // adds one item per entry in the same order; unchecked entries are kept and
                    // written back, so checked ones are dropped.
                    mTextContents.mTextContentDataArrayList.add(mTextContentList.mTextContentDataArrayList.get(i));
                }
            }

            File file=new File(this.getFilesDir()+"/scrapbook.ser");
            // The file is rewritten only if it already exists; otherwise nothing is saved, no
            // dialog is shown and the list is not reloaded.
            if(file.exists())
            {
                FileOutputStream fos=new FileOutputStream(file);
                try
                {
                    ObjectOutputStream oos=new ObjectOutputStream(fos);
                    oos.writeObject(mTextContents);
                    oos.close();
                }
                finally
                {
                    fos.close();
                }

                builder.setTitle(R.string.TextManager_Msg_Title_del);
                builder.setMessage(R.string.TextManager_Msg_Msg_del2);
                builder.setPositiveButton
                (
                    R.string.TextManager_Msg_btn_OK,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }
                );
                builder.create().show();
                // After a deletion the earlier position may point at a removed or shifted entry,
                // so the back key now returns -1 and an empty word.
                mPos=-1;
                mStr="";

                initMid();
            }
        }
        catch(IOException ex)
        {
            commonDialog.showOk("IOException", ex.getMessage() + "\n" + ex.getStackTrace());
        }
    }

    /**
     * Returns an empty list when the file does not exist, when reading fails or when the stored
     * class cannot be found.
     */
    private TextContentDataArrayList FileLoad()
    {
        TextContentDataArrayList mTextContents=new TextContentDataArrayList();

        try
        {
            File file=new File(this.getFilesDir()+"/scrapbook.ser");
            if(file.exists())
            {
                FileInputStream fis=new FileInputStream(file);
                try
                {
                    ObjectInputStream ois=new ObjectInputStream(fis);
                    try
                    {
                        mTextContents=(TextContentDataArrayList)ois.readObject();
                    }
                    catch(ClassNotFoundException e)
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
        }
        catch(IOException ex)
        {
            commonDialog.showOk("IOException", ex.getMessage() + "\n" + ex.getStackTrace());
        }
        return(mTextContents);
    }


    public void ItemsMake()
    {
         mItems.clear();

        // With no stored texts a single placeholder row is added, so mItems is never empty after
        // this method and the list has one row even though there is nothing to open or delete.
        if(mTextContentList.mTextContentDataArrayList.isEmpty())
        {
            TextManagerListItem Item1 = new TextManagerListItem();
            Item1.setTitle("(テキストが存在しません)");
            mItems.add(Item1);
        }
        else
        {
            for(int i=0;i<mTextContentList.mTextContentDataArrayList.size();i++)
            {
                TextManagerListItem Item2 = new TextManagerListItem();
                if(mAllChecked)
                {
                    Item2.setCheck(true);
                }
                else
                {
                    Item2.setCheck(false);
                }
                Item2.setDate(mTextContentList.mTextContentDataArrayList.get(i).mDate);
                Item2.setTitle(mTextContentList.mTextContentDataArrayList.get(i).mText);
                mItems.add(Item2);
            }
        }
    }


    public void selectResultItem(AdapterView<?> parent,View view,int position,long id)
    {
        mList.setSelection(position);
        SelectItemView(position);
    }

    public void SelectItemView(int apos)
    {
        // The size check keeps the placeholder row, which has no stored entry behind it, from
        // being opened.
        if(mTextContentList.mTextContentDataArrayList.size()>apos && !mItems.isEmpty())
        {
            // The chosen index and its text go back to the caller under the same POS and WORD keys
            // this activity reads on start.
            Intent intent=new Intent(this,TextViewer.class);
            Bundle bundle=new Bundle();
            bundle.putInt("POS",apos);
            bundle.putString("WORD", mTextContentList.mTextContentDataArrayList.get(apos).mText);
            intent.putExtras(bundle);
            this.setResult(RESULT_OK, intent);
            finish();
            // Called after finish so the closing uses these animations.
            overridePendingTransition(R.anim.left_top_enter,R.anim.left_top_exit);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        boolean rtn = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                {
                    // Back returns the position and word this activity started with, or -1 and an
                    // empty word after a deletion.
                    Intent intent = new Intent(this, TextViewer.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("POS", mPos);
                    bundle.putString("WORD", mStr);
                    intent.putExtras(bundle);
                    this.setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.left_top_enter, R.anim.left_top_exit);
                    // The key is reported as not consumed after the result is set and the activity
                    // is finishing.
                    rtn = false;
                }
                break;

            default:
                rtn = super.onKeyDown(keyCode, event);
                break;
         }
        return(rtn);
    }
}
