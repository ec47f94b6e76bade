/*
 * Loads binary resources either as single files or from a pack file held fully in memory. A
 * resource id keeps the pack number in its upper 16 bits and the index within the pack in the
 * lower 16. Pack 0 means a standalone "<index>.res" file whose first 4 bytes are skipped. Opening
 * a pack reads its table and the bytes of every entry, and only one pack is cached at a time, so
 * asking for another pack drops the current one. findResourceIndex searches only the pack already
 * loaded.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public final class ResourcePack {
    private static int currentPak = -1;  // 重复读取同一个资源包时不需要再重复加载
    private static int[] resourceIds;
    private static byte[][] resourceData;
    private static DataInputStream pakStream;
    
    public static byte[] loadResource(int resourceId) {
        // The screen is repainted before any lookup, even for id -1.
        GameScreen.repaintScreen();
        if (resourceId == -1) {
          return null;
        }
        // E.g. id 0x20005 (131077) gives pack 2 and index 5.
        int id = resourceId & 0xFFFF;
        int pak = resourceId >> 16 & 0xFFFF;
        byte[] resource = null;
        try {
            if (pak == 0) {
                resource = readResourceStream(id + ".res", true);
            }
            else {
                if (currentPak != pak) {
                    openPak(pak);
                }
                // An index past the pack's table, or a pack whose data never loaded, throws here;
                // the exception is swallowed and null is returned.
                resource = resourceData[id];
            }
        }
        catch (Exception ignored) {
        }
        return resource;
    }
    
    public static byte[] loadResourceByName(String resourceName) {
        byte[] resource;
        int resourceId;
        // The name is matched by its String.hashCode against the ids stored in the loaded pack, so
        // this returns null while no pack is open.
        if ((resourceId = findResourceIndex(resourceName.hashCode())) != -1) {
                resource = loadResource(resourceId);
        } else {
            resource = null;
        }
        return resource;
    }
    
    public static int findResourceIndex(int resourceId) {
        if (currentPak == -1) {
            return -1;
        }

        for (int i = 0; i < resourceIds.length; ++i) {
            if (resourceIds[i] == resourceId) {
                // Rebuilds a full resource id from the current pack, e.g. pack 2 and entry 5 gives
                // 0x20005.
                return currentPak << 16 | i;
            }
      }
      return -1;
    }
    
    public static byte[] loadResourceFile(String resourceName) {
        return readResourceStream(resourceName, false);
    }
    
    private static byte[] readResourceStream(String resourceName, boolean skipHeader) {
        byte[] resource = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = null;
            if (skipHeader) {
                in = GameScreen.midlet.getClass().getResourceAsStream("/" + resourceName);
                // skip the 4-byte header
                in.skip(4);
            } else {
                in = GameScreen.midlet.getClass().getResourceAsStream("/" + resourceName);
            }
            // A missing resource gives null rather than an empty array, and any read error also
            // gives null.
            if (in == null) {
              return null;
          }
          int ch;
          while ((ch = in.read()) != -1) {
              out.write(ch);
          }
          in.close();
          resource = out.toByteArray();
      } catch (Exception e) {
          return null;
      }
      return resource;
    }
    
    public static void unloadResources() {

        // Clearing currentPak makes the next loadResource from any pack reopen it.
        currentPak = -1;
        resourceIds = null;
        resourceData = null;
        try {
                if (pakStream != null) {
                    pakStream.close();
                    pakStream = null;
                }
		System.gc();
        } catch (Exception e) {
        }
        System.gc();
    }
    
    public static void openPak(int pack) {
        if (currentPak != -1) {
            unloadResources();
		}
		currentPak = pack;
		// Expected layout: a short entry count, then an int id, int offset and int length for each
		// entry, then the entry bytes read back to back in table order.
		pakStream = new DataInputStream(GameScreen.midlet.getClass().getResourceAsStream("/" + pack + ".pak"));
		try {
		    int count = pakStream.readShort();
		    int[] offsets = new int[count];
		    int[] lengths = new int[count];
		    resourceIds = new int[count];
		    for (int i = 0; i < count; ++i) {
		        resourceIds[i] = pakStream.readInt();
		        offsets[i] = pakStream.readInt();
		        lengths[i] = pakStream.readInt();
		    }
		    resourceData = new byte[count][];
		    for (int i = 0; i < count; ++i) {
		        resourceData[i] = new byte[lengths[i]];
		        pakStream.readFully(resourceData[i]);
		    }
		    System.gc();
		        pakStream.close();
		} catch (Exception ignored) {
		}
    }
}
