class Notice {
  Client client;

  String  name;
  boolean enabled;

  public Notice(Client client, String name, boolean enabled) {
    this.name    = name;
    this.enabled = enabled;
    this.client  = client;
  }

  public String getName() {
    return(name);
  }

  public boolean isEnabled() {
    return(enabled);
  }
}
