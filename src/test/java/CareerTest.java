/*
 * Writes a career in the format GameWorld.save uses and stores it as record 1. It then checks that
 * the world started from the title loads that career, and that confirming a round saves it back to
 * record 1.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The saved career: the title continues a save, and play saves it in record 1. */
public class CareerTest {
    @Test
    public void titleContinuesTheSavedCareerAndPlaySavesIt() throws Exception {
        Emulator.start();
        Emulator.toTitle(false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Level 3, bankroll 4321, debt 1000 and points 77.
        GameScreen.writeIntArray(new int[]{3, 4321, 1000, 77}, out);
        // Four rounds and 200 winnings in game type 0. updateStats recomputes [0] from these,
        // giving 200.
        GameScreen.writeIntArray(new int[]{0, 4, 200, 0, 0, 0, 0}, out);
        GameScreen.writeBooleanArray(new boolean[]{false}, out);
        GameWorld.saveData = bytes.toByteArray();
        GameScreen.saveRecord(1);
        // Cleared so the loaded values can come only from the record store.
        GameWorld.saveData = null;

        GameWorld world = Emulator.toWorld();
        assertEquals(3, world.level);
        assertEquals(4321, world.bankroll);
        assertEquals(1000, world.debt);
        assertEquals(77, world.points);
        assertEquals(200, world.stats[0]);

        Emulator.confirm();
        DataInputStream record = Emulator.record(1);
        // The record starts with a short ahead of the saved career, so it is skipped.
        record.readShort();
        int[] career = DataTables.readInts(record);
        assertEquals(3, career[0]);
        assertEquals(world.bankroll, career[1]);
        assertEquals(world.points, career[3]);
        // Index 3 is the rounds played in game type 1.
        assertEquals(world.stats[3], DataTables.readInts(record)[3]);
    }
}
