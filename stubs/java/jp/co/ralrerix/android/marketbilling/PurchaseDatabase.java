/*
 * 課金ライブラリ(jp.co.ralrerix.android.marketbilling)の代役。本物は手に入らない。
 * 購入履歴は空(列 _id, quantity だけのカーソル)を返す。
 * テストが addPurchasedItem() を呼んだ時だけ、その行を購入済みとして返す。
 */
package jp.co.ralrerix.android.marketbilling;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.List;

public class PurchaseDatabase {

	private static final String[] COLUMNS = {"_id", "quantity"};
	private static final List<Object[]> sPurchased = new ArrayList<Object[]>();

	public PurchaseDatabase(Context aContext) {
	}

	public Cursor queryAllPurchasedItems() {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (Object[] row : sPurchased) {
			cursor.addRow(row);
		}
		return cursor;
	}

	public void close() {
	}

	/** テスト用: 購入済みの行を足す */
	public static void addPurchasedItem(String aProductId, int aQuantity) {
		sPurchased.add(new Object[] {aProductId, aQuantity});
	}

	/** テスト用: 購入履歴を空に戻す */
	public static void clearPurchasedItems() {
		sPurchased.clear();
	}
}
