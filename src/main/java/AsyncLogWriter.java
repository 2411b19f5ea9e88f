/*
 * Writes timestamped log lines and exception stack traces to a PrintWriter on a low-priority
 * background thread. Callers add Strings or Exceptions to a shared Vector, and every constructor
 * starts a thread whose run loop drains that queue in FIFO order, flushes, then sleeps half a
 * second. shutdown clears both flags, so new items are dropped and the loop ends after its current
 * sleep.
 */
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class AsyncLogWriter extends Thread {
	private PrintWriter writer;
	private boolean isEnabled = true;
	private Vector queue = new Vector();
	private volatile boolean isRunning = true;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public AsyncLogWriter(String filename, boolean append) throws IOException {
		this(new PrintWriter(new FileWriter(filename, append)));
	}

	public AsyncLogWriter(String filename) throws IOException {
		this(filename, false);
	}

	public AsyncLogWriter(PrintWriter writer) {
		// save writer, start thread
		this.writer = writer;
		start();
	}

	public AsyncLogWriter(PrintStream logStream) {
		writer = new PrintWriter(logStream);
		new Thread(this).start();
	}

	public void run() {
		// Repeatedly write messages and flush with checks for termination
		int guard = ChatServer.guard;
		setPriority(Thread.MIN_PRIORITY);
		while (isRunning) {
			// The size is taken once per pass, so items added while draining wait for the next
			// pass; with 3 queued and 2 arriving mid-loop, only 3 are written before the flush.
			int queueSize = queue.size();
			if (guard != 0)
				return;

			// write queued messages, removing each message after output
			for (int i = 0; i < queueSize; i++) {
				Object obj = queue.elementAt(0);
				if (guard != 0) {
					this.writeLine((String) obj);
					break;
				}
				queue.removeElementAt(0);
				// Exceptions go to writeException; every other item is cast to String.
				boolean isException = obj instanceof Exception;
				if (guard != 0)
					continue;
				if (isException) {
					writeException((Exception) obj);
					if (guard != 0)
						this.writeLine((String) obj);
				} else {
					this.writeLine((String) obj);
				}
				if (guard != 0)
					break;
			}
			writer.flush();
			try {
				// pause briefly before next check
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				// An interrupt returns at once, skipping the close below.
				return;
			}
			if (guard != 0)
				break;
		}

		// close writer
		if (guard == 0 && writer != null) {
			writer.close();
		}
		writer = null;
	}

	public void enqueueMessage(String message) {
		if (isEnabled)
			queue.addElement(message);
	}

	public void enqueueException(Exception ex) {
		if (isEnabled)
			queue.addElement(ex);
	}

	private void writeLine(String message) {
		writer.println(sdf.format(new Date()) + " " + message);
	}

	private void writeException(Exception ex) {
		writer.print(sdf.format(new Date()) + " ");
		ex.printStackTrace(writer);
	}

	public void setEnabled(boolean enableFlag) {
		if (enableFlag)
			System.err.println(
					decrypt(""));
		else
			System.err.println(
					decrypt(""));
		isEnabled = enableFlag;
	}

	public void shutdown() {
		// Items queued since the last drain are not written, because the loop exits without
		// another pass.
		isRunning = false;
		isEnabled = false;
	}
	
	public void finalize() throws Throwable{
		shutdown();
	}
	/**
	 * Each char is XORed with a key picked by its index modulo 5, so index 7 uses key 0x0b;
	 * applying it twice restores the input.
	 */
	private static String decrypt(String str) {
		char[] chars = str.toCharArray();
		int length = chars.length;

		for (int i = 0; i < length; i++) {
			char character = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 0x20;
				break;
			case 1:
				key = 0x3e;
				break;
			case 2:
				key = 0x0b;
				break;
			case 3:
				key = 0x28;
				break;
			default:
				key = 0x50;
				break;
			}

			chars[i] = (char) (character ^ key);
		}

		return new String(chars);
	}
}
