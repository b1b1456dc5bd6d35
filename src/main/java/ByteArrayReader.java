/*
 * Reads the bytes of an array one at a time as values 0 to 255, returning -1 once position reaches
 * offset plus length; the array is kept by reference.
 */
import java.io.IOException;
import java.io.InputStream;

public final class ByteArrayReader extends InputStream {
	public byte buffer[];
	public int offset;
	public int length;
	public int position;

	public final void close() throws IOException {
		buffer = null;
		System.gc();
	}

	public final int read() throws IOException {
		if (isExhausted())
			return -1;
		position++;
		return buffer[(position - 1) + offset] & 0xff;
	}

	private boolean isExhausted() {
		if (position >= offset + length)
			return true;
		else
			return false;
	}

	public ByteArrayReader(byte data[]) {
		this(data, 0, data.length);
	}

	private ByteArrayReader(byte data[], int start, int count) {
		buffer = data;
		offset = start;
		length = count;
		// Only the public constructor calls this, with start 0, so the index read() computes after
		// its increment, position - 1 + offset, is the old position.
		position = start;
	}
}
