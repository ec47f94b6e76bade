import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;

/**
 * Starts the game for the MIDlet on a thread of its own, so startApp returns at once, and serves
 * the screens that sit over the game: dialogs, messages and the world drawn behind a menu.
 */
public final class GameEngine extends Thread {
    static GameEngine current;
    private final GameMIDletVHUSTLER midlet;

    public GameEngine(GameMIDletVHUSTLER midlet) {
        this.midlet = midlet;
        // current points at the most recently constructed engine.
        current = this;
    }

    /** Runs the MIDlet's initialize, which reads the JAD and builds GameScreen. */
    public void run() {
        // This runs on the engine's thread, not in startApp.
        midlet.initialize();
    }

    /**
     * x and y are 8.8 fixed point; a width or height of -1 fits the text. The last two
     * arguments are the dialog's style and line limit, which the plain box does not use.
     */
    public static Assets createDialog(String text, int x, int y, int width, int height, int anchor, int style, int maxLines) {
        // The shift drops the 8-bit fraction: 0x1400 becomes pixel 20. Negative values round down.
        return new Assets(text, x >> 8, y >> 8, width, height, anchor);
    }

    /** Shows the message over the game until it times out or is dismissed. */
    public void showMessage(String title, String text) {
        // GameScreen.instance is the screen shown again once the alert closes.
        GameScreen.display.setCurrent(new Alert(title, text, null, AlertType.INFO), GameScreen.instance);
    }

    /** The game behind a menu with an action: the world. */
    public void paintBackground(Graphics g) {
        GameScreen.instance.world.draw(g);
    }
}
