/*
 * Contract for objects that write their state to a data stream and read it back.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Saveable {

	//signatures for save/restore game state
	public abstract void write(DataOutputStream dos) throws IOException;
	public abstract void read(DataInputStream dis) throws IOException;

}
