/*
 * Activity that plays the audio file named by the "filename" intent extra and offers play,
 * pause/resume, volume, mute and close buttons. onCreate picks a layout, starts a one-second
 * Timer, binds the buttons in initView, builds a prepared MediaPlayer in playSound and starts
 * playback from position 0. The timer thread and onCompletion both post to a Handler created on
 * the UI thread, so the elapsed/total text is changed on that thread. onPause releases the player
 * and onResume rebuilds it without restarting playback. close and onDestroy cancel the timer, and
 * close finishes the activity with a slide-down animation.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;
import jp.co.ralrerix.android.oneswingviewer.uiparts.OVLinearLayout;
import jp.co.ralrerix.android.oneswingviewer.uiparts.OVLinearLayoutEventListener;

public class SoundPlayer extends Activity implements Const, OVLinearLayoutEventListener, OnBufferingUpdateListener, 
														OnCompletionListener,
														OnPreparedListener {

	private MediaPlayer mMediaPlayer = null;
	private AudioManager mAudioManager = null;
	private OVLinearLayout mLinearLayoutSoundPlayer = null;
	private LinearLayout mLinearLayoutSoundPlayerSub = null;
	private LinearLayout mLinearLayoutSoundPlayerTxt = null;
	private TableLayout mTableLayoutSoundPlayerToolbar = null;
	private Button mButtonPlay = null;
	private Button mButtonStop = null;
	private Button mButtonVolumeDown = null;
	private Button mButtonVolumeUp = null;
	private Button mButtonMute = null;
	private Button mButtonClose = null;
	private TextView mTextViewStatus = null;

	/**
	 * Upper bound for volumeUp, read from the music stream in playSound.
	 */
	private int mStreamMaxVolume = 0;
	/**
	 * Mute toggle state; it starts false, so the first press of the mute button mutes the music
	 * stream.
	 */
	private Boolean mMuteState = false;
	private Timer mTimer = null;
	private Handler mSoundPlayHandler = null;

    private Bundle extras;
    private static final String MEDIA = "media";
    private static final String TAG = "";
    private SurfaceHolder holder;
    private String path;

	/**
	 * Track length in milliseconds, captured right after prepare() and used by onCompletion to
	 * show the full time.
	 */
	private int mDuration = 0;

	private CommonDialog mCommonDialog = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mCommonDialog = new CommonDialog(this);
        mLog = new CLog(AppData.getInstance().isDebuggable());
        try {
	        // The V3 tablet UI gets its own layout; both layouts need the view IDs that initView
	        // looks up, or its casts and listener setup fail.
	        if (AppData.getInstance().getUI() == AppData.UI.V3_TABLET) {
	            setContentView(R.layout.soundcontroler_v3_tablet);
	        } else {
	            setContentView(R.layout.soundcontroler);	        	
	        }
        	getWindow().setFormat(PixelFormat.TRANSLUCENT);
	        // Bundle領域
	    	extras = getIntent().getExtras();
	    	path = getIntent().getStringExtra("filename");
			
			mSoundPlayHandler = new Handler();
			
			mTimer = new Timer();
			// The first tick is scheduled at once and then every 1000 ms. Its posted work waits
			// until onCreate returns because the Handler belongs to this UI thread, and by then
			// initView has set the status text view.
			mTimer.schedule(new MyTimer(), 0, 1000);
	    	initView();
	    	// Order matters: initView must bind mButtonStop before play() selects it, and
	    	// playSound must create mMediaPlayer before startSoundPlayback uses it.
	    	playSound(extras.getInt(MEDIA));
			startSoundPlayback();
        } catch (Exception e) {
        	mCommonDialog.showOk(e.toString(), e.getMessage() + "\n" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds a fresh MediaPlayer on the file at path and prepares it synchronously, so the
     * duration is known right away. Any failure is only logged, which leaves mMediaPlayer,
     * mAudioManager and mStreamMaxVolume in whatever state had been reached.
     */
    private void playSound(Integer Media) {
    	doCleanUp();
        try {
        	mMediaPlayer = new MediaPlayer();
            FileInputStream fis = new FileInputStream(path);
            mMediaPlayer.setDataSource(fis.getFD());
            fis.close();
	        mMediaPlayer.setDisplay(holder);
	        mMediaPlayer.prepare();
	        mMediaPlayer.setOnBufferingUpdateListener(this);
	        mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mDuration = mMediaPlayer.getDuration();
            mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            mStreamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
    }


	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
	}


	public void onCompletion(MediaPlayer arg0) {
		// The update is posted through mSoundPlayHandler so the button and text change on the UI
		// thread; the text shows duration over duration, e.g. 03:20/03:20.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mSoundPlayHandler.post(new Runnable() {
					public void run() {
						mButtonStop.setSelected(false);
						setTimeText(SoundPlayer.this.mDuration,SoundPlayer.this.mDuration);
					}
				});
			}
		}).start();
	}

	/** 
	 * 再生準備完了するとonPrepared()が呼び出される。
	 */
	public void onPrepared(MediaPlayer mediaplayer) {
		mLog.Log("", "onPrepared called");
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The player is released and set to null here, and onResume uses that null as its signal
		// to rebuild it.
		releaseMediaPlayer();
		doCleanUp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPauseで解放したプレイヤーを用意し直す
		if (mMediaPlayer == null) {
			// After the first onCreate the player already exists and this is skipped. After a
			// pause, the rebuilt player is prepared but not started, so playback resumes only when
			// the user presses Play.
			playSound(extras.getInt(MEDIA));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling again after close() has already done so is harmless, because Timer.cancel may
		// be called more than once.
		mTimer.cancel();
		releaseMediaPlayer();
		doCleanUp();
	}
	
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
     
    private void doCleanUp() {
    }
    
    private void startSoundPlayback() {
            play();
    }
    
    private void initView() {
        // サウンドプレイヤーのレイアウトマネージャ
       	mLinearLayoutSoundPlayer = (OVLinearLayout)findViewById(R.id.soundControler);
       	mLinearLayoutSoundPlayerSub = (LinearLayout)findViewById(R.id.soundPlayer);
       	// A click on the soundPlayer layout closes the player, just like the Close button.
       	mLinearLayoutSoundPlayerSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

       	mLinearLayoutSoundPlayerTxt = (LinearLayout)findViewById(R.id.soundControlerLayout);
       	
       	mTableLayoutSoundPlayerToolbar = (TableLayout)findViewById(R.id.soundControlerToolbar);
       	
        // Play
        mButtonPlay = (Button) findViewById(R.id.soundControlerPlay);
        mButtonPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});

        // Stop
        mButtonStop = (Button) findViewById(R.id.soundControlerStop);
        mButtonStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stop();
			}
		});

        // Volume Down
        mButtonVolumeDown = (Button) findViewById(R.id.soundControlerVolumeDown);
        mButtonVolumeDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				volumeDown();
			}
		});

        // Volume Up
        mButtonVolumeUp = (Button) findViewById(R.id.soundControlerVolumeUp);
        mButtonVolumeUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				volumeUp();
			}
		});

        // VolumeMute
        mButtonMute = (Button)findViewById(R.id.soundControlerMute);
        mButtonMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				volumeMute();
			}
		});

        // Close
        mButtonClose = (Button) findViewById(R.id.soundControlerClose);
        mButtonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

        // Status
        mTextViewStatus = (TextView)findViewById(R.id.soundControlerStatusText);
        
        // Registers this activity for size-change callbacks from the custom layout; onSizeChanged
        // ignores them.
        mLinearLayoutSoundPlayer.setEventListener(this);
   	}

    
    /**
     * サウンド再生
     */
    private void play() {
    	// Play always restarts from the beginning instead of resuming; pause and resume are
    	// handled by stop().
    	mMediaPlayer.seekTo(0);
        mMediaPlayer.start();
        mButtonStop.setSelected(true);
    }

    /**
     * サウンド停止(トグル)
     */
	private void stop() {
		// The Stop button's selected state mirrors playback: it is selected while playing and
		// cleared while paused.
		if (mMediaPlayer.isPlaying()) {
			mButtonStop.setSelected(false);
			mMediaPlayer.pause();
		} else {
			mButtonStop.setSelected(true);
			mMediaPlayer.start();
		}
	}

    /**
     * サウンド強制停止
     */
	private void forceStop() {
		mButtonStop.setSelected(false);
		mMediaPlayer.pause();
	}

	/**
     * 音量Down
     */
	private void volumeDown() {
		int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The volume is clamped at 0; at the minimum the same volume is set again and the system
		// volume UI still appears.
		if (volume > 0) {
			--volume;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);				
	}
    
	/**
     * Volume Up
     */
	private void volumeUp() {
		int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The volume is clamped at mStreamMaxVolume; for example, with a maximum of 15 a volume of
		// 15 stays 15, though the volume UI still shows.
		if (volume < mStreamMaxVolume) {
			++volume;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);				
	}
    
	/**
     * Volume Mute
     */
	private void volumeMute() {
		mMuteState = !mMuteState;
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mMuteState);				
	}
    
    /**
     * Close
     */
    private void close() {
		// Wrapped in try so that any failure in cancelling the timer or pausing is only logged,
		// and the activity still finishes.
		try {
			mTimer.cancel();
			forceStop();
		} catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
		}
        this.finish();
        // No enter animation, and a slide-down exit animation for this closing activity.
        overridePendingTransition(0, R.anim.act_slidedown_close_anim);
    }


    /**
     * Milliseconds are cut to whole seconds and printed as mm:ss/mm:ss, and minutes are not capped
     * at 59. For example, c=125400 and d=200000 give 02:05/03:20.
     */
    private void setTimeText(int c, int d) {
		int currentSec = c / 1000;
		int durationSec = d / 1000;
		String t =
			String.format("%1$02d", currentSec / 60) + ":" +
			String.format("%1$02d", currentSec % 60) +
			"/" +
			String.format("%1$02d", durationSec / 60) + ":" +
			String.format("%1$02d", durationSec % 60);

		mTextViewStatus.setText(t);
    }


	class MyTimer extends TimerTask {
		@Override
		public void run() {
			mSoundPlayHandler.post(new Runnable() {
				public void run() {
					// Ticks are skipped while no player exists or playback is paused, so the text
					// keeps its last value; the final time after completion comes from
					// onCompletion.
					if (mMediaPlayer == null) return;
					if (!mMediaPlayer.isPlaying()) return;
					int d = mMediaPlayer.getDuration();
					int c = mMediaPlayer.getCurrentPosition();

					setTimeText(c,d);
				}
			});
		}
	}

	
	
	
	
	
	/**
	 * Closes the player the same way as the Close button.
	 */
	public void onDismiss(DialogInterface dialog) {
		close();
	}

	@Override
	public void onSizeChanged(OVLinearLayout aOVLinearLayout, int w, int h, int oldw, int oldh) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// close() runs first, and the key event then still goes to the default Activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
		}
		return super.onKeyDown(keyCode, event);
	}
	


    // メンバ変数
    CLog mLog;	
}
