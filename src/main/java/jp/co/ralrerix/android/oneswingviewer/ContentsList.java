/*
 * Shows the content entries kept by the ContentsControler singleton as a working list of
 * ContentDataForDandD rows, either to manage them (sortable, with checkboxes and toolbars) or to
 * pick one and return it. onCreate reads the intent extras, loadContents copies every controller
 * entry into mContentsDataForDandD, and initView wires the buttons and the SortableListView, whose
 * DragListener and IconListAdapter both read and change that shared list and mDraggingPosition.
 * Reordering, check toggles and internet entries added, edited or deleted here change only the
 * working list until setResultAndFinish runs saveContents in manager mode. It then returns the
 * selected index and the mode flags to the caller.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;
import jp.co.ralrerix.android.oneswingviewer.uiparts.OVCheckBox;
import jp.co.ralrerix.android.oneswingviewer.uiparts.OVWaitCursor;

/**
 * コンテンツリストの画面(Activity)
 * ★注意★
 * 本画面ではコンテンツリストの1アイテム分のデータをContentDataForDandDで表しているが、
 * コンテンツリスト画面、特にドラッグ＆ドロップで編集した場合とContentsControlerの内部のデータは、
 * 同期が取れていない。
 * よって何かしらの処理を行うとき、ContentList内の現在のデータの位置はContentsControlerの中のどの
 * データかを表すか否かを確認すること。
 *
 */
public class ContentsList extends Activity implements Const, AdapterView.OnItemClickListener {

	/**
	 * Reorders the working list live while a row is dragged, so the list already holds the new
	 * order when the drag stops.
	 */
	class DragListener extends SortableListView.SimpleDragListener {
		/**
		 * Set by the first real move and never cleared; setResultAndFinish returns it as the
		 * SORTED extra.
		 */
		private boolean mSorted = false;

		/**
		 * ドラッグ＆ドロップでリスト並び替えを実施したかを取得
		 * @return true ドラッグ＆ドロップでリスト並び替えを実施した。
		 */
		public boolean isSorted(){
			return mSorted;
		}

		@Override
		public int onStartDrag(int position) {
			// getView hides the text of the row at mDraggingPosition, and invalidateViews redraws
			// the rows so that takes effect at once.
			mDraggingPosition = position;
			mListView.invalidateViews();
			return position;
		}

		@Override
		public int onDuringDrag(int positionFrom, int positionTo) {

			// A negative or unchanged position moves nothing and hands positionFrom back, so the
			// list view stays where it was.
			if (positionFrom >= 0 && positionTo >= 0 && positionFrom != positionTo) {
				//選択アイテムの位置設定
				if (mAdapter.mSelectedPos == positionFrom) {
					// The adapter's selected index follows the row being dragged.
					mAdapter.mSelectedPos = positionTo;
				}

				// 上から下へ
				if (positionFrom < positionTo) {
					// Rotates the range up by one. From 1 to 3 on [A,B,C,D], B is saved, C and D
					// shift up and B goes last, giving [A,C,D,B].
					int min = positionFrom;
					int max = positionTo;
					ContentDataForDandD data = mContentsDataForDandD.get(min);
					int index;
					for (index = min; index < max; index++) {
						mContentsDataForDandD.set(index, mContentsDataForDandD.get(index + 1));
					}
					mContentsDataForDandD.set(max, data);
				} 
				// 下から上へ
				else if (positionFrom > positionTo) {
					int min = positionTo;
					int max = positionFrom;
					// Rotates the range down by one. From 3 to 1 on [A,B,C,D], D is saved, B and C
					// shift down and D goes to index 1, giving [A,D,B,C].
					ContentDataForDandD data = mContentsDataForDandD.get(max);
					int index;
					for (index = max; index > min; index--) {
						mContentsDataForDandD.set(index, mContentsDataForDandD.get(index - 1));
					}
					mContentsDataForDandD.set(min, data);
				}
				// The dragged row now sits at positionTo, which is returned so the next call
				// starts from there.
				mDraggingPosition = positionTo;
				mListView.invalidateViews();

				mSorted = true;
			} else {
				positionTo = positionFrom;
			}
			return positionTo;
		}

		@Override
		public boolean onStopDrag(int positionFrom, int positionTo) {
			// -1 matches no row, so every row shows its text again.
			mDraggingPosition = -1;
			mListView.invalidateViews();
			//ドラッグ終了後呼び出しようにsuperのメソッドが呼ばれるようにする
			return super.onStopDrag(positionFrom, positionTo);
		}
	}

	/**
	 * Ignores ArrayAdapter's own storage: count and items come straight from
	 * mContentsDataForDandD, so any change to that list needs only notifyDataSetChanged.
	 */
	class IconListAdapter extends ArrayAdapter<ContentDataForDandD> {

		private int mCheckBoxVisibility = View.VISIBLE;
		/**
		 * -1 means no selection; it is set by setSelectedPos and moved by DragListener.
		 */
		private int mSelectedPos = -1;

		public IconListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		/**
		 * 選択用チェックボックスの表示状態を設定
		 * @param aVisibility チェックボックスのVisibility値
		 */
		public void setCheckBoxVisibility(int aVisibility) {
			mCheckBoxVisibility = aVisibility;
		}

		@Override
		public int getCount() {
			return mContentsDataForDandD.size();
		}

		@Override
		public ContentDataForDandD getItem(int aPosition) {
			return mContentsDataForDandD.get(aPosition);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int aPos, View convertView, ViewGroup parent) {
			// Reuses the recycled row view when one is given and inflates only when none is.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_icon_row, null);
			}

			// アイコンの設定
			int cn;
			
			// Internet rows share one icon key, because rows added on this screen have no content
			// number (-1).
			if(mContentsDataForDandD.get(aPos).mInternet){
				// インターネットコンテンツ用アイコン
				cn = CONST_CONTENTS_INTERNET;
			}else{
				cn = mContentsDataForDandD.get(aPos).mContentNo;
			}
			
			Bitmap bmp = ContentsControler.getInstance().getIcon(cn);

			// 描画するViewの取得
			OVCheckBox checkBox = (OVCheckBox) convertView.findViewById(R.id.IDListCheckBox);
			ImageView viewImage = (ImageView) convertView.findViewById(R.id.IDListIcon);
			TextView viewText = (TextView) convertView.findViewById(R.id.IDListText);

			// データを割り当て
			checkBox.setState(mContentsDataForDandD.get(aPos).mChecked);
			checkBox.setVisibility(mCheckBoxVisibility);
			viewText.setText(mContentsDataForDandD.get(aPos).mTitle);
			// The dragged row keeps its icon but hides its title.
			viewText.setVisibility(aPos == mDraggingPosition ? View.INVISIBLE : View.VISIBLE);
			// 選択状態によって文字色を変える
			int rgb = -1;
			if(mContentsDataForDandD.get(aPos).mSelected){
				rgb = Const.COLOR_CONTENTS_ITEM_SELECTED;
			}
			// 削除されたアイテムの表示はグレー
			if(mContentsDataForDandD.get(aPos).mDeleted){
				rgb = Color.GRAY;
			}
			// -1 as a color int is opaque white and is used when neither flag is set; deleted is
			// tested after selected, so gray wins when both hold.
			viewText.setTextColor(rgb);
			viewImage.setImageBitmap(bmp);

			return convertView;
		}

		public void setSelectedPos(int aPos) {
			mSelectedPos = aPos;
			// Redraws the list after the index changes.
			notifyDataSetChanged();
		}

		public int getSelectedPos() {
			return mSelectedPos;
		}
	}

	/**
	 * One row of the working list. mContentNo is the controller index it was copied from, or -1
	 * when it was added on this screen. mAdded and mDeleted hold changes back until saveContents.
	 */
	private class ContentDataForDandD {
		int mContentNo = -1;
		boolean mChecked = true;
		boolean mSelected = false;
		boolean mInternet = false;
		boolean mEditable = false;
		boolean mAdded = false;
		boolean mDeleted = false;
		String mTitle = null;
		String mPath = null;
	}

	/**
	 * Manager mode by default; any other value from the intent switches the screen to selection
	 * only.
	 */
	private int mFunction = Intent_CONTENTSLIST_Val_FUNCTION_Manager;
	private boolean mSearchAfterSelection = false;
	//上部ツールバー関連
	private View mLayoutContentsListToolbar = null;
	private Button mButtonContentsListSearch = null; 	//端末内のコンテンツの検索
	private Button mButtonContentsListCombiNet = null;  //インターネットCombiNetの設定
	private TextView mTextViewContentListGuide = null;  //ツールバーのガイドメッセージ表示
	//下部ツールバー関連
	private View mLayoutContentsListToolbarBottom = null;
	private Button mButtonContentsListSet = null;		//設定ボタン
	private Button mButtonContentsListCancel = null;	//キャンセルボタン
	//アダプター、ListView
	private IconListAdapter mAdapter;
	private SortableListView mListView;

	/**
	 * The working copy of the controller's entries, in display order; created in loadContents
	 * before initView builds the adapter that reads it.
	 */
	private ArrayList<ContentDataForDandD> mContentsDataForDandD = null;
	/**
	 * Index of the row being dragged, or -1 when no drag is in progress.
	 */
	private int mDraggingPosition = -1;

	private DragListener mDragListener = null;

	private CommonDialog mCommonDialog = null;
	/**
	 * Created with the Activity on the main thread, so Runnables posted from the search thread run
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler();

	//待ち時間表示用ダイアログ
	OVWaitCursor mWaitCursor = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentslist);

		Intent intent = getIntent();

		// Missing extras fall back to manager mode, content 0 and the field's current value of
		// false.
		mFunction = intent.getIntExtra("FUNCTION", Intent_CONTENTSLIST_Val_FUNCTION_Manager);

		int contentNo = intent.getIntExtra("CurrentContentNo", 0);

		mSearchAfterSelection = intent.getBooleanExtra("SEARCH_AFTER_SELECTION", mSearchAfterSelection);

		// Must run before initView, since the adapter's getCount reads mContentsDataForDandD and
		// would fail on null.
		loadContents(contentNo);

		initView();
	}//end onCreate

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Linear search that returns the first row whose path matches, or -1. Every row checked needs
	 * a non-null mPath.
	 */
	private int indexOfPath(String aPath) {
		int r = -1;
		for (int i = 0; i < mContentsDataForDandD.size(); i++) {
			// equals is called on the row's path, so a null argument simply never matches.
			if (mContentsDataForDandD.get(i).mPath.equals(aPath)) {
				r = i;
				break;
			}
		}
		return r;
	}

	/**
	 * Appends one row copied from controller entry aOriginalContentsNo. The row is marked selected
	 * only when the two numbers match, so passing -1 selects none.
	 */
	void addContentsDataTODandDData(int aOriginalContentsNo, int aSelectedContentNo){
		mContentsDataForDandD.add(new ContentDataForDandD());
		int setPos = mContentsDataForDandD.size()-1;

		mContentsDataForDandD.get(setPos).mChecked = ContentsControler.getInstance().isEnable(aOriginalContentsNo);
		mContentsDataForDandD.get(setPos).mContentNo = aOriginalContentsNo;
		mContentsDataForDandD.get(setPos).mSelected = (aOriginalContentsNo == aSelectedContentNo);
		mContentsDataForDandD.get(setPos).mEditable = ContentsControler.getInstance().isEditable(aOriginalContentsNo);
		mContentsDataForDandD.get(setPos).mTitle = ContentsControler.getInstance().getBookname(aOriginalContentsNo);
		mContentsDataForDandD.get(setPos).mPath = ContentsControler.getInstance().getPath(aOriginalContentsNo);
		mContentsDataForDandD.get(setPos).mInternet = ContentsControler.getInstance().isInternet(aOriginalContentsNo);
	}
	
	/**
	 * コンテンツ一覧データの読み込み
	 */
	private void loadContents(int aSelectedContentNo) {
		// Reloads the controller from its file first, so the copy reflects the saved data rather
		// than any earlier in-memory state.
		ContentsControler.getInstance().loadContentsDataFromFile(this);

		mContentsDataForDandD = new ArrayList<ContentDataForDandD>();
		for (int i = 0; i < ContentsControler.getInstance().getCount(); i++) {
			addContentsDataTODandDData(i,aSelectedContentNo);
		}

		// Icons are loaded after the copy is built; getView fetches them by content number.
		ContentsControler.getInstance().loadIconData(this);
	}

	private void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * インターネットコンテンツの追加
	 * @param aTitle	コンテンツ名称
	 * @param aURL		コンテンツURL
	 * @param aEditable	編集可否フラグ
	 * @param aChecked	チェック状態
	 */
	private void addContents(String aTitle, String aURL, boolean aEditable, boolean aChecked) {

		// Adds an internet entry to the working list only; saveContents later turns it into a
		// controller entry through addInternetContent.
		mContentsDataForDandD.add(new ContentDataForDandD());
		int pos = mContentsDataForDandD.size()-1;

		mContentsDataForDandD.get(pos).mChecked = aChecked;
		// -1 marks a row with no controller entry yet; saveContents asserts this for added rows.
		mContentsDataForDandD.get(pos).mContentNo = -1;
		mContentsDataForDandD.get(pos).mSelected = false;
		mContentsDataForDandD.get(pos).mEditable = aEditable;
		mContentsDataForDandD.get(pos).mTitle = aTitle.trim();
		mContentsDataForDandD.get(pos).mPath = aURL.trim();
		mContentsDataForDandD.get(pos).mAdded = true;
		mContentsDataForDandD.get(pos).mInternet = true;

		notifyDataSetChanged();
	}

	/**
	 * aPos is an index into the working list, not a controller number; the change reaches the
	 * controller only when saveContents writes editable rows.
	 */
	private void setContents(int aPos, String aTitle, String aURL) {
		mContentsDataForDandD.get(aPos).mTitle = aTitle.trim();
		mContentsDataForDandD.get(aPos).mPath = aURL.trim();

		notifyDataSetChanged();
	}

	private void deleteContents(int aPos) {

		// 削除フラグのみ設定し、保存時に反映する
		mContentsDataForDandD.get(aPos).mDeleted = true;
		// The row stays in the list, shown gray, so later indexes into the list stay valid until
		// saving.
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the controller's list in display order. Every row that is kept is appended first,
	 * and only then are the original entries at the front removed. Example: with 3 originals shown
	 * as [2, 0, new, 1 deleted], entries 2, 0 and the new one are appended, 1 is skipped, and the
	 * first 3 entries are removed, leaving [2, 0, new].
	 */
	private void saveContents() {
		// Captured before any adds, so it still counts only the original entries when the removal
		// loop runs.
		int cc = ContentsControler.getInstance().getCount();
		int lc = mContentsDataForDandD.size();


		for (int i = 0; i < lc; i++) {
			// i の仮想データをコンテンツデータに反映する。
			int cno = mContentsDataForDandD.get(i).mContentNo;
			// A row added and then deleted here never reached the controller, so it is skipped.
			if (mContentsDataForDandD.get(i).mDeleted && mContentsDataForDandD.get(i).mAdded) {
				// 実際に追加はされていないので処理必要なし
				assert cno == -1;
			} else if (mContentsDataForDandD.get(i).mDeleted) {
				// 削除されたものは再追加しない
			} else if (mContentsDataForDandD.get(i).mAdded) {
				// 追加
				assert cno == -1;
				ContentsControler.getInstance().addInternetContent(mContentsDataForDandD.get(i).mTitle, mContentsDataForDandD.get(i).mPath, mContentsDataForDandD.get(i).mEditable, mContentsDataForDandD.get(i).mChecked);
			} else {
				// Only editable rows write their title and path back; the check state is written
				// for every kept row.
				if (mContentsDataForDandD.get(i).mEditable) {
					ContentsControler.getInstance().setBookname(cno, mContentsDataForDandD.get(i).mTitle);
					ContentsControler.getInstance().setPath(cno, mContentsDataForDandD.get(i).mPath);
				}
				// Copies the row's checkbox state back to its controller entry.
				ContentsControler.getInstance().setEnableSearchAll(cno, mContentsDataForDandD.get(i).mChecked);

				//ただの再追加
				ContentsControler.getInstance().addContentData(cno);
			}
		}

		//元のデータを消す
		for (int i = 0; i < cc; i++) {
			// Removes the cc original entries at the front one by one.
			ContentsControler.getInstance().mContents.mContentList.remove(0);
		}

		// Icons are reloaded to match the new order before the list is written to the file.
		ContentsControler.getInstance().loadIconData(this);
		ContentsControler.getInstance().saveContentsDataToFile(this);
	}

	/**
	 * Index of the first selected row in the working list, or -1.
	 */
	private int getSelectedContent() {
		int r = -1;
		for (int i = 0; i < mContentsDataForDandD.size(); i++) {
			if (mContentsDataForDandD.get(i).mSelected) {
				r = i;
				break;
			}
		}
		return r;
	}

	/**
	 * Only manager mode writes changes back to the controller; selection mode returns just the
	 * index.
	 */
	private void setResultAndFinish() {

		if (mFunction == Intent_CONTENTSLIST_Val_FUNCTION_Manager) {
			saveContents();
		}

		// saveContents drops deleted rows, so the returned index is reduced by one for each
		// deleted row above the selection. Example: selected row 4 with rows 1 and 2 deleted
		// returns 2. A -1 skips the loop and is returned as is.
		int c = getSelectedContent();
		// 保存で除かれた（削除した）項目の分だけ前に詰める
		for (int i = c - 1; i >= 0; i--) {
			if (mContentsDataForDandD.get(i).mDeleted) {
				c--;
			}
		}

		Intent data = new Intent();
		data.putExtra("CurrentContentNo", c);
		data.putExtra("FUNCTION", mFunction);
		data.putExtra("SEARCH_AFTER_SELECTION", mSearchAfterSelection);
		// mDragListener is created in initView, which onCreate always runs before any click can
		// reach here.
		data.putExtra("SORTED", mDragListener.isSorted());
		setResult(RESULT_OK, data);

		finish();
		// Must follow finish so the exit animation replaces the default transition.
		overridePendingTransition(R.anim.left_top_enter, R.anim.left_top_exit);

	}

	/**
	 * Finds the views, binds the button handlers, attaches the adapter and drag listener, then
	 * shows or hides parts of the screen by mode.
	 */
	private void initView() {
		//メッセージ表示ダイアログ
		mCommonDialog = new CommonDialog(this);
		// 上部Toolbar関連
		mLayoutContentsListToolbar = this.findViewById(R.id.IDLayoutContentListToolbar);
		mButtonContentsListSearch = (Button)this.findViewById(R.id.IDButtonContentsListSearch);
		mButtonContentsListCombiNet = (Button)this.findViewById(R.id.IDButtonContentsListInternet);
		mTextViewContentListGuide = (TextView)this.findViewById(R.id.IDTextContentListGuide);
		// 下部Toolbar関連
		mLayoutContentsListToolbarBottom = this.findViewById(R.id.IDLayoutContentListToolbarBottom);
		mButtonContentsListSet = (Button)this.findViewById(R.id.IDButtonContentsListSet);
		mButtonContentsListCancel = (Button)this.findViewById(R.id.IDButtonContentsListBack);
		//各ボタンイベント登録
		mButtonContentsListSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchContentsDialog();
			}
		});
		mButtonContentsListCombiNet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setupInternetDialog();
			}
		});
		mButtonContentsListSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResultAndFinish();
			}
		});
		mButtonContentsListCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.left_top_enter, R.anim.left_top_exit);
			}
		});

		//リストの初期化
		mAdapter = new IconListAdapter(this, R.layout.list_icon_row);
		mListView = (SortableListView) findViewById(R.id.list);
		//ドラッグ＆ドロップ用のリスナーの登録
		mDragListener = new DragListener();
		mListView.setDragListener(mDragListener);
		//クリックリスナーの登録
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);

		// Manager mode enables sorting, checkboxes and both toolbars; selection mode hides them
		// and keeps only the guide text.
		if (mFunction == Intent_CONTENTSLIST_Val_FUNCTION_Manager) {
			//管理用共通設定
			mListView.setSortable(true);
			mAdapter.setCheckBoxVisibility(View.VISIBLE);
			mLayoutContentsListToolbar.setVisibility(View.VISIBLE);
			mTextViewContentListGuide.setVisibility(View.VISIBLE);
			mLayoutContentsListToolbarBottom.setVisibility(View.VISIBLE);
			//ガイドテキストの設定
			mTextViewContentListGuide.setText(R.string.Activity_ContetnsList_text_guide_manager);
			//ヘッダーテキストの設定
			setTitle(R.string.Activity_ContetnsList_text_title_manager);
		} else {
			//選択用共通設定
			mListView.setSortable(false);
			mAdapter.setCheckBoxVisibility(View.GONE);
			mLayoutContentsListToolbar.setVisibility(View.GONE);
			mTextViewContentListGuide.setVisibility(View.VISIBLE);
			mLayoutContentsListToolbarBottom.setVisibility(View.GONE);
			//ガイドテキストの設定
			mTextViewContentListGuide.setText(R.string.Activity_ContetnsList_text_guide_selector);
			//ヘッダーテキストの設定
			setTitle(R.string.Activity_ContetnsList_text_title_selector);
		}

	} // END- initView()

	/**
	 * 選択アイテムの設定処理
	 * @param aPos	アイテムの表示位置
	 */
	private void setSelectedDataItem(int aPos){
		// 選択アイテムの再選択はしない
		if (!mContentsDataForDandD.get(aPos).mSelected){
			//インターネットコンテンツの選択を行った場合はエラーメッセージを表示
			if(mContentsDataForDandD.get(aPos).mInternet && mFunction == Intent_CONTENTSLIST_Val_FUNCTION_Manager){
				//インターネットコンテンツ選択不可メッセージを表示
				mCommonDialog.showOk(getTitle().toString(),getString(R.string.Activity_ContetnsList_msg_err_not_select_internet));
			}else{
				//選択アイテムの処理
				//全アイテムの選択を解除
				for (int i = 0; i < mContentsDataForDandD.size(); i++) {
					// All flags are cleared before one is set, so at most one row is ever
					// selected. In manager mode, internet rows get an error dialog instead and
					// never reach this loop.
					mContentsDataForDandD.get(i).mSelected = false;
				}
				//選択アイテムの選択を設定
				mContentsDataForDandD.get(aPos).mSelected = true;
				//アダプターに選択アイテムを登録
				mAdapter.setSelectedPos(aPos);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mFunction != Intent_CONTENTSLIST_Val_FUNCTION_Manager) {
			setSelectedDataItem(position);
			// In selection mode any tap returns at once, even on a row that was already selected,
			// since setSelectedDataItem skips that row.
			setResultAndFinish();
		} else {
			// The horizontal position of the touch decides the action: left of the icon's right
			// edge toggles the checkbox and stores its state in the row, and further right selects
			// the row.
			ImageView iv = (ImageView)view.findViewById(R.id.IDListIcon);
			// アイコンより左側のクリックはチェックボックスの切り替え
			if (mListView.getClickPosX() < iv.getRight()) {
				OVCheckBox checkBox = (OVCheckBox)view.findViewById(R.id.IDListCheckBox);
				if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
					checkBox.setState(!checkBox.getState());
					mContentsDataForDandD.get(position).mChecked = checkBox.getState();
				}
			} else {
				//アイテムクリックイベント処理
				if (position == getSelectedContent()) {
					// Tapping the row that is already selected confirms it and closes the screen;
					// a tap on any other row only moves the selection.
					setResultAndFinish();
				} else {
					//選択アイテムの設定処理
					setSelectedDataItem(position);
				}
			}
		}
	}

	/**
	 * Searches other installed applications for contents, but only in a model release whose
	 * package name does not end in oneswingviewer; otherwise it shows an unsupported message.
	 */
	private void searchContentsDialog(){

		//モデルリリースかつ開発用以外のパッケージでのみ他アプリケーションのコンテンツ検索を行う
		if(AppData.getInstance().isModelRelease() && !this.getPackageName().endsWith("oneswingviewer")){
			//コンテンツの検索開始メッセージを表示
			mWaitCursor = new OVWaitCursor(this, getString(R.string.dialog_progress_test_searching));
			// The wait cursor stays up until setResultSearchContent hides it on the UI thread.
			mWaitCursor.show();
			//別スレッドでコンテンツを検索
			new Thread(
					new Runnable() {
						@Override
						public void run() {
							// Runs off the UI thread; the count it returns is handed to the UI
							// thread through mHandler.
							final int cc = ContentsControler.getInstance().getInstalledContentsFromAnotherApplication(ContentsList.this);
							// リストを更新
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									setResultSearchContent(cc);
								}//end run
							});
						}//end run
					}//end Runnable(new)
			).start();
		}else{
			mCommonDialog.showOk(getTitle().toString(), getString(R.string.msg_err_not_support_in_developers_application));
		} //end if 1	
	}

	/**
	 * Reads the found entries as the last aCountOfFoundedContent entries of the controller and
	 * appends them to the working list unselected, then reports the count.
	 */
	private void setResultSearchContent(int aCountOfFoundedContent){
		mWaitCursor.hide(true);
		if (aCountOfFoundedContent > 0) {

			//リストに表示するための処理
			int dd = ContentsControler.getInstance().getCount();
			int i;
			// Example: if the controller holds 10 entries after finding 3, indexes 7 to 9 are
			// appended. A count of 0 or -1 skips this block.
			for (i = dd-aCountOfFoundedContent; i < dd; i++) {
				addContentsDataTODandDData(i,-1);
			}//next i
			notifyDataSetChanged();
		} //end if 2

		//見つかった件数を表示する
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_contents_search_title);

			String msg;
			// 0 and -1 each get their own not-found message; a positive count replaces {0} in the
			// found message.
			if(aCountOfFoundedContent==0){
				//検索失敗
				msg = getString(R.string.dialog_contents_search_message_not_found);
			} else if(aCountOfFoundedContent==-1){
				msg = getString(R.string.dialog_contents_search_message_not_found2);
			} else{
				//検索成功
				msg = getString(R.string.dialog_contents_search_message_found).replace("{0}", Integer.toString(aCountOfFoundedContent));
			} //end if 3
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.dialog_contents_search_button_close, null);
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch(Exception ex){
			// Any failure while building the dialog is shown in the common dialog instead of being
			// thrown.
			mCommonDialog.showOk("Error", ex.getMessage() + ex.getCause() + ex.getStackTrace());
		} //end try

	}//end setResultSearchContent-----------------------------------------------------------------------------------------------------------

	/**
	 * インターネットコンテンツ更新ダイアログ
	 */
	private void setupInternetDialog() {
		// Builds the add, edit and delete dialog for internet entries. The spinner lists editable
		// internet rows that are not deleted, plus a final add item.
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			final View setupInternetDialogView = inflater.inflate(R.layout.dialog_setting_internet,
					(ViewGroup) findViewById(R.id.IDLayoutSettingInternet));

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(setupInternetDialogView);
			builder.setTitle(R.string.dialog_internet_setting_title);

			final EditText editTextItemTitle = (EditText) setupInternetDialogView
					.findViewById(R.id.IDEditTextInternetSettingTitle);

			final EditText editTextItemURL = (EditText) setupInternetDialogView
					.findViewById(R.id.IDEditTextInternetSettingURL);
			final Button buttonDelete = (Button)setupInternetDialogView.findViewById(R.id.IDButtonInternetSetting);

			// Maps each spinner position to an index in the working list; the final add item maps
			// to -1.
			final ArrayList<Integer> contentList = new ArrayList<Integer>();
			ArrayList<String> titleList = new ArrayList<String>();

			//編集可能なインターネットコンテンツを集める
			for (int i = 0; i < mContentsDataForDandD.size(); i++) {
				if (mContentsDataForDandD.get(i).mInternet && mContentsDataForDandD.get(i).mEditable && !mContentsDataForDandD.get(i).mDeleted) {
					contentList.add(i);
					titleList.add(mContentsDataForDandD.get(i).mTitle);
				}
			}

			// 追加用
			contentList.add(-1);
			titleList.add(getString(R.string.dialog_internet_setting_add));

			final Spinner spinnerURLs = (Spinner) setupInternetDialogView
					.findViewById(R.id.IDLayoutSettingInternetSpinnerURLs);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					titleList.toArray(new String[0]));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerURLs.setAdapter(adapter);
			// Opens on the add item, which is always last.
			spinnerURLs.setSelection(contentList.size()-1);

			spinnerURLs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Spinner Change Listener

					int pos;
					pos = contentList.get(position);

					editTextItemTitle.setText(pos==-1 ? "" : mContentsDataForDandD.get(pos).mTitle);
					editTextItemURL.setText(pos==-1 ? "http://" : mContentsDataForDandD.get(pos).mPath);
					buttonDelete.setEnabled(pos!=-1);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// 変更ボタン
			builder.setPositiveButton(R.string.dialog_internet_setting_set,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// The spinner's current position decides whether OK adds a new row or
					// overwrites the chosen one.
					int cdpos = contentList.get(spinnerURLs.getSelectedItemPosition());

					// インターネットコンテンツを追加の場合
					if (cdpos == -1) {
						addContents(
								editTextItemTitle.getText().toString(),
								editTextItemURL.getText().toString(),
								true,
								true);
					} else {
						setContents(
							cdpos,
							editTextItemTitle.getText().toString(),
							editTextItemURL.getText().toString());
					}
				}
			});

			// 取り消しボタン
			builder.setNegativeButton(R.string.dialog_internet_setting_cancel, null);

			editTextItemTitle.requestFocus();
			// The dialog is created before the delete listener is set, so that listener can close
			// it after a confirmed delete.
			final Dialog dialog = builder.create();

			buttonDelete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					// Delete is disabled for the add item, so the index here always names an
					// existing row.
					int cdpos = contentList.get(spinnerURLs.getSelectedItemPosition());

					deleteContentsDialog(cdpos,dialog);
				}
			});

			dialog.show();
		} catch (Exception ex) {
			mCommonDialog.showOk("Error", ex.getMessage() + ex.getCause() + ex.getStackTrace());
		}
	}

	/**
	 * Asks for confirmation before marking aDataPos as deleted; the title shown replaces {0} in
	 * the message.
	 */
	private void deleteContentsDialog(final int aDataPos, final Dialog aDialogParent)
	{
		try{
			String title=mContentsDataForDandD.get(aDataPos).mTitle;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_internet_delete_title);

			String msg = getString(R.string.dialog_internet_delete_msg).replace("{0}", title);
			builder.setMessage(msg);

			//削除ボタン
			builder.setPositiveButton(R.string.dialog_internet_delete_delete, new DialogInterface.OnClickListener(){
				// On confirm, the row is only flagged as deleted, and the parent setup dialog is
				// cancelled so its spinner never shows stale data.
				@Override
				public void onClick(DialogInterface dialogInterface, int which){
					//削除フラグを設定
					ContentsList.this.deleteContents(aDataPos);
					//設定ダイアログを終了
					aDialogParent.cancel();
				}
			});

			//取り消しボタン
			builder.setNegativeButton(R.string.dialog_internet_delete_cancel,null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}catch(Exception ex){
			mCommonDialog.showOk("Error", ex.getMessage() + ex.getCause() + ex.getStackTrace());
		}//end try
	}//end deleteContentsDialog------------------------------------------------------------------------------------------------------------------------

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the screen with the same animation as Cancel and skips saveContents; the
		// event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_top_enter, R.anim.left_top_exit);
		}

		return super.onKeyDown(keyCode, event);
	}
}
