/*
 * Sends an SMS to a channel read from a bundled resource and blocks the caller until a worker
 * thread finishes. The constructor loads channel and prefix. send resets the shared sent and
 * waiting flags, starts SmsSendThread, polls every half second until waiting is false, then
 * returns sent. getAppId joins the prefix with the MIDlet's ApplicationID property.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class SmsSender {

	public SmsSender(MIDlet midlet) {
		this.midlet = midlet;
		loadConfig();
	}

	public boolean send() {

		String url = "sms://" + getChannel();
		sent = false;
		waiting = true;
		(new SmsSendThread(this, url)).start();
		// Exits only once another thread sets waiting to false.
		for (; waiting;) {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException _ex) {
			}
		}

		return sent;
	}

	public String getChannel() {
		return channel;
	}

	public String getAppId() {

		StringBuffer sb = new StringBuffer();
		sb.append(prefix);

		// Kept if the property is absent, since trimming the null result throws and is caught.
		String appId = "00000000000000000000";
		try {
			appId = midlet.getAppProperty("ApplicationID").trim();
		} catch (Exception e) {

		}
		sb.append(appId);

		return sb.toString().trim();
	}

	public void loadConfig() {
		InputStream is = null;
		DataInputStream dis = null;
		try {
			is = "".getClass().getResourceAsStream("/smscfg.bin");
			dis = new DataInputStream(is);
			// The resource must hold channel then prefix as writeUTF strings, in that order; any
			// field not read stays null.
			channel = dis.readUTF();
			prefix = dis.readUTF();
			System.out.println("channel is : " + channel);
			System.out.println("prefix is : " + prefix);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException _ex) {
				}
			}
			if (dis != null) {
				try {
					dis.close();
					dis = null;
				} catch (IOException _ex) {
				}
			}
		}
	}

	private MIDlet midlet;
	private String channel;
	private String prefix;
	/**
	 * Package-private so SmsSendThread can set them.
	 */
	boolean sent = false;
	boolean waiting = true;

}
