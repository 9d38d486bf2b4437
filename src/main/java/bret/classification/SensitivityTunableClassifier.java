/*
 * Keeps the parent's cutoff but lowers its threshold to reach a target share of positives. After
 * the parent's train, candidate thresholds from all instances' values are tried from the highest
 * down. The first candidate with at least getAbstentionCost of all positive training instances at
 * or above it replaces the parent's threshold.
 */
package bret.classification;

import bret.data.CompleteInteraction;

import java.util.ArrayList;
import java.util.Arrays;

public class SensitivityTunableClassifier extends CutOffMaxClassifier {

    @Override
    public void train(CompleteInteraction[] trainingInstances) {
        
        super.train(trainingInstances);
        double[] possibleThresholds=new double[trainingInstances.length];
        int pos=0;

        ArrayList<CompleteInteraction> relInteractions = new ArrayList<CompleteInteraction>();
        int totalPos=0;
        for (CompleteInteraction ci:trainingInstances)
        {
            {
                if (possibleThresholds[pos]!=-1000)
                {
                    possibleThresholds[pos]=ci.getValue(super.getCutOff());
                    pos++;
                }
                relInteractions.add(ci);
                if (ci.getTrueClass()>0) totalPos++;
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
        double currentLowerThreshold=-1;
        boolean continueLoop=true;
        // Each candidate is the midpoint to the next lower value, or the lowest value itself at i
        // == 0. Example: 5 positives and a target of 0.6 stop at the first candidate with 3
        // positives at or above it.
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
                    currentLowerThreshold=0.5*(possibleThresholds[i]+possibleThresholds[i-1]);
                }
                nrPos=0;
                nrNeg=0;
                for (CompleteInteraction ci:relInteractions)
                {
                    if (ci.getValue(super.getCutOff())>=currentLowerThreshold)
                    {
                        if (ci.getTrueClass()>0) nrPos++;
                        else nrNeg++;

                    }
                }

                // fraction of all positives at or above the candidate threshold
                double ratio=(double)nrPos/totalPos;
                // If no candidate reaches the target, the parent's threshold stays. This happens,
                // for example, with a target above 1, or with no positives, where the ratio is
                // NaN.
                if (ratio>=super.getAbstentionCost())
                {
                    super.setThreshold(currentLowerThreshold);
                    continueLoop=false;
                }
            }
        }


    }



}
