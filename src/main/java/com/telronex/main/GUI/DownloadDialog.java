/*
 * Downloads one URL to a local file in a small window with a progress bar, a Start button and a
 * Cancel button. initDialog builds the window on the event dispatch thread. Start runs
 * doDownloadFile inside a SwingWorker, which copies the stream in 65535-byte chunks and reports
 * progress through updateStatus. Cancel calls interrupt on the worker and closes the window.
 * doDownloadFile checks Thread.interrupted at each progress step and again after the copy, and
 * returns false when it finds the flag set, so finished shows the aborted message.
 */
package com.telronex.main.GUI;

import com.telronex.misc.SwingWorker;
import com.telronex.misc.Util;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class DownloadDialog extends javax.swing.JFrame {
	private static final long serialVersionUID = 6022377520969282480L;
	private JPanel jPanel1;
	private JLabel lblStatus;
	private JButton btnCancelDownload;
	private JButton btnDownload;
	private JLabel lblTarget;
	private JLabel lblURL;
	private JProgressBar jProgressBar1;
	/**
	 * Kept so that the anonymous Cancel listener can dispose of the frame.
	 */
	private JFrame thisFrame;
	/**
	 * Stays null until Start is pressed, which is why Cancel checks it before interrupting.
	 */
	private SwingWorker worker;
	private final String strURL;
	private final String strTarget;
	
	/**
	 * Builds and shows the frame on the event dispatch thread.
	 */
	public static void initDialog(final String strURL1, final String strTarget1) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DownloadDialog inst = new DownloadDialog(strURL1, strTarget1);
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	public DownloadDialog(String strURL1, String strTarget1) {
		super();
		this.strURL = strURL1;
		this.strTarget = strTarget1;
		initGUI();
	}
	
	private void initGUI() {
		try {
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			this.thisFrame = this;
			this.setTitle("Download Dialog");
			this.setPreferredSize(new java.awt.Dimension(434, 136));
			this.setResizable(false);
			{
				jPanel1 = new JPanel();
				// Five columns and eight rows: the labels and the bar sit in column 3 (rows 2, 3,
				// 5 and 7), and the buttons sit in column 5 (rows 5 and 7).
				FormLayout jPanel1Layout = new FormLayout(
						"max(p;5dlu), max(p;5dlu), 207dlu, max(p;5dlu), 46dlu", 
						"max(p;5dlu), max(p;5dlu), max(p;5dlu), max(p;5dlu), max(p;10px), max(p;10px), max(p;10px), max(p;10px)");
				jPanel1.setLayout(jPanel1Layout);
				getContentPane().add(jPanel1, BorderLayout.CENTER);
				jPanel1.setPreferredSize(new java.awt.Dimension(406, 108));
				{
					jProgressBar1 = new JProgressBar();
					jPanel1.add(jProgressBar1, new CellConstraints("3, 5, 1, 1, default, default"));
				}
				{
					lblURL = new JLabel();
					jPanel1.add(lblURL, new CellConstraints("3, 2, 1, 1, default, default"));
					lblURL.setText("URL: " + this.strURL);
					lblURL.setToolTipText("URL: " + this.strURL);
				}
				{
					lblTarget = new JLabel();
					jPanel1.add(lblTarget, new CellConstraints("3, 3, 1, 1, default, default"));
					lblTarget.setText("Target Folder: " + this.strTarget);
					lblTarget.setToolTipText("Target Folder: " + this.strTarget);
				}
				{
					lblStatus = new JLabel();
					jPanel1.add(lblStatus, new CellConstraints("3, 7, 1, 1, default, default"));
					lblStatus.setText("");
					lblStatus.setBackground(new Color(255, 0, 0));
				}
				{
					btnCancelDownload = new JButton();
					jPanel1.add(btnCancelDownload, new CellConstraints("5, 7, 1, 1, default, default"));
					btnCancelDownload.setText("Cancel");
					btnCancelDownload.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							// If Cancel is pressed before Start, worker is still null, so only the
							// frame is disposed.
							if (worker != null) worker.interrupt();
							thisFrame.dispose();
						}
					});
				}
				{
					btnDownload = new JButton();
					jPanel1.add(btnDownload, new CellConstraints("5, 5, 1, 1, default, default"));
					btnDownload.setText("Start!");
					btnDownload.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							// Each press creates a new worker. construct disables Start, and
							// nothing in this class enables it again.
							worker = new SwingWorker() {
								public Object construct() {
									btnDownload.setEnabled(false);
									return doDownloadFile();
								}
								public void finished() {
									// The boolean from doDownloadFile comes back through get() as
									// an Object, so it is turned back into a Boolean through its
									// text form.
									Boolean retVal = Boolean.valueOf(get().toString());
									if (retVal) lblStatus.setText("Download finished sucessfully!");
									else lblStatus.setText("Download has been aborted!");
								}
							};
							worker.start();
						}
					});			
				}
			}
			pack();
			this.setSize(434, 136);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the value through invokeLater, so the bar is changed only on the event dispatch
	 * thread, whichever thread calls this method.
	 */
	void updateStatus(final int i) {
		Runnable doSetProgressBarValue = new Runnable() {
			public void run() {
				jProgressBar1.setValue(i);
			}
		};
		SwingUtilities.invokeLater(doSetProgressBarValue);
	}

	public boolean doDownloadFile() {
		InputStream isURL = null;
		FileOutputStream osTargetFile = null;
		int nBytes;
		byte buffer[] = new byte[65535];
		try {
			URL fileURL = new URL(strURL);
			
			File targetFile = new File(strTarget);
			
			isURL = fileURL.openStream();
			osTargetFile = new FileOutputStream(targetFile);
			// For example, with a size of 1,000,000 bytes, onePercentPortion is 10,000.
			double sizeInBytes = Util.getFileSizeOfURLInByte(strURL);
			double onePercentPortion = sizeInBytes / 100;
			double sum = 0;			
			int cntProgress = 1;
			
			// advance the progress bar by one step for every percent read
			while((nBytes = isURL.read(buffer))!=-1){
				osTargetFile.write(buffer,0,nBytes);
				sum += nBytes;
				// The count resets to zero instead of keeping the remainder, so a step needs more
				// than one portion read since the previous step. With 65535-byte reads and a
				// 10,000-byte portion, every full read is one step, so the bar climbs to about 15
				// and then jumps to 100 at the end.
				if (sum > onePercentPortion) {
					sum = 0;
					this.updateStatus(cntProgress);
					cntProgress++;
					// Cancel takes effect only here, right after a progress step, or at the check
					// after the loop.
					if (Thread.interrupted()) throw new InterruptedException();
				}
			}
			osTargetFile.close();
			isURL.close();
			// Sets the bar to full, whatever count the loop reached.
			this.updateStatus(100);
			
			if (Thread.interrupted()) throw new InterruptedException();
			
			return true;
		} catch (InterruptedException e) {
			// An aborted download resets the bar to zero. The partly written target file is left
			// on disk.
			this.updateStatus(0);
			try {
				osTargetFile.close();
				isURL.close();
			} catch (IOException e2) {
				System.err.println("Couldn't close URL and filestream in file download function! -> " + e2.getMessage());
			}
			return false;
		} catch (MalformedURLException malurle) {
			malurle.printStackTrace();
			return false;
		} catch (IOException ioexp) {
			// If opening, reading or writing fails, any stream that was opened is closed and false
			// is returned, which finished reports as an abort.
			try {
				if (osTargetFile != null) osTargetFile.close();
				if (isURL != null) isURL.close();
			} catch (IOException e2) {
				System.err.println("Couldn't close URL and filestream in file download function! -> " + e2.getMessage());
			}
			return false;
		}
	}
}
