/*
 * Runs the same cost-driven search as the plain abstaining classifier, but every stored and
 * classified value is computed from the signal cutoff and a fixed ratioThreshold of 0.5. Training
 * tries each distinct luciferase signal as a cutoff and sweeps one threshold from the highest
 * stored value down, counting false positives, false negatives and abstentions. For a cutoff
 * reaching the best cost, it widens that threshold into upper and lower bounds whenever a strictly
 * cheaper cost results. classify recomputes the value with the kept cutoff and the same ratio, and
 * abstains inside the band.
 */
package bret.classification0808;

import bret.data.CompleteInteraction0808;

import java.util.ArrayList;
import java.util.Arrays;

public class AbstainingClassifierWithRatio extends Classifier{

    private double FPCost;
    private double FNCost;
    private double abstentionCost;
    private double lowerThreshold;
    private double upperThreshold;
    private int cutOff;
    /**
     * Fixed at 0.5 with no setter; train and classify both pass it, so learned bounds and
     * classified values are computed the same way.
     */
    private double ratioThreshold = 0.5;
    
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
    public void train(CompleteInteraction0808[] trainingInstances) {

        // Counts positives, each of which starts as a false negative because the sweep begins with
        // nothing predicted positive.
        int FN_all = 0;

        ArrayList<Integer> allSignals = new ArrayList<Integer>();

        for (CompleteInteraction0808 i : trainingInstances) {

            i.initializeStoredMaxValue();

            int[] lucsignals = i.getLuciferaseSignals();

            for (int v : lucsignals) {
                allSignals.add(v);
            }

            if (i.getInteractionClass() > 0) {
                FN_all++;
            }

        }

        Integer[] sortedSignals = allSignals.toArray(new Integer[0]);
        Arrays.sort(sortedSignals);

        Arrays.sort(trainingInstances);

        double minCost = Double.MAX_VALUE;
        double minThreshold = 0;
        int currentCutOff = 0;
        int bestFP = -1;
        int bestFN = -1;
        int bestAbstained = -1;

        // go through all cutoffs
        for (int k = 0; k < sortedSignals.length; k++) {

            // Repeated signals sit together after sorting and are skipped; because currentCutOff
            // starts at 0, a signal of 0 is skipped as well.
            if (sortedSignals[k] == currentCutOff) {
                continue;
            } else {
                currentCutOff = sortedSignals[k];
            }

            // update values for cutoff
            for (CompleteInteraction0808 i : trainingInstances) {
                i.initializeStoredMaxValue(currentCutOff, ratioThreshold);
            }

            // Stored values change with the cutoff, so the array is re-sorted; the sweep reads the
            // last element as the starting, highest threshold.
            Arrays.sort(trainingInstances);

            int FP = 0;
            int FN = FN_all;
            int nrAbstained = 0;

            // -1 means this cutoff did not reach the best cost; otherwise it is the first index on
            // the positive side.
            int posValue = -1;

            double currentThreshold = trainingInstances[trainingInstances.length - 1].getStoredMaxValue();

            // go through all values
            for (int i = trainingInstances.length - 1; i >= 0; i--) {

                // change threshold
                if (trainingInstances[i].getStoredMaxValue() != currentThreshold) {

                    // Covers the instances from i + 1 up as predicted positive; ties go to the
                    // lower threshold and the later cutoff. A NaN threshold is never taken.
                    double cost = getCost(FP, FN, nrAbstained);
                    // update minimum so far

                    if (cost <= minCost && !Double.isNaN(currentThreshold)) {
                        minCost = cost;
                        upperThreshold = currentThreshold;
                        lowerThreshold = currentThreshold;
                        cutOff = currentCutOff;
                        posValue = i + 1;
                        bestFP = FP;
                        bestFN = FN;
                        bestAbstained = nrAbstained;
                    }

                    currentThreshold = trainingInstances[i].getStoredMaxValue();
                }

                // Moves instance i to the positive side. A positive always leaves FN, and a NaN
                // value counts as an abstention for either class; only a non-NaN negative adds a
                // false positive.
                if (trainingInstances[i].getInteractionClass() > 0) {
                    FN--;
                }
                if (Double.isNaN(trainingInstances[i].getStoredMaxValue())) {
                    nrAbstained++;
                } else {
                    if (trainingInstances[i].getInteractionClass() < 0) {
                        FP++;
                    }
                }

            }

            // do the last one
            double cost = getCost(FP, FN, nrAbstained);
            if (cost <= minCost) {
                minCost = cost;
                upperThreshold = currentThreshold;
                lowerThreshold = currentThreshold;
                cutOff = currentCutOff;
                // Every instance is now on the positive side, so nothing lies below for the lower
                // bound to widen into.
                posValue = 0;
                bestFP = FP;
                bestFN = FN;
                bestAbstained = nrAbstained;
            }


            // current optimum at bestfn,bestfp and the number where to look for lower and upper bound
            if (posValue >= 0) {

                // upper bound
                FN = bestFN;
                // Refinement restarts from the counts at the best single threshold; they belong to
                // this cutoff because posValue was set alongside them.
                FP = bestFP;
                nrAbstained = bestAbstained;
                currentThreshold = trainingInstances[posValue].getStoredMaxValue();

                // Only tried while false positives remain. Each non-NaN instance passed going up
                // turns from positive to abstained, and a negative also removes a false positive.
                // The bound becomes the last value passed before a strict cost drop.
                if (bestFP > 0) {
                    int count = 0;
                    for (int i = posValue; i < trainingInstances.length; i++) {

                        if (currentThreshold != trainingInstances[i].getStoredMaxValue()) {
                            cost = getCost(FP, FN, nrAbstained);
                            if (cost < minCost) {
                                minCost = cost;
                                upperThreshold = currentThreshold;
                            }
                            currentThreshold = trainingInstances[i].getStoredMaxValue();
                        }
                        if (!Double.isNaN(trainingInstances[i].getStoredMaxValue())) {
                            if (trainingInstances[i].getInteractionClass() < 0) {
                                FP--;
                            }
                            nrAbstained++;
                        }
                    }
                    // and the last
                    cost = getCost(FP, FN, nrAbstained);
                    if (cost < minCost) {
                        minCost = cost;
                        upperThreshold = currentThreshold;
                    }
                }

                // lower bound
                if (posValue > 0) {
                    // The same walk, going down from the highest negative-side instance: each
                    // non-NaN instance becomes abstained, and a positive also removes a false
                    // negative. The test is against minCost, which may already include the
                    // upper-bound gain.
                    FN = bestFN;
                    FP = bestFP;
                    nrAbstained = bestAbstained;

                    currentThreshold = trainingInstances[posValue - 1].getStoredMaxValue();
                    for (int i = posValue - 1; i >= 0; i--) {

                        if (currentThreshold != trainingInstances[i].getStoredMaxValue()) {
                            cost = getCost(FP, FN, nrAbstained);
                            if (cost < minCost) {
                                minCost = cost;
                                lowerThreshold = currentThreshold;
                            }
                            currentThreshold = trainingInstances[i].getStoredMaxValue();
                        }

                        if (!Double.isNaN(trainingInstances[i].getStoredMaxValue())) {
                            if (trainingInstances[i].getInteractionClass() > 0) {
                                FN--;
                            }
                            nrAbstained++;
                        }
                    }
                    cost = getCost(FP, FN, nrAbstained);
                    if (cost < minCost) {
                        minCost = cost;
                        lowerThreshold = currentThreshold;
                    }
                }
            }

        }

    }

    public double getUpperThreshold() {
        return upperThreshold;
    }

    public double getLowerThreshold() {
        return lowerThreshold;
    }

    public double getCost(int FP, int FN, int nrAbstained) {

        // For example FPCost 2, FNCost 3 and abstentionCost 0.5 with 1 FP, 2 FN and 4 abstentions
        // give 2 + 6 + 2 = 10.
        return FPCost * FP + FNCost * FN + abstentionCost * nrAbstained;
    }

    @Override
    public int classify(CompleteInteraction0808 instance) {

        instance.getMaxBretValue();


        // A NaN value abstains; otherwise a value above upper is positive, below lower negative,
        // and anything between or equal to a bound abstains.
        double bretValue = instance.getMaxBretValue(cutOff, ratioThreshold);
        if (Double.isNaN(bretValue)) {
            return 0;
        }


        if (bretValue > upperThreshold) {
            return 1;
        } else {
            if (bretValue < lowerThreshold) {
                return -1;
            } else {
                return 0;
            }
        }

    }

    @Override
    public void setAbstentionCost(double abstentionCost) {
        this.abstentionCost = abstentionCost;
    }

    public int getCutOff() {
        return cutOff;
    }
    
}
