/*
 * Shows an empty 400 by 300 window titled Help Menu, built on the Swing event dispatch thread by
 * initDialog. Closing it disposes of only this window.
 */
package com.telronex.main.GUI;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class HelpMenuDialog extends javax.swing.JFrame {
	private static final long serialVersionUID = 6022377520969282480L;
	
	public static void initDialog() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				HelpMenuDialog inst = new HelpMenuDialog();
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	public HelpMenuDialog() {
		super();
		initGUI();
	}
	
	private void initGUI() {
		try {
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			this.setTitle("Help Menu");
			pack();
			// Because it is set after pack, this size replaces the packed size of the empty frame.
			this.setSize(400, 300);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
