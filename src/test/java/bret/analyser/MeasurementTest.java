package bret.analyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Checks that Measurement compares dates given as yyyy-mm-dd or dd-mm-yyyy (a time part is
 * ignored), and that Measurements.getBest returns the newest measurements first.
 */
public class MeasurementTest {

    @Test
    public void bothDateFormsCompare() {
        // 05-10-2009 is read day first, so it equals 5 October 2009 despite the time on the other
        // date.
        assertEquals(0, new Measurement("a", "2009-10-05 12:00").compareTo(new Measurement("b", "05-10-2009")));
        // two-digit years up to 10 are 20xx
        assertEquals(0, new Measurement("a", "05-03-07").compareTo(new Measurement("b", "2007-03-05")));
        assertTrue(new Measurement("a", "2009-10-05").compareTo(new Measurement("b", "06-10-2009")) < 0);
        // 1 November is later than 30 October, so the month must be compared before the day.
        assertTrue(new Measurement("a", "2009-11-01").compareTo(new Measurement("b", "30-10-2009")) > 0);
        assertTrue(new Measurement("a", "2010-01-05").compareTo(new Measurement("b", "31-12-2009")) > 0);
    }

    @Test
    public void bestAreTheNewestFirst() {
        Measurements ms = new Measurements("k");
        ms.addMeasurement(new Measurement("old", "01-01-2008"));
        ms.addMeasurement(new Measurement("new", "2009-02-01"));
        ms.addMeasurement(new Measurement("mid", "2008-06-01"));
        Measurement[] best = ms.getBest(2);
        assertEquals(2, best.length);
        assertEquals("new", best[0].getInfo());
        assertEquals("mid", best[1].getInfo());
        // Asking for more than exist returns the three that exist.
        assertEquals(3, ms.getBest(5).length);
    }
}
