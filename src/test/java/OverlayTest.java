/*
 * Runs variant 2 through the brand screen, the title and the world, then backs out to the pause
 * menu and picks exit, one step up. Exit must raise the overlay, and confirming on it must log the
 * "more" URL and then notifyDestroyed.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** In variant 2, exit shows the overlay, whose left soft key opens the "more" URL. */
public class OverlayTest {
    @Test
    public void exitShowsTheOverlay() throws Exception {
        Emulator.start("Glu_Game_Type: 2");
        Emulator.waitFor("the brand screen", () -> GameScreen.scene == 5);
        Emulator.confirm();
        Emulator.waitFor("the title", () -> GameScreen.scene == 2);
        Emulator.toWorld();
        Emulator.back();
        Emulator.waitForMenu();
        Emulator.press(Canvas.KEY_NUM2);
        Emulator.confirm();
        assertTrue(GameScreen.overlayActive);
        Emulator.confirm();
        Emulator.waitForLog("http://localhost/more");
        Emulator.waitForLog("notifyDestroyed");
    }
}
