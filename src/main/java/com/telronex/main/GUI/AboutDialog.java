/*
 * Shows a small fixed-size window with the application's long name, version, web address and
 * authors in a read-only text area. initDialog builds and shows the window on the Swing event
 * dispatch thread. The constructor composes the text before initGUI runs, and initGUI places that
 * text in the area.
 */
package com.telronex.main.GUI;

import com.telronex.misc.Globals;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class AboutDialog extends javax.swing.JFrame {
	private static final long serialVersionUID = -2226445241169798613L;
	private JPanel jPanel1;
	private JTextArea jTextArea1;
	private String strAboutText;
	
	public static void initDialog() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AboutDialog inst = new AboutDialog();
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	public AboutDialog() {
		super();
		// Each value is followed by a newline, so the area shows four lines, the third being "WWW:
		// " followed by the address.
		strAboutText = Globals.getLongAppName() + Globals.newLineChar + Globals.getLongVersion() +
									Globals.newLineChar + String.format("WWW: %s", Globals.getAppURL()) + 
									Globals.newLineChar + Globals.getAuthors() + Globals.newLineChar;
		
		initGUI();
	}
	
	private void initGUI() {
		try {
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			this.setTitle("About");
			this.setResizable(false);
			{
				jPanel1 = new JPanel();
				// A CardLayout holding a single card makes the text area fill the panel, inset by
				// the 10 pixel gaps.
				CardLayout jPanel1Layout = new CardLayout();
				jPanel1Layout.setHgap(10);
				jPanel1Layout.setVgap(10);
				jPanel1.setLayout(jPanel1Layout);
				getContentPane().add(jPanel1, BorderLayout.CENTER);
				jPanel1.setPreferredSize(new java.awt.Dimension(580, 206));
				{
					jTextArea1 = new JTextArea();
					jPanel1.add(jTextArea1, "2");
					jTextArea1.setText(this.strAboutText);
					jTextArea1.setBackground(new java.awt.Color(255,255,255));
					jTextArea1.setBorder(new LineBorder(new java.awt.Color(0,0,0), 1, false));
					jTextArea1.setPreferredSize(new java.awt.Dimension(545, 186));
					jTextArea1.setEditable(false);
				}
			}
			pack();
			// Because it is set after pack, this fixed size replaces the packed size.
			this.setSize(646, 180);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
