/*
 * Thread that reads UTF strings from a stream in a loop and hands each one to the client's
 * handleCommand.
 */
import java.io.DataInputStream;
import java.io.IOException;

class ReaderThread extends Thread {
  Client client;

  DataInputStream input = null;

  public ReaderThread(Client client, DataInputStream input) {
    this.client = client;
    this.input  = input;

    // Reading starts before the constructor returns, so both fields must be assigned first.
    start();
  }

  public void run() {
    String s;
    try {
      while (true) {
        s = input.readUTF();

        if (s == null) {
          break;
        }
        else {
          client.handleCommand(s);
        }
      }
    }
    catch (IOException ioe) {
      // The end of the stream arrives as an EOFException, so the loop ends quietly here.
      return;
    }
  }
}
