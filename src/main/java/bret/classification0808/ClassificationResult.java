/*
 * Holds the confusion counts of a classification run, with abstentions split by true class. It
 * also tallies, by name, how often each case was a false positive, false negative or abstention.
 * toString writes the six counts tab-separated, each followed by its percentage of its true class.
 */
package bret.classification0808;

import bret.tools.Utils;

import java.util.HashMap;
import java.util.Set;

/**
 * This class represents the result of a classification
 */
public class ClassificationResult {

    private double TP; // true positives
    private double FP; // false positives
    private double TN; // true negatives
    private double FN; // false negatives
    private double nrNegAbst; // number of abstained negative cases
    private double nrPosAbst; // number of abstained positive cases
	/**
	 * Map from a case name to the number of times it was added; the add methods fill them and the
	 * getList methods expose only their keys.
	 */
	public HashMap<String, Integer> listOfFalsePositives;
	public HashMap<String, Integer> listOfFalseNegatives;
	public HashMap<String, Integer> listOfAbstained;

    public ClassificationResult() {
		listOfFalsePositives = new HashMap<String, Integer>();
		listOfFalseNegatives= new HashMap<String, Integer>();
		listOfAbstained = new HashMap<String, Integer>();

    }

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



    @Override
    public String toString() {
        // Field order is TP, FN, TN, FP, positive abstentions, negative abstentions.
        return resultToString(TP, true) + "\t" + resultToString(FN, true) + "\t" + resultToString(TN, false) + "\t" + resultToString(FP, false) + "\t" + resultToString(nrPosAbst, true) + "\t" + resultToString(nrNegAbst, false);
    }

    public String resultToString(double value, boolean isPositive) {
        // Positive counts are divided by all positive cases and negative counts by all negative
        // cases. For example TP 8, FN 1 and 1 positive abstention give 100 * 8 / 10 = 80 before
        // rounding. With no cases in a class the division is 0/0 and yields NaN.
        double ref;
        if (isPositive) {
            ref = FN + TP + nrPosAbst;
        } else {
            ref = FP + TN + nrNegAbst;
        }
        return value + " (" + Utils.round(100 * value / ref, 2.0) + ")";
    }
    
    
    
	public void addFP(String FP) {
		
		// A first sighting stores 1 and each repeat adds one, so a name added three times maps to
		// 3.
		if (!listOfFalsePositives.containsKey(FP))
			listOfFalsePositives.put(FP, 1);
		else listOfFalsePositives.put(FP, listOfFalsePositives.get(FP) + 1);
		
	}
	
	public void addFN(String FN) {
		
		if (!listOfFalseNegatives.containsKey(FN))
			listOfFalseNegatives.put(FN, 1);
		else listOfFalseNegatives.put(FN, listOfFalseNegatives.get(FN) + 1);
		
	}
	
	
	public void addAbstained(String abstained) {
		
		if (!listOfAbstained.containsKey(abstained))
			listOfAbstained.put(abstained, 1);
		else listOfAbstained.put(abstained, listOfAbstained.get(abstained) + 1);
		
	}
	
    
    /**
     * A set holds each name once, so one call adds at most one to each name's tally.
     */
    public void addFP(Set<String> FP) {
    	
    	for (String p : FP) {
    		addFP(p);
    	}
    	
    }
    
    public void addFN(Set<String> FN) {
    	
    	for (String p : FN) {
    		addFN(p);
    	}

        
    }
    
    
    public void addAbstained(Set<String> abstained) {
    	for(String p: abstained) {
    		addAbstained(p);
    	}
    	
    }
    
    /**
     * Returns the map's key view, so names added later appear in it and removing a name from it
     * removes its tally.
     */
    public Set<String> getListOfAbstained() {
		return listOfAbstained.keySet();
	}
    
    public Set<String> getListOfFalseNegatives(){
    	return listOfFalseNegatives.keySet();
    }
    
    public Set<String> getListOfFalsePositives(){
    	return listOfFalsePositives.keySet();
    }
    
    public int getValueForFP(String key) {
    	// The Integer is unboxed to int, so for a name never added get returns null and unboxing
    	// throws NullPointerException.
    	return listOfFalsePositives.get(key);
    }
    
    public int getValueForFN(String key) {
    	return listOfFalseNegatives.get(key);
    }
    
    public int getValueForAbstained(String key) {
    	return listOfAbstained.get(key);
    }
}
