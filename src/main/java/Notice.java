/**
 * Holds a room name and a private flag, together with the Client passed in, and exposes the name
 * and flag through getters.
 */
class Notice {
  Client client;

  String  name;
  boolean privateRoom;

  public Notice(Client client, String name, boolean privateRoom) {
    this.name    = name;
    this.privateRoom = privateRoom;
    this.client  = client;
  }

  public String getName() {
    return(name);
  }

  public boolean isPrivate() {
    return(privateRoom);
  }
}
