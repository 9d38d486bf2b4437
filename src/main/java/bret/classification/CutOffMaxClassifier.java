/*
 * Chooses a LUC cutoff and a value threshold that maximize true positives on the training set.
 * Each candidate cutoff is the lowest pooled LUC signal or a midpoint between neighbouring sorted
 * signals. At each cutoff the threshold sits halfway between the highest negative value and the
 * lowest positive value above it. The cutoff whose threshold lets classify accept the most
 * positives wins. Cost fields are only stored and returned here; subclasses read them through the
 * getters and extend train by calling it first.
 */
package bret.classification;

import bret.data.CompleteInteraction;

import java.util.ArrayList;
import java.util.Arrays;

public class CutOffMaxClassifier extends Classifier {

    private double threshold;
    private double cutoff;
    private double FPCost;
    private double FNCost;
    private double abstentionCost;

    @Override
    public void train(CompleteInteraction[] trainingInstances)
    { //collect all luc signals

        ArrayList<Double> lucSignals = new ArrayList<Double>();
        for (CompleteInteraction ci:trainingInstances)
        {
            lucSignals.addAll(ci.getAllLucSignals());
        }
        Double[] lucValues=lucSignals.toArray(new Double[] {});
        Arrays.sort(lucValues);

        double bestCutOff=-1;
        double bestThreshold=-1;
        int maxTP=-1;


        double currentThreshold=-1;
        double currentCutOff=-1;

        double maxNegRatio=-10000;
        double minPosRatio=10000;
        for (int i=0;i<lucValues.length;i++)
        {
            // Neighbouring equal signals give the same midpoint, so such a cutoff is evaluated
            // more than once.
            if (i==0) currentCutOff=lucValues[i];
            else currentCutOff=0.5*(lucValues[i]+lucValues[i-1]);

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

                    // Only positives above the highest negative count, so the threshold falls in
                    // the gap between the classes. Example: negatives 0.2 and 0.4 with positives
                    // 0.3, 0.6 and 0.9 give 0.4 and 0.6, so the threshold is 0.5. With no
                    // negatives, or no positive above them, the sentinel -10000 or 10000 enters
                    // the midpoint.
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

            int TP=0;

            for (CompleteInteraction ci:trainingInstances)
            {
                if (ci.getTrueClass()>0)
                {
                    if (ci.classify(currentThreshold,currentCutOff)>0) TP++;
                }
            }
            // maxTP starts at -1, so the first cutoff is always kept. The strict > keeps the
            // lowest cutoff among ties.
            if (TP>maxTP)
            {
                maxTP=TP;
                bestCutOff=currentCutOff;
                bestThreshold=currentThreshold;
            }
        }

        threshold=bestThreshold;
        cutoff=bestCutOff;
    }

    @Override
    public int classify(CompleteInteraction instance)
    {
        return instance.classify(threshold,cutoff);
    }

    public boolean isValidInstance(CompleteInteraction instance)
    {
        return instance.isvalid(getCutOff());
    }

    public double getThreshold()
    {
        return threshold;
    }

    public double getCutOff()
    {
        return cutoff;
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
    public void setAbstentionCost(double abstentionCost) {
        this.abstentionCost=abstentionCost;
    }

    public double getCost(int FP, int FN, int nrAbstained) {
       return (FPCost*FP+FNCost*FN+abstentionCost*nrAbstained); //minimize this

    }

    public void setCutoff(double cutoff)
    {
        this.cutoff=cutoff;
    }

    public void setThreshold(double threshold)
    {
        this.threshold=threshold;
    }

    @Override
    public String getStatistics(CompleteInteraction instance) {
        return instance.getStatistics(getCutOff());
    }

    /**
     * getCutoff and getCutOff return the same field.
     */
    public double getCutoff()
    {
        return cutoff;
    }

    public double getAbstentionCost()
    {
        return abstentionCost;
    }

    public double getFNCost()
    {
        return FNCost;
    }

    public double getFPCost()
    {
        return FPCost;
    }

}
