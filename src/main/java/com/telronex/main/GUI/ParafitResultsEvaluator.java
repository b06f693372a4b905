/*
 * Shows AxParafit results as a table of parasite–host associations and colours each row by whether
 * both of its probabilities fall below a significance value. It can also save the selected rows to
 * a tab-separated file. The caller's list starts with one entry whose first field is the global
 * probability, followed by one entry per association holding parasite, host and two probabilities
 * as strings. initGUI builds the significance field and the result label before the table, because
 * doFillTable reads the field and writes the summary label while it fills the table. Save As asks
 * for a file through CustomFileDialog, using the main instance's properties, and then doSaveTable
 * writes the selected rows.
 */
package com.telronex.main.GUI;

import com.cloudgarden.layout.AnchorConstraint;
import com.cloudgarden.layout.AnchorLayout;
import com.telronex.main.CopyCatMain;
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
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ParafitResultsEvaluator extends javax.swing.JFrame {
	private static final long serialVersionUID = -743466220275475642L;

	private JButton btnCancel;
	private JButton btnSaveAs;
	private JPanel jPanel3;
	private JLabel lblInfo;
	private JLabel jLabel1;
	private JTextField txtSigValue;
	private JLabel lblResults;
	private JTable jTable2;
	private JScrollPane scrollPane;
	private JPanel jPanel2;
	private CopyCatMain thisCopyCatInstance;
	/**
	 * This list is shared with the caller. doFillTable removes its first entry, so afterwards the
	 * list holds only association rows.
	 */
	private ArrayList<String[]> arrInfoOnAssoLinks;
	
	public static void initDialog(final CopyCatMain thisCopyCatInstance1, final ArrayList<String[]> arrInfoOnAssoLinks1) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ParafitResultsEvaluator inst = new ParafitResultsEvaluator(thisCopyCatInstance1, arrInfoOnAssoLinks1);
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	public ParafitResultsEvaluator(CopyCatMain thisCopyCatInstance1, ArrayList<String[]> arrInfoOnAssoLinks1) {
		super();
		arrInfoOnAssoLinks = arrInfoOnAssoLinks1;
		thisCopyCatInstance = thisCopyCatInstance1;
		initGUI();
	}
	
	private void initGUI() {
		try {
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			AnchorLayout thisLayout = new AnchorLayout();
			getContentPane().setLayout(thisLayout);
			this.setTitle("Evaluation of AxParafit Results");
			this.setMinimumSize(new java.awt.Dimension(397, 300));
			{
				jPanel2 = new JPanel();
				FormLayout jPanel2Layout = new FormLayout(
						"max(p;5dlu), 78dlu, 24dlu, 364dlu, max(p;10px)", 
						"max(p;5dlu), max(p;5dlu), max(p;10px), max(p;10px)");
				getContentPane().add(jPanel2, new AnchorConstraint(1, 1001, 71, 1, AnchorConstraint.ANCHOR_NONE, AnchorConstraint.ANCHOR_NONE, AnchorConstraint.ANCHOR_NONE, AnchorConstraint.ANCHOR_NONE));
				jPanel2.setLayout(jPanel2Layout);
				jPanel2.setPreferredSize(new java.awt.Dimension(743, 61));
				{
					lblResults = new JLabel();
					jPanel2.add(lblResults, new CellConstraints("4, 2, 1, 1, default, default"));
					lblResults.setText("-");
				}
				{
					lblInfo = new JLabel();
					jPanel2.add(lblInfo, new CellConstraints("2, 2, 1, 1, default, default"));
					lblInfo.setText("AxParafit Results:");
					lblInfo.setPreferredSize(new java.awt.Dimension(89, 14));
				}
				{
					jLabel1 = new JLabel();
					jPanel2.add(jLabel1, new CellConstraints("2, 4, 1, 1, default, default"));
					jLabel1.setText("Value of Significance:");
					jLabel1.setPreferredSize(new java.awt.Dimension(102, 14));
				}
				{
					txtSigValue = new JTextField();
					jPanel2.add(txtSigValue, new CellConstraints("3, 4, 1, 1, default, default"));
					// The default significance value. The summary label is computed once from it,
					// while the row colours follow any later edit each time the table repaints.
					txtSigValue.setText("0.02");
					txtSigValue.setPreferredSize(new java.awt.Dimension(59, 21));
					// Pressing Enter here only prints the event; neither the label nor the counts
					// are recomputed.
					txtSigValue.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							System.out.println("txtSigValue.actionPerformed, event="+evt);
						}
					});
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
							ParafitResultsEvaluator.this.dispose();
						}
					});
				}
				{
					btnSaveAs = new JButton();
					jPanel3.add(btnSaveAs, new AnchorConstraint(18, 99, 4, 581, AnchorConstraint.ANCHOR_NONE, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_NONE));
					btnSaveAs.setText("Save As ...");
					btnSaveAs.setPreferredSize(new java.awt.Dimension(85, 21));
					btnSaveAs.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							// getSelectedFileName stays null unless the chooser was approved, so a
							// cancelled dialog writes nothing.
							CustomFileDialog dlgCurrent = new CustomFileDialog(JFileChooser.SAVE_DIALOG, thisCopyCatInstance.getCurrentProperties());
							if (dlgCurrent.getSelectedFileName() != null)
								doSaveTable(dlgCurrent.getSelectedFileName());
						}
					});
				}
			}
			{
				scrollPane = new JScrollPane();
				getContentPane().add(scrollPane, new AnchorConstraint(247, 970, 862, 32, AnchorConstraint.ANCHOR_REL, AnchorConstraint.ANCHOR_REL, AnchorConstraint.ANCHOR_REL, AnchorConstraint.ANCHOR_REL));
				scrollPane.setPreferredSize(new java.awt.Dimension(365, 168));
				{
					Object[] columnNames = {"assoc. no.", "parasite", "host", "prob1 value", "prob2 value"};
					// Runs after txtSigValue and lblResults exist, since doFillTable reads the
					// first and sets the text of the second.
					Object[][] data = doFillTable();
					TableModel jTable2Model = new DefaultTableModel(data, columnNames);
					jTable2 = new JTable(jTable2Model) {
						private static final long serialVersionUID = -1945795230976485114L;
						// Column classes are taken from row 0: Integer for the association number
						// and String for the other four columns, as doFillTable stores them.
						public Class<? extends Object> getColumnClass(int column) {
							return getValueAt(0, column).getClass(); };
						// colours rows green if both probabilities are below the significance value, red otherwise
						public Component prepareRenderer(TableCellRenderer renderer,
								int row, int column) {
							Component c = super.prepareRenderer(renderer, row, column);			
							// Cells already painted in the selection colour are left alone, so
							// selected rows stay visible.
							if (c.getBackground().equals(getSelectionBackground()))
								;
							else {
								Object objProb1 = getValueAt(row, 3);
								Object objProb2 = getValueAt(row, 4);
								// Columns 3 and 4 hold the probabilities as strings. Each cell
								// repeats this test on its row's values, so every cell in a row
								// gets the same colour.
								if (objProb1 instanceof String && objProb2 instanceof String) {
									double prob1 = Double.parseDouble((String)objProb1);
									double prob2 = Double.parseDouble((String)objProb2);
									// While the field holds no number the rows stay uncoloured.
									double currentSigVal;
									try {
										currentSigVal = Double.parseDouble(txtSigValue.getText());
									} catch (NumberFormatException nfexp) {
										return c;
									}
									
									// For example, with a value of 0.02, a row with 0.01 and 0.015
									// turns green. A row with 0.01 and 0.02 turns red because the
									// comparison is strict.
									if (prob1 < currentSigVal && prob2 < currentSigVal)
										c.setBackground(Color.GREEN);
									else
										c.setBackground(Color.RED);
								}
							}
							return c; }
					};
					scrollPane.setViewportView(jTable2);
					jTable2.setModel(jTable2Model);
				}
			}
			pack();
			// Because it is set after pack, this size replaces the packed size; the frame cannot
			// be made smaller than 397 by 300.
			this.setSize(774, 300);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the table rows and the summary text. Rows are numbered from 0. A link counts as
	 * significant only if both of its probabilities are strictly below the value in txtSigValue.
	 */
	private Object[][] doFillTable() {
		// the first entry holds the global probability
		String[] arrGlobalProb = arrInfoOnAssoLinks.get(0);
		double globalProb = Double.parseDouble(arrGlobalProb[0]);
		// Removing the global entry changes the caller's list, leaving only the association rows
		// for the array size and the loop below.
		arrInfoOnAssoLinks.remove(0);
		
		Object[][] data = new Object[arrInfoOnAssoLinks.size()][5];
		double currentSigVal = Double.parseDouble(txtSigValue.getText());
		int lineCnt = 0;
		int numOfSignificantLinks = 0;
		Iterator<String[]> iter = arrInfoOnAssoLinks.iterator();
		while (iter.hasNext()) {
			String[] entry = iter.next();
			data[lineCnt][0] = lineCnt;	// assoc. no.
			data[lineCnt][1] = entry[0];	// p. name
			data[lineCnt][2] = entry[1];	// h. name
			data[lineCnt][3] = entry[2]; // p1
			data[lineCnt][4] = entry[3]; // p2
			if (Double.parseDouble(entry[2]) < currentSigVal && Double.parseDouble(entry[3]) < currentSigVal)
				numOfSignificantLinks++;
			lineCnt++;
		}
	
		// For example, a global value of 0.01 with a significance value of 0.02 reads "highly
		// significant: 0.01<0.02", while 0.05 reads "not significant: 0.05>=0.02". The count of
		// significant links out of all rows follows.
		lblResults.setText("Overall cophylogenetic structure is " +
				(globalProb < currentSigVal ? "highly" : "not") + " significant: " +
				globalProb + (globalProb < currentSigVal ? "<" : ">=") + txtSigValue.getText() + " (sig.val.). " + numOfSignificantLinks + " links (out of " + lineCnt + ") are significant!");
		return data;
	}

	/**
	 * Writes only the rows selected in the table, in the order getSelectedRows returns them, one
	 * line per row and no header line. With no selection the file is created empty. If opening,
	 * writing or closing fails, it shows an error dialog and returns false.
	 */
	private boolean doSaveTable(String selectedFileName) {
		FileWriter fw = null;
		File outputFile = new File(selectedFileName);

		try {			
			fw = new FileWriter(outputFile);
			
			int [] rowIndices = jTable2.getSelectedRows();
			for (int i = 0; i < rowIndices.length; i++) {
				String row = new String();
				// Every column is written, each field followed by a tab.
				for (int j = 0; j < jTable2.getColumnCount(); j++) {
					// For example, a row 0, P1, H1, 0.01, 0.03 becomes "0\tP1\tH1\t0.01\t0.03\t",
					// ending with a trailing tab.
					row += String.valueOf(jTable2.getValueAt(rowIndices[i], j)) + "\t";
				}
				fw.write(row + "\n");
			}
		} catch (IOException e) {
			System.out.println("Could not write AxParafit evaluation file to " + selectedFileName);
			JOptionPane.showMessageDialog(null, "Could not write AxParafit to " + selectedFileName, "Saving failed!", JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			try {
				// The close runs in finally on both paths, so a close that fails turns a completed
				// write into a false result.
				if (fw != null) fw.close();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, "Could not write BSD to " + selectedFileName, "Saving failed!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

}
