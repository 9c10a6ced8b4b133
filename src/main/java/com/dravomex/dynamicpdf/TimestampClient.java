/*
 * Requests a timestamp from an HTTP server and checks that the reply belongs to the request. A
 * DataBlock is built from the name, the data and a random version number, and its bytes are
 * written to the server connection. Header names and values come from a static decoded string
 * table. The reply is read into a fixed buffer and parsed by StreamParser. The parsed object
 * number, then the name or the first 20 data bytes, are compared with the request before the
 * parser's response bytes are returned.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Timestamp client implementation.
 */
public class TimestampClient {

   /**
    * Decoded once when the class loads; requestTimestamp uses these entries by index, so their
    * order must stay fixed.
    */
   private static String[] strings = new String[]{
         decode(toChars("")),           //  0 
         decode(toChars("")),           //  1 
         decode(toChars("")),           //  2 
         decode(toChars("")),           //  3 
         decode(toChars("")),           //  4 
         decode(toChars("")),           //  5 
         decode(toChars("")),           //  6 
         decode(toChars("")),           //  7 
         decode(toChars("")),           //  8 
         decode(toChars("")),           //  9 
         decode(toChars("")),           // 10 
         decode(toChars(""))            // 11 
   };

   /**
    * XORs each char in place with a mask chosen by its index modulo 5 (103, 18, 4, 70, 41), then
    * returns the interned result.
    */
   private static String decode(char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char current = chars[index];
         switch(index % 5) {
         case 0:
            current = (char)(current ^ 103);
            break;
         case 1:
            current = (char)(current ^ 18);
            break;
         case 2:
            current = (char)(current ^ 4);
            break;
         case 3:
            current = (char)(current ^ 70);
            break;
         default:
            current = (char)(current ^ 41);
         }

         chars[index] = current;
      }

      return (new String(chars)).intern();
   }

   /**
    * A one-character input is XORed with 41 before decode, which then applies its index-0 mask as
    * well.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 41);
      }

      return chars;
   }

   /**
    * Requests a timestamp using the specified server.
    *
    * @param data Byte array to request timestamp on.
    * @param name Name to associate with the timestamp request.
    * @param server The timestamp server.
    * @return Byte array of the resulting timestamp.
    */
   public byte[] requestTimestamp(byte[] data, String name, TimestampServer server) {
      // Set when GlobalSettings.removeFreeText is nonzero; it changes how many bytes of the first
      // read are counted.
      boolean bool;
      if(GlobalSettings.removeFreeText != 0) {
         bool = true;
      } else {
         bool = false;
      }

      // A random value in 0 to 2^30 - 1 that becomes the block's version; the reply's object
      // number must equal it.
      int version = (new Random()).nextInt(1073741824);
      byte[] requestBytes = null;
      boolean securityTimestamp = true;
      StreamParser streamParser = null;

      try {
         DataBlock dataBlock = new DataBlock(name, data, securityTimestamp, version);
         requestBytes = dataBlock.build();

         HttpURLConnection con;
         byte[] tmpData;
         ByteArrayInputStream byteArrayInputStream;

         con = (HttpURLConnection)new URL(server.getUrl()).openConnection();
         con.setRequestMethod(strings[2]);
         con.setRequestProperty(strings[0], strings[3]);
         con.setRequestProperty(strings[10], strings[4]);
         // The length header carries the request byte count in decimal.
         con.setRequestProperty(strings[9], ""+requestBytes.length);
         con.setDoOutput(true);
         con.setDoInput(true);
         if (!"".equals(server.getUserName()) && !"".equals(server.getPassword())) // Send the user name and password if both are present.
         {
            // The user name and password are joined with no separator, Base64-encoded and prefixed
            // with a fixed table entry.
            String encoded = Base64Codec.encode((server.getUserName() + ""
                  + server.getPassword()).getBytes());
            con.setRequestProperty(strings[11], strings[8] + encoded);
         }
         OutputStream outputStream = con.getOutputStream();
         outputStream.write(requestBytes);
         outputStream.flush();

         //
         // Get the response
         //
         InputStream inputStream = con.getInputStream();
         // The reply is capped at 16384 bytes; any bytes beyond that are never read.
         tmpData = new byte[16384];
         int readLength = 0;
         int firstLength = inputStream.read(tmpData, 0, 16384);
         if (firstLength > 0)
        	 readLength += firstLength;

         // When the flag is set the count is doubled; for example, a first read of 100 bytes gives
         // 200, so later reads start at offset 200.
         if (bool)
        	 readLength += readLength;

         if (readLength > tmpData.length)
        	 readLength = tmpData.length;

         int totalLength = readLength;
         int nextLength = 0;
         do
         {
        	 // Ends on end of stream (-1), or once the buffer is full, because a read of length 0
        	 // returns 0.
        	 nextLength = inputStream.read(tmpData, totalLength, tmpData.length-totalLength);
        	 if (nextLength > 0)
        		 totalLength += nextLength;
         }while(nextLength > 0);
         // Only the bytes actually stored are copied for the parser.
         byte[] res = new byte[totalLength];
         System.arraycopy(tmpData, 0, res, 0, totalLength);
         byteArrayInputStream = new ByteArrayInputStream(res);

         streamParser = new StreamParser(byteArrayInputStream);
         streamParser.parse();
         // The parser must report zero or one entries; any other count is rejected with a
         // different message.
         if (streamParser.getEntryCount() == 0 || streamParser.getEntryCount() == 1)
         {
            //
            // Did we receive the timestamp we requested?
            //
            if (dataBlock.getVersion() != streamParser.getObjectNumber())
               throw new TimestampException(strings[7]);
         } else
         {
            throw new TimestampException(strings[5]);
         }

         // Reads the first 20 bytes of both arrays, so the request data and the parsed stream
         // bytes must each hold at least 20 bytes.
         boolean match = true;
         int index = 0;
         do{
        	 if(dataBlock.getData()[index] != streamParser.getStreamBytes()[index])
        		 match = false;
         }while(++index < 20);

         //
         // If the name is the same we are fine.
         //
         if (!dataBlock.getName().equalsIgnoreCase(streamParser.getStreamString()) && !match)
         {
            throw new TimestampException(strings[6]);
         }
         return streamParser.getResponseBytes();
      }
      catch(MalformedURLException mux)
      {
    	 // requestTimestamp declares no checked exceptions, so TimestampException is unchecked; a
    	 // bad URL gets a fixed message, while other I/O failures keep their own message.
    	 throw new TimestampException(strings[1]);
      }
      catch(IOException ex)
      {
         throw new TimestampException(ex.getMessage());
      }
   }
}
