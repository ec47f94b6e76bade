/*
 * Variant 3 puts a SplashScreen on the display while the scene is still 0, then hands the display
 * to the game's screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Variants 2 and 3 show the splash screen before loading, and ask no sound question. */
public class SplashTest {
    @Test
    public void splashScreenThenBrandWithMusic() throws Exception {
        Emulator.start("Glu_Game_Type: 3");
        Emulator.waitFor("the splash screen", () -> GameScreen.display != null && GameScreen.display.getCurrent() instanceof SplashScreen);
        assertTrue(GameScreen.showSplashRequest);
        assertEquals(0, GameScreen.scene);
        Emulator.waitFor("the game's screen", () -> GameScreen.display.getCurrent() == GameScreen.instance);
        Emulator.waitFor("the brand screen", () -> GameScreen.scene == 5);
        // Music is on without the question being asked, so the brand screen's tune plays.
        assertTrue(GameScreen.musicEnabled);
        Emulator.waitFor("the tune", Emulator::tunePlaying);
    }
}
