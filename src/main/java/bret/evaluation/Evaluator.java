package bret.evaluation;

import bret.data.InteractionReader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Evaluator {

    private HashMap<String, String> proteinMap;
    private HashMap<String, Integer> referenceInteractions = new HashMap<String, Integer>();


    public Evaluator() {
        proteinMap = new HashMap<String, String>();
    }

    /**
     * Reads an input file containing mappings between protein identifiers of
     * different scheme.
     *
     * @param file     The file name for the mapping file.
     * @param symbolPos The position of the main protein identifier.
     * @param aliasPos The position of synonyms for the protein.
     * @param idPos    The position of the identifier you want to map to.
     * @param hasHeader Whether the first line of the file is a header.
     */
    public void readMap(String file, int symbolPos, int aliasPos, int idPos, boolean hasHeader) throws IOException {
        // Skips the header line only when hasHeader is set; with no header the first line read
        // here is processed as data.
        try (BufferedReader rd = new BufferedReader(new FileReader(file))) {
            String inline = rd.readLine();
            String[] values;
            if (hasHeader)
                inline = rd.readLine();
            while (inline != null) {
                values = inline.split("\t");
                // Only rows with enough columns to hold idPos, symbolPos and aliasPos are used;
                // shorter rows are passed over silently.
                if (values.length > Math.max(idPos, Math.max(symbolPos, aliasPos))) {
                    String id = values[idPos];
                    // The main symbol always takes the id from the latest row that names it,
                    // replacing any earlier entry.
                    proteinMap.put(values[symbolPos], id);
                    // Aliases are "|"-separated. An alias keeps the first id it was given, so it
                    // never replaces a main symbol or an earlier alias; "-" marks an empty alias
                    // field.
                    values =  values[aliasPos].split("\\|");
                    for (String v : values) {
                        if (!proteinMap.containsKey(v.trim()) && !(v.equals("-")))
                            proteinMap.put(v.trim(), id);
                    }
                }
                inline = rd.readLine();
            }
        }
    }

    /**
     * Loads the reference interactions (positive and negative) from given files.
     *
     * @param positiveFile The file name for the positive reference set.
     * @param negativeFile The file name for the negative reference set.
     */
    public void readReferenceInteractions(String positiveFile, String negativeFile) {
        // The negative set is read second, so a pair listed in both files ends up labelled -1.
        readInteractionsForClass(positiveFile, 1, referenceInteractions);
        System.out.println(referenceInteractions.size());
        readInteractionsForClass(negativeFile, -1, referenceInteractions);
        System.out.println(referenceInteractions.size());
    }

    /**
     * Reads interactions for a given class label and stores them in the given
     * hash map.
     *
     * @param file             The file name of the interactions.
     * @param interactionClass The label describing the interaction class.
     * @param classes          The map receiving the interaction keys and labels.
     */
    public void readInteractionsForClass(String file, int interactionClass, HashMap<String, Integer> classes) {
        try (BufferedReader rd = new BufferedReader(new FileReader(file))) {
            String inline = rd.readLine();
            String[] values;
            String p1;
            String p2;
            while (inline != null) {
                if (!inline.startsWith("#") && inline.split("\t").length > 2) {
                    values = inline.split("\t");
                    p1 = values[1].trim();
                    p2 = values[2].trim();
                    p1 = format(p1);
                    p2 = format(p2);
                    p1 = proteinMap.get(p1);
                    p2 = proteinMap.get(p2);
                    if (p1 == null || p2 == null) {
                        if (p1 == null)
                            System.out.println(values[1].trim());
                        if (p2 == null)
                            System.out.println(values[2].trim());
                    } else {
                        // Keys are order-independent, so (A,B) and (B,A) count as the same pair.
                        String key = getKey(p1, p2);
                        classes.put(key, interactionClass);
                    }
                }
                inline = rd.readLine();
            }
        } catch (IOException ex) {
            Logger.getLogger(InteractionReader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Any name starting with PEX5 or PEX10 is reduced to that prefix before the proteinMap lookup.
     */
    public String format(String name) {
        if (name.startsWith("PEX5"))
            return "PEX5";
        if (name.startsWith("PEX10"))
            return "PEX10";
        return name;
    }

    public void compareTo(String interactionFile, int pos1, int pos2, String proteinFile, int pos) {
        try {
            int TP = 0;
            int FP = 0;
            int TN = 0;
            int FN = 0;
            String[] values;
            String p1;
            String p2;
            String key;
            HashSet<String> foundInteractions = new HashSet<String>();
            try (BufferedReader rd = new BufferedReader(new FileReader(interactionFile))) {
                String inline = rd.readLine();
                while (inline != null) {
                    if (!inline.startsWith("#")) {
                        values = inline.split("\t");
                        key = getKey(values[pos1], values[pos2]);
                        if (referenceInteractions.containsKey(key)) {
                            // Every matching line is counted, so a pair that appears on several lines
                            // adds to TP or FP each time.
                            foundInteractions.add(key);
                            if (referenceInteractions.get(key) > 0) {
                                TP++;
                            } else {
                                FP++;
                            }
                        }
                    }
                    inline = rd.readLine();
                }
            }

            HashSet<String> proteins = new HashSet<String>();
            try (BufferedReader rd = new BufferedReader(new FileReader(proteinFile))) {
                String inline = rd.readLine();
                while (inline != null) {
                    if (!inline.startsWith("#")) {
                        values = inline.split("\t");
                        proteins.add(values[pos]);
                    }
                    inline = rd.readLine();
                }
            }

            // Reference pairs whose proteins were both tested but which were never reported become
            // FN (positive) or TN (negative).
            for (String protein1 : proteins) {
                p1 = protein1;
                for (String protein2 : proteins) {
                    p2 = protein2;

                    // "<= 0" visits each unordered pair once and includes self-pairs, which the
                    // nested loop would otherwise produce twice.
                    if (p1.compareTo(p2) <= 0) {
                        key = getKey(p1, p2);

                        if (referenceInteractions.containsKey(key) && !foundInteractions.contains(key)) {
                            if (referenceInteractions.get(key) > 0) {
                                FN++;
                            } else {
                                TN++;
                            }
                        }
                    }
                }
            }
            System.out.println("TP:" + TP + "\t" + "FN:" + FN + "\t" + "TN:" + TN + "\t" + "FP:" + FP);

        } catch (IOException ex) {
            Logger.getLogger(Evaluator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }


    /**
     * Puts the smaller name first, so getKey("B","A") and getKey("A","B") both give "A\tB".
     */
    public String getKey(String p1, String p2) {
        if (p1.compareTo(p2) < 0)
            return p1 + "\t" + p2;
        else
            return p2 + "\t" + p1;
    }

    public static void main(String[] args) throws IOException {
        String path = "/home/proj/BRET/Data/v091021/";
        String outpath = "/home/proj/BRET/Results/r091021/";
        Evaluator ev = new Evaluator();
        ev.readMap("/home/users/Data/unmodified/GENE/gene_info_human_091022", 2, 4, 1, true);
        ev.readReferenceInteractions(path + "ReferenceDataSet_Positive201009.csv", path + "ReferenceDataSet_RRD201009.csv");

        String interpath = "/home/users/Data/unmodified/PPI/";
        ev.compareTo(interpath+"Rual_et_al_2005/RualHuman_Y2H_only.txt", 0, 2, interpath+"Rual_et_al_2005/Rual2005_suppTable1.txt", 1);
        ev.compareTo(interpath+"Stelzl_et_al_2005/StelzlHuman_interactions.txt", 3, 6, interpath+"Stelzl_et_al_2005/StelzlHuman_proteins.txt", 2);
    }

}
