/*
 * Learns a three-way rule over per-interaction BRET values. For every distinct luciferase signal
 * used as a cutoff, it recomputes each instance's stored maximum value and re-sorts. It then
 * sweeps a single threshold from the top down, scoring false positives, false negatives and
 * abstentions with their costs. When a cutoff reaches the best cost so far, that threshold is
 * widened into a band: the upper bound is raised and the lower bound lowered while this strictly
 * lowers the cost, and values inside the band abstain. All three costs must be set before train,
 * and classify uses the cutoff and both bounds train leaves behind.
 */
package bret.classification0808;

import bret.data.CompleteInteraction0808;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This is the abstaining classifier. 
 * It returns two different thresholds:
 * upper and lower. If the BRET value is above the upper, we do a positive
 * prediction. If below the lower threshold, it is negative, 
 * and it abstains in between.
 */
public class AbstainingClassifier extends Classifier {

    private double FPCost;
    private double FNCost;
    private double abstentionCost;
    /**
     * Together with upperThreshold this bounds the band in which classify abstains; both are equal
     * after the single-threshold sweep and move apart only in the widening step.
     */
    private double lowerThreshold;

    private double upperThreshold;

	/**
	 * Signal cutoff chosen together with the best bounds; classify must recompute an instance's
	 * value under this same cutoff.
	 */
	private int cutOff;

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

            // Each positive starts counted as a false negative, because the sweep begins with no
            // instance predicted positive.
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

            // Sorting puts equal signals next to each other, so the cutoff loop can skip repeats
            // by comparing with the last cutoff used.
            Integer[] sortedSignals = allSignals.toArray(new Integer[0]);
            Arrays.sort(sortedSignals);

            Arrays.sort(trainingInstances);

            double minCost = Double.MAX_VALUE;
            double minThreshold = 0;
            int currentCutOff = 0;
            int bestFP = -1;
            int bestFN = -1;
            int bestAbstained= -1;

            // go through all cutoffs
            for (int k = 0; k < sortedSignals.length; k++) {

                    // currentCutOff starts at 0, so a signal value of 0 is never tried as a
                    // cutoff; every other distinct value is tried once.
                    if (sortedSignals[k] == currentCutOff) {
                            continue;
                    } else {
                            currentCutOff = sortedSignals[k];
                    }

                    // update values for cutoff
                    for (CompleteInteraction0808 i : trainingInstances) {
                            i.initializeStoredMaxValue(currentCutOff);
                    }

                    // Stored values depend on the cutoff, so the array is re-sorted before each
                    // sweep; the sweep reads the last element as the highest, starting threshold.
                    Arrays.sort(trainingInstances);


                    int FP = 0;
                    // The sweep starts with every instance on the predicted-negative side: no FP,
                    // every positive as FN, no abstentions.
                    int FN = FN_all;
                    int nrAbstained = 0;

                    // Stays -1 unless this cutoff sets or ties the best cost; otherwise it is the
                    // lowest index on the positive side, where widening starts.
                    int posValue = -1;


                    double currentThreshold = trainingInstances[trainingInstances.length - 1].getStoredMaxValue();

                    // go through all values
                    for (int i = trainingInstances.length - 1; i >= 0; i--) {


                            // change threshold
                            if (trainingInstances[i].getStoredMaxValue() != currentThreshold) {

                                    // Scored before the instance at i is counted, so the cost
                                    // covers exactly the instances from i + 1 up as predicted
                                    // positive. NaN differs from everything, so each NaN instance
                                    // also closes a group; a NaN threshold is never taken.
                                    double cost = getCost(FP, FN, nrAbstained);
                                    // update minimum so far

                                    if (cost <= minCost && !Double.isNaN(currentThreshold)) {
                                            // minCost is kept across cutoffs, so with <= a tie
                                            // goes to the lower threshold within a sweep and to
                                            // the later, larger cutoff across sweeps.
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


                            // Instance i now moves to the positive side. A positive leaves the FN
                            // count either way, and a NaN value counts as abstained for either
                            // class; only a non-NaN negative becomes a false positive.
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
                    // Every instance is now on the positive side, so the threshold is the lowest
                    // value and posValue is 0, leaving nothing below for the lower bound.
                    if (cost <= minCost) {
                            minCost = cost;
                            upperThreshold = currentThreshold;
                            lowerThreshold = currentThreshold;
                            cutOff = currentCutOff;
                            posValue = 0;
                            bestFP = FP;
                            bestFN = FN;
                            bestAbstained = nrAbstained;
                    }




                    // current optimum at bestfn,bestfp and the number where to look for lower and upper bound
                    if (posValue >= 0) {

                            // upper bound
                            FN = bestFN;
                            // posValue >= 0 only when this cutoff set the best cost, so these best
                            // counts describe this sweep at that threshold.
                            FP = bestFP;
                            nrAbstained = bestAbstained;
                            currentThreshold = trainingInstances[posValue].getStoredMaxValue();

                            // Raising the upper bound only helps by turning false positives into
                            // abstentions, so it is skipped when there are none. Walking up from
                            // posValue, each non-NaN instance leaves the positive side: a negative
                            // lowers FP, and every such instance adds one abstention. Positives
                            // were true positives, so FN is unchanged. With FPCost 1 and
                            // abstentionCost 0.3, each negative passed saves 0.7 and each positive
                            // adds 0.3.
                            if (bestFP > 0) {
                                    int count = 0;
                                    for (int i = posValue; i < trainingInstances.length; i++) {

                                            if (currentThreshold != trainingInstances[i].getStoredMaxValue()) {
                                                    cost = getCost(FP, FN, nrAbstained);
                                                    // Strict < keeps the single threshold on ties. At
                                                    // this point instances posValue to i - 1 abstain, so
                                                    // the bound takes the value of i - 1. classify
                                                    // abstains on that value, since only values above
                                                    // the bound are positive.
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
                                    // Lowering the bound restarts from the single-threshold counts
                                    // and walks down from posValue - 1. Each non-NaN instance
                                    // leaves the negative side, a positive lowering FN and every
                                    // such instance adding an abstention. The comparison is
                                    // against minCost, which may already hold the gain from
                                    // raising the upper bound.
                                    FN = bestFN;
                                    FP = bestFP;
                                    nrAbstained = bestAbstained;

                                    currentThreshold = trainingInstances[posValue - 1].getStoredMaxValue();
                                    for (int i = posValue - 1; i >= 0; i--) {

                                            if (currentThreshold != trainingInstances[i].getStoredMaxValue()) {
                                                    cost = getCost(FP, FN, nrAbstained);
                                                    if (cost < minCost) {
                                                            minCost = cost;
                                                            // Instances i + 1 to posValue - 1 abstain here, so
                                                            // the bound is the value of i + 1. classify abstains
                                                            // on that value, since only values below the bound
                                                            // are negative.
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

    /**
     * Linear cost: for example FPCost 1, FNCost 5 and abstentionCost 0.3 with 2 FP, 1 FN and 4
     * abstentions give 2 + 5 + 1.2 = 8.2.
     */
    public double getCost(int FP, int FN, int nrAbstained) {
            return FPCost * FP + FNCost * FN + abstentionCost * nrAbstained;
    }

    @Override
    public int classify(CompleteInteraction0808 instance) {

            instance.getMaxBretValue();

            // A NaN value, the same case training counted as abstained, gives 0; with both bounds
            // equal to t, a value of exactly t also abstains.
            double bretValue = instance.getMaxBretValue(cutOff);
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
