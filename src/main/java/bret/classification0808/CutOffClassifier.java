package bret.classification0808;

import bret.data.CompleteInteraction0808;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Learns a luciferase cut-off and a BRET threshold together, minimising the weighted cost of FP,
 * FN and abstentions over the training set.
 */
public class CutOffClassifier extends Classifier{
	private double FPCost;
	private double FNCost;
	private double abstentionCost;
	private double threshold;
	private int cutOff;

	public double getFNCost() {
		return FNCost;
	}

	public double getFPCost() {
		return FPCost;
	}
        
    
	
	public void setCutOff(int cutOff){
		this.cutOff = cutOff;
	}
	
	public void setThreshold(double threshold){
		this.threshold = threshold;
	}
	
	@Override
	public void setFNCost(double FNCost) {
		this.FNCost = FNCost;
	}


	@Override
	public void setFPCost(double FPCost) {
		this.FPCost = FPCost;
	}


	@Override
	public void train(CompleteInteraction0808[] trainingInstances) {
		// determine total number of positive instances
		int FN_all = 0;
		
		// extract all available cut-off values (luciferase signals)
		ArrayList<Integer> allSignals = new ArrayList<Integer>();
		for(CompleteInteraction0808 i : trainingInstances){
			i.initializeStoredMaxValue();
			int[] lucsignals = i.getLuciferaseSignals();
			for(int v : lucsignals){
				allSignals.add(v);
			}
			if(i.getInteractionClass() > 0){
				FN_all++;
			}
		}
		
		// sort all cut-off values 
		Integer[] sortedSignals = allSignals.toArray(new Integer[]{});
		// Ascending order puts equal signals next to each other, so each distinct cut-off is tried
		// once.
		Arrays.sort(sortedSignals);
		
		// sort training instances by max. BRET value
		Arrays.sort(trainingInstances);
		
		// initialize costs
		double minCost = Double.MAX_VALUE;
		
		// initialize cutoff and threshold
		int minCutOff = 0;
		double minThreshold = 0.0;
		int currentCutOff = 0;
		
		// initialize counts
		int bestFP = -1;
		int bestFN = -1;
		int bestAbstained = -1;
		
		// loop through all cut-off values
		for(int k = 0; k < sortedSignals.length; k++){
			// ensure that we don't use the same cut-off value (luciferase signal) twice
			if(sortedSignals[k] != currentCutOff){
				// set current cutoff to current signal
				currentCutOff = sortedSignals[k];
				// set threshold for each instance temporarily to the highest value where luciferase signal is still above cut-off value
				for(CompleteInteraction0808 i : trainingInstances){
					// The stored value must be recomputed for this cut-off before sorting, because
					// the sort orders instances by it.
					i.initializeStoredMaxValue(currentCutOff);
				}
				// sort instances by the highest BRET value where luciferase signal is above cut-off value 
				Arrays.sort(trainingInstances);
				
				// initialize counts
				int FP = 0;
				// With the threshold above every value, nothing is called positive, so every
				// positive starts as a false negative.
				int FN = FN_all;
				int nrAbstained = 0;
				
				// consider highest threshold possible
				double currentThreshold = trainingInstances[trainingInstances.length-1].getStoredMaxValue();
				// loop through all training instances, starting with highest BRET value
				for (int i = trainingInstances.length - 1; i >= 0; i--) {
					// process all instances with same BRET score at once
					if (trainingInstances[i].getStoredMaxValue() != currentThreshold) {
						// The counts now cover every instance whose value is at or above
						// currentThreshold, matching the >= test in classify.
						double cost = getCost(FP, FN, nrAbstained);
						//if the cost are equal we should use the best coverage parameter and get as many classifications as possible
						if (cost <= minCost && !Double.isNaN( currentThreshold)) {
							minCost = cost;
							minThreshold = currentThreshold;
							minCutOff = currentCutOff;
							bestFN = FN;
							bestFP = FP;
							bestAbstained = nrAbstained;
						}
						currentThreshold = trainingInstances[i].getStoredMaxValue();
					}
					// adjust counts
					if(trainingInstances[i].getInteractionClass() > 0){
						FN--;
					}
					// NaN means the instance has no BRET value above the current cut-off; classify
					// returns 0 for it, so it counts as abstained, never as FP.
					if(Double.isNaN(trainingInstances[i].getStoredMaxValue())){
						nrAbstained++;
					}else if(trainingInstances[i].getInteractionClass() < 0){
						FP++;
					}
					
				}
				// check additionally once again (as in our scheme there would always one threshold be omitted otherwise)
				double cost = getCost(FP, FN, nrAbstained);
				// The loop only evaluates a group when the next lower value appears, so the lowest
				// group is scored here.
				if (cost <= minCost) {
					minCost = cost;
					minThreshold = currentThreshold;
					minCutOff = currentCutOff;
					bestFN = FN;
					bestFP = FP;
					bestAbstained = nrAbstained;
				}
			}
		}
		
		cutOff = minCutOff;
		threshold = minThreshold;
		
	}
	
	public double getThreshold(){
		return threshold;
	}
	
	/**
	 * Weighted sum, e.g. costs 1, 2 and 0.5 with FP=3, FN=1 and 2 abstained give 3+2+1 = 6.
	 */
	public double getCost(int FP, int FN, int nrAbstained) {
		return FPCost * FP + FNCost * FN + abstentionCost * nrAbstained;

	}

	@Override
	public int classify(CompleteInteraction0808 instance) {
		instance.getMaxBretValue();
		// NaN means no value passes the luciferase cut-off; the result is 0, meaning abstain.
		double bretValue = instance.getMaxBretValue(cutOff);
		if(Double.isNaN(bretValue)){
			return 0;
		}
		if(bretValue >= threshold){
			return 1;
		}else{
			return -1;
		}
		
	}

	@Override
	public void setAbstentionCost(double abstentionCost) {
		this.abstentionCost = abstentionCost;
	}

	public int getCutOff() {
		return cutOff;
	}

}
