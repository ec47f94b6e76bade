/*
 * Moves the sound question's selection up from its default and confirms, which turns music on,
 * then expects the brand screen (scene 5) to play sound 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The brand screen's tune from pak 1, with music on. */
public class MusicTest {
    @Test
    public void brandScreenPlaysTheTune() throws Exception {
        Emulator.start();
        Emulator.waitForMenu();
        Emulator.press(javax.microedition.lcdui.Canvas.KEY_NUM2);
        Emulator.confirm();
        Emulator.waitFor("the brand screen", () -> GameScreen.scene == 5);
        Emulator.waitFor("the tune", Emulator::tunePlaying);
        assertEquals(0, GameScreen.currentSound);
    }
}
