package bret.analyser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InteractionSelector {

    /**
     * This methods selects the interactions for which measurements should be
     * performed. In the case where multiple measurements exist for the same
     * interactions, only the latest data are sellected.
     * @param file the data file to load
     * @param count number of measurements to keep per interaction. If there are
     * fewer measurements than specified, all of them are returned.
     * @param outfile the file the selected lines are written to
     */
    public static void selectInteractions(String file, int count, String outfile) {
        try (BufferedReader rd = new BufferedReader(new FileReader(file))) {
            String inline = rd.readLine();
            HashMap<String, Measurements> measurements = new HashMap<String, Measurements>();
            while (inline != null) {
                String[] values = inline.split("\t");
                // Only lines whose eighth field is "1:3" are kept. Fields three to six, joined by
                // tabs, identify the interaction, and the ninth field is the date. A line with
                // fewer than nine fields throws ArrayIndexOutOfBoundsException, which is not
                // caught here.
                if (values[7].equals("1:3")) {
                    String key = values[2] + "\t" + values[3] + "\t" + values[4] + "\t" + values[5];
                    String date = values[8];
                    Measurement m = new Measurement(inline, date);
                    if (!measurements.containsKey(key)) {
                        measurements.put(key, new Measurements(key));
                    }
                    Measurements ms = measurements.get(key);
                    ms.addMeasurement(m);
                }
                inline = rd.readLine();
            }

            BufferedWriter wr = new BufferedWriter(new FileWriter(outfile));
            for (String k : measurements.keySet()) {
                // Groups are written in HashMap order. Within a group the newest lines come first,
                // at most count of them.
                Measurement[] results = measurements.get(k).getBest(count);
                for (int i = 0; i < results.length; i++) {
                    wr.write(results[i].getInfo() + "\n");
                }

            }
            wr.close();

        } catch (IOException ex) {
            Logger.getLogger(InteractionSelector.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * This methods selects the interactions for which measurements should be
     * performed. This method extracts the data from an earlier data set.
     * @param interactionfile the file listing the interactions to select
     * @param datafile the data file to load
     * @param outfile the file the selected lines are written to
     */
    public static void selectInteractions(String interactionfile, String datafile, String outfile) throws IOException {
        // Proteins come from the second and third fields of the interaction file and the third and
        // fifth fields of the data file. Both go through getKey, so the order of the two names
        // does not matter. Matching data lines are copied unchanged, and lines starting with '#'
        // are skipped in both files.
        HashSet<String> selectedInteractions = new HashSet<String>();
        try (BufferedReader rd = new BufferedReader(new FileReader(interactionfile))) {
            String inline = rd.readLine();
            while (inline != null) {
                if (!inline.startsWith("#") && inline.split("\t").length > 2) {
                    String[] values = inline.split("\t");
                    selectedInteractions.add(getKey(values[1], values[2]));
                }
                inline = rd.readLine();
            }
        }

        try (BufferedReader rd = new BufferedReader(new FileReader(datafile));
                BufferedWriter wr = new BufferedWriter(new FileWriter(outfile))) {
            String inline = rd.readLine();
            while (inline != null) {
                if (!inline.startsWith("#")) {
                    String[] values = inline.split("\t");
                    String key = getKey(values[2], values[4]);
                    if (selectedInteractions.contains(key)) {
                        wr.write(inline + "\n");
                    }
                }
                inline = rd.readLine();
            }
        }
    }

    /**
     * Simple help method to create an identifier for an interaction between
     * two proteins
     */
    public static String getKey(String p1, String p2) {
        // Orders the names with the case-sensitive String.compareTo, so getKey("B", "A") and
        // getKey("A", "B") both give "A\tB".
        if (p1.compareTo(p2) <= 0) {
            return p1 + "\t" + p2;
        }
        return p2 + "\t" + p1;
    }

    public static void main(String[] args) throws IOException {
        String path = "/home/proj/BRET/Data/v091021/";
        InteractionSelector.selectInteractions(path + "ReferenceDataSet_Positive201009.csv",
                path + "all271009_filtered_last_3_091211.txt", path + "PRS_data.txt");
        InteractionSelector.selectInteractions(path + "ReferenceDataSet_RRD201009.csv",
                path + "all271009_filtered_last_3_091211.txt", path + "RRS_data.txt");
    }
}
