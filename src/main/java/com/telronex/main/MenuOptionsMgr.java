/*
 * Static handlers for menu actions: most open a dialog from the GUI package and return true, three
 * return true without other work, and one ends the program.
 */
package com.telronex.main;

import com.telronex.main.GUI.AboutDialog;
import com.telronex.main.GUI.CustomFileDialog;
import com.telronex.main.GUI.DownloadDialog;
import com.telronex.main.GUI.HelpMenuDialog;
import com.telronex.main.GUI.SetupMenuDialog;

import java.util.Properties;

import javax.swing.JFileChooser;

public class MenuOptionsMgr {

	public static boolean doTransferContentOfWorkingDir()
	{
		return true;
	}

	public static void doDownloadTaxonomyFiles(String strURL, String strTarget)
	{
		// Passes the source URL and target path to the download dialog unchanged.
		DownloadDialog.initDialog(strURL, strTarget);
	}

	public static void doPerformExit()
	{
		// Terminates the whole JVM with status zero, so no code after this call runs.
		System.exit(0);
	}

	public static boolean doShowContentOfWorkingDirectory(Properties currentProps)
	{
		// The chooser mode lets the dialog list both files and directories, and it receives the
		// current properties.
		new CustomFileDialog(JFileChooser.FILES_AND_DIRECTORIES,currentProps);
		return true;
	}

	public static boolean doUseEqualBranchLengths()
	{
		return true;
	}

	public static boolean doOnlyPerformGlobalTest()
	{
		return true;
	}

	public static boolean doShowSetupMenu()
	{
		SetupMenuDialog.initDialog();
		return true;
	}

	public static boolean doShowHelpMenu()
	{
		HelpMenuDialog.initDialog();
		return true;
	}

	public static boolean doShowAboutMenu()
	{
		AboutDialog.initDialog();
		return true;
	}

}
