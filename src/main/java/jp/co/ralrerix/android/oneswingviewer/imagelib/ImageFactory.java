package jp.co.ralrerix.android.oneswingviewer.imagelib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageFactory {
	private Context mContext = null;
	
	/**
	 * コンストラクタ
	 * @param aContext アプリコンテキスト
	 */
	public ImageFactory(Context aContext) {
		mContext = aContext;
	}
	
	/**
	 * ２つの画像を重ね合わせる。
	 * base の上に overlay を描画する。
	 * @param base ベースになる画像
	 * @param overlay 上に描画する画像
	 * @return 合成された画像
	 */
	public Bitmap marge(final Bitmap base, final Bitmap overlay) {
		Bitmap result = 
				Bitmap.createBitmap(
						base.getWidth(),
						base.getHeight(),
						Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Rect rectResult = new Rect(0, 0, result.getWidth(), result.getHeight());
		Rect rectBase = new Rect(0, 0, base.getWidth(), base.getHeight());
		Rect rectOverlay = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());
		canvas.drawBitmap(base, rectBase, rectResult, null);
		canvas.drawBitmap(overlay, rectOverlay, rectResult, null);
		return result;
	}
	
	/**
	 * ２つの画像を重ね合わせる。
	 * base の上に overlay を描画する。
	 * @param base ベースになる画像
	 * @param overlay 上に描画する画像
	 * @param aFrameOffset overlay を描画する際のマージン幅
	 * @return 合成された画像
	 */
	public Bitmap marge(final Bitmap base, final Bitmap overlay, 
			final int aFrameOffset) {
		Bitmap result =
				Bitmap.createBitmap(
						base.getWidth(),
						base.getHeight(),
						Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Rect rectResult = new Rect(0, 0, result.getWidth(), result.getHeight());
		Rect rectOverlayDest = new Rect(
				aFrameOffset,
				aFrameOffset,
				result.getWidth() - aFrameOffset,
				result.getHeight() - aFrameOffset);
		Rect rectBase = new Rect(0, 0, base.getWidth(), base.getHeight());
		Rect rectOverlay = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());
		canvas.drawBitmap(base, rectBase, rectResult, null);
		canvas.drawBitmap(overlay, rectOverlay, rectOverlayDest, null);
		return result;
	}
	
	/**
	 * drawable から Bitmap を作成する
	 * @param aDrawable drawable
	 * @return Bitmap
	 */
	public Bitmap toBitmap(final Drawable aDrawable) {
		return ((BitmapDrawable) aDrawable).getBitmap();
	}
	
	/**
	 * bitmapからドローアブルを作成する。
	 * @param aBitmap ビットマップイメージ
	 * @return drawable
	 */
	public Drawable toDrawable(final Bitmap aBitmap) {
		Resources resource = mContext.getResources(); 
		return new BitmapDrawable(resource, aBitmap);
	}
}
