/*
 * Runs the Cmdline entry point end to end in a child JVM and checks its exit code, standard
 * output, standard error and written files. Before each test, files writes positive, negative and
 * target interaction files into a temporary folder. Each test then calls run with flags, which
 * fills out and err for the assertions that follow. The tests cover the help text, training,
 * classification, and both in one call.
 */
package bret.userinterfaces.cmd;

import static bret.TestData.read;
import static bret.TestData.row;
import static bret.TestData.rows;
import static bret.TestData.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the command line as its users do, in a child java process. */
public class CmdlineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Paths of the files written by files, recreated before every test.
     */
    private String pos, neg, target;
    /**
     * Output and error text of the latest run call, overwritten by each call.
     */
    private String out, err;

    @Before
    public void files() throws IOException {
        File dir = tmp.getRoot();
        // Ten positive rows with ratio 0.5, and below them ten negative rows with ratio 0.05, as
        // the loaded counts later confirm.
        pos = write(dir, "pos.txt", rows("P", "Q", 0.5, 10)).getPath();
        neg = write(dir, "neg.txt", rows("N", "M", 0.05, 10)).getPath();
        // Four targets; G-H has luciferase 10, below every cutoff used, so it is reported as
        // -1000.0 and abstained.
        target = write(dir, "target.txt", "# to classify", row("A", "B", 0.6, 50000, 2), row("C", "D", 0.01, 50000, 3),
                row("E", "F", 0.2, 50000, 2), row("G", "H", 0.6, 10, 2)).getPath();
    }

    private int run(String... args) throws Exception {
        // Uses the running JVM's java binary and class path so the child sees the same compiled
        // classes.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), Cmdline.class.getName()));
        command.addAll(Arrays.asList(args));
        File stdout = tmp.newFile();
        File stderr = tmp.newFile();
        // Output goes to files rather than pipes, so the child never blocks on a full pipe buffer
        // while waitFor is pending.
        Process p = new ProcessBuilder(command).redirectOutput(stdout).redirectError(stderr).start();
        int code = p.waitFor();
        out = read(stdout);
        err = read(stderr);
        return code;
    }

    @Test
    public void noArgumentsPrintsTheFlags() throws Exception {
        // With no arguments the program prints the flag help and exits with 0.
        assertEquals(0, run());
        assertTrue(out.startsWith("Description of parameter flags:\nTraining:\n\t-p\t"));
        assertTrue(out.contains("\t-luc\tLuciferase cutoff.\n"));
    }

    @Test
    public void training() throws Exception {
        String summary = tmp.getRoot() + "/summary.txt";
        // Without -a and -r the defaults 0 and 1 are used and reported on standard error; with 3
        // folds every reference is classified correctly and the learnt threshold is 0.275.
        assertEquals(0, run("-p", pos, "-n", neg, "-nf", "3", "-ft", summary));
        assertTrue(out.startsWith("10 positive reference interactions loaded.\n10 negative reference interactions loaded.\n"));
        assertTrue(err.contains("Abstention rate for training not given. Continue with default 0."));
        assertTrue(err.contains("Continue with default 1."));
        String text = read(new File(summary));
        assertTrue(text.startsWith("True positives (TP):\t\t10.0 (100.0%)\nTrue negatives (TN):\t\t10.0 (100.0%)\n"));
        assertTrue(text.contains("Luciferase cutoff:\t\t50000.0\nUpper threshold of grey area:\t\t0.275\n"));

        // Zero folds is rejected with a message, yet the process still exits with 0 and never
        // starts cross-validation.
        assertEquals(0, run("-p", pos, "-n", neg, "-nf", "0", "-r", "2"));
        assertTrue(err.contains("The number of folds has to be positive. Cannot perform training."));
        assertTrue(!out.contains("Starting cross-validation"));
    }

    @Test
    public void classification() throws Exception {
        assertEquals(0, run("-d", target, "-luc", "100", "-ut", "0.3", "-lt", "0.1"));
        assertTrue(out.contains("Luciferase cutoff: 100.0\tUpper threshold: 0.3\tLower threshold: 0.1\n"));
        // Prediction lines follow the parameter line and are sorted so their order does not
        // matter; E-F with ratio 0.2 lies between 0.1 and 0.3 and is abstained.
        String[] lines = out.substring(out.indexOf("\n", out.indexOf("Luciferase cutoff")) + 1).split("\n");
        Arrays.sort(lines);
        assertEquals("[A\tB\t0.6\tP, C\tD\t0.01\tN, E\tF\t0.2\tA, G\tH\t-1000.0\tA]", Arrays.toString(lines));

        String file = tmp.getRoot() + "/classes.txt";
        // Without -lt the lower threshold equals the upper one, so the grey area vanishes and E-F
        // at 0.2 becomes negative.
        assertEquals(0, run("-d", target, "-luc", "100", "-ut", "0.3", "-fc", file));
        assertTrue(err.contains("Lower threshold not given. Value of upper threshold is taken as default."));
        lines = read(new File(file)).split("\n");
        Arrays.sort(lines);
        assertEquals("[A\tB\t0.6\tP, C\tD\t0.01\tN, E\tF\t0.2\tN, G\tH\t-1000.0\tA]", Arrays.toString(lines));

        // Classification without -luc exits with code 1.
        assertEquals(1, run("-d", target, "-ut", "0.3"));
        assertTrue(err.contains("Luciferase cutoff not given. Cannot perform classification."));
    }

    @Test
    public void trainingThenClassification() throws Exception {
        // Classification after training uses the trained cutoff 50000 and the threshold 0.275 for
        // both bounds.
        assertEquals(0, run("-p", pos, "-n", neg, "-nf", "3", "-a", "0", "-r", "2", "-d", target));
        assertTrue(out.contains("Upper threshold of grey area:\t\t0.275\n"));
        assertTrue(out.contains("Luciferase cutoff: 50000.0\tUpper threshold: 0.275\tLower threshold: 0.275\n"));
        String[] lines = out.substring(out.indexOf("\n", out.indexOf("Luciferase cutoff: ")) + 1).split("\n");
        Arrays.sort(lines);
        assertEquals("[A\tB\t0.6\tP, C\tD\t0.01\tN, E\tF\t0.2\tN, G\tH\t-1000.0\tA]", Arrays.toString(lines));
    }
}
