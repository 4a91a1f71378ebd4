/*
 * Plays one bundled asset audio file at a time through a single MediaPlayer shared by the whole
 * app. One instance is created lazily and kept in a static field. release frees the player, and
 * the next call to play builds a new one, so the same instance stays usable after release.
 */
package main;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class Player {
	
	private static final String DEBUG_TAG = "PlusPlayer";

	private static Player instance = null;
	
	public static Player getInstance(Application context) {
		if (instance == null) {
			instance = new Player(context);
		}
		return instance;
	}
	
	private Application context;
	private MediaPlayer mp;
	
	private Player(Application context) {
		this.context = context;
		mp = new MediaPlayer();
	}

	public void play(String file) {
		if (mp == null) {
			mp = new MediaPlayer();
		}
		try {
			if (mp.isPlaying()) {
				mp.stop();
			}
			// reset returns the player to its idle state, which a new data source needs after an
			// earlier file has been played or stopped.
			mp.reset();
			AssetFileDescriptor afd = context.getAssets().openFd(file);
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mp.prepare();
			mp.start();
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "IOException: " + e.getMessage());
		} catch (IllegalStateException e) {
			Log.e(DEBUG_TAG, "IllegalStateException: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.e(DEBUG_TAG, "IllegalArgumentException: " + e.getMessage());
		}

	}
	
	public void release() {
		if (mp != null) {
			mp.release();
		}
		mp = null;
	}
	
}
