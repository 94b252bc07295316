/*
 * Starts the application by creating one RebirthCanvas, and passes pause and resume events on to
 * it. The MIDlet instance, its Display and the canvas are kept in static fields, so the static
 * exit and moreGames helpers can reach them.
 */
package com.brinorio.client;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.RebirthCanvas;

public class RebirthMidlet extends MIDlet {

	public RebirthMidlet() {

		// The static exit and moreGames methods depend on this reference being set here.
		instance = this;
		display = Display.getDisplay(this);
		canvas = new RebirthCanvas();
	}

	protected void destroyApp(boolean unconditional) {
	}

	protected void pauseApp() {
		canvas.hideNotify();
	}

	protected void startApp() {

		// The canvas is made current only on the first start; later resumes only call showNotify.
		if (!started) {
			started = true;
			display.setCurrent(canvas);
		}
		canvas.showNotify();
	}

	public static void exit() {

		instance.destroyApp(true);
		instance.notifyDestroyed();
		// After this, exit and moreGames must not be called again, because instance is null.
		instance = null;
	}

	public static void moreGames() {

		try {
			instance.platformRequest("http://portal.example");
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}

	}

	public static RebirthCanvas canvas;

	public static RebirthMidlet instance;
	public static Display display;
	private boolean started = false;
}
