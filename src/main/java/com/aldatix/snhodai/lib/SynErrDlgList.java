/*
 * Tracks the alert dialogs that have been shown so they can all be closed later. Every operation
 * holds one static lock shared by all instances.
 */
package com.aldatix.snhodai.lib;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 同時実行中のエラーダイアログのリスト。<br>
 * 同時に複数エラーダイアログが表示される可能性がありうるため、表示されているダイアログのリストを持つ
 */
public class SynErrDlgList { 
	
	/**
	 * Public and static, so code outside this class can hold it across several calls, and all
	 * instances serialize on it.
	 */
	public static final Object ERR_LIST_LOCK = new Object();

	private List<AlertDialog> alertDialogs;
	
	public SynErrDlgList() {
		alertDialogs = new ArrayList<AlertDialog>();
	}
	
	public boolean add(AlertDialog alertDialog){
		synchronized (ERR_LIST_LOCK) {
			return alertDialogs.add(alertDialog);
		}
	}
	
	public void clear(){
		synchronized (ERR_LIST_LOCK) {
			alertDialogs.clear();
		}
	}
	
	/**
	 * index must lie within 0..size-1; the list throws IndexOutOfBoundsException otherwise.
	 */
	public AlertDialog get(int index){
		synchronized (ERR_LIST_LOCK) {
			return alertDialogs.get(index);
		}
	}
	
	public AlertDialog remove(int index){
		synchronized (ERR_LIST_LOCK) {
			return alertDialogs.remove(index);
		}
	}
	
	/**
	 * Calls the callback for each dialog in insertion order while holding the lock. The callback
	 * must not add to or remove from this list, or the for-each iterator throws
	 * ConcurrentModificationException.
	 */
	public void getAll(IgetAllProcCallback procCallback){
		synchronized (ERR_LIST_LOCK) {
			for(AlertDialog alertDialog : alertDialogs){
				procCallback.doCallback(alertDialog);
			}
		}
	}
	
	public interface IgetAllProcCallback{
		/**
		 * リスト内アラートダイアログの実行処理
		 * @param alertDialog	:リスト内アラートダイアログ
		 */
		public void doCallback(AlertDialog alertDialog);
	}
}
