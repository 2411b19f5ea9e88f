import java.util.Date;

// This class implements the client side pinger. Between rounds this thread
// waits for the client's timeout. Until the client is ready it sends the
// login commands that are still missing; afterwards it sends a ping
// command to the server every round.
class ClientPinger extends Thread {
    Client client;           // the client handler
    Thread worker;           // worker thread
    // Constructor
    public ClientPinger(Client h) {
        client = h;
        worker = new Thread(this, decodeString(""));
        start();
    }
    /**
     * Synchronized because wait(timeout) must hold this object's monitor, or it throws
     * IllegalMonitorStateException. The loop never exits; an interrupt is only logged.
     */
    public synchronized void run() {
        // Read once, before the loop, so later changes to ChatPanel.initialized do not affect this
        // thread.
        boolean initialized = ChatPanel.initialized;
		while (true){
		// sleep for the specified time
			try {wait (client.timeout);}
			catch (InterruptedException e) {
				System.out.println(decodeString("")+e.toString());
			}
			if (!initialized)
			{
			// are we logged in already?
			if (!client.ready)
			{
				// no: has the USER command been sent?
				if (!client.userSent)
				{
					// no: send it now
					client.printLine(decodeString(""));
					client.sendCommand(100, client.nickname + "|" + client.ident + "|" + client.channel +
					"|" + client.lobbyId + "|" + client.token + "|" + client.motd);
				}
				// Each missing login step is re-sent every round until its flag turns true; none
				// of these flags is set in this loop.
				if (client.userSent && !client.motdShown)
				{
					client.printLine(decodeString(""));
					client.sendCommand(380, decodeString(""));
				}
				if (client.userSent && !client.namesLoaded)
				{
					client.printLine(decodeString(""));
					client.sendCommand(200, client.channel);
				}
				if (client.userSent && !client.usersLoaded)
				{
					client.printLine(decodeString(""));
					client.sendCommand(300, "");
				}
				if (client.userSent && !client.serverReady)
				{
					client.printLine(decodeString(""));
					client.sendCommand(170, decodeString(""));
				}
				// at last: are we ready now?
				if (client.userSent && client.usersLoaded && client.namesLoaded && client.motdShown)
				{
					client.ready = true;
					client.timeout = 30000;
				}
				// no ping until the login is complete
				continue;
			}
			// Reached only after login is complete.
			client.printLine(decodeString("")+new Date());
			}
			// send ping to the server
			client.sendCommand(160, decodeString(""));}
	}
    /**
     *
     * Special decoding
     */
    private static String decodeString (String s) {
    // XORs each char with 0x28, 0x5f, 0x57, 0x01, 0x67 in turn, cycling every five positions.
    char decodeBuffer[] = s.toCharArray();
    int key1[] = {0x28, 0x5f, 0x57, 0x0001, 0x0067};
    int len = decodeBuffer.length;
    int k1 = key1.length;
    for (int i=0; i<len; i++) {
        char c = decodeBuffer[i];
        c ^= key1[i%k1];
        decodeBuffer[i] = c;
    }
    return new String(decodeBuffer);
}
}
