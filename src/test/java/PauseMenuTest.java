/*
 * Plays a round, then uses the pause menu three times. Down and confirm reloads the saved career
 * as a new world with the same bankroll, and confirm on the default entry starts a fresh career at
 * 3000 with zeroed stats. Up and confirm exits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The pause menu's new career, saved career and exit. */
public class PauseMenuTest {
    @Test
    public void pauseMenuContinuesStartsAnewAndExits() throws Exception {
        Emulator.start();
        Emulator.toTitle(false);
        GameWorld world = Emulator.toWorld();
        // A round changes the bankroll, so matching it later shows that the saved value, not the
        // starting one, was restored.
        Emulator.confirm();
        int bankroll = world.bankroll;

        Emulator.back();
        Emulator.waitForMenu();
        assertEquals(GameScreen.pauseMenu, GameScreen.currentMenu);
        Emulator.press(Canvas.KEY_NUM8);
        Emulator.confirm();
        GameWorld saved = Emulator.playing();
        assertNotSame(world, saved);
        assertEquals(bankroll, saved.bankroll);

        Emulator.back();
        Emulator.waitForMenu();
        Emulator.confirm();
        GameWorld fresh = Emulator.playing();
        assertNotSame(saved, fresh);
        assertEquals(3000, fresh.bankroll);
        assertEquals(0, fresh.stats[1]);

        Emulator.back();
        Emulator.waitForMenu();
        Emulator.press(Canvas.KEY_NUM2);
        Emulator.confirm();
        Emulator.waitForLog("notifyDestroyed");
    }
}
