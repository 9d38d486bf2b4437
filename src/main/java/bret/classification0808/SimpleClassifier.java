package bret.classification0808;

import bret.data.CompleteInteraction0808;

import java.util.Arrays;

/**
 * Chooses one BRET threshold minimising FP and FN cost.
 */
public class SimpleClassifier extends Classifier{
	private double FPCost;
	private double FNCost;
	private double threshold;

	public double getFNCost() {
		return FNCost;
	}

	public double getFPCost() {
		return FPCost;
	}
	
	@Override
	public void setFNCost(double FNCost) {
		this.FNCost = FNCost;
	}


	@Override
	public void setFPCost(double FPCost) {
		this.FPCost = FPCost;
	}

	
	/**
	 * Deliberately empty; this classifier never abstains.
	 */
	@Override
	public void setAbstentionCost(double abstentionCost){
		//this classifier cannot be used with abstention 
	}

	@Override
	public void train(CompleteInteraction0808[] trainingInstances) {
		// determine total number of positive instances
		int FN = 0;
		
		for(CompleteInteraction0808 i : trainingInstances){
			i.initializeStoredMaxValue();
			if(i.getInteractionClass() > 0){
				FN++;
			}
		}
		
		// sort training instances
		Arrays.sort(trainingInstances);
		
		// initialize FP
		int FP = 0;
		// determine cost for this threshold
		double minCost = getCost(FP, FN);
		// consider highest threshold possible
		double currentThreshold = trainingInstances[trainingInstances.length-1].getStoredMaxValue();
		// initialize best threshold: above every value, so that nothing is called positive
		double minThreshold = Double.POSITIVE_INFINITY;
		int bestFN=-1, bestFP=-1;
		
		// Sweeps thresholds from high to low; instances at or above currentThreshold count as
		// classified positive.
		for (int i = trainingInstances.length - 1; i >= 0; i--) {
			// process all instances with same BRET score at once
			if (trainingInstances[i].getStoredMaxValue() != currentThreshold) {
				double cost = getCost(FP, FN);
				if (cost <= minCost) { //if the cost are equal we should use the best coverage parameter and get as many classifications as possible
					minCost = cost;
					minThreshold = currentThreshold;
					bestFN = FN;
					bestFP = FP;
				}
				currentThreshold = trainingInstances[i].getStoredMaxValue();
			}
			if(trainingInstances[i].getInteractionClass() > 0){
				FN--;
			}
			if(trainingInstances[i].getInteractionClass() < 0){
				FP++;
			}
		}
		// check additionally once again (as in our scheme there would always one threshold be omitted otherwise)
		double cost = getCost(FP, FN);
		// The lowest group is scored only here. At that threshold every instance is positive, so
		// FN is 0 and FP equals all negatives.
		if (cost <= minCost) {
			minCost = cost;
			minThreshold = currentThreshold;
			bestFN = FN;
			bestFP = FP;
		}
		threshold = minThreshold;
	}
	
	public double getThreshold(){
		return threshold;
	}
	
	public double getCost(int FP, int FN) {
		return FPCost * FP + FNCost * FN;

	}

	@Override
	public int classify(CompleteInteraction0808 instance) {
		// Uses >=, matching how train counts instances equal to the threshold as positive.
		if(instance.getMaxBretValue() >= threshold){
			return 1;
		}else{
			return -1;
		}
	}

}
