/*
 * Runs repeated cross-validation on a background thread and puts the combined result into the GUI.
 * run() calls doCrossValidation once per repeat with the configured fold count and abstention
 * rate. It sums the confusion and abstention counts and stores each repeat's thresholds and cutoff
 * for medians. Another thread can call setStopped to end the loop early.
 */
package bret.userinterfaces.gui;

import bret.crossvalidation.ClassificationResult;
import bret.crossvalidation.CrossValidation;
import bret.tools.Utils;

public class CVThread extends Thread {

	private int nrFolds;
			
	private int repeats;
	private double abstentionRate;
	private char algorithm;
	private CrossValidation cv;
	private GUI gui;
	/**
	 * Volatile because setStopped writes it from another thread while run reads it between
	 * repeats.
	 */
	private volatile boolean isStopped;
	
	public CVThread() {
		
	}
	
	public CVThread(int nrFolds,
			int repeats,
			double abstentionRate,
			char algorithm,
			CrossValidation cv,
			GUI gui){
		this.nrFolds=nrFolds;
		this.repeats=repeats;
		this.abstentionRate=abstentionRate;
		this.algorithm=algorithm;
		this.cv=cv;
		this.gui=gui;
		this.isStopped=false;
	}

	public void setAbstentionRate(double abstentionRate) {
		this.abstentionRate = abstentionRate;
	}

	public void setAlgorithm(char algorithm) {
		this.algorithm = algorithm;
	}

	public void setNrFolds(int nrFolds) {
		this.nrFolds = nrFolds;
	}

	public void setRepeats(int repeats) {
		this.repeats = repeats;
	}
	
	@Override
	public void run(){
		// Cleared here so a stop request made before run starts does not cancel the new run.
		isStopped=false;
		double tp=0,fp=0,tn=0,fn=0,negAbstained=0, posAbstained=0,negInvalid=0, posInvalid=0, lowerThreshold=0,upperThreshold=0,cutoff=0;
		ClassificationResult crFinal = new ClassificationResult();
		// Per-repeat values are kept so their medians can be taken once the loop ends.
		double [] lts=new double[repeats];
		double [] uts=new double[repeats];
		double [] cutoffs=new double[repeats];

		
		// The flag is checked only before each repeat, so a stop waits for the current
		// cross-validation to finish.
		for(int i=0;i<repeats&&!isStopped;i++){
			ClassificationResult cr = cv.doCrossValidation(nrFolds,1.0,1.0,abstentionRate,'A');
			tp=tp+cr.getTP();
			fp=fp+cr.getFP();
			tn=tn+cr.getTN();
			fn=fn+cr.getFN();
			negAbstained=negAbstained+cr.getNrNegAbst();
			posAbstained=posAbstained+cr.getNrPosAbst();
			negInvalid=negInvalid+cr.getNrNegInvalid();
			posInvalid=posInvalid+cr.getNrPosInvalid();
			lowerThreshold=lowerThreshold+cr.getBretLowerThreshold();
			lts[i]=cr.getBretLowerThreshold();
			upperThreshold=upperThreshold+cr.getBretUpperThreshold();
			uts[i]=cr.getBretUpperThreshold();
			cutoff=cutoff+cr.getLucCutoff();
			cutoffs[i]=cr.getLucCutoff();
		}
		System.out.println(isStopped);
		// Results reach the GUI only when every repeat ran; partial sums from a stopped run are
		// dropped.
		if(!isStopped){
			// Counts are averaged per repeat, for example TP totals of 90, 96 and 93 over three
			// repeats give 93.
			crFinal.setFN(fn/repeats);
			crFinal.setFP(fp/repeats);
			crFinal.setTN(tn/repeats);
			crFinal.setTP(tp/repeats);
			crFinal.setNrNegAbst(negAbstained/repeats);
			crFinal.setNrPosAbst(posAbstained/repeats);
			crFinal.setNrNegInvalid(negInvalid/repeats);
			crFinal.setNrPosInvalid(posInvalid/repeats);
			// Thresholds and cutoff use the median of the repeats rather than the mean.
			crFinal.setBretLowerThreshold(Utils.computeMedian(lts));
			crFinal.setBretUpperThreshold(Utils.computeMedian(uts));
			crFinal.setLucCutoff(Utils.computeMedian(cutoffs));
			
			gui.setLuciferaseCutoff(Utils.round(crFinal.getLucCutoff(),1.0));
			gui.setUpperThreshold(Utils.round(crFinal.getBretUpperThreshold(),4.0));
			gui.setLowerThreshold(Utils.round(crFinal.getBretLowerThreshold(),4.0));
			
			gui.enableClassificationFromTraining();
			gui.getSep().setVisible(true);
			gui.getTrainingResultPanel().setVisible(true);
	
			String text = crFinal.toStringPretty();
			gui.getTrainingResultArea().setText(text);
			gui.setSize();
		}
		else{
			System.out.println("Stopped");
		}
		
	}

	public void setStopped(boolean isStopped) {
		this.isStopped=isStopped;
		
	}

	
}
