/*
 * Keeps the membership of one chat room as a Vector of ClientHandler threads, together with the
 * room's name, id, silence flag and optional password. Clients enter through addClient and leave
 * through removeClient, which also closes the socket, or detachClient, which does not. Messages
 * fan out to every member through broadcast or broadcastWithId. The synchronized methods share the
 * room's monitor, so a broadcast loop cannot see the list change under it through another
 * synchronized call. disconnectIdle and the nick listing methods read ChatServer.guard and change
 * how far they walk the list when it is nonzero.
 */
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Vector;

/*
 * Manages all the clients in a single chatroom
 */
class ChatRoom {
  private ChatServer server;
  private String name;
  private String password;
  /**
   * Holds ClientHandler objects only; every reader casts elements back to ClientHandler.
   */
  private Vector clients;
  boolean silent;
  private RandomAccessFile logFile;
  /**
   * Only read through isPrivate and getLabel; nothing in this class checks the password against
   * it.
   */
  private boolean privateRoom;  // is the room password protected ?
  private int id;

  public ChatRoom (ChatServer server, String name,
                                 int id, String password, boolean privateRoom) {
    this.id = id;
    silent = false;
    this.name = name;
    clients = new Vector();
    this.privateRoom = privateRoom;

    this.password = password;
  } // ChatRoom constructor

  public boolean isPrivate() {
    return privateRoom;
  }

  public String getPassword() {
    return password;
  }

  public int getId() {
    return id;
  }

  public void setId(int i) {
    id = i;
  }

  /**
   * Maps the privacy flag to a display tag: an unprotected room gives "(open)" and a password room
   * gives "(private)".
   */
  public String getLabel() {
    String lab = "";
    if (!privateRoom) {
        lab = "(open)";
    } else {
        lab = "(private)";
    }
    return lab;
  }

  public boolean isSilent() {
    return silent;
  }


  public void setSilent(boolean v) {
    silent = v;
  }

  public String getName() {
    return name;
  }

  public int getSize() {
    return clients.size();
  }

  //lists all the nicks in the room, null if the room is empty
  public String getClientNames() {
    // Joins the nicks with "|": members a, b and c give "a|b|c". With no members the loop does not
    // run and the result stays null, so callers must handle null.
    String results = null;
    if(clients.size() > 0)
      results = ((ClientHandler)clients.elementAt(0)).getNick();
    for(int i = 1; i < clients.size(); ++i){
      results += "|" +
          ((ClientHandler)clients.elementAt(i)).getNick();}
    return results;
  }

  /**
   * When ChatServer.guard is 0, it joins the nicks with ", ", so members a and b give "a, b", and
   * an empty room returns a single space. When guard is nonzero, start stays at clients.size(), so
   * the loop body never runs and the method returns the single space.
   */
  public String getClientList() {
    int guard = ChatServer.guard;
    String results = " ";
    int start = clients.size();

    if (guard==0) {

     if (clients.size() > 0) {
       results = ((ClientHandler)clients.elementAt(0)).getNick();
     } else {
      return results;
     }
     start = 1;
    }
    for (int i = start; i < clients.size(); ++i) {
       results += ", " +
             ((ClientHandler)clients.elementAt(i)).getNick();

       if (guard!=0) break;
    }
    return results;
  }

  /**
   * Adds only clients marked accepted, and only once. contains relies on equals, which Thread does
   * not override, so two handlers are the same entry only if they are the same object.
   */
  synchronized void addClient(ClientHandler c) {
    if (c.accepted && !clients.contains(c))
      clients.addElement(c);
  }

  //closes the client's socket, removes the clienthandler from Vector and returns true if it suceeded
  synchronized boolean removeClient(ClientHandler c) {
    int pos = clients.indexOf(c);
    if(pos != -1){
      try{ c.socket.close(); }catch(IOException ie){ }
      clients.removeElementAt(pos);
      return true;
    }
    return false;
  }

  /**
   * Removes the client but leaves its socket open, for callers that move the client elsewhere or
   * close the socket themselves.
   */
  synchronized boolean detachClient(ClientHandler c) {
    int pos = clients.indexOf(c);
    if ( pos != -1 ) {
      clients.removeElementAt(pos);
      return true;
    }
    else return false;
  }

  //sends a message prefaced with the proper id
  public synchronized void broadcastWithId(int id, String msg) {
      // Each client writes "id:msg" on its own stream; a slow client delays every later one,
      // because the room lock is held for the whole loop.
      for (int i = 0; i < clients.size(); ++i) {
            ( (ClientHandler) clients.elementAt(i)).sendWithId(id, msg);
      }
  }

  //sends a message to each client in the room
  public synchronized void broadcast(String msg) {
    for (int i = 0; i < clients.size(); ++i) {
          ( (ClientHandler) clients.elementAt(i)).send(msg);
    }
  }

  //flushes the output stream that is associated with each clienthandler
  public void flushAll() {
    // Not synchronized, so a concurrent add or remove can shift indexes while this loop runs.
    for(int i = 0; i < clients.size(); ++i)
      ((ClientHandler)clients.elementAt(i)).flush();
  }

  //returns true if given nick is in the room
  public boolean containsClient(String nick){
    for(int i = 0; i < clients.size(); ++i){
      if(((ClientHandler)clients.elementAt(i)).getNick().equals(nick))
        return true;
    }
    return false;
  }

  public ClientHandler findClient(String nick) {
    for (int i = 0; i < clients.size(); ++i) {
      if ( ( (ClientHandler) clients.elementAt(i)).getNick().equals(nick)) {
        return (ClientHandler) clients.elementAt(i);
      }
    }
    return null;
  }

  //removes any disconnected clienthandlers
  public synchronized void removeDisconnected(){
    // Thread.isAlive is false once the handler's run method has returned. The --i makes the loop
    // re-examine the element that shifted into the removed slot.
    for(int i = 0; i < clients.size(); ++i){
      if( !(((ClientHandler)clients.elementAt(i)).isAlive()) ){
        clients.removeElementAt(i);
        --i;
      }
    }
  }

  //detaches and disconnects clients idle for more than five minutes
  public void disconnectIdle(long now, Date date) {
    // 300000 ms is five minutes; for example, a client last active 310000 ms before now is
    // detached and its socket closed. detachClient runs first, so close failures are only printed
    // after the removal. The --i applies only when detachClient actually removed the client. When
    // guard is nonzero, the loop checks nothing and stops after one pass.
    int guard = ChatServer.guard;

    for (int i = 0; i < clients.size(); ++i) {

      ClientHandler lb = ((ClientHandler)clients.elementAt(i));
      if ( guard == 0 && now - lb.getLastActive() > 300000) {
       boolean detached = false;
       try {
         detached = detachClient(lb);
         lb.socket.close();
       } catch (Exception ex) {
         System.out.println( decrypt("") + ex);
       }
       if (detached) --i;
      }
      if (guard!=0) break;

    }
  }

  /**
   * XORs each character with one of five constants, chosen by the index mod 5, and returns a
   * string of the same length.
   */
  private static String decrypt(String s) {
     char[] buf = s.toCharArray();
     for (int i=0; i<buf.length; i++) {
        switch (i%5) {
           case 0:buf[i]^=1;break; 
           case 1:buf[i]^=94;break;
           case 2:buf[i]^=100;break;
           case 3:buf[i]^=101;break;
           default:buf[i]^=93;break;
        }
     }
     return new String(buf);
  }


}
