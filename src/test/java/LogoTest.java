/*
 * Starts variant 1 through a JAD property and expects the logo image to load with showingSplash
 * set, and the first menu to arrive no sooner than 2500 ms after start.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Variant 1 shows the operator logo for 2.5 s before loading. */
public class LogoTest {
    @Test
    public void logoShowsBeforeLoading() throws Exception {
        long start = System.currentTimeMillis();
        Emulator.start("Glu_Game_Type: 1");
        Emulator.waitFor("the logo", () -> Emulator.field(GameScreen.class, "logoImage", null) != null);
        assertTrue(GameScreen.showingSplash);
        Emulator.waitForMenu();
        assertTrue(System.currentTimeMillis() - start >= 2500);
    }
}
