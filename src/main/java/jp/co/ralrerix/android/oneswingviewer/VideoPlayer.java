/*
 * An activity that plays one local video file on a SurfaceView with its own control bar; the path
 * comes from the "filename" intent extra. surfaceCreated calls playVideo, which prepares a
 * MediaPlayer and sets the seek bar range, total time and volume limits. onPrepared then sizes the
 * view and starts playback from the beginning. A Timer posts to the main-thread Handler every 500
 * ms to refresh the current time and the seek bar. The VideoPlayerControlManager singleton, given
 * this activity as its target, shows or hides the controls. Back, Home, the stop button and any
 * setup error all go through stop(), which cancels the timer, releases the player, restores the
 * saved music volume and finishes.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

/* 動画再生 専用Activity 
 * いまのところ 戻るでactivity破棄 */
public class VideoPlayer extends Activity implements Const, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private String path;

	/**
	 * Refresh period of the position timer, in milliseconds.
	 */
	private static final int INTERVAL = 500;
	private MediaPlayer mMediaPlayer = null;
	private AudioManager mAudioManager = null;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * true fits the video to the screen at its aspect ratio. false shows native size when that
	 * fits on screen. The size button flips it.
	 */
	private boolean mfWideMode = true;
	private Context mContext = null;
	private Handler mVideoPlayHandler = null;
	private Button mButtonRev = null;
	private Button mButtonPauseOrResume = null;
	private Button mButtonVolumeDown = null;
	private Button mButtonVolumeUp = null;
	private Button mButtonChangeSize = null;
	private Button mButtonStop = null;
	private TextView mTextViewStatusCurrent = null;
	private TextView mTextViewStatusTotal = null;
	/**
	 * Upper bound at which volumeUp stops.
	 */
	private int mStreamMaxVolume = 0;
	/**
	 * Cancelled in both stop() and onDestroy(); Timer.cancel has no further effect after the first
	 * call.
	 */
	private Timer mTimer = null;
	private FrameLayout mLinearLayoutVideoPlayerSub = null;
	/**
	 * Music volume read in playVideo. stop() writes it back, so changes made with the volume
	 * buttons are undone on exit.
	 */
	private int mCurrentVolume = 0;
	private SeekBar mSeekBarVideo = null;

	private SurfaceView mVideoPlayerSurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトルバーを非表示にする
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// レイアウト設定
		setContentView(R.layout.videoplayer);

		// ファイル名取得
		path = getIntent().getStringExtra("filename");

		// サーフェイスビュー取得
		mVideoPlayerSurfaceView = (SurfaceView) findViewById(R.id.videoPlayerSurfaceView);
		// ホルダー取得
		holder = mVideoPlayerSurfaceView.getHolder();
		// サーフェイスホルダーコールバック
		holder.addCallback(this);
		// ホルダータイプを設定します。
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		setViews();
		// Created on the main thread and before the timer is scheduled, because the first timer
		// run happens at once and posts through this handler.
		mVideoPlayHandler = new Handler();

		// タイマー生成
		mTimer = new Timer();
		mTimer.schedule(new MyTimer(), 0, INTERVAL);

		// マネージャーに登録
		VideoPlayerControlManager manager = VideoPlayerControlManager.getInstance();
		// Registers this activity so the singleton's showControls and switchControls act on it.
		manager.setTarget(this);

		mContext = this;

	}

	// 動画の再生設定
	private void playVideo() {
		doCleanUp();
		try {
			mMediaPlayer = new MediaPlayer();
			// MediaPlayer lets the caller close the descriptor once setDataSource returns, which
			// is why the stream is closed right after.
			FileInputStream fis = new FileInputStream(path);
			mMediaPlayer.setDataSource(fis.getFD());
			fis.close();
			mMediaPlayer.setDisplay(holder);
			// prepare() is synchronous, so duration and video size can be read on the following
			// lines.
			mMediaPlayer.prepare();

			// パラメータ設定
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// シークバー
			//
			int timeDuration = mMediaPlayer.getDuration();
			// The seek bar range is the duration in milliseconds, so its progress values can be
			// passed straight to seekTo.
			mSeekBarVideo.setMax(timeDuration);
			//
			timeDuration = timeDuration / 1000;
			// Example: 125000 ms becomes 125 s and "02:05". Minutes are not wrapped into hours, so
			// 6000 s shows "100:00".
			String time = String.format("%1$02d:%2$02d", timeDuration / 60, timeDuration % 60);
			mTextViewStatusTotal.setText(time);
			// 音量コントローラーの設定
			mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			mStreamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// コントローラーを表示
			mVideoPlayHandler.post(showControlsRunnable);
		} catch (IllegalArgumentException e) {
			// A failure at any step ends the activity through stop().
			stop();
		} catch (IllegalStateException e) {
			stop();
		} catch (FileNotFoundException e) {
			stop();
		} catch (IOException e) {
			stop();
		}
	}

	// 動画再生終了時にハンドラにpost
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mVideoPlayHandler.post(onCompletionRunnable);
	}

	// 画面回転時の処理
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Shows the controls and re-applies the current size mode for the new screen dimensions.
		VideoPlayerControlManager.getInstance().showControls(); // コントールの表示
		setVideoSize();
	}

	// Callback
	// 再生準備完了時の処理
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		setVideoSize();
		// startVideoPlayback ends in rev(), so playback always begins at position 0.
		startVideoPlayback(); // 再生処理
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player is given this holder as its display, so setup waits until the surface exists.
		playVideo(); // 再生処理
	}

	// 一時停止時の処理
	@Override
	protected void onPause() {
		super.onPause();
		// Only a playing player is paused; the pause button's selected state is cleared to match.
		if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
			mButtonPauseOrResume.setSelected(false); // ボタン
			mMediaPlayer.pause();
			// スリープ解除
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
		// releaseMediaPlayer checks for null, so this is harmless after stop() has already
		// released the player.
		releaseMediaPlayer();

		// スリープ解除
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// ホームボタンが押された場合は再生を終了する
	@Override
	protected void onUserLeaveHint() {
		stop();
	}

	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			// stop() is called only while playing. The field is then nulled so the null checks
			// elsewhere see no player.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void deleteMovieFiles() {
		try {
			new File(path).delete();
		} catch (SecurityException e) {
		}

	}

	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
	}

	private void startVideoPlayback() {
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		rev();
	}

	private void setViews() {
		mLinearLayoutVideoPlayerSub = (FrameLayout) findViewById(R.id.IDvideoPlayer);
		// A touch on the video area toggles the controls through the manager.
		mLinearLayoutVideoPlayerSub.setOnTouchListener(mOnTouch);
		// リワインド
		mButtonRev = (Button) findViewById(R.id.videoPlayerRev);
		mButtonRev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rev();
			}
		});

		// 一時停止・再開
		mButtonPauseOrResume = (Button) findViewById(R.id.videoPlayerPauseOrResume);
		mButtonPauseOrResume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseOrResume();
			}
		});

		// 停止
		mButtonStop = (Button) findViewById(R.id.videoPlayerStop);
		mButtonStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stop();
			}
		});

		// ボリューム（デクリメント）
		mButtonVolumeDown = (Button) findViewById(R.id.videoPlayerVolumeDown);
		mButtonVolumeDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				volumeDown();
			}
		});
		// ボリューム（インクリメント）
		mButtonVolumeUp = (Button) findViewById(R.id.videoPlayerVolumeUp);
		mButtonVolumeUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				volumeUp();
			}
		});

		// 表示サイズ変更ボタン
		mButtonChangeSize = (Button) findViewById(R.id.videoPlayerChangeSize);
		mButtonChangeSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleVideoSize();
			}
		});

		// 動画時間表示
		mSeekBarVideo = (SeekBar) findViewById(R.id.seekBarVideo);
		mSeekBarVideo.setOnSeekBarChangeListener(mOnSeekBarChange);

		// Status テキスト
		mTextViewStatusCurrent = (TextView) findViewById(R.id.IDvideoPlayerStatusTextCurrent);
		mTextViewStatusTotal = (TextView) findViewById(R.id.IDvideoPlayerStatusTextTotal);
	}

	private void rev() {
		// Throughout this class, a selected pause button means the video is playing, and the
		// keep-screen-on flag follows the same state.
		mMediaPlayer.seekTo(0);
		mMediaPlayer.start();
		mButtonPauseOrResume.setSelected(true);
		// スリープ防止
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void pauseOrResume() {
		if (mMediaPlayer.isPlaying()) {
			mButtonPauseOrResume.setSelected(false);
			mMediaPlayer.pause();
			// スリープ解除
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			mButtonPauseOrResume.setSelected(true);
			mMediaPlayer.start();
			// スリープ防止
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	private void stop() {
		// タイマー破棄
		mTimer.cancel();
		releaseMediaPlayer();
		// スリープ解除
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 再生準備に失敗した場合は音量設定前のため復元しない
		if (mAudioManager != null) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
		}
		finish();
	}

	private void volumeDown() {
		if (mButtonVolumeDown.isEnabled()) {
			int currentStreayVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Lowers by one step, never below 0. FLAG_SHOW_UI brings up the system volume panel.
			if (currentStreayVolume > 0) {
				currentStreayVolume -= 1;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentStreayVolume,
						AudioManager.FLAG_SHOW_UI);
			}
		}
	}

	private void volumeUp() {
		if (mButtonVolumeUp.isEnabled()) {
			int currentStreayVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Raises by one step up to mStreamMaxVolume; at the maximum nothing changes.
			if (currentStreayVolume < mStreamMaxVolume) {
				currentStreayVolume += 1;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentStreayVolume,
						AudioManager.FLAG_SHOW_UI);
			}
		}
	}

	// タスクとして登録
	private Runnable showControlsRunnable = new Runnable() {
		public void run() {
			VideoPlayerControlManager.getInstance().showControls();
		}
	};

	// モーションタッチ
	private View.OnTouchListener mOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View w, MotionEvent m) {
			VideoPlayerControlManager.getInstance().switchControls();
			// Returns false so the touch is not consumed.
			return false;
		}
	};

	// 再生終了時
	private Runnable onCompletionRunnable = new Runnable() {
		public void run() {
			// The timer refreshes only while playing, so the end state is set here: full duration
			// as current time, seek bar at the end, button unselected.
			int timeDuration = mMediaPlayer.getDuration();
			setTimeText(timeDuration);
			mButtonPauseOrResume.setSelected(false); // ボタン
			mSeekBarVideo.setProgress(timeDuration);
		}
	};

	// 時間設定
	private void setTimeText(int aTotalTime) {
		int timeDuration = aTotalTime / 1000;
		String time = String.format("%1$02d:%2$02d", timeDuration / 60, timeDuration % 60);
		mTextViewStatusCurrent.setText(time);
	}

	// 動画画面サイズ切り替え
	private void toggleVideoSize() {
		if (mfWideMode) {
			mfWideMode = false;
		} else {
			mfWideMode = true;
		}
		setVideoSize();
	}

	// 画面サイズ設定
	private void setVideoSize() {
		if (mMediaPlayer != null) {
			// A selected size button marks native-size mode.
			if (mfWideMode) {
				fitToScreenSize();
				mButtonChangeSize.setSelected(false);
			} else {
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				// ビデオサイズが画面サイズ以内に収まるようにする
				if ((display.getWidth() >= mMediaPlayer.getVideoWidth())
						&& (display.getHeight() >= mMediaPlayer.getVideoHeight())) {
					// Example: on a 1280×720 display, a 640×360 video keeps 640×360. A 1920×1080
					// video does not fit and goes to fitToScreenSize.
					mVideoPlayerSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(mMediaPlayer.getVideoWidth(),
							mMediaPlayer.getVideoHeight()));
				} else {
					fitToScreenSize();
				}
				mButtonChangeSize.setSelected(true);
			}
		}
	}

	// スクリーンにフィットさせる
	private void fitToScreenSize() {
		// 画面サイズを取得
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// 画面_動画の比率を取得
		float widthRate = (float) display.getWidth() / (float) mMediaPlayer.getVideoWidth();
		float heightRate = (float) display.getHeight() / (float) mMediaPlayer.getVideoHeight();
		// 小さい方の比率にあわせる
		float rate = (widthRate <= heightRate) ? widthRate : heightRate;
		int videoWidth = (int) (mMediaPlayer.getVideoWidth() * rate);
		int videoHeight = (int) (mMediaPlayer.getVideoHeight() * rate);
		// レイアウトパラメータをセット
		mVideoPlayerSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(videoWidth, videoHeight));
	}

	// シークバー操作時
	private SeekBar.OnSeekBarChangeListener mOnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Calls to setProgress from the timer and completion runnables also arrive here, with
			// fromUser false, so only a user drag seeks. A seek resumes playback even from pause.
			if (fromUser) {
				mMediaPlayer.pause();
				mMediaPlayer.seekTo(progress);
				mMediaPlayer.start();
				mButtonPauseOrResume.setSelected(true);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	// 戻るボタンでアクティビティを終了させる
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key release, ends the activity through stop() and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stop();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private class MyTimer extends TimerTask {
		@Override
		public void run() {
			// A TimerTask runs on the Timer's background thread, so the view update is posted to
			// the main-thread handler.
			mVideoPlayHandler.post(setTimeTextRunnable);
		}
	}

	private Runnable setTimeTextRunnable = new Runnable() {
		public void run() {
			// The null check covers runs after the player was released; the time text and seek bar
			// move only while playing.
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					int current = mMediaPlayer.getCurrentPosition();
					setTimeText(current);
					mSeekBarVideo.setProgress(current);

				}
			}
		}
	};
}
