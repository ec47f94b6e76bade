/*
 * Reads the game's static tables from a DataInputStream into public static arrays, which the rest
 * of the game indexes by table, game type, opponent and so on. Each flat reader takes its length
 * from one unsigned byte, so an array holds 0 to 255 values, then reads that many big-endian
 * values. Each table reader calls the matching flat reader once per row. Nothing in the stream
 * marks where an array ends, so the readers must run in the order the values were written. A
 * stream that ends early throws EOFException.
 */
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The static data tables that GameScreen fills from arrays.bin, and their readers. Each reader
 * mirrors one of GameScreen's write* methods: one unsigned length byte, then the values; a table
 * is a count byte followed by that many rows.
 */
public final class DataTables {
    /**
     * Indexed by table id: TableGame takes its game type from here, and the career's table count
     * is this array's length.
     */
    public static byte[] gameTypes;
    public static byte[] gameTables;
    public static byte[] gameLocations;
    /**
     * The bet of every round at each table id. TableGame.play refuses a round when the bankroll is
     * below it.
     */
    public static byte[] gameMinBets;
    public static byte[] gameMaxBets;
    public static byte[] opponentGames;
    public static byte[] opponentLocations;
    public static byte[] opponentSkills;
    public static byte[] opponentPortraits;
    /**
     * The opponent's stake at the start of each table id. TableGame sets it on construction and
     * again on reset.
     */
    public static int[] opponentBankrolls;
    public static byte[][] opponentDialogs;
    public static int[] locationCosts;
    public static byte[] locationUnlocks;
    public static short[] locationPositions;
    public static int[][] locationLayouts;
    public static byte[] itemTypes;
    public static byte[] itemLevels;
    public static int[][] itemLayouts;
    public static byte[] outfitTypes;
    public static byte[][] outfitEffects;
    public static byte[] trophyTypes;
    public static byte[][] trophyRequirements;
    public static byte[] tutorialSteps;
    public static byte[][] tutorialPages;
    public static byte[] storyScenes;
    public static byte[] storySpeakers;
    public static boolean[] storyFlags;
    public static boolean[] unlockFlags;
    public static boolean[] bonusFlags;
    public static byte[] rankLevels;
    public static byte[] rankTitles;
    public static short[] rankRewards;
    public static int[] rankThresholds;
    public static byte[][] cardLayouts;
    public static int[] payoutTable;
    /**
     * Indexed by game type. TableGame.play wins the round when randomNonNegative(100) is below the
     * value, so 60 wins on draws below 60.
     */
    public static short[] oddsTable;
    public static byte[] chipValues;
    public static byte[] chipColors;
    public static short[][] animationFrames;
    public static short[] animationTimings;
    public static byte[] soundIds;

    public static byte[] readBytes(DataInputStream in) throws IOException {
        // Example: bytes 03 0A 0B 0C give {10, 11, 12}. A leading 00 gives an empty array.
        byte[] values = new byte[in.readUnsignedByte()];
        in.readFully(values);
        return values;
    }

    public static short[] readShorts(DataInputStream in) throws IOException {
        // Example: bytes 02 00 01 FF FF give {1, -1}.
        short[] values = new short[in.readUnsignedByte()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = in.readShort();
        }
        return values;
    }

    public static int[] readInts(DataInputStream in) throws IOException {
        // GameWorld.load reads the career this way: a count of 4, then level, bankroll, debt and
        // points.
        int[] values = new int[in.readUnsignedByte()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = in.readInt();
        }
        return values;
    }

    public static boolean[] readBooleans(DataInputStream in) throws IOException {
        // One byte per value; any nonzero byte reads as true.
        boolean[] values = new boolean[in.readUnsignedByte()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = in.readBoolean();
        }
        return values;
    }

    public static byte[][] readByteTable(DataInputStream in) throws IOException {
        // Every row has its own length byte, so rows may differ in length or be empty. Example: 02
        // 01 05 00 gives {{5}, {}}.
        byte[][] rows = new byte[in.readUnsignedByte()][];
        for (int i = 0; i < rows.length; ++i) {
            rows[i] = readBytes(in);
        }
        return rows;
    }

    public static short[][] readShortTable(DataInputStream in) throws IOException {
        short[][] rows = new short[in.readUnsignedByte()][];
        for (int i = 0; i < rows.length; ++i) {
            rows[i] = readShorts(in);
        }
        return rows;
    }

    public static int[][] readIntTable(DataInputStream in) throws IOException {
        int[][] rows = new int[in.readUnsignedByte()][];
        for (int i = 0; i < rows.length; ++i) {
            rows[i] = readInts(in);
        }
        return rows;
    }
}
