/*
 * Collects Measurement objects under one key and returns the newest of them. getBest sorts a copy
 * by Measurement's date order, oldest first, then reads it from the end.
 */
package bret.analyser;

import java.util.ArrayList;
import java.util.Arrays;

public class Measurements {

    private String key;
    private ArrayList<Measurement> measurements;

    public Measurements(String key) {
        this.key = key;
        measurements = new ArrayList<Measurement>();
    }

    public void addMeasurement(Measurement m) {
        measurements.add(m);
    }

    /**
     * Returns the n newest measurements, newest first
     */
    public Measurement[] getBest(int n) {
        Measurement[] sorted = measurements.toArray(new Measurement[0]);
        Arrays.sort(sorted);
        // When n exceeds the stored number, all are returned: three measurements with n of 5 give
        // three, newest first, and n of 0 gives an empty array.
        int count = Math.min(sorted.length, n);
        Measurement[] result = new Measurement[count];
        for (int i = 0; i < count; i++) {
            result[i] = sorted[sorted.length - 1 - i];  //OK, this should put the newest first...
        }
        return result;
    }

    public int size() {
        return measurements.size();
    }
}
