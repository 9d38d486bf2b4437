/*
 * Holds the outcome of classifying a set of labelled instances: the four confusion counts,
 * positive and negative counts for abstained and invalid instances, and the luciferase cutoff and
 * grey-area bounds that were used. Callers fill the counts through setters and record the names of
 * misclassified, abstained or invalid instances through the add methods. The rate getters and both
 * string forms derive percentages from those counts, so the counts should be complete before they
 * are read. Per-name tallies are kept in public maps.
 */
package bret.crossvalidation;

import bret.tools.Utils;

import java.util.HashMap;
import java.util.Set;

public class ClassificationResult {
	/**
	 * Counts are stored as doubles, so the rate methods divide in floating point and an empty
	 * denominator gives NaN or infinity rather than an exception.
	 */
	private double TP;
	private double FP;
	private double TN;
	private double FN;
	private double nrNegAbst;
	private double nrPosAbst;
	private double nrNegInvalid;
	private double nrPosInvalid;
	private double lucCutoff;
	private double bretUpperThreshold;
	private double bretLowerThreshold;
	/**
	 * Each map goes from an instance name to how many times that name was added, so repeated runs
	 * over the same instance accumulate in one entry.
	 */
	public HashMap<String, Integer> listOfFalsePositives = new HashMap<String, Integer>();
	public HashMap<String, Integer> listOfFalseNegatives = new HashMap<String, Integer>();
	public HashMap<String, Integer> listOfAbstained = new HashMap<String, Integer>();
	public HashMap<String, Integer> listOfInvalid = new HashMap<String, Integer>();

	

	public double getFN() {
		return FN;
	}

	public double getFP() {
		return FP;
	}

	public double getTN() {
		return TN;
	}
	
	public double getNrPosAbst() {
		return nrPosAbst;
	}



	public void setFN(double FN) {
		this.FN = FN;
	}

	public void setFP(double FP) {
		this.FP = FP;
	}

	public void setTN(double TN) {
		this.TN = TN;
	}

	public void setTP(double TP) {
		this.TP = TP;
	}

	public double getTP() {
		return TP;
	}

	public void setNrNegAbst(double nrNegAbst) {
		this.nrNegAbst = nrNegAbst;
	}

	public void setNrPosAbst(double nrPosAbst) {
		this.nrPosAbst = nrPosAbst;
	}

	public double getNrNegAbst() {
		return nrNegAbst;
	}

	public void setNrPosInvalid(double nrPosInvalid) {
		this.nrPosInvalid = nrPosInvalid;
	}

	public double getNrPosInvalid() {
		return nrPosInvalid;
	}

	public void setNrNegInvalid(double nrNegInvalid) {
		this.nrNegInvalid = nrNegInvalid;
	}

	public double getNrNegInvalid() {
		return nrNegInvalid;
	}

	public void setBretLowerThreshold(double bretLowerThreshold) {
		this.bretLowerThreshold = bretLowerThreshold;
	}

	public void setBretUpperThreshold(double bretUpperThreshold) {
		this.bretUpperThreshold = bretUpperThreshold;
	}

	public double getBretLowerThreshold() {
		return bretLowerThreshold;
	}

	public double getBretUpperThreshold() {
		return bretUpperThreshold;
	}

	public void setLucCutoff(double lucCutoff) {
		this.lucCutoff = lucCutoff;
	}

	public double getLucCutoff() {
		return lucCutoff;
	}

	@Override
	public String toString() {
		// Compact form with two-letter labels; per-class counts are shown with their share of the
		// matching class total through resultToString.
		return "TP:" + this.resultToString(TP, true) + "\tFN:" + this.resultToString(FN, true) + "\n"
				+ "TN:" + this.resultToString(TN, false) + "\tFP:" + this.resultToString(FP, false) + "\n" 
				+ "PA:" + this.resultToString(nrPosAbst, true) + "\tNA:" + this.resultToString(nrNegAbst, false) + "\n" 
				+ "PI:" + this.resultToString(nrPosInvalid, true) + "\tNI:" + this.resultToString(nrNegInvalid, false) + "\n"
				+ 
				"PPV:" + this.getPPV() + "%\tTPR:" + this.getTPRate() + "%\t" + "FPR:" + this.getFPRate() + "%\tPAR:" + this.getPositiveRateAmongAbstained() + "%\n" + 
				"LT:" + Utils.round(bretLowerThreshold, 4.0) + "\tUT:" + Utils.round(bretUpperThreshold, 4.0) + "\tCO:" + Utils.round(lucCutoff, 1.0);
	}
	
	public String toStringPretty() {
		String parFormatted = this.getPositiveRateAmongAbstained() + "%";
		// With no abstentions the division in getPositiveRateAmongAbstained is 0/0, so this form
		// prints NA instead; toString has no such guard.
		if (nrPosAbst + nrNegAbst == 0) {
			parFormatted = "NA";
		}
		return "True positives (TP):\t\t" + this.resultToString(getTP(), true) + "\n" +
			   "True negatives (TN):\t\t" + this.resultToString(getTN(), false) + 	"\n" +
		  	   "False positives (FP):\t\t" + this.resultToString(getFP(), false) + 	"\n" +
			   "False negatives (FN):\t\t" + this.resultToString(getFN(), true) + 	"\n\n" +
			   "Positive abstained (PA):\t\t" + this.resultToString(getNrPosAbst(), true) + 	"\n" +
			   "Negative abstained (NA):\t\t" + this.resultToString(getNrNegAbst(), false) + 	"\n" +
			   "Positive below luciferase cutoff (PI):\t" + this.resultToString(getNrPosInvalid(), true) + "\n" +
			   "Negative below luciferase cutoff (NI):\t" + this.resultToString(getNrNegInvalid(), false)+"\n\n" +
			   "True positive rate (TPR):\t\t" + this.getTPRate() + "%\n" +
			   "False positive rate (FPR):\t\t" + this.getFPRate() + "%\n" + 
			   "Positive predictive value (PPV):\t" + this.getPPV() + "%\n" +
			   "Positive abstention rate (PAR):\t\t" + parFormatted+"\n\n" +
			   "Luciferase cutoff:\t\t" + Utils.round(lucCutoff, 1.0) + "\n" + 
			   "Upper threshold of grey area:\t\t" + Utils.round(bretUpperThreshold, 4.0) + "\n" +
			   "Lower threshold of grey area:\t\t" + Utils.round(bretLowerThreshold, 4.0) + "\n"
		
		;
	}
    
        
    
	public double getPPV() {
		// Share of positive calls that were correct; with TP and FP both zero the division yields
		// NaN before rounding.
		return Utils.round((100 * TP) / (FP + TP), 2.0);
		
	}

	public double getTPRate() {
		// The denominator counts every positive, including abstained and invalid ones, so those
		// lower the rate: TP=6, FN=2, PA=1, PI=1 gives 100*6/10 = 60 before rounding.
		return Utils.round((100 * TP) / (FN + TP + nrPosAbst + nrPosInvalid), 2.0);
	}

	public double getFPRate() {
		// Like the true positive rate, the denominator holds every negative, including abstained
		// and invalid ones.
		return Utils.round((100 * FP) / (FP + TN + nrNegAbst + nrNegInvalid), 2.0);
	}

	public double getPositiveRateAmongAbstained() {
		return Utils.round((100 * nrPosAbst) / (nrPosAbst + nrNegAbst), 2.0);
	}
        

	
	public String resultToString(double value, boolean isPositive) {
		// The reference is the total of the class the value belongs to, so positive-side counts
		// are divided by all positives and negative-side counts by all negatives.
		double ref = 0.0;
		if (isPositive) {
			ref = FN + TP + nrPosAbst + nrPosInvalid;
		} else {
			ref = FP + TN + nrNegAbst + nrNegInvalid;
		}
		// For example, FN=2 with a positive total of 10 prints as 2.0 followed by the rounded
		// 100*2/10 = 20 in brackets; a zero total makes the division NaN or infinite.
		return value + " (" + Utils.round(100 * value / ref, 2.0) + "%)";
		
                
	}
        
        public void addFP(String FP){   
            // The first add of a name stores 1 and each later add increments, so adding the same
            // name twice leaves 2.
            if(!listOfFalsePositives.containsKey(FP)){
                listOfFalsePositives.put(FP, 1);
            }else{
                listOfFalsePositives.put(FP, listOfFalsePositives.get(FP)+1);
            }
        }
        
        public void addFN(String FN){
            if (!listOfFalseNegatives.containsKey(FN)) {
                listOfFalseNegatives.put(FN, 1);
            }else{
                listOfFalseNegatives.put(FN, listOfFalseNegatives.get(FN)+1);
            }
        }
        
        public void addAbstained(String abstained){
            if (!listOfAbstained.containsKey(abstained)) {
                listOfAbstained.put(abstained, 1);
            }else{
                listOfAbstained.put(abstained, listOfAbstained.get(abstained)+1);
            }
        }
        
        public void addInvalid(String invalid){
             if (!listOfInvalid.containsKey(invalid)) {
                listOfInvalid.put(invalid, 1);
            }else{
                listOfInvalid.put(invalid, listOfInvalid.get(invalid)+1);
            }
        }
        
        /**
         * Each name in the set is added once through the single-name overload, so counts from
         * several sets sum per name.
         */
        public void addFP(Set<String> FP){
            for(String p: FP){
                this.addFP(p);
            }
        }
        
        public void addFN(Set<String> FN){
            for(String p: FN){
                this.addFN(p);
            }
        }
        
        public void addAbstained(Set<String> abstained){
            for(String p: abstained){
                this.addAbstained(p);
            }
        }
        
        public void addInvalid(Set<String> invalid){
            for(String p: invalid){
                this.addInvalid(p);
            }
        }
        
        public Set<String> getListOfAbstained(){
            // These getters return the map's key set, which is a view backed by the map, not a
            // copy.
            return listOfAbstained.keySet();
        }
        
        public Set<String> getListOfInvalid(){
            return listOfInvalid.keySet();
        }
        
        public Set<String> getListOfFalseNegatives(){
            return listOfFalseNegatives.keySet();
        }
        
        public Set<String> getListOfFalsePositives(){
            return listOfFalsePositives.keySet();
        }
        
        public int getValueForFP(String key){
            // Unboxing the map value throws NullPointerException when the name was never added;
            // check the key set first.
            return listOfFalsePositives.get(key);
        }
        
        public int getValueForFN(String key){
            return listOfFalseNegatives.get(key);
        }
        
        public int getValueForAbstained(String key){
            return listOfAbstained.get(key);
        }
        
        public int getValueForInvalid(String key){
            return listOfInvalid.get(key);
        }
        
	
}
