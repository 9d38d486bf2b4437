package bret.crossvalidation;

import bret.classification.AbstainingMaxClassifier;
import bret.classification.Classifier;
import bret.classification.CutOffMaxClassifier;
import bret.classification.SensitivityTunableClassifier;
import bret.data.CompleteInteraction;
import bret.tools.Utils;

import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister64;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CrossValidation {
    /** Positive instances */
    private CompleteInteraction[] positiveInteractions;
    /** Negative instances */
    private CompleteInteraction[] negativeInteractions;
    /** Uniform random distribution */
    private Uniform unif;
    /** Date used as random generator seed */
    private long date=System.currentTimeMillis();

    /** Constructor
     */
    public CrossValidation() {
        // The field initializer has already run here, so the generator is seeded with the
        // construction time.
        unif=new Uniform(new MersenneTwister64(new Date(date)));
    }

    /** To get date generator seed
     * @return the date
     */
    public long getDate() {
        return date;
    }

    /** To set date generator seed
     * @param date the date to set
     */
    public void setDate(long date) {
        this.date = date;
        // The generator is rebuilt because it captured the old seed; changing only the field would
        // not affect the draws.
        unif = new Uniform(new MersenneTwister64(new Date(date)));
    }

    /** Constructor
     * @param interactions interactions, split into positive and negative instances by their true class */
    public CrossValidation(CompleteInteraction[] interactions) {
        // Sets up the random generator before the instances are split.
        this();
        ArrayList<CompleteInteraction> posInts=new ArrayList<CompleteInteraction>();
        ArrayList<CompleteInteraction> negInts=new ArrayList<CompleteInteraction>();
        for (CompleteInteraction ci:interactions) {
            // Instances with a true class of 0 go into neither array and so never take part in
            // training or evaluation.
            if (ci.getTrueClass()>0) {
                posInts.add(ci);
            }
            else if (ci.getTrueClass()<0)
            {
                negInts.add(ci);
            }
        }
        positiveInteractions=posInts.toArray(new CompleteInteraction[0]);
        this.negativeInteractions=negInts.toArray(new CompleteInteraction[0]);
    }
    /** To perform n-fold cross validation.
     * @param nrFolds the nr. of folds
     * @param FNCost false negative cost
     * @param FPCost false positive cost
     * @param abstainingCost abstaining cost
     * @param classifier classifier, 'c'=cutoff classifier, 'a'=abstaining classifier, otherwise sensitivity tunable classifier
     * @return ClassificationResult
     */
    public ClassificationResult doCrossValidation(int nrFolds,double FNCost, double FPCost, double abstainingCost,char classifier)
    {
        //Create folds
        ArrayList [] foldsPos=new ArrayList[nrFolds];
        ArrayList [] foldsNeg=new ArrayList[nrFolds];
        for (int i=0;i<foldsPos.length;i++) {
            foldsPos[i]=new ArrayList<CompleteInteraction>();
            foldsNeg[i]=new ArrayList<CompleteInteraction>();
        }
        int nrNegatives=negativeInteractions.length;
        int nrPositives=positiveInteractions.length;
        int countPos=0;
        int countNeg=0;
        //Add positive instances to different bins; a fold is skipped when the drawn instance was already added
        boolean[] added=new boolean[nrPositives];
        // Placement is rejection sampling: each pass offers fold i one random draw, and a draw of
        // an already placed instance skips that fold. Fold sizes can therefore differ, and the
        // loop ends only once every index has been drawn. nrFolds must be at least 1, or this loop
        // never ends.
        while (countPos<nrPositives)
        {
            for (int i=0;i<nrFolds & countPos<nrPositives;i++) {
                // Both bounds are inclusive, so any index of the array can be drawn.
                int choice=unif.nextIntFromTo(0, nrPositives-1);
                if (!added[choice]) {
                    foldsPos[i].add(positiveInteractions[choice]);
                    added[choice] = true;
                    countPos++;
                }
            }
        }
        //Add negative instances to different bins
        added=new boolean[nrNegatives];
        while (countNeg<nrNegatives)
        {
            for (int i=0;i<nrFolds & countNeg<nrNegatives;i++) {
                int choice=unif.nextIntFromTo(0, nrNegatives-1);
                if (!added[choice]) {
                    foldsNeg[i].add(negativeInteractions[choice]);
                    added[choice]=true;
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
        int count=0;
        // One result collects all folds; threshold setters are overwritten per fold, so only the
        // last fold's thresholds remain.
        ClassificationResult cr=new ClassificationResult();
        //Do cross validation
        for (int i=0;i<nrFolds;i++) {
            //Make training set
            ArrayList<CompleteInteraction> instances=new ArrayList<CompleteInteraction>();
            // The training set is every fold except i, so the held-out fold is never seen in
            // training.
            for (int j=0;j<nrFolds;j++) {
                if (i!=j) {
                    instances.addAll(foldsPos[j]);
                    instances.addAll(foldsNeg[j]);
                }
            }
            //Specify classifier to use
            Classifier cl;
            // A new classifier per fold keeps training from one fold out of the next.
            if (classifier=='c' || classifier=='C') {
                //Cutoff classifier
                cl=new CutOffMaxClassifier();
            }
            else if (classifier=='a' || classifier=='A') {
                //Abstaining classifier
                cl=new AbstainingMaxClassifier();
            }
            else {
                //Sensitivity tunable classifier
                cl=new SensitivityTunableClassifier();
            }
            //Train classifier
            cl.setFNCost(FNCost);
            cl.setFPCost(FPCost);
            cl.setAbstentionCost(abstainingCost);
            // Costs must be set before train, since training runs with whatever costs are present
            // at that moment.
            cl.train(instances.toArray(new CompleteInteraction[0]));
            if (classifier=='c' || classifier=='C' || classifier=='s' || classifier=='S' || classifier=='d' || classifier=='D' || classifier=='l' || classifier=='L')
            {   //If the cutoff classifier or one of the comparison methods, add thresholds to result
                CutOffMaxClassifier acl=(CutOffMaxClassifier)cl;
                cr.setBretUpperThreshold(acl.getThreshold());
                cr.setLucCutoff(acl.getCutOff());
            }
            if (classifier=='a' || classifier=='A')
            {   //For the abstaining classifier, add thresholds to result
                AbstainingMaxClassifier acl=(AbstainingMaxClassifier)cl;
                cr.setBretLowerThreshold(acl.getLowerThreshold());
                cr.setBretUpperThreshold(acl.getUpperThreshold());
                cr.setLucCutoff(acl.getCutoff());
            }
            //Classify instances in fold i
            for (int j=0;j<foldsPos[i].size();j++) {
                //positive instances
                int intClass=cl.classify((CompleteInteraction)foldsPos[i].get(j));
                count++;
                if (intClass>0)
                {   //true positive
                    tp++;
                }
                else if (intClass==0)
                {   //abstaining
                    // For a positive, an abstention counts as abstained only if the classifier is
                    // a CutOffMaxClassifier that deems the instance valid; any other abstention
                    // counts as invalid.
                    boolean isValid=false;
                    if (cl instanceof CutOffMaxClassifier)
                    {
                        isValid=((CutOffMaxClassifier)cl).isValidInstance((CompleteInteraction)foldsPos[i].get(j));
                    }
                    if (isValid)
                    {
                        abstainedPos++;
                        cr.addAbstained(((CompleteInteraction)foldsPos[i].get(j)).getKey());
                    }
                    else
                    {
                        invalidPos++;
                        cr.addInvalid(((CompleteInteraction)foldsPos[i].get(j)).getKey());
                    }
                }
                else
                {
                    //false negative
                    fn++;
                    // Each instance sits in exactly one fold, so one run records its key at most
                    // once.
                    cr.addFN(((CompleteInteraction)foldsPos[i].get(j)).getKey());
                }

            }
            //Do same for negative instances
            for (int j=0;j<foldsNeg[i].size();j++) {
                //negative instances
                int intClass=cl.classify((CompleteInteraction)foldsNeg[i].get(j));
                if (intClass<0)
                {   //true negative
                    tn++;
                }
                else if (intClass==0)
                {   //abstaining
                    // For a negative, the validity check applies only to an
                    // AbstainingMaxClassifier; other classifiers' abstentions are counted invalid.
                    boolean isValid=false;
                    if (cl instanceof AbstainingMaxClassifier)
                    {
                        isValid=((AbstainingMaxClassifier)cl).isValidInstance((CompleteInteraction)foldsNeg[i].get(j));
                    }
                    if (isValid)
                    {
                        abstainedNeg++;
                        cr.addAbstained(((CompleteInteraction)foldsNeg[i].get(j)).getKey());
                    }
                    else
                    {
                        invalidNeg++;
                        cr.addInvalid(((CompleteInteraction)foldsNeg[i].get(j)).getKey());
                    }
                }
                else
                {   //false positive
                    fp++;
                    cr.addFP(((CompleteInteraction)foldsNeg[i].get(j)).getKey());
                }
            }
        }
        //Set results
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

    /** Train a classifier on the whole dataset for large-scale predictions.
     * @param FNCost false negative cost
     * @param FPCost false positive cost
     * @param abstainingCost abstaining cost
     * @param classifier classifier, 'c'=cutoff classifier, 'a'=abstaining classifier, otherwise sensitivity tunable classifier
     * @return trained classifier
     */
    public Classifier doCompleteTraining(double FNCost,double FPCost,double abstainingCost,char classifier)
    {
        //Collect instances
        CompleteInteraction[] training = new CompleteInteraction[negativeInteractions.length + positiveInteractions.length];
        // Positives come first, then negatives, in one array of the combined length.
        System.arraycopy(positiveInteractions, 0, training, 0, positiveInteractions.length);
        System.arraycopy(negativeInteractions, 0, training, positiveInteractions.length, negativeInteractions.length);
        //Specify classifier to use
        Classifier cl;
        if (classifier=='c' || classifier=='C')
        {   //Cutoff classifier
            cl=new CutOffMaxClassifier();
        }
        else if (classifier=='a' || classifier=='A')
        {   //Abstaining classifier
            cl=new AbstainingMaxClassifier();
        }
        else
        {   //Sensitivity tunable classifier
            cl=new SensitivityTunableClassifier();
        }
        //Train classifier
        cl.setFNCost(FNCost);
        cl.setFPCost(FPCost);
        cl.setAbstentionCost(abstainingCost);
        cl.train(training);
        //Save parameters to output
        if (classifier=='c' || classifier=='C' || classifier=='s' || classifier=='S')
        {   //Cutoff classifier
            CutOffMaxClassifier cl2=(CutOffMaxClassifier)cl;
            // Parameters go to standard output, tab separated: threshold, then cut-off.
            System.out.println(cl2.getThreshold()+"\t"+cl2.getCutOff());
        }
        else if (classifier=='a' || classifier=='A')
        {   //Abstaining classifier
            AbstainingMaxClassifier cl2=(AbstainingMaxClassifier)cl;
            // Abstaining parameters are printed as lower threshold, upper threshold, cut-off.
            System.out.println(cl2.getLowerThreshold()+"\t"+cl2.getUpperThreshold()+"\t"+cl2.getCutOff());
        }
        return cl;
    }

    /** Print interactions predicted to class classpred to file
     * @param cl Classifier to use
     * @param file output file
     * @param classpred class to print
     */
    public void printInteractions(Classifier cl,String file, int classpred)
    {   //Write classified interactions to file
        try {
            //Extract instances
            CompleteInteraction[] training = new CompleteInteraction[negativeInteractions.length + positiveInteractions.length];
            System.arraycopy(positiveInteractions, 0, training, 0, positiveInteractions.length);
            System.arraycopy(negativeInteractions, 0, training, positiveInteractions.length, negativeInteractions.length);
            //Output to file; the writer is closed on every path
            try (BufferedWriter wr = new BufferedWriter(new FileWriter(file))) {
                // cl must be an AbstainingMaxClassifier; any other type throws ClassCastException,
                // which the IOException handler does not catch.
                AbstainingMaxClassifier cl2 = (AbstainingMaxClassifier) cl;
                for (CompleteInteraction inter : training) {
                    // Only instances whose predicted class equals classpred exactly are written.
                    if (cl2.classify(inter) == classpred) {
                        //Add to outputfile
                        wr.write(inter.getProtein1() + "\t" + inter.getProtein2() + "\t" + inter.getValue(cl2.getCutOff()) + "\t");
                        // Only a true class of exactly 1 is labelled P; every other value is written
                        // as N.
                        if (inter.getTrueClass() == 1) {
                            wr.write("P\n");
                        }
                        else {
                            wr.write("N\n");
                        }
                    }
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(CrossValidation.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /** Do repeated cross validation
     * @param nrFolds Number of folds to use
     * @param FNCost false negative cost to use
     * @param FPCost false positive cost to use
     * @param abstainingCost false abstaining cost
     * @param classifier classifier to use
     * @param repeats number of repeats
     * @return repeated cross validation result
     */
    public ClassificationResult doRepeatedCrossValidation(int nrFolds,double FNCost, double FPCost, double abstainingCost,char classifier,int repeats)
    {   //Do repeats
        double tp=0;
        double fp=0;
        double tn=0;
        double fn=0;
        double negAbstained=0;
        double posAbstained=0;
        double negInvalid=0;
        double posInvalid=0;
        double lowerThreshold=0;
        double upperThreshold=0;
        double cutoff=0;
        ClassificationResult crFinal=new ClassificationResult();
        double[] lts=new double[repeats];
        double[] uts=new double[repeats];
        double[] cutoffs=new double[repeats];
        for (int i=0;i<repeats;i++)
        {   //Do cross validation and log output
            // Each repeat draws fresh folds from the same generator, so repeats differ; calling
            // setDate first makes the whole sequence reproducible.
            ClassificationResult cr=doCrossValidation(nrFolds,FNCost, FPCost, abstainingCost, classifier);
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
            //Add instances to final result
            crFinal.addAbstained(cr.getListOfAbstained());
            crFinal.addInvalid(cr.getListOfInvalid());
            crFinal.addFN(cr.getListOfFalseNegatives());
            crFinal.addFP(cr.getListOfFalsePositives());
        }
        //Normalize and add parameters
        crFinal.setFN(fn/repeats);
        crFinal.setFP(fp/repeats);
        crFinal.setTN(tn/repeats);
        crFinal.setTP(tp/repeats);
        crFinal.setNrNegAbst(negAbstained/repeats);
        crFinal.setNrPosAbst(posAbstained/repeats);
        crFinal.setNrNegInvalid(negInvalid/repeats);
        crFinal.setNrPosInvalid(posInvalid/repeats);
        // Thresholds use the median of the per-repeat values rather than the mean.
        crFinal.setBretLowerThreshold(Utils.computeMedian(lts));
        crFinal.setBretUpperThreshold(Utils.computeMedian(uts));
        crFinal.setLucCutoff(Utils.computeMedian(cutoffs));
        //Return final result
        return crFinal;
    }
    /** Print values of positive and negative instances to two separate files
     * @param fileStart prefix of the output files
     * @param threshold threshold passed to the value computations
     */
    public void printInteractions(String fileStart,double threshold)
    {
        try {
            // Two files are written, prefix_pos.txt and prefix_neg.txt, each with one line per
            // instance: value and Luc value for the given threshold.
            BufferedWriter wr=new BufferedWriter(new FileWriter(fileStart+"_pos.txt"));
            for (CompleteInteraction ci:positiveInteractions)
            {
                wr.write(ci.getValue(threshold)+"\t"+ci.getLucValue(threshold)+"\n");
            }
            wr.close();
            wr=new BufferedWriter(new FileWriter(fileStart+"_neg.txt"));
            for (CompleteInteraction ci:negativeInteractions)
            {
                wr.write(ci.getValue(threshold)+"\t"+ci.getLucValue(threshold)+"\n");
            }
            wr.close();
        } catch (IOException ex) {
            Logger.getLogger(CrossValidation.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /** Print abstained interactions to file
     * @param cr classification result
     * @param file output file
     */
    public void printAbstainedInteractions(ClassificationResult cr,String file)
    {   //Print abstained interactions to separate file
        try {
            BufferedWriter wr=new BufferedWriter(new FileWriter(file));
            for (String a:cr.getListOfAbstained())
            {
                // One line per abstained key followed by its abstained value.
                wr.write(a+"\t"+cr.getValueForAbstained(a)+"\n");
            }
            wr.close();
        } catch (IOException ex) {
            Logger.getLogger(CrossValidation.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /** Print predictions with weights
     * @param cr classification result
     * @param file output file
     * @param selectedClass class whose instances are printed, negative for negative instances
     */
    public void printPositivePredictions(ClassificationResult cr,String file, int selectedClass)
    {   //Print positive predictions to file
        try {
            BufferedWriter wr=new BufferedWriter(new FileWriter(file));
            HashMap<String,Integer> counts=new HashMap<String,Integer>();
            CompleteInteraction[] selection=this.positiveInteractions;
            // A negative selectedClass switches to negative instances and the false positive set;
            // any other value uses positives and false negatives.
            if (selectedClass<0) selection=this.negativeInteractions;
            for (CompleteInteraction inter:selection)
            {
                // Starting weight is 100 when selectedClass is positive and 0 otherwise, because
                // max clamps 100*signum at 0.
                counts.put(inter.getKey(), (int)Math.max(100f*Math.signum(selectedClass),0f));
            }
            Set<String> set=cr.getListOfFalseNegatives();
            if (selectedClass<0) set=cr.getListOfFalsePositives();
            // Only keys in the FN or FP set are adjusted; keys that were only abstained or invalid
            // keep their starting weight.
            for (String a:set)
            {
                if (selectedClass>0)
                {
                    // Positive case: a false negative starts at 100 and loses its FN, abstained
                    // and invalid values, e.g. 100-30-5 = 65. Every key in the set must be in
                    // counts, or the unboxing of get fails.
                    int result=counts.get(a)-cr.getValueForFN(a);
                    if (cr.getListOfAbstained().contains(a))
                        result=result-cr.getValueForAbstained(a);
                    if (cr.getListOfInvalid().contains(a))
                        result=result-cr.getValueForInvalid(a);
                    counts.put(a,result);
                }
                else
                {
                    // Negative case: the weight starts at 0 and grows by the key's false positive
                    // value.
                    counts.put(a, counts.get(a)+cr.getValueForFP(a));
                }
            }
            // HashMap order is unspecified, so the line order in the file is not fixed.
            for (String k:counts.keySet())
            {
                wr.write(k+"\t"+counts.get(k)+"\n");
            }
            wr.close();
        } catch (IOException ex) {
            Logger.getLogger(CrossValidation.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
