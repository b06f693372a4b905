package com.telronex.main;

import auch.disttrans.Tree2DistanceMatrix;

import com.telronex.main.GUI.CopycatGUIMain;
import com.telronex.main.GUI.CustomFileDialog;
import com.telronex.main.GUI.ParafitResultsEvaluator;
import com.telronex.main.GUI.ShowBrokenStickDialog;
import com.telronex.misc.Globals;
import com.telronex.misc.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;

/**
 * @brief Main class of Copycat
 *
 */
public class CopyCatMain {

	private String lastDirectoryVisited = Globals.userDirectory;

	/**
	 * holds user-selected settings and directories between program runs
	 */
	private Properties currentProperties;

	/**
	 * Filled by fillDivisionNamesList on each filter run; maps a division name to the number found
	 * in column 4 of nodes.dmp.
	 */
	private HashMap<String, Integer> divisionNames;

	/**
	 * Both maps are recreated for every statistics run, so "already counted" only holds within one
	 * file.
	 */
	private HashMap<Integer, Integer> reviewedParaIds; // reviewed parasite IDs,
														// value says to which
														// div the ID belongs
	private HashMap<Integer, Integer> reviewedHostIds; // reviewed host IDs,
														// value says to which
														// div the ID belongs
	private Integer paraID; // Instance variable needed for recursive method
	/**
	 * getHighestDivisionRec reads paraID and hostID as the counting key, because its own parameter
	 * changes to parent IDs as it recurses.
	 */
	private Integer hostID; // Instance variable needed for recursive method
	/**
	 * Slot 7 counts unassigned IDs. Root hits (division 8) are never stored.
	 */
	public int[] paraStatsCounter; // counts occurences of parasites in div 0..7
	private boolean paraStatsCounterEnabled; // true: occurences of parasites
												// are counted,false host occ...
	public int[] hostStatsCounter; // counts occurences of hosts in div 0..7
	/**
	 * The caller sets this to 7 before each walk. The walk leaves 0..6 for a known division, 8 for
	 * the root, and 7 when it stops on a self-parent or on an unknown ID.
	 */
	private int systematicDivisonNumber; // held by recursive method

	private String strParasiteFileInput = new String();
	private String strHostFileInput = new String();
	private String strAssociationFileInput = new String();

	private String dirOfLastSuccessfulAnalysis = new String();
	
	/**
	 * @brief graphical userinterface
	 */
	private CopycatGUIMain currentGUI = null;

	public String getDirOfLastSuccessfulAnalysis() {
		return dirOfLastSuccessfulAnalysis;
	}

	public void setDirOfLastSuccessfulAnalysis(String dirOfLastSuccessfulAnalysis) {
		this.dirOfLastSuccessfulAnalysis = dirOfLastSuccessfulAnalysis;
	}

	public String getStrAssociationFileInput() {
		return strAssociationFileInput;
	}

	public void setStrAssociationFileInput(String strAssociationFileInput) {
		this.strAssociationFileInput = strAssociationFileInput;
	}

	public String getStrHostFileInput() {
		return strHostFileInput;
	}

	public void setStrHostFileInput(String strHostFileInput) {
		this.strHostFileInput = strHostFileInput;
	}

	public String getStrParasiteFileInput() {
		return strParasiteFileInput;
	}

	public void setStrParasiteFileInput(String strParasiteFileInput) {
		this.strParasiteFileInput = strParasiteFileInput;
	}

	/**
	 * maximum number of taxa accepted in an input file
	 */
	private static int taxaLimit = 6000;

	/**
	 * @return the current set of user settings
	 */
	public Properties getCurrentProperties() {
		return currentProperties;
	}

	/**
	 * @param p the new set of user settings
	 */
	public void setCurrentProperties(Properties p) {
		currentProperties = p;
	}

	public String getLastDirectoryVisited() {
		return lastDirectoryVisited;
	}

	public void setLastDirectoryVisited(String lastDirectoryVisited) {
		this.lastDirectoryVisited = lastDirectoryVisited;
	}

	/**
	 * launches CopyCat in GUI mode if no arguments are given, in command-line mode
	 * if at least 8 arguments are given, and prints the commandline usage otherwise
	 * 
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String[] args) {
		try {
			// No arguments starts the GUI mode, 8 or more start a command-line run, and 1 to 7
			// print the usage text.
			if ((args == null) || (args.length == 0)) {
				CopycatGUIMain.initDialog();
				return;
			}
			// check for correct number of command line parameters
			else if (args.length > 0 && args.length >= 8) {
				// create command-line interface
				initCopyCatMainCmdLineMode(args);
				return;
			} else if (args.length > 0 && args.length < 8) {
				System.out.println(
						"usage: java CommandLineWrapper [options] ParasiteTreeFile Nodes|Branches HostTreeFile Nodes|Branches AssociationFile runID html\n\n1. ParasiteTreeFile - This is the name of the PARASITE tree file\n2. Nodes|Branches - These two options denote the distance measure applied for the PARASITE tree -> distance conversion\n3. HostTreeFile - This is the name of the HOST tree file\n4. Nodes|Branches - These two options denote the distance measure applied for the HOST tree -> distance conversion\n5. AssociationFile - This is the name of the ASSOCIATION table file\n6. runID - The 'run-ID' or so-called 'session-ID'. The results of the Parafit run are stored in the /runID/ directory\n7. AxPcoords executable (e.g. AxPcoords_win_gsl_static.exe)\n8. AxParafit executable (e.g. AxParafit_win.exe)\n9. html (optional) - This argument is optional. If set, the Parafit output file, will be also made available as a visually-enhanced html file!\n\nOptions:\n-nperm <int>\tNumber of permutations (default: 99)\n-threshold <double>\tsignificance threshold (default: 0.02)\n");
				return;
			}
		} catch (Exception e) {
			// Only the message is printed; the stack trace is not.
			System.out.println("Exception occured: " + e.getMessage());
		}
	}

	/**     
	 * @brief constructor
	 * @param GUI CopyCat's graphical user interface
	 */
	CopyCatMain(CopycatGUIMain GUI) {
		
		// GUI is null when started from main without arguments, in which case log messages go only
		// to the console.
		this.currentGUI = GUI;
		// load system-properties and user-selected settings
		this.setCurrentProperties(ConfigMgr.loadProperties());
	}

	/**
	 * In command-line mode the whole run happens inside loadArguments. currentGUI stays null
	 * there, so all logging goes to the console.
	 */
	CopyCatMain(String[] args) {
		loadArguments(args);
	}

	public static CopyCatMain initCopyCatMain(CopycatGUIMain GUI) {
		return new CopyCatMain(GUI);
	}

	public static CopyCatMain initCopyCatMainCmdLineMode(String[] args) {
		return new CopyCatMain(args);
	}

	public ArrayList<String[]> doResolveAssociationFile() {
		boolean isFileResolved = false;
		ArrayList<String[]> lstResolvedAssos = null;
		CustomFileDialog dlgCurrent = new CustomFileDialog(JFileChooser.OPEN_DIALOG, this.currentProperties);
		if (dlgCurrent.getSelectedFileName() != null) {

			// write the path of the recently chosen file into the current
			// collection of properties
			this.getCurrentProperties().setProperty("LASTDIRVISITED", new File(dlgCurrent.getSelectedFileName()).getPath());
			// if the NCBI dump files do not already exist in the format needed: extract them
			// into the directory specified under TAXONOMYFILEDIRECTORY
			if (checkAndLoadNCBIFilesIFNecessary()) {
				// both "names.dmp" and "nodes.dmp" do exist and their content has been stored into the
				// collections "mapNCBITaxIDsResolvedToNames", "mapNCBINamesDict" and "mapNCBITaxIDsResolvedToParentIDs"
				// now, we can use them to resolve the association file!

				// resolve the association file that has been selected by the user
				lstResolvedAssos = NCBIUtilMgr.resolveAssociationList(dlgCurrent.getSelectedFileName(), mapNCBINamesDict,
						mapNCBITaxIDsResolvedToParentIDs);
				isFileResolved = true;
			}
		}
		// Returns null when the dialog was cancelled or the taxonomy files could not be provided.
		if (isFileResolved) {
			this.writeStdOutToCopycatMessageLog(lstResolvedAssos.size() + " associations resolved!");
			return lstResolvedAssos;
		} else {
			return null;
		}
	}

	/**
	 * @brief	if the NCBI dump files do not already exist in the format needed: extract them into
	 *			the directory specified under TAXONOMYFILEDIRECTORY;
	 *			both "names.dmp" and "nodes.dmp" do exist afterwards and their content has been stored into the
	 *			collections "mapNCBITaxIDsResolvedToNames", "mapNCBINamesDict" and "mapNCBITaxIDsResolvedToParentIDs";
	 *			then, we can use them to resolve the association file!
	 * @return true if all is fine, false otherwise
	 */
	private boolean checkAndLoadNCBIFilesIFNecessary() {
		
		// The property value is joined to the file name without a separator, so
		// TAXONOMYFILEDIRECTORY must end with one. For example, "/data/tax/" gives
		// "/data/tax/names.dmp".
		String strNCBINamesDmp = this.getCurrentProperties().getProperty("TAXONOMYFILEDIRECTORY") + "names.dmp";
		File fil;

		fil = new File(strNCBINamesDmp);
		// Both dump files come from the same archive. A missing file triggers unpacking of the
		// whole archive into the directory, and a failed unpack aborts with false.
		if (fil.exists() == false) {
			// does the initially packed file exist (because we are working with a pristine package)?
			// then extract it!
			if (Util.unzipFiles(this.getCurrentProperties().getProperty("TAXONOMYFILEDIRECTORY") + Globals.getStrTaxonomyArchiveName(),
					this.getCurrentProperties().getProperty("TAXONOMYFILEDIRECTORY")) == false) {
				return false;
			}
		}

		String strNCBINodesDmp = this.getCurrentProperties().getProperty("TAXONOMYFILEDIRECTORY") + "nodes.dmp";
		fil = new File(strNCBINodesDmp);
		if (fil.exists() == false) {
			// does the initially packed file exist (because we are working with a pristine package)?
			// then extract it!
			if (Util.unzipFiles(this.getCurrentProperties().getProperty("TAXONOMYFILEDIRECTORY") + Globals.getStrTaxonomyArchiveName(),
					this.getCurrentProperties().getProperty("TAXONOMYFILEDIRECTORY")) == false) {
				return false;
			}
		}

		// Each map is read only while it is still null. Later calls in the same instance reuse the
		// loaded maps.
		if (mapNCBITaxIDsResolvedToNames == null)
			mapNCBITaxIDsResolvedToNames = NCBIUtilMgr.genericNCBIDumpFileReader(strNCBINamesDmp, 0, false);

		// names.dmp is read a second time with different reader arguments to build a second,
		// separate map.
		if (this.mapNCBINamesDict == null)
			this.mapNCBINamesDict = NCBIUtilMgr.genericNCBIDumpFileReader(strNCBINamesDmp, 1, true);

		if (this.mapNCBITaxIDsResolvedToParentIDs == null)
			this.mapNCBITaxIDsResolvedToParentIDs = NCBIUtilMgr.genericNCBIDumpFileReader(strNCBINodesDmp, 0, false);
		return true;
	}

	private HashMap<String, String[]> mapNCBINamesDict = null;

	private HashMap<String, String[]> mapNCBITaxIDsResolvedToParentIDs = null;

	private HashMap<String, String[]> mapNCBITaxIDsResolvedToNames = null;

	/**
	 * looks out for the config file
	 * 
	 * @return true if a config-file could be found, false otherwise
	 */
	public static boolean doesValidSetupFileExist() {
		// A null result from loadProperties is taken to mean that no setup file exists.
		if (ConfigMgr.loadProperties() == null)
			return false;
		return true;
	}

	
	
	/**
	 * creates the broken-stick distribution for a user-selected flatfile with taxon IDs
	 * and displays it
	 * @return always true
	 */
	public boolean computeBrokenStickDistribution() {

		CustomFileDialog dlgCurrent = new CustomFileDialog(JFileChooser.OPEN_DIALOG, this.currentProperties);
		if (dlgCurrent.getSelectedFileName() != null) {

			// create new instance of class AssociationFileAnalyzer
			AssociationFileAnalyzer analyzer = new AssociationFileAnalyzer(this.getCurrentProperties());
			
			// creates the broken-stick distribution for the file that has been selected by the user
			boolean isBSDcomputed = analyzer.createBrokenStickDistribution(dlgCurrent.getSelectedFileName());
	
			if (isBSDcomputed) {

				// if the file with the IDs could be loaded, we show the dialog
				ShowBrokenStickDialog.initDialog(this, analyzer);
			}
		} else {
			this.writeStdOutToCopycatMessageLog("Could not load file in order to show the broken-stick distribution");
		}
		return true;
	}

	/**
	 * Provides means for filtering a file with parasite/host associations by applying
	 * user-defined rules.
	 * 
	 * @param doStrictFiltering	true if strict filtering needed (=matching ID read from association file to a value in the "nodes.dmp" file)
	 * @param filterOption compression filter to be applied to taxon labels (possible values are: 0 = none, 1 = genus, 2 = map to rank)
	 * @param divisionsForbidden	systematic divisions that are excluded
	 * @param taxaBlacklist	taxa (in form HXXXX or PXXXX) that are blacklisted
	 * @param rankToMapTo string that holds rank to which labels shall be mapped in case of compression filter 2
	 * @return	true if terminated without unexpected errors; false otherwise
	 */
		public boolean filterAssociationFile(boolean doStrictFiltering, int filterOption, ArrayList<String> divisionsForbidden, String[] taxaBlacklist, String rankToMapTo) {

		boolean isFileFiltered = false;
		CustomFileDialog dlgCurrent = new CustomFileDialog(JFileChooser.OPEN_DIALOG, this.currentProperties);
		if (dlgCurrent.getSelectedFileName() != null) {
	
			this.writeStdOutToCopycatMessageLog("Filter settings are as follows:");

			this.writeStdOutToCopycatMessageLog("dostrictfiltering? -> " + doStrictFiltering);
			
			this.writeStdOutToCopycatMessageLog("compression filter? -> " + filterOption + " (rank to map to: " + rankToMapTo + ")");
			
			// The divisions and taxa are printed to the console only, and the following empty log
			// call ends the console line.
			System.out.print("Excluded divisons: ");		
			for (String strDivision : divisionsForbidden) {
				System.out.print("'" + strDivision + "' ");
			}
			
			this.writeStdOutToCopycatMessageLog("");
			
			System.out.print("Blacklisted taxa: ");				
			for (String strTaxa : taxaBlacklist) {
				System.out.print("'" + strTaxa + "' ");
			}
			
			this.writeStdOutToCopycatMessageLog("");
			
			// now, call method that triggers filtering
			isFileFiltered = filterAssoFile(doStrictFiltering, dlgCurrent.getSelectedFileName(), filterOption, divisionsForbidden, taxaBlacklist, rankToMapTo);
		} else {
			this.writeStdOutToCopycatMessageLog("Could not load file in order to show the broken-stick distribution");
			return false;
		}
		if (isFileFiltered) {
			return true;
		}
		return false;
		
	}

	/**
	 * this method looks through a flatfile with taxonIDs and counts the occurrences of the systematic division
	 * in which a corresponding taxon has been classified
	 * @return always true
	 */
	public boolean computeStatisticOnSystematicDivisons() {

		CustomFileDialog dlgCurrent = new CustomFileDialog(JFileChooser.OPEN_DIALOG, this.currentProperties);

		if (dlgCurrent.getSelectedFileName() != null) {
			// we have a valid file with taxon IDs here
			createSystematicDivionsStats(dlgCurrent.getSelectedFileName());
		} else {
			this.writeStdOutToCopycatMessageLog("Could not load file with taxonIDs!");
		}
		return true;
	}

	/**
	 * increases a count value by 1
	 * 
	 * @param count
	 *            the current count
	 */
	private int increaseHashCount(Integer count) {
		// Callers pass only values they have just found with containsKey, so the unboxing never
		// meets null.
		return count + 1;
	}
	
	/**
	 * takes a file with the taxon IDs which are checked against <taxdmp>,
	 * counts the divisions of occurring parasite / hosts.
	 * 
	 * @param fileWithTaxonIDs
	 *            the file with the taxonIDs from which the divions can be
	 *            retrieved
	 */
	public void createSystematicDivionsStats(String fileWithTaxonIDs) {

		// Eight slots, one per division 0..7. Both arrays are reset on every call.
		paraStatsCounter = new int[8];
		hostStatsCounter = new int[8];
		int numOfAssociations = 0;
		int parasiteCounter = 0;
		int hostCounter = 0;

		try {

			// the names and nodes maps read below exist only once the dump files are loaded
			if (!checkAndLoadNCBIFilesIFNecessary()) {
				throw new FileNotFoundException(this.getCurrentProperties().getProperty("TAXONOMYFILEDIRECTORY") + "names.dmp");
			}
			FileReader fr = new FileReader(fileWithTaxonIDs);
			BufferedReader br = new BufferedReader(fr);
			reviewedParaIds = new HashMap<Integer, Integer>();
			reviewedHostIds = new HashMap<Integer, Integer>();

			// HashMaps used for counting the resolution of the taxa regarding
			// the rank
			HashMap<String, Integer> parasiteRankResolutionCounter = new HashMap<String, Integer>();
			HashMap<String, Integer> hostRankResolutionCounter = new HashMap<String, Integer>();

			// HashMaps used for counting the number of unique parasite/host IDs
			HashMap<Integer, String> parasiteCounterHash = new HashMap<Integer, String>();
			HashMap<Integer, String> hostCounterHash = new HashMap<Integer, String>();
			Pattern p;
			Matcher m;
			int paraDiv;
			int hostDiv;

			String line = br.readLine();

			// read all file lines
			while (line != null) {

				int hostID = 0; // ID of current para and host
				int paraID = 0;
				String ID; // needed for matching with regexp

				// now, split the input-line into two substrings using tab as
				// delimiter
				String[] lineFromAssoFile = line.split("\t");
				// Reading stops at the first line that does not split into exactly two
				// tab-separated fields; the lines counted so far still produce results.
				if (lineFromAssoFile.length != 2) {
					break;
				}

				// resolve para/host IDs

				p = Pattern.compile("[0-9]+$");
				m = p.matcher(lineFromAssoFile[0].trim());
				// "-1" marks "no trailing digits". The ID then stays 0, which is looked up like
				// any other ID.
				ID = "-1";
				while (m.find()) {
					ID = m.group();
				}
				if (!ID.equals("-1")) {
					paraID = Integer.parseInt(ID);
				}

				p = Pattern.compile("[0-9]+$");
				m = p.matcher(lineFromAssoFile[1].trim());
				ID = "-1";
				while (m.find()) {
					ID = m.group();
				}
				if (!ID.equals("-1")) {
					hostID = Integer.parseInt(ID);
				}

				// the recursive method works on the instance variables
				this.paraID = paraID;
				this.hostID = hostID;

				// Count the division of the parasite
				// (Get highest division for a given taxon ID)
				paraStatsCounterEnabled = true;
				// Resetting to 7 before each walk stops the previous line's result from leaking
				// into this one.
				systematicDivisonNumber = 7;
				getHighestDivisionRec(paraID);
				paraDiv = systematicDivisonNumber;
				this.writeStdOutToCopycatMessageLog("parasite id: " + paraID);

				// Resolve parasite name
				String paraName = new String();
				// This map is filled by the checkAndLoadNCBIFilesIFNecessary call before the file
				// is read.
				if (mapNCBITaxIDsResolvedToNames.containsKey("" + paraID))
					paraName = mapNCBITaxIDsResolvedToNames.get("" + paraID)[1]
							.trim();

				if (paraDiv == 8) {
					this.writeStdOutToCopycatMessageLog("parasite name: " + paraName);
				}

				// Count the division of the host
				// (Get highest division for a given taxon ID)
				paraStatsCounterEnabled = false;
				systematicDivisonNumber = 7;
				getHighestDivisionRec(hostID);
				hostDiv = systematicDivisonNumber;

				this.writeStdOutToCopycatMessageLog("host id: " + hostID);
				String hostName = new String();

				// Resolve host name
				if (mapNCBITaxIDsResolvedToNames.containsKey("" + hostID))
					hostName = mapNCBITaxIDsResolvedToNames.get("" + hostID)[1]
							.trim();

				if (hostDiv == 8) {
					this.writeStdOutToCopycatMessageLog("host name in div 8: " + hostName);
				}

				// add parasite/host-IDs into hashmap for ensuring that a unique
				// set of taxon-IDs is counted
				parasiteCounterHash.put(paraID, "1");
				hostCounterHash.put(hostID, "1");

				// increase numOfAssociations by 1
				numOfAssociations++;

				// Get the next line in the file
				line = br.readLine();
			}

			br.close();
			parasiteCounter = parasiteCounterHash.size();
			hostCounter = hostCounterHash.size();

			// iterate through parasite ID hashmap for counting the resolution
			// of the taxa
			Iterator<Map.Entry<Integer, String>> iter = parasiteCounterHash.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, String> entry = iter.next();
				Integer paraID = entry.getKey();

				String rank;

				String[] paraItem = mapNCBITaxIDsResolvedToParentIDs.get(paraID
						.toString());
				// "no rank" stays in place when the ID is missing from nodes.dmp: get returns
				// null, and indexing it throws the NullPointerException caught below.
				rank = "no rank";
				try {
					rank = paraItem[2].trim();
				} catch (NullPointerException nullpexp) {
					this.writeStdOutToCopycatMessageLog("WARNING: The rank for the taxon ID: " + paraID + " could not be retrieved!");
				}
				if (!parasiteRankResolutionCounter.containsKey(rank)) {
					parasiteRankResolutionCounter.put(rank, 1);
				} else {
					parasiteRankResolutionCounter.put(rank, increaseHashCount(parasiteRankResolutionCounter.get(rank)));
				}
			}

			// iterate through host ID hashmap for counting the resolution of
			// the taxa
			Iterator<Map.Entry<Integer, String>> iter2 = hostCounterHash.entrySet().iterator();
			while (iter2.hasNext()) {
				Map.Entry<Integer, String> entry = iter2.next();
				Integer hostID = entry.getKey();

				String rank;

				String[] hostItem = mapNCBITaxIDsResolvedToParentIDs.get(hostID
						.toString());
				rank = "no rank";
				try {
					rank = hostItem[2].trim();
				} catch (NullPointerException nullpexp) {
					this.writeStdOutToCopycatMessageLog("WARNING: The rank for the taxon ID: " + hostID + " could not be retrieved!");
				}

				if (!hostRankResolutionCounter.containsKey(rank)) {
					hostRankResolutionCounter.put(rank, 1);
				} else {
					hostRankResolutionCounter.put(rank, increaseHashCount(hostRankResolutionCounter.get(rank)));
				}
			}

			// show the resolution of all parasite taxa regarding the rank

			this.writeStdOutToCopycatMessageLog("RESULT: The resolution of all parasite taxa - regarding the rank");
			Iterator<Map.Entry<String, Integer>> iter3 = parasiteRankResolutionCounter.entrySet()
					.iterator();
			while (iter3.hasNext()) {
				Map.Entry<String, Integer> entry = iter3.next();
				String str = entry.getKey();
				Integer val = entry.getValue();
				this.writeStdOutToCopycatMessageLog("RESULT: " + val + " taxa of rank "
							+ str.toUpperCase());
			}

			// show the resolution of all host taxa regarding the rank

			this.writeStdOutToCopycatMessageLog("RESULT: The resolution of all host taxa - regarding the rank");
			Iterator<Map.Entry<String, Integer>> iter4 = hostRankResolutionCounter.entrySet().iterator();
			while (iter4.hasNext()) {
				Map.Entry<String, Integer> entry = iter4.next();
				String str = entry.getKey();
				Integer val = entry.getValue();
				this.writeStdOutToCopycatMessageLog("RESULT: " + val + " taxa of rank "
							+ str.toUpperCase());
			}

		} catch (FileNotFoundException fnfe) {
			this.writeStdOutToCopycatMessageLog(
					"File names.dmp not found ==> " + fnfe);

		} catch (IOException ioe) {
			this.writeStdOutToCopycatMessageLog(
					"Did not find names.dmp -> caught the following exception: "
							+ ioe);
		}

		// The division summary is printed even when reading the file failed above, in which case
		// it shows zero counts.
		this.writeStdOutToCopycatMessageLog("RESULT: Successfully created statistic on the systematic division of parasite taxa: ");
		for (int i = 0; i < paraStatsCounter.length; i++) {

			this.writeStdOutToCopycatMessageLog("division " + i + " -> "
							+ paraStatsCounter[i] + " ("
							+ Globals.systematicDivions[i] + ")");
		}

		this.writeStdOutToCopycatMessageLog("RESULT: Successfully created statistic on the systematic division of host taxa: ");
		for (int i = 0; i < hostStatsCounter.length; i++) {

			this.writeStdOutToCopycatMessageLog("division " + i + " -> "
							+ hostStatsCounter[i] + " ("
							+ Globals.systematicDivions[i] + ")");
		}		

		// Compute the estimated size of the association matrix in MB
		// The computation is: (2 Bytes * number of parasites * number of hosts)
		double approxSize = parasiteCounter * hostCounter * 2.0 / (1024 * 1024);
		// Rounds to two decimals: 3.8147 becomes 381.47, then 381, then 3.81.
		approxSize = Math.round(approxSize * 100) / 100.0;

		this.writeStdOutToCopycatMessageLog("RESULT: Number of associations: " + numOfAssociations);
		this.writeStdOutToCopycatMessageLog("RESULT: Number of unique parasite taxon-IDs contained in file: " + parasiteCounter);
		this.writeStdOutToCopycatMessageLog("RESULT: Number of unique host taxon-IDs contained in file: " + hostCounter);		
		this.writeStdOutToCopycatMessageLog("RESULT: Estimated size of association matrix: " + approxSize + " MB");

		return;
	}

	/**
	 * This auxiliary method resolves the highest taxonomic division for a given
	 * taxon ID. It uses recursion, because it calls itself with the parent ID
	 * of the given ID.
	 * 
	 * @param taxonID
	 *            the ID of the given taxon
	 */
	private void getHighestDivisionRec(Integer taxonID) {
		// resolve highest division of this taxon
		String[] item;
		Integer parentID;

		// if the NCBI dump files do not already exist in the format needed: extract them
		// into the directory specified under TAXONOMYFILEDIRECTORY
		if (checkAndLoadNCBIFilesIFNecessary()) {

			if (mapNCBITaxIDsResolvedToParentIDs.containsKey(taxonID
					.toString())) {

				switch (taxonID) {

				case 1: // root of the systematic divisions has taxID 1
					// The root yields 8 and is never counted, since the counter arrays only have
					// slots 0..7. createSystematicDivionsStats logs taxa that end here by name.
					systematicDivisonNumber = 8;
					break;

				case 2: // Bacteria has taxID 2
					systematicDivisonNumber = 1;
					// Counting is keyed on this.paraID, the ID read from the file, not on taxonID,
					// which has already moved up to an ancestor. A parasite that appears on
					// several lines is therefore counted only once per file.
					if (paraStatsCounterEnabled == true) {
						if (!reviewedParaIds.containsKey(paraID)) {
							paraStatsCounter[systematicDivisonNumber]++;
							reviewedParaIds.put(paraID, systematicDivisonNumber);
						}
					} else {
						if (!reviewedHostIds.containsKey(hostID)) {
							hostStatsCounter[systematicDivisonNumber]++;
							reviewedHostIds.put(hostID, systematicDivisonNumber);
						}
					}
					break;

				case 10239: // Viruses has taxID 10239
					systematicDivisonNumber = 4;
					if (paraStatsCounterEnabled == true) {
						if (!reviewedParaIds.containsKey(paraID)) {
							paraStatsCounter[systematicDivisonNumber]++;
							reviewedParaIds.put(paraID, systematicDivisonNumber);
						}
					} else {
						if (!reviewedHostIds.containsKey(hostID)) {
							hostStatsCounter[systematicDivisonNumber]++;
							reviewedHostIds.put(hostID, systematicDivisonNumber);
						}
					}
					break;

				case 2157: // Archaea has taxID 2157
					systematicDivisonNumber = 0;
					if (paraStatsCounterEnabled == true) {
						if (!reviewedParaIds.containsKey(paraID)) {
							paraStatsCounter[systematicDivisonNumber]++;
							reviewedParaIds.put(paraID, systematicDivisonNumber);
						}
					} else {
						if (!reviewedHostIds.containsKey(hostID)) {
							hostStatsCounter[systematicDivisonNumber]++;
							reviewedHostIds.put(hostID, systematicDivisonNumber);
						}
					}
					break;

				case 2759: // Eukaryota has taxID 2759
					systematicDivisonNumber = 2;
					if (paraStatsCounterEnabled == true) {
						if (!reviewedParaIds.containsKey(paraID)) {
							paraStatsCounter[systematicDivisonNumber]++;
							reviewedParaIds.put(paraID, systematicDivisonNumber);
						}
					} else {
						if (!reviewedHostIds.containsKey(hostID)) {
							hostStatsCounter[systematicDivisonNumber]++;
							reviewedHostIds.put(hostID, systematicDivisonNumber);
						}
					}
					break;

				case 12884:
					systematicDivisonNumber = 3;
					if (paraStatsCounterEnabled == true) {
						if (!reviewedParaIds.containsKey(paraID)) {
							paraStatsCounter[systematicDivisonNumber]++;
							reviewedParaIds.put(paraID, systematicDivisonNumber);
						}
					} else {
						if (!reviewedHostIds.containsKey(hostID)) {
							hostStatsCounter[systematicDivisonNumber]++;
							reviewedHostIds.put(hostID, systematicDivisonNumber);
						}
					}
					break;

				case 12908:
					systematicDivisonNumber = 6;
					if (paraStatsCounterEnabled == true) {
						if (!reviewedParaIds.containsKey(paraID)) {
							paraStatsCounter[systematicDivisonNumber]++;
							reviewedParaIds.put(paraID, systematicDivisonNumber);
						}
					} else {
						if (!reviewedHostIds.containsKey(hostID)) {
							hostStatsCounter[systematicDivisonNumber]++;
							reviewedHostIds.put(hostID, systematicDivisonNumber);
						}
					}
					break;

				case 32664:
					systematicDivisonNumber = 5;
					if (paraStatsCounterEnabled == true) {
						if (!reviewedParaIds.containsKey(paraID)) {
							paraStatsCounter[systematicDivisonNumber]++;
							reviewedParaIds.put(paraID, systematicDivisonNumber);
						}
					} else {

						if (!reviewedHostIds.containsKey(hostID)) {
							hostStatsCounter[systematicDivisonNumber]++;
							reviewedHostIds.put(hostID, systematicDivisonNumber);
						}
					}
					break;

				default:
					// continue with the parent ID; stop if a taxon is its own parent

					System.out.print("Getting parent [" + taxonID.toString()
							+ "] from hash...");
					// Column 1 of a nodes.dmp entry holds the parent ID.
					item = mapNCBITaxIDsResolvedToParentIDs.get(taxonID
							.toString());
					parentID = Integer.valueOf(item[1].trim());
					this.writeStdOutToCopycatMessageLog(" --> " + parentID);
					// A taxon that is its own parent ends the walk without counting anything.
					// systematicDivisonNumber stays at the 7 the caller set.
					if (parentID.intValue() == taxonID.intValue()) {
						return;
					} else {
						// The recursion depth equals the length of the lineage up to the first
						// known division or to the root.
						getHighestDivisionRec(parentID);
					}
					break;
				}

			} else {
				// termination condition for the recursion: ID is not in
				// nodes.dmp file
				// then: count the taxon as "unassigned"
				if (paraStatsCounterEnabled == true) {
					// Unlike the division cases above, unassigned IDs are not recorded in the
					// reviewed maps. Every line with such an ID adds one here.
					paraStatsCounter[7]++;
				} else {
					hostStatsCounter[7]++;
				}
				return;
			}
		} else {
			// the NCBI taxonomy files could not be loaded
			return;
		}
	}


	/**
	 * This method offers the possibility to filter the a file with parasite/host-pairs by using
	 * a set of user-defined taxa as blacklisted taxa, excluded systematic divisions and a compression filter;
	 * the filtered associations, parasites and hosts are written to files in the working directory
	 * 
	 * @param doStrictFiltering true if a "hard" filtering is needed ( = when strict filtering shall be performed, we do a look-up whether the entered ID is in the nodes.dmp-file or not; if it is not there, we do not add it to the list process of blacklisted taxa
	 * @param selectedFile the association file to be filtered
	 * @param filterOption compression filter; possible values are: 0 (none), 1: genus filter, 2. rank filter
	 * @param divisionsForbidden an Arraylist that includes all systematic divisions that are going to be mapped out
	 * @param taxaBlacklist an array of strings that needs to follow the format: <code>(P|H)([0-9]+)</code>
	 * @param rankToMapTo string that holds the rank to which all labels shall be mapped to
	 * @return	true if the filtering terminated or was skipped because the taxonomy files are missing; false on errors
	 */	
	public boolean filterAssoFile(boolean doStrictFiltering, String selectedFile, int filterOption, ArrayList<String> divisionsForbidden, String[] taxaBlacklist, String rankToMapTo) {

		// fill the list that maps the names of the systematic divisions to
		// their division numbers
		fillDivisionNamesList();

		// initialize hashes used for filtering
		HashMap<String, String> blacklistedParas = new HashMap<String, String>();
		HashMap<String, String> blacklistedHosts = new HashMap<String, String>();
		String ID;
		Pattern p;
		Matcher m;
		
		// if the NCBI dump files do not already exist in the format needed: extract them
		// into the directory specified under TAXONOMYFILEDIRECTORY
		if (checkAndLoadNCBIFilesIFNecessary()) {

			// fill the blacklist hashes
			try {
				for (int i = 0; i < taxaBlacklist.length; i++) {

					if (doStrictFiltering == true) {

						p = Pattern.compile("[0-9]+$");
						m = p.matcher(taxaBlacklist[i].trim());
						// "NaN" makes the parseInt below fail, so an entry without trailing digits
						// is skipped rather than blacklisted.
						ID = "NaN";
						while (m.find()) {
							ID = m.group();
						}

						// skip entries without a valid numeric ID
						try {
							Integer.parseInt(ID);
						} catch (NumberFormatException numexpe) {
							continue;
						}

						// Only entries starting with "P" or "H" are used; all others are ignored.
						// The prefix is tested on the untrimmed string, so a leading space also
						// causes the entry to be ignored.
						if (taxaBlacklist[i].startsWith("P")) {
							blacklistedParas.put(ID, "1");
						} else {
							if (taxaBlacklist[i].startsWith("H")) {
								// The values "1" and "0" are never read; both maps serve only as
								// sets of keys.
								blacklistedHosts.put(ID, "0");
							}
						}
					} else {
						// Non-strict entries keep everything after the one-letter prefix, so
						// "PFoo_123" blacklists the exact parasite label "Foo_123".
						if (taxaBlacklist[i].startsWith("P")) {
							blacklistedParas.put(taxaBlacklist[i].trim()
									.substring(1), "1");
						} else {
							if (taxaBlacklist[i].startsWith("H")) {
								blacklistedHosts.put(taxaBlacklist[i].trim()
										.substring(1), "0");
							}
						}
					}
				}
			} catch (NumberFormatException nfexp) {
				this.writeStdOutToCopycatMessageLog("ERROR: One of the taxon IDs you entered for filtering has not the right format!");
				this.writeStdOutToCopycatMessageLog("SOLUTION: Please, check the entries in the field \"remove associations containing specific parasite/host taxon-IDs\"!");
				return false;
			}

			// to hold the associations passing all filter criteria
			HashMap<String, String> allAssociations = new HashMap<String, String>();

			// all parasites & hosts filtered are stored into these hashes
			HashMap<String, String> allParasites = new HashMap<String, String>();
			HashMap<String, String> allHosts = new HashMap<String, String>();

			try {
				// open association file for reading
				File assoFile = new File(selectedFile);
				FileReader fr = new FileReader(assoFile);
				BufferedReader br = new BufferedReader(fr);

				// read first line
				String line = br.readLine();

				// read all file lines
				while (line != null) {

					////////////////////////////////////////////////////////////////
					// read next para / host pair
					////////////////////////////////////////////////////////////////

					String newParaLabel; // name to be shown in list
					String newHostLabel;

					// now, split the input-line into two substrings using tab
					// as delimiter
					String[] lineFromAssoFile = line.split("\t");

					// Reading stops at the first line that does not split into exactly two
					// tab-separated fields; any lines after it are ignored.
					if (lineFromAssoFile.length != 2) {
						break;
					}
					lineFromAssoFile[0] = lineFromAssoFile[0].trim();
					lineFromAssoFile[1] = lineFromAssoFile[1].trim();

					// extract the IDs from NCBI-Things like
					// "jgi_p|999|4858898_100615356"; always take the trailing
					// number in the string

					Integer paraID = null;
					Integer hostID = null;

					try {

						p = Pattern.compile("[0-9]+$");
						m = p.matcher(lineFromAssoFile[0].trim());
						ID = "-1";
						while (m.find()) {
							ID = m.group();
						}
						// "-1" marks "no trailing digits", in which case the ID stays null.
						if (!ID.equals("-1")) {
							paraID = Integer.parseInt(ID);
						}

						p = Pattern.compile("[0-9]+$");
						m = p.matcher(lineFromAssoFile[1].trim());
						ID = "-1";
						while (m.find()) {
							ID = m.group();
						}
						if (!ID.equals("-1")) {
							hostID = Integer.parseInt(ID);
						}

					} catch (NumberFormatException numforexp) {
						// Reached when the trailing digits do not fit into an int.
						this.writeStdOutToCopycatMessageLog("ERROR: You first have to resolve the association file; it should only contain taxon IDs!");
						br.close();
						return false;
					}

					////////////////////////////////////////////////////////////////
					// now, everything is set for filtering the current line/association
					////////////////////////////////////////////////////////////////

					// respect now the filter options (regarding taxonomic divisions, blacklisted para/host
					// taxonIDs) that have been chosen by the user

					// only set to true, if the current para-/host-ID can be
					// found in the NCBI file "nodes.dmp"
					boolean parasiteInNCBINodesList = false;
					boolean hostInNCBINodesList = false;

					// Without strict filtering both flags stay false. Division and rank filters
					// are then skipped, and only the blacklist is applied to the raw labels.
					if (doStrictFiltering == true) {
						// a label without trailing digits has no ID and is not in the list
						parasiteInNCBINodesList = paraID != null && mapNCBITaxIDsResolvedToParentIDs
								.containsKey(paraID.toString());
						hostInNCBINodesList = hostID != null && mapNCBITaxIDsResolvedToParentIDs
								.containsKey(hostID.toString());
					}

					////////////////////////////////////////////////////////////////////
					// now, check whether current taxon is allowed to be in the filtered dataset
					////////////////////////////////////////////////////////////////////

					boolean paraItemIsNotAllowed = false;
					boolean hostItemIsNotAllowed = false;

					if ((parasiteInNCBINodesList == true && hostInNCBINodesList == true)
							|| doStrictFiltering == false) {

						// get all relevant information about the parasite and the host
						// in order to be able to verify later whether
						// it is a blacklisted taxon or not

						if (parasiteInNCBINodesList == true
								&& hostInNCBINodesList == true) {

							String[] paraItem = mapNCBITaxIDsResolvedToParentIDs
									.get(paraID.toString());
							// Columns used from a nodes.dmp entry: 1 holds the parent ID, 2 the
							// rank, and 4 the division number.
							String paraRank = paraItem[2].trim();
							int paraParentID = Integer
									.parseInt(paraItem[1].trim());
							int paraDivision = Integer
									.parseInt(paraItem[4].trim());

							String[] hostItem = mapNCBITaxIDsResolvedToParentIDs
									.get(hostID.toString());
							String hostRank = hostItem[2].trim();
							int hostParentID = Integer
									.parseInt(hostItem[1].trim());
							int hostDivision = Integer
									.parseInt(hostItem[4].trim());

							// compute whether the current para OR host is on the exclusion list
							for (int i = 0; i < divisionsForbidden.size(); i++) {
								// Only names filled in by fillDivisionNamesList may appear in
								// divisionsForbidden. An unknown name makes get return null, and
								// unboxing it throws.
								if (paraDivision == divisionNames.get(divisionsForbidden.get(i))) {
									paraItemIsNotAllowed = true;
								}
								if (hostDivision == divisionNames.get(divisionsForbidden.get(i))) {
									hostItemIsNotAllowed = true;
								}
							}
							
							// Option 1 drops the whole association when either side is at genus or
							// subgenus rank.
							if(filterOption == 1)
							{
								// reject associations in which the parasite or
								// the host is on genus or subgenus level
								
								if (paraRank.equals("genus") || hostRank.equals("genus")
									|| paraRank.equals("subgenus")
									|| hostRank.equals("subgenus"))

								{
									paraItemIsNotAllowed = true;
									hostItemIsNotAllowed = true;
								}	
							}
							else if(filterOption == 2)
							{
								// filter at a specified level!
								
								// only accept entries which are on the specified rank
								String rank = rankToMapTo;
								
								// Option 2 walks up the lineage and overwrites paraID with the
								// ancestor's ID. The blacklist check and the label built further
								// down then use the ancestor, not the original taxon.
								if(!paraRank.equals(rank))
								{
									// get parent of current parasite
								
									while (paraRank.equals(rank) != true)
									{										
										// get details of current parasite ID
										paraID = paraParentID;
																				
										paraItem = mapNCBITaxIDsResolvedToParentIDs
												.get(paraID.toString());
										paraRank = paraItem[2].trim();
										paraParentID = Integer.parseInt(paraItem[1].trim());
										paraDivision = Integer.parseInt(paraItem[4].trim());
										
										// Reaching a taxon whose parent is the root (taxID 1) ends
										// the walk and rejects this side of the association.
										if(paraParentID == 1)
										{
											// we have reached the top level ("root")
											paraItemIsNotAllowed = true;
											break;
										}
									}
								}
								
								if(!hostRank.equals(rank))
								{
									// get parent of current host

									while (hostRank.equals(rank) != true)
									{
										// at some stage, we will reach taxon ID 1
										// -> then, we jump out the while-loop and
										// mark the current taxon as a bad one!

										// get details of current host ID
										hostID = hostParentID;
																				
										hostItem = mapNCBITaxIDsResolvedToParentIDs
												.get(hostID.toString());
										hostRank = hostItem[2].trim();
										hostParentID = Integer.parseInt(hostItem[1].trim());
										hostDivision = Integer.parseInt(hostItem[4].trim());
																			
										if(hostParentID == 1)
										{
											// we have reached the top level ("root")
											hostItemIsNotAllowed = true;
											break;
										}
									}
								}								}
						}

						// only add parasite-host associations that do
						// *not* contain any taxon that is blacklisted!

						newParaLabel = lineFromAssoFile[0];
						newHostLabel = lineFromAssoFile[1];

						// look both for blacklisted taxon IDs and for blacklisted labels
						if (doStrictFiltering == true
								&& (blacklistedParas.containsKey(String.valueOf(paraID))
										|| blacklistedHosts.containsKey(String.valueOf(hostID)))) {
							paraItemIsNotAllowed = true;
							hostItemIsNotAllowed = true;
						} else if (blacklistedParas.containsKey(newParaLabel)
								|| blacklistedHosts.containsKey(newHostLabel)) {
							paraItemIsNotAllowed = true;
							hostItemIsNotAllowed = true;
						}

						// only add the association if neither the parasite nor the host are blacklisted
						if (paraItemIsNotAllowed == false
								&& hostItemIsNotAllowed == false) {
							// only resolve para or host if they really exist
							if (parasiteInNCBINodesList == true
									&& hostInNCBINodesList == true) {

								// resolve the name of the parasite
								String[] paraInfo = mapNCBITaxIDsResolvedToNames
										.get(paraID.toString());
								String[] hostInfo = mapNCBITaxIDsResolvedToNames
										.get(hostID.toString());

								// generate the parasite's label
								newParaLabel = paraInfo[1].trim();

								newParaLabel += "_" + paraID;

								newParaLabel = newParaLabel.replace(" ", "_"); // remove
																				// all
																				// spaces

								// generate the host's label
								newHostLabel = hostInfo[1].trim();

								newHostLabel += "_" + hostID;

								newHostLabel = newHostLabel.replace(" ", "_"); // remove
																				// all
																				// spaces
							}
							
							// use the string as key
							allAssociations.put(newParaLabel + "\t" + newHostLabel, "1");
							
							// maps hashmap of filtered parasites and hosts
							allParasites.put(newParaLabel, "1");
							allHosts.put(newHostLabel, "1");
						}
					}
					
					// now, we have filtered the line
					// -> get new line and restart
					line = br.readLine();
				}
				br.close();

				// for writing association hash to a file
				class printHostParaInfo {
					public HashMap<String, String> hashToPrint;
					public String outputFileName;

					// constructor
					printHostParaInfo(HashMap<String, String> hash,
							String outputfile) {
						this.hashToPrint = hash;
						this.outputFileName = outputfile;
						print();
					}

					public void print() {
						if (hashToPrint == null || outputFileName == null) {
							return;
						}

						FileWriter fw = null;
						File outputFile = new File(outputFileName);

						try {
							fw = new FileWriter(outputFile);
							Iterator<Map.Entry<String, String>> iter = hashToPrint
									.entrySet().iterator();

							while (iter.hasNext()) {
								Map.Entry<String, String> entry = iter.next();
								String str = entry.getKey();
								fw.write(str + "\n");
							}

						} catch (IOException e) {
							writeStdOutToCopycatMessageLog("Could not write parasite/host-associations to "
									+ outputFileName);
						} finally {
							try {
								if (fw != null)
									fw.close();
							} catch (IOException e) {
								writeStdOutToCopycatMessageLog("Exception caugh while cloding filewriter: "
										+ e.getMessage());
							}
						}
						return;
					}
				}

				// WORKINGDIRECTORY must end with a separator, since file names are appended
				// directly to it.
				String workingDir = currentProperties
						.getProperty("WORKINGDIRECTORY");

				// The option number goes into the name. Option 2, for example, writes
				// "parasite_host_associations_filtered_using_option_2.txt".
				new printHostParaInfo(
						allAssociations, workingDir
								+ "parasite_host_associations_filtered_using_option_"
								+ filterOption + ".txt");

				new printHostParaInfo(
						allParasites, workingDir
								+ "parasites_filtered_using_option_"
								+ filterOption + ".txt");

				new printHostParaInfo(
						allHosts, workingDir
								+ "hosts_filtered_using_option_"
								+ filterOption + ".txt");

				return true;

			} catch (FileNotFoundException fnfe) {
				writeStdOutToCopycatMessageLog("File " + selectedFile
						+ " not found ==> " + fnfe);
				return false;
			} catch (IOException ioe) {
				writeStdOutToCopycatMessageLog(selectedFile
						+ ": caught the following exception: " + ioe);
				return false;
			}
		}
		else
		{
			// we have cancelled the filtering, because the NCBI taxonomy files
			// could not be loaded
			return true;
		}
		
	}
	
	/**
	 * maps the names of all systematic divisions that are used as "exclude filter" to the
	 * division numbers 0-11
	 */
	private void fillDivisionNamesList() {
		// These numbers are compared with column 4 of the nodes.dmp entries. They are a separate
		// numbering from the 0..7 slots used by paraStatsCounter and hostStatsCounter.
		divisionNames = new HashMap<String, Integer>();
		divisionNames.put("Bacteria", 0);
		divisionNames.put("Invertebrates", 1);
		divisionNames.put("Mammals", 2);
		divisionNames.put("Phages", 3);
		divisionNames.put("Plants", 4);
		divisionNames.put("Primates", 5);
		divisionNames.put("Rodents", 6);
		divisionNames.put("Synthetic", 7);
		divisionNames.put("Unassigned", 8);
		divisionNames.put("Viruses", 9);
		divisionNames.put("Vertebrates", 10);
		divisionNames.put("Environmental samples", 11);
	}

	/**
	 * looks for local "ax"-implementations of the requested program in the TAXONOMYFILEDIRECTORY
	 * and adds all programs it finds to a dropdown list in order to allow the user to decide which he/she wants to use
	 * e.g., AxPcoords_linux_gsl_static.exe, AxPcoords_win_gsl_static, AxPcoords_linux_gsl_static, ...
	 * @param strWhichProgExe which executable to we want to list here, e.g., AxPcoords or AxParafit
	 * @param cboTarget the name of the JCombo-Box to which we want to add the filenames to
	 * @return false if an exception occurred; true otherwise
	 */
	public boolean getAvailableAxProgram(String strWhichProgExe, JComboBox<String> cboTarget) {
		try {
			
			String copycatExecutables = this.currentProperties.getProperty("TAXONOMYFILEDIRECTORY");			
			
			File dir = new File(copycatExecutables);
			// list returns null when the path is not a readable directory, which leaves the combo
			// box unchanged.
			String dirContent[] = dir.list();
	
			if (dirContent != null) {
				for (String fileInfo : dirContent) {
					
					// if the string starts with the name of the current program
					// e.g., AxPcoords + current OS -> we have some candidates here!
					if (fileInfo.startsWith(strWhichProgExe + "_" + Globals.operatingSystemShort)) {
						cboTarget.addItem(fileInfo);
					}
					cboTarget.setSelectedItem(fileInfo);
				}
			}
			return true;
		} catch (Exception e) {
			this.writeStdOutToCopycatMessageLog("Error: Exception thrown -> " + e.getMessage());			
			return false;
		}
	}

	
	/**
	 * tries to locate the required ax-executables in the TAXONOMYFILEDIRECTORY, writes the
	 * setup file and runs the Parafit wrapper
	 * 
	 * @return true if the wrapper terminated successfully, false otherwise
	 */
	public boolean startLocalAnalysis(String ax_pcoords_executable, String ax_parafit_executable, String corr_method, String nperms, boolean performGlobalAnalysisOnly) {
		
		this.writeStdOutToCopycatMessageLog("AxPcoords exe: " + ax_pcoords_executable);
		this.writeStdOutToCopycatMessageLog("AxParafit exe: " + ax_parafit_executable);
		this.writeStdOutToCopycatMessageLog("corr. met.: " + corr_method);
		this.writeStdOutToCopycatMessageLog("nperms: " + nperms);
		this.writeStdOutToCopycatMessageLog("global analysis?: " + performGlobalAnalysisOnly);
		
		String workingDir = this.currentProperties.getProperty("WORKINGDIRECTORY");
		String copycatExecutables = this.currentProperties.getProperty("TAXONOMYFILEDIRECTORY");

		// first and foremost: does the working directory actually exist?
		if(new File(workingDir).exists() == false)
		{
			// performing Parafit analysis will crash later anyways: we have to fix that now!
			this.writeStdOutToCopycatMessageLog("ERROR: The working directory specified for the analysis does not exist! Please, check!");
			return false;
		}
		
		// script variants of the ax-programs are preferred, if present
		String AxPcoordsWindowsNSISScriptFile = "AxPcoords.pl";
		String AxParafitWindowsNSISScriptFile = "AxParafit.pl";
		
		File axPcoordsScript = new File(copycatExecutables, AxPcoordsWindowsNSISScriptFile);
		File axParafitScript = new File(copycatExecutables, AxParafitWindowsNSISScriptFile);
		
		// If a script variant is found, its absolute path replaces the executable name passed in.
		if(axPcoordsScript.exists())
		{
			ax_pcoords_executable = axPcoordsScript.getAbsolutePath();			
		}
		if(axParafitScript.exists())
		{			
			ax_parafit_executable = axParafitScript.getAbsolutePath();
		}
		if ((new File(copycatExecutables + ax_pcoords_executable).exists() == false)
				|| (new File(copycatExecutables + ax_parafit_executable).exists() == false)) {
		
			writeStdOutToCopycatMessageLog("ERROR: There are no AxParafit/AxPcoords programs available in the /code/ subdirectory!");
			return false;
		}
		
		// Parameter correction method: "1", "2" or "3" (default)
		if(corr_method.contains("1"))
		{
			// "1" holds the string
			corr_method = "1";
		}
		else if(corr_method.contains("2"))
		{
			// "2" holds the string
			corr_method = "2";
		}
		else
		{
			// Any value without "1" or "2" becomes "3". "1" is tested first, so a value containing
			// both yields "1".
			corr_method = "3";
		}
		
		// create the setup file for working with AxParafit
		
		// initialize properties with default properties
		Properties properties = new Properties();
		
		// now, compile a properties file for specifying the input files of the analyses (e.g., setup.properties)
		properties.setProperty("nperm", nperms);
		properties.setProperty("correctionMethod", corr_method);
		properties.setProperty("useAxPrograms", "true");
		properties.setProperty("performGlobalAnalysisOnly", Boolean.toString(performGlobalAnalysisOnly));
		properties.setProperty("distpcoa_cmd", ax_pcoords_executable);
		properties.setProperty("parafit_cmd", ax_parafit_executable);
		properties.setProperty("executable_dir", copycatExecutables);
		properties.setProperty("association_file", strAssociationFileInput);
		properties.setProperty("patristic_dist_parasites", strParasiteFileInput);
		properties.setProperty("patristic_dist_hosts", strHostFileInput);

		try {
			// setup.properties is written to the current directory first and then copied into the
			// working directory.
			File setupFile = new File("setup.properties");
			setupFile.delete();
			FileOutputStream fos = new FileOutputStream( "setup.properties" );
			properties.store(fos, "This is the setup file for the Parafit-Wrapper!");
			fos.close();
			
		} catch (IOException ioex) {
			this.writeStdOutToCopycatMessageLog("caught exception: " + ioex);
		}
		
		int i;
			
		// files that are copied to the working directory
		String[] filesForParafitAnalysis = { "setup.properties" };

			for (i = 0; i < filesForParafitAnalysis.length; i++) {

				// The copy replaces any file of that name in the working directory, so the setup
				// file there always holds the settings of this analysis.
				if (new File(filesForParafitAnalysis[i]).exists() == true) {
					// yep -> the file does exist -> copy it to the working directory
					try {
						Util.copy(new File(filesForParafitAnalysis[i]), new File(
								workingDir
										+ (new File(filesForParafitAnalysis[i]))
												.getName()));
					} catch (IOException ioexp) {
						this.writeStdOutToCopycatMessageLog("File "
								+ filesForParafitAnalysis[i]
								+ " does not exist!");
					}
				} else {
					this.writeStdOutToCopycatMessageLog("ERROR: File ["
									+ filesForParafitAnalysis[i]
									+ "] does not exist!");
					return false;
				}
			}

		String[] cmdArray = null;

        if (Globals.operatingSystemShort.contains("win") ) {
            cmdArray = new String[3];
            cmdArray[0] = "cmd";
            cmdArray[1] = "/c";        
            cmdArray[2] = "java -jar ParafitWrapper.jar";
        }
        else if (Globals.operatingSystemShort.contains("mac")) {
            cmdArray = new String[1];
            cmdArray[0] = "java -jar ParafitWrapper.jar";
        }
        else if (Globals.operatingSystemShort.contains("linux")) {
            cmdArray = new String[1];
            cmdArray[0] = "java -jar ParafitWrapper.jar";
        }
        else
        {
        	this.writeStdOutToCopycatMessageLog("Error: Cannot execute process: operating System (" + Globals.operatingSystemShort + ") is unknown!");
        	return false;
        }

		// The session ID also names the output directory set below.
		String newSessionID = Integer.toString(Util.getSessionID(workingDir));
        String[] argsParafitWrapper = new String[]{newSessionID, workingDir, copycatExecutables};
        
		this.writeStdOutToCopycatMessageLog("Creating new instance of ParafitWrapperMain...");
		
		JTextArea copycatGUIMessageArea = null;
		if(currentGUI != null)
		{
			copycatGUIMessageArea = currentGUI.getTxtLogWindow();
		}
		
		// The wrapper does its work in the constructor; a return value of 0 means success.
		ParafitWrapperMain wrapper = new ParafitWrapperMain(argsParafitWrapper, copycatGUIMessageArea);
		if (wrapper.getReturnValue() == 0) {
			// parafit terminated successfully!
			
			// generate the name of the output directory that holds the Parafit-output
			this.setDirOfLastSuccessfulAnalysis(workingDir + "ID_" + newSessionID + Globals.sep);
			return true;
		}
		else
		{
			// On failure the last-analysis directory is reset to empty.
			this.setDirOfLastSuccessfulAnalysis(new String());
			return false;
		}
	}

	public boolean packAndGoParafitFiles(String ax_pcoords_executable,
			String ax_parafit_executable, String corr_method,
			String nperms, boolean performGlobalAnalysisOnly) {
				
		CustomFileDialog dlgCurrent = new CustomFileDialog(JFileChooser.OPEN_DIALOG, this.currentProperties);
		
		if (dlgCurrent.getSelectedFileName() != null) {
			// we have a valid file name here!
			
			if (new File(dlgCurrent.getSelectedFileName()).exists() == true) {
				// The dialog must not pick an existing file; the archive is only ever created new.
				this.writeStdOutToCopycatMessageLog("The selected output file already exists! Please select another one!");
				return false;
			} 
			
			String copycatExecutables = this.currentProperties.getProperty("TAXONOMYFILEDIRECTORY");
			
			String strAxPcoordsProg = copycatExecutables + ax_pcoords_executable;
			String strAxParafitProg = copycatExecutables + ax_parafit_executable;
			String wrapperLocation = copycatExecutables
					+ "ParafitWrapper.jar";			
			
			// initialize properties with default properties
			Properties properties = new Properties();
			
			// now, compile a properties file for specifying the input files of the analyses (e.g., setup.properties)
			properties.setProperty("nperm", nperms);
			properties.setProperty("correctionMethod", corr_method);
			properties.setProperty("useAxPrograms", "true");
			properties.setProperty("performGlobalAnalysisOnly", Boolean.toString(performGlobalAnalysisOnly));
			properties.setProperty("distpcoa_cmd", ax_pcoords_executable);
			properties.setProperty("parafit_cmd", ax_parafit_executable);
			// executable_dir is empty and all input paths are reduced to bare file names, so the
			// setup file refers to files that sit side by side in the archive.
			properties.setProperty("executable_dir", new String());
			properties.setProperty("association_file", new File(strAssociationFileInput).getName());
			properties.setProperty("patristic_dist_parasites", new File(strParasiteFileInput).getName());
			properties.setProperty("patristic_dist_hosts", new File(strHostFileInput).getName());

			if(dlgCurrent.getSelectedFileName().endsWith(".zip") == false)
			{
				dlgCurrent.setSelectedFileName(dlgCurrent.getSelectedFileName() + ".zip");
			}
	
			try {
				// This overwrites any setup.properties in the current directory.
				FileOutputStream fos = new FileOutputStream( "setup.properties" );
				properties.store(fos, "This is the setup file for the Parafit-Wrapper!");
				fos.close();
			} catch (IOException ioex) {
				this.writeStdOutToCopycatMessageLog("caught exception: " + ioex);
				return false;
			}
			
			// The first element is the archive to create; the rest are the files packed into it.
			String[] args = {dlgCurrent.getSelectedFileName(),
					strAssociationFileInput,
					strParasiteFileInput,
					strHostFileInput,
					"setup.properties",
					strAxPcoordsProg, strAxParafitProg, wrapperLocation};
			
			// ensure that all these files really exist! otherwise: we have to stop
			for (String file2archive : args) {
				if ((new File(file2archive)).exists() == false) {
					// The archive name itself is exempt from the existence check, since it is
					// created afterwards.
					if (!file2archive.equals(dlgCurrent.getSelectedFileName())) {
						this.writeStdOutToCopycatMessageLog("ERROR: The file [" + file2archive
								+ "] does not exist! Cannot create archive! Please, check files and retry!");
						return false;
					}
				}
			}
			
			// finally create the archive
			if(Util.createArchive(args) == true)
			{
				// zipping was successful
				this.writeStdOutToCopycatMessageLog("Success: ZIP-archive created!");
			}
			else
			{
				this.writeStdOutToCopycatMessageLog("Error: Couldn't create zip file for AxParafit analysis!");
				return false;				
			}
		}
		else
		{
			this.writeStdOutToCopycatMessageLog("No output file specified!");
			return false;
		}		
		return true;
	}
	
	/**
	 * checks the host and the parasite input files for a valid number of taxa
	 * 
	 * @param hostType
	 *            type of the host input file (not evaluated)
	 * @param paraType
	 *            type of the parasite input file (not evaluated)
	 * @param useEqualBranchLengths true uses the parameter branch length = 1, otherwise normal branch length
	 * @return true if both input files are valid, false otherwise
	 */
	public boolean validateInputFiles(String hostType, String paraType, boolean useEqualBranchLengths) {

		// initialize variables
		int paraSelection = -1;
		int hostSelection = -1;

		// command sets for the conversion of the input files
		ArrayList<String[]> bgjarCommandArray = new ArrayList<String[]>();

		String taxdmpLocation = this.currentProperties
				.getProperty("TAXONOMYFILEDIRECTORY");

		String working_dir = this.currentProperties
				.getProperty("WORKINGDIRECTORY");

		for (int i = 0; i < 2; i++) {
			
			String inputFile = new String();
			int selection = -1;

			if (i == 0) {
				inputFile = strHostFileInput;
				selection = hostSelection;
			} else { // i == 1
				inputFile = strParasiteFileInput;
				selection = paraSelection;
			}

			// hostSelection and paraSelection are both -1 in this method, so only the last branch,
			// the taxa count check, runs.
			if (selection == 0) {
				// input is a matrix file
				if (!doesTheFileContainAValidNumberOfTaxa(inputFile, false)) {
					this.writeStdOutToCopycatMessageLog("Error: The input file [" + inputFile
							+ "] doesn't contain a valid number of taxa!");
					return false;
				}

				String taxonIDFormat = "";
				if (!haveTaxaInMatrixFileLongFormat(inputFile)) {
					taxonIDFormat = "-iTti";
					this.writeStdOutToCopycatMessageLog("bg.jar only accepts the pure taxon IDs as taxon labels");
				} else {
					taxonIDFormat = "-iTnti";
					this.writeStdOutToCopycatMessageLog("bg.jar only accepts the taxon-labels of the form <label_><taxon_ID>");
				}

				if (!new File(working_dir + "taxdmp.compilation.txt").exists()) {
					String[] commands1 = {
							taxdmpLocation,
							working_dir + "taxdmp.compilation.txt"};
					bgjarCommandArray.add(commands1);
				}

				String[] commands2 = { working_dir + "taxdmp.compilation.txt",
						taxonIDFormat, inputFile,
						working_dir + "hosts.out.tree",
						"-longTaxIds", "-ignoreMissingTaxa", "-weights", "-collapseUnclassified" };
				bgjarCommandArray.add(commands2);

				if (useEqualBranchLengths) {
					this.writeStdOutToCopycatMessageLog("Method \"Tree2DistanceMatrix\" uses parameter branch lenghts=1 !");
					String[] commands3 = { "-topologicalDistance",
							working_dir + "hosts.out.tree",
							working_dir + "hosts.dist" };
					bgjarCommandArray.add(commands3);
				} else {
					String[] commands3 = { working_dir + "hosts.out.tree",
							working_dir + "hosts.dist" };
					bgjarCommandArray.add(commands3);
				}

				String[] commands4 = { working_dir + "hosts.out.tree" };
				bgjarCommandArray.add(commands4);

			} else if (selection == 1) {
				// input is a tree file
				bgjarCommandArray = new ArrayList<String[]>();

				if (!doesTheFileContainAValidNumberOfTaxa(inputFile, true)) {
					this.writeStdOutToCopycatMessageLog("Error: The input file [" + inputFile
							+ "] doesn't contain a valid number of taxa!");
					return false;
				}

				String target = working_dir + new File(inputFile).getName() + ".hosts.dist";

				if (useEqualBranchLengths) {
					this.writeStdOutToCopycatMessageLog("Method \"Tree2DistanceMatrix\" uses parameter branch lenghts=1 !");
					String[] commands1 = { "-topologicalDistance", inputFile, target };
					bgjarCommandArray.add(commands1);
				} else {
					String[] commands1 = { inputFile, target };
					bgjarCommandArray.add(commands1);
				}

				String[] commands2 = { inputFile };
				bgjarCommandArray.add(commands2);

			} else if (!doesTheFileContainAValidNumberOfTaxa(inputFile, false)) {
				this.writeStdOutToCopycatMessageLog("Error: The input file [" + inputFile
						+ "] doesn't contain a valid number of taxa!");
				return false;
			}
		}
		return true;
	}

	/**
	 * checks, whether the input file exists and contains
	 * a proper number of taxa;
	 * every non-trivial line is counted and, for tree files, every comma as well
	 *
	 * @param selectedFile
	 *            host or parasite file
	 * @param isTreeFile
	 *            true if the file is in newick format
	 * @return true if maximum entities not exceeded or false otherwise
	 */
	protected boolean doesTheFileContainAValidNumberOfTaxa(String selectedFile, boolean isTreeFile) {
		
		String line = new String();
		BufferedReader bread;

		int cnt = 0;

		try {
			bread = new BufferedReader(new FileReader(selectedFile));
			while ((line = bread.readLine()) != null) {
				line = line.trim();
				if(isTreeFile)
				{
					// newick format -> delimiter is ","
					Pattern p = Pattern.compile(",");
					Matcher m = p.matcher(line);
					while (m.find()) {
						// we have found a delimiter; add up!
						cnt++;
					}
				}
				// pick-up only non-trivial lines in order to
				// ignore empty lines
				if (line.length() > 2) {
					cnt++;
				}
			}
			bread.close();

			// The limit is inclusive: exactly taxaLimit taxa still passes.
			if (cnt <= taxaLimit) {
				// taxa list is smaller than threshold : great!
				this.writeStdOutToCopycatMessageLog("INFO: The taxa list " + selectedFile + " contains " + cnt + " taxa");
				return true;
			} else {

				// file size exceeds maximum value

				this.writeStdOutToCopycatMessageLog("ERROR: The taxa list " + selectedFile
						+ " contains contains " + cnt + " taxa. The limit is " + taxaLimit + " taxa!");
				return false;
			}
		} catch (IOException ioexp) {
			this.writeStdOutToCopycatMessageLog("ERROR: Could not access the file "	+ selectedFile);
			return false;
		}
	}

	/**
	 * checks whether the matrix file holds the taxa in the long format
	 * (<organism name>_<taxon ID>)
	 * 
	 * @param selectedMatrixFile
	 *            the taxa distance matrix file we are examining towards the
	 *            taxon accession string format
	 * @return true if we have long format, false otherwise
	 */
	private boolean haveTaxaInMatrixFileLongFormat(String selectedMatrixFile) {
		BufferedReader bread;
		boolean hostFileTaxonsHaveLongFormat = false;

		// check the file format by reading the second line and distinguish
		// which format applies
		String line = new String();

		try {
			bread = new BufferedReader(new FileReader(selectedMatrixFile));

			int cnt = 0;

			while ((line = bread.readLine()) != null) {

				// The first line is skipped, and only the first data line decides the format. A
				// file with no data lines reports the short format.
				if (cnt == 0) {
					cnt++;
					continue;
				}

				line = line.trim();
				String[] lineArr = line.split("[\t ]+");

				String label = lineArr[0].trim();

				try {
					Integer.parseInt(label); // we have digits only -> taxon
												// accession format
					hostFileTaxonsHaveLongFormat = false;
				} catch (NumberFormatException numforexecpt) {
					// we have digits + something else -> long format
					hostFileTaxonsHaveLongFormat = true;
				}

				// shift out of the loop
				break;
			}
			bread.close();

		} catch (IOException ioexp) {
			this.writeStdOutToCopycatMessageLog("Caught: " + ioexp);
			// An unreadable matrix file ends the whole JVM with status 0.
			System.exit(0);
		}

		if (hostFileTaxonsHaveLongFormat) {
			this.writeStdOutToCopycatMessageLog("The labels in the matrix ["
					+ selectedMatrixFile
					+ "] have the format <organism name>_<taxon ID>");
		} else {

			this.writeStdOutToCopycatMessageLog("The labels in the matrix ["
					+ selectedMatrixFile + "] have the format <taxon ID>");
		}
		return hostFileTaxonsHaveLongFormat;
	}


	
	/**
	 * creates a new dialog and displays the parafit-results
	 *
	 * @param strParasiteDistFile string that holds parasite input distance matrix file
	 * @param strHostDistFile string that holds host input distance matrix file
	 * @param strParafitOutputFile string that holds the parafit output file
	 * @return	always true
	 */	
	public boolean evaluateParafitResults(String strParasiteDistFile, String strHostDistFile, String strParafitOutputFile) {

		ParafitResultsEvaluator.initDialog(this, this.resolveParafitOutput(strParafitOutputFile, strParasiteDistFile, strHostDistFile));
		return true;
	}

	/**
	 * converts information from raw Parafit output file into ArrayList that holds String-Arrays
	 * each String-array holds the following fields as String objects:
	 * 1. parasite name
	 * 2. host name
	 * 3. prob1
	 * 4. prob2
	 * the result of the global test is added as a String-array with one field
	 * 
	 * @param strParafitOutputFile	the parafit output file that shall be resolved
	 * @param strParasiteDistFile	name of the input matrix for the parasite taxa
	 * @param strHostDistFile		name of the input matrix for the host taxa
	 * @return the resolved entries of the Parafit output
	 */
	public ArrayList<String[]> resolveParafitOutput(String strParafitOutputFile, String strParasiteDistFile, String strHostDistFile) {

		// now, read the parafit-results-file line by line
		String line;
		String parasite;
		String host;
		String prob1;
		String prob2;

		// read IDs and names from the input matrix files
		HashMap<Integer, String[]> paraIDsInDistFile = this.readTaxaFromPatristiticDistMatrix(strParasiteDistFile, "");
		HashMap<Integer, String[]> hostIDsInDistFile = this.readTaxaFromPatristiticDistMatrix(strHostDistFile, "");
		
		ArrayList<String[]> infoOfAllLinks = new ArrayList<String[]>();

		try (BufferedReader input = new BufferedReader(new FileReader(strParafitOutputFile))) {
			while ((line = input.readLine()) != null) {

				// look for global test
				if (line.contains("Global test of cospeciation") == true) {
					// The text after "Prob" is kept, with "=" removed. For example, "... Prob =
					// 0.01" becomes "0.01". This one-field entry sits in the same list as the
					// four-field pair entries.
					int startIndexForGlobalProb = line.indexOf("Prob");
					int endIndexForGlobalProb = line.length();
					line = line.substring(startIndexForGlobalProb, endIndexForGlobalProb);
					line = line.replace("Prob", "").trim();
					line = line.replace("=", "").trim();

					String[] entry = { line };
					infoOfAllLinks.add(entry);
					continue;
				}

				// resolve parasite and host indices using regular expressions
				Pattern p = Pattern.compile("Parasite[\t ]*[0-9]+[\t ]+");
				Matcher m = p.matcher(line);
				parasite = "-1";
				host = "-1";
				while (m.find()) {
					parasite = m.group().trim();
				}

				p = Pattern.compile("Host[\t ]*[0-9]+[\t ]+");
				m = p.matcher(line);
				while (m.find()) {
					host = m.group().trim();
				}

				int parasiteID = -1;
				int hostID = -1;

				// extract the numeric indices of the resolved parasite/host
				
				p = Pattern.compile("[0-9]+");
				m = p.matcher(parasite);
				while (m.find()) {
					parasiteID = Integer.parseInt(m.group());
				}

				p = Pattern.compile("[0-9]+");
				m = p.matcher(host);
				while (m.find()) {
					hostID = Integer.parseInt(m.group());
				}

				// if a parasite/host-pair was resolved, store its information
				if (parasite.equals("-1") == false
						&& host.equals("-1") == false) {
										
					// resolve the parasite's/host's name:
					String[] paraInfo = paraIDsInDistFile.get(parasiteID);
					String[] hostInfo = hostIDsInDistFile.get(hostID);
					
					// resolve prob1
					int startIndexForProb1 = line.indexOf("Prob1");
					// Prob1 is the text between "Prob1" and "F2", and Prob2 is everything after
					// "Prob2". A pair line must therefore contain both markers in that order.
					int endIndexForProb1 = line.indexOf("F2");
					int startIndexForProb2 = line.indexOf("Prob2");
					int endIndexForProb2 = line.length();

					// extract prob1
					prob1 = line.substring(startIndexForProb1, endIndexForProb1).trim();
					prob1 = prob1.replace("Prob1 =", "").trim();

					// extract prob2
					prob2 = line.substring(startIndexForProb2, endIndexForProb2).trim();
					prob2 = prob2.replace("Prob2 =", "").trim();

					// fill array of strings
					String[] entry = { 	paraInfo[1], hostInfo[1],
										prob1, prob2 };
					
					// add array to an array used for showing info on Parafit results
					infoOfAllLinks.add(entry);
				}
			}
		} catch (IOException e) {
			System.err.println("Error: Cannot read from file [" + strParafitOutputFile + "]");
		}
		return infoOfAllLinks;
	}

	/**
	 * reads the taxa of a patristic distance matrix file
	 * 
	 * @param patristicMatrixFileName distance matrix file
	 * @param selector			prefix of the property key "filetaxonidextract"
	 * @return map from the running taxon index to {index, full taxon label, organism ID}
	 */
	public HashMap<Integer, String[]> readTaxaFromPatristiticDistMatrix(String patristicMatrixFileName, String selector) {

		HashMap<Integer, String[]> taxaList = new HashMap<Integer, String[]>();

		String fullTaxonName;
		String ID;
		Pattern p;
		Matcher m;
		
		// retrieve any options valid for deciding, if only retrieve the taxonID from
		// a taxon label
		boolean doNotExtractTaxonID = Boolean.parseBoolean(this.currentProperties.getProperty(selector + "filetaxonidextract" , "false"));
		
		try {
			// open matrix file for reading		
			File patristicMatrixFile = new File(patristicMatrixFileName);
			FileReader fr = new FileReader(patristicMatrixFile);
			BufferedReader br = new BufferedReader(fr);

			// holds the total sum of taxa that should be inserted into the
			// matrices
			int totalSumOfTaxa;

			int taxaCounter = 1;

			String lineFromPatristicMatrix = br.readLine();

			// parse the number of taxa needed, which is in the first line; this
			// number has to be equal to the number of taxa that is read here
			totalSumOfTaxa = Integer.parseInt(lineFromPatristicMatrix.trim());

			lineFromPatristicMatrix = br.readLine();
			while (lineFromPatristicMatrix != null) {
				String[] line = lineFromPatristicMatrix.split("[\t ]+");

				fullTaxonName = line[0].trim();

				// The match keeps the leading underscore. For the label "Foo_bar_123", ID becomes
				// "_123", not "123". A label without a trailing "_<digits>" keeps the whole label
				// as its ID.
				p = Pattern.compile("_[0-9]+$");
				m = p.matcher(fullTaxonName);
				String organismID = line[0];

				ID = organismID;

				while (m.find()) // the leading underscore and the trailing taxon ID
				{
					ID = m.group();
				}

				// When extraction is turned off, the organism ID is the whole first field of the
				// line.
				if (doNotExtractTaxonID == false) {
					organismID = ID;
				}

				// now, contruct a string array filled with the index,
				// the taxon label from the file and the organism ID

				String[] value = {Integer.toString(taxaCounter), fullTaxonName, organismID};
				
				// only add to list of taxa if the current index is no duplicate
				if (!taxaList.containsKey(taxaCounter)) {
					taxaList.put(taxaCounter, value);

					taxaCounter++;
					
				} else {

					this.writeStdOutToCopycatMessageLog("Error: Matrix with patristic distances holds duplicate entries!");
				}
				lineFromPatristicMatrix = br.readLine();
			}

			// double-check whether the total sum of taxa computed and the given
			// sum fits together
			if (totalSumOfTaxa != (taxaCounter - 1)) {
				this.writeStdOutToCopycatMessageLog(
					"The patristic Matrix ["
							+ patristicMatrixFileName
							+ "] holds a different number of taxa as specified in the header of the File (maybe an emtpy newline at the end)! ("
							+ totalSumOfTaxa + "," + taxaCounter + ")");
			}
			br.close();
			return taxaList;

		} catch (FileNotFoundException fnfe) {
			this.writeStdOutToCopycatMessageLog("File " + patristicMatrixFileName + " not found ==> " + fnfe);
		} catch (IOException ioe) {
			this.writeStdOutToCopycatMessageLog(
					patristicMatrixFileName + ": caught the following exception: " + ioe);
		}
		return taxaList;
	}

	/**
	 * writes a message string to the console and, if present, to CopyCat's GUI message window
	 * @param strLogMessage - The message that shall be written
	 */
	public void writeStdOutToCopycatMessageLog(String strLogMessage) {		
		
		System.out.println(strLogMessage);

			if(currentGUI != null)
			{
				// The GUI line gets the platform newline, while println already ends the console
				// line.
				this.currentGUI.getTxtLogWindow().append(strLogMessage + Globals.newLineChar);
			}
	}
	
	/**
	 * writes a message string to the error stream and, if present, to CopyCat's GUI message window
	 * with the prefix "[Error]"
	 * @param strLogMessage - The message that shall be written
	 */
	private void writeErrStreamToCopycatMessageLog(String strLogMessage) {
		
		System.err.println(strLogMessage);		

			if(currentGUI != null)
			{
				this.currentGUI.getTxtLogWindow().append("[Error] " + strLogMessage + Globals.newLineChar);
			}
	}
	
	private void loadArguments(String[] args) {
		
		boolean useTopoDistanceOnParaTree = false;
		boolean useTopoDistanceOnHostTree = false;
		double significanceThreshold = 0.02;
		int numberOfPermutations = 99;
		boolean doCreateHtmlOutput = false;
		String workingDir = Globals.userDirectory;
		int runID = 0;

	    int currArgIdx = 0;
	    // test if there are (valid) options
	    this.currentProperties = ConfigMgr.loadProperties();
	    String strPropertyValueWorkingDir = this.currentProperties.getProperty("WORKINGDIRECTORY", Globals.userDirectory + "DefaultWorkingDir" + Globals.sep);
	    workingDir = strPropertyValueWorkingDir;
	    
	    // Options must come before the positional arguments, and each known option consumes the
	    // following value. For example, "-nperm 999" sets 999 permutations; an unknown option
	    // consumes only itself.
	    while (args[currArgIdx].charAt(0) == '-') {
	      String arg = args[currArgIdx++].substring(1);
	      if (arg.equals("nperm")) {
	    	  numberOfPermutations = Integer.parseInt(args[currArgIdx++]);
	      } else if (arg.equals("threshold")) {
	    	  significanceThreshold = Double.parseDouble(args[currArgIdx++]);	      
	      }
	    }
	    
		String selectedParaTree, selectedHostTree;
		String AxPcoordsExecutable, AxParafitExecutable;
		
		// plus options
		try {
			selectedParaTree = args[currArgIdx++].trim();
			
			// Only the word "true", in any case, selects topological distance. Any other word,
			// including "Nodes" or "Branches", selects branch lengths.
			useTopoDistanceOnParaTree = Boolean.parseBoolean(args[currArgIdx++].trim());
			
			selectedHostTree = args[currArgIdx++].trim();
			
			useTopoDistanceOnHostTree = Boolean.parseBoolean(args[currArgIdx++].trim());
			
			strAssociationFileInput = args[currArgIdx++].trim();
			
			runID = Integer.parseInt(args[currArgIdx++].trim());
			// The run ID becomes a subdirectory name. For example, run ID 7 gives workingDir + "7"
			// + separator.
			workingDir += runID + Globals.sep;
			this.currentProperties.setProperty("WORKINGDIRECTORY", workingDir);
			Util.createDirIfNotExists(workingDir);

			AxPcoordsExecutable = args[currArgIdx++].trim();
			AxParafitExecutable = args[currArgIdx++].trim();
			
			// A ninth positional argument turns on HTML output only if it equals "html".
			if (currArgIdx < args.length ) {
				doCreateHtmlOutput = args[currArgIdx++].trim().equals("html");				
			}
			
		} catch (Exception e) {
			System.out.println(
					"usage: java CommandLineWrapper [options] ParasiteTreeFile Nodes|Branches HostTreeFile Nodes|Branches AssociationFile runID html\n\n" +
							"1. ParasiteTreeFile - This is the name of the PARASITE tree file\n" +
							"2. Nodes|Branches - These two options denote the distance measure applied for the PARASITE tree -> distance conversion\n" +
							"3. HostTreeFile - This is the name of the HOST tree file\n" +
							"4. Nodes|Branches - These two options denote the distance measure applied for the HOST tree -> distance conversion\n" +
							"5. AssociationFile - This is the name of the ASSOCIATION table file\n" +
							"6. runID - The 'run-ID' or so-called 'session-ID'. The results of the Parafit run are stored in the /runID/ directory\n" + 
							"7. AxPcoords executable (e.g. AxPcoords_win_gsl_static.exe)\n" +
							"8. AxParafit executable (e.g. AxParafit_win.exe)\n" +
							"9. html (optional) - This argument is optional. If set, the Parafit output file, will be also made available as a visually-enhanced html file!\n\n"
							+ "Options:\n" +
							"-nperm <int>\tNumber of permutations (default: 99)\n" +
							"-threshold <double>\tsignificance threshold (default: 0.02)\n"
					);
			return;
		}

	    String newMessage = String.format("Selected number of permutations: %d", numberOfPermutations);
		System.out.println(newMessage);

		// A missing input file ends the command-line run here, with no further output from this
		// method.
		if (!ConfigMgr.doesFileExist(selectedParaTree)) {
			return;
		}

		if (!ConfigMgr.doesFileExist(selectedHostTree)) {
			return;
		}

		if (!ConfigMgr.doesFileExist(strAssociationFileInput)) {
			return;
		}

		// create the corresponding distance matrices
		strParasiteFileInput = workingDir + new File(selectedParaTree).getName() + ".dist";
		strHostFileInput = workingDir + new File(selectedHostTree).getName() + ".dist";
		// a tree that cannot be converted ends the command-line run here
		if (!convertTree2Dist(selectedParaTree, strParasiteFileInput, useTopoDistanceOnParaTree)
				|| !convertTree2Dist(selectedHostTree, strHostFileInput, useTopoDistanceOnHostTree)) {
			return;
		}

		// Command-line runs always use correction method 3 and the per-link analysis (global-only
		// set to false).
		startLocalAnalysis(AxPcoordsExecutable, AxParafitExecutable, "3", Integer.toString(numberOfPermutations), false);
		
		ArrayList<String[]> assoLinks = this.resolveParafitOutput(getDirOfLastSuccessfulAnalysis() + "Hostpara.out", strParasiteFileInput, strHostFileInput);
		// the HTML writer removes the global entry itself; the CSV lists the links alone as well
		if (!doCreateHtmlOutput && !assoLinks.isEmpty()) {
			assoLinks.remove(0);
		}
		
		if(doCreateHtmlOutput)
		{			
			String htmlOutputFileName = workingDir + "parafit_results.html";
			try {
				Util.writeParafitResultsAsHTML(assoLinks, htmlOutputFileName, significanceThreshold, numberOfPermutations);
				
				// now, let's let the user know that the output was written to a file
				newMessage = String.format("INFO: Wrote resolved Parafit information to file \"%s\"", htmlOutputFileName);
				writeStdOutToCopycatMessageLog(newMessage);
			} catch (IOException e) {
				newMessage = String.format("Warning: cannot write to file %s (%s)", htmlOutputFileName, e.getMessage());				
				writeStdOutToCopycatMessageLog(newMessage);
			}			
		}
		
		String csvOutputFileName = workingDir + "parafit_results.csv";
		try {
			Util.writeParafitResultsAsCSV(assoLinks, csvOutputFileName, significanceThreshold);
			
			// now, let's let the user know that the output was written to a file
			newMessage = String.format("INFO: Wrote resolved Parafit information to file \"%s\"", csvOutputFileName);
			writeStdOutToCopycatMessageLog(newMessage);
		} catch (IOException e) {
			newMessage = String.format("Warning: cannot write to file %s (%s)", csvOutputFileName, e.getMessage());				
			writeStdOutToCopycatMessageLog(newMessage);
		}		
	}
		
	/**
	 * converts a tree file to a dist file using Tree2DistanceMatrix
	 * @param selectedTree name of an existing tree file in newick format that shall be converted to a distance file
	 * @param targetDistFile name of the distance file to be created
	 * @param useTopologicalDistance true, if parameter branch nodes shall be set to 1
	 * @return false if the tree holds an invalid number of taxa or cannot be converted; true otherwise
	 */
	private boolean convertTree2Dist(String selectedTree, String targetDistFile,
			boolean useTopologicalDistance) {
		
		ArrayList<String[]> bgjarCommandArray = new ArrayList<String[]>();
		
		if (!doesTheFileContainAValidNumberOfTaxa(selectedTree, true)) {
			return false;
		}
		
		// whether topology distance is used or branch lengths
		if (useTopologicalDistance == true) {

			System.out.println("Method \"Tree2DistanceMatrix\" uses parameter branch lenghts=1 !");

			String[] commands1 = { "-topologicalDistance",
					selectedTree,
					targetDistFile };
			bgjarCommandArray.add(commands1);

		} else {

			String[] commands1 = {
					selectedTree,
					targetDistFile };
			bgjarCommandArray.add(commands1);
		}
		
		try {
			// Only the first command is run; the list never holds more than one entry here.
			Tree2DistanceMatrix.main(bgjarCommandArray.get(0));
			
		} catch (Exception ioexp) {
			System.err.println("Error: Could not compute dist file!");
			return false;
		}
		
		return true;
	}
}
