/*
 * Builds Copycat's main window and sends every menu item and button through the single
 * actionPerformed, keyed by the action command that addMenuItem or createButton sets. The
 * constructor builds the whole form first. Only then does it obtain CopyCatMain with this frame
 * and fill the two program lists from it. Each event reloads the saved properties into CopyCatMain
 * and reads the current settings before it dispatches. The file fields reach CopyCatMain only
 * through handOnInputFiles, which the start, evaluate and pack-and-go actions call first. The
 * local analysis runs on a SwingWorker thread, and its button stays disabled until that thread has
 * ended.
 */
package com.telronex.main.GUI;

import com.telronex.main.ConfigMgr;
import com.telronex.main.CopyCatMain;
import com.telronex.main.MenuOptionsMgr;
import com.telronex.misc.Globals;
import com.telronex.misc.SwingWorker;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.util.DefaultUnitConverter;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Main window of Copycat: the menus, the taxonomy jobs, the filter settings, the inputs of the
 * Parafit analysis and the log area into which CopyCatMain writes its messages.
 */
public class CopycatGUIMain extends javax.swing.JFrame implements ActionListener {
	private static final long serialVersionUID = -5186622871356202405L;

	/** the division names that CopyCatMain.fillDivisionNamesList knows */
	private static final String[] divisionNames = { "Bacteria", "Invertebrates", "Mammals", "Phages", "Plants",
			"Primates", "Rodents", "Synthetic", "Unassigned", "Viruses", "Vertebrates", "Environmental samples" };

	/**
	 * Offered as the editable default in the download dialog; the address the user confirms is the
	 * one used.
	 */
	private static final String ncbiTaxonomyArchiveURL = "https://ftp.ncbi.nlm.nih.gov/pub/taxonomy/taxdmp.zip";

	/**
	 * Created once in the constructor after initGUI and used by every action, so no event handler
	 * may run before construction ends.
	 */
	private CopyCatMain copyCat;
	private JTextArea txtLogWindow;
	/**
	 * Both check items are read again on every event, and their state at click time is what the
	 * analysis receives.
	 */
	private JCheckBoxMenuItem mnuUseEqualBranchLengths;
	private JCheckBoxMenuItem mnuOnlyPerformGlobalTest;
	private JCheckBox chkStrictFiltering;
	private JComboBox<String> cboCompressionFilter;
	/**
	 * Editable, so rank names outside the list can be typed; the text is trimmed before it reaches
	 * the filter.
	 */
	private JComboBox<String> cboRankToMapTo;
	private JList<String> lstDivisions;
	private JTextField txtBlacklist;
	private JTextField txtParasiteFile;
	private JTextField txtHostFile;
	private JTextField txtAssociationFile;
	/**
	 * Empty after initGUI; getAvailableAxProgram fills both program lists in the constructor.
	 */
	private JComboBox<String> cboAxPcoords;
	private JComboBox<String> cboAxParafit;
	private JComboBox<String> cboCorrectionMethod;
	/**
	 * Passed on as trimmed text; nothing here parses or range-checks the count.
	 */
	private JTextField txtPermutations;
	/**
	 * Kept as a field so the worker's finished() can enable it again.
	 */
	private JButton btnStartLocalAnalysis;

	/**
	 * Builds and shows the main window on the event dispatch thread.
	 */
	public static void initDialog() {
		// Construction and showing both happen on the event dispatch thread, as Swing requires of
		// its components.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				CopycatGUIMain inst = new CopycatGUIMain();
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}

	public CopycatGUIMain() {
		super();
		// the log area must exist before CopyCatMain writes into it
		initGUI();
		// This window is handed to CopyCatMain, which can then reach the log area through
		// getTxtLogWindow.
		copyCat = CopyCatMain.initCopyCatMain(this);
		copyCat.getAvailableAxProgram("AxPcoords", cboAxPcoords);
		copyCat.getAvailableAxProgram("AxParafit", cboAxParafit);
	}

	public JTextArea getTxtLogWindow() {
		return txtLogWindow;
	}

	private void initGUI() {
		try {
			// the windows' fixed sizes fit dialog units of 1.5 pixels, which a 10-point dialog
			// font gives
			DefaultUnitConverter.getInstance().setDefaultDialogFont(new Font("Dialog", Font.PLAIN, 10));
			// Closing the main window ends the JVM, whereas the broken-stick window only disposes
			// of itself.
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			this.setTitle("Copycat");
			{
				// Every command string given here must equal a case label in actionPerformed; a
				// command without a case only reloads the properties.
				JMenuBar menuBar = new JMenuBar();
				JMenu mnuFile = new JMenu("File");
				addMenuItem(mnuFile, new JMenuItem("Setup ..."), "setup");
				addMenuItem(mnuFile, new JMenuItem("Download taxonomy files ..."), "download");
				addMenuItem(mnuFile, new JMenuItem("Show working directory ..."), "workingDir");
				addMenuItem(mnuFile, new JMenuItem("Exit"), "exit");
				JMenu mnuOptions = new JMenu("Options");
				mnuUseEqualBranchLengths = new JCheckBoxMenuItem("Use equal branch lengths");
				addMenuItem(mnuOptions, mnuUseEqualBranchLengths, "equalBranchLengths");
				mnuOnlyPerformGlobalTest = new JCheckBoxMenuItem("Only perform global test");
				addMenuItem(mnuOptions, mnuOnlyPerformGlobalTest, "globalTest");
				JMenu mnuHelp = new JMenu("Help");
				addMenuItem(mnuHelp, new JMenuItem("Help ..."), "help");
				addMenuItem(mnuHelp, new JMenuItem("About ..."), "about");
				menuBar.add(mnuFile);
				menuBar.add(mnuOptions);
				menuBar.add(mnuHelp);
				setJMenuBar(menuBar);
			}
			// Columns 2, 4 and 6 hold labels, fields and buttons, and only column 4 grows. Rows 2
			// to 28 (even) carry the form, and the odd rows are gaps of 3dlu or 8dlu between
			// groups. Row 8 is fixed at 40dlu for the division list, and row 30 is the growing
			// log.
			FormLayout thisLayout = new FormLayout(
					"5dlu, right:max(p;80dlu), 3dlu, max(220dlu;p):grow, 3dlu, max(p;20dlu), 5dlu",
					"5dlu, p, 8dlu, p, 3dlu, p, 3dlu, 40dlu, 3dlu, p, 3dlu, p, 8dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 8dlu, 100dlu:grow, 5dlu");
			getContentPane().setLayout(thisLayout);
			// Every row number handed to addRow must be one of the even content rows of the spec
			// above.
			addRow(2, "Taxonomy:", createButtonPanel(createButton("Resolve association file ...", "resolve"),
					createButton("Broken-stick distribution ...", "brokenStick"),
					createButton("Division statistics ...", "divisionStats")), null);
			{
				chkStrictFiltering = new JCheckBox("strict filtering");
				addRow(4, "Filter:", chkStrictFiltering, null);
				// Its selected index is what filterAssociationFile receives, so 0 = none, 1 =
				// genus, 2 = map to rank; reordering the items changes their meaning.
				cboCompressionFilter = new JComboBox<String>(new String[] { "none", "genus", "map to rank" });
				addRow(6, "Compression filter:", cboCompressionFilter, null);
				// The selected names are passed on, not their indices.
				lstDivisions = new JList<String>(divisionNames);
				addRow(8, "Excluded divisions:", new JScrollPane(lstDivisions), null);
				cboRankToMapTo = new JComboBox<String>(new String[] { "species", "genus", "family", "order", "class", "phylum" });
				cboRankToMapTo.setEditable(true);
				addRow(10, "Rank to map to:", cboRankToMapTo, null);
				txtBlacklist = new JTextField();
				// In actionPerformed the text is split on commas, semicolons and whitespace, so
				// "P9606, H10090" gives two entries.
				txtBlacklist.setToolTipText("e.g. P9606 H10090");
				addRow(12, "Blacklisted taxa:", txtBlacklist, createButton("Filter ...", "filter"));
			}
			{
				txtParasiteFile = new JTextField();
				addRow(14, "Parasite distance matrix:", txtParasiteFile, createButton("...", "parasiteFile"));
				txtHostFile = new JTextField();
				addRow(16, "Host distance matrix:", txtHostFile, createButton("...", "hostFile"));
				txtAssociationFile = new JTextField();
				addRow(18, "Association file:", txtAssociationFile, createButton("...", "associationFile"));
				cboAxPcoords = new JComboBox<String>();
				addRow(20, "AxPcoords:", cboAxPcoords, null);
				cboAxParafit = new JComboBox<String>();
				addRow(22, "AxParafit:", cboAxParafit, null);
				// The methods are passed on as the text "1" to "3", and "3" is preselected.
				cboCorrectionMethod = new JComboBox<String>(new String[] { "1", "2", "3" });
				cboCorrectionMethod.setSelectedItem("3");
				addRow(24, "Correction method:", cboCorrectionMethod, null);
				txtPermutations = new JTextField("99");
				addRow(26, "Permutations:", txtPermutations, null);
				btnStartLocalAnalysis = createButton("Start local analysis", "start");
				addRow(28, "Analysis:", createButtonPanel(btnStartLocalAnalysis, createButton("Evaluate results", "evaluate"),
						createButton("Pack & go ...", "packAndGo")), null);
			}
			{
				txtLogWindow = new JTextArea();
				txtLogWindow.setEditable(false);
				// The log spans columns 2 to 6 in the growing row 30, so enlarging the window
				// enlarges the log.
				getContentPane().add(new JScrollPane(txtLogWindow), new CellConstraints("2, 30, 5, 1, fill, fill"));
			}
			// Sizes the frame from the preferred sizes and the dialog-unit minimums of the layout.
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addMenuItem(JMenu menu, JMenuItem item, String command) {
		item.setActionCommand(command);
		item.addActionListener(this);
		menu.add(item);
	}

	private JButton createButton(String text, String command) {
		JButton button = new JButton(text);
		button.setActionCommand(command);
		button.addActionListener(this);
		return button;
	}

	/**
	 * No vertical gap, so a button panel is no taller than its buttons and fits a row of height p.
	 */
	private JPanel createButtonPanel(JButton... buttons) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		for (JButton button : buttons) {
			panel.add(button);
		}
		return panel;
	}

	/** a label in column 2, the field in column 4 and an optional button in column 6 */
	private void addRow(int row, String label, Component field, Component extra) {
		getContentPane().add(new JLabel(label), new CellConstraints("2, " + row + ", 1, 1, default, default"));
		getContentPane().add(field, new CellConstraints("4, " + row + ", 1, 1, fill, fill"));
		// With a null extra, column 6 of that row stays empty.
		if (extra != null) {
			getContentPane().add(extra, new CellConstraints("6, " + row + ", 1, 1, default, default"));
		}
	}

	/**
	 * When the dialog gives no file name, the field keeps its current text.
	 */
	private void chooseFile(JTextField target) {
		CustomFileDialog dlgCurrent = new CustomFileDialog(JFileChooser.OPEN_DIALOG, copyCat.getCurrentProperties());
		if (dlgCurrent.getSelectedFileName() != null) {
			target.setText(dlgCurrent.getSelectedFileName());
		}
	}

	/** hands the three input files of the analysis on to CopyCatMain */
	private void handOnInputFiles() {
		// Trimming drops stray spaces from typed or pasted paths; empty fields are passed on as
		// empty strings.
		copyCat.setStrParasiteFileInput(txtParasiteFile.getText().trim());
		copyCat.setStrHostFileInput(txtHostFile.getText().trim());
		copyCat.setStrAssociationFileInput(txtAssociationFile.getText().trim());
	}

	public void actionPerformed(ActionEvent evt) {
		// settings saved in the setup dialog apply to the next job
		copyCat.setCurrentProperties(ConfigMgr.loadProperties());
		// String.valueOf turns an empty program list's null selection into the text "null" instead
		// of throwing. These values are read on the event dispatch thread and captured as finals,
		// so the worker thread uses the settings at click time and never touches Swing components.
		final String pcoords = String.valueOf(cboAxPcoords.getSelectedItem());
		final String parafit = String.valueOf(cboAxParafit.getSelectedItem());
		final String correctionMethod = String.valueOf(cboCorrectionMethod.getSelectedItem());
		final String permutations = txtPermutations.getText().trim();
		final boolean useEqualBranchLengths = mnuUseEqualBranchLengths.isSelected();
		final boolean onlyGlobalTest = mnuOnlyPerformGlobalTest.isSelected();

		switch (evt.getActionCommand()) {
		case "setup":
			MenuOptionsMgr.doShowSetupMenu();
			break;
		case "download":
			// The dialog returns null on cancel. The archive path is TAXONOMYFILEDIRECTORY joined
			// directly to the archive name, so the property must end in a separator: "/data/tax/"
			// gives "/data/tax/taxdmp.zip".
			String address = (String) JOptionPane.showInputDialog(this, "Address of the taxonomy archive:",
					"Download taxonomy files", JOptionPane.QUESTION_MESSAGE, null, null, ncbiTaxonomyArchiveURL);
			if (address != null) {
				MenuOptionsMgr.doDownloadTaxonomyFiles(address.trim(), copyCat.getCurrentProperties()
						.getProperty("TAXONOMYFILEDIRECTORY") + Globals.getStrTaxonomyArchiveName());
			}
			break;
		case "workingDir":
			MenuOptionsMgr.doShowContentOfWorkingDirectory(copyCat.getCurrentProperties());
			break;
		case "exit":
			MenuOptionsMgr.doPerformExit();
			break;
		// The check item toggles its own selection; each later event reads that state from the
		// component.
		case "equalBranchLengths":
			MenuOptionsMgr.doUseEqualBranchLengths();
			break;
		case "globalTest":
			MenuOptionsMgr.doOnlyPerformGlobalTest();
			break;
		case "help":
			MenuOptionsMgr.doShowHelpMenu();
			break;
		case "about":
			MenuOptionsMgr.doShowAboutMenu();
			break;
		case "resolve":
			ArrayList<String[]> resolvedAssociations = copyCat.doResolveAssociationFile();
			// A null result means nothing to show, so no dialog opens.
			if (resolvedAssociations != null) {
				ResolvedAssociationFileDialog.initDialog(copyCat, resolvedAssociations);
			}
			break;
		case "brokenStick":
			copyCat.computeBrokenStickDistribution();
			break;
		case "divisionStats":
			copyCat.computeStatisticOnSystematicDivisons();
			break;
		case "filter":
			String blacklist = txtBlacklist.getText().trim();
			// Trimming before the split keeps a leading separator from producing an empty first
			// entry: "  P9606;H10090" becomes ["P9606", "H10090"]. An empty field gives an empty
			// array rather than [""].
			copyCat.filterAssociationFile(chkStrictFiltering.isSelected(), cboCompressionFilter.getSelectedIndex(),
					new ArrayList<String>(lstDivisions.getSelectedValuesList()),
					blacklist.isEmpty() ? new String[0] : blacklist.split("[,;\\s]+"),
					String.valueOf(cboRankToMapTo.getSelectedItem()).trim());
			break;
		case "parasiteFile":
			chooseFile(txtParasiteFile);
			break;
		case "hostFile":
			chooseFile(txtHostFile);
			break;
		case "associationFile":
			chooseFile(txtAssociationFile);
			break;
		case "start":
			// The current paths must reach CopyCatMain before the worker validates them.
			handOnInputFiles();
			// the analysis runs off the event dispatch thread, so the log shows its progress
			btnStartLocalAnalysis.setEnabled(false);
			// The analysis starts only if validateInputFiles returns true. SwingWorker calls
			// finished() from a finally block, so the button is enabled again even if construct()
			// throws.
			new SwingWorker() {
				public Object construct() {
					if (copyCat.validateInputFiles("matrix", "matrix", useEqualBranchLengths)) {
						copyCat.startLocalAnalysis(pcoords, parafit, correctionMethod, permutations, onlyGlobalTest);
					}
					return null;
				}

				public void finished() {
					btnStartLocalAnalysis.setEnabled(true);
				}
			}.start();
			break;
		case "evaluate":
			handOnInputFiles();
			// An empty directory string means no analysis has succeeded yet. Otherwise
			// Hostpara.out is appended directly, so the directory must end in a separator.
			if (copyCat.getDirOfLastSuccessfulAnalysis().isEmpty()) {
				copyCat.writeStdOutToCopycatMessageLog("There are no results of a successful analysis to evaluate yet!");
			} else {
				copyCat.evaluateParafitResults(copyCat.getStrParasiteFileInput(), copyCat.getStrHostFileInput(),
						copyCat.getDirOfLastSuccessfulAnalysis() + "Hostpara.out");
			}
			break;
		case "packAndGo":
			handOnInputFiles();
			// Uses the same click-time settings as a local analysis would.
			copyCat.packAndGoParafitFiles(pcoords, parafit, correctionMethod, permutations, onlyGlobalTest);
			break;
		}
	}
}
