package com.telronex.main;

/**
 * One taxon's line count plus the proportion and expected values that
 * createBrokenStickDistribution fills in.
 */
public class TaxonRank {
	public String taxonID;
	public int quantity;
	public double proportion;
	public double expected;
	public boolean globalSignificant;
	public boolean isParasite;
	public byte highlightInStatsWindow; // 0/1 = alternating highlight of ties, 2 = do not show (show only ties)

	public TaxonRank(String ID, int quant, boolean isPara)
	{
		taxonID = ID;
		quantity = quant;
		isParasite = isPara;
	}
}
