package com.telronex.misc;

import java.io.File;

/**
 * Values shared by all parts of Copycat: the start folder, separators, the short name of the
 * operating system, the names of the systematic divisions and the texts of the About window.
 */
public final class Globals {

	/** the folder the program was started from, ending in the separator */
	public static final String userDirectory = System.getProperty("user.dir") + File.separator;

	/**
	 * Paths are built by string concatenation, so directory values end with this separator.
	 */
	public static final String sep = File.separator;

	/**
	 * The platform's line end, for example "\r\n" on Windows and "\n" elsewhere.
	 */
	public static final String newLineChar = System.getProperty("line.separator");

	/** "win", "mac" or "linux"; the Ax programs are named after it, e.g. AxPcoords_linux */
	public static final String operatingSystemShort = System.getProperty("os.name").toLowerCase().startsWith("win") ? "win"
			: System.getProperty("os.name").toLowerCase().startsWith("mac") ? "mac" : "linux";

	/** names of the slots 0..7 that CopyCatMain.getHighestDivisionRec counts */
	public static final String[] systematicDivions = { "Archaea", "Bacteria", "Eukaryota", "taxon 12884", "Viruses",
			"taxon 32664", "taxon 12908", "unassigned" };

	/** NCBI's archive that holds names.dmp and nodes.dmp */
	public static String getStrTaxonomyArchiveName() {
		// Only the file name; callers put a directory in front of it, for example
		// TAXONOMYFILEDIRECTORY.
		return "taxdmp.zip";
	}

	public static String getLongAppName() {
		return "Copycat - cophylogenetic analysis";
	}

	public static String getLongVersion() {
		return "Version 1.0";
	}

	public static String getAppURL() {
		return "none";
	}

	public static String getAuthors() {
		return "Authors: the Copycat developers";
	}
}
