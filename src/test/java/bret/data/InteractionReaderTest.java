/*
 * Tests reading tab-separated interaction files into CompleteInteraction arrays. Each test writes
 * files through the TestData helpers into a temporary folder and passes them to
 * InteractionReader.readInteractions. The tests then check merged orientations, the class label
 * each result carries, and the rejection of a row with the wrong column count.
 */
package bret.data;

import static bret.TestData.row;
import static bret.TestData.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InteractionReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTwoAndThreeReplicatesAndMergesOrientations() throws Exception {
        // Gives the three B->A replicates distinct luciferase values 100, 200, 300 and BRET ratios
        // 0.25, 0.5, 0.75, so the assertions can tell which replicate each kept value comes from.
        String three = row("B", "A", 0.1, 500, 3).replace("\t500.0\t500.0\t500.0\t", "\t100.0\t200.0\t300.0\t")
                .replace("\t0.1\t0.1\t0.1\t", "\t0.25\t0.5\t0.75\t");
        // The first line starts with '#', and the C->D row has its 1:3 field changed to 1:1.
        File f = write(tmp.getRoot(), "d.txt",
                "# comment\t\t\t\t\t\t\t1:3",
                row("A", "B", 0.125, 50, 2),
                three,
                row("C", "D", 0.9, 700, 2).replace("\t1:3\t", "\t1:1\t"));
        // The second argument is the class label given to every interaction read, here -1.
        CompleteInteraction[] read = InteractionReader.readInteractions(f, -1);
        // A->B and B->A end up in one interaction, and the C->D row is not among the results.
        assertEquals(1, read.length);
        CompleteInteraction ci = read[0];
        assertEquals(-1, ci.getTrueClass());
        // The 200 signal and 0.5 ratio are the second of the three B->A replicates; sorting makes
        // the check independent of the order the reader returns them in.
        assertEquals("[50.0, 200.0]", sorted(ci.getAllLucSignals()));
        assertEquals("[0.125, 0.5]", sorted(ci.getAllBretRatios()));
        // only the third replicate of B->A reaches 250: luciferase column 11 pairs with ratio column 17
        assertEquals(0.75, ci.getValue(250), 1e-12);
        // A cutoff of 40 lies below every luciferase value of both orientations.
        assertEquals(0.5, ci.getValue(40), 1e-12);
    }

    /**
     * Sorts the given list in place before printing it.
     */
    private static String sorted(java.util.List<Double> values) {
        java.util.Collections.sort(values);
        return values.toString();
    }

    @Test
    public void wrongColumnCountThrows() throws IOException {
        // Appending a tab and a value gives the row one column more than the reader accepts, 17 as
        // the failure message counts it.
        File f = write(tmp.getRoot(), "bad.txt", row("A", "B", 0.5, 700, 2) + "\t1");
        try {
            InteractionReader.readInteractions(f, 1);
            fail("17 columns were accepted");
        } catch (WrongDataFormatException expected) {
        }
    }

    @Test
    public void positivesAndNegativesFromTwoFiles() throws Exception {
        File pos = write(tmp.getRoot(), "p.txt", row("A", "B", 0.5, 700, 2), row("C", "D", 0.5, 700, 2));
        File neg = write(tmp.getRoot(), "n.txt", row("E", "F", 0.1, 700, 3));
        // Positives come first in the array and are labelled 1; negatives follow with -1.
        CompleteInteraction[] all = InteractionReader.readInteractions(pos.getPath(), neg.getPath());
        assertEquals(3, all.length);
        assertEquals(1, all[0].getTrueClass());
        assertEquals(1, all[1].getTrueClass());
        assertEquals(-1, all[2].getTrueClass());
    }
}
