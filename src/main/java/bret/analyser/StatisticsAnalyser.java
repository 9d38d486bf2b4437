/*
 * Totals counts per protein pair from a statistics file, then prints each pair's summed count,
 * number of entries and mean.
 */
package bret.analyser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class StatisticsAnalyser {

    public static void main(String[] args) throws IOException {
        BufferedReader rd = new BufferedReader(new FileReader("/home/proj/BRET/Results/r091021/Statistics.txt"));
        String inline = rd.readLine();
        HashMap<String, Integer> counts = new HashMap<String, Integer>();
        HashMap<String, Integer> totals = new HashMap<String, Integer>();
        while (inline != null) {
            // entries are separated by ", ", each one as "<tab separated key>:<count>"
            String[] values = inline.split(", ");
            for (int i = 0; i < values.length; i++) {
                String[] pair = values[i].split(":");
                String[] keys = pair[0].split("\t");
                // Only the second and fourth tab-separated fields of an entry's label form the
                // key, so entries that differ elsewhere are merged. Each label needs at least four
                // fields.
                String key = keys[1] + "\t" + keys[3];
                if (!counts.containsKey(key)) {
                    counts.put(key, 0);
                    totals.put(key, 0);
                }
                counts.put(key, counts.get(key) + Integer.parseInt(pair[1]));
                totals.put(key, totals.get(key) + 1);
            }
            inline = rd.readLine();
        }
        rd.close();
        for (String k : totals.keySet()) {
            // The cast makes the mean fractional: a count of 7 over 2 entries prints 3.5. Output
            // order follows HashMap iteration.
            System.out.println(k + "\t" + counts.get(k) + "\t" + totals.get(k) + "\t" + (double) counts.get(k) / totals.get(k));
        }
    }
}
