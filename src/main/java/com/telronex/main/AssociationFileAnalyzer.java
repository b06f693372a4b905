package com.telronex.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Counts how often each parasite and host taxon occurs in a two-column association file and
 * compares each taxon's share with its broken-stick expectation. The results are kept in the two
 * broken-stick vectors.
 */
public class AssociationFileAnalyzer extends Thread {

	public int numOfUnmappedHosts;
	public int numOfDifferentTaxonomyIDs;
	public boolean validateParasiteTaxonIDs;
	private boolean hashesAreFilled;
	private Vector<TaxonRank> brokenStickParasitesVec, brokenStickHostsVec;
	public int[] paraStatsCounter;
	public int[] hostStatsCounter;
	public int parasiteCounter;
	public int hostCounter;
	
	private Properties properties;
	
	public AssociationFileAnalyzer(Properties prop)
	{
		this.properties = prop;
	}

	/**
	 * Returns false when the file cannot be read, when the first line is missing or does not have
	 * two fields, or when the parasite and host totals differ. Every later line must still split
	 * into at least two fields, because only the first line is checked. On success the sorted
	 * vectors are stored for getBrokenStickVec.
	 */
	public boolean createBrokenStickDistribution(String inputFileName)
	{
		HashMap<String,TaxonRank> paraTaxonCounter = new HashMap<String,TaxonRank>();
		HashMap<String,TaxonRank> hostTaxonCounter = new HashMap<String,TaxonRank>();
		
		double numOfDifferentParasites = 0;
		double numOfDifferentHosts = 0;

		// read in files that are provided by the user and count number of parasites and hosts
		File taxonFile = new File(inputFileName);
		try (BufferedReader br = new BufferedReader(new FileReader(taxonFile))) {
			String lineWithTaxon = br.readLine();

			// check input format
			if (lineWithTaxon == null || lineWithTaxon.split("[\t ]+").length!=2)
			{
				System.out.println("ERROR: The input file "+inputFileName+" has a wrong format - cannot create broken-stick distribution!");
				return false;
			}

			// read file contents
			while (lineWithTaxon != null)
			{
				// Runs of tabs or spaces both separate fields, so a name containing a space is
				// split apart. Fields after the second are ignored.
				String[] parsedLine = lineWithTaxon.split("[\t ]+");
				String paraTaxonID = parsedLine[0].trim();
				String hostTaxonID = parsedLine[1].trim();

				// parasites
				if (!paraTaxonCounter.containsKey(paraTaxonID))
				{
					TaxonRank item = new TaxonRank(paraTaxonID,1,true);
					paraTaxonCounter.put(paraTaxonID,item);
					// The distinct-ID count becomes q, the number of segments in the broken-stick
					// calculation below.
					numOfDifferentParasites++;
				}
				else // Key exists in hashmap
				{
					TaxonRank item = paraTaxonCounter.get(paraTaxonID);
					item.quantity++;
				}

				// same for hosts
				if (!hostTaxonCounter.containsKey(hostTaxonID))
				{
					TaxonRank item = new TaxonRank(hostTaxonID,1,false);
					hostTaxonCounter.put(hostTaxonID,item);
					numOfDifferentHosts++;
				}
				else // Key exists in hashmap
				{
					TaxonRank item = hostTaxonCounter.get(hostTaxonID);
					item.quantity++;
				}

				lineWithTaxon = br.readLine(); // read next line with a parasite-host pair
			}
		}catch(FileNotFoundException fnfe){
			System.out.println("File " + inputFileName + " not found ==> " + fnfe);
			return false;
		}
		catch (IOException ioe) {
			System.out.println(inputFileName + ": caught the following exception: " + ioe);
			return false;
		}

		// sort the taxa in ascending order
		Collection<TaxonRank> parasiteTaxonsVecColl = paraTaxonCounter.values(); // get parasites values
		Vector<TaxonRank> parasiteTaxonsVec = new Vector<TaxonRank>(parasiteTaxonsVecColl); // transform collection to vector for sorting
		class TaxonQuantityComparator implements Comparator<Object>
		{
			public boolean reversedSort;
			public TaxonQuantityComparator(boolean sortInReversedOrder)
			{
				reversedSort = sortInReversedOrder;
			}

			public int compare(Object o1, Object o2)
			{
				if (!(o1 instanceof TaxonRank))
				{
					System.out.println("1* cmp");
					throw new IllegalArgumentException();
				}
				if (!(o2 instanceof TaxonRank))
				{
					System.out.println("2* cmp");
					throw new IllegalArgumentException();
				}
				TaxonRank item1 = (TaxonRank) o1;
				TaxonRank item2 = (TaxonRank) o2;
				// With reversedSort set this orders by ascending quantity. Subtracting is safe
				// here because quantities are small positive counts.
				if (reversedSort) return (item1.quantity-item2.quantity);
				else return (item2.quantity-item1.quantity);
			}
		} // end of class

		// The ascending order matters: the expectation loop walks from the rarest taxon up, so the
		// rarest taxon gets the smallest expected value.
		Collections.sort(parasiteTaxonsVec,new TaxonQuantityComparator(true));
		Collection<TaxonRank> hostTaxonsVecColl = hostTaxonCounter.values(); // get hosts values
		Vector<TaxonRank> hostTaxonsVec = new Vector<TaxonRank>(hostTaxonsVecColl); // transform collection to vector for sorting
		Collections.sort(hostTaxonsVec,new TaxonQuantityComparator(true));

		// check number of parasites and hosts
		int overallParasitesQuantity = 0;
		int overallHostsQuantity = 0;
		Iterator<TaxonRank> iter;
		iter = parasiteTaxonsVec.iterator();
		while (iter.hasNext())
		{
			TaxonRank item = iter.next();
			overallParasitesQuantity += item.quantity;
		}
		iter = hostTaxonsVec.iterator();
		while (iter.hasNext())
		{
			TaxonRank item = iter.next();
			overallHostsQuantity += item.quantity;
		}
		System.out.println("#parasites: "+overallParasitesQuantity);
		System.out.println("#hosts: "+overallHostsQuantity);
		System.out.println("# of different parasites: "+numOfDifferentParasites);
		System.out.println("# of different hosts: "+numOfDifferentHosts);
		// Every line read adds one to both totals.
		if (overallParasitesQuantity!=overallHostsQuantity)
		{
			System.out.println("number of hosts differs from the number of parasites!");
			return false;
		}

		// calculate proportion and expected value for each taxon:
		//	Calculate expected number of parasite species belonging to taxon i
		//	(assuming all species abund distrib follows the Broken Stick distribution):
		//	the expectancy is calculated from the number of different taxa occurring
		//
		//	expected_i = (sum for each taxon 1/i) / totalTaxa
		//
		double q = numOfDifferentParasites;	// "number of splitting segments"
		// x counts down from q to 1 across the ascending list. With q=3 the expected values are
		// (1/3)/3≈0.111, (1/3+1/2)/3≈0.278 and (1/3+1/2+1)/3≈0.611, which sum to 1.
		double x=q;	// remaining segments
		double midSum = 0;
		iter = parasiteTaxonsVec.iterator();
		while (iter.hasNext())
		{
			TaxonRank item = iter.next();
			// Example: a taxon on 2 of 10 lines gets a proportion of 0.2.
			item.proportion = item.quantity / (double) overallParasitesQuantity; // relative quantity of taxon (0-1)
			// expected_i = ((1/x)+(1/(x-1))+(1/(x-2))+...)
			midSum += 1 / x;
			item.expected = midSum / q; // precalculated values are relative to q
			// A taxon is flagged when its observed share exceeds its broken-stick share. The flag
			// is never cleared here.
			if (item.proportion>item.expected) item.globalSignificant=true;
			x--;			
		}
		// same for hosts
		midSum = 0;
		q = numOfDifferentHosts;
		x = q;
		iter = hostTaxonsVec.iterator();
		while (iter.hasNext())
		{
			TaxonRank item = iter.next();
			item.proportion = item.quantity / (double) overallHostsQuantity; // relative quantity of taxon (0-1)
			// expected_i = ((1/x)+(1/(x-1))+(1/(x-2))+...)
			midSum += 1 / x;
			item.expected = midSum / q; // precalculated values are relative to q
			if (item.proportion>item.expected) item.globalSignificant=true;
			x--;
		}
		
		// next sort for calculated expected values
		// check for ties 
		class TaxonExpectedValueComparator implements Comparator<Object>
		{
			public boolean reversedSort;
			public TaxonExpectedValueComparator(boolean sortInReversedOrder)
			{
				reversedSort = sortInReversedOrder;
			}

			public int compare(Object o1, Object o2)
			{
				if (!(o1 instanceof TaxonRank))
				{
					System.out.println("1* cmp");
					throw new IllegalArgumentException();
				}
				if (!(o2 instanceof TaxonRank))
				{
					System.out.println("2* cmp");
					throw new IllegalArgumentException();
				}
				TaxonRank item1 = (TaxonRank) o1;
				TaxonRank item2 = (TaxonRank) o2;
				// This never returns 0. With reversedSort false the order is descending by
				// expected value, so the most abundant taxon comes first.
				if (reversedSort) return (item1.expected-item2.expected)>=0?1:-1;
				else return (item2.expected-item1.expected)>=0?1:-1;
			}
		} // end of class

		Collections.sort(parasiteTaxonsVec,new TaxonExpectedValueComparator(false));
		Collections.sort(hostTaxonsVec,new TaxonExpectedValueComparator(false));

		// next, set flag whether a taxon is highlighted in the statistics window or not (according to taxonomy levels)
		byte isHighlighted=0;
		// MAX_VALUE acts as a sentinel so the first item never counts as a tie.
		int lastQuantity=Integer.MAX_VALUE;
		TaxonRank lastItem=parasiteTaxonsVec.get(0);
		iter = parasiteTaxonsVec.iterator();
		while (iter.hasNext())
		{
			TaxonRank item = iter.next();
			// Every item starts at 2. A quantity equal to the previous one gives both items the
			// current 0/1 flag, and each change of quantity flips the flag. Example: quantities
			// 5,3,3,1 give 2,0,0,2.
			item.highlightInStatsWindow=2;
			if (item.quantity==lastQuantity) // also check ties
				item.highlightInStatsWindow = lastItem.highlightInStatsWindow = isHighlighted;
			else if (item.quantity!=lastQuantity) // new taxonomy level detected, change color of vector to differentiate between alternating taxa
			{
				isHighlighted = (byte) (isHighlighted==1?0:1);
			}
			else
			{
				item.highlightInStatsWindow=2;
			}
			lastQuantity=item.quantity;
			lastItem=item;
		}
		// same for hosts
		isHighlighted=0;
		lastQuantity=Integer.MAX_VALUE;
		lastItem=hostTaxonsVec.get(0);
		iter = hostTaxonsVec.iterator();
		while (iter.hasNext())
		{
			TaxonRank item = iter.next();
			item.highlightInStatsWindow=2;
			if (item.quantity==lastQuantity) // also check ties
				item.highlightInStatsWindow = lastItem.highlightInStatsWindow = isHighlighted;
			else if (item.quantity!=lastQuantity) // new taxonomy level detected, change color of vector to differentiate between alternating taxa
			{
				isHighlighted = (byte) (isHighlighted==1?0:1);
			}
			else
			{
				item.highlightInStatsWindow=2;
			}
			lastQuantity=item.quantity;
			lastItem=item;
		}
		
		// When the method returns false earlier, these fields keep their previous values.
		setBrokenStickVec(parasiteTaxonsVec,true);
		setBrokenStickVec(hostTaxonsVec,false);
		
		return true;
	}

	public Vector<TaxonRank> getBrokenStickVec(boolean getParasitesVec)
	{
		if (getParasitesVec) return brokenStickParasitesVec;
		else return brokenStickHostsVec;
	}
	
	public boolean getNcbiNamesHashStatus()
	{
		return hashesAreFilled;
	}
	
	public void setBrokenStickVec(Vector<TaxonRank> vec, boolean isParasitesVec)
	{
		if (isParasitesVec) this.brokenStickParasitesVec = vec;
		else this.brokenStickHostsVec = vec;
	}

	/**
	 * Returns fname unchanged if it does not exist or contains no dot. Otherwise it inserts _i
	 * before the last dot, using the first free i, so "out.txt" becomes "out_1.txt". The last dot
	 * may lie in a directory name.
	 */
	public String testIfFileExists(String fname)
	{
		File outputFile = new File(fname);
		if ((outputFile.exists()) && (fname.lastIndexOf(".")!=-1))
		{
			int i=1;
			String prefix = fname.substring(0,fname.lastIndexOf("."));
			String suffix = fname.substring(fname.lastIndexOf("."),fname.length());
			while (new File(prefix+"_"+i+suffix).exists()) i++;
			fname=prefix+"_"+i+suffix;
		}
		return fname;
	}
}
