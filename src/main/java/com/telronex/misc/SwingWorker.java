package com.telronex.misc;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread once start() is called; finished() then runs on the event
 * dispatch thread, and get() waits for the value that construct() returned.
 */
public abstract class SwingWorker {
	private Object value;
	/**
	 * The thread is created once, so start() may be called only once; Thread.start throws on a
	 * second call.
	 */
	private final Thread thread;

	public SwingWorker() {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					value = construct();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		});
	}

	/** the work done off the event dispatch thread */
	public abstract Object construct();

	/** runs on the event dispatch thread after construct() has returned */
	public void finished() {
	}

	/** waits for construct() and returns its value; null if interrupted while waiting */
	public Object get() {
		try {
			thread.join();
		} catch (InterruptedException e) {
			// The interrupt flag is set again so that the caller can still see it.
			Thread.currentThread().interrupt();
			return null;
		}
		return value;
	}

	public void interrupt() {
		thread.interrupt();
	}

	public void start() {
		thread.start();
	}
}
