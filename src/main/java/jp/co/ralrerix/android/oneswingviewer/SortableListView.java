package jp.co.ralrerix.android.oneswingviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 長押しした行をドラッグで並び替えられるリスト
 */
public class SortableListView extends ListView implements AdapterView.OnItemLongClickListener {

	/**
	 * Positions are list positions from pointToPosition; the listener owns the data and does the
	 * actual moving.
	 */
	public interface DragListener {
		/** ドラッグ開始 */
		int onStartDrag(int position);
		/** ドラッグ中の移動（戻り値は次の移動元） */
		int onDuringDrag(int positionFrom, int positionTo);
		/** ドラッグ終了 */
		boolean onStopDrag(int positionFrom, int positionTo);
	}

	public static class SimpleDragListener implements DragListener {
		public int onStartDrag(int position) {
			return position;
		}

		public int onDuringDrag(int positionFrom, int positionTo) {
			return positionFrom;
		}

		public boolean onStopDrag(int positionFrom, int positionTo) {
			return positionFrom != positionTo;
		}
	}

	/**
	 * The default listener never reorders, so a drag does nothing visible until setDragListener is
	 * called.
	 */
	private DragListener mDragListener = new SimpleDragListener();
	private boolean mSortable = false;
	private boolean mDragging = false;
	private int mStartPosition = -1;
	private int mCurrentPosition = -1;
	private int mClickPosX = 0;

	public SortableListView(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);
		setOnItemLongClickListener(this);
	}

	public void setDragListener(DragListener aListener) {
		mDragListener = aListener;
	}

	public void setSortable(boolean aSortable) {
		mSortable = aSortable;
	}

	/** 最後に押されたX座標 */
	public int getClickPosX() {
		return mClickPosX;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
		// Returning false leaves the long click unhandled when sorting is off.
		if (!mSortable) {
			return false;
		}
		mDragging = true;
		mStartPosition = aPosition;
		mCurrentPosition = mDragListener.onStartDrag(aPosition);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent aEvent) {
		switch (aEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded on every press, before any long press, so getClickPosX gives where a drag
			// started.
			mClickPosX = (int) aEvent.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				// pointToPosition gives INVALID_POSITION (-1) off any row, and that value reaches
				// the listener unchanged.
				mCurrentPosition = mDragListener.onDuringDrag(mCurrentPosition, pointToPosition((int) aEvent.getX(), (int) aEvent.getY()));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		// Cancel also ends the drag, so mDragging never stays set after the gesture is taken away.
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// The result of onStopDrag is not used here.
				mDragListener.onStopDrag(mStartPosition, mCurrentPosition);
				return true;
			}
			break;
		}
		// DOWN must still reach ListView, or it never detects the long press that starts a drag.
		return super.onTouchEvent(aEvent);
	}
}
