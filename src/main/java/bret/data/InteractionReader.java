package bret.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class reads the interaction data from tab-delimited files with one
 * line per interaction.
 */
public class InteractionReader {

	/**
	 * Reads the given data file and assigns the classes found in the class file.
	 * @param datafile
	 * @param classfile
	 * @return
	 */
	public static CompleteInteraction[] readInteractionsForClass(String datafile, String classfile)
	{
		// The result is empty when either file cannot be read, because the list is only filled
		// after both files are parsed.
		ArrayList<CompleteInteraction> interactions = new ArrayList<>();

		try {
			HashMap<String,Integer> classes = new HashMap<>();
			String inline = null;
			HashMap<String,CompleteInteraction> interactionMap = new HashMap<>();

			// read in the classification file
			try (BufferedReader rd = new BufferedReader(new FileReader(classfile))) {
				inline = rd.readLine();
				while (inline != null) {
					if (!inline.startsWith("#")) {
							String[] values = inline.split("\t");
							// Read the unique key as combination of genes
							String p1 = values[0].toUpperCase();
							String p2 = values[1].toUpperCase();
							String key = "";
							// Ordering the two names makes the key independent of direction, so A/B
							// and B/A match the same class entry.
							if (p1.compareTo(p2) < 0) {
								key = p1 + "\t" + p2;
							} else {
								key = p2 + "\t" + p1;
							}
							int interactionClass = 0;
							// A fourth column equal to "n" excludes the pair. Rows with only three
							// columns are still used.
							if (values.length < 4 || !(values[3].equals("n"))) {
								if (values[2].equals("pp"))
									interactionClass = 1;
								else if (values[2].equals("np"))
									interactionClass = -1;
							}
							// Class labels other than "pp" and "np" leave the class at 0 and are not
							// stored, so those pairs are never read from the data file.
							if (interactionClass != 0)
								classes.put(key,interactionClass);
					}
					inline = rd.readLine();
				}
			}

			try (BufferedReader rd = new BufferedReader(new FileReader(datafile))) {
				inline = rd.readLine();
				while (inline != null) {
					if (!inline.startsWith("#")) {
						String[] values = inline.split("\t");
						// Both files are upper-cased before the keys are built, so names match
						// regardless of case.
						String p1 = values[0].toUpperCase();
						String p2 = values[2].toUpperCase();

						String key = "";
						if (p1.compareTo(p2) < 0) {
							key = p1 + "\t" + p2;
						} else {
							key = p2 + "\t" + p1;
						}
						// Rows are kept only when the sixth column is empty or one of the listed
						// labels, and the pair has a class.
						if ((values[5].equals("") || values[5].equals("1 to 3") || values[5].equals("03:01:00")) && classes.containsKey(key)) {
							if (!interactionMap.containsKey(key)) {
								// The first matching row decides the name order and case of the
								// combined interaction.
								CompleteInteraction ci = new CompleteInteraction(values[0], values[2]);
								ci.setTrueClass(classes.get(key));
								interactionMap.put(key, ci);
							}
							CompleteInteraction ci = interactionMap.get(key);

							DirectedInteraction di = new DirectedInteraction(values[0].trim(), values[2].trim(), values[1].trim(), values[3].trim());
							// The three replicates form one averaged observation, e.g. ratios 0.3, 0.4
							// and 0.5 give 0.4.
							double bretRatio = (Double.parseDouble(values[13]) + Double.parseDouble(values[14]) + Double.parseDouble(values[15])) / 3.0;
							double lucSignal = (Double.parseDouble(values[7]) + Double.parseDouble(values[8]) + Double.parseDouble(values[9])) / 3.0;
							Values bretvalues = new Values();
							bretvalues.addValue(bretRatio,lucSignal);
							di.addValue(bretvalues);
							ci.addInteraction(di);
						}
					}
					inline = rd.readLine();
				}
			}

			// HashMap iteration order is not fixed, so the output order can differ between runs.
			for(String k: interactionMap.keySet())
				interactions.add(interactionMap.get(k));

		} catch (IOException ex) {
			Logger.getLogger(InteractionReader.class.getName()).log(Level.SEVERE, null, ex);
		}

		return interactions.toArray(new CompleteInteraction[0]);
	}

	/**
	 * Reads the tab-delimited data file, using the positive and negative files
	 * for the classes.
	 * @param datafile
	 * @param positiveFile
	 * @param negativeFile
	 * @return
	 * @throws java.io.IOException when one of the files cannot be read
	 */
	public static CompleteInteraction[] readInteractions(String datafile, String positiveFile, String negativeFile) throws IOException
	{
		ArrayList<CompleteInteraction> interactions = new ArrayList<>();

		HashMap<String,Integer> classes = new HashMap<>();
		readInteractionsForClass(positiveFile,1,classes);
		// The negative file is read second, so a pair listed in both files ends up with class
		// -1.
		readInteractionsForClass(negativeFile,-1,classes);

		HashMap<String,CompleteInteraction> interactionMap = new HashMap<>();

		try (BufferedReader rd = new BufferedReader(new FileReader(datafile))) {
			String inline = rd.readLine();
			while (inline != null) {
				if (!inline.startsWith("#")) {
					String[] values = inline.split("\t");
					// Names are trimmed but not upper-cased here, so matching against the class
					// files is case-sensitive.
					String p1 = values[2].trim();
					String p2 = values[4].trim();
					String key = "";
					if (p1.compareTo(p2) < 0) {
						key = p1 + "\t" + p2;
					} else {
						key = p2 + "\t" + p1;
					}
					if (values[7].equals("1:3") && classes.containsKey(key)) {
						if (!interactionMap.containsKey(key)) {
							CompleteInteraction ci = new CompleteInteraction(p1, p2);
							ci.setTrueClass(classes.get(key));
							interactionMap.put(key, ci);
						}
						CompleteInteraction ci = interactionMap.get(key);

						DirectedInteraction di = new DirectedInteraction(p1, p2, values[3].trim(), values[5].trim());
						// The value is discarded. The call only makes a non-numeric last column
						// throw NumberFormatException.
						Double.parseDouble(values[values.length-1]);
						// Columns after the first ten come in groups of three, e.g. 16 columns
						// give 6 (two replicates) and 19 give 9 (three).
						double length = values.length - 10;
						if ((length % 3) != 0) {
							System.err.println("Error in file format");
							System.exit(1);
						}
						Values bretvalues = new Values();
						if ((length / 3) == 2) {
							bretvalues.addValue(Double.parseDouble(values[13]),Double.parseDouble(values[9]));
							bretvalues.addValue(Double.parseDouble(values[14]),Double.parseDouble(values[10]));
						} else {
							bretvalues.addValue(Double.parseDouble(values[15]),Double.parseDouble(values[9]));
							bretvalues.addValue(Double.parseDouble(values[16]),Double.parseDouble(values[10]));
							bretvalues.addValue(Double.parseDouble(values[17]),Double.parseDouble(values[11]));
						}
						di.addValue(bretvalues);
						ci.addInteraction(di);
					}
				}
				inline = rd.readLine();
			}
		}

		for(String k: interactionMap.keySet())
			interactions.add(interactionMap.get(k));

		return interactions.toArray(new CompleteInteraction[0]);
	}

	/**
	 * Reads the interactions from two tab-delimited files and returns them as CompleteInteraction. One file
	 * holds the positive and the other the negative interactions. The results are returned as a single
	 * set.
	 * @param positiveInteractionFile
	 * @param negativeInteractionFile
	 * @return
	 * @throws java.io.IOException
	 */
	public static CompleteInteraction[] readInteractions(String positiveInteractionFile, String negativeInteractionFile) throws IOException, WrongDataFormatException
	{
		// Each file uses its own map, so a pair present in both files appears twice, positives
		// first.
		CompleteInteraction[] posInteractions = readInteractions(positiveInteractionFile,1);
		CompleteInteraction[] negInteractions = readInteractions(negativeInteractionFile,-1);

		CompleteInteraction[] finalInteractions = new CompleteInteraction[posInteractions.length+negInteractions.length];
		System.arraycopy(posInteractions, 0, finalInteractions, 0, posInteractions.length);
		System.arraycopy(negInteractions, 0, finalInteractions, posInteractions.length, negInteractions.length);

		return finalInteractions;
	}

	/**
	 * Reads the interactions from a tab-delimited file and returns them as CompleteInteraction. The file is assumed
	 * to hold interactions with the same trueClass (positive or negative).
	 * @param datafile
	 * @param trueClass
	 * @return
	 * @throws java.io.IOException
	 * @throws bret.data.WrongDataFormatException
	 */
	public static CompleteInteraction[] readInteractions(String datafile, int trueClass) throws IOException, WrongDataFormatException
	{
		return readInteractions(new File(datafile),trueClass);
	}

	/**
	 * Reads the interactions from a tab-delimited file and returns them as CompleteInteraction. The file is assumed
	 * to hold interactions with the same trueClass (positive or negative).
	 * @param datafile
	 * @param trueClass
	 * @return
	 * @throws java.io.IOException
	 * @throws bret.data.WrongDataFormatException
	 */
	public static CompleteInteraction[] readInteractions(File datafile, int trueClass) throws IOException, WrongDataFormatException
	{
		CompleteInteraction[] result = null;
		
		HashMap<String,CompleteInteraction> interactionMap = new HashMap<>();
		try (BufferedReader rd = new BufferedReader(new FileReader(datafile))) {
			String inline = rd.readLine();
			while (inline != null) {
				if (!inline.startsWith("#")) {
					String[] values = inline.split("\t");
					String p1 = values[2].trim();
					String p2 = values[4].trim();
					String key = "";
					if (p1.compareTo(p2) < 0) {
						key = p1 + "\t" + p2;
					} else {
						key = p2 + "\t" + p1;
					}
					// Unlike the other readers, no class file filters rows here. Every "1:3" row gets
					// the given class.
					if (values[7].equals("1:3")) {
						if (!interactionMap.containsKey(key)) {
							CompleteInteraction ci = new CompleteInteraction(p1, p2);
							ci.setTrueClass(trueClass);
							interactionMap.put(key, ci);
						}
						CompleteInteraction ci = interactionMap.get(key);

						DirectedInteraction di = new DirectedInteraction(p1, p2, values[3].trim(), values[5].trim());
						Double.parseDouble(values[values.length-1]);
						double length = values.length - 10;
						// This reader throws instead of ending the JVM as the three-file reader does.
						if ((length % 3) != 0) {
							throw new WrongDataFormatException();
						}
						Values bretvalues = new Values();
						if ((length / 3) == 2) {
							bretvalues.addValue(Double.parseDouble(values[13]),Double.parseDouble(values[9]));
							bretvalues.addValue(Double.parseDouble(values[14]),Double.parseDouble(values[10]));
						} else {
							bretvalues.addValue(Double.parseDouble(values[15]),Double.parseDouble(values[9]));
							bretvalues.addValue(Double.parseDouble(values[16]),Double.parseDouble(values[10]));
							bretvalues.addValue(Double.parseDouble(values[17]),Double.parseDouble(values[11]));
						}
						di.addValue(bretvalues);
						ci.addInteraction(di);
					}
				}
				inline = rd.readLine();
			}
		}

		result = new CompleteInteraction[interactionMap.size()];
		int i = 0;
		for(String k: interactionMap.keySet()) {
			result[i] = interactionMap.get(k);
			i++;
		}

		return result;
	}

  	/**
	 * Reads the interactions from the given file into the given set of classes.
	 * @param file
	 * @param interactionClass
	 * @param classes
	 * @throws java.io.IOException when the file cannot be read
	 */
	public static void readInteractionsForClass(String file, int interactionClass, HashMap<String, Integer> classes) throws IOException
	{
		try (BufferedReader rd = new BufferedReader(new FileReader(file))) {
			String inline = rd.readLine();
			while (inline != null) {
				if (!inline.startsWith("#") && inline.split("\t").length > 2) {
					String[] values = inline.split("\t");
					String p1 = values[1].trim();
					String p2 = values[2].trim();
					String key = "";
					if (p1.compareTo(p2) < 0) {
						key = p1 + "\t" + p2;
					} else {
						key = p2 + "\t" + p1;
					}
					classes.put(key,interactionClass);
				}
				inline = rd.readLine();
			}
		}
	}
}
