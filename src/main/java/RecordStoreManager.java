import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Each named store holds exactly one record containing a whole Saveable.
 */
public class RecordStoreManager
{

   // A singleton class to make loading/saving data easy
   private static RecordStoreManager instance = new RecordStoreManager();


   // You cannot instantiate this class
   private RecordStoreManager()
   {
   }


   // Instead access it via its getInstance method
   public static RecordStoreManager getInstance()
   {
      return instance;
   }


   // Checks whether a record store with the given name exists
   public boolean exists(String name)
   {
      try
      {
         String stores[] = RecordStore.listRecordStores();
         // listRecordStores gives null when the MIDlet owns no stores.
         if (stores == null)
            {
            return false;
            }
         for (int i=0; i<stores.length;i++)
         {
            if (stores[i].equals(name)) return true;
         }
      }
      catch (Exception ex)
      {
      }
      // Any failure while listing counts as the store not existing.
      return false;
   }


   public void deleteStore(String name)
   {
      if (!exists(name))
      {
         return;
      }
      try
      {
         RecordStore.deleteRecordStore(name);
      }
      catch(Exception ex)
      {
      }
   }


   public void save(String name, Saveable saveable)
   throws IOException, RecordStoreException
   {
      // Deleting first leaves the store with only the new record, but if a later step throws, the
      // previous data is already gone.
      deleteStore(name);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      saveable.write(new DataOutputStream(bos));
      RecordStore rs = RecordStore.openRecordStore(name,true);
      byte[] data = bos.toByteArray();
      try
      {
         rs.addRecord(data, 0,  data.length);
      }
      finally
      {
         rs.closeRecordStore();
      }
   }


   public void load(String name, Saveable saveable)
   throws IOException, RecordStoreException
   {
      if (!exists(name))
      {
         return;
      }
      RecordStore rs = RecordStore.openRecordStore(name, false);
      RecordEnumeration re = null;
      byte[] data = null;
      re = rs.enumerateRecords(null, null, false);
      // Only the last enumerated record is kept, and with one record per store the order does not
      // matter.
      while(re.hasNextElement())
      {
         data = re.nextRecord();
      }
      re.destroy();
      // An empty store leaves data null at this point, and the stream below throws.
      try
      {
         ByteArrayInputStream bis = new ByteArrayInputStream(data);
         saveable.read(new DataInputStream(bis));
      }
      finally
      {
         // closed on every path, so a caller can delete a store that failed to load
         rs.closeRecordStore();
      }
   }

}
