/*
 * Opens a message connection to url and sends the sender's app id as one text message; sent is set
 * only after send returns.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// Sends one activation message for SmsSender, which waits until it is done.
public class SmsSendThread extends Thread {
	private SmsSender sender;
	private String url;

	public SmsSendThread(SmsSender sender, String url) {
		this.sender = sender;
		this.url = url;
	}

	public void run() {
		MessageConnection connection = null;
		try {
			connection = (MessageConnection) Connector.open(url);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(sender.getAppId());
			connection.send(message);
			sender.sent = true;
		} catch (Exception e) {
			System.out.println("SmsSendThread: " + e);
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
			}
			// Cleared in finally, after the connection is closed, so a failed open or send still
			// ends SmsSender's wait.
			sender.waiting = false;
		}
	}
}
