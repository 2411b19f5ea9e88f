import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

class ConnectionAcceptor extends Thread {
	// a ConnectionAcceptor waits for clients to connect and forwards the
	// generated sockets to the server.

	// member attributes

	ChatServer server;
	protected ServerSocket serverSocket = null;
	protected Socket clientSocket = null;

	// constructor

	public ConnectionAcceptor(ChatServer server, int portNumber) {
		// once the server socket is successfully created, the thread is started

		this.server = server;
		// If the port cannot be bound, the failure is reported and the constructor returns before
		// start(), so no accept thread runs for this instance.
		try {
			serverSocket = new ServerSocket(portNumber);
		} catch (IOException ex) {
			ChatServer.reportFatal(ex, decrypt(
					""));
			return;
		}
		this.server.logMessage(
				"okChat server listening on port " + portNumber);
		// The thread starts only after serverSocket is bound and the listening message is logged,
		// so run() never sees a null serverSocket.
		start();
	}

	// methods

	public void run() {
		// main program for separate thread

		// once running, ConnectionAcceptor loops handling incoming connections

		boolean running = true;

		try {
			while (running) {
				try {
					while (true) {
						// watch for connections and wait until there's a connection
						Socket aSocket = serverSocket.accept();

						// accept the new socket only while the count is at most 65000
						if(server.sentCount > 65000){
							System.out.println(decrypt(
							""));
							try {
								// A rejected socket is closed here because nothing else holds it;
								// an error while closing is ignored.
								aSocket.close();
							} catch (IOException e) {
							}
						}else{
							// hand off the new socket/connection to the server
							server.acceptSocket(aSocket);
						}
					}
				} catch (IOException ex) {
					// some IOException has occurred

					System.out.println(decrypt(
							"") + ex);

					// starting an already running thread throws, which ends the loop below
					this.start();
				}
			}
		} catch (Exception ex) {
			System.out.println(decrypt(
					"") + ex);
		}
	}

	/**
	 * XORs each char with a key that cycles every five positions through the values in the switch;
	 * the result always has the same length as the input.
	 */
	private static String decrypt(String str) {
		char[] chars = str.toCharArray();
		int length = chars.length;

		for (int i = 0; i < length; i++) {
			char character = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 0x14;
				break;
			case 1:
				key = 0x39;
				break;
			case 2:
				key = 0x56;
				break;
			case 3:
				key = 0x44;
				break;
			default:
				key = 0x6f;
				break;
			}

			chars[i] = (char) (character ^ key);
		}

		return new String(chars);
	}
}
