import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The host's pause or hideNotify, and a frame gap over Glu-Idle-Threshold, pause the game. */
public class PauseTest {
    @Test
    public void pauseStopsTheTuneAndAKeyBringsItBack() throws Exception {
        // Frame gaps over 1000 ms count as a stall.
        Emulator.start("Glu-Idle-Threshold: 1000");
        Emulator.toTitle(true);
        Emulator.waitFor("the tune", Emulator::tunePlaying);

        GameScreen.instance.hideNotify();
        Emulator.waitFor("the pause screen", () -> GameScreen.scene == 4);
        assertFalse(Emulator.tunePlaying());
        Emulator.confirm();
        Emulator.waitFor("the title again", () -> GameScreen.scene == 2);
        // Resuming restarts the tune that the pause stopped.
        Emulator.waitFor("the tune again", Emulator::tunePlaying);

        GameScreen.midlet.pauseApp();
        Emulator.waitFor("the pause screen", () -> GameScreen.scene == 4);
        Emulator.confirm();
        Emulator.waitFor("the title again", () -> GameScreen.scene == 2);

        // a frame that comes 2 s after the last one, as after a stall
        java.lang.reflect.Field last = GameScreen.class.getDeclaredField("lastFrameTime");
        last.setAccessible(true);
        // The field is static; moving it 2 s back makes the next frame's gap exceed the 1000 ms
        // threshold.
        last.setLong(null, System.currentTimeMillis() - 2000);
        Emulator.waitFor("the pause screen", () -> GameScreen.scene == 4);
        Emulator.confirm();
        // Half a second of ordinary frames must not pause again.
        Emulator.sleep(500);
        assertEquals("frames 50 ms apart do not pause", 2, GameScreen.scene);
    }
}
