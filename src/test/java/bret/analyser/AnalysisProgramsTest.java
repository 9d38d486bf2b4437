/*
 * Runs the analysis programs end to end through the same calls their main methods make. Each test
 * writes small tab-delimited inputs with the TestData helpers, calls the program code, and checks
 * the files or console text it produces. Console output is captured by stdout, which swaps
 * System.out for an in-memory buffer around a Job. Most tests work inside the JUnit temporary
 * folder. The statistics test works on a fixed absolute path instead, and is skipped when a file
 * already exists there.
 */
package bret.analyser;

import static bret.TestData.line0808;
import static bret.TestData.read;
import static bret.TestData.row;
import static bret.TestData.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bret.classification0808.ClassificationResult;
import bret.data.CompleteInteraction;
import bret.data.DataAnalyser;
import bret.data.InteractionFilter;
import bret.data.InteractionReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The analysis programs, through the calls their main methods make, on temporary files. */
public class AnalysisProgramsTest {

    /**
     * Each test gets a fresh root directory, so tests that reuse names such as pos.csv or out.txt
     * never read one another's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A Runnable that may throw checked exceptions, so the lambdas can call methods that declare
     * IOException or Exception.
     */
    private interface Job {
        void run() throws Exception;
    }

    /**
     * Returns all text printed while the job runs; callers split it on "\n" to check line by line.
     */
    private static String stdout(Job job) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Autoflush pushes each println into the buffer at once, so toString below sees everything
        // printed.
        System.setOut(new PrintStream(out, true));
        try {
            job.run();
        } finally {
            // Restored in finally, so a failing assertion inside the job does not leave later
            // tests printing into this buffer.
            System.setOut(stdout);
        }
        return out.toString();
    }

    @Test
    public void interactionAnalyserKeepsOneDirection() throws Exception {
        File dir = tmp.getRoot();
        // P1/Q1 is measured in both directions (two and three replicates), N1/M1 once, and X/Y is
        // in neither reference file, so only two pairs are expected back.
        File data = write(dir, "data.txt", row("P1", "Q1", 0.5, 50000, 2), row("Q1", "P1", 0.25, 50000, 3),
                row("N1", "M1", 0.05, 50000, 2), row("X", "Y", 0.5, 50000, 2));
        // The '#' line is a header that the reader is expected to skip; the negative file below
        // has none.
        File pos = write(dir, "pos.csv", "#id\tp1\tp2", "1\tP1\tQ1");
        File neg = write(dir, "neg.csv", "2\tN1\tM1");
        CompleteInteraction[] interactions = InteractionReader.readInteractions(data.getPath(), pos.getPath(), neg.getPath());
        // Sorting fixes the order, with M1/N1 first. The expected key lists M1 before N1 although
        // the row reads N1 then M1, and the class -1 comes from the negative file.
        Arrays.sort(interactions);
        assertEquals(2, interactions.length);
        assertEquals("M1\tN1\t-1\n\tN1\tN\tM1\tC\t1\t0.05\t0.05\t50000.0\t50000.0\t|\t0.05\n", interactions[0].toString());
        // Two entries, one per measurement row, not one per replicate (which would give five).
        assertEquals(2, interactions[1].getAllBretRatios().size());

        // One direction is kept per pair. The test accepts either P1/Q1 ratio, so it does not pin
        // down which direction wins.
        CompleteInteraction[] worst = InteractionFilter.getWorstCombination(interactions);
        assertEquals("P1\tQ1", worst[1].getKey());
        assertEquals(1, worst[1].getAllBretRatios().size());
        double kept = worst[1].getAllBretRatios().get(0);
        assertTrue(kept == 0.5 || kept == 0.25);
        assertTrue(worst[1].toString().startsWith("P1\tQ1\t1\n\t"));
        assertTrue(worst[0].getAllBretRatios().size() <= 1);
    }

    @Test
    public void interactionAnalyser0808Pipeline() throws Exception {
        File dir = tmp.getRoot();
        // P4 is quoted and has extra columns, and the negative file has a '#' header and an N4
        // line with an empty date. These check that the list parser tolerates such lines.
        File pos = write(dir, "pos.txt", "P1\tQ1\td1", "P2\tQ2\td1", "P3\tQ3\td1", "\"P4\"\tQ4\td1\td2\t1:3");
        File neg = write(dir, "neg.txt", "#p1\tp2\tdate", "N1\tM1\td1", "N2\tM2\td1", "N3\tM3\td1", "N4\tM4\t");
        // P1/Q1 also appears under date dX, which is not the listed date d1. Q4/P4 is measured
        // reversed on its listed date d2, and M2/N2 is likewise reversed below.
        File posData = write(dir, "posdata.txt", line0808("P1", "Q1", "d1", 50000, 0.5), line0808("P1", "Q1", "dX", 50000, 0.9),
                line0808("P2", "Q2", "d1", 50000, 0.5), line0808("P3", "Q3", "d1", 50000, 0.5), line0808("Q4", "P4", "d2", 50000, 0.5));
        File negData = write(dir, "negdata.txt", line0808("N1", "M1", "d1", 50000, 0.05), line0808("M2", "N2", "d1", 50000, 0.05),
                line0808("N3", "M3", "d1", 50000, 0.05));
        InteractionAnalyser0808 ia = new InteractionAnalyser0808();
        ia.loadRelevantInteractions(pos.getPath(), 1);
        ia.loadRelevantInteractions(neg.getPath(), -1);
        ia.loadInteractionData(posData.getPath());
        ia.loadInteractionData(negData.getPath());

        String out = stdout(() -> {
            for (char letter : "scar".toCharArray()) {
                // Every run must account for exactly four positives and three negatives: P4 counts
                // despite its quotes and reversed measurement, while N4 has no data and is absent.
                // Only letters s and c are required to separate every pair.
                ClassificationResult cr = ia.doRepeatedCrossValidation(2, 1.5, 1.0, 0.25, letter, 2);
                assertEquals(4, cr.getTP() + cr.getFN() + cr.getNrPosAbst(), 0);
                assertEquals(3, cr.getTN() + cr.getFP() + cr.getNrNegAbst(), 0);
                if (letter == 's' || letter == 'c') {
                    assertEquals(4, cr.getTP(), 0);
                    assertEquals(3, cr.getTN(), 0);
                }
            }
            for (char letter : "scar".toCharArray())
                ia.doCompleteTraining(1.5, 1.0, 0.25, letter);
        });
        // Only four lines are expected from both loops, one per complete training in the order s,
        // c, a, r. The s line is the threshold alone, 0.5, the lowest positive ratio; the c line
        // adds the luciferase cutoff 50000.
        String[] params = out.split("\n");
        assertEquals(4, params.length);
        assertEquals("0.5", params[0]);
        assertEquals("0.5\t50000", params[1]);
        assertTrue(params[2].endsWith("\t50000"));

        File table = new File(dir, "table.txt");
        ia.printInteractionsAsTable(table.getPath());
        String text = read(table);
        assertTrue(text.startsWith("Positive Interactions\n"));
        // The reversed pair is printed as measured (Q4 first), with the dilution and date from the
        // list. Its comma-separated wells are spread into tab-separated columns.
        assertTrue(text.contains("\tQ4\tN\tP4\tC\t1:3\td2\t50000\t50000\t300\t300\t"));
        // The dX reading must not reach the table, because only the listed date is loaded.
        assertFalse(text.contains("dX"));
        String[] negatives = text.split("Negative Interactions\n")[1].split("\n");
        assertEquals(3, negatives.length);
        // The third negative row begins with its number, 3.
        assertTrue(negatives[2].startsWith("3\t"));
        File figure = new File(dir, "figure.txt");
        // 90000 is above every reading of 50000, so only the call with 0 can contribute lines:
        // seven, one per pair with data, each giving luciferase, ratio and class.
        ia.printInteractionsForFigure(figure.getPath(), 90000);
        ia.printInteractionsForFigure(figure.getPath(), 0);
        String[] lines = read(figure).split("\n");
        assertEquals(7, lines.length);
        assertTrue(Arrays.asList(lines).contains("50000.0\t0.5\t1"));
        assertTrue(Arrays.asList(lines).contains("50000.0\t0.05\t-1"));
    }

    @Test
    public void interactionSelectorCopiesListedPairsAndKeepsTheNewest() throws Exception {
        File dir = tmp.getRoot();
        // The list names the pair as B, A while the data row reads A, B, so matching must ignore
        // protein order.
        File list = write(dir, "list.csv", "#id\tp1\tp2", "1\tB\tA");
        String ab = row("A", "B", 0.5, 100, 2);
        File data = write(dir, "data.txt", "#header", ab, row("C", "D", 0.5, 100, 2));
        File out = new File(dir, "out.txt");
        InteractionSelector.selectInteractions(list.getPath(), data.getPath(), out.getPath());
        // Only the A/B row is copied, unchanged; the header line and the unlisted C/D row are
        // dropped.
        assertEquals(ab + "\n", read(out));

        // Four readings of one pair. Ratio 0.1 is dated 2009-10-01, ratio 0.2 is dated 05-11-2009
        // (day first, so 5 November), one is dated 2008-01-01, and one dated 2010-01-01 has
        // dilution 1:1.
        File dated = write(dir, "dated.txt", ab.replace("0.5", "0.1"), ab.replace("2009-10-01", "05-11-2009").replace("0.5", "0.2"),
                ab.replace("2009-10-01", "2008-01-01"), ab.replace("2009-10-01", "2010-01-01").replace("\t1:3\t", "\t1:1\t"));
        InteractionSelector.selectInteractions(dated.getPath(), 2, out.getPath());
        String[] kept = read(out).split("\n");
        // Keeping two gives the November and October rows, newest first. The 1:1 row is expected
        // to be left out even though its date is the newest.
        assertEquals(2, kept.length);
        assertTrue(kept[0].contains("05-11-2009"));
        assertTrue(kept[1].contains("\t0.1\t0.1\t"));
    }

    @Test
    public void evaluatorCountsDetectionsPerColumn() throws Exception {
        File dir = tmp.getRoot();
        // In the reference file b's LUMIER value " 1" has a leading space and must still count as
        // detected, and "#x" must be skipped. Columns 1 and 2 are the two methods compared.
        File prs = write(dir, "prs.txt", "id\tY2H\tLUMIER", "a\t1\t0", "b\t1\t 1", "#x\t1\t1", "c\t0\t0");
        File rrs = write(dir, "rrs.txt", "id\tY2H\tLUMIER", "d\t0\t1", "e\t0\t0");
        Evaluator.evaluateReference(prs.getPath(), rrs.getPath(), dir + "/cmp", 1, 2);
        // Each line gives the method, positives detected, positives total, random pairs detected
        // and random total. For Y2H, a and b are detected of a, b and c, and no random pair is.
        // ALL counts a pair detected by either method, so d is counted through LUMIER.
        assertEquals("Y2H\t2\t3\t0\t2\nLUMIER\t1\t3\t1\t2\nALL\t2\t3\t1\t2\n", read(new File(dir, "cmp_counts.txt")));
        String[] stats = read(new File(dir, "cmp_stats.txt")).split("\n");
        // Each stats column is a ratio of the counts above. For LUMIER: 1/3 of positives detected,
        // 1/2 of random pairs detected, and 1 / (1 + 1) = 0.5 of detections being positives. For
        // ALL the last value is 2 / (2 + 1).
        assertEquals(Double.toString(2.0 / 3) + "\t0.0\t1.0", stats[0]);
        assertEquals(Double.toString(1.0 / 3) + "\t0.5\t0.5", stats[1]);
        assertEquals(Double.toString(2.0 / 3) + "\t0.5\t" + Double.toString(2.0 / 3), stats[2]);
    }

    @Test
    public void statisticsAnalyserSumsPerTagPair() throws Exception {
        File file = new File("/home/proj/BRET/Results/r091021/Statistics.txt");
        // The path is fixed, so the test is skipped rather than overwriting a file that is already
        // there.
        Assume.assumeFalse("a real statistics file is there", file.exists());
        File made = file.getParentFile();
        // Climbs to the highest directory of the path that does not exist yet. The finally block
        // then deletes only from the file up to that directory.
        while (!made.getParentFile().exists())
            made = made.getParentFile();
        file.getParentFile().mkdirs();
        try {
            // The N/C tag pair occurs twice, once with 1 and once with 0; Venus occurs once with
            // 1.
            Files.write(file.toPath(), Arrays.asList("A\tN\tB\tC:1, B\tN\tA\tC:0, ", "X\tN\tY\tVenus:1, "));
            String out = stdout(() -> StatisticsAnalyser.main(new String[0]));
            // Expected output per tag pair is the tags, the sum, the count and their ratio: 1 of 2
            // gives 0.5.
            assertTrue(out.contains("N\tC\t1\t2\t0.5\n"));
            assertTrue(out.contains("N\tVenus\t1\t1\t1.0\n"));
        } finally {
            file.delete();
            for (File f = file.getParentFile(); !f.equals(made.getParentFile()); f = f.getParentFile())
                f.delete();
        }
    }

    @Test
    public void dataAnalyserFormatsTotalsAndCounts() throws Exception {
        File dir = tmp.getRoot();
        // The space separator also splits the "1 to 3" dilution and the date, and the first data
        // row has a double space. The expected output shows these fields rejoined and the empty
        // field ignored.
        File raw = write(dir, "raw.data", "protein tag protein tag well channel ratio date",
                " ------", "A N B  C A01 luc 1 to 3 2008.08.18 12:00:00 100 200",
                "A N B C A02 luc 1 to 3 2008.08.18 12:00:00 5 5", "A N B C A01 bret 1 to 3 2008.08.18 12:00:00 7 8");
        DataAnalyser da = new DataAnalyser();
        da.readData(raw.getPath(), " ");
        File formatted = new File(dir, "f.txt");
        File totals = new File(dir, "t.txt");
        File stats = new File(dir, "s.txt");
        da.printData(formatted.getPath());
        da.printTotals(totals.getPath());
        da.getStatisticsTable(stats.getPath());
        // The header and the " ------" line produce no output, so the first formatted line is the
        // first reading.
        assertTrue(read(formatted).startsWith("A\tN\tB\tC\tA01\tluc\t1 to 3\t2008.08.18 12:00:00\t100\t200\t\n"));
        // The lookbehind split keeps each line's trailing newline. The first totals line is 300,
        // the sum of the A01 luc readings 100 and 200.
        assertEquals("A\tN\tB\tC\t1 to 3\t2008.08.18 12:00:00\tluc\t300\n", read(totals).split("(?<=\n)")[0]);
        // The counts are wells per channel: luc was read in A01 and A02, bret only in A01.
        assertEquals("A\tN\tB\tC\tluc\t1 to 3\t2008.08.18 12:00:00\t2\nA\tN\tB\tC\tbret\t1 to 3\t2008.08.18 12:00:00\t1\n",
                read(stats));
    }

    @Test
    public void evaluationMapsSymbolsAndCountsPublishedPairs() throws Exception {
        File dir = tmp.getRoot();
        // Symbol is column 2, synonyms column 4 split on '|', and the id is column 1. DDD lists
        // AAA as a synonym, and EEE's line is short.
        File map = write(dir, "gene_info", "#tax\tid\tsymbol\tlocus\tsynonyms", "9606\t1\tAAA\t-\tA1|A2",
                "9606\t2\tBBB\t-\t-", "9606\t5\tEEE", "9606\t3\tPEX5\t-\tPTS1R", "9606\t4\tDDD\t-\tAAA");
        File pos = write(dir, "pos.csv", "#h", "x\tA1\tBBB", "x\tPEX5L\tDDD");
        File neg = write(dir, "neg.csv", "x\tAAA\tDDD", "x\tBBB\tDDD", "x\tUNKNOWN\tAAA");
        // Published pairs are given as ids; "4 1" is the reverse of the negative pair AAA/DDD.
        File published = write(dir, "y2h.txt", "#a\tb", "1\t2", "4\t1", "2\t3");
        File proteins = write(dir, "proteins.txt", "1", "2", "3", "4");
        bret.evaluation.Evaluator ev = new bret.evaluation.Evaluator();
        String out = stdout(() -> {
            ev.readMap(map.getPath(), 2, 4, 1, true);
            ev.readReferenceInteractions(pos.getPath(), neg.getPath());
            ev.compareTo(published.getPath(), 0, 1, proteins.getPath(), 0);
        });
        // A1 resolves to id 1 through its synonym, so A1/BBB matches published 1–2 and is TP. AAA
        // keeps its own id 1 despite DDD's synonym, so AAA/DDD matches "4 1" reversed and is FP.
        // BBB/DDD is unpublished and is TN.
        assertEquals("2\nUNKNOWN\n4\nTP:1\tFN:1\tTN:1\tFP:1\n", out);
    }
}
