/*
 * Reads a whole class-path resource into a byte array in 1024-byte chunks. It returns null when
 * the resource is missing or a read throws IOException, since data is set only after the loop
 * completes.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader {
	public static final byte[] readResource(Class owner, String resourceName) {
		InputStream stream = null;
		byte data[] = null;
		if ((stream = owner.getResourceAsStream(resourceName)) != null) {
			try {
				byte buffer[] = new byte[1024];
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				int count;
				// The loop stops on a read that returns 0 or -1.
				while ((count = stream.read(buffer)) > 0)
					bytes.write(buffer, 0, count);
				data = bytes.toByteArray();
				bytes.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			} finally {
				// Closed on every path, also when a read fails or runs out of memory.
				try {
					stream.close();
				} catch (IOException ioexception) {
					ioexception.printStackTrace();
				}
			}
		}
		return data;
	}
}
