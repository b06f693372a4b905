package com.telronex.main;

import com.telronex.misc.Globals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class NCBIUtilMgr {


	/**
	 * Reads tab-separated parasite/host lines and resolves both names against mapNamesDmp. A pair
	 * is kept only if both names resolve, and each taxon-ID pair is kept once, with the first
	 * spelling winning. A missing file gives an empty list, and a read error returns the pairs
	 * collected so far.
	 */
	public static ArrayList<String[]> resolveAssociationList(String fileToResolve,HashMap<String,String[]> mapNamesDmp,HashMap<String,String[]> mapNodesDmp)
	{
		ArrayList<String[]> lstResolvedAssos = new ArrayList<String[]>();
		String line;
		String parasite;
		String host;

		HashMap<String,String> uniqueAssosAlreadyRetrieved = new HashMap<String,String>();

		try{
			File resolvFile = new File(fileToResolve);
			FileReader fr = new FileReader(resolvFile);
			BufferedReader br = new BufferedReader(fr);

			line = br.readLine();
			
			while (line!=null)
			{
				// Underscores become spaces so that names written with underscores match keys
				// containing spaces.
				line = line.replace("_", " ");
				
				// Only tabs split the line, so spaces inside a name survive.
				String[] lineFromAssoFile = line.split("\t");

				// only lines with exactly two columns are used
				
				if (lineFromAssoFile.length != 2)
				{
					line = br.readLine();
					continue; // ignore this line
				}

				parasite = lineFromAssoFile[0].trim();
				host = lineFromAssoFile[1].trim();

				// retrieve taxonomy IDs and genre names from NCBI name-id table
				String[] associationResolved = new String[2];
				
				String[] parasitesNcbiName = existsInTaxonomy(parasite,mapNamesDmp,mapNodesDmp);
								
				if (parasitesNcbiName!=null)
				{
					associationResolved[0] = generateResolvedOrganismName(parasite, parasitesNcbiName);
				}
				else
				{
					associationResolved[0] = parasite;
					System.out.println(parasite+" does not exist in taxonomy data as parasite!");
				}

				String[] hostsNcbiName = existsInTaxonomy(host,mapNamesDmp,mapNodesDmp);
				
				if (hostsNcbiName!=null)
				{
					associationResolved[1] = generateResolvedOrganismName(host, hostsNcbiName);
				}
				else
				{
					associationResolved[1] = host;
					System.out.println(host+" does not exist in taxonomy data as host!");
				}

				// only associations where both partners were found are kept, each pair of taxon IDs once
				if (
						(parasitesNcbiName!=null)
						&& (hostsNcbiName!=null)
				)
				{
					// The key is parasiteID, a tab, then hostID. Different spellings that resolve
					// to the same IDs count as one association.
					if (!uniqueAssosAlreadyRetrieved.containsKey(parasitesNcbiName[0].trim()+"\t"+hostsNcbiName[0].trim())) 
					{
						uniqueAssosAlreadyRetrieved.put(parasitesNcbiName[0].trim()+"\t"+hostsNcbiName[0].trim(),"1");
						lstResolvedAssos.add(associationResolved);						
					}
				}

				line=br.readLine();
			}
			br.close();
			return lstResolvedAssos;
		}
		catch(FileNotFoundException fnfe){
			System.out.println("File " + fileToResolve + " not found ==> " + fnfe);
		}
		catch (IOException ioe) {
			System.out.println(fileToResolve + ": caught the following exception: " + ioe);
		}

		return lstResolvedAssos;
	}


	/**
	 * Example: "Foo bar" with ID 123 gives "Foo_bar_123". A one-word "Foo" gives "Foo_123_123", so
	 * every result has at least three underscore-separated parts.
	 */
	private static String generateResolvedOrganismName(String organismName,String[] NCBIinfo)
	{
		String resolvedOrganismName = organismName;
		// Index 0 is the first column of the matched names row.
		String taxonID = NCBIinfo[0].trim();

		organismName = organismName.replace(" ","_");
		resolvedOrganismName = organismName+"_"+taxonID;

		// names that only have one word get the taxID appended a second time
		if (organismName.split("_").length==1) 
			resolvedOrganismName+="_"+taxonID;
		
		return resolvedOrganismName;
	}

	/**
	 * reads in NCBI flat files like names.dmp, nodes.dmp OR merged.dmp and returns
	 * the content as hashtable (key = columnIndexUsedAsKey, value=[fullLine])
	 * 
	 * @param strFileName the dump file to read
	 * @param columnIndexUsedAsKey index of the column used as key
	 * @param doOnlyReadScientificNames keep only lines of type "scientific name"
	 * @return the file content keyed by the chosen column
	 */
	public static HashMap<String, String[]> genericNCBIDumpFileReader(String strFileName, int columnIndexUsedAsKey,boolean doOnlyReadScientificNames)
	{
		HashMap<String, String[]> outputHash = new HashMap<String, String[]>();
		String line;

		try{
			FileReader fr = new FileReader(strFileName);
			BufferedReader br = new BufferedReader(fr);

			line=br.readLine();
			int collisionCounter=0;
			System.out.println("Starting to read "+strFileName+" ...");
			while (line!=null)
			{
				String[] lineFromNcbiFile = line.split("\\|");

				// omit duplicates by keeping only the first
				String key = lineFromNcbiFile[columnIndexUsedAsKey].trim();
				if (!outputHash.containsKey(key))
				{
					if (doOnlyReadScientificNames)
					{
						if (lineFromNcbiFile[3].trim().equals("scientific name")) outputHash.put(key, lineFromNcbiFile);
					}
					else{
						outputHash.put(key, lineFromNcbiFile);
					}
				}else{
					collisionCounter++;
				}
				line=br.readLine();
			}
			fr.close();
			br.close();

			System.out.println("Finalized reading of "+strFileName+" ...");
			System.out.println(strFileName+" produced "+collisionCounter+" collisions!");
		}
		catch (FileNotFoundException e)
		{
			System.out.println("Could not read "+strFileName+"! ->"+Globals.newLineChar+e.getMessage());
		}
		catch (IOException ioe) {
			System.out.println("IOException while reading "+strFileName+" -> "+ioe);
		}

		return outputHash;
	}

	/**
	 * Tries the name as given, then with its first letter's case switched. Returns the first
	 * matching names row, or null. An empty name is tried only as is.
	 */
	private static String[] existsInTaxonomy(String organismName,HashMap<String,String[]> mapNamesDmp,HashMap<String,String[]> mapNodesDmp)
	{
		// check if both the first character lower-case AND upper case can be found in the hashes

		Vector<String> vecOrganismNameAltered = new Vector<String>(3);

		vecOrganismNameAltered.add(organismName); // we always add the original name that has not been changed

		String caseFittedHostString = organismName;
		if ((organismName.length()>0) && (Character.isLowerCase(organismName.charAt(0))))
		{
			char[] tmpCharArr = caseFittedHostString.toCharArray();
			tmpCharArr[0] = Character.toUpperCase(organismName.charAt(0));
			caseFittedHostString = new String(tmpCharArr);
			vecOrganismNameAltered.add(caseFittedHostString);
		}
		// This tests the original name. A lower-case start is already handled above, so at most
		// two variants are tried.
		if ((organismName.length()>0) && (Character.isUpperCase(organismName.charAt(0))))
		{
			char[] tmpCharArr = caseFittedHostString.toCharArray();
			tmpCharArr[0] = Character.toLowerCase(organismName.charAt(0));
			caseFittedHostString = new String(tmpCharArr);
			vecOrganismNameAltered.add(caseFittedHostString);
		}

		for (Iterator<String> iter = vecOrganismNameAltered.iterator();iter.hasNext();)
		{
			organismName = iter.next();
			if (mapNamesDmp.containsKey(organismName))
			{
				return mapNamesDmp.get(organismName);
			}
		}
		return null;
	}
}
