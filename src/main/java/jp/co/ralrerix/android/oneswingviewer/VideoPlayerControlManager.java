/*
 * Slides a video player's bottom control panel in and out and hides it automatically, as one
 * shared instance per process. setTarget must be called before any show, hide or toggle call,
 * because each one looks up views through target. A show or hide call disables the panel's
 * controls and starts a 400 ms slide. When the slide ends, the listener re-enables the controls
 * and sets the panel's final visibility from isVisible. After a show, a one-shot Timer waits 5 s
 * and then posts hideControls to the Handler's thread.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

/**
 * 動画ビューワ・コントロール（端末非依存）
 */
public class VideoPlayerControlManager {
	private VideoPlayer target = null;
	private Handler controlHandler = null;
	/**
	 * Null whenever no auto-hide countdown is pending; refreshTimer relies on this.
	 */
	private Timer hideTimer = null;

	/**
	 * Set when a slide starts, while the panel's own visibility changes only when the slide ends.
	 */
	private boolean	isVisible	= false;		// コントローラ表示状況
	private static final int HIDE_INTERVAL = 5000;	// 非表示タイマー間隔
	private static final int DURATION = 400;		// アニメーションの継続時間
	/**
	 * Extra pixels past the panel height, so the slide starts or ends fully below the panel.
	 */
	private static final int BOTTOM_MARGIN = 100;	// 下からのパディング

	private static VideoPlayerControlManager vpc = null;

	// アニメーションリスナ
	private AnimationListener mAnimationListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) { }

		@Override
		public void onAnimationRepeat(Animation animation) { }

		@Override
		public void onAnimationEnd(Animation animation) {

			enableControls();

			LinearLayout layout = (LinearLayout)target.findViewById(R.id.IDvideoPlayerSub);
			if (isVisible) {
				layout.setVisibility(View.VISIBLE);
				// Only the show path starts the countdown, so it runs only after the panel is
				// fully visible.
				hideTimerStart();
			}
			else {
				layout.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * The Handler is created here, so it is bound to the Looper of the thread that makes the first
	 * call.
	 */
	public static synchronized VideoPlayerControlManager getInstance() {
		if (vpc == null) {
			vpc = new VideoPlayerControlManager();
		}
		return vpc;
	}

	private VideoPlayerControlManager () {
		controlHandler = new Handler();
	}

	public VideoPlayer getTarget() {
		return target;
	}

	public void setTarget(VideoPlayer target) {
		this.target = target;
		((LinearLayout)target.findViewById(R.id.IDvideoPlayerSub)).setLayoutAnimationListener(mAnimationListener);
	}

	public void switchControls () {
		if (((LinearLayout)target.findViewById(R.id.IDvideoPlayerSub)).getVisibility() == View.VISIBLE) {
			hideControls();
		}
		else {
			showControls();
		}
	}

	public void showControls () {
		LinearLayout layout = (LinearLayout)target.findViewById(R.id.IDvideoPlayerSub);

		// Any other visibility, including GONE, takes the refresh branch instead.
		if (layout.getVisibility() == View.INVISIBLE) {

			// コントローラが非表示のときだけ実行する
			disableControls(); // アニメーションが終わるまで状態変更を受け付けない

			hideTimerCancel(); // 自動非表示キャンセル
			isVisible = true;
			layout.setPadding(0, 0, 0, 0);

			// For example, with a panel height of 200 the panel moves from a y offset of 300 up to
			// 0.
			TranslateAnimation trans = new TranslateAnimation(
										0, 0,
										(layout.getHeight() + BOTTOM_MARGIN), 0);

			trans.setDuration(DURATION);
			trans.setFillAfter(false);		// アニメーションの最後の状態を保持しない
			trans.setFillBefore(true);
			trans.setAnimationListener(mAnimationListener);
			layout.startAnimation(trans);

		}
		else {
			// コントローラーを表示しているときは非表示タイマーを延長して閲覧しやすいようにする
			refreshTimer();
		}
	}

	/**
	 * If an old countdown fires after the panel is already hidden, the visibility check makes that
	 * call do nothing.
	 */
	public void hideControls () {
		LinearLayout layout = (LinearLayout)target.findViewById(R.id.IDvideoPlayerSub);
		if (layout.getVisibility() == View.VISIBLE) {
			// コントローラが表示されているときのみ非表示にする

			disableControls(); // アニメーションが終わるまで状態変更を受け付けない
			isVisible = false;

			TranslateAnimation trans = new TranslateAnimation(
										0, 0,
										0, (layout.getHeight() + BOTTOM_MARGIN));

			trans.setDuration(DURATION);
			trans.setFillAfter(false);		// アニメーションの最後の状態を保持しない
			trans.setFillBefore(true);
			trans.setAnimationListener(mAnimationListener);
			layout.startAnimation(trans);
		}
	}

	/**
	 * Stays in effect until onAnimationEnd calls enableControls.
	 */
	public void disableControls () {
		((SeekBar)target.findViewById(R.id.seekBarVideo)).setEnabled(false);
		((Button)target.findViewById(R.id.videoPlayerRev)).setEnabled(false);
		((Button)target.findViewById(R.id.videoPlayerPauseOrResume)).setEnabled(false);
		((Button)target.findViewById(R.id.videoPlayerStop)).setEnabled(false);
		((Button)target.findViewById(R.id.videoPlayerVolumeUp)).setEnabled(false);
		((Button)target.findViewById(R.id.videoPlayerVolumeDown)).setEnabled(false);
		((Button)target.findViewById(R.id.videoPlayerChangeSize)).setEnabled(false);
	}

	public void enableControls () {
		((SeekBar)target.findViewById(R.id.seekBarVideo)).setEnabled(true);
		((Button)target.findViewById(R.id.videoPlayerRev)).setEnabled(true);
		((Button)target.findViewById(R.id.videoPlayerPauseOrResume)).setEnabled(true);
		((Button)target.findViewById(R.id.videoPlayerStop)).setEnabled(true);
		((Button)target.findViewById(R.id.videoPlayerVolumeDown)).setEnabled(true);
		((Button)target.findViewById(R.id.videoPlayerVolumeUp)).setEnabled(true);
		((Button)target.findViewById(R.id.videoPlayerChangeSize)).setEnabled(true);
	}

	private void hideTimerStart () {
		// A new Timer is needed each time because a cancelled Timer cannot schedule tasks again.
		hideTimer = new Timer();
		hideTimer.schedule(new VideoControlTimer(), HIDE_INTERVAL);
	}

	private void hideTimerCancel () {
		if (hideTimer != null) {
			// cancel ends the timer thread, purge drops the cancelled tasks, and null marks that
			// no hide is pending.
			hideTimer.cancel();
			hideTimer.purge();
			hideTimer = null;
		}
	}

	public void refreshTimer () {
		// With no countdown pending, as during the show slide, this does nothing.
		if (hideTimer != null) {
			hideTimerCancel();
			hideTimerStart();
		}
	}

	private class VideoControlTimer extends TimerTask {
		@Override
		public void run () {
			// This runs on the Timer's background thread, so the hide is passed to the Handler's
			// thread, where views may be changed.
			controlHandler.post(hideControlsRunnable);
		}
		@Override
		public boolean cancel() {
			return super.cancel();
		}
	}

	private final Runnable hideControlsRunnable = new Runnable() {
		public void run() {
			// Clearing hideTimer first stops a later refreshTimer from restarting a countdown that
			// has already fired.
			hideTimerCancel();	// 一度きりのタイマーのスレッドを終える
			hideControls();
		}
	};

}
