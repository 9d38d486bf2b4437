/*
 * Loads a measurement text file into Experiment0808 records and writes three reports from them:
 * the formatted records, per-record interaction, channel and total, and how many records share
 * each key. readData must fill the list first, since each output method only walks the loaded
 * records. Read errors reach the caller, while write errors are logged and the method returns.
 */
package bret.data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataAnalyser
{
    /**
     * Holds one record per accepted data line, in file order.
     */
    private ArrayList<Experiment0808> experiments;

    public DataAnalyser()
    {
        experiments = new ArrayList<Experiment0808>();
    }

    public void getStatisticsTable(String outfile)
    {
        try (BufferedWriter wr = new BufferedWriter(new FileWriter(outfile)))
        {
            // The first pass counts the records per key. The second writes each key once, where it
            // first appears, and removes it so later repeats are skipped. For example, keys A, B,
            // A give "A\t2" then "B\t1".
            HashMap<String, Integer> counts = new HashMap<String, Integer>();
            for (Experiment0808 exp : experiments)
            {
                String key = exp.getKey();

                if (!counts.containsKey(key))
                    counts.put(key, 0);

                counts.put(key, counts.get(key) + 1);
            }

            for (Experiment0808 exp : experiments)
            {
                String key = exp.getKey();

                if (counts.containsKey(key))
                {
                    wr.write(key + "\t" + counts.get(key) + "\n");
                    counts.remove(key);
                }
            }
        }
        catch (IOException ex)
        {
            // The error is only logged, so the file may be left partly written.
            Logger.getLogger(DataAnalyser.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void readData(String infile, String sep) throws IOException
    {
        /*
         * Read file
         */
        try (BufferedReader rd = new BufferedReader(new FileReader(infile)))
        {
            for (String inline = rd.readLine(); inline != null; inline = rd.readLine())
            {
                // Header lines with "well" or "channel" and lines starting " -" are skipped; every
                // other line, blank ones too, goes to Experiment0808.
                if (inline.contains("well") || inline.contains("channel") || inline.startsWith(" -"))
                    continue;

                // Runs of spaces are collapsed into one space before the line and separator are
                // handed over.
                Experiment0808 exp = new Experiment0808(inline.replaceAll(" +", " "), sep);
                experiments.add(exp);
            }
        }
    }

    public void printData(String outfile)
    {
        try (BufferedWriter wr = new BufferedWriter(new FileWriter(outfile)))
        {
            for (Experiment0808 exp : experiments)
                wr.write(exp.toString() + "\n");
        }
        catch (IOException ex)
        {
            Logger.getLogger(DataAnalyser.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void printTotals(String outfile)
    {
        try (BufferedWriter wr = new BufferedWriter(new FileWriter(outfile)))
        {
            for (Experiment0808 exp : experiments)
                wr.write(exp.getInteraction() + "\t" + exp.getChannel() + "\t" + exp.getTotal() + "\n");
        }
        catch (IOException ex)
        {
            Logger.getLogger(DataAnalyser.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Paths are fixed under a hard-coded base directory.
     */
    public static void main(String[] args) throws IOException
    {
        DataAnalyser da = new DataAnalyser();

        String path = "/home/proj/BRET/";
        // Data must be read before any of the output steps, which only walk the loaded list. A
        // read error ends the program before the output files are overwritten.
        da.readData(path + "Data/v080818/all_080825.data", " ");
        da.printData(path + "Data/v080818/all_data_formatted.txt");
        da.printTotals(path + "Data/v080818/all_data_totals.txt");
        da.getStatisticsTable(path + "Data/v080818/all_data_statistics.txt");
    }
}
