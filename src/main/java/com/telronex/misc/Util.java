package com.telronex.misc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class Util {
	
	/**
	 * This method writes the parasite-host association data to a CSV (Comma-separated values) 
	 * text file. The first line contains the column header, all columns are 
	 * tab-separated values.
	 * 
	 * @param outputFileName 				name of the CSV file to be written
	 */
	public static final void writeParafitResultsAsCSV(ArrayList<String[]> completeInfoOnAssoLinks, String outputFileName, double valueOfSignificance) throws IOException {
		
		PrintWriter parafitOutputWriter = new PrintWriter(new BufferedWriter(new FileWriter(outputFileName)));
		int lineCnt = 1;
		boolean isSignifcant = false;
		// write header
		parafitOutputWriter.write("Significant" + "\t" + "No." + "\t" + "Parasite" + "\t" + "Host" + "\t" + "P-value_1" + "\t" + "P-value_2" +  "\n");
		// write parasite-host association data as rows: [+/-]\t[no.]\t[parasite]\t[host]\t[P-value_1]\t[P-value_2]
		for (String[] entry : completeInfoOnAssoLinks) {
			// Same strict comparison as the HTML output, so both files mark the same rows with
			// "+".
			isSignifcant = Double.parseDouble(entry[2]) < valueOfSignificance;
			// Columns 0 to 3 of every entry are read, so each array needs at least four elements
			// or an ArrayIndexOutOfBoundsException ends the write with the file left unclosed.
			parafitOutputWriter.write((isSignifcant ? "+" : "-") + "\t" + lineCnt + "\t" + entry[0] + "\t" + entry[1] + "\t" 
			+ entry[2] + "\t" + entry[3] + "\n");
			lineCnt++;
		}
		parafitOutputWriter.close();
	}	
	
	/**
	 * This method writes the parasite-host association data to a HTML text file. The HTML
	 * file can be formatted using a CSS stylesheet (CascadingStyleSheet). The first entry of
	 * the list holds the global P-value of the method and is removed from the list.
	 * 
	 * @param outputFileName 	name of the HTML file to be written
	 */
	public static final void writeParafitResultsAsHTML(ArrayList<String[]> completeInfoOnAssoLinks, String outputFileName, double valueOfSignificance, int numberOfPermutations) throws IOException {
					
		// The first entry carries only the global probability in column 0 and is removed from the
		// caller's list, so calling this twice on the same list drops a real association row.
		double globalProb = Double.parseDouble(completeInfoOnAssoLinks.get(0)[0]);

		// remove global probability entry from summary links information
		completeInfoOnAssoLinks.remove(0);
		
		SimpleHTMLWriter htmlWriter = new SimpleHTMLWriter(new BufferedWriter(new FileWriter(outputFileName)));
		htmlWriter.writeOpeningTag("head");
		htmlWriter.writeTagText("title", "AxParafit Results");
		htmlWriter.writeSingleTag("link", new SimpleHTMLWriter.Attribute("rel", "stylesheet"), new SimpleHTMLWriter.Attribute("href", "parafit.css"));
		htmlWriter.writeClosingTag("head");
		
		SimpleHTMLWriter.Attribute classEnum = new SimpleHTMLWriter.Attribute("class", "enum");
		SimpleHTMLWriter.Attribute classSpecies = new SimpleHTMLWriter.Attribute("class", "Species");
		SimpleHTMLWriter.Attribute classSignificance = new SimpleHTMLWriter.Attribute("class", "IsSignificant");
		SimpleHTMLWriter.Attribute classSignificanceValue = new SimpleHTMLWriter.Attribute("class", "SignificanceValue");
		SimpleHTMLWriter.Attribute classSignOverThreshold = new SimpleHTMLWriter.Attribute("class", "SignOverThreshold");
		SimpleHTMLWriter.Attribute classSignBelowThreshold = new SimpleHTMLWriter.Attribute("class", "SignBelowThreshold");
		SimpleHTMLWriter.Attribute classGlobalSignificance = new SimpleHTMLWriter.Attribute("class", "GlobalSignificance");
		SimpleHTMLWriter.Attribute classThreshold = new SimpleHTMLWriter.Attribute("class", "Threshold");
		SimpleHTMLWriter.Attribute classNumberOfPermutations = new SimpleHTMLWriter.Attribute("class", "NumberOfPermutations");
		
		htmlWriter.writeOpeningTag("body");
		htmlWriter.writeTagText("p", String.format("Global significance: %.04f", globalProb), classGlobalSignificance);
		htmlWriter.writeTagText("p", String.format("Number of permutations: %d", numberOfPermutations), classNumberOfPermutations);
		htmlWriter.writeOpeningTag("table");
		htmlWriter.writeOpeningTag("thead");	
		htmlWriter.writeOpeningTag("tr");
		htmlWriter.writeTagText("th", "Significant");
		htmlWriter.writeTagText("th", "no.");
		htmlWriter.writeTagText("th", "Parasite");
		htmlWriter.writeTagText("th", "Host");
		htmlWriter.writeTagText("th", "P-value");
		htmlWriter.writeClosingTag("tr");
		htmlWriter.writeClosingTag("thead");
		htmlWriter.writeOpeningTag("tbody");	
		int lineCnt = 1;
		boolean isSignificant = false;
		for (String[] entry : completeInfoOnAssoLinks) {
			// Significance is decided on the first P-value only; a value equal to the threshold
			// counts as not significant.
			isSignificant = Double.parseDouble(entry[2]) < valueOfSignificance;
			htmlWriter.writeOpeningTag("tr", (isSignificant ? classSignBelowThreshold : classSignOverThreshold));
			htmlWriter.writeTagText("td", (isSignificant ? "+" : "-"), classSignificance);
			htmlWriter.writeTagText("td", Integer.toString(lineCnt), classEnum);
			htmlWriter.writeTagText("td", entry[0], classSpecies);
			htmlWriter.writeTagText("td", entry[1], classSpecies);
			htmlWriter.writeTagText("td", entry[2], classSignificanceValue);
			htmlWriter.writeClosingTag("tr");
			lineCnt++;
		}			
		htmlWriter.writeClosingTag("tbody");
		htmlWriter.writeClosingTag("table");
		
		htmlWriter.writeTagText("p", String.format("Significance threshold: %.04f", valueOfSignificance), classThreshold);
		
		htmlWriter.writeClosingTag("body");	
		
		htmlWriter.close();
	}
	
	/**
	 * This method gets the file size in MB (Megabyte) of a file. The file is referenced via the 
	 * method's parameter. Exceptions are caught and printed.

	 * @param strURL		The URL address of the remote file.
	 * @return				The size of the file in Megabyte, a negative value if the filesize
	 * 						is unknown, or 0 if an error occurred.
	 */	
	public static double getFileSizeOfURLInMB(String strURL) {
		
		double size = 0;
		
		try {
			
			URL url = new URL(strURL);
			URLConnection conn = url.openConnection();
			
	     	size = conn.getContentLength();
	     	
	     	// getContentLength is -1 when the server sends no length, so the negative value is
	     	// returned unchanged and never converted.
	     	if (size < 0) {
	     		System.out.println("Could not determine file size.");
	     	} else {
	     		// convert file size in Byte to Megabyte (MB)
	     		size = size / 1048576;
	     		// Rounds to two decimals, e.g. 3145728 bytes is 3.0 MB and 1572864 bytes becomes
	     		// 1.5 MB.
	     		size = Math.round(100*size) / 100.0;
	     		System.out.println(strURL + "\nSize: " + size + " MB");
	     	}
	     		
	     	// Opening and closing the input stream releases the connection; a failure here is
	     	// caught below, but size already holds the length read above.
	     	conn.getInputStream().close();
	     	
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return size;
	}
	
	/**
	 * This method gets the file size in byte of a file. The file itself is referenced via the 
	 * method's parameter. Exceptions are caught and printed.
	 * 
	 * @param	strURL	String containing the URL of the remote file.
	 * @return			A double value representing the estimated filesize in byte, a negative
	 * 					value if the filesize is unknown, or 0 if an error occurred.
	 */
	public static double getFileSizeOfURLInByte(String strURL) {
		
		double size = 0;

		try {
			
			URL url = new URL(strURL);
			URLConnection conn = url.openConnection();
			
	     	size = conn.getContentLength();      			     	
	     	
	     	conn.getInputStream().close();
	     	 			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	
		return size;
	}
	
	/**
	 * This method extracts all files from a ZIP archive into the target folder; an entry that
	 * would land outside that folder aborts the extraction.
	 * 
	 * @param	fileToExtract			String containing a filename which should be extracted.
	 * @param	targetDir				String containing the absolute path of the target folder.
	 * @return							Success value: true for successful extraction of ZIP file;
	 * 									false, if the extraction failed.
	 */
	public static boolean unzipFiles(String fileToExtract, String targetDir) {
		
		final int BUFFER = 2048;		
		BufferedOutputStream dest = null;
		BufferedInputStream is = null;
		ZipEntry entry;
		ZipFile zipfile = null;
		
		try {
			
			// The trailing separator keeps a sibling such as "/work2" from passing the prefix check
			// meant for "/work".
			String workingDir = new File(targetDir).getCanonicalPath();
			if (!workingDir.endsWith(File.separator)) {
				workingDir = workingDir + File.separator;
			}
			
			zipfile = new ZipFile(fileToExtract);
			Enumeration<? extends ZipEntry> e = zipfile.entries();
			while(e.hasMoreElements()) {
			   
		    	entry = e.nextElement();
			    System.out.println("Extracting: "  + entry);
		
			    is = new BufferedInputStream(zipfile.getInputStream(entry));
		        int count;
		       	byte data[] = new byte[BUFFER];
		            
		       	// destination relative to the target folder
		        File destFile = new File(targetDir, entry.getName());
		        // The canonical path resolves ".." segments and symbolic links, so an entry named
		        // like "../x" lands outside the target folder and is rejected before any file
		        // is opened; a single rejected entry aborts the whole extraction and returns
		        // false.
		        if (!destFile.getCanonicalPath().startsWith(workingDir)) {
		        	is.close();
		        	throw new IOException("Entry is outside of the target folder: " + entry.getName());
		        }
		        // a folder entry only makes its folder; a file entry needs its parent folders
		        if (entry.isDirectory()) {
		        	destFile.mkdirs();
		        	is.close();
		        	continue;
		        }
		        destFile.getParentFile().mkdirs();
		        FileOutputStream fos = new FileOutputStream(destFile);
		        dest = new BufferedOutputStream(fos, BUFFER);
		
		        while ((count = is.read(data, 0, BUFFER)) != -1) {
		        	dest.write(data, 0, count);
		        }
		        	        
		        dest.flush();
		        dest.close();
		        is.close();
		    }
			
			return true;
		   
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (zipfile != null) zipfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This method creates a ZIP archive with files specified as command line arguments. 
	 * 
	 * @param	args			Path names for file(s) to compress into ZIP archive. First argument 
	 * 							will be name of the archive.
	 * @return					true, if the archive could be created, false if an error occured.
	 */
	public static boolean createArchive(String[] args) {
		
		PrintWriter stdout = new PrintWriter(System.out, true);
		int read = 0;
		byte[] data = new byte[1024];
		ZipOutputStream out;
						
		try {
									
			// The first argument names the archive; every later argument is a file to add, so a
			// single argument yields an empty archive.
			out = new ZipOutputStream(new FileOutputStream(args[0]));
			out.setMethod(ZipOutputStream.DEFLATED);
			
			System.out.println("Creating archive with file(s)...");
			
			// Processing all files...
			for (int i = 1; i < args.length; i++) {
			
				FileInputStream in = null;
				try {
										
					stdout.println(args[i]);
					// Only the file's base name is stored, so two arguments with the same name in
					// different folders produce duplicate entries and putNextEntry throws,
					// returning false.
					ZipEntry entry = new ZipEntry(new File(args[i]).getName());
					in = new FileInputStream(args[i]);
									
					out.putNextEntry(entry);
					while ((read = in.read(data, 0, 1024)) != -1) {
						out.write(data, 0, read);
					}
					out.closeEntry();
					in.close();
					
				} catch (Exception e) {
					e.printStackTrace();
					// On a failed entry the file and the archive are closed and the partial
					// archive is deleted.
					if (in != null) in.close();
					out.close();
					new File(args[0]).delete();
					return false;
				}					
			}
			
			out.close();		
									
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
										
		return true;		
	}
	
	/**
	 * This method copies a file from source to destination. If the file does already exist
	 * at the destination path, a message is printed and the file is overwritten.
	 * 
	 * @param source	file to copy
	 * @param dest		destination file
	 * @throws IOException
	 */
	public static void copy(File source, File dest) throws IOException {
	
		FileChannel in = null;
		FileChannel out = null;
	
		// Only a message is printed; the FileOutputStream below truncates and overwrites the
		// existing destination.
		if (dest.exists()) {
			System.out.println("File [" + source.getName() + "] already exists in directory [" + dest.getAbsolutePath() + "]! Cannot copy!");
		}
		
		try {
			
			System.out.println("Copying file " + source.getName() + " to " + dest.getAbsolutePath() + "...");
			
		    in = new FileInputStream(source).getChannel();
		    out = new FileOutputStream(dest).getChannel();
		    long size = in.size();
		    // The whole source is mapped at once; a single write call on a file channel normally
		    // drains the buffer, and the mapping stays valid after the channels are closed.
		    MappedByteBuffer buf = in.map(FileChannel.MapMode.READ_ONLY, 0, size);		
		    out.write(buf);		
		    
		    
		} finally {			
			
		    if (in != null) {
		    	in.close();
		    }
		    
		    if (out != null) {
		    	out.close();
		    }
		}		
	}
	
	/**
	 * This method opens a given directory and calculates a SessionID. The calculated SessionID
	 * is NOT fully unique. It is one more than the highest number following "ID_" in the
	 * names of the files in the directory.
	 * 
	 * @param strDirectory	directory to scan
	 * @return				the next session ID
	 */
	public static int getSessionID(String strDirectory) {
		
		File wdirFolder = new File(strDirectory);
		// list returns null when the path is not a readable directory, and the loop then throws a
		// NullPointerException.
		String[] allFiles = wdirFolder.list();
		String num = null;
		int ID, maximum = 0;
			
		for (String file : allFiles) {
			
			if (file.contains("ID_")) {
				
				// Everything after the first "ID_" must parse as an integer, so a name like
				// "ID_7.txt" is skipped while "ID_7" counts.
				num = file.substring(file.indexOf("ID_") + 3, file.length());
								
				try {
					ID = Integer.parseInt(num);
					maximum = Math.max(maximum, ID);
				} catch(NumberFormatException e) {
					// not a numeric ID, skip this file
				}
			}
		}

		// With no matching names the result is 1; IDs are never below 1 unless a negative suffix
		// is parsed, which max ignores while maximum starts at 0.
		return maximum + 1;
	}	
	
	/**
	 * This method takes a string describing a path on a local filesystem. The method then checks 
	 * whether it is already present. If not it tries to create the necessary directory 
	 * hierarchy for the whole path. 
	 * 
	 * @param	file			String containing a complete pathname ready to use.
	 */
	public static void createDirIfNotExists(String file) {
			
		// check if file name refers to an existing file
		if (!new File(file).exists()) {					
			// The result of mkdirs is ignored, so a failure to create the path is silent; an
			// existing regular file at the path is also left as is.
			new File(file).mkdirs();
		}
	}		
}
