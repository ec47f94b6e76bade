/*
 * Runs GameScreen's text, PNG, geometry, table, stream and key helpers, DataTables' readers and
 * ResourcePack's loaders inside a MIDlet that the emulator starts once for the whole class. Each
 * test calls the helpers directly and compares the results with worked values. The menu and key
 * tests also read and set GameScreen's static state. The private chunk and png builders assemble
 * minimal valid PNG files, so image output can be compared byte for byte.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The helpers GameScreen, DataTables and ResourcePack offer, in the running MIDlet. */
public class HelpersTest {
    /**
     * Runs once for the class, so every test shares one running MIDlet that has already reached
     * its first menu.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.start();
        Emulator.waitForMenu();
    }

    @Test
    public void textIsWrappedAndFormatted() {
        // The limit is exactly the measured width of "aaa bbb", so the break falls at the last
        // space and "ccc" moves to a second line.
        assertArrayEquals(new String[]{"aaa bbb", "ccc"}, GameScreen.wrapText("aaa bbb ccc", TextMetrics.stringWidth(2, "aaa bbb"), -1));
        // A newline forces a break even though a width of 1000 would fit everything.
        assertArrayEquals(new String[]{"ab", "cd"}, GameScreen.wrapText("ab\ncd", 1000, -1));
        // With no space to break at, the word is cut where "abcd" fills the width.
        assertArrayEquals(new String[]{"abcd", "efgh"}, GameScreen.wrapText("abcdefgh", TextMetrics.stringWidth(2, "abcd"), -1));
        // Null text gives one empty line rather than null or an empty array.
        assertArrayEquals(new String[]{""}, GameScreen.wrapText(null, 100, -1));
        // Game string 16 takes one argument and gives "Exit?"; string 60 uses two arguments and
        // leaves the third unused.
        assertEquals("Exit?", GameScreen.formatString(16, new String[]{"Exit"}));
        assertEquals("Table 2: Poker", GameScreen.formatString(60, new String[]{"2", "Poker", "extra"}));
        // Groups digits in threes from the right, so 1234567 gives 1,234,567, while 999 needs no
        // comma.
        assertEquals("1,234,567", GameScreen.formatThousands(1234567));
        assertEquals("999", GameScreen.formatThousands(999));
        // Pads to the given length; a longer string is returned as it is.
        assertEquals("07", GameScreen.padLeadingZero("7", 2));
        assertEquals("123", GameScreen.padLeadingZero("123", 2));
    }

    @Test
    public void pngPaletteIsRecolouredAndPatched() {
        // The expected bytes come from png(), which computes a fresh CRC for the green palette, so
        // replacePngColor must rewrite both the palette entry and its CRC.
        byte[] red = png(0xFF0000);
        byte[] green = GameScreen.replacePngColor(red, 0xFF0000, 0x00FF00);
        assertArrayEquals(png(0x00FF00), green);
        // Swapping in a whole new PLTE chunk must give the same bytes as a PNG built blue from the
        // start.
        assertArrayEquals(png(0x0000FF), GameScreen.patchPngChunk(red, chunk("PLTE", new byte[]{0, 0, (byte) 255})));
        int[] pixel = new int[1];
        // Decoding through the platform's Image checks that the recoloured file is still a PNG it
        // accepts; masking with 0xFFFFFF drops the alpha byte before comparing.
        Image.createImage(green, 0, green.length).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0x00FF00, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void layoutAndGeometry() {
        // The position array is updated in place and carried from call to call, so each call
        // starts where the previous one ended.
        int[] position = {0, 0};
        // From (0,0) towards (200,200), a last argument of -1 moves half the remaining distance,
        // to (100,100).
        GameScreen.layoutPosition(position, 100, 100, 240, 0, 200, 200, 480, 640, false, false, false, -1);
        assertArrayEquals("half the way", new int[]{100, 100}, position);
        // From (100,100), a last argument of 10 limits the move to 10 per axis, giving (110,110)
        // instead of the halfway point (150,150).
        GameScreen.layoutPosition(position, 100, 100, 240, 0, 200, 200, 480, 640, false, false, false, 10);
        assertArrayEquals("a capped step", new int[]{110, 110}, position);
        // A last argument of -2 jumps straight to the target.
        GameScreen.layoutPosition(position, 100, 100, 240, 0, 200, 200, 480, 640, false, false, false, -2);
        assertArrayEquals("straight there", new int[]{200, 200}, position);
        GameScreen.layoutPosition(position, 100, 100, 240, 20, 900, 0, 480, 640, true, false, true, -1);
        assertArrayEquals("clamped, then centred", new int[]{240, 270}, position);
        // Rectangles that share only the corner point (10,10) count as intersecting, so edges are
        // inclusive; one starting at x=11 does not touch.
        assertTrue(GameScreen.rectsIntersect(0, 0, 10, 10, 10, 10, 5, 5));
        assertFalse(GameScreen.rectsIntersect(0, 0, 10, 10, 11, 0, 5, 5));
        // A point on the far corner (10,10) is inside, and x=11 is outside.
        assertTrue(GameScreen.pointInRect(10, 10, 0, 0, 10, 10));
        assertFalse(GameScreen.pointInRect(11, 5, 0, 0, 10, 10));
        // Stepping past the last of 5 indices lands on 0, and stepping below 0 lands on 4; a step
        // of 5 from 3 also lands on 0, not on (3+5) mod 5 = 3.
        assertEquals(0, GameScreen.wrapIndex(4, 1, 5));
        assertEquals(4, GameScreen.wrapIndex(0, -1, 5));
        assertEquals(0, GameScreen.wrapIndex(3, 5, 5));
        // Limits the size to 4 and keeps the sign.
        assertEquals(-4, GameScreen.clampMagnitude(-9, 4));
        assertEquals(4, GameScreen.clampMagnitude(9, 4));
        // Arguments 1 and 2 give the halfway mix of black and red, 255 * 1 / 2 = 127 = 0x7F red; 3
        // and 2 do not go past red but stay at 0xFF0000.
        assertEquals(0x7F0000, GameScreen.blendColors(0, 0xFF0000, 1, 2));
        assertEquals(0xFF0000, GameScreen.blendColors(0, 0xFF0000, 3, 2));
    }

    @Test
    public void tablesAreLookedUp() {
        // Bytes are read as key, value pairs: key 2 yields 20, and a missing key 3 yields -1.
        byte[] pairs = {1, 10, 2, 20};
        assertEquals(20, GameScreen.lookupValue(pairs, 2));
        assertEquals(-1, GameScreen.lookupValue(pairs, 3));
        // Here 2 is the array position of the byte 2; for the one-byte array holding -1, the test
        // also expects -1.
        assertEquals(2, GameScreen.indexOfValue(pairs, 2));
        assertEquals(-1, GameScreen.indexOfValue(new byte[]{-1}, -1));
    }

    @Test
    public void readersMirrorWriters() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // With 255 elements and a non-zero final byte, the test checks that a length which would
        // read as -1 from a signed byte comes back, and so does the last element.
        byte[] long255 = new byte[255];
        long255[254] = -7;
        GameScreen.writeByteArray(long255, out);
        GameScreen.writeShortArray(new short[]{-1, 300}, out);
        // A null array is written so that it reads back as an empty array, not as null.
        GameScreen.writeIntArray(null, out);
        GameScreen.writeBooleanArray(new boolean[]{true, false}, out);
        // The null second row likewise reads back as an empty row.
        GameScreen.writeIntMatrix(new int[][]{{1, 2}, null}, out);
        // A hand-written byte 1 followed by one short array forms a one-row short table in the
        // layout readShortTable reads.
        out.write(1);
        GameScreen.writeShortArray(new short[]{5}, out);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertArrayEquals(long255, DataTables.readBytes(in));
        assertArrayEquals(new short[]{-1, 300}, DataTables.readShorts(in));
        assertEquals(0, DataTables.readInts(in).length);
        assertArrayEquals(new boolean[]{true, false}, DataTables.readBooleans(in));
        assertArrayEquals(new int[][]{{1, 2}, {}}, DataTables.readIntTable(in));
        assertArrayEquals(new short[][]{{5}}, DataTables.readShortTable(in));
        // Every written byte must have been consumed, which shows that the readers and writers
        // agree on sizes.
        assertEquals(-1, in.read());
    }

    @Test
    public void resourcesComeFromPaksAndFiles() throws Exception {
        // Opens pak 1 so that its resources can be found by name hash.
        ResourcePack.openPak(1);
        // Names are looked up by String.hashCode, and the pak number sits in the upper 16 bits of
        // the returned id.
        int id = ResourcePack.findResourceIndex("arrays.bin".hashCode());
        assertEquals(1, id >> 16);
        assertArrayEquals(ResourcePack.loadResource(id), ResourcePack.loadResourceByName("arrays.bin"));
        // 65631 is 1 << 16 plus 95, which is pak 1 with 95 in the lower bits; the test expects
        // that resource to start with 0x89, the first byte of the PNG signature.
        assertEquals((byte) 0x89, ResourcePack.loadResource(65631)[0]);
        // An id of -1 gives null rather than an exception.
        assertNull(ResourcePack.loadResource(-1));
        // An id without pak bits is read from a file named <id>.res in the test classes folder;
        // the test writes one and expects its first four bytes to be skipped.
        try (FileOutputStream out = new FileOutputStream("target/test-classes/7.res")) {
            out.write("HEADdata".getBytes());
        }
        assertEquals("data", new String(ResourcePack.loadResource(7)));
        // loadResourceFile reads a named file directly, without going through a pak.
        assertTrue(new String(ResourcePack.loadResourceFile("migAbout.txt")).startsWith("A small"));
        // After unloading, pak lookups return -1 until a pak is opened again.
        ResourcePack.unloadResources();
        assertEquals(-1, ResourcePack.findResourceIndex("arrays.bin".hashCode()));
    }

    @Test
    public void menusWrapOrClamp() {
        // The menu shows three rows; this static value is not reset, so it carries into any later
        // test in the same run.
        Menu.visibleRows = 3;
        Menu wrapping = new Menu("wraps", new String[]{"a", "b", "c", "d", "e"}, 0, false);
        GameScreen.setMenu(wrapping, 0);
        // Up from the first of five items wraps to the last, index 4, and scrolls so that rows 2
        // to 4 show: offset 5 - 3 = 2.
        Emulator.press(Canvas.KEY_NUM2);
        assertEquals(4, wrapping.selectedIndex);
        assertEquals(2, wrapping.scrollOffset);
        // Down from the last item wraps back to 0 and scrolls to the top.
        Emulator.press(Canvas.KEY_NUM8);
        assertEquals(0, wrapping.selectedIndex);
        assertEquals(0, wrapping.scrollOffset);

        // A menu from createMenu stops at its ends, so up at index 0 stays there.
        Menu clamped = GameScreen.createMenu("clamps", new String[]{"a", "b", "c", "d", "e"});
        GameScreen.setMenu(clamped, 0);
        Emulator.press(Canvas.KEY_NUM2);
        assertEquals(0, clamped.selectedIndex);
        Emulator.type("888");
        assertEquals(2, clamped.selectedIndex);
    }

    @Test
    public void keyMasksFollowReversedSoftKeys() {
        // The masks are bit flags: 1 for up, 16 for key 5, 64 and 128 for the left and right soft
        // keys, and 2048 for key 9.
        GameScreen screen = GameScreen.instance;
        assertEquals(16, screen.keyToMask(Canvas.KEY_NUM5));
        assertEquals(64, screen.keyToMask(Emulator.LEFT_SOFT));
        // A negated left soft code maps to the same mask, so either sign of the code is accepted.
        assertEquals(64, screen.keyToMask(-Emulator.LEFT_SOFT));
        assertEquals(128, screen.keyToMask(Emulator.RIGHT_SOFT));
        assertEquals(2048, screen.keyToMask(Canvas.KEY_NUM9));
        // Going through getKeyCode keeps the test free of the device's own code for up.
        assertEquals(1, screen.keyToMask(screen.getKeyCode(Canvas.UP)));
        // Reversal swaps the two soft-key masks; the finally block restores the static flag so
        // that later tests see normal soft keys.
        GameScreen.softkeysReversed = true;
        try {
            assertEquals(128, screen.keyToMask(Emulator.LEFT_SOFT));
            assertEquals(64, screen.keyToMask(Emulator.RIGHT_SOFT));
        } finally {
            GameScreen.softkeysReversed = false;
        }
    }

    /**
     * Builds a PNG chunk: a 4-byte big-endian length, a 4-byte type, the data, then the CRC-32 of
     * type and data, which makes 12 bytes beyond the data.
     */
    private static byte[] chunk(String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        return ByteBuffer.allocate(12 + data.length).putInt(data.length).put(type.getBytes()).put(data).putInt((int) crc.getValue()).array();
    }

    /** A 1x1 PNG with a one-colour palette. */
    private static byte[] png(int rgb) {
        // Compresses one scanline made of filter byte 0 and palette index 0.
        Deflater deflater = new Deflater();
        deflater.setInput(new byte[]{0, 0});
        deflater.finish();
        byte[] pixels = new byte[64];
        // 64 bytes is room enough for the compressed output, and copyOf trims the array to the
        // length that deflate reports.
        pixels = java.util.Arrays.copyOf(pixels, deflater.deflate(pixels));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the signature, then IHDR for a 1x1 image with bit depth 8 and colour type 3
        // (indexed), the one-entry palette, the pixel data and the closing IEND.
        for (byte[] part : new byte[][]{
            {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'},
            chunk("IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 3, 0, 0, 0}),
            chunk("PLTE", new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb}),
            chunk("IDAT", pixels),
            chunk("IEND", new byte[0])}) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
