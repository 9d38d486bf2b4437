/*
 * Splits labelled interactions into positive and negative arrays, then trains classifiers on them,
 * runs cross validation and writes predictions and scores to text files. One Uniform generator
 * over a Mersenne Twister, seeded from the date field, drives the random fold assignment, so
 * calling setDate with the same seed before a run reproduces the same splits. doCrossValidation
 * picks a classifier by a one-letter code, trains it on all folds but one and tallies outcomes
 * into a ClassificationResult. doRepeatedCrossValidation averages those tallies over repeats and
 * takes medians of the thresholds. The print methods read the two arrays or a finished result.
 */
package bret.analyser;

import bret.classification.AbstainingClassifier;
import bret.classification.AbstainingMaxClassifier;
import bret.classification.AllPositivesDetectionClassifier;
import bret.classification.Classifier;
import bret.classification.CutOffClassifier;
import bret.classification.CutOffMaxClassifier;
import bret.classification.SensitivityTunableClassifier;
import bret.classification.SimpleClassifier;
import bret.classification.SimpleMaxClassifier;
import bret.crossvalidation.ClassificationResult;
import bret.data.CompleteInteraction;
import bret.data.InteractionFilter;
import bret.data.InteractionReader;
import bret.tools.Utils;

import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister64;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The high level routines for creating a classifier from a list of interaction 
 * and repeat and analyse cross validation are implemented in this class. 
 */
public class InteractionAnalyser
{
	/**
	 * The positive data set
	 */
	private CompleteInteraction[] positiveInteractions;

	/**
	 * The negative data set
	 */
	private CompleteInteraction[] negativeInteractions;

	/**
	 * A random uniform generator
	 */
	private Uniform unif;
	

	/**
	 * The time seed
	 */
	private long date=System.currentTimeMillis();

	
	/**
	 * Seeds the generator from the construction time in milliseconds. The interaction arrays stay
	 * null here, so only the array constructor gives an instance that the data methods can use.
	 */
	public InteractionAnalyser()
	{
		unif = new Uniform(new MersenneTwister64(new Date(date)));
	}

	
	public long getDate()
	{
		return date;
	}

	
	/**
	 * Sets the seed and reinitialises the random generator with it.
	 */
	public void setDate(long date)
	{
		this.date = date;
		unif = new Uniform(new MersenneTwister64(new Date(date)));
	}

	/**
	 * Splits the interactions into positives (true class above 0) and
	 * negatives (true class below 0); interactions of class 0 are ignored.
	 */
	public InteractionAnalyser(CompleteInteraction[] interactions)
	{
		// Runs the no-argument constructor first, so the generator is seeded before the split.
		this();
		ArrayList<CompleteInteraction> posInts = new ArrayList<CompleteInteraction>();
		ArrayList<CompleteInteraction> negInts = new ArrayList<CompleteInteraction>();
		for(CompleteInteraction ci:interactions)
		{
			if(ci.getTrueClass() > 0)
				posInts.add(ci);
			else if(ci.getTrueClass()<0)
				negInts.add(ci);
		}
		positiveInteractions = posInts.toArray(new CompleteInteraction[0]);
		negativeInteractions = negInts.toArray(new CompleteInteraction[0]);
	}

	
	/**
	 * Performs cross validation. Can be used with all different 
	 * classifiers that are implemented.
	 * 
	 */
	public ClassificationResult doCrossValidation(int nrFolds,double FNCost,double FPCost,double abstainingCost, char classifier) throws IOException
	{
		// Raw ArrayList arrays are used because generic arrays cannot be created; elements are
		// cast back to CompleteInteraction when read.
		ArrayList[] foldsPos = new ArrayList[nrFolds];
		ArrayList[] foldsNeg = new ArrayList[nrFolds];
		for(int i=0;i<foldsPos.length;i++)
		{
			foldsPos[i] = new ArrayList<CompleteInteraction>();
			foldsNeg[i] = new ArrayList<CompleteInteraction>();
		}
		int nrNegatives = negativeInteractions.length;
		int nrPositives = positiveInteractions.length;
		// randomly split positives and negatives into nrFolds
		int countPos = 0;
		int countNeg = 0;
		boolean[] added = new boolean[nrPositives];
		// Fills the folds round robin by rejection sampling: each pass offers folds 0 to nrFolds-1
		// one random index each, and an index already placed is skipped, so that fold gets nothing
		// on that pass and fold sizes can differ by more than one. The loop ends only when every
		// index is placed; with no positives it does not run.
		while(countPos < nrPositives)
		{
			// Checking countPos inside the pass stops the drawing as soon as the last positive is
			// placed.
			for(int i=0;(i<nrFolds) & (countPos<nrPositives);i++)
			{
				int choice = unif.nextIntFromTo(0,nrPositives - 1);
				if(!added[choice])
				{
					foldsPos[i].add(positiveInteractions[choice]);
					added[choice] = true;
					countPos++;
				}
			}
		}
		// Negatives need their own flags, sized to the negative array, and are split separately,
		// so each fold keeps roughly the overall class ratio.
		added = new boolean[nrNegatives];
		while(countNeg < nrNegatives)
		{
			for(int i=0;(i<nrFolds) & (countNeg<nrNegatives);i++)
			{
				int choice = unif.nextIntFromTo(0,nrNegatives - 1);
				if(!added[choice])
				{
					foldsNeg[i].add(negativeInteractions[choice]);
					added[choice] = true;
					countNeg++;
				}
			}
		}
		int tn=0;
		int tp=0;
		int fp=0;
		int fn=0;
		int abstainedPos=0;
		int abstainedNeg=0;
		int invalidPos=0;
		int invalidNeg=0;
		int count = 0;
		ClassificationResult cr = new ClassificationResult();
		// Each fold in turn is the test set, and a new classifier is trained on the union of the
		// other folds.
		for(int i=0;i<nrFolds;i++)
		{
			ArrayList<CompleteInteraction> instances = new ArrayList<CompleteInteraction>();
			for(int j=0;j<nrFolds;j++)
			{
				if(i!=j)
				{
					instances.addAll(foldsPos[j]);
					instances.addAll(foldsNeg[j]);
			}
			}
			Classifier cl;

			// Codes are case-insensitive: s, c, m, d, a, l and t select a classifier, and any
			// other character falls back to AbstainingClassifier.
			if ((classifier == 's') || (classifier=='S'))
				cl = new SimpleClassifier();
			else if ((classifier=='c') || (classifier=='C'))
				cl = new CutOffClassifier();
			else if ((classifier=='m') || (classifier=='M'))
				cl = new SimpleMaxClassifier();
			else if ((classifier=='d') || (classifier=='D'))
				cl = new CutOffMaxClassifier();
			else if ((classifier=='a') || (classifier=='A'))
				cl = new AbstainingMaxClassifier();
			else if ((classifier=='l') || (classifier=='L'))
				cl = new AllPositivesDetectionClassifier();
			else if ((classifier=='t') || (classifier=='T'))
				cl = new SensitivityTunableClassifier();
			else
				cl = new AbstainingClassifier();

			cl.setFNCost(FNCost);
			cl.setFPCost(FPCost);
			cl.setAbstentionCost(abstainingCost);
			cl.train(instances.toArray(new CompleteInteraction[0]));
			// Code l relies on AllPositivesDetectionClassifier being a CutOffMaxClassifier for
			// this cast. Each fold overwrites the thresholds, so cr keeps those of the last fold.
			if ((classifier=='d') || (classifier=='D') ||
			    (classifier=='l') || (classifier=='L'))
			{
				CutOffMaxClassifier acl = (CutOffMaxClassifier)cl;
				cr.setBretUpperThreshold(acl.getThreshold());
				cr.setLucCutoff(acl.getCutOff());
			}			
			if ((classifier=='a') || (classifier=='A'))
			{
				AbstainingMaxClassifier acl = (AbstainingMaxClassifier)cl;
				cr.setBretLowerThreshold(acl.getLowerThreshold());
				cr.setBretUpperThreshold(acl.getUpperThreshold());
				cr.setLucCutoff(acl.getCutoff());
			}
			// classify returns a sign: above 0 is positive, 0 is no decision and below 0 is
			// negative.
			int intClass;
			for(int j=0;j<foldsPos[i].size();j++)
			{
				intClass = cl.classify((CompleteInteraction) foldsPos[i].get(j));
				count++;
				if(intClass > 0)
					tp++;
				else if(intClass == 0)
				{
					// A 0 result on a positive counts as abstained only if the classifier reports
					// the instance valid. For classifiers that are not CutOffMaxClassifier, every
					// 0 result counts as invalid.
					boolean isValid = false;
					if(cl instanceof CutOffMaxClassifier)
						isValid = ((CutOffMaxClassifier)cl).isValidInstance((CompleteInteraction) foldsPos[i].get(j));
					
					if(isValid)
					{
						abstainedPos++;
						// Only the interaction key is recorded, in the result's abstained list.
						cr.addAbstained(((CompleteInteraction) foldsPos[i].get(j)).getKey());
					}
					else
					{
						invalidPos++;
						cr.addInvalid(((CompleteInteraction) foldsPos[i].get(j)).getKey());
					}
				}
				else
				{
					fn++;
					cr.addFN(((CompleteInteraction) foldsPos[i].get(j)).getKey());
				}
			}
			for(int j=0;j<foldsNeg[i].size();j++)
			{
				intClass = cl.classify((CompleteInteraction) foldsNeg[i].get(j));
				if(intClass < 0)
					tn++;
				else if(intClass == 0)
				{
					boolean isValid = false;
					// For negatives, only an AbstainingMaxClassifier is asked about validity; a 0
					// result from any other classifier counts as invalid.
					if(cl instanceof AbstainingMaxClassifier)
						isValid = ((AbstainingMaxClassifier)cl).isValidInstance((CompleteInteraction) foldsNeg[i].get(j));
					if(isValid)
					{
						abstainedNeg++;
						cr.addAbstained(((CompleteInteraction) foldsNeg[i].get(j)).getKey());
					}
					else
					{
						invalidNeg++;
						cr.addInvalid(((CompleteInteraction) foldsNeg[i].get(j)).getKey());
					}
				}
				else
				{
					fp++;
					cr.addFP(((CompleteInteraction) foldsNeg[i].get(j)).getKey());
				}
			}
		}
		// Counts are summed over all folds, so each interaction is tested exactly once per call.
		cr.setFN(fn);
		cr.setFP(fp);
		cr.setTN(tn);
		cr.setTP(tp);
		cr.setNrNegAbst(abstainedNeg);
		cr.setNrPosAbst(abstainedPos);
		cr.setNrNegInvalid(invalidNeg);
		cr.setNrPosInvalid(invalidPos);
		return cr;
	}


	/**
	 * Trains a classifier on the complete data set and prints
	 * its thresholds.
	 * 
	 */
	public Classifier doCompleteTraining(double FNCost,double FPCost,double abstainingCost,char classifier)
	{
		// Positives come first and negatives after them, in one training array.
		CompleteInteraction[] training = new CompleteInteraction[negativeInteractions.length+positiveInteractions.length];
		System.arraycopy(positiveInteractions,0,training,0,positiveInteractions.length);
		System.arraycopy(negativeInteractions,0,training,positiveInteractions.length,negativeInteractions.length);

		Classifier cl;
		
		if ((classifier == 's') || (classifier=='S'))
			cl=new SimpleClassifier();
		else if ((classifier=='c') || (classifier=='C'))
			cl=new CutOffClassifier();
		else if ((classifier=='m') || (classifier=='M'))
			cl=new SimpleMaxClassifier();
		else if ((classifier=='d') || (classifier=='D'))
			cl = new CutOffMaxClassifier();
		else if ((classifier=='a') || (classifier=='A'))
			cl = new AbstainingMaxClassifier();
		else if ((classifier=='l') || (classifier=='L'))
			cl = new AllPositivesDetectionClassifier();
		else if ((classifier=='t') || (classifier=='T'))
			cl = new SensitivityTunableClassifier();
		else
			cl = new AbstainingClassifier();
		
		cl.setFNCost(FNCost);
		cl.setFPCost(FPCost);
		cl.setAbstentionCost(abstainingCost);
		cl.train(training);
		

			// Prints the trained parameters separated by tabs. Codes d, l and t are read through
			// CutOffMaxClassifier, and the fallback branch through AbstainingClassifier.
			if ((classifier == 's') || (classifier=='S'))
			{
				SimpleClassifier cl2=(SimpleClassifier)cl;
				System.out.println(cl2.getThreshold());
			}
			else 
			if ((classifier=='c') || (classifier=='C'))
			{
				CutOffClassifier cl2=(CutOffClassifier)cl;
				System.out.println(cl2.getThreshold() + "\t" + cl2.getCutOff());
			}
			else 
			if ((classifier=='m') || (classifier=='M'))
			{
				SimpleMaxClassifier cl2=(SimpleMaxClassifier)cl;
				System.out.println(cl2.getThreshold());
			}
			else
			if ((classifier=='d') || (classifier=='D') ||
			    (classifier=='l') || (classifier=='L') ||
			    (classifier=='t') || (classifier=='T'))
			{
				CutOffMaxClassifier cl2=(CutOffMaxClassifier)cl;
				System.out.println(cl2.getThreshold()+"\t"+cl2.getCutOff());
			}			
			else if ((classifier=='a') || (classifier=='A'))
			{
				AbstainingMaxClassifier cl2=(AbstainingMaxClassifier)cl;
				System.out.println(cl2.getLowerThreshold() + "\t" + cl2.getUpperThreshold() + "\t" + cl2.getCutOff());
			}
			else
			{
				AbstainingClassifier cl2=(AbstainingClassifier)cl;
				System.out.println(cl2.getLowerThreshold()+"\t"+cl2.getUpperThreshold()+"\t"+cl2.getCutOff());
			}
		// The trained classifier is returned for further use, such as with printInteractions.
		return cl;
	}


	/**
	 * Outputs a list of interactions that are predicted with the given class
	 * (1 positive, 0 abstained, -1 negative).
	 * 
	 */
	public void printInteractions(Classifier cl, String file, int classpred)
	{
		try
		{
			CompleteInteraction[] training = new CompleteInteraction[negativeInteractions.length+positiveInteractions.length];
			System.arraycopy(positiveInteractions,0,training,0,positiveInteractions.length);
			System.arraycopy(negativeInteractions,0,training,positiveInteractions.length,negativeInteractions.length);
			BufferedWriter wr = new BufferedWriter(new FileWriter(file));
			// The classifier must be an AbstainingMaxClassifier, because its cutoff is read
			// through this cast; any other type throws ClassCastException.
			AbstainingMaxClassifier cl2 = (AbstainingMaxClassifier) cl;
			for(CompleteInteraction inter:training)
			{
				// The comparison uses ==, so classpred must equal the exact value returned, such
				// as 1, 0 or -1.
				if(cl2.classify(inter) == classpred)
				{
					wr.write(inter.getProtein1()+"\t"+inter.getProtein2()+"\t"+
							 inter.getValue(cl2.getCutOff())+"\t");
					// Only a true class of exactly 1 is labelled P; any other value, including a
					// positive class above 1, is written as N.
					if(inter.getTrueClass() == 1)
						wr.write("P\n");
					else
						wr.write("N\n");
				}
			}
			wr.close();
		} catch (IOException ex) {
			Logger.getLogger(InteractionAnalyser.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	
	/**
	 * 
	 * Performs cross validation multiple times and returns
	 * the average of the performance data and the median
	 * of the thresholds.
	 * 
	 * 
	 */
	public ClassificationResult doRepeatedCrossValidation(int nrFolds,double FNCost,double FPCost,double abstainingCost,char classifier,int repeats) throws IOException
	{
		// Totals are doubles because they are divided by repeats to give mean counts per run.
		double tp = 0d;
		double fp = 0d;
		double tn = 0d;
		double fn = 0d;
		double negAbstained = 0d;
		double posAbstained = 0d;
		double negInvalid = 0d;
		double posInvalid = 0d;
		double lowerThreshold = 0d;
		double upperThreshold = 0d;
		double cutoff = 0d;
		ClassificationResult crFinal = new ClassificationResult();
		double[] lts = new double[repeats];
		double[] uts = new double[repeats];
		double[] cutoffs = new double[repeats];
		for(int i=0;i<repeats;i++)
		{
			// Each call draws new folds from the shared generator, so the repeats differ unless
			// the generator is reseeded between them.
			ClassificationResult cr = doCrossValidation(nrFolds,FNCost,FPCost,abstainingCost,classifier);
			tp+=cr.getTP();
			fp+=cr.getFP();
			tn+=cr.getTN();
			fn+=cr.getFN();
			negAbstained+=cr.getNrNegAbst();
			posAbstained+=cr.getNrPosAbst();
			negInvalid+=cr.getNrNegInvalid();
			posInvalid+=cr.getNrPosInvalid();
			lowerThreshold+=cr.getBretLowerThreshold();
			lts[i]=cr.getBretLowerThreshold();
			upperThreshold+=cr.getBretUpperThreshold();
			uts[i]=cr.getBretUpperThreshold();
			cutoff+=cr.getLucCutoff();
			cutoffs[i]=cr.getLucCutoff();
			// Keys from every run are collected into crFinal, for use by the print methods.
			crFinal.addAbstained(cr.getListOfAbstained());
			crFinal.addInvalid(cr.getListOfInvalid());
			crFinal.addFN(cr.getListOfFalseNegatives());
			crFinal.addFP(cr.getListOfFalsePositives());
		}
		crFinal.setFN(fn/repeats);
		crFinal.setFP(fp/repeats);
		crFinal.setTN(tn/repeats);
		crFinal.setTP(tp/repeats);
		crFinal.setNrNegAbst(negAbstained/repeats);
		crFinal.setNrPosAbst(posAbstained/repeats);
		crFinal.setNrNegInvalid(negInvalid/repeats);
		crFinal.setNrPosInvalid(posInvalid/repeats);
		// Thresholds come from Utils.computeMedian over the per-run arrays rather than from the
		// running sums. With repeats 0, the arrays are empty and the mean counts become NaN.
		crFinal.setBretLowerThreshold(Utils.computeMedian(lts));
		crFinal.setBretUpperThreshold(Utils.computeMedian(uts));
		crFinal.setLucCutoff(Utils.computeMedian(cutoffs));
		return crFinal;
	}

	
	/**
	 * Writes the values of the positive and the negative interactions
	 * for the given threshold to two files.
	 * 
	 */
	public void printInteractions(String fileStart,double threshold)
	{
		try {
			// Writes getValue and getLucValue at the same threshold, one line per interaction in
			// array order: positives to _pos.txt, then negatives to _neg.txt.
			BufferedWriter wr = new BufferedWriter(new FileWriter(fileStart+"_pos.txt"));
			for(CompleteInteraction ci:positiveInteractions)
			{
				wr.write(ci.getValue(threshold) + "\t" +ci.getLucValue(threshold)+"\n");
			}
			wr.close();
			wr = new BufferedWriter(new FileWriter(fileStart+"_neg.txt"));
			for(CompleteInteraction ci:negativeInteractions)
			{
				wr.write(ci.getValue(threshold) + "\t" +ci.getLucValue(threshold)+"\n");
			}
			wr.close();
		} catch (IOException ex) {
			Logger.getLogger(InteractionAnalyser.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	
	/**
	 * Writes each abstained key with the value the result stores for it, as one tab-separated line
	 * per key.
	 */
	public void printAbstainedInteractions(ClassificationResult cr,String file)
	{
		try
		{
			BufferedWriter wr = new BufferedWriter(new FileWriter(file));
			for(String a:cr.getListOfAbstained())
			{
				wr.write(a + "\t" + cr.getValueForAbstained(a) + "\n");
			}
			wr.close();
		} catch (IOException ex) {
			Logger.getLogger(InteractionAnalyser.class.getName()).log(Level.SEVERE, null, ex);
		}
		
	}
	

	/**
	 * A selectedClass above 0 scores the positives; below 0 scores the negatives. Positives start
	 * at 100 and lose the FN, abstained and invalid values recorded for them, while negatives
	 * start at 0 and gain their FP value.
	 */
	public void printPositivePredictions(ClassificationResult cr,String file,int selectedClass) 
	{
		try
		{
			BufferedWriter wr = new BufferedWriter(new FileWriter(file));
			HashMap<String,Integer> counts = new HashMap<String, Integer>();
			CompleteInteraction[] selection = positiveInteractions;
			if(selectedClass < 0)
				selection = negativeInteractions;
			for(CompleteInteraction inter:selection)
			{
				// Math.max(100*signum, 0) gives 100 for a positive selectedClass and 0 for a
				// negative or zero one.
				counts.put(inter.getKey(), (int) Math.max(100*Math.signum(selectedClass),0));
			}
			Set<String> set = cr.getListOfFalseNegatives();
			if(selectedClass<0)
			{
				set = cr.getListOfFalsePositives();
			}
			for(String a:set)
			{
				if(selectedClass > 0)
				{
					// Only keys in the FN set are adjusted, so a positive with no FN entry keeps
					// 100 even if it was abstained. For example, an FN value of 7 and an abstained
					// value of 3 leave 90.
					int result = counts.get(a) - cr.getValueForFN(a);
					if(cr.getListOfAbstained().contains(a))
					{
						result -= cr.getValueForAbstained(a);
				}
					if(cr.getListOfInvalid().contains(a))
					{
						result -= cr.getValueForInvalid(a);
				}
					counts.put(a, result);
				}
				else
			{
					int result = counts.get(a);
					result += cr.getValueForFP(a);
					counts.put(a, result);
				}
					
			}
			// Follows HashMap iteration order, so the output lines are in no fixed order.
			for(String k:counts.keySet())
			{
				wr.write(k + "\t" + counts.get(k) + "\n");
			}
			wr.close();
		} catch (IOException ex) {
			Logger.getLogger(InteractionAnalyser.class.getName()).log(Level.SEVERE, null, ex);
		}
		
	}
	
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args)throws IOException
	{
		String path = "/home/proj/BRET/Data/v091021/";
		String outpath = "/home/proj/BRET/Results/r100111/";

		//Read interaction files & reference files
		CompleteInteraction[] interactions = InteractionReader.readInteractions(path+"all271009_filtered_last_3_091211.txt", 
																				path+"ReferenceDataSet_Positive201009.csv", path+"ReferenceDataSet_RRD201009.csv");
        // Sorts by the natural order of CompleteInteraction before filtering.
        Arrays.sort(interactions);
		//process the combinations of the filtering process
        int countPositive=0;
        int countNegative=0;
        interactions=InteractionFilter.getWorstCombination(interactions);
		for(CompleteInteraction ci:interactions)
		{
            System.out.println(ci.toString());
			// Class 0 is counted as negative here, whereas the array constructor drops it.
			if(ci.getTrueClass() > 0)
				countPositive++;
			else
				countNegative++;
		}
        System.exit(0);
        
        System.out.println(countPositive + "\t" + countNegative);
		InteractionAnalyser ia = new InteractionAnalyser(interactions);
		AbstainingMaxClassifier acl = new AbstainingMaxClassifier();
		// Parameters are set directly instead of trained, so printInteractions receives an
		// AbstainingMaxClassifier it can cast.
		acl.setCutoff(13884.2);
		acl.setUpperThreshold(0.0915);
		acl.setLowerThreshold(0.0373);
		Classifier cl = acl;
		
		// Predictions of class 0, 1 and -1 go to three separate files.
		ia.printInteractions(cl,outpath+"Abstained.txt", 0);
		ia.printInteractions(cl,outpath+"Pospred.txt", 1);
		ia.printInteractions(cl,outpath+"Negpred.txt", -1);
		
		long seed = ia.getDate();
		System.out.println("Seed: " + seed);
		double[] fractions = new double[]{0d};
		System.out.println("Repeated Crossvalidation");
		for(int i=0;i<fractions.length;i++)
		{
			// Reseeding with the same value before each fraction gives every fraction the same
			// folds.
			ia.setDate(seed);
			// Uses 10 folds, FN and FP costs of 1, abstention cost fractions[i], code 'a' and 100
			// repeats.
			ClassificationResult cr = ia.doRepeatedCrossValidation(10,1d,1d,fractions[i],'a',100);
			System.out.println(cr.toString());
			ia.printAbstainedInteractions(cr,outpath+"Abstained_cv_"+fractions[i]+".txt");
			if(fractions[i]==0)
			{
				ia.printPositivePredictions(cr,outpath+"Positive_preds_for_prs_cv_091211"+fractions[i]+".txt",1);
				ia.printPositivePredictions(cr,outpath+"Positive_preds_for_rrs_cv_091211"+fractions[i]+".txt",-1);
			}
		}
	}
}
