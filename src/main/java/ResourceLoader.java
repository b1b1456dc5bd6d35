/*
 * Opens a named resource as an InputStream. It prefers a ByteArrayReader over the bytes that
 * ResourceReader.readResource returns, and falls back to owner.getResourceAsStream when no bytes
 * come back or memory runs out. collectGarbage asks for a collection and then pauses 50 ms.
 */
import java.io.InputStream;

public final class ResourceLoader {

    public static final InputStream openResource(Class owner, String name) {
        ByteArrayReader inputStream = null;
        try
        {
            byte bytes[];
            if ((bytes = ResourceReader.readResource(owner, name)) != null)
                inputStream = new ByteArrayReader(bytes);
 
            if (inputStream != null) {
                return inputStream;
            } else {
                return owner.getResourceAsStream(name);
            }
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            return owner.getResourceAsStream(name);
        }
    }

    public static final void collectGarbage() {
        System.gc();
        try {
            Thread.sleep(50L);
            return;
        } catch (InterruptedException interruptedexception) {
            return;
        }
    }
}
