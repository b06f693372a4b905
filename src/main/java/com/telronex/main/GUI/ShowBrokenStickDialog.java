/*
 * Shows the broken-stick distribution as two tables side by side: parasites from
 * getBrokenStickVec(true) and hosts from getBrokenStickVec(false), one row per TaxonRank. Each
 * table's model is copied from its vector. The tinting, though, looks up each row's
 * highlightInStatsWindow in that same vector by view row index, so the two stay aligned only while
 * no sorter or filter is set on the table.
 */
package com.telronex.main.GUI;

import com.telronex.main.AssociationFileAnalyzer;
import com.telronex.main.CopyCatMain;
import com.telronex.main.TaxonRank;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Window that lists the broken-stick distribution of the parasites and of the hosts, one table
 * each; ties are tinted in two alternating colours.
 */
public class ShowBrokenStickDialog extends javax.swing.JFrame {
	private static final long serialVersionUID = 3427625385215694153L;
	/**
	 * Must be set before initGUI, because both tables are built from it.
	 */
	private final AssociationFileAnalyzer analyzer;

	/**
	 * Builds and shows the window on the event dispatch thread; only the analyzer is handed to the
	 * constructor.
	 */
	public static void initDialog(final CopyCatMain thisCopyCatInstance1, final AssociationFileAnalyzer analyzer1) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ShowBrokenStickDialog inst = new ShowBrokenStickDialog(analyzer1);
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}

	public ShowBrokenStickDialog(AssociationFileAnalyzer analyzer1) {
		super();
		this.analyzer = analyzer1;
		initGUI();
	}

	private void initGUI() {
		try {
			// Closing disposes of this window alone and leaves the main window running.
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			this.setTitle("Broken-Stick Distribution");
			// Columns 2 and 4 hold the two tables at 250dlu each and grow with the window; row 2
			// holds the headings and row 4 the tables.
			FormLayout thisLayout = new FormLayout("max(p;5dlu), 250dlu:grow, max(p;5dlu), 250dlu:grow, max(p;5dlu)",
					"max(p;5dlu), max(p;5dlu), max(p;5dlu), 200dlu:grow, max(p;5dlu)");
			getContentPane().setLayout(thisLayout);
			getContentPane().add(new JLabel("Parasites:"), new CellConstraints("2, 2, 1, 1, default, default"));
			getContentPane().add(new JLabel("Hosts:"), new CellConstraints("4, 2, 1, 1, default, default"));
			getContentPane().add(new JScrollPane(createTable(analyzer.getBrokenStickVec(true))),
					new CellConstraints("2, 4, 1, 1, fill, fill"));
			getContentPane().add(new JScrollPane(createTable(analyzer.getBrokenStickVec(false))),
					new CellConstraints("4, 4, 1, 1, fill, fill"));
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JTable createTable(final Vector<TaxonRank> taxa) {
		Object[] columnNames = { "taxon", "quantity", "proportion", "expected", "significant" };
		Object[][] data = new Object[taxa.size()][];
		for (int i = 0; i < taxa.size(); i++) {
			TaxonRank item = taxa.get(i);
			// One row per taxon, in vector order; the values are boxed into the model as they are
			// at this moment.
			data[i] = new Object[] { item.taxonID, item.quantity, item.proportion, item.expected, item.globalSignificant };
		}
		return new JTable(new DefaultTableModel(data, columnNames)) {
			private static final long serialVersionUID = -3012546279385721148L;

			// ties of a quantity are tinted alternately; highlight 2 stays plain
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component c = super.prepareRenderer(renderer, row, column);
				// Selected cells keep the selection colour; every other cell is recoloured.
				if (!c.getBackground().equals(getSelectionBackground())) {
					byte highlight = taxa.get(row).highlightInStatsWindow;
					// A highlight of 0 gives light yellow, 1 light blue, and any other value
					// white.
					c.setBackground(highlight == 0 ? new Color(255, 255, 180) : highlight == 1 ? new Color(190, 225, 255) : Color.WHITE);
				}
				return c;
			}
		};
	}
}
