/*
 * Adds an abstention band below the threshold found by the maximum-true-positive cutoff search.
 * After the parent's train fixes cutoff and threshold, that threshold becomes the upper bound. A
 * lower bound is then pushed down through the values of instances the parent rule calls negative.
 * It keeps moving while the share of abstained training instances stays within getAbstentionCost,
 * which acts here as a maximum fraction rather than a weight. classify passes both bounds and the
 * parent's cutoff to CompleteInteraction.
 */
package bret.classification;

import bret.data.CompleteInteraction;

import java.util.ArrayList;
import java.util.Arrays;

public class AbstainingMaxClassifier extends CutOffMaxClassifier{

    private double upperThreshold;
    private double lowerThreshold;

    @Override
    public void train(CompleteInteraction[] trainingInstances) {
        super.train(trainingInstances);
        upperThreshold=super.getThreshold();
        //abstention lower than max-abstention threshold for samples with above-limit ratios
        lowerThreshold=upperThreshold;
        if (super.getAbstentionCost()>0)
        {
            double[] possibleThresholds=new double[trainingInstances.length];
            int pos=0;

            ArrayList<CompleteInteraction> relInteractions = new ArrayList<CompleteInteraction>();

            for (CompleteInteraction ci:trainingInstances)
            {
                // Only instances the parent rule classifies negative can enter the band, so only
                // their values become candidates and only they are counted.
                if (ci.classify(upperThreshold,super.getCutOff())<0)
                {
                    if (possibleThresholds[pos]!=-1000)
                    {
                        possibleThresholds[pos]=ci.getValue(super.getCutOff());
                        pos++;
                    }
                    relInteractions.add(ci);
                }
            }

            if (pos<possibleThresholds.length)
            {
                double[] tmp=new double[pos];
                System.arraycopy(possibleThresholds, 0, tmp, 0, pos);
                possibleThresholds=tmp;
            }
            Arrays.sort(possibleThresholds);
            int nrPos=0;
            int nrNeg=0;
            double bestRatio=0;
            double currentLowerThreshold=-1;
            boolean continueLoop=true;
            // Candidates run from the highest value down, so each accepted bound abstains a
            // superset of the previous one, and the loop can stop at the first bound that is too
            // wide. Example: 10 instances, limit 0.2, values 0.1, 0.3, 0.5, 0.7. Bound 0.6
            // abstains 1 (0.1) and 0.4 abstains 2 (0.2). Bound 0.2 would abstain 3 (0.3) and stops
            // the loop, leaving 0.4.
            for (int i=possibleThresholds.length-1; i>=0 && continueLoop; i--)
            {
                if (i==possibleThresholds.length-1 || possibleThresholds[i]!=possibleThresholds[i+1]) // evita tests duplicados
                {
                    if (i==0)
                    {
                        currentLowerThreshold=possibleThresholds[i];
                    }
                    else
                    {
                        // The candidate is the midpoint to the next lower value, or the lowest
                        // value itself at i == 0.
                        currentLowerThreshold=0.5*(possibleThresholds[i]+possibleThresholds[i-1]);
                    }
                    nrPos=0;
                    nrNeg=0;
                    int FP=0;
                    int nrAbstained=0;
                    for (CompleteInteraction ci:relInteractions)
                    {
                        if (ci.getValue(super.getCutOff())>=currentLowerThreshold)
                        {
                            if (ci.getTrueClass()>0) nrPos++;
                            else nrNeg++;
                            nrAbstained++;
                        }
                    }

                    // The count is divided by all training instances, not only the rejected ones.
                    double ratio=(double)nrAbstained/trainingInstances.length; //fraction of all instances that are abstained
                    if (ratio<=super.getAbstentionCost())
                    {
                        bestRatio=ratio;
                        lowerThreshold=currentLowerThreshold;
                    }
                    else
                    {
                        continueLoop=false;
                    }
                }
            }
        }
    }

    @Override
    public int classify(CompleteInteraction instance) {
        return instance.classify(lowerThreshold,upperThreshold, super.getCutOff());
    }

    @Override
    public double getCutoff() {
        return super.getCutOff();
    }

    public double getLowerThreshold()
    {
        return lowerThreshold;
    }

    public double getUpperThreshold()
    {
        return upperThreshold;
    }

    @Override
    public void setCutoff(double cutoff)
    {
        super.setCutoff(cutoff);
    }

    /**
     * These setters let callers set the bounds directly; a later train overwrites both.
     */
    public void setLowerThreshold(double lowerThreshold)
    {
        this.lowerThreshold=lowerThreshold;
    }

    public void setUpperThreshold(double upperThreshold)
    {
        this.upperThreshold=upperThreshold;
    }


}
