/*
 * Shows the resolved parasite/host pairs in a table and saves them as text files on request.
 * initDialog builds the frame on the event dispatch thread. The constructor stores the caller's
 * list and runs initGUI, which fills the table through doFillTable; that step also sorts the list
 * in place and sets the result label. The Save As button asks for a target through
 * CustomFileDialog and hands it to saveFiles. saveFiles writes only the pairs whose parasite and
 * host both contain an underscore, which are the same rows the table colours green.
 */
package com.telronex.main.GUI;

import com.cloudgarden.layout.AnchorConstraint;
import com.cloudgarden.layout.AnchorLayout;
import com.telronex.main.CopyCatMain;
import com.telronex.main.TaxonIDComparator;
import com.telronex.misc.Globals;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * 
 * GUI for dialog to display a preview of the resolved associations that are currently
 * available in memory
 *
 */
public class ResolvedAssociationFileDialog extends javax.swing.JFrame {

	private static final long serialVersionUID = -743466220275475642L;
	private JButton btnCancel;
	private JButton btnSaveAs;
	private JPanel jPanel3;
	private JLabel lblInfo;
	private JLabel lblResults;
	private JTable jTable2;
	private JScrollPane scrollPane;
	private JPanel jPanel2;
	private JFrame thisFrame;
	private CopyCatMain thisCopyCatInstance;
	/**
	 * The caller's list itself, not a copy: doFillTable sorts it and saveFiles reads it in that
	 * sorted order.
	 */
	private ArrayList<String[]> arrResolvedTaxa = null;
	

	/**
	 * The frame is built and shown inside invokeLater, so callers on any thread get it created on
	 * the event dispatch thread.
	 */
	public static void initDialog(final CopyCatMain thisCopyCatInstance1, final ArrayList<String[]> arrResolvedTaxa) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ResolvedAssociationFileDialog inst = new ResolvedAssociationFileDialog(thisCopyCatInstance1, arrResolvedTaxa);
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}

	public ResolvedAssociationFileDialog(final CopyCatMain thisCopyCatInstance1, final ArrayList<String[]> arrResolvedTaxa1) {
		this.thisCopyCatInstance = thisCopyCatInstance1;
		this.arrResolvedTaxa = arrResolvedTaxa1;
		// Kept so the anonymous listeners can dispose this frame without qualifying the outer
		// this.
		thisFrame = this;
		initGUI();		
	}

	private void initGUI() {
		try {
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			AnchorLayout thisLayout = new AnchorLayout();
			getContentPane().setLayout(thisLayout);
			this.setTitle("Resolved Association File");
			this.setMinimumSize(new java.awt.Dimension(397, 300));
			{
				jPanel2 = new JPanel();
				FormLayout jPanel2Layout = new FormLayout(
						"max(p;5dlu), max(p;5dlu), max(p;5dlu), max(p;5dlu), max(p;10px), max(p;10px)", 
						"max(p;5dlu), max(p;5dlu)");
				getContentPane().add(jPanel2, new AnchorConstraint(1, 1001, 71, 1, AnchorConstraint.ANCHOR_NONE, AnchorConstraint.ANCHOR_NONE, AnchorConstraint.ANCHOR_NONE, AnchorConstraint.ANCHOR_NONE));
				jPanel2.setLayout(jPanel2Layout);
				jPanel2.setPreferredSize(new java.awt.Dimension(389, 32));
				{
					lblInfo = new JLabel();
					jPanel2.add(lblInfo, new CellConstraints("3, 2, 1, 1, default, default"));
					lblInfo.setText("Results:");
				}
				{
					// lblResults must exist before the table block below, because doFillTable
					// writes the resolved count into it.
					lblResults = new JLabel();
					jPanel2.add(lblResults, new CellConstraints("5, 2, 1, 1, default, default"));
					lblResults.setText("-");
				}
			}
			{
				jPanel3 = new JPanel();
				getContentPane().add(jPanel3, new AnchorConstraint(884, 5, 5, 12, AnchorConstraint.ANCHOR_REL, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS));
				AnchorLayout jPanel3Layout = new AnchorLayout();
				jPanel3.setPreferredSize(new java.awt.Dimension(372, 27));
				jPanel3.setLayout(jPanel3Layout);
				{
					btnCancel = new JButton();
					jPanel3.add(btnCancel, new AnchorConstraint(18, 9, 4, 791, AnchorConstraint.ANCHOR_NONE, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_NONE));
					btnCancel.setText("Cancel");
					btnCancel.setPreferredSize(new java.awt.Dimension(85, 21));
					btnCancel.setSize(85, 21);
					btnCancel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							thisFrame.dispose();
						}
					});
				}
				{
					btnSaveAs = new JButton();
					jPanel3.add(btnSaveAs, new AnchorConstraint(18, 102, 4, 581, AnchorConstraint.ANCHOR_NONE, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_NONE));
					btnSaveAs.setText("Save As ...");
					btnSaveAs.setPreferredSize(new java.awt.Dimension(85, 21));
					btnSaveAs.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							CustomFileDialog dlgCurrent = 
									new CustomFileDialog(JFileChooser.FILES_AND_DIRECTORIES, 
											thisCopyCatInstance.getCurrentProperties());
							// A null name means no selection, and nothing is written.
							if (dlgCurrent.getSelectedFileName() != null) {
								saveFiles(dlgCurrent.getSelectedFileName());
							}														
						}
					});
				}
			}
			{
				scrollPane = new JScrollPane();
				getContentPane().add(scrollPane, new AnchorConstraint(141, 970, 862, 32, AnchorConstraint.ANCHOR_REL, AnchorConstraint.ANCHOR_REL, AnchorConstraint.ANCHOR_REL, AnchorConstraint.ANCHOR_REL));
				scrollPane.setPreferredSize(new java.awt.Dimension(365, 197));
				Object[] columnNames = {"No.", "Para", "Host"};
									
				{
					// Runs after both labels exist, since it sets lblResults as a side effect.
					Object[][] data = doFillTable();
					TableModel jTable2Model = 
						new DefaultTableModel(data,
						columnNames);
					jTable2 = new JTable(jTable2Model) {
						private static final long serialVersionUID = -1945795230976485114L;

						// Takes each column's class from row 0, so the No. column, which holds
						// Integers, gets the JTable renderer for numbers rather than the text one.
						public Class<? extends Object> getColumnClass(int column) {
							return getValueAt(0, column).getClass();
						}
						
						public Component prepareRenderer(TableCellRenderer renderer,
				                     int row, int column)
						{
							Component c = super.prepareRenderer(renderer, row, column);
							// Selected cells keep the selection colour; only unselected rows are
							// recoloured.
							if (!c.getBackground().equals(getSelectionBackground()))
							{
								Object para = getValueAt(row, 1);
								Object host = getValueAt(row, 2);
								if (para instanceof String && host instanceof String) {
									String strPara = (String)para;
									String strHost = (String)host;
									// Green marks the same condition doFillTable counts as fully
									// resolved, for example "Genus_species" with "Host_name",
									// while a pair lacking an underscore on either side stays
									// white.
									c.setBackground((strPara.contains("_") && strHost.contains("_")) ? Color.GREEN : Color.WHITE);
								}
							}
							return c;
						}
						
					};
					scrollPane.setViewportView(jTable2);
					jTable2.setModel(jTable2Model);
				}
			}
			pack();
			// Overrides the size pack() just computed, so the frame opens at 397 by 300 whatever
			// the preferred sizes add up to.
			this.setSize(397, 300);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds rows of number, parasite and host from the sorted list, with numbering from 1, and
	 * counts rows where both names contain an underscore. The count goes to lblResults; a null
	 * list gives null table data and leaves the label as "-".
	 */
	private Object[][] doFillTable() {
		if (arrResolvedTaxa != null) {
			Object[][] data = new Object[arrResolvedTaxa.size()][3];
			// Sorts the shared list in place, so the row numbers follow TaxonIDComparator order.
			Collections.sort(arrResolvedTaxa, new TaxonIDComparator());
			int lineCnt = 0;
			int fullyResolved = 0;
			for (String[] arrAssociation : arrResolvedTaxa) {
				data[lineCnt][0] = lineCnt + 1;
				for (int i = 0; i < arrAssociation.length; i++) {
					// Entry 0 lands in the Para column and entry 1 in Host, after the number in
					// column 0.
					data[lineCnt][i + 1] = arrAssociation[i];
				}
				lineCnt++;
				if (arrAssociation[0].contains("_") && arrAssociation[1].contains("_")) {
					fullyResolved++;
				}
			}
			lblResults.setText(fullyResolved + " associations have been resolved!");
			return data;
		}
		return null;
	}	
	
	private boolean saveFiles(String targetFile) {
		boolean parasiteValid;
		boolean hostValid;
		final boolean extendedInfo = false;
		
		// The chosen path is used as a directory: three files named associations.txt,
		// parasites.txt and hosts.txt are created inside it.
		String outputFileName = new File(targetFile).getPath() + Globals.sep + "associations.txt";
		String outputFileNameParas = new File(targetFile).getPath() + Globals.sep + "parasites.txt";
		String outputFileNameHosts = new File(targetFile).getPath() + Globals.sep + "hosts.txt";
		
		FileWriter fw = null;
		File outputFileAssos = new File(outputFileName);
		FileWriter fwparas = null;
		File outputFileParas = new File(outputFileNameParas);
		FileWriter fwhosts = null;
		File outputFileHosts = new File(outputFileNameHosts);
		try {
			// Writers open one after another; if a later one fails, the ones already opened are
			// still closed in finally.
			fw = new FileWriter(outputFileAssos);
			fwparas = new FileWriter(outputFileParas);
			fwhosts = new FileWriter(outputFileHosts);
			// The maps serve as sets: the "1" values are never read, and the keys drop duplicate
			// pairs and names, so each line is written once.
			HashMap<String, String> tempAssoHash = new HashMap<String, String>();
			HashMap<String, String> tempParasHash = new HashMap<String, String>();
			HashMap<String, String> tempHostsHash = new HashMap<String, String>();
			for (String[] arrAssociation : arrResolvedTaxa) {
				// Skips any pair where either name lacks an underscore, which matches the rows
				// counted and coloured in the table.
				if (!arrAssociation[0].contains("_") || !arrAssociation[1].contains("_")) {
					continue;
				}
				String parasite = arrAssociation[0].trim();
				String host = arrAssociation[1].trim();
				parasiteValid = false;
				hostValid = false;
				if (parasite.contains("_")) {
					parasiteValid = true;
					// Example: "Genus_species" splits into two parts and becomes
					// "Genus_species_species"; a name with three or more parts is kept as is.
					if (parasite.split("_").length < 3) {
						// repeat the part from the first underscore on to get a third part
						parasite += parasite.substring(parasite.indexOf("_"), parasite.length()); 
					}
				} 
				if (host.contains("_")) {
					hostValid = true;
					if (host.split("_").length < 3) {
						// repeat the part from the first underscore on to get a third part
						host += host.substring(host.indexOf("_"), host.length()); 
					}
				}
				if (parasiteValid && hostValid) {
					// The pair key joins parasite and host with a tab, which becomes the column
					// separator in associations.txt.
					tempAssoHash.put(parasite + "\t" + host, "1");
					tempParasHash.put(parasite, "1");
					tempHostsHash.put(host, "1");
					continue;
				} 
				if (extendedInfo) {
					tempAssoHash.put(parasite + "\t" + host, "1");
					tempParasHash.put(parasite, "1");
					tempHostsHash.put(host, "1");
				}
			}
			// Output order follows HashMap iteration, not the sorted order of the list.
			Iterator<Map.Entry<String, String>> iter = tempAssoHash.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				// Spaces become underscores only at write time; names were trimmed earlier, so
				// only inner spaces are affected.
				fw.write(entry.getKey().replace(" ","_") + "\n");
			}
			iter = tempParasHash.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				fwparas.write(entry.getKey().replace(" ","_") + "\n");
			}
			iter = tempHostsHash.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				fwhosts.write(entry.getKey().replace(" ","_") + "\n");
			}
			return true;
		} catch (IOException e) {
			System.out.println("Could not write parasite/host-associations to " + outputFileName);
			JOptionPane.showMessageDialog(null, 
					"Could not write parasite/host-associations to " + outputFileName, 
					"Saving failed!", JOptionPane.ERROR_MESSAGE);
			return true;
		} finally {
			// Each writer is closed in its own try, so a failure closing one does not keep the
			// others open; such a failure is shown. Writers that were never opened are null and
			// skipped.
			try {
				if (fw != null) {
					fw.close();
				}
				System.out.println("INFO: Association list successfully written to file: " + outputFileAssos.getName());
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, "Could not write " + outputFileAssos.getName(), "Saving failed!", JOptionPane.ERROR_MESSAGE);
			}
			try {
				if (fwparas != null) {
					fwparas.close();
				}
				System.out.println("INFO: Parasites taxa list successfully written to file: " + outputFileParas.getName());
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, "Could not write " + outputFileParas.getName(), "Saving failed!", JOptionPane.ERROR_MESSAGE);
			}
			try {
				if (fwhosts != null) {
					fwhosts.close();
				}
				System.out.println("INFO: Hosts taxa list successfully written to file: " + outputFileHosts.getName());
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, "Could not write " + outputFileHosts.getName(), "Saving failed!", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
