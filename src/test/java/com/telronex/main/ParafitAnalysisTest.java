/*
 * Runs CopyCatMain's Parafit analysis with the program files copied from stubs/. The tests check
 * five things: a local analysis resolves to a global row plus one row per association; a missing
 * or failing program leaves no results; the wrapper runs as its own JVM in a folder holding
 * setup.properties; the command line writes CSV and optionally HTML; and the writers apply the
 * threshold. The files are made with freshDir and write from TaxonomyJobsTest.
 */
package com.telronex.main;

import static com.telronex.main.TaxonomyJobsTest.freshDir;
import static com.telronex.main.TaxonomyJobsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telronex.misc.Globals;
import com.telronex.misc.Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The Parafit analysis through the stand-ins in stubs/: the local analysis, the command line,
 * the wrapper's failures and the result writers.
 */
public class ParafitAnalysisTest {

	/**
	 * Six links with P_a linked twice, so a full result has 1 + 6 = 7 rows.
	 */
	private static final String[] ASSOCIATIONS = { "P_a\tH_a", "P_b\tH_b", "P_c\tH_c", "P_d\tH_d", "P_e\tH_e", "P_a\tH_c" };

	private static void copyPrograms(File dir) throws IOException {
		dir.mkdirs();
		for (String program : new String[] { "AxPcoords_linux", "AxParafit_linux" }) {
			// The basedir system property locates stubs/ and defaults to "../.." from the current
			// directory; existing copies are overwritten.
			Files.copy(new File(System.getProperty("basedir", "../.."), "stubs/" + program).toPath(),
					new File(dir, program).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** two 5-taxa distance matrices and their associations */
	private static void writeInputs(File dir) throws IOException {
		// Each matrix starts with its size 5 and then one named row per taxon. The parasite rows
		// use spaces and the host rows use tabs.
		write(new File(dir, "para.dist"), "5", "P_a 0 2 4 5 5", "P_b 2 0 4 5 5", "P_c 4 4 0 3 3", "P_d 5 5 3 0 2",
				"P_e 5 5 3 2 0");
		write(new File(dir, "host.dist"), "5", "H_a\t0\t2\t6\t6\t6", "H_b\t2\t0\t6\t6\t6", "H_c\t6\t6\t0\t4\t4",
				"H_d\t6\t6\t4\t0\t2", "H_e\t6\t6\t4\t2\t0");
		write(new File(dir, "assoc.txt"), ASSOCIATIONS);
	}

	/** a CopyCatMain with the programs in dir/prog and the inputs in dir */
	private static CopyCatMain analysis(File dir) throws IOException {
		copyPrograms(new File(dir, "prog"));
		new File(dir, "work").mkdirs();
		writeInputs(dir);
		// No window is given, so CopyCatMain is used without a GUI log.
		CopyCatMain copyCat = CopyCatMain.initCopyCatMain(null);
		Properties props = new Properties();
		// The working directory ends in a slash, matching how the GUI appends file names to
		// directory values.
		props.setProperty("WORKINGDIRECTORY", dir + "/work/");
		props.setProperty("TAXONOMYFILEDIRECTORY", dir + "/prog/");
		copyCat.setCurrentProperties(props);
		copyCat.setStrParasiteFileInput(dir + "/para.dist");
		copyCat.setStrHostFileInput(dir + "/host.dist");
		copyCat.setStrAssociationFileInput(dir + "/assoc.txt");
		return copyCat;
	}

	private static void assertProbability(String value) {
		// A value that is not a number makes parseDouble throw, which fails the test.
		double p = Double.parseDouble(value);
		assertTrue(value, p >= 0 && p <= 1);
	}

	@Test
	public void localAnalysisWritesHostparaOutThatResolvesToOneRowALink() throws IOException {
		CopyCatMain copyCat = analysis(freshDir("analysis"));
		assertTrue(copyCat.startLocalAnalysis("AxPcoords_linux", "AxParafit_linux", "3", "9", false));
		ArrayList<String[]> links = copyCat.resolveParafitOutput(copyCat.getDirOfLastSuccessfulAnalysis() + "Hostpara.out",
				copyCat.getStrParasiteFileInput(), copyCat.getStrHostFileInput());

		// One global row plus one row per association.
		assertEquals(1 + ASSOCIATIONS.length, links.size());
		// The first row holds only the global probability.
		assertEquals(1, links.get(0).length);
		assertProbability(links.get(0)[0]);
		List<String> associations = Arrays.asList(ASSOCIATIONS);
		for (String[] link : links.subList(1, links.size())) {
			// Every resolved parasite-host pair must be one of the input associations.
			assertTrue(associations.contains(link[0] + "\t" + link[1]));
			assertProbability(link[2]);
			assertProbability(link[3]);
		}

		// A global-only run resolves to the global row alone.
		assertTrue(copyCat.startLocalAnalysis("AxPcoords_linux", "AxParafit_linux", "1", "9", true));
		assertEquals(1, copyCat.resolveParafitOutput(copyCat.getDirOfLastSuccessfulAnalysis() + "Hostpara.out",
				copyCat.getStrParasiteFileInput(), copyCat.getStrHostFileInput()).size());
		// the working directory's setup file holds the second analysis' settings
		assertTrue(Files.readAllLines(new File(copyCat.getCurrentProperties().getProperty("WORKINGDIRECTORY"), "setup.properties")
				.toPath()).contains("correctionMethod=1"));
	}

	@Test
	public void analysisFailsWhenAProgramIsMissingOrFails() throws IOException {
		File dir = freshDir("failing");
		CopyCatMain copyCat = analysis(dir);
		// A missing AxParafit makes the run fail, and the first session folder is never created.
		assertFalse(copyCat.startLocalAnalysis("AxPcoords_linux", "AxParafit_missing", "3", "9", false));
		assertFalse(new File(dir, "work/ID_1").exists());

		// The program now exists but exits with 3, so the run still fails and no successful
		// directory is recorded.
		write(new File(dir, "prog/AxPcoords_linux"), "#!/bin/sh", "echo cannot compute", "exit 3");
		assertFalse(copyCat.startLocalAnalysis("AxPcoords_linux", "AxParafit_linux", "3", "9", false));
		assertEquals("", copyCat.getDirOfLastSuccessfulAnalysis());
	}

	@Test
	public void wrapperRunsAloneInAnUnpackedPackAndGoFolder() throws IOException, InterruptedException {
		File dir = freshDir("packandgo");
		copyPrograms(dir);
		writeInputs(dir);
		// The empty executable_dir makes the wrapper look for the programs in its own folder.
		write(new File(dir, "setup.properties"), "nperm=9", "correctionMethod=2", "performGlobalAnalysisOnly=false",
				"distpcoa_cmd=AxPcoords_linux", "parafit_cmd=AxParafit_linux", "executable_dir=", "association_file=assoc.txt",
				"patristic_dist_parasites=para.dist", "patristic_dist_hosts=host.dist");

		// The wrapper's main ends with System.exit, so it runs in a separate JVM whose working
		// directory is the folder.
		Process wrapper = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "com.telronex.main.ParafitWrapperMain").directory(dir).inheritIO().start();
		// Exit value 0 is the wrapper's returnValue after all three programs succeeded.
		assertEquals(0, wrapper.waitFor());
		// The wrapper writes its results under ID_1, so the session ID in this fresh folder is
		// expected to be 1.
		assertEquals(1 + ASSOCIATIONS.length, Files.readAllLines(new File(dir, "ID_1/Hostpara.out").toPath()).size());
	}

	@Test
	public void commandLineWritesTheResultsAsCsvAndHtml() throws IOException {
		Properties props = ConfigMgr.loadProperties();
		// The programs go where the loaded configuration's TAXONOMYFILEDIRECTORY points, since the
		// command line reads that configuration.
		copyPrograms(new File(props.getProperty("TAXONOMYFILEDIRECTORY")));
		new File(Globals.userDirectory, "cl").mkdirs();
		write(new File(Globals.userDirectory, "cl/cl_para.tre"), "((P_a:1,P_b:2):1,(P_c:1,(P_d:1,P_e:0.5):1):2);");
		write(new File(Globals.userDirectory, "cl/bad.tre"), "((P_a,P_b;");
		write(new File(Globals.userDirectory, "cl_host.tre"), "((H_a:1,H_b:1):2,(H_c:2,(H_d:1,H_e:1):1):1);");
		write(new File(Globals.userDirectory, "cl_assoc.txt"), ASSOCIATIONS);

		// Run 41 is plain, 42 also asks for HTML, and 43 gets a malformed parasite tree.
		for (String run : new String[] { "41", "42", "43" }) {
			File runDir = new File(props.getProperty("WORKINGDIRECTORY"), run);
			// Any earlier CSV is deleted so the existence checks reflect this run alone.
			new File(runDir, "parafit_results.csv").delete();
			CopyCatMain.main(new String[] { "-nperm", "9", run.equals("43") ? "cl/bad.tre" : "cl/cl_para.tre", "true", "cl_host.tre",
					"false", "cl_assoc.txt", run, "AxPcoords_linux", "AxParafit_linux", run.equals("42") ? "html" : "" });
			// a tree that cannot be converted gives no results
			if (run.equals("43")) {
				assertFalse(new File(runDir, "parafit_results.csv").exists());
				continue;
			}

			List<String> csv = Files.readAllLines(new File(runDir, "parafit_results.csv").toPath());
			assertEquals(1 + ASSOCIATIONS.length, csv.size());
			// Each result row holds sign, number, parasite, host and two p-values, separated by
			// tabs.
			assertTrue(csv.get(1).matches("[+-]\t1\tP_\\w\tH_\\w\t\\S+\t\\S+"));
			// The HTML file exists only for the run whose last argument is "html".
			assertEquals(run.equals("42"), new File(runDir, "parafit_results.html").exists());
		}
	}

	@Test
	public void writersMarkOnlyProbabilitiesBelowTheThresholdAsSignificant() throws IOException {
		File dir = freshDir("writers");
		// The global probability is 0.01. P_a's first p-value of 0.019 lies below the threshold of
		// 0.02, while P_b's 0.02 equals it.
		ArrayList<String[]> links = new ArrayList<String[]>(Arrays.asList(new String[] { "0.01" },
				new String[] { "P_a", "H_a", "0.019", "0.5" }, new String[] { "P_b", "H_b", "0.02", "0.001" }));

		Util.writeParafitResultsAsHTML(links, dir + "/r.html", 0.02, 99);
		String html = new String(Files.readAllBytes(new File(dir, "r.html").toPath()));
		assertTrue(html.startsWith("<!DOCTYPE html>\n<html>") && html.trim().endsWith("</html>"));
		// The global probability is printed with four decimals.
		assertTrue(html.contains("Global significance: 0.0100"));
		assertTrue(html.contains("<link rel=\"stylesheet\" href=\"parafit.css\">"));
		// The below-threshold class comes before P_a, and the over-threshold class comes after it.
		assertTrue(html.indexOf("SignBelowThreshold") < html.indexOf("P_a") && html.indexOf("P_a") < html.indexOf("SignOverThreshold"));

		Util.writeParafitResultsAsCSV(links, dir + "/r.csv", 0.02);
		// Only the first p-value decides the sign: P_a gets "+" for 0.019, and P_b gets "-" for
		// 0.02 even though its second value is 0.001.
		assertEquals(Arrays.asList("Significant\tNo.\tParasite\tHost\tP-value_1\tP-value_2", "+\t1\tP_a\tH_a\t0.019\t0.5",
				"-\t2\tP_b\tH_b\t0.02\t0.001"), Files.readAllLines(new File(dir, "r.csv").toPath()));
	}
}
