package com.telronex.main;

import com.telronex.misc.Globals;
import com.telronex.misc.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.swing.JTextArea;

/**
 * Runs one Parafit analysis as setup.properties in the current folder describes it: the
 * principal-coordinates program on both distance matrices, then the Parafit program, which writes
 * Hostpara.out into the folder "ID_" + session ID in the working directory.
 */
public class ParafitWrapperMain {

	/**
	 * The value starts at 1, so any early return, such as an unreadable setup file, reports
	 * failure.
	 */
	private int returnValue = 1;

	private final JTextArea log;

	/**
	 * Runs the analysis in the unpacked pack-and-go archive that is the current folder.
	 */
	public static void main(String[] args) {
		String currentDir = Globals.userDirectory;
		// user.dir plus the separator serves both as the working directory and as the folder of
		// the programs.
		String[] wrapperArgs = { Integer.toString(Util.getSessionID(currentDir)), currentDir, currentDir };
		System.exit(new ParafitWrapperMain(wrapperArgs, null).getReturnValue());
	}

	/**
	 * @param args session ID, working directory (ending in the separator), folder of the programs
	 * @param log the window's log area, or null for the console alone
	 */
	public ParafitWrapperMain(String[] args, JTextArea log) {
		this.log = log;
		Properties setup = new Properties();
		// This path is relative to the process's working directory, not to args[1].
		try (FileInputStream in = new FileInputStream("setup.properties")) {
			setup.load(in);
		} catch (IOException e) {
			writeLog("ERROR: Cannot read setup.properties: " + e.getMessage());
			return;
		}
		// For example, args {"1", "/w/", ...} gives "/w/ID_1/" followed by the separator.
		String outputDir = args[1] + "ID_" + args[0] + Globals.sep;
		Util.createDirIfNotExists(outputDir);

		// an empty executable_dir means the programs lie beside the setup file
		String programDir = setup.getProperty("executable_dir", "");
		if (programDir.isEmpty()) {
			programDir = args[2];
		}
		String pcoords = new File(programDir, setup.getProperty("distpcoa_cmd", "")).getAbsolutePath();
		String parafit = new File(programDir, setup.getProperty("parafit_cmd", "")).getAbsolutePath();
		String correction = setup.getProperty("correctionMethod", "3");

		// && stops at the first failing step. Parafit reads the two pcoords files that the first
		// two runs write, so the order is fixed.
		if (runProgram(pcoords, setup.getProperty("patristic_dist_parasites"), correction, outputDir + "parasites.pcoords")
				&& runProgram(pcoords, setup.getProperty("patristic_dist_hosts"), correction, outputDir + "hosts.pcoords")
				&& runProgram(parafit, outputDir + "parasites.pcoords", outputDir + "hosts.pcoords",
						setup.getProperty("association_file"), setup.getProperty("nperm", "99"),
						setup.getProperty("performGlobalAnalysisOnly", "false"), outputDir + "Hostpara.out")) {
			returnValue = 0;
			writeLog("Parafit analysis finished: " + outputDir + "Hostpara.out");
		}
	}

	/**
	 * @return 0 if the analysis succeeded, non-zero otherwise
	 */
	public int getReturnValue() {
		return returnValue;
	}

	/**
	 * Runs a program and writes every line it prints to the log.
	 * @return true if the program ran and exited with 0
	 */
	private boolean runProgram(String... command) {
		writeLog("Running: " + String.join(" ", command));
		// programs unpacked from a ZIP archive have lost their executable flag
		new File(command[0]).setExecutable(true);
		try {
			// stderr is merged into stdout, and all output is read before waitFor. Otherwise a
			// full pipe could block the program and this wait would never end.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = output.readLine()) != null) {
				writeLog(line);
			}
			int exitValue = process.waitFor();
			if (exitValue == 0) {
				return true;
			}
			writeLog("ERROR: " + command[0] + " ended with exit value " + exitValue + "!");
		} catch (IOException | InterruptedException e) {
			writeLog("ERROR: Cannot run " + command[0] + ": " + e.getMessage());
		}
		return false;
	}

	private void writeLog(String message) {
		System.out.println(message);
		if (log != null) {
			// append adds no line end, so one is added here.
			log.append(message + Globals.newLineChar);
		}
	}
}
