package com.telronex.main;

import com.telronex.misc.Globals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Reads and writes copycat.properties in Globals.userDirectory.
 */
public class ConfigMgr {

	public static boolean saveProperties(Properties currentProperties)
	{
		try (FileOutputStream out = new FileOutputStream(Globals.userDirectory+"copycat.properties")) {
			// This overwrites any existing properties file.
			currentProperties.store(out, "This is the setup file for CopyCat program!");
		}catch(IOException ioex2)
		{
			JOptionPane.showMessageDialog(null, "Copycat.properties could not be saved!","Saving failed!",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public static Properties loadProperties()
	{
		Properties currentProperties = new Properties();
		try (FileInputStream in = new FileInputStream(Globals.userDirectory+"copycat.properties")) {
			// Any failure here, including a malformed file, falls back to defaults, and the
			// defaults are written back to the file.
			currentProperties.load(in);
		}catch(Exception e)
		{
			System.out.println("Copycat.properties was not found! Creating a default one!");
			// This can be null when the default file cannot be written.
			currentProperties = createDefaultProperties();
		}
		return currentProperties;
	}

	/**
	 * creates default properties (used when no properties file could be loaded)
	 */
	private static Properties createDefaultProperties()
	{
		Properties currentProperties = new Properties();
		// default dirs are placed in the user directory
		currentProperties.setProperty("WORKINGDIRECTORY", Globals.userDirectory+"DefaultWorkingDir"+Globals.sep);
		currentProperties.setProperty("INPUTDATADIRECTORY", Globals.userDirectory+"YourUserData"+Globals.sep);
		currentProperties.setProperty("TAXONOMYFILEDIRECTORY", Globals.userDirectory+"CopycatFiles"+Globals.sep);

		// now create dirs specified above if necessary 
		try{
			// checkDirectory reports failure by returning false, not by throwing, so the file
			// below is still written if a directory could not be created.
			checkDirectory(currentProperties.getProperty("WORKINGDIRECTORY"),false);
			checkDirectory(currentProperties.getProperty("INPUTDATADIRECTORY"),false);
			checkDirectory(currentProperties.getProperty("TAXONOMYFILEDIRECTORY"),false);

			// property files are always created
			FileOutputStream out = new FileOutputStream(Globals.userDirectory+"copycat.properties");
			currentProperties.store(out, "This is the setup file for CopyCat program!");
			out.close();
		}
		catch(IOException ioex2){
			JOptionPane.showMessageDialog(null, "Could not create default properties file for Copycat!","Saving failed!",JOptionPane.ERROR_MESSAGE);
			return null;
		}

		return currentProperties;
	}

	/**
	 * Example: "/data" becomes "/data" plus the separator. A path already ending in the separator
	 * is returned unchanged.
	 */
	public static String addSeparatorToPath(String path)
	{
		if (!path.endsWith(Globals.sep))
				return path+Globals.sep;
		
		return path;
	}

	/**
	 * check if a directory exists and if not create it if necessary
	 * @param file the directory to check
	 * @param verbose ask the user before creating the directory
	 * @return true if the directory exists or was created, false if it could not be created
	 */
	public static boolean checkDirectory(String file, boolean verbose)
	{
		try{
			// A regular file at this path is not a directory, so mkdirs is attempted and fails.
			if ((new File(file)).exists() && (new File(file)).isDirectory()) return true;
			else if (verbose && JOptionPane.showConfirmDialog(null,"The directory ["+file+"] does not exist! Do you want to create it?")!=JOptionPane.YES_OPTION) return false;

			// create dir
			System.out.println("Creating folder ["+file+"] ...");			
			return new File(file).mkdirs();
		}catch(Exception e)
		{
			return false;
		}
	}

	public static boolean doesFileExist(String input)
	{
		// This is also true for a directory.
		if ((new File(input)).exists()) return true;
		// else err
		System.out.println("ERROR: The file ["+input+"] does not exist!");
		return false;
	}
	
}
