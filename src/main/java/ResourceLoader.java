/*
 * Reads a whole classpath resource into a byte array, giving null when the resource is missing or
 * any read fails.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ResourceLoader {
	public static byte[] readResource(String pathToResource) {

		byte[] result = null;
		InputStream is = null;
		ByteArrayOutputStream out = null;

		try {
			is = pathToResource.getClass().getResourceAsStream(pathToResource);
			out = new ByteArrayOutputStream();

			int value;

			// A missing resource makes is null, so this read throws and result stays null.
			while ((value = is.read()) != -1) {
				out.write(value);
			}

			result = out.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				out.close();
				is.close();
			} catch (Exception ignore) {
			}
		}

		return result;
	}
}
