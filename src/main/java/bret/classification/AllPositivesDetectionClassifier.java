/*
 * Keeps the parent's learned cutoff but moves the threshold to SimpleMaxClassifier.EPSILON below
 * the smallest value any positive training instance has at that cutoff, so every training positive
 * lies above it.
 */
package bret.classification;

import bret.data.CompleteInteraction;

import java.util.Arrays;

public class AllPositivesDetectionClassifier extends CutOffMaxClassifier {

    @Override
    public void train(CompleteInteraction[] trainingInstances) {
        super.train(trainingInstances);
        double minPosRatio=1000;

        double[] ratios=new double[trainingInstances.length];
        int pos=0;
        for (CompleteInteraction ci:trainingInstances)
        {
            if (ci.getTrueClass()>0)
            {
                double ratio = ci.getValue(super.getCutOff());
                ratios[pos] = ratio;
                pos++;
            }
        }
        if (pos<ratios.length)
        {
            double[] tmp=new double[pos];
            System.arraycopy(ratios, 0, tmp, 0, pos);
            ratios=tmp;
        }
        Arrays.sort(ratios);
        // Index 0 picks the minimum. With no positive instance the array is empty and this
        // indexing throws.
        int choice=(int)Math.floor(0*ratios.length);
        minPosRatio=ratios[choice];
        double currentThreshold=minPosRatio-SimpleMaxClassifier.EPSILON;
        setThreshold(currentThreshold);
    }

}
