/*
 * Learns one cut-off on BRET ratios by brute force. Every ratio in the training set is tried as a
 * threshold, and the whole set is re-classified with it. The threshold with the lowest weighted
 * count of false positives and false negatives is kept. Both costs must be set before train,
 * because getCost reads them; classify then reuses the kept threshold with the same second
 * argument as training.
 */
package bret.classification;

import bret.data.CompleteInteraction;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This is a simple classifier that returns the threshold with the lowest cost
 */
public class SimpleClassifier extends Classifier {

    private double FPCost;
    private double FNCost;
    private double threshold;

    public double getFNCost() {
        return FNCost;
    }

    public double getFPCost() {
        return FPCost;
    }

    @Override
    public void setFNCost(double FNCost) {
        this.FNCost = FNCost;
    }

    @Override
    public void setFPCost(double FPCost) {
        this.FPCost = FPCost;
    }

    @Override
    public void train(CompleteInteraction[] trainingInstances) {

        // Candidate thresholds are exactly the observed ratios; duplicates stay in and are scored
        // again with the same result.
        ArrayList<Double> bretRatios = new ArrayList<>();
        for (CompleteInteraction ci : trainingInstances) {
            bretRatios.addAll(ci.getAllBretRatios());
        }
        Double[] values = bretRatios.toArray(new Double[0]);
        Arrays.sort(values);

        int FP = 0;
        int FN = 0;
        double minCost = -1;
        double minThreshold = -1;
        int bestFN = -1;
        int bestFP = -1;

        double currentThreshold = -1;

        // go through all values
        for (int i = values.length - 1; i >= 0; i--) {

            // Walking from the highest ratio down, combined with the <= test below, means that
            // among equal-cost candidates the last one seen, the lowest ratio, wins. Each
            // candidate costs a full pass over the training set.
            currentThreshold = values[i];
            FP = 0;
            FN = 0;
            // compute the true cost for this value (by actually classifying the training set)
            for (CompleteInteraction ci : trainingInstances) {
                // Only a prediction below 0 counts against a positive and only one above 0 against
                // a negative, so a prediction of 0 adds no cost here.
                int pred = ci.classify(currentThreshold, 20000);
                if (ci.getTrueClass() > 0 && pred < 0) {
                    FN++;
                } else {
                    if (ci.getTrueClass() < 0 && pred > 0) {
                        FP++;
                    }
                }
            }

            double cost = getCost(FP, FN);
            // update minimum so far
            if (cost <= minCost || minCost == -1) {
                // minCost == -1 marks that nothing has been scored yet; with an empty training set
                // the loop never runs and threshold ends as -1.
                minCost = cost;
                minThreshold = currentThreshold;
                bestFN = FN;
                bestFP = FP;
            }
        }

        // the minimum
        threshold = minThreshold;
        System.out.println(threshold);

    }

    public double getThreshold() {
        return threshold;
    }

    /**
     * Weighted error: for example FPCost 1, FNCost 2, FP 3 and FN 1 give 1*3 + 2*1 = 5.
     */
    public double getCost(int FP, int FN) {
        return FPCost * FP + FNCost * FN;
    }

    @Override
    public int classify(CompleteInteraction instance) {
        return instance.classify(threshold, 20000);
    }

    @Override
    public void setAbstentionCost(double abstentionCost) {
        // not supported anyway
    }

    @Override
    public String getStatistics(CompleteInteraction instance) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
