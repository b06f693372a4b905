/*
 * Builds a thirteen-taxon taxonomy in NCBI dump layout inside a fresh folder under
 * Globals.userDirectory, either as loose names.dmp and nodes.dmp or packed into taxdmp.zip, and
 * runs the taxonomy jobs of NCBIUtilMgr, CopyCatMain and AssociationFileAnalyzer against it. Each
 * test wipes and uses its own folder, so no test depends on files that another test leaves behind.
 * CopyCatMain learns its working and taxonomy folders only from the Properties set in copyCat,
 * which must therefore run before any CopyCatMain job.
 */
package com.telronex.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telronex.misc.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The taxonomy jobs on a tiny taxonomy: resolve, division statistics (with the archive unpacked
 * into the taxonomy folder), broken-stick distribution and filter.
 */
public class TaxonomyJobsTest {

	// tax id, parent, rank, division, scientific name
	private static final String[][] TAXA = { { "1", "1", "no rank", "8", "root" },
			{ "131567", "1", "no rank", "8", "cellular organisms" }, { "2759", "131567", "superkingdom", "1", "Eukaryota" },
			{ "2", "131567", "superkingdom", "0", "Bacteria" }, { "9604", "2759", "family", "5", "Hominidae" },
			{ "9605", "9604", "genus", "5", "Homo" }, { "9606", "9605", "species", "5", "Homo sapiens" },
			{ "10088", "2759", "genus", "6", "Mus" }, { "10090", "10088", "species", "6", "Mus musculus" },
			{ "5820", "2759", "genus", "1", "Plasmodium" }, { "5833", "5820", "species", "1", "Plasmodium falciparum" },
			{ "561", "2", "genus", "0", "Escherichia" }, { "562", "561", "species", "0", "Escherichia coli" } };

	/**
	 * Empties the named folder under Globals.userDirectory, or creates it, so each run starts from
	 * no files.
	 */
	static File freshDir(String name) throws IOException {
		File dir = new File(Globals.userDirectory, name);
		if (dir.exists()) {
			// Path.compareTo sorts a parent before the paths inside it, so the reversed order
			// deletes files before their folders, and each folder is already empty when its turn
			// comes.
			Files.walk(dir.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		}
		dir.mkdirs();
		return dir;
	}

	/**
	 * Each line ends with "\n", including the last. The file is returned so that a call can write
	 * the input and hand its path straight to a job.
	 */
	static File write(File file, String... lines) throws IOException {
		Files.write(file.toPath(), (String.join("\n", lines) + "\n").getBytes());
		return file;
	}

	/**
	 * Rows follow the names.dmp field layout: ID, name, an empty unique name and the name class.
	 * The extra common-name row gives 9606 a second name, "human", besides its scientific name.
	 */
	private static String names() {
		StringBuilder names = new StringBuilder();
		for (String[] t : TAXA) {
			names.append(t[0] + "\t|\t" + t[4] + "\t|\t\t|\tscientific name\t|\n");
		}
		names.append("9606\t|\thuman\t|\t\t|\tgenbank common name\t|");
		return names.toString();
	}

	/**
	 * Columns are ID, parent, rank, an empty field, division and a constant 1. Root's parent is
	 * itself. trim drops the final newline.
	 */
	private static String nodes() {
		StringBuilder nodes = new StringBuilder();
		for (String[] t : TAXA) {
			nodes.append(t[0] + "\t|\t" + t[1] + "\t|\t" + t[2] + "\t|\t\t|\t" + t[3] + "\t|\t1\t|\n");
		}
		return nodes.toString().trim();
	}

	/** the taxonomy folder holding names.dmp and nodes.dmp, or only taxdmp.zip */
	private static File taxonomy(String name, boolean zipped) throws IOException {
		File dir = freshDir(name);
		if (zipped) {
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "taxdmp.zip")))) {
				zip.putNextEntry(new ZipEntry("names.dmp"));
				zip.write(names().getBytes());
				zip.putNextEntry(new ZipEntry("nodes.dmp"));
				zip.write(nodes().getBytes());
				// The folder entry and the empty readme give the archive a nested path, so the
				// division test can check that unpacking creates subfolders too.
				zip.putNextEntry(new ZipEntry("doc/"));
				zip.putNextEntry(new ZipEntry("doc/readme.txt"));
			}
		} else {
			write(new File(dir, "names.dmp"), names());
			write(new File(dir, "nodes.dmp"), nodes());
		}
		return dir;
	}

	/**
	 * The two folders are set separately so that a test can point the taxonomy at an empty folder
	 * while keeping the working folder.
	 */
	private static CopyCatMain copyCat(File workingDir, File taxonomyDir) {
		CopyCatMain copyCat = CopyCatMain.initCopyCatMain(null);
		Properties props = new Properties();
		props.setProperty("WORKINGDIRECTORY", workingDir.getPath() + Globals.sep);
		props.setProperty("TAXONOMYFILEDIRECTORY", taxonomyDir.getPath() + Globals.sep);
		copyCat.setCurrentProperties(props);
		return copyCat;
	}

	@Test
	public void resolveGivesLabelsSwitchesFirstLetterAndDropsMissingAndDuplicatePairs() throws IOException {
		File tax = taxonomy("resolve", false);
		File input = write(new File(tax, "names.txt"), "Plasmodium falciparum\tHomo sapiens", "onecolumn",
				"plasmodium_falciparum\thomo sapiens", "Escherichia coli\tmus musculus", "Unknownus beast\tHomo sapiens",
				"Mus\tHomo sapiens");
		ArrayList<String[]> resolved = NCBIUtilMgr.resolveAssociationList(input.getPath(),
				NCBIUtilMgr.genericNCBIDumpFileReader(tax + "/names.dmp", 1, true),
				NCBIUtilMgr.genericNCBIDumpFileReader(tax + "/nodes.dmp", 0, false));

		// Of six input lines, three pairs are expected to survive. "onecolumn" lacks a host. The
		// lower-case Plasmodium line resolves to the same IDs as the first line. Unknownus is not
		// in names.dmp.
		assertEquals(3, resolved.size());
		assertArrayEquals(new String[] { "Plasmodium_falciparum_5833", "Homo_sapiens_9606" }, resolved.get(0));
		// "mus musculus" is found although the dump spells it "Mus musculus", yet the label keeps
		// the input's spelling, with spaces turned into underscores and the ID appended.
		assertArrayEquals(new String[] { "Escherichia_coli_562", "mus_musculus_10090" }, resolved.get(1));
		// A genus given by its bare name gets its ID appended twice.
		assertArrayEquals(new String[] { "Mus_10088_10088", "Homo_sapiens_9606" }, resolved.get(2));

		// the table sorts its rows by the IDs, rows without IDs first
		List<String[]> rows = new ArrayList<String[]>(Arrays.asList(new String[] { "5", "3" }, new String[] { "2", "9" },
				new String[] { "5", "1" }, new String[] { "Mus_10088", "2" }));
		// The two rows whose first column is 5 are ordered by their second column, so 5 1 comes
		// before 5 3.
		Collections.sort(rows, new TaxonIDComparator());
		assertEquals("Mus_10088 2 2 9 5 1 5 3", rows.stream().map(r -> r[0] + " " + r[1]).collect(Collectors.joining(" ")));
	}

	@Test
	public void divisionStatsUnpackTheArchiveIntoTheTaxonomyFolderAndCountEachTaxonOnce() throws IOException {
		File tax = taxonomy("divisions", true);
		File input = write(new File(tax, "ids.txt"), "Plasmodium_falciparum_5833\tHomo_sapiens_9606",
				"Escherichia_coli_562\tMus_musculus_10090", "Plasmodium_falciparum_5833\tMus_musculus_10090",
				"Unknown_99999\tHomo_sapiens_9606");
		// The taxonomy is given only as taxdmp.zip, so the job has to unpack the archive before it
		// can read names.dmp and nodes.dmp.
		CopyCatMain copyCat = copyCat(tax, tax);

		copyCat.createSystematicDivionsStats(input.getPath());

		assertTrue(new File(tax, "names.dmp").exists() && new File(tax, "nodes.dmp").exists());
		assertTrue(new File(tax, "doc/readme.txt").exists());
		// The parasite counts sum to 3, one for each distinct parasite label, although 5833
		// appears in two pairs.
		assertArrayEquals(new int[] { 0, 1, 1, 0, 0, 0, 0, 1 }, copyCat.paraStatsCounter);
		// The two distinct hosts, 9606 and 10090, add 2 to a single slot, although the dump gives
		// them different division codes.
		assertArrayEquals(new int[] { 0, 0, 2, 0, 0, 0, 0, 0 }, copyCat.hostStatsCounter);

		// without dumps or archive the run ends with zero counts
		CopyCatMain noTaxonomy = copyCat(tax, freshDir("notaxonomy"));
		noTaxonomy.createSystematicDivionsStats(input.getPath());
		// new int[8] is eight zeros. The run is expected to finish without throwing.
		assertArrayEquals(new int[8], noTaxonomy.paraStatsCounter);
	}

	@Test
	public void brokenStickGivesProportionsExpectedValuesSignificanceAndTies() throws IOException {
		File dir = freshDir("brokenstick");
		AssociationFileAnalyzer analyzer = new AssociationFileAnalyzer(new Properties());
		// Duplicate pairs count: A has three pairs, one of them A–H1 twice, so the quantities are
		// A 3, B 2 and C 1, out of 6 pairs in all.
		assertTrue(analyzer.createBrokenStickDistribution(
				write(new File(dir, "pairs.txt"), "A\tH1", "A\tH1", "A\tH2", "B\tH2", "B\tH3", "C\tH3").getPath()));

		Vector<TaxonRank> parasites = analyzer.getBrokenStickVec(true);
		// Proportions are quantity/6. For n = 3, the expected values follow the broken-stick
		// formula (1/n)·Σ_{i=k..n} 1/i. For k = 1 this gives (1 + 1/2 + 1/3)/3 = 0.6111; for k =
		// 2, (1/2 + 1/3)/3 = 0.2778; for k = 3, (1/3)/3 = 0.1111.
		double[][] expected = { { 3, 0.5, 0.6111 }, { 2, 0.3333, 0.2778 }, { 1, 0.1667, 0.1111 } };
		for (int i = 0; i < 3; i++) {
			TaxonRank item = parasites.get(i);
			assertEquals("ABC".substring(i, i + 1), item.taxonID);
			assertEquals(expected[i][0], item.quantity, 0);
			assertEquals(expected[i][1], item.proportion, 1e-4);
			assertEquals(expected[i][2], item.expected, 1e-4);
			// Only B and C are asserted significant. Their proportions exceed their expected
			// values (0.3333 > 0.2778 and 0.1667 > 0.1111), while A's 0.5 falls below 0.6111.
			assertEquals(i > 0, item.globalSignificant);
			assertEquals(2, item.highlightInStatsWindow);
		}
		// the three hosts tie, so all are highlighted alike
		for (TaxonRank host : analyzer.getBrokenStickVec(false)) {
			assertEquals(1, host.highlightInStatsWindow);
		}
		// A line with no tab gives a single column, and the job returns false. An empty file and a
		// missing file also give false rather than an exception.
		assertFalse(analyzer.createBrokenStickDistribution(write(new File(dir, "bad.txt"), "A H1 X").getPath()));
		Files.write(new File(dir, "empty.txt").toPath(), new byte[0]);
		assertFalse(analyzer.createBrokenStickDistribution(new File(dir, "empty.txt").getPath()));
		assertFalse(analyzer.createBrokenStickDistribution(new File(dir, "missing.txt").getPath()));
	}

	/**
	 * Comparing as a set ignores line order and repeated lines in the output.
	 */
	private static Set<String> read(File dir, String name) throws IOException {
		return new HashSet<String>(Files.readAllLines(new File(dir, name).toPath()));
	}

	/**
	 * The job must report success before its output is read. Later calls with the same option
	 * overwrite the same file, so each read sees only the latest run.
	 */
	private static Set<String> filter(CopyCatMain copyCat, File dir, File input, int option, List<String> divisions,
			String[] blacklist, String rank) throws IOException {
		assertTrue(copyCat.filterAssoFile(true, input.getPath(), option, new ArrayList<String>(divisions), blacklist, rank));
		return read(dir, "parasite_host_associations_filtered_using_option_" + option + ".txt");
	}

	@Test
	public void filterAppliesBlacklistDivisionsGenusAndRankOptionsAndStopsAtAShortLine() throws IOException {
		File dir = taxonomy("filter", false);
		File input = write(new File(dir, "ids.txt"), "Plasmodium_falciparum_5833\tHomo_sapiens_9606",
				"Escherichia_coli_562\tMus_musculus_10090", "Plasmodium_5820\tHomo_sapiens_9606", "Unresolved\tHomo_sapiens_9606",
				"short_line_1",
				"Escherichia_coli_562\tHomo_sapiens_9606");
		CopyCatMain copyCat = copyCat(dir, dir);
		List<String> none = Arrays.asList();

		// The pair whose parasite has no ID is dropped. "short_line_1" has one column, and the E.
		// coli–human pair after it never appears, because reading stops at the short line.
		assertEquals(new HashSet<String>(Arrays.asList("Plasmodium_falciparum_5833\tHomo_sapiens_9606",
				"Escherichia_coli_562\tMus_musculus_10090", "Plasmodium_5820\tHomo_sapiens_9606")),
				filter(copyCat, dir, input, 0, none, new String[0], "species"));
		assertEquals(new HashSet<String>(Arrays.asList("Plasmodium_falciparum_5833", "Escherichia_coli_562", "Plasmodium_5820")),
				read(dir, "parasites_filtered_using_option_0.txt"));
		assertEquals(new HashSet<String>(Arrays.asList("Homo_sapiens_9606", "Mus_musculus_10090")),
				read(dir, "hosts_filtered_using_option_0.txt"));

		// Each blacklist entry, and the division filter "Rodents", drops exactly one of the three
		// option-0 pairs.
		assertEquals(2, filter(copyCat, dir, input, 0, none, new String[] { "H10090" }, "species").size());
		assertEquals(2, filter(copyCat, dir, input, 0, none, new String[] { "P5820" }, "species").size());
		assertEquals(2, filter(copyCat, dir, input, 0, Arrays.asList("Rodents"), new String[0], "species").size());

		// Option 1 drops the pair whose parasite, Plasmodium_5820, is a genus rather than a
		// species.
		assertEquals(new HashSet<String>(Arrays.asList("Plasmodium_falciparum_5833\tHomo_sapiens_9606",
				"Escherichia_coli_562\tMus_musculus_10090")), filter(copyCat, dir, input, 1, none, new String[0], "species"));
		// Option 2 with rank "genus" lifts each label to its genus: 5833→5820, 9606→9605, 562→561
		// and 10090→10088. Both Plasmodium pairs then become the same pair, which leaves two.
		assertEquals(new HashSet<String>(Arrays.asList("Plasmodium_5820\tHomo_9605", "Escherichia_561\tMus_10088")),
				filter(copyCat, dir, input, 2, none, new String[0], "genus"));
	}
}
