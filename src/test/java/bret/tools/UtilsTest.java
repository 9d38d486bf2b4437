/*
 * Checks that Utils.round rounds halves upward to the given number of decimals, and that
 * Utils.computeMedian works on unsorted arrays of odd and even length.
 */
package bret.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void roundsHalvesUp() {
        assertEquals(1.3, Utils.round(1.25, 1), 1e-12);
        // Halves round toward positive infinity, so -1.25 becomes -1.2, not -1.3.
        assertEquals(-1.2, Utils.round(-1.25, 1), 1e-12);
        assertEquals(0.0915, Utils.round(0.09149, 4), 1e-12);
    }

    @Test
    public void medianOfOddAndEvenCounts() {
        assertEquals(2.0, Utils.computeMedian(new double[] {3, 1, 2}), 0);
        // With an even count the median is the mean of the two middle values, 2 and 3.
        assertEquals(2.5, Utils.computeMedian(new double[] {3, 1, 2, 4}), 0);
    }
}
