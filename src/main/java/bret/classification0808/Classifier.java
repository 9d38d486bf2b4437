package bret.classification0808;

import bret.data.CompleteInteraction0808;

/**
 * This class is used to train a model for classification, using a list of
 * training instances.
 */
public abstract class Classifier {

    /**
     * Must run before classify; implementations here reorder and change the given instances.
     */
    public abstract void train(CompleteInteraction0808[] trainingInstances);

    /**
     * Implementations here return 1, -1, or 0 for abstention.
     */
    public abstract int classify(CompleteInteraction0808 instance);

    public abstract void setFNCost(double FNCost);

    public abstract void setFPCost(double FPcost);

    public abstract void setAbstentionCost(double abstentionCost);
}
