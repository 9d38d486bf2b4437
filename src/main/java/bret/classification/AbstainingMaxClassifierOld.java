/*
 * Chooses an abstention band below the parent's threshold by purity rather than by a size limit.
 * After the parent's train, the threshold becomes the upper bound. Lower bounds are tried from the
 * values of instances the parent rule classifies negative, and the bound whose band holds the
 * highest share of positive instances is kept.
 */
package bret.classification;

import bret.data.CompleteInteraction;

import java.util.ArrayList;
import java.util.Arrays;

public class AbstainingMaxClassifierOld extends CutOffMaxClassifier{

    private double upperThreshold;
    private double lowerThreshold;

    @Override
    public void train(CompleteInteraction[] trainingInstances) {
        super.train(trainingInstances);
        upperThreshold=super.getThreshold();
        //abstention lower than max-abstention threshold for samples with above-limit ratios
        
        double[] possibleThresholds=new double[trainingInstances.length];
        int pos=0;
        
        ArrayList<CompleteInteraction> relInteractions = new ArrayList<CompleteInteraction>();
        
        for (CompleteInteraction ci:trainingInstances)
        {
            if (ci.classify(upperThreshold,super.getCutOff())<0)
            {
                if (possibleThresholds[pos]!=-1000) 
                {
                    possibleThresholds[pos]=ci.getValue(super.getCutOff());
                    pos++;
                }
            }
            // Every instance is added here, whatever the parent predicted, so band counts also
            // include instances the parent rule classified positive.
            relInteractions.add(ci);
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
        double bestCost=1000;
        double currentLowerThreshold=-1;
        // Candidates run from the highest value down, and the strict > keeps the highest bound
        // among equally pure bands. lowerThreshold is set only when some band has a positive share
        // above 0; otherwise it keeps its previous value, 0.0 before any training.
        for (int i=possibleThresholds.length-1; i>=0; i--)
        {
            if (possibleThresholds[i]!=currentLowerThreshold)
            {
                if (i==0)
                {
                    currentLowerThreshold=possibleThresholds[i];
                }
                else
                {
                    currentLowerThreshold=0.5*(possibleThresholds[i]+possibleThresholds[i-1]);
                }
                nrPos=0;
                nrNeg=0;
                int FP=0;
                int FN=0;
                int nrAbstained=0;
                for (CompleteInteraction ci:relInteractions)
                {
                    if (ci.getValue(super.getCutOff())>=currentLowerThreshold)
                    {
                        if (ci.getTrueClass()>0) nrPos++;
                        else nrNeg++;
                        nrAbstained++;
                    }
                    else if (ci.getTrueClass()>0)
                    {
                        FN++;
                    }
                }
                // Example: a band holding 3 positives and 1 negative gives 0.75. Selection uses
                // only this ratio; the cost from FN and abstentions is kept in bestCost.
                double ratio=(double)nrPos/(nrPos+nrNeg);
                double cost=super.getCost(FP, FN, nrAbstained);
                if (ratio>bestRatio)
                {
                    bestRatio=ratio;
                    bestCost=cost;
                    lowerThreshold=currentLowerThreshold;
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



}
