/*
 * Groups the integer codes passed to CJetKWEnt into nested classes, one per argument kind. All
 * values are compile-time constants, used as EProperty.EFindType.EFindType_Zenbun and so on.
 */
package com.belnonex.jetkwlib;

/** IJetKWEntrance の各定義 */
public class EProperty {
	/**
	 * 認証
	 * */
	public class JETKWCERTIFICATIONTYPE {
		/**
		 * Values for the aType argument of CJetKWEnt.setCertificationKeyL. The server-issued kinds
		 * use 201 and 202, and the invalid and developer kinds use 100 to 102.
		 */
		public static final int MODEL = 0;  // 取り扱い説明書ID
		public static final int MEDIA = 1;  // 　4桁シリアルNo
		public static final int DEVICE = 2; // デバイス依存のシリアルＮｏを表す文字
		public static final int MEDIA_SERVER = 201; // サーバー発行の 4 桁のシリアルＮｏ
		public static final int DEVICE_SERVER = 202; // サーバー発行のデバイス依存のシリアルＮｏ文字
		public static final int NNONE = 101;   // 無効　準認証
		public static final int NNULL = 102;   // 無効
	    public static final int DEVELOPER = 100; // 開発
	}

	/**
	 * 次/前の取得
	 * */
	public class JETKWGETITEM {
		/**
		 * Direction values for the aDirection argument of getItemL, with -1 for the previous item
		 * and 1 for the next.
		 */
		public static final int PREV = -1;  // 前
		public static final int NEXT = 1;   // 次
	}

	/**
	 * 検索タイプ
	 */
	public class EFindType {
		/**
		 * Values for the aFindType argument of setKFTypeL. The five types run from 0 to 4, so
		 * ENum_Of_EFindType, at 5, is their count.
		 */
		public static final int EFindType_HRSel            = 0;
		public static final int EFindType_Midashi          = 1;
		public static final int EFindType_Zenbun           = 2;
		public static final int EFindType_XML_Zenbun       = 3;
		public static final int EFindType_Midashi_Lite     = 4;
		public static final int ENum_Of_EFindType          = 5;
	}

	/**
	 * 一致種別
	 */
	public class EMatchType {
		/**
		 * Match codes start at 1, not 0. The last constant reuses the name ENum_Of_EFindType and,
		 * at 5, is one past EMatchType_Bubun.
		 */
		public static final int EMatchType_Kanzen          = 1;
		public static final int EMatchType_Zenpou          = 2;
		public static final int EMatchType_Kouhou          = 3;
	    public static final int EMatchType_Bubun           = 4;
	    public static final int ENum_Of_EFindType          = 5;
	}
}
