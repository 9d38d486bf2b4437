package bret.analyser;

import static bret.TestData.pair;
import static bret.TestData.read;
import static org.junit.Assert.assertEquals;

import bret.TestData;
import bret.classification.AbstainingMaxClassifier;
import bret.classification.Classifier;
import bret.classification.SensitivityTunableClassifier;
import bret.crossvalidation.ClassificationResult;
import bret.data.CompleteInteraction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests InteractionAnalyser on TestData's synthetic pairs: cross-validation and complete training
 * for every classifier letter, the line printed by sensitivity-tunable training, and the
 * prediction and interaction files. Each cross-validation is preceded by setDate with a fixed
 * value.
 */
public class InteractionAnalyserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void everyClassifierLetterSeparatesTheSets() throws Exception {
        for (char letter : "scmdaltx".toCharArray()) {
            // The analyser is built anew for each letter from six positives at ratio 0.5 and six
            // negatives at 0.05, all at luciferase 50000.
            InteractionAnalyser ia = new InteractionAnalyser(TestData.separable(6));
            ia.setDate(42L);
            ClassificationResult cr = ia.doRepeatedCrossValidation(2, 1, 1, 0, letter, 2);
            assertEquals("TP for " + letter, 6, cr.getTP(), 0);
            assertEquals("TN for " + letter, 6, cr.getTN(), 0);
            // The trained classifier must give every training pair its true class.
            Classifier cl = ia.doCompleteTraining(1, 1, 0, letter);
            for (CompleteInteraction ci : TestData.separable(6))
                assertEquals("training class for " + letter, ci.getTrueClass(), cl.classify(ci));
        }
    }

    @Test
    public void completeTrainingWithSensitivityTunableClassifier() {
        InteractionAnalyser ia = new InteractionAnalyser(TestData.separable(3));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        Classifier cl;
        try {
            // Training prints its result to standard output, which is captured here and compared
            // below.
            cl = ia.doCompleteTraining(1, 1, 0.5, 't');
        } finally {
            System.setOut(stdout);
        }
        SensitivityTunableClassifier st = (SensitivityTunableClassifier) cl;
        assertEquals(0.5, st.getThreshold(), 0);
        // The printed line is the threshold 0.5 followed by the luciferase cutoff as a double.
        assertEquals("0.5\t50000.0", out.toString().trim());
    }

    @Test
    public void printsPredictionsAndWeights() throws Exception {
        // The eight separable pairs are copied into a nine-slot array, and the last slot takes a
        // positive at ratio 0.01, below every negative. It is the one expected false negative.
        CompleteInteraction[] data = Arrays.copyOf(TestData.separable(4), 9);
        data[8] = pair("bad", 1, 0.01, 50000);
        InteractionAnalyser ia = new InteractionAnalyser(data);
        ia.setDate(7L);
        ClassificationResult cr = ia.doRepeatedCrossValidation(2, 1, 1, 0, 'a', 3);
        assertEquals(1, cr.getFN(), 0);
        File weights = tmp.newFile();
        ia.printPositivePredictions(cr, weights.getPath(), 1);
        String text = read(weights);
        assertEquals(5, text.split("\n").length);
        // The bad pair and p0 are expected among the five lines, with 97 and 100 as their last
        // fields.
        assertContains(text, "bada\tbadb\t97\n", "p0a\tp0b\t100\n");

        // 0.275 is midway between 0.05 and 0.5. With a lower threshold of 0.03, the negatives at
        // 0.05 fall into the abstention band, while the bad pair at 0.01 falls below it.
        AbstainingMaxClassifier cl = new AbstainingMaxClassifier();
        cl.setCutoff(50000);
        cl.setUpperThreshold(0.275);
        cl.setLowerThreshold(0.03);
        File abstained = tmp.newFile();
        ia.printInteractions(cl, abstained.getPath(), 0);
        // Class 0 selects the abstained pairs: the four negatives, each printed with its true
        // class N.
        assertEquals(4, read(abstained).split("\n").length);
        assertContains(read(abstained), "n0a\tn0b\t0.05\tN\n");
        File positives = tmp.newFile();
        ia.printInteractions(cl, positives.getPath(), 1);
        assertContains(read(positives), "p3a\tp3b\t0.5\tP\n");
    }

    private static void assertContains(String text, String... lines) {
        for (String line : lines)
            assertEquals(line, true, text.contains(line));
    }
}
