import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class ResourceLoader {

    /**
     * Prefers bytes from ResourceReader. It falls back to getResourceAsStream when they are null
     * or reading runs out of memory.
     */
    public static final InputStream openResource(Class c, String s) {
        ByteArrayReader inputStream = null;
        inputStream = null;
        try
        {
            byte bytes[];
            if ((bytes = ResourceReader.readResource(c, s)) != null)
                inputStream = new ByteArrayReader(bytes);
 
            if (inputStream != null) {
                return inputStream;
            } else {
                return c.getResourceAsStream(s);
            }
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            return c.getResourceAsStream(s);
        }
    }

    /**
     * Requests a collection, then pauses 50 ms.
     */
    public static final void collectGarbage() {
        System.gc();
        try {
            Thread.sleep(50L);
            return;
        } catch (InterruptedException interruptedexception) {
            return;
        }
    }

    static {
        new Hashtable();
        new Hashtable();
        new Hashtable();
        new Vector();
        new Hashtable();
        new Hashtable();
    }
}
