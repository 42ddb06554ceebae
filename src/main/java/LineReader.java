import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A class to read files and input streams line-by-line
 */
public class LineReader
{

	private InputStream is;
	
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	
	private byte[] data = null;


	/**
	 * A missing resource leaves is null.
	 */
	public LineReader(String path)
	{
		try
		{
			is = path.getClass().getResourceAsStream(path);
		}
		catch (Exception ex)
		{
		}
	}


	public String readLine()
	{
		String line = null;
		try
		{
			buffer.reset();
			int b = is.read();
			// This gives null when the stream is already at its end; a missing resource or a
			// failed read gives null too.
			if (b == -1) return null;
			// Skip over all new line chars
			while (b == '\n')
			{
				b = is.read();
			}
			// Take all chars up until the next new line char
			while (b != -1 && b != '\n')
			{
				buffer.write(b);
				b = is.read();
			}
		}
		catch (Exception e) { return null; }
		data = buffer.toByteArray();
		// trim also drops a trailing carriage return from CRLF text.
		line = new String(data).trim();
		return line;
	}

	public void close()
	{
		try
		{
			is.close();
			buffer.close();
			buffer = null;
			is = null;
			System.gc();
		}
		catch (Exception ex) { }
	}
}
