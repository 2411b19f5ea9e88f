/*
 * Runs one connected chat client on its own thread. run reads length-prefixed UTF strings from the
 * socket and passes each one to ChatServer.handleMessage. Then it refreshes lastActive, which
 * ChatRoom.disconnectIdle compares against. Outgoing traffic goes through sendWithId ("id:msg"),
 * send ("450:msg") or sendRaw (unprefixed), each written with writeUTF and flushed at once. Any
 * read failure or an empty string ends the loop, and the finally block always hands the handler to
 * server.disconnectClient. The nick, ident, room and role flags are plain fields that the server
 * sets through the setters.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UTFDataFormatException;
import java.net.Socket;
import java.util.Date;

/**
 * Handles communication with the client
 */
class ClientHandler extends Thread {
   ChatServer server;
   public Socket socket;
   /**
    * Stay null if the socket streams could not be opened in the constructor; every read and write
    * path below catches the resulting NullPointerException.
    */
   protected DataInputStream in = null;
   protected DataOutputStream out = null;
   String nick = decrypt("");
   String ident = ""; //cached identity string
   String room = "";  //cached name string of current room
   boolean registered = false;
   boolean moderator = false;
   boolean admin = false; //true if the user is an admin
   /**
    * Epoch milliseconds of the last handled message; the constructor seeds it so that the idle
    * timeout counts from connection time.
    */
   long lastActive = 0;
   public long lastMessage = 0;
   /**
    * ChatRoom.addClient ignores any handler whose flag is still false.
    */
   public boolean accepted = false;  //only accepted clients are added to a room
   public static boolean toggle = false;

   /**
    * If opening either stream fails, the constructor closes the socket and returns early, leaving
    * in or out null. A later start of the thread then fails on its first read and goes straight to
    * disconnectClient.
    */
   public ClientHandler(ChatServer server, Socket socket) {
      int guard = ChatServer.guard;
      this.server = server;
      this.socket = socket;
      try {
          in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
          out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      }
      catch (IOException e) {
          try {
              socket.close();
          } catch (IOException e1) {
		  System.out.println( decrypt("") + e1);
          }

          System.out.println( decrypt("") + e);
          return;
      }
      lastActive = new Date().getTime();
      if (toggle) {
	guard++;
	ChatServer.guard = guard;
      }
   }

   /**
    * readUTF blocks until a full string arrives and throws EOFException, which is an IOException,
    * when the peer closes, so the loop exits and the finally block runs. touch is called only
    * after handleMessage returns normally.
    */
   public void run() {
    try {
     while (true) {

      try {

        String str = in.readUTF();
        if (str == null || str.length() == 0)  break;
        server.handleMessage(this, str);
        touch();
        // Verbose logging skips every message that starts with "160:".
        if( server.verbose && !str.startsWith("160:") ){
           server.logMessage(nick + " " + room + " " + socket + " " + str);
        }

        //update lastMessage for messages with the matching prefix
        if (str.length() > 12 &&
            str.startsWith("460:/userlist") ) {
          lastMessage = System.currentTimeMillis();
        }

      } catch (UTFDataFormatException ufe) {
	break;
      }catch(InterruptedIOException ioe) {
         break;
      } catch (IOException ie) {
         break;
      }catch(NullPointerException npe){
        break;
      } catch (Exception e) {
	System.out.println( decrypt("") + e);
	break;
      }
     }
    } finally {
     server.disconnectClient(this);
    }
   }

   /**
    * Builds "id:message", for example id 300 with "hi" gives "300:hi". writeUTF throws
    * UTFDataFormatException when the encoded string exceeds 65535 bytes; being an IOException, it
    * is silently dropped like any other write failure.
    */
   public synchronized void sendWithId(int id, String message) {

     if (message != null) {

      try {
        String data = ""+id+":"+message;
        out.writeUTF(data);
        out.flush();
      } catch (IOException ie) {

      }catch(NullPointerException npe){
        return;
      }
     }
   }

   /**
    * Always prefixes "450:", so the text "hello" goes out as "450:hello". It is synchronized on
    * this handler, so frames from concurrent senders do not interleave on the stream.
    */
   public synchronized void send(String message) {

     if (message != null) {

      try {
        out.writeUTF( "450:" + message);
        out.flush();
      } catch (IOException ie) {

      }catch(NullPointerException npe){
        return;
      } //message writer was null so do nothing
     }
   }

   /**
    * Sends the string exactly as given, with no id prefix.
    */
   public void sendRaw(String message) {

     if (message != null) {

      try {
        out.writeUTF(message);
        out.flush();
      } catch (IOException ie) {

      }catch(NullPointerException npe){
        return;
      } //message writer was null so do nothing
     }
   }

   public void flush() {
      
      try {
        out.flush();
      } catch (IOException ie) {
	System.out.println( decrypt(""));
      }
   }

    /**
     * Sets the user's nick, ident and room name strings
     * to the provided values
     */
    public void setIdentity(String _nick, String _ident, String _room) {
        this.nick = _nick;
        this.ident = _ident;
        this.room = _room;
    }

    /**
     * Updates the last active time on the user
     */
    public void touch(){
        // Records the current time as epoch milliseconds, the same clock that disconnectIdle's now
        // is compared with.
        lastActive = new Date().getTime();
    }

    public void setNick(String _nick) {
        nick=_nick;
    }
    public void setRoom(String _room) {
        room=_room;
    }
    public void setRegistered(boolean _registered) {
       registered=_registered;
    }
    public void setModerator(boolean _moderator) {
       moderator=_moderator;
    }
    public void setAdmin(boolean _admin) {
       admin=_admin;
    }
    public String getHostName() {
       return socket.getInetAddress().getHostName();
    }
    public String getAddress() {
       return socket.getInetAddress().toString();
    }
    public String getNick() {
	return nick;
    }
    public String getIdent(){
        return ident;
    }
    public String getRoom() {
	return room;
    }
    public long getLastActive() {
        return lastActive;
    }
    public boolean isRegistered() {
	return registered;
    }
    public boolean isModerator() {
	return moderator;
    }
    public boolean isAdmin() {
	return admin;
    }
    /**
     * Joins the nick, ident and room, each field after the first preceded by a separator from
     * decrypt.
     */
    public String toString() { String s = nick;
                               int g = ChatServer.guard;

                               s+=decrypt("") + ident;
                               s+=decrypt("") + room;

                               if (g!=0) toggle = !toggle;
                               return s;
    }

    private static String decrypt(String s) {
       char[] buf = s.toCharArray();
       for (int i=0; i<buf.length; i++) {
          switch (i%5) {
             case 0:buf[i]^=126;break;
             case 1:buf[i]^=49;break;
             case 2:buf[i]^=27;break;
             case 3:buf[i]^=75;break;
             default:buf[i]^=46;break;
          }
       }
       return new String(buf);
    }

}
