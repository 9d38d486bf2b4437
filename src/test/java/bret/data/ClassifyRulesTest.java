/*
 * Checks the classification rules layered over Values, DirectedInteraction and
 * CompleteInteraction: an inclusive luciferase cutoff, threshold bounds, averaging over value
 * sets, how directions combine into a pair's class, and merging of directions.
 */
package bret.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The classify rules of Values, DirectedInteraction and CompleteInteraction. */
public class ClassifyRulesTest {

    /**
     * Builds one direction with a single Values set holding one reading; the second tag is always
     * "C".
     */
    private static DirectedInteraction direction(String p1, String p2, String tag, double ratio, double luc) {
        DirectedInteraction di = new DirectedInteraction(p1, p2, tag, "C");
        Values v = new Values();
        v.addValue(ratio, luc);
        di.addValue(v);
        return di;
    }

    @Test
    public void luciferaseCutoffIsInclusive() {
        Values v = new Values();
        v.addValue(0.4, 100);
        v.addValue(0.8, 99);
        // The cutoff is inclusive: the reading at 100 is kept and the one at 99 dropped. Without a
        // cutoff the average is (0.4 + 0.8) / 2 = 0.6.
        assertEquals(0.4, v.getAverageBretRatio(100), 1e-12);
        assertEquals(0.6, v.getAverageBretRatio(), 1e-12);
        assertTrue(v.hasValuesAboveLucThreshold(100));
        assertFalse(v.hasValuesAboveLucThreshold(100.5));
        // With no reading at or above the cutoff, the average is NaN.
        assertTrue(Double.isNaN(v.getAverageBretRatio(101)));
    }

    @Test
    public void upperThresholdInclusiveLowerExclusive() {
        assertEquals(1, direction("A", "B", "N", 0.2, 100).classify(0.1, 0.2, 100));
        // A ratio equal to the lower threshold abstains, so the lower bound is exclusive.
        assertEquals(0, direction("A", "B", "N", 0.1, 100).classify(0.1, 0.2, 100));
        assertEquals(0, direction("A", "B", "N", 0.15, 100).classify(0.1, 0.2, 100));
        assertEquals(-1, direction("A", "B", "N", 0.09, 100).classify(0.1, 0.2, 100));
        // no reading reaches the cutoff
        assertEquals(0, direction("A", "B", "N", 0.9, 99).classify(0.1, 0.2, 100));
    }

    @Test
    public void directionsAreAveragedOverTheirSets() {
        DirectedInteraction di = direction("A", "B", "N", 0.1, 100);
        Values v = new Values();
        v.addValue(0.3, 100);
        di.addValue(v);
        // The direction now holds two sets, 0.1 and 0.3, which average to 0.2.
        assertEquals(0.2, di.getAverageBretRatio(100), 1e-12);
        assertEquals(1, di.classify(0.2, 100));
        // Asking for three sets returns only the two that exist.
        assertEquals(2, di.getFirstNInteractions(3).size());
        DirectedInteraction_091210 old = new DirectedInteraction_091210("A", "B", "N", "C");
        old.addValue(0.4, 100);
        assertEquals(0.4, old.getFirstNInteractions(2).getAverageBretRatio(), 1e-12);
    }

    @Test
    public void anyPositiveDirectionWins() {
        CompleteInteraction ci = new CompleteInteraction("B", "A");
        ci.addInteraction(direction("B", "A", "N", 0.05, 100));
        ci.addInteraction(direction("A", "B", "N", 0.5, 100));
        // The key orders the names, A before B, even though the pair was built as B, A.
        assertEquals("A\tB", ci.getKey());
        assertEquals(1, ci.classify(0.1, 0.3, 100));
        // getValue is the higher direction's ratio, 0.5.
        assertEquals(0.5, ci.getValue(100), 1e-12);
    }

    @Test
    public void abstainedVersusBelowCutoff() {
        // a direction in the grey area abstains the pair
        CompleteInteraction grey = new CompleteInteraction("A", "B");
        grey.addInteraction(direction("A", "B", "N", 0.2, 100));
        grey.addInteraction(direction("B", "A", "N", 0.05, 100));
        assertEquals(0, grey.classify(0.1, 0.3, 100));

        // one negative direction and one below the cutoff is negative
        CompleteInteraction neg = new CompleteInteraction("A", "B");
        neg.addInteraction(direction("A", "B", "N", 0.05, 100));
        // This direction's only reading, at luciferase 10, is below the cutoff, so it is ignored.
        neg.addInteraction(direction("B", "A", "N", 0.9, 10));
        assertEquals(-1, neg.classify(0.1, 0.3, 100));
        assertTrue(neg.isvalid(100));

        // all directions below the cutoff abstain too, and the pair is not valid
        CompleteInteraction low = new CompleteInteraction("A", "B");
        low.addInteraction(direction("A", "B", "N", 0.05, 10));
        assertEquals(0, low.classify(0.1, 0.3, 100));
        assertFalse(low.isvalid(100));
        // When no reading reaches the cutoff, getValue returns -1000.0.
        assertEquals(-1000.0, low.getValue(100), 0);
    }

    @Test
    public void sameDirectionAndTagsMerge() {
        CompleteInteraction ci = new CompleteInteraction("A", "B");
        ci.addInteraction(direction("A", "B", "N", 0.1, 100));
        ci.addInteraction(direction("A", "B", "N", 0.3, 100));
        ci.addInteraction(direction("A", "B", "C", 0.3, 100));
        assertEquals(3, ci.getAllBretRatios().size());
        assertEquals(0.3, ci.getValue(100), 1e-12);
        // The two A→B directions with tags N and C merge into one holding two sets, while the
        // C-tagged direction stays separate. That gives three ratios, and getValue takes the
        // higher average: 0.3 over the merged 0.2.
        assertTrue(ci.toString().contains("A\tN\tB\tC\t2\t"));
    }
}
