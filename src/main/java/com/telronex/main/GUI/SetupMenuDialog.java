/*
 * Setup window that edits three directory settings, namely the working, input data and taxonomy
 * file paths, kept under the keys WORKINGDIRECTORY, INPUTDATADIRECTORY and TAXONOMYFILEDIRECTORY.
 * The constructor builds the widgets and then loads the properties twice through ConfigMgr: one
 * copy is edited and saved, the other backs Reset. Each "..." button fills its text field from a
 * CustomFileDialog selection. Apply and Ok copy the trimmed field texts into currentProperties and
 * save them through ConfigMgr; Ok also closes the window. Cancel and Reset never save anything.
 */
package com.telronex.main.GUI;

import com.telronex.main.ConfigMgr;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * 
 * GUI for the setup menu-dialog
 *
 */
public class SetupMenuDialog extends javax.swing.JFrame {

	/**
	 * The object that updateCurrentPropertiesObj writes into and that Apply and Ok save.
	 */
	private Properties currentProperties;
	/**
	 * Reset depends on this not being the object Apply modifies, so that it still holds the values
	 * from when the dialog opened.
	 */
	private Properties initialProperties; //this will be loaded on start of this dialog and can be used for 'Reset' operations
	private static final long serialVersionUID = 8716192167717601238L;
	private JFrame thisFrame;
	private JLabel jLabel2;
	private JButton btnSetWdir;
	private JLabel jLabel3;
	private JButton btnReset;
	private JButton btnOk;
	private JButton btnCancel;
	private JButton btnApply;
	private JButton btnSetTaxonomyFileLocation;
	private JButton btnSetInputDataPath;
	private JTextField txtTaxonomyFile;
	private JTextField txtInputData;
	private JTextField txtWdir;
	private JLabel jLabel1;

	/**
	* Displays this JFrame on the event dispatch thread
	*/
	public static void initDialog() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SetupMenuDialog inst = new SetupMenuDialog();
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	public SetupMenuDialog() {
		super();
		// initGUI has to run first, because fillSetupDialogFromPropertiesObj writes into the text
		// fields it creates.
		initGUI();
		this.initialProperties = ConfigMgr.loadProperties();
		this.currentProperties = ConfigMgr.loadProperties();
		this.fillSetupDialogFromPropertiesObj(currentProperties);
	}
	
	private void initGUI() {
		try {
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			FormLayout thisLayout = new FormLayout(
					"max(p;5dlu), 109dlu, max(p;5dlu), 209dlu, max(p;10px), 29dlu, max(p;10px), 45dlu, max(p;10px), 45dlu", 
					"max(p;5dlu), max(p;5dlu), max(p;5dlu), max(p;5dlu), max(p;10px), max(p;10px), max(p;10px), max(p;10px), max(p;10px), 12dlu, max(p;10px)");
			getContentPane().setLayout(thisLayout);
			this.setTitle("Setup Menu");
			this.setResizable(false);
			{
				// Kept so the anonymous listeners can dispose this frame.
				thisFrame = this;
			}
			{
				jLabel1 = new JLabel();
				getContentPane().add(jLabel1, new CellConstraints("2, 3, 1, 1, default, default"));
				jLabel1.setText("Your Copycat working directory:");
			}
			{
				jLabel2 = new JLabel();
				getContentPane().add(jLabel2, new CellConstraints("2, 5, 1, 1, default, default"));
				jLabel2.setText("Path to your input data:");
			}
			{
				jLabel3 = new JLabel();
				getContentPane().add(jLabel3, new CellConstraints("2, 7, 1, 1, default, default"));
				jLabel3.setText("Path to the taxonomy files:");
			}
			{
				txtWdir = new JTextField();
				getContentPane().add(txtWdir, new CellConstraints("4, 3, 1, 1, default, default"));
				txtWdir.setText("");
			}
			{
				txtInputData = new JTextField();
				getContentPane().add(txtInputData, new CellConstraints("4, 5, 1, 1, default, default"));
				txtInputData.setText("");
			}
			{
				txtTaxonomyFile = new JTextField();
				getContentPane().add(txtTaxonomyFile, new CellConstraints("4, 7, 1, 1, default, default"));
				txtTaxonomyFile.setText("");
			}
			{
				btnSetWdir = new JButton();
				getContentPane().add(btnSetWdir, new CellConstraints("6, 3, 1, 1, default, default"));
				btnSetWdir.setText("...");
				btnSetWdir.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						CustomFileDialog dlgCurrent = 
								new CustomFileDialog(JFileChooser.FILES_AND_DIRECTORIES, 
										currentProperties);
						// A null name means the chooser was left without a selection, and the
						// field stays unchanged. The tooltip repeats the full path in case the
						// field is too narrow to show it.
						if (dlgCurrent.getSelectedFileName() != null) {
							txtWdir.setText(dlgCurrent.getSelectedFileName());
							txtWdir.setToolTipText(dlgCurrent.getSelectedFileName());
						}
					}
				});				
			}
			{
				btnSetInputDataPath = new JButton();
				getContentPane().add(btnSetInputDataPath, new CellConstraints("6, 5, 1, 1, default, default"));
				btnSetInputDataPath.setText("...");
				btnSetInputDataPath.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						CustomFileDialog dlgCurrent = 
								new CustomFileDialog(JFileChooser.FILES_AND_DIRECTORIES, 
										currentProperties);
						if (dlgCurrent.getSelectedFileName() != null) {
							txtInputData.setText(dlgCurrent.getSelectedFileName());
							txtInputData.setToolTipText(dlgCurrent.getSelectedFileName());
						}
					}
				});				
			}
			{
				btnSetTaxonomyFileLocation = new JButton();
				getContentPane().add(btnSetTaxonomyFileLocation, new CellConstraints("6, 7, 1, 1, default, default"));
				btnSetTaxonomyFileLocation.setText("...");
				btnSetTaxonomyFileLocation.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						CustomFileDialog dlgCurrent = 
								new CustomFileDialog(JFileChooser.FILES_AND_DIRECTORIES, 
										currentProperties);
						if (dlgCurrent.getSelectedFileName() != null) {
							txtTaxonomyFile.setText(dlgCurrent.getSelectedFileName());
							txtTaxonomyFile.setToolTipText(dlgCurrent.getSelectedFileName());
						}
					}
				});				
			}
			{
				btnApply = new JButton();
				getContentPane().add(btnApply, new CellConstraints("10, 9, 1, 1, default, default"));
				btnApply.setText("Apply");
				btnApply.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// The field values are copied into currentProperties first, so the save
						// writes what is on screen.
						updateCurrentPropertiesObj();
						ConfigMgr.saveProperties(currentProperties);
					}
				});
			}
			{
				btnCancel = new JButton();
				getContentPane().add(btnCancel, new CellConstraints("10, 11, 1, 1, default, default"));
				btnCancel.setText("Cancel");
				btnCancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						thisFrame.dispose();
					}
				});				
			}
			{
				btnOk = new JButton();
				getContentPane().add(btnOk, new CellConstraints("8, 11, 1, 1, default, default"));
				btnOk.setText("Ok");
				btnOk.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// Like Apply, then the dialog closes.
						updateCurrentPropertiesObj();
						ConfigMgr.saveProperties(currentProperties);
						thisFrame.dispose();
					}
				});				
			}
			{
				btnReset = new JButton();
				getContentPane().add(btnReset, new CellConstraints("8, 9, 1, 1, default, default"));
				btnReset.setText("Reset");
				btnReset.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// Only refills the text fields; the restored values reach the config after
						// Apply or Ok.
						fillSetupDialogFromPropertiesObj(initialProperties);
					}
				});
			}
			pack();
			// Replaces the packed size with a fixed 733 by 221; the frame is not resizable.
			this.setSize(733, 221);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the three paths into the text fields and sets each tooltip to the same text. A key
	 * that is missing shows the placeholder "failed while loading from config file..." in its
	 * field, and any exception makes the method return false.
	 */
	private boolean fillSetupDialogFromPropertiesObj(Properties currentProp) {
		try {
			this.txtWdir.setText(
					currentProp.getProperty("WORKINGDIRECTORY", "failed while loading from config file..."));
			this.txtWdir.setToolTipText(this.txtWdir.getText());
			this.txtInputData.setText(currentProp.getProperty("INPUTDATADIRECTORY", "failed while loading from config file..."));
			this.txtInputData.setToolTipText(this.txtInputData.getText());
			this.txtTaxonomyFile.setText(currentProp.getProperty("TAXONOMYFILEDIRECTORY", "failed while loading from config file..."));
			this.txtTaxonomyFile.setToolTipText(this.txtTaxonomyFile.getText());
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Public and used by both Apply and Ok. The checkDirectory results are not used, so all three
	 * properties are set whatever those calls return.
	 */
	public void updateCurrentPropertiesObj() {
		ConfigMgr.checkDirectory(txtWdir.getText().trim(), true);
		ConfigMgr.checkDirectory(txtInputData.getText().trim(), true);
		ConfigMgr.checkDirectory(txtTaxonomyFile.getText().trim(), true);
		// Values are trimmed, so leading or trailing blanks typed into a field are not stored; the
		// keys are the same ones fillSetupDialogFromPropertiesObj reads.
		this.currentProperties.setProperty("WORKINGDIRECTORY", txtWdir.getText().trim());
		this.currentProperties.setProperty("INPUTDATADIRECTORY", txtInputData.getText().trim());
		this.currentProperties.setProperty("TAXONOMYFILEDIRECTORY", txtTaxonomyFile.getText().trim());
	}
}
