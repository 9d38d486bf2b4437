/*
 * Checks where CutOffMaxClassifier, AbstainingMaxClassifier and SensitivityTunableClassifier put
 * their thresholds after training on small hand-built sets of single-reading pairs. The graded set
 * leaves a clean gap between the negatives and the positives.
 */
package bret.classification;

import static bret.TestData.pair;
import static org.junit.Assert.assertEquals;

import bret.data.CompleteInteraction;

import org.junit.Test;

/** Training of CutOffMaxClassifier and its subclasses. */
public class TrainingTest {

    /** Negatives at 0.1, 0.2, 0.3, 0.35 and positives at 0.6 to 0.9, all at luciferase 1000. */
    static CompleteInteraction[] graded() {
        double[] neg = {0.1, 0.2, 0.3, 0.35};
        double[] pos = {0.6, 0.7, 0.8, 0.9};
        CompleteInteraction[] result = new CompleteInteraction[8];
        for (int i = 0; i < 4; i++) {
            result[i] = pair("n" + i, -1, neg[i], 1000);
            result[i + 4] = pair("p" + i, 1, pos[i], 1000);
        }
        return result;
    }

    @Test
    public void cutOffMaxPutsTheThresholdInTheGap() {
        CutOffMaxClassifier cl = new CutOffMaxClassifier();
        cl.train(graded());
        // 0.475 is midway between the highest negative 0.35 and the lowest positive 0.6.
        assertEquals(0.475, cl.getThreshold(), 1e-12);
        assertEquals(1000, cl.getCutOff(), 0);
        // A ratio equal to the threshold counts as positive.
        assertEquals(1, cl.classify(pair("x", 0, 0.475, 1000)));
        assertEquals(-1, cl.classify(pair("x", 0, 0.47, 1000)));
    }

    @Test
    public void cutOffMaxPrefersTheCutoffThatKeepsMostPositives() {
        // cutoff 150 (midway between 100 and 200) drops the high negative measured at 100
        // and keeps all three positives above the threshold
        CompleteInteraction[] data = {
            pair("n1", -1, 0.1, 1000), pair("n2", -1, 0.9, 100),
            pair("p1", 1, 0.6, 1000), pair("p2", 1, 0.7, 1000), pair("p3", 1, 0.95, 200)};
        CutOffMaxClassifier cl = new CutOffMaxClassifier();
        cl.train(data);
        assertEquals(150, cl.getCutOff(), 0);
        // Once n2 is dropped by the cutoff, the threshold is midway between the negative 0.1 and
        // the positive 0.6.
        assertEquals(0.35, cl.getThreshold(), 1e-12);
    }

    @Test
    public void abstentionFractionBoundsTheLowerThreshold() {
        AbstainingMaxClassifier cl = new AbstainingMaxClassifier();
        cl.setAbstentionCost(0.25);
        cl.train(graded());
        // The upper threshold sits in the same gap as the cutoff classifier's.
        assertEquals(0.475, cl.getUpperThreshold(), 1e-12);
        // 0.35 and 0.3 abstained are 2 of 8; the next step would be 3 of 8
        assertEquals(0.25, cl.getLowerThreshold(), 1e-12);
        assertEquals(0, cl.classify(pair("x", 0, 0.3, 1000)));
        assertEquals(-1, cl.classify(pair("x", 0, 0.2, 1000)));

        AbstainingMaxClassifier none = new AbstainingMaxClassifier();
        none.setAbstentionCost(0);
        none.train(graded());
        // With abstention cost 0 no band remains, so both thresholds coincide.
        assertEquals(none.getUpperThreshold(), none.getLowerThreshold(), 0);
    }

    @Test
    public void sensitivityTargetLowersTheThreshold() {
        SensitivityTunableClassifier cl = new SensitivityTunableClassifier();
        cl.setAbstentionCost(1.0);
        cl.train(graded());
        // all positives at or above: midway between 0.6 and 0.35
        assertEquals(0.475, cl.getThreshold(), 1e-12);
        cl.setAbstentionCost(0.5);
        cl.train(graded());
        // With 0.5 the threshold is midway between 0.7 and 0.8, which leaves 0.8 and 0.9, half the
        // positives, at or above it.
        assertEquals(0.75, cl.getThreshold(), 1e-12);
    }
}
