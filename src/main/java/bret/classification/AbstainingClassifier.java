/*
 * Learns a three-way rule by exhaustive search over training interactions. Every pair of pooled
 * BRET ratios is tried as lower and upper threshold, together with every pooled LUC signal as a
 * cutoff. Each combination is scored by a weighted count of false positives, false negatives and
 * abstentions. The cheapest combination is stored in the fields that classify and getStatistics
 * pass to CompleteInteraction. The cost weights are read through getCost, so they must be set
 * before train is called.
 */
package bret.classification;

import bret.data.CompleteInteraction;

import java.util.ArrayList;
import java.util.Arrays;

/**
 *
 * A Classifier for Bret data. Its classify method returns three values: >0 for
 * positive, <0 for negative and 0 for abstaining.
 * Two thresholds (upper and lower) are determined during training. Anything above
 * the upper threshold is classified as positive, anything below the lower threshold
 * is classified as negative and everything in between (lowerThreshold <= value <= upperThreshold)
 * is classified as abstaining.
 * The classifier training takes into account a cost for abstention, so that intervals that are too
 * large are discouraged.
 * 
 *
 */
public class AbstainingClassifier extends Classifier{

    private double FPCost;
    private double FNCost;
    private double abstentionCost;
    private double lowerThreshold;
    private double upperThreshold;
    private double cutOff;

    public double getFNCost()
    {
        return FNCost;
    }

    public double getFPCost()
    {
        return FPCost;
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

        // Pooling the ratios and signals of all instances gives the candidate grid, and sorting
        // lets i and k walk the thresholds in ascending order.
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
        double minLowerThreshold=-1;
        double minUpperThreshold=-1;
        double minCutOff=-1;
        int bestFN=-1;
        int bestFP=-1;
        int bestNrAbstained=-1;

        double currentLowerThreshold=-1;
        // Work grows as roughly half of values.length squared, times lucValues.length, times the
        // number of instances. With no ratios or signals nothing is tried, and all three learned
        // values become -1.
        for (int i=0;i<values.length;i++)
        {
            {
                currentLowerThreshold=values[i];

                // k starts at i so the upper threshold is never below the lower; k == i tries two
                // equal thresholds.
                for (int k=i;k<values.length;k++)
                {
                    double currentUpperThreshold=values[k];

                    double currentCutOff=-1;
                    for (int j=0;j<lucValues.length;j++)
                    {
                        {
                            currentCutOff=lucValues[j];
                                FP=0;
                                FN=0;
                                nrAbstained=0;
                                for (CompleteInteraction ci:trainingInstances)
                                {
                                    int pred=ci.classify(currentLowerThreshold,currentUpperThreshold, currentCutOff);
                                    // Abstentions are counted for either true class. A correct
                                    // positive or negative prediction adds no cost.
                                    if (ci.getTrueClass()>0 && pred<0) FN++;
                                    else if (ci.getTrueClass()<0 && pred>0) FP++;
                                    else if (pred==0) nrAbstained++;
                                }
                                double cost=getCost(FP,FN, nrAbstained);
                                // -1 marks that no combination has been kept yet. Because of <=, a
                                // later tie replaces an earlier one, so among equally cheap
                                // combinations the largest lower threshold, then upper, then
                                // cutoff is kept.
                                if (cost<=minCost || minCost==-1)
                                {
                                    minCost=cost;
                                    minLowerThreshold=currentLowerThreshold;
                                    minUpperThreshold=currentUpperThreshold;
                                    minCutOff=currentCutOff;
                                    bestFN=FN;
                                    bestFP=FP;
                                    bestNrAbstained=nrAbstained;
                                }


                        }
                    }

                }
            }
        }
        lowerThreshold=minLowerThreshold;
        upperThreshold=minUpperThreshold;
        cutOff=minCutOff;
    }

    public double getUpperThreshold()
    {
        return upperThreshold;
    }

    public double getLowerThreshold() {

        return lowerThreshold;
    }

    public double getCost(int FP, int FN, int nrAbstained) {
       // Example: FPCost 2, FNCost 1 and abstentionCost 0.5 with FP=1, FN=3 and 4 abstentions
       // gives 2+3+2 = 7.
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
        return instance.classify(lowerThreshold, upperThreshold, cutOff);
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
        // Statistics depend only on the learned cutoff, not on the thresholds.
        return instance.getStatistics(cutOff);
    }

}
