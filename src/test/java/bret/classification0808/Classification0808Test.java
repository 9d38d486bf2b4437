/*
 * Tests how Interaction0808 parses a line of comma-separated wells and derives a ratio from
 * control readings, then the 2008 classifiers. Each classifier gets its costs from setters before
 * train and is then checked on pairs built from line0808. Each pair has the date "d" and two
 * identical wells.
 */
package bret.classification0808;

import static bret.TestData.line0808;
import static org.junit.Assert.assertEquals;

import bret.data.CompleteInteraction0808;
import bret.data.Experiment0808;
import bret.data.Interaction0808;

import org.junit.Test;

/** Interaction0808's line parsing and the 2008 classifiers. */
public class Classification0808Test {

    private static CompleteInteraction0808 pair(String name, int trueClass, double ratio, int luc) {
        CompleteInteraction0808 ci = new CompleteInteraction0808(name + "a", "d", name + "b");
        ci.setInteractionClass(trueClass);
        ci.addInteraction(new Interaction0808(line0808(name + "a", name + "b", "d", luc, ratio)));
        return ci;
    }

    private static CompleteInteraction0808[] data() {
        // n3 has a high ratio but luciferase only 100, so a luciferase cutoff can remove it.
        return new CompleteInteraction0808[] {pair("n1", -1, 0.1, 1000), pair("n2", -1, 0.2, 1000),
            pair("n3", -1, 0.9, 100), pair("p1", 1, 0.6, 1000), pair("p2", 1, 0.8, 1000)};
    }

    @Test
    public void parsesAndWritesTheLineFormat() {
        String line = "A\tN\tB\tC\t1:3\t080818\t1000,2000\t300,500\t1000,1000\t100,100\t0.2,0.15";
        Interaction0808 in = new Interaction0808(line);
        assertEquals("A\tN\tB\tC", in.getKey());
        assertEquals("080818", in.getDate());
        assertEquals(2000, in.getLuciferaseSignals()[1]);
        // 0.175 is the mean of 0.2 and 0.15. With a minimum luciferase of 1500, only the second
        // well (2000) counts, giving 0.15.
        assertEquals(0.175, in.getBretMeanRatio(), 1e-12);
        assertEquals(0.15, in.getBretMeanRatio(1500), 1e-12);
        assertEquals(1500, in.getMeanLuc(), 0);
        // Writing the parsed line back must reproduce the input exactly.
        assertEquals(line, in.totalToString());
    }

    @Test
    public void ratiosAreComputedFromTheControls() {
        Interaction0808 in = new Interaction0808("A", "N", "B", "C", "1:3", "d");
        int[][] readings = {{1000}, {300}, {1000}, {100}};
        Experiment0808[] exps = new Experiment0808[4];
        for (int i = 0; i < 4; i++) {
            exps[i] = in.getNewExperiment();
            exps[i].setValues(readings[i]);
        }
        in.addLuc(exps[0]);
        in.addBret(exps[1]);
        in.addLucCtr(exps[2]);
        in.addBretCtr(exps[3]);
        // 0.2 equals (300 − 100) / 1000 and also 300/1000 − 100/1000, because both luciferase
        // readings are 1000; the test does not tell these apart.
        assertEquals(0.2, in.getBretRatioAt(0), 1e-12);
    }

    @Test
    public void simpleClassifierTakesTheLowestPositive() {
        SimpleClassifier cl = new SimpleClassifier();
        cl.setFNCost(1);
        cl.setFPCost(1);
        CompleteInteraction0808[] d = data();
        // n3 is replaced by 0.3 at luciferase 1000, so every pair shares one luciferase level.
        d[2] = pair("n3", -1, 0.3, 1000);
        cl.train(d);
        // The threshold is the lowest positive ratio itself, not a midpoint in the gap.
        assertEquals(0.6, cl.getThreshold(), 1e-12);
        assertEquals(1, cl.classify(pair("x", 0, 0.6, 1000)));
        assertEquals(-1, cl.classify(pair("x", 0, 0.59, 1000)));
    }

    @Test
    public void cutOffClassifierDropsTheDimNegative() {
        CutOffClassifier cl = new CutOffClassifier();
        cl.setFNCost(1);
        cl.setFPCost(1);
        cl.setAbstentionCost(0.25);
        cl.train(data());
        // Cutoff 1000 excludes n3 (0.9 at 100); the threshold is again the lowest positive.
        assertEquals(1000, cl.getCutOff());
        assertEquals(0.6, cl.getThreshold(), 1e-12);
        // A pair below the cutoff abstains rather than being called negative.
        assertEquals(0, cl.classify(pair("x", 0, 0.9, 100)));
        assertEquals(1, cl.classify(pair("x", 0, 0.6, 1000)));
        assertEquals(-1, cl.classify(pair("x", 0, 0.5, 1000)));
    }

    /** Negatives 0.1, 0.2, 0.3, 0.55 and positives 0.5, 0.7, 0.8, 0.9: 0.5 and 0.55 overlap. */
    private static CompleteInteraction0808[] overlapping() {
        double[] ratios = {0.1, 0.2, 0.3, 0.55, 0.5, 0.7, 0.8, 0.9};
        CompleteInteraction0808[] d = new CompleteInteraction0808[ratios.length];
        for (int i = 0; i < ratios.length; i++)
            d[i] = pair("i" + i, i < 4 ? -1 : 1, ratios[i], 1000);
        return d;
    }

    @Test
    public void abstainingClassifierBandsTheOverlapWhenAbstentionIsCheap() {
        AbstainingClassifier cl = new AbstainingClassifier();
        cl.setFNCost(1);
        cl.setFPCost(1);
        cl.setAbstentionCost(0.25);
        cl.train(overlapping());
        // With cheap abstention the band spans the overlapping 0.5 and 0.55. Note that a ratio
        // equal to the upper threshold (0.55) abstains here.
        assertEquals(0.5, cl.getLowerThreshold(), 1e-12);
        assertEquals(0.55, cl.getUpperThreshold(), 1e-12);
        assertEquals(0, cl.classify(pair("x", 0, 0.55, 1000)));
        assertEquals(1, cl.classify(pair("x", 0, 0.7, 1000)));
        assertEquals(-1, cl.classify(pair("x", 0, 0.3, 1000)));

        cl.setAbstentionCost(0.5);
        cl.train(overlapping());
        // At cost 0.5 the band collapses to a single threshold.
        assertEquals(cl.getUpperThreshold(), cl.getLowerThreshold(), 0);
    }

    @Test
    public void noReadingAtTheCutoffNeverBecomesTheThreshold() {
        // at cutoff 1000 the dim negative has no value; calling nothing positive there is cheapest
        for (Classifier cl : new Classifier[] {new AbstainingClassifier(), new AbstainingClassifierWithRatio()}) {
            cl.setFNCost(1);
            cl.setFPCost(10);
            cl.setAbstentionCost(1);
            cl.train(new CompleteInteraction0808[] {pair("p", 1, 0.5, 1000), pair("n", -1, 0.9, 1000), pair("d", -1, 0.3, 100)});
            // The learned threshold must lie above 0.4 and at or below 0.95.
            assertEquals(1, cl.classify(pair("x", 0, 0.95, 1000)));
            assertEquals(-1, cl.classify(pair("x", 0, 0.4, 1000)));
        }
    }

    @Test
    public void ratioClassifierIgnoresWellsFarFromTheirControl() {
        AbstainingClassifierWithRatio cl = new AbstainingClassifierWithRatio();
        cl.setFNCost(1);
        cl.setFPCost(1);
        cl.setAbstentionCost(0.25);
        cl.train(overlapping());
        assertEquals(0.55, cl.getUpperThreshold(), 1e-12);
        assertEquals(1, cl.classify(pair("x", 0, 0.9, 1000)));
        CompleteInteraction0808 offControl = new CompleteInteraction0808("xa", "d", "xb");
        // luciferase 1000 against a control of 3000
        offControl.addInteraction(new Interaction0808("xa\tN\txb\tC\t1:3\td\t1000,1000\t300,300\t3000,3000\t100,100\t0.9,0.9"));
        // The high ratio 0.9 would pass the upper threshold, so the abstention comes from the
        // control mismatch.
        assertEquals(0, cl.classify(offControl));
    }
}
