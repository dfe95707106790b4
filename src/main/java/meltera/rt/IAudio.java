package meltera.rt;

import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.util.Log;

import ralvilin.ifactiongame.RV;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sounds named in iFAudio (RV.audio: name to pack path), played from the pack's bytes with
 * MediaPlayer. Scripts call it on the GL thread, the activity on the UI thread: all synchronized.
 */
public class IAudio {
	/** The player of each sound name that plays or is paused. */
	public static HashMap<String, MediaPlayer> players = new HashMap<String, MediaPlayer>();
	/** Players paused by AudioStop, resumed by AudioStart. */
	static ArrayList<MediaPlayer> paused = new ArrayList<MediaPlayer>();

	public static synchronized void Init() {
		// Every player is released before the maps are cleared, so none keeps playing
		// unreferenced.
		for (MediaPlayer p : players.values())
			p.release();
		players.clear();
		// paused only ever holds players of players, so it is emptied with them.
		paused.clear();
	}

	/**
	 * Starts the sound from the beginning (stopping it first if it plays); an unknown name or a
	 * missing file does nothing. A sound played once is released when it ends.
	 */
	public static synchronized void Play(final String name, boolean loop) {
		// Releases any player already filed under this name, so the map never holds two for one
		// name.
		Stop(name);
		String path = RV.audio == null ? null : RV.audio.get(name);
		final byte[] data = path == null ? null : IVal.pack.getFile(path);
		if (data == null)
			return;
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(new MediaDataSource() {
				@Override
				public int readAt(long position, byte[] buffer, int offset, int size) {
					// -1 tells MediaPlayer that the end of the data is reached.
					if (position >= data.length)
						return -1;
					int n = (int) Math.min(size, data.length - position);
					System.arraycopy(data, (int) position, buffer, offset, n);
					return n;
				}

				@Override
				public long getSize() {
					return data.length;
				}

				@Override
				public void close() {
				}
			});
			mp.setLooping(loop);
			// A looping player never completes, so it stays until Stop.
			mp.setOnCompletionListener(p -> {
				synchronized (IAudio.class) {
					// Removes only if this player is still the one filed under the name; a newer
					// Play of the same name keeps its own player.
					if (players.remove(name, p))
						p.release();
				}
			});
			mp.prepare();
			mp.start();
			players.put(name, mp);
		} catch (Exception e) {
			// A player that fails to prepare or start is released and never filed, so the name
			// stays silent.
			mp.release();
			Log.e("if2d", "audio " + name + ": " + e);
		}
	}

	public static synchronized void Stop(String name) {
		MediaPlayer mp = players.remove(name);
		if (mp != null) {
			// A sound stopped while paused must not be restarted by AudioStart.
			paused.remove(mp);
			mp.stop();
			mp.release();
		}
	}

	/** Pauses whatever plays (activity paused) and remembers it. */
	public static synchronized void AudioStop() {
		for (MediaPlayer p : players.values()) {
			if (p.isPlaying()) {
				p.pause();
				paused.add(p);
			}
		}
	}

	/** Resumes what AudioStop paused. */
	public static synchronized void AudioStart() {
		for (MediaPlayer p : paused)
			p.start();
		paused.clear();
	}
}
