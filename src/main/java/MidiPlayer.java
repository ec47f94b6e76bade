import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer {

	/**
	 * Each id packs the pak number in the high 16 bits and the entry index in the low 16 bits, so
	 * 65538 is pak 1, entry 2. A value of -1 means there is no resource.
	 */
	private static int[] soundResourceIds = new int[] {
			65538,
			65536,
			65537,
			-1,
			-1,
			-1,
			-1,
			-1,
			65539
	};

	/**
	 * Entries marked 1 never start a new player. Indices 3 to 7 carry no resource and are flagged
	 * here.
	 */
	private static int[] musicFlags = new int[] {
		0,
		0,
		0,
		1,
		1,
		1,
		1,
		1,
		0
	};

	/**
	 * currentPlayer - the currently playing player
	 */
	private static Player currentPlayer = null;

	/**
	 * Plays the sound with the given index
	 * 
	 * @param soundIndex
	 *            index into the sound tables
	 * @param volume
	 *            volume
	 */
	public static void playSound( int soundIndex, int volume ) {
		// Only playable sounds are remembered as currentSound, so ensureSoundPlaying can restart
		// them later. This happens even when music is off.
		boolean newSound = musicFlags[ soundIndex ] == 0;

		if( newSound ) {
			GameScreen.currentSound = soundIndex;
		}
		if (!GameScreen.musicEnabled) return;

		try {
			if (newSound) { // new sound
				stopSound();

				// Any earlier player is stopped and closed first, so only one player exists at a
				// time.
				InputStream is = new ByteArrayInputStream(ResourcePack.loadResource(soundResourceIds[soundIndex]));
				currentPlayer = Manager.createPlayer( is, "audio/midi");
				is.close();
				// Index 8 loops once. Every other sound loops forever because its loop count is
				// -1.
				if (soundIndex == 8) {
					currentPlayer.setLoopCount(1);
				} else {
					currentPlayer.setLoopCount(-1);
				}
				currentPlayer.start();
			} else {
				isPlayerReady(false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * stopSound - stop the current sound, if any and close the player
	 */
	public static void stopSound() {
		try {
			if (currentPlayer != null) {
				if (currentPlayer.getState() == Player.STARTED) {
					currentPlayer.stop();
				}

				currentPlayer.close();
				currentPlayer = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Make sure that background sound is being played
	 * 
	 * @return boolean if everything went OK
	 */
	public static boolean ensureSoundPlaying() {
		int sound = GameScreen.currentSound;
		// Returns true with no action when music is off, nothing is selected, or the player is
		// already started.
		if ( !GameScreen.musicEnabled || sound == -1 || isPlayerReady(true)) return true;
		
		playSound(sound, 100);
		return isPlayerReady(true);
	}

	/**
	 * isPlayerReady
	 *
	 * @param queryState - whether to query the player state at all
	 * @return boolean - whether the player has been started
	 */
	private static boolean isPlayerReady(boolean queryState) {
		if( queryState ) {
			return currentPlayer != null && currentPlayer.getState() == Player.STARTED;
		}

		// With false it never queries the player and always reports not ready.
		return false;
	}
}
