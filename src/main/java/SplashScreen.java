import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The splash screen of variants 2 and 3. It shows itself in place of the game's screen; after
 * SHOW_MILLIS or a key it clears GameScreen.showSplashRequest and gives the display back to
 * GameScreen.instance. drawScreen also paints the variant-2 exit overlay.
 */
public final class SplashScreen extends Canvas implements Runnable {
    private static final int SHOW_MILLIS = 2000;
    /**
     * The image is static so static drawScreen can draw it. It holds the most recently constructed
     * splash's image.
     */
    private static Image image;
    private final int width;
    private final int height;

    public SplashScreen(MIDlet midlet, byte[] png, int width, int height) {
        image = Image.createImage(png, 0, png.length);
        this.width = width;
        this.height = height;
        setFullScreenMode(true);
        // The display switches before the timer thread starts, so the SHOW_MILLIS count begins
        // with the splash on screen.
        Display.getDisplay(midlet).setCurrent(this);
        new Thread(this).start();
    }

    public void run() {
        try {
            Thread.sleep(SHOW_MILLIS);
        } catch (InterruptedException e) {
        }
        close();
    }

    protected void keyPressed(int keyCode) {
        close();
    }

    /**
     * The timer thread and a key press can both call close. The flag makes the second call do
     * nothing.
     */
    private synchronized void close() {
        if (GameScreen.showSplashRequest) {
            GameScreen.display.setCurrent(GameScreen.instance);
            GameScreen.showSplashRequest = false;
        }
    }

    protected void paint(Graphics g) {
        drawScreen(g, width, height, true, true);
    }

    /**
     * intro draws the splash image; otherwise a box over the game asks for more games, with the
     * soft-key labels. clear fills the screen black first.
     */
    public static void drawScreen(Graphics g, int w, int h, boolean intro, boolean clear) {
        if (clear) {
            GameScreen.fillScreen(g, 0);
        }
        if (intro) {
            // The image is centred on the size given to the constructor, not on getWidth and
            // getHeight.
            g.drawImage(image, w >> 1, h >> 1, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        g.setColor(0);
        // The box is 40 pixels high, centred vertically, with a 20-pixel margin on each side. The
        // border uses w - 41 and 39 to stay on the fill.
        g.fillRect(20, h / 2 - 20, w - 40, 40);
        g.setColor(0xFFFFFF);
        g.drawRect(20, h / 2 - 20, w - 41, 39);
        GameWorld.drawText(g, w / 2, h / 2, -1, -1, new String[]{GameScreen.getString(942)}, 1, 0, Graphics.HCENTER | Graphics.VCENTER, -1, -1, true, -1);
        GameWorld.drawText(g, 1, h - 1, -1, -1, new String[]{GameCanvas.leftSoftLabel()}, 1, 0, Graphics.LEFT | Graphics.BOTTOM, -1, -1, true, -1);
        GameWorld.drawText(g, w - 1, h - 1, -1, -1, new String[]{GameCanvas.rightSoftLabel()}, 1, 0, Graphics.RIGHT | Graphics.BOTTOM, -1, -1, true, -1);
    }
}
