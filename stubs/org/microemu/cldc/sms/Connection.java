/*
 * Stand-in for the SMS centre. MicroEmulator's own sms connection (microemu-jsr-120) does nothing;
 * this class, ahead of it on the emulator's class path, delivers each text message to an outbox
 * file (the system property sms.outbox, by default target/sms-outbox.txt), one line a message
 * ("number<TAB>text"), and to the console. It refuses an empty number. Not part of the MIDlet.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	private String number;

	public javax.microedition.io.Connection open(String name) throws IOException {
		number = name.substring(name.indexOf("//") + 2).trim();
		if (number.length() == 0) {
			throw new IOException("no number to send to");
		}
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, "sms://" + number);
	}

	public Message newMessage(String type, String address) {
		Text message = new Text();
		message.setAddress(address);
		return message;
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("the outbox only sends");
	}

	public void send(Message message) throws IOException {
		String line = number + "\t" + ((TextMessage) message).getPayloadText();
		Writer out = new OutputStreamWriter(new FileOutputStream(System.getProperty("sms.outbox", "target/sms-outbox.txt"), true), "UTF-8");
		try {
			out.write(line + "\n");
		} finally {
			out.close();
		}
		System.out.println("SMS to " + line);
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}

	static final class Text implements TextMessage {
		private String address;
		private String text;
		private final Date timestamp = new Date();

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return timestamp;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
