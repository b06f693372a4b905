package com.telronex.main.GUI;

import com.telronex.misc.Globals;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Shows a modal file chooser from inside the constructor; read the outcome afterwards with
 * getSelectedFileName().
 */
public class CustomFileDialog {
	private JFileChooser jFileChooser1;
    private String selectedFileName;
	
	public String getSelectedFileName() {
		return selectedFileName;
	}

    public String setSelectedFileName(String newFileName) {
        this.selectedFileName=newFileName;
        return newFileName;
    }

    public JFileChooser getJFileChooser1(){
        return jFileChooser1;
    }

    /**
	 * Custom file dialog given a (SAVE or OPEN) mode and details from the properties file.
	 * FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES can be passed as selection mode
	 * parameter. The result can be accessed by a subsequent call to 
	 * <code>getSelectedFileName()</code>.
	 * @param selectionMode
	 * @param currentProps
	 */
	public CustomFileDialog(int selectionMode, Properties currentProps) {
		// Starts in the last used folder, falling back to WORKINGDIRECTORY when none is stored
		// yet.
		String lastDir = currentProps.getProperty("LASTDIRECTORY", currentProps.getProperty("WORKINGDIRECTORY"));
		String mode = new String();
		
		if (selectionMode==JFileChooser.OPEN_DIALOG) mode="Open";
		else if (selectionMode==JFileChooser.SAVE_DIALOG) mode="Save";
		else if (selectionMode==JFileChooser.FILES_AND_DIRECTORIES) mode="Select Directory";
		
		JFrame frame = new JFrame(mode);
		
		frame.setSize(400, 300);
		frame.setVisible(false);
		
		jFileChooser1 = new JFileChooser();
		frame.getContentPane().add(jFileChooser1, BorderLayout.CENTER);
		// The same value serves as both the dialog type and the selection mode, because the
		// constants share numbers: OPEN_DIALOG and FILES_ONLY are 0, FILES_AND_DIRECTORIES and
		// CUSTOM_DIALOG are 2. SAVE_DIALOG is 1 like DIRECTORIES_ONLY, but a save picks a file.
		jFileChooser1.setFileSelectionMode(selectionMode == JFileChooser.SAVE_DIALOG ? JFileChooser.FILES_ONLY : selectionMode);
		jFileChooser1.setDialogType(selectionMode);
		jFileChooser1.setDialogTitle(mode);
		jFileChooser1.setCurrentDirectory(new File(lastDir));
		// Blocks until the chooser closes; the mode text is also the label of the approve button.
		int retVal = jFileChooser1.showDialog(frame, mode);
		frame.dispose();
		
		switch(retVal) {
			case JFileChooser.APPROVE_OPTION:
			if(jFileChooser1.getSelectedFile()==null) selectedFileName = new String();
			else {
				// In directory mode a picked file is replaced by its parent folder, and the path
				// always ends with a separator.
				if (!jFileChooser1.getSelectedFile().isDirectory() && selectionMode == JFileChooser.FILES_AND_DIRECTORIES)
					selectedFileName = jFileChooser1.getSelectedFile().getParentFile().getPath();
				else
					selectedFileName = jFileChooser1.getSelectedFile().getPath();
				
				if (!selectedFileName.endsWith(Globals.sep) && selectionMode == JFileChooser.FILES_AND_DIRECTORIES)
					selectedFileName += Globals.sep;

			}
			// On approval the chosen path becomes the start folder the next time a chooser opens.
			currentProps.setProperty("LASTDIRECTORY", selectedFileName);
			break;
			// Cancel yields null; an error result leaves the field unset, so it is null as well.
			case JFileChooser.CANCEL_OPTION:
		    	selectedFileName = null;
		    	break;
		}
	}
}
