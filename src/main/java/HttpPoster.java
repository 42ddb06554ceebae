import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Any failure inside the request shows up in the return value, not as an exception, but a failing
 * close in finally still throws IOException.
 */
public class HttpPoster
{
   /**
    *  The postRequest method takes in a URL and the data to be posted then
    *  returns the server's response
    *
    * @param  url   The URL of the server
    * @param  data  The data to post
    * @return       The response from the server
    */
   public static String postRequest(String url, String data) throws IOException
   {
      String response = "";

      HttpConnection conn = null;
      DataInputStream dis = null;
      DataOutputStream dos = null;

      try
      {
         // Instantiate the connection to the URL
         // Open url with read and write access
         conn = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
         
         // Set method to POST
         conn.setRequestMethod(HttpConnection.POST);

         // Write data (post data)
         dos = conn.openDataOutputStream();

         // The text is encoded with the platform default charset, then written one byte at a time.
         byte[] bytes = data.getBytes();
         for(int i = 0; i < bytes.length; i++)
         {
            dos.writeByte(bytes[i]);
         }
         dos.flush();

         // Open response input stream
         dis = new DataInputStream(conn.openInputStream());

         // Read all information from server and append it to the response
         int ch;
         while ((ch = dis.read()) != -1)
         {
             // Each byte becomes one char without decoding, so only single-byte text comes back
             // unchanged.
             response += (char)ch;
         }
      }
      catch (Exception e)
      {
         // Callers cannot tell this text apart from a server reply with the same body.
         return "Error in Connection";
      }
      finally
      {
         // Close connection
         if (conn != null)
         {
            conn.close();
         }

         // Close input stream
         if (dis != null)
         {
            dis.close();
         }

         // Close output stream
         if (dos != null)
         {
            dos.close();
         }
      }

      // Return response
      return response;
   }
}
