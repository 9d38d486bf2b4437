/*
 * Places one threshold just above the largest getValue(0.0) reached by any negative training
 * instance, so no training negative's value exceeds it. train must run before classify, which
 * hands that threshold to each instance.
 */
package bret.classification;

import bret.data.CompleteInteraction;

/**
 * This classifier looks for the highest value among the negative instances of
 * the training set and puts the threshold just above it
 */
public class SimpleMaxClassifier extends Classifier {

    private double threshold;
    /**
     * Gap added above the top negative value; for example a top negative of 0.42 gives a threshold
     * of 0.421. Being public and static, a change applies to every instance trained afterwards.
     */
    public static double EPSILON = 0.001;

    @Override
    public void train(CompleteInteraction[] trainingInstances) {

        // Starts far below the values being compared; if the set has no negatives it stays at
        // -10000 and the threshold becomes -9999.999.
        double maxNegRatio = -10000;
        for (CompleteInteraction ci : trainingInstances) {
            if (ci.getTrueClass() < 0) {
                double ratio = ci.getValue(0.0);
                if (ratio > maxNegRatio) {
                    maxNegRatio = ratio;
                }
            }

        }

        System.out.println(maxNegRatio);
        
        double minPosBelowMaxNeg = 10000;
        for (CompleteInteraction ci : trainingInstances) {
            if (ci.getTrueClass() > 0) {
                double ratio = ci.getValue(0.0);
                if (ratio > maxNegRatio && ratio < minPosBelowMaxNeg) {
                    minPosBelowMaxNeg = ratio;
                }
            }

        }
        
        threshold = maxNegRatio + EPSILON;

    }

    @Override
    public int classify(CompleteInteraction instance) {
        return instance.classify(threshold);
    }

    @Override
    public void setFNCost(double FNCost) {
        // not supported
    }

    @Override
    public void setFPCost(double FPCost) {
        // not supported
    }

    @Override
    public void setAbstentionCost(double abstentionCost) {
        // not supported
    }

    public double getThreshold() {
        return threshold;
    }

    @Override
    public String getStatistics(CompleteInteraction instance) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
