package Core;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text message (WMA, sms://number) off the game thread, then runs sent or failed.
 */
public final class Sms implements Runnable {
	private final String text;
	private final String number;
	private final Action sent;
	private final Action failed;

	private Sms(String text, String number, Action sent, Action failed) {
		this.text = text;
		this.number = number;
		this.sent = sent;
		this.failed = failed;
	}

	public static final void send(String text, String number, Action sent, Action failed) {
		new Thread(new Sms(text, number, sent, failed)).start();
	}

	public final void run() {
		MessageConnection connection = null;
		boolean done = false;
		try {
			connection = (MessageConnection) Connector.open("sms://" + number);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			// Only reached once send returns, so an exception from open, the casts, newMessage or
			// send selects failed.
			done = true;
		} catch (Throwable t) {
			System.out.println("SMS: " + t);
		} finally {
			// A failure while closing is swallowed, so it cannot change which action runs.
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Throwable t) {
			}
		}
		(done ? sent : failed).execute();
	}
}
