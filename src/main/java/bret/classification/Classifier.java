package bret.classification;

import bret.data.CompleteInteraction;

/**
 *
 * Classifiers for Bret-based data
 * 
 *
 */
public abstract class Classifier {

    /**
     * Trains the classifier
     * @param trainingInstances
     */
    public abstract void train(CompleteInteraction[] trainingInstances);
   
    /**
     * Classifies a single complete instance
     * @param instance
     * @return 1 if positive, -1 if negative, 0 if abstains
     */
    public abstract int classify(CompleteInteraction instance);

    /**
     * These weights matter only during training, so set them before train.
     */
    public abstract void setFNCost(double FNCost);

    public abstract void setFPCost(double FPCost);
    
    public abstract void setAbstentionCost(double abstentionCost);

    /**
     * Implementations may throw UnsupportedOperationException, as CutOffClassifier does.
     */
    public abstract String getStatistics(CompleteInteraction instance);

}
