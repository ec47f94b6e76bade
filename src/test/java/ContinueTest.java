/*
 * Opens the continue menu three times and answers yes, no and back. Each time, the helper plays
 * until the opponent's stake has moved, then drops the bankroll to 10 so the next round cannot be
 * covered.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The continue menu when the player cannot cover a bet. */
public class ContinueTest {
    /**
     * The first table's opponent stake as the assertions expect it.
     */
    private final int fullStake = 150;

    @Test
    public void yesRestartsTheTableNoAndBackGiveTheStake() throws Exception {
        Emulator.start();
        Emulator.toTitle(false);
        GameWorld world = Emulator.toWorld();

        goBroke(world);
        Emulator.confirm();
        // Yes restores what TableGame.reset restores: the bankroll of 3000 and the full stake.
        assertEquals("yes: both stakes as the table began", 3000, world.bankroll);
        assertEquals(fullStake, world.currentGame.opponentStake);
        assertNull(GameScreen.currentMenu);

        int stake = goBroke(world);
        // Moves the selection down to the second item, no.
        Emulator.press(javax.microedition.lcdui.Canvas.KEY_NUM8);
        Emulator.confirm();
        assertEquals("no: the 3000 stake", 3000, world.bankroll);
        // No keeps the moved opponent stake and still returns the bankroll to 3000.
        assertEquals(stake, world.currentGame.opponentStake);

        goBroke(world);
        Emulator.back();
        assertEquals("back: the 3000 stake", 3000, world.bankroll);
        // Back leaves the menu for scene 100, the world's scene.
        assertEquals(100, GameScreen.scene);
    }

    /** Plays until the opponent's stake has moved, then tries a round with too little cash. */
    private int goBroke(GameWorld world) {
        Emulator.playUntil("a stake that moved", () -> world.currentGame.opponentStake != fullStake);
        // 10 is taken to be below the first table's minimum bet, so play returns false.
        world.bankroll = 10;
        Emulator.confirm();
        Emulator.waitForMenu();
        assertEquals(GameScreen.continueMenu, GameScreen.currentMenu);
        // The stake differs from fullStake, so the yes and no answers can be told apart.
        assertNotEquals(10, world.currentGame.opponentStake);
        return world.currentGame.opponentStake;
    }
}
