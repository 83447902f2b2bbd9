/*
 * Carries the task's request packets over HTTP GET requests. Each packet is built in memory as a
 * sequence number and a code, followed by whatever the base class writes through output. The
 * packet is sent as letters in a request header, and the reply is read from input.
 * connectWithRetry must run first, since it sets the sequence number used in every later packet;
 * each exchange then goes beginPacket, openConnection, reading, closeConnection. Failures show a
 * dialog and wait until commandAction records the user's choice.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HttpTask extends BaseTask implements Runnable, CommandListener {
   /**
    * Only set in mode 3, where it holds the real server address sent in the X-Online-Host header
    * while the URL points at host.
    */
   protected String onlineHost;
   
   /**
    * Priority of the last command pressed; -1 means no choice yet. It is written by commandAction
    * and polled by the waiting loops in connectWithRetry.
    */
   private volatile int userChoice = -1;
   
   /**
    * Holds the packet being built. beginPacket creates it and encodePayload consumes and nulls it,
    * so each openConnection needs a fresh beginPacket first.
    */
   private ByteArrayOutputStream requestBuffer;
   
   private int mode;
   
   private String url;
   
   private HttpConnection connection;
   
   /**
    * Sent as the first int of every packet; it takes the first int of the handshake reply.
    */
   private int sequence;

   private static String translate(String untranslated) {
      if (Localization.table.containsKey(untranslated))
         return (String) Localization.table.get(untranslated);
      else
         return untranslated;
   }

   public void commandAction(Command c, Displayable d) {
      // Priorities match the dialog commands: 1 to retry, 2 to exit.
      userChoice = c.getPriority();
      if (userChoice == 2) {
         // Exit happens here at once; the waiting loop in connectWithRetry would also see 2.
         Papaya.exit();
      }
   }
   
   /**
    * Loops until the handshake packet gets a reply whose first int is not the marker (true), or
    * until the user exits or retries are disabled (false).
    */
   protected boolean connectWithRetry() {
      Form dlg;
      String serverName = serverHost + ":" + serverPort;

      // In mode 3 the request goes to the fixed host and the real server travels in the
      // X-Online-Host header; otherwise the server is contacted directly.
      if (3 == mode) {
         onlineHost = serverName;
         url = "http://" + host;
      } else {
         url = "http://" + serverName;
      }
      while(true) {
         try {
            this.beginPacket(0xFACE);
            openConnection();
            // The first int of a good reply becomes the sequence sent in every later packet.
            sequence = this.input.readInt();
            // the reply starts with "<?xm" (in either byte order) instead of a
            // sequence number: reset the sequence and send again
            if (sequence == 0x3C3F786D || sequence == 0x6D783F3C) {
               sequence = 0;
            } else {
               closeConnection();
               return true;
            }
            closeConnection();
            continue;
         } catch (SecurityException ex) {
            closeConnection();
            (dlg = new Form(translate("Batalkan sambungan"))).append(
                  translate("Kamu mau membatalkan sambungan dan keluar?"));
            dlg.setCommandListener(this);
            dlg.addCommand(new Command(translate("Sambung ulang"), Command.OK, 1));
            dlg.addCommand(new Command(translate("Keluar"), Command.CANCEL, 2));
            Papaya.display.setCurrent(dlg);
            // Blocks this thread, polling every 100 ms, until commandAction stores a priority.
            while (userChoice == -1) {
               try {
                  Thread.sleep(100L);
               } catch (Exception ex2) {
               }
            }
            Papaya.display.setCurrent(Papaya.mainScreen);
            if (userChoice == 2) {
               this.state = 0;
               Papaya.exit();
               return false;
            }
            // Reset so the next dialog waits again; any choice other than exit loops back and
            // resends the handshake.
            userChoice = -1;
         } catch (Exception ex) {
            closeConnection();
            // Without retryEnabled a network failure ends the attempt at once, with no dialog.
            if (!retryEnabled) {
               return false;
            }
            (dlg = new Form(translate("Sambungan gagal"))).append(translate("Alasan:")
                  + ex.toString());
            dlg.setCommandListener(this);
            dlg.addCommand(new Command(translate("Coba lagi"), Command.OK, 1));
            dlg.addCommand(new Command(translate("Keluar"), Command.CANCEL, 2));
            Papaya.display.setCurrent(dlg);
            while (userChoice == -1) {
               try {
                  Thread.sleep(100L);
               } catch (Exception ex2) {
               }
            }
            Papaya.display.setCurrent(Papaya.mainScreen);
            if (userChoice == 2) {
               return false;
            }
            userChoice = -1;
         }
      }
   }
   
   // Encodes the buffered request as text: each nibble becomes a letter 'A'..'P'
   protected final String encodePayload() {
      try {
         // Flushing before toByteArray makes sure bytes still held by the DataOutputStream reach
         // requestBuffer.
         this.output.flush();
         this.output.close();
         output = null;
         byte[] buf = this.requestBuffer.toByteArray();
         this.requestBuffer.close();
         this.requestBuffer = null;
         // Output is twice the input length. Example: byte 0xF1 is -15 when signed; the shift
         // gives -1, masked to 15, which gives 'P', and the low nibble 1 gives 'B', making "PB".
         byte[] encoded = new byte[buf.length<<1];
         int j = 0;
         for (int i = 0; i < buf.length; i++) {
            encoded[j++] = (byte) (((buf[i] >> 4) & 0x0F) + 'A');
            encoded[j++] = (byte) ((buf[i] & 0x0F) + 'A');
         }
         return new String(encoded);
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   protected void openConnection() {
      try {
         String payload = encodePayload();

         // The third argument asks for timeout exceptions, which then reach connectWithRetry's
         // retry dialog.
         connection = (HttpConnection) Connector.open(url,
               Connector.READ_WRITE, true);

         connection.setRequestMethod(HttpConnection.GET);
         if (3 == mode) {
            connection.setRequestProperty("X-Online-Host", onlineHost);
         }
         // The whole packet travels in this header, since the GET carries no body.
         connection.setRequestProperty("PEACH-DATA", payload);
         // Asking for the response code sends the request and waits for the reply headers before
         // the body stream is opened.
         connection.getResponseCode();

         input = connection.openDataInputStream();
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   protected void closeConnection() {
      try {
         // Each close has its own try, so a null or failing input does not stop the connection
         // from being closed; errors are ignored.
         this.input.close();
         this.input = null;  
      } catch (Exception e) {
      }
      try {
         this.connection.close();
         this.connection = null;
         Thread.sleep(100);
      } catch (Exception e) {
      }
   }
   
   private void beginPacket(int code) {
      try {
         // A packet left unsent is discarded before a new one starts.
         if (this.requestBuffer != null) {
            try {
               this.requestBuffer.close();
               this.requestBuffer = null;
            } catch (Exception e) {
            }
         }
         // Starts at 128 bytes and grows as needed.
         this.requestBuffer = new ByteArrayOutputStream(128);
         this.output = new DataOutputStream(this.requestBuffer);
         // Every packet begins with the current sequence, then the code, as two big-endian ints.
         this.output.writeInt(this.sequence);
         this.output.writeInt(code);
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   protected final void prepareRequest() {
      // The packet is started first, so output is ready before the base class's preparation runs.
      this.beginPacket(0xBAD);
      super.prepareRequest();
   }

   protected final void finishRequest() {
      try {
         // Sends the packet built since prepareRequest. Any failure is swallowed, and the
         // connection is closed in every case.
         this.openConnection();
         super.finishRequest();
      } catch (Exception e) {
      }
      this.closeConnection();
   }

   public final void releaseRequest() {
      // Release takes two steps. From state 2 a call only moves to state 3; a call in state 3
      // sends the 0xCAFE packet, runs the base release and returns to 0; in any other state
      // nothing happens.
      if (this.state == 2) {
         this.state = 3;
         return;
      } else if (this.state != 3) {
         return;
      }
      try {
         beginPacket(0xCAFE);
         this.openConnection();
         this.closeConnection();
      } catch (Exception e) {
      }

      super.releaseRequest();
      this.state = 0;
   }

   public HttpTask(int mode) {
      this.sequence = 0;
      this.requestBuffer = null;
      this.userChoice = -1;
      this.mode = mode;
   }

   // passes any exception on to the caller unchanged without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast is to an erased type parameter, so it checks nothing and the original throwable
      // propagates; callers write throw rethrow(t) only so the compiler sees the path end.
      throw (T) thrown;
   }
   
   public static String host = "10.0.0.172:80";
}
