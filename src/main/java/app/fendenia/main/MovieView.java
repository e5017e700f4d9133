/*
 * Plays one video URL on a SurfaceView with a MediaPlayer created the first time play needs one.
 * Pressing play before preparation sets playWhenPrepared and calls Prepare. Its asynchronous
 * onPrepared sets isPrepared, sizes the progress bar and starts playback. updateTime then reposts
 * itself on the main Handler for as long as the player is playing. Stop and errors clear the flags
 * so the next play prepares again, and the surface callbacks attach or detach the display whenever
 * both the surface and the player exist.
 */
package app.fendenia.main;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.common.StaticMethod;

/**
 * Test player (from TemporarySoapCall): plays the "url" extra on a SurfaceView with play, pause,
 * stop and reset (back to the start), the played and total time and a progress bar.
 */
public class MovieView extends Activity implements SurfaceHolder.Callback {
	Context thisContext;
	String url;
	MediaPlayer player;
	/**
	 * isPrepared is true only from onPrepared until the next stop or release; pause, seek, start
	 * and position reads happen only while it is true.
	 */
	boolean isPrepared = false, playWhenPrepared = false;

	SurfaceView surface_view;
	SurfaceHolder surfaceHolder;	// set while the surface exists
	TextView currentTime, totalTime;
	ProgressBar progress_bar;
	final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movieview);
		thisContext = this;
		// TemporarySoapCall passes "url" only when one was typed
		url = getIntent().getStringExtra("url");

		surface_view = (SurfaceView) findViewById(R.id.surface_view);
		surface_view.getHolder().addCallback(this);
		currentTime = (TextView) findViewById(R.id.currentTime);
		totalTime = (TextView) findViewById(R.id.totalTime);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

		int[] buttons = { R.id.play, R.id.pause, R.id.stop, R.id.reset };
		for (int id : buttons)
			findViewById(id).setOnClickListener(btListener);

		// The screen still opens without a url; every button then only shows a message.
		if (url == null)
			StaticMethod.MessageBox(thisContext, "There is no video to play.", "Video", null);
	}

	private View.OnClickListener btListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (url == null) {
				StaticMethod.MessageBox(getApplicationContext(), "There is no video to play.");
				return;
			}
			switch (v.getId()) {
			case R.id.play:
				if (isPrepared) {
					player.start();
					// Posting updateTime starts the half-second refresh of the time and the
					// progress bar.
					handler.post(updateTime);
				} else {
					playWhenPrepared = true;
					Prepare();
				}
				break;
			case R.id.pause:
				if (isPrepared && player.isPlaying())
					player.pause();
				break;
			case R.id.stop:
				// A stopped player must be prepared again, so the next play starts over
				if (player != null)
					player.stop();
				// With isPrepared false, updateTime stops on its next run, and the next play
				// reuses the same player object through the reset in Prepare.
				isPrepared = playWhenPrepared = false;
				ShowTime(0);
				break;
			case R.id.reset:
				if (isPrepared) {
					player.seekTo(0);
					ShowTime(0);
				}
				break;
			}
		}
	};

	// Loads url asynchronously; the player starts once it is ready if play was pressed
	private void Prepare() {
		try {
			if (player == null) {
				player = new MediaPlayer();
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						isPrepared = true;
						// getDuration is in milliseconds, the same unit ShowTime passes to
						// setProgress, so the bar's maximum and position agree.
						progress_bar.setMax(mp.getDuration());
						totalTime.setText(FormatTime(mp.getDuration()));
						if (playWhenPrepared) {
							mp.start();
							handler.post(updateTime);
						}
					}
				});
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Shows the full duration at the end so the bar reads as complete;
						// updateTime stops because isPlaying is now false.
						ShowTime(mp.getDuration());
					}
				});
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						ReleasePlayer();
						StaticMethod.MessageBox(thisContext, "Cannot play this video.", "Video", null);
						// Returning true marks the error as handled, so MediaPlayer does not also
						// call onCompletion.
						return true;
					}
				});
				// If the surface does not exist yet, surfaceCreated attaches it later.
				if (surfaceHolder != null)
					player.setDisplay(surfaceHolder);
			}
			// reset brings a reused player back to the idle state, the only state in which
			// setDataSource is allowed.
			player.reset();
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			ReleasePlayer();
			StaticMethod.MessageBox(thisContext, "Cannot play this video.", "Video", null);
		}
	}

	// Shows the played time every half second while playing
	private final Runnable updateTime = new Runnable() {
		@Override
		public void run() {
			if (player == null || !isPrepared)
				return;
			ShowTime(player.getCurrentPosition());
			if (player.isPlaying())
				handler.postDelayed(this, 500);
		}
	};

	private void ShowTime(int ms) {
		currentTime.setText(FormatTime(ms));
		progress_bar.setProgress(ms);
	}

	private static String FormatTime(int ms) {
		int sec = ms / 1000;
		// Example: 125400 ms is 125 s, shown as 02:05; minutes are not capped at 59, so 3725 s
		// shows 62:05.
		return String.format("%02d:%02d", sec / 60, sec % 60);
	}

	private void ReleasePlayer() {
		// Removing the callback first keeps a queued update from running against the released
		// player.
		handler.removeCallbacks(updateTime);
		if (player != null)
			player.release();
		player = null;
		isPrepared = playWhenPrepared = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (player != null)
			player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		if (player != null)
			player.setDisplay(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is paused on leaving, and nothing resumes it, so the user presses play again.
		if (isPrepared && player.isPlaying())
			player.pause();
	}

	@Override
	protected void onDestroy() {
		ReleasePlayer();
		super.onDestroy();
	}
}
