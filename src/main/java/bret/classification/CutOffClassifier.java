/*
 * Learns a two-way rule by exhaustive search over a threshold on values and a cutoff on LUC
 * signals. Each distinct pooled BRET ratio, from highest to lowest, is paired with each distinct
 * pooled LUC signal below 200000, from lowest up. Each pair is scored by the weighted cost of
 * false positives, false negatives and abstentions. The cheapest pair is stored for classify, so
 * the cost weights must be set before train.
 */
package bret.classification;

import bret.data.CompleteInteraction;

import java.util.ArrayList;
import java.util.Arrays;

/**
 *
 * A Classifier for Bret data. Its classify method returns three values: >0 for
 * positive, <0 for negative and 0 for abstaining.
 * A threshold is determined during training. Everything above is classified as positive,
 * everything below as negative.
 * The classifier training takes into account a cost for false positives (FPCost), false negatives (FNCost) and abstention (abstentionCost),
 * as well as a cutoff on the LUC signal
 *
 *
 */
public class CutOffClassifier extends Classifier {

    private double FPCost;
    private double FNCost;
    private double abstentionCost;
    private double threshold;
    private double cutOff;

    public double getFNCost()
    {
        return FNCost;
    }

    public double getFPCost()
    {
        return FPCost;
    }

    public void setCutOff(int cutOff) {
        this.cutOff = cutOff;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    @Override
    public void setFNCost(double FNCost) {
        this.FNCost=FNCost;
    }

    @Override
    public void setFPCost(double FPCost) {
        this.FPCost=FPCost;
    }

    @Override
    public void train(CompleteInteraction[] trainingInstances)
    {

        ArrayList<Double> bretRatios=new ArrayList<Double>();
        ArrayList<Double> lucSignals = new ArrayList<Double>();
        for (CompleteInteraction ci: trainingInstances)
        {
            bretRatios.addAll(ci.getAllBretRatios());
            lucSignals.addAll(ci.getAllLucSignals());
        }
        Double[] values=bretRatios.toArray(new Double[] {});
        Arrays.sort(values);
        Double[] lucValues=lucSignals.toArray(new Double[] {});
        Arrays.sort(lucValues);

        int FP=0;
        int FN=0;
        int nrAbstained=0;
        double minCost=-1;
        double minThreshold=-1;
        double minCutOff=-1;
        int bestFN=-1;
        int bestFP=-1;
        int bestNrAbstained=-1;

        double currentThreshold=-1;

        for (int i=values.length-1;i>=0;i--) //for decreasing threshold
        {
            // Sorting puts duplicates next to each other, so comparing with the previous threshold
            // is enough to skip them; -1 marks the first pass.
            if (currentThreshold==-1 || values[i].doubleValue()!=currentThreshold) // skip duplicate thresholds
            {
                currentThreshold=values[i];

                // This is reset for every threshold, so the duplicate check on cutoffs starts
                // fresh each time.
                double currentCutOff=-1;
                // Because lucValues is sorted, the loop ends at the first signal of 200000 or
                // more, and no larger signal is tried as a cutoff.
                for (int j=0;j<lucValues.length && lucValues[j]<200000;j++)
                {
                    if (currentCutOff==-1 || lucValues[j].doubleValue()!=currentCutOff)
                    {
                        currentCutOff=lucValues[j];
                        FP=0;
                        FN=0;
                        nrAbstained=0;
                        for (CompleteInteraction ci:trainingInstances)
                        {
                            {
                                int pred=ci.classify(currentThreshold, currentCutOff);
                                // Abstentions come only from classify returning 0 and are counted
                                // for any true class.
                                if (ci.getTrueClass()> 0 && pred<0) FN++;
                                else if (ci.getTrueClass()<0 && pred>0) FP++;
                                else if (pred==0) nrAbstained++;
                            }
                        }
                        double cost=getCost(FP,FN, nrAbstained);
                        // The strict < keeps the first cheapest pair, that is the highest
                        // threshold and, for it, the lowest cutoff. If nothing is tried, threshold
                        // and cutOff stay -1.
                        if (cost<minCost || minCost==-1)
                        {
                            minCost=cost;
                            minThreshold=currentThreshold;
                            minCutOff=currentCutOff;
                            bestFN=FN;
                            bestFP=FP;
                            bestNrAbstained=nrAbstained;
                        }
                    }

                }
            }
        }
        threshold=minThreshold;
        cutOff=minCutOff;

        // Every train call prints the chosen pair, tab-separated, to standard output.
        System.out.println(threshold+"\t"+cutOff);
    }

    public double getThreshold()
    {
        return threshold;
    }

    public double getCost(int FP, int FN, int nrAbstained) {
        // Example: FPCost 1, FNCost 3 and abstentionCost 0 with FP=2, FN=1 and 5 abstentions gives
        // 2+3+0 = 5.
        return (FPCost*FP+FNCost*FN+abstentionCost*nrAbstained); //minimize this
    }

    /**
     *
     * @param instance
     * @return -1 for negative, 0 for unknown, 1 for positive
     */
    @Override
    public int classify(CompleteInteraction instance)
    {
        return instance.classify(threshold, cutOff);
    }

    @Override
    public void setAbstentionCost(double abstentionCost)
    {
        this.abstentionCost=abstentionCost;
    }

    public double getCutOff()
    {
        return cutOff;
    }

    @Override
    public String getStatistics(CompleteInteraction instance) {
        // This classifier provides no statistics; every call throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
