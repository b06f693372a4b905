/*
 * Stand-in for auch.disttrans.Tree2DistanceMatrix, which no package registry serves: it hands the
 * tree work on to R's ape package (read.tree, cophenetic), as the AxPcoords and AxParafit
 * stand-ins in stubs/ do.
 */
package auch.disttrans;

import java.io.IOException;

public class Tree2DistanceMatrix {

	private static final String SCRIPT = "suppressMessages(library(ape)); a <- commandArgs(TRUE); t <- read.tree(a[1]);"
			+ " if (a[3] == 'true') t$edge.length <- rep(1, nrow(t$edge)); d <- cophenetic(t);"
			+ " write(nrow(d), a[2]); write.table(d, a[2], append = TRUE, quote = FALSE, col.names = FALSE)";

	/**
	 * [-topologicalDistance] <Newick tree file> <output matrix>: writes the patristic distances of
	 * the tree's leaves as a matrix whose first line is the number of leaves; with
	 * -topologicalDistance every branch counts 1.
	 */
	public static void main(String[] args) throws IOException, InterruptedException {
		boolean topological = args[0].equals("-topologicalDistance");
		int first = topological ? 1 : 0;
		Process p = new ProcessBuilder("Rscript", "-e", SCRIPT, args[first], args[first + 1], String.valueOf(topological))
				.inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IOException("Rscript could not convert " + args[first]);
		}
	}
}
