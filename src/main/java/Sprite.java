import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A PNG image, loaded from a pak entry or from bytes, that can be cut into equal frames.
 */
public final class Sprite {
    public int width;
    public int height;
    private Image image;

    /** The packed id is the pak number in the high 16 bits and the entry index in the low 16. */
    public Sprite(int packedResourceId) {
        // For example, entry 5 of pak 2 is 0x00020005.
        this(ResourcePack.loadResource(packedResourceId));
    }

    public Sprite(byte[] png) {
        this(Image.createImage(png, 0, png.length));
    }

    private Sprite(Image image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    /** Cuts a horizontal strip into n frames of equal width, left to right. */
    public Sprite[] splitFrames(int n) {
        Sprite[] frames = new Sprite[n];
        // Integer division drops the leftover columns. A 100-wide strip cut into 3 frames gives
        // 33-pixel frames and leaves the last column unused.
        int frameWidth = width / n;
        for (int i = 0; i < n; ++i) {
            // Transform 0 copies the region unchanged.
            frames[i] = new Sprite(Image.createImage(image, i * frameWidth, 0, frameWidth, height, 0));
        }
        return frames;
    }

    /** Draws the top left corner at x, y. */
    public void draw(Graphics g, int x, int y) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
