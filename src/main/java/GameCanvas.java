/*
 * Full-screen canvas that caches the screen size in static fields and holds shared display tables
 * such as fonts, colours and spans. Static dispatchers turn operation codes into sound calls on
 * MidiPlayer or into platform requests on the midlet. keyToMask turns key codes into bit masks for
 * the rest of the game to test, swapping the two soft-key masks when soft keys are reversed. paint
 * draws nothing, and the show and hide callbacks are empty.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas {
	// screen dimensions
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static final Font[] fonts = new Font[] {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE)
	};
	
	public static final int[] fontAlignments = new int[] {
		2, 0,
		2, 0,
		2, 0
	};
	public static final int[] offsets = new int[ 6 ];
	// spans
	public static int[] itemSpans = new int[] {
		1, 1, 1, 1, 1
	};

	public static final int[] colors = new int[] {
		0,
		0,
		0,
		0xffff00,
		0,
		0,
		0,
		0,
		0,
		0
	};

	// a frame gap in ms over which the game pauses; 0 never
	public static int idleThreshold = 0;

	public static int softKeyLeft = -6;
	public static int softKeyRight = -7;
	public static boolean soundEnabled = false;

	//constructor
	public GameCanvas() {
		// Full-screen mode has to be set before reading the size. The overridden getters return
		// the cached fields, so the real size is read from Canvas.
		setFullScreenMode(true);
		screenWidth = super.getWidth();
		screenHeight = super.getHeight();
	}
	
	public void paint(Graphics g) {}
	
	// OP - operational code
	public static final int SND_OP_STOP_SOUND = 1;
	public static final int SND_OP_ENSURE_BG_MUSIC = 2;
	public static final int SND_OP_PLAY_SOUND = 3;
	
	public static int soundCommand(int opCode) {
		// A one-element argument array is passed, so PLAY_SOUND through this path plays sound
		// index 0 at volume 100.
		return soundCommandWithArgs( opCode, new int[] { 0 } );
	}

	/**
	 * Returns 1 only for ENSURE_BG_MUSIC when the background sound is confirmed playing; every
	 * other code, including unknown ones, returns 0.
	 */
	public static int soundCommandWithArgs(int opCode, int[] args) {
		switch (opCode) {
		case SND_OP_STOP_SOUND:
			MidiPlayer.stopSound();
			break;
		case SND_OP_ENSURE_BG_MUSIC:
			if (MidiPlayer.ensureSoundPlaying()) {
				return 1;
			} else {
				return 0;
			}
		case SND_OP_PLAY_SOUND:
			// A second argument sets the volume and a lone argument defaults it to 100, e.g. {3}
			// plays sound 3 at 100 and {3, 50} plays it at 50.
			MidiPlayer.playSound(args[0], args.length == 1 ? 100 : args[1]);
			break;
		}
		return 0;
	}

	// OP - operational code
	public static final int PLATFORM_OP_OPEN_URL = 0;
	public static final int PLATFORM_OP_SOUND = 1;

	public static int platformCommand(int command, String attr) throws javax.microedition.io.ConnectionNotFoundException {
		switch (command) {
		case PLATFORM_OP_OPEN_URL:
			GameScreen.midlet.platformRequest(attr);
			break;
		case PLATFORM_OP_SOUND:
			// Any value other than the string "1" turns sound off, and a null attr throws here.
			soundEnabled = attr.equals("1");
			break;
		}
		return 0;
	}

	/**
	 * Returns the size cached in the constructor instead of asking Canvas, so callers see the same
	 * static values the rest of the game uses.
	 */
	public int getWidth() {
		return screenWidth;
	}

	public int getHeight() {
		return screenHeight;
	}

	public void hideNotify() {
	}

	public void showNotify() {
	}

	// Maps a key code to the game's key bit mask
	public final int keyToMask(int key) {
		if (key == Canvas.KEY_NUM5)
			return 16;

		// Soft keys swap their masks when the soft keys are reversed
		if (key == softKeyLeft)
			return GameScreen.softkeysReversed ? 128 : 64;
		if (key == softKeyRight)
			return GameScreen.softkeysReversed ? 64 : 128;
		// The negated codes are accepted too, so a device reporting the soft keys as 6 and 7
		// instead of -6 and -7 maps them the same way.
		if (key == -softKeyLeft)
			return GameScreen.softkeysReversed ? 128 : 64;
		if (key == -softKeyRight)
			return GameScreen.softkeysReversed ? 64 : 128;
		// Number keys are checked before the game-action lookup, so 2, 8, 4 and 6 give the same
		// masks as up, down, left and right, matching key 5 and fire, which both give 16.
		if (key == Canvas.KEY_NUM2)
			return 1;
		if (key == Canvas.KEY_NUM8)
			return 2;
		if (key == Canvas.KEY_NUM4)
			return 4;
		if (key == Canvas.KEY_NUM6)
			return 8;
		if (key == Canvas.KEY_NUM1)
			return 256;
		if (key == Canvas.KEY_NUM3)
			return 512;
		if (key == Canvas.KEY_NUM7)
			return 1024;
		if (key == Canvas.KEY_NUM9)
			return 2048;
		if (key == Canvas.KEY_STAR)
			return 4096;
		if (key == Canvas.KEY_POUND)
			return 8192;
		if (key == Canvas.KEY_NUM0)
			return 16384;
		// Keys not matched above fall back to the device's game action, and keys with no action
		// give mask 0.
		switch (getGameAction(key)) {
		case Canvas.UP:
			return 1;
		case Canvas.LEFT:
			return 4;
		case Canvas.RIGHT:
			return 8;
		case Canvas.DOWN:
			return 2;
		case Canvas.FIRE:
			return 16;
		default:
			return 0;
		}
	}

	public static String progressLabel(){
		return GameScreen.getString(53) + "/5";
	}

	/**
	 * These labels swap sides with softkeysReversed, matching the swapped masks in keyToMask.
	 */
	public static String leftSoftLabel() {
		return GameScreen.softkeysReversed ? GameScreen.getString(52)
				: GameScreen.getString(51);
	}

	public static String rightSoftLabel() {
		return GameScreen.softkeysReversed ? GameScreen.getString(51)
				: GameScreen.getString(52);
	}
}
