/*
 * Replaces the parent's criterion with a rank sum. For each candidate cutoff (the lowest LUC
 * signal, then midpoints of neighbours), all training instances are ranked by value. The cutoff
 * kept is the one whose positives have the smallest sum of ranks counted from the highest value,
 * so positives sit nearest the top. The threshold for that cutoff is computed as in
 * CutOffMaxClassifier, and both are stored through the parent's setters.
 */
package bret.classification;

import bret.data.CompleteInteraction;

import java.util.ArrayList;
import java.util.Arrays;

public class CutOffMaxLowestPosClassifier extends CutOffMaxClassifier{

    @Override
    public void train(CompleteInteraction[] trainingInstances)
    {
        ArrayList<Double> lucSignals = new ArrayList<Double>();
        for (CompleteInteraction ci:trainingInstances)
        {
            lucSignals.addAll(ci.getAllLucSignals());
        }
        Double[] lucValues=lucSignals.toArray(new Double[] {});
        Arrays.sort(lucValues);

        double bestCutOff=-1;
        double bestThreshold=-1;
        int maxTP=0;


        double currentThreshold=-1;
        double currentCutOff=-1;

        double maxNegRatio=-10000;
        double minPosRatio=10000;
        // This starts above any reachable rank sum, which is at most n(n+1)/2, so the first cutoff
        // is always kept.
        int minranksum=trainingInstances.length*(trainingInstances.length+1);
        for (int i=0;i<lucValues.length;i++)
        {
            if (i==0) currentCutOff=lucValues[i];
            else currentCutOff=0.5*(lucValues[i]+lucValues[i-1]);

            Ratios[] ratios=new Ratios[trainingInstances.length];
            int j=0;
            for (CompleteInteraction ci:trainingInstances)
            {
                {

                  double ratio=ci.getValue(currentCutOff);
                   ratios[j]=new Ratios(ci.getTrueClass(), ratio);
                    j++;
                }

            }

            // Ratios sort ascending by value. Arrays.sort on objects is stable, so equal values
            // keep input order, and that order affects the rank sum.
            Arrays.sort(ratios);
            int ranksum=0;
            for (int k=ratios.length-1;k>=0;k--) //reverse rank
            {
                if (ratios[k].getTrueClass()>0)
                {
                    // Index k gets rank length-k, so the highest value has rank 1. Example:
                    // classes in ascending order neg, pos, neg, pos give ranks 3 and 1, a sum of
                    // 4.
                    ranksum+=ratios.length-k;
                }
            }
            maxNegRatio=-10000;
            minPosRatio=10000;
            for (CompleteInteraction ci:trainingInstances)
            {
                {

                    if (ci.getTrueClass()<0)
                    {
                        double ratio=ci.getValue(currentCutOff);
                        if (ratio>maxNegRatio)
                        {
                            maxNegRatio=ratio;
                        }
                    }
                }

            }
            for (CompleteInteraction ci:trainingInstances)
            {
                {

                    if (ci.getTrueClass()>0)
                    {
                        double ratio=ci.getValue(currentCutOff);

                        if (ratio>maxNegRatio && ratio<minPosRatio)
                        {
                            minPosRatio=ratio;
                        }
                    }
                }
            }

            currentThreshold=0.5*(maxNegRatio+minPosRatio);

            // The strict < keeps the lowest cutoff among equal rank sums.
            if (ranksum<minranksum)
            {
                minranksum=ranksum;
                bestCutOff=currentCutOff;
                bestThreshold=currentThreshold;
            }
            

        }
        
        this.setThreshold(bestThreshold);
        this.setCutoff(bestCutOff);
    
    }

}
