/*
 * Builds a set of reference protein interactions labelled positive or negative from tab-separated
 * files, attaches measurement lines to them, and evaluates cost-sensitive classifiers by
 * stratified cross-validation or by training on all data. Every method shares the interactions
 * map. loadRelevantInteractions fills it, and loadInteractionData only adds measurements to
 * entries already present, so it must run afterwards. The validation, training and printing
 * methods read the map without changing which entries it holds. main runs this sequence over fixed
 * paths and prints the results.
 */
package bret.analyser;

import bret.classification0808.AbstainingClassifier;
import bret.classification0808.AbstainingClassifierWithRatio;
import bret.classification0808.ClassificationResult;
import bret.classification0808.Classifier;
import bret.classification0808.CutOffClassifier;
import bret.classification0808.SimpleClassifier;
import bret.data.CompleteInteraction0808;
import bret.data.Interaction0808;

import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InteractionAnalyser0808 {

    /**
     * Keyed by CompleteInteraction0808.getKey(). A later entry with the same key replaces the
     * earlier one, class included, so in main a pair listed in both reference files ends up with
     * class -1.
     */
    private HashMap<String, CompleteInteraction0808> interactions = new HashMap<String, CompleteInteraction0808>();

    /**
     * Lines starting with "#" are skipped and double quotes are stripped before splitting on tabs.
     * Lines with fewer than three fields, or an empty third field, are ignored. interactionClass
     * is stamped on every accepted entry: cross-validation treats anything above zero as positive,
     * while the print methods list negatives only when the value is below zero.
     */
    public void loadRelevantInteractions(String inputfile, int interactionClass) {
        try {
            BufferedReader rd = new BufferedReader(new FileReader(inputfile));
            String inline = rd.readLine();
            while (inline != null) {
                if (!inline.startsWith("#")) {
                    inline = inline.replaceAll("\"", "");
                    String[] values = inline.split("\t");
                    // #1: experiment, #2 protein 1, #3: protein 2, #4: bait or prey, #5: ratio
                    if ((values.length >= 3) && (!values[2].equals(""))) {//making sure that protein 2 has a name
                        CompleteInteraction0808 ci;
                        if ((values.length >= 4) && (!values[3].equals(""))) {
                            // Protein 2 (values[2]) is passed before protein 1 (values[1]). The
                            // bait/prey field is passed only when the fourth column exists and is
                            // non-empty, otherwise the three-argument constructor is used.
                            ci = new CompleteInteraction0808(values[0], values[2], values[1], values[3]);
                        } else {
                            ci = new CompleteInteraction0808(values[0], values[2], values[1]);
                        }
                        if ((values.length >= 5) && !values[4].equals("")) {
                            // The ratio is handed over as the raw string and is set only when a
                            // fifth, non-empty column exists.
                            ci.setRatio(values[4]);
                        }
                        ci.setInteractionClass(interactionClass);
                        interactions.put(ci.getKey(), ci);
                    }
                }
                inline = rd.readLine();
            }
            rd.close();
        } catch (IOException ex) {
            // A read failure is only logged, and entries added before the failure stay in the map.
            Logger.getLogger(InteractionAnalyser0808.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Each line becomes an Interaction0808 and is looked up by its two proteins joined by a tab,
     * first in the given order and then reversed, so a measurement matches its reference whichever
     * way round the proteins appear. Lines that match no reference, or that fail
     * isRightInteraction, are dropped without notice.
     */
    public void loadInteractionData(String infile) {
        try {
            BufferedReader rd = new BufferedReader(new FileReader(infile));
            String inline = rd.readLine();
            while (inline != null) {
                Interaction0808 interaction = new Interaction0808(inline);
                CompleteInteraction0808 ci = interactions.get(interaction.getProtein1() + "\t" + interaction.getProtein2());
                if (ci == null) {
                    ci = interactions.get(interaction.getProtein2() + "\t" + interaction.getProtein1());
                }
                if (ci != null) {
                    //Interactions could potentially be looked up by something else, but
                    //lets do a manual doublecheck, and you never know what might happen.
                    if (ci.isRightInteraction(interaction)) {
                        ci.addInteraction(interaction);
                    }
                }
                inline = rd.readLine();
            }
            rd.close();
        } catch (IOException ex) {
            Logger.getLogger(InteractionAnalyser0808.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Runs doCrossValidation repeats times, each with a fresh random split, and divides the six
     * summed counts by repeats. For example, 100 repeats whose true-positive counts sum to 4000
     * give TP 40.0. With repeats of zero the divisions give NaN.
     */
    public ClassificationResult doRepeatedCrossValidation(int nrFolds, double FNCost, double FPCost, double abstainingCost,
            char classifier, int repeats) {
        double tp = 0;
        double fp = 0;
        double tn = 0;
        double fn = 0;
        double negAbstained = 0;
        double posAbstained = 0;
        ClassificationResult crFinal = new ClassificationResult();
        for (int i = 0; i < repeats; i++) {
            ClassificationResult cr = doCrossValidation(nrFolds, FNCost, FPCost, abstainingCost, classifier);
            tp += cr.getTP();
            fp += cr.getFP();
            tn += cr.getTN();
            fn += cr.getFN();
            negAbstained += cr.getNrNegAbst();
            posAbstained += cr.getNrPosAbst();

            //All data for each iteration is returned, but the total
            //numbers are really kept in the crFinal object.
            crFinal.addAbstained(cr.getListOfAbstained());
            crFinal.addFN(cr.getListOfFalseNegatives());
            crFinal.addFP(cr.getListOfFalsePositives());
        }
        crFinal.setFN(fn / repeats);
        crFinal.setFP(fp / repeats);
        crFinal.setTN(tn / repeats);
        crFinal.setTP(tp / repeats);
        crFinal.setNrNegAbst(negAbstained / repeats);
        crFinal.setNrPosAbst(posAbstained / repeats);
        return crFinal;
    }

    /**
     * Trains one classifier on every loaded interaction, with nothing held out, and prints its
     * fitted parameters to standard output as tab-separated values. The character selects the
     * classifier: 's'/'S' gives SimpleClassifier, 'c'/'C' gives CutOffClassifier, 'r'/'R' gives
     * AbstainingClassifierWithRatio, and any other character (main uses 'a') gives
     * AbstainingClassifier.
     */
    public void doCompleteTraining(double FNCost, double FPCost, double abstainingCost, char classifier) {
        CompleteInteraction0808[] training = new CompleteInteraction0808[interactions.size()];
        int pos = 0;
        for (String k : interactions.keySet()) {
            training[pos] = interactions.get(k);
            pos++;
        }
        Classifier cl;
        if ((classifier == 's') || (classifier == 'S')) {
            cl = new SimpleClassifier();
        } else if ((classifier == 'c') || (classifier == 'C')) {
            cl = new CutOffClassifier();
        } else if ((classifier == 'r') || (classifier == 'R')) {
            cl = new AbstainingClassifierWithRatio();
        } else {
            cl = new AbstainingClassifier();
        }
        cl.setFNCost(FNCost);
        cl.setFPCost(FPCost);
        cl.setAbstentionCost(abstainingCost);
        cl.train(training);//Ok, lets train using ALL available data!
        //Hard coded printout of the trained parameters
        if ((classifier == 's') || (classifier == 'S')) {
            SimpleClassifier cl2 = (SimpleClassifier) cl;
            System.out.println(cl2.getThreshold());
        } else if ((classifier == 'c') || (classifier == 'C')) {
            CutOffClassifier cl2 = (CutOffClassifier) cl;
            System.out.println(cl2.getThreshold() + "\t" + cl2.getCutOff());
        } else if ((classifier == 'r') || (classifier == 'R')) {
            AbstainingClassifierWithRatio cl2 = (AbstainingClassifierWithRatio) cl;
            System.out.println(cl2.getLowerThreshold() + "\t" + cl2.getUpperThreshold() + "\t" + cl2.getCutOff());
        } else {
            AbstainingClassifier cl2 = (AbstainingClassifier) cl;
            System.out.println(cl2.getLowerThreshold() + "\t" + cl2.getUpperThreshold() + "\t" + cl2.getCutOff());
        }
    }

    /**
     * Interactions with a class above zero are positives, and all others, including class zero,
     * are negatives. nrFolds must be at least 1, because with zero folds the distribution loops
     * below never remove an item.
     */
    public ClassificationResult doCrossValidation(int nrFolds, double FNCost, double FPCost, double abstainingCost,
            char classifier) {
        // Seeded from the nanosecond clock, so splits differ between calls, even calls within the
        // same millisecond, and results are not reproducible.
        Uniform unif = new Uniform(new MersenneTwister64((int) System.nanoTime()));

        //The sets should be divided into equal parts in the CV
        //So lets separate the data into positive and negative
        //and seet it up just like a sample Bernoulli pick...
        ArrayList<CompleteInteraction0808> positiveInstances = new ArrayList<CompleteInteraction0808>();
        ArrayList<CompleteInteraction0808> negativeInstances = new ArrayList<CompleteInteraction0808>();
        for (String k : interactions.keySet()) {
            if (interactions.get(k).getInteractionClass() > 0) {
                positiveInstances.add(interactions.get(k));
            } else {
                negativeInstances.add(interactions.get(k));
            }
        }
        ArrayList[] foldsPos = new ArrayList[nrFolds];
        ArrayList[] foldsNeg = new ArrayList[nrFolds];
        for (int i = 0; i < foldsPos.length; i++) {
            foldsPos[i] = new ArrayList<CompleteInteraction0808>();
            foldsNeg[i] = new ArrayList<CompleteInteraction0808>();
        }

        // Each pass deals one randomly drawn remaining positive to each fold in turn. Fold sizes
        // therefore differ by at most one, with the extras in the lowest-numbered folds: 12
        // positives over 5 folds give sizes 3, 3, 2, 2, 2. Negatives are dealt the same way, so
        // every fold keeps roughly the overall class proportions.
        while (!positiveInstances.isEmpty()) {
            for (int i = 0; (i < nrFolds) & (!positiveInstances.isEmpty()); i++) {
                foldsPos[i].add(positiveInstances.remove(unif.nextIntFromTo(0, positiveInstances.size() - 1)));
            }
        }
        while (!negativeInstances.isEmpty()) {
            for (int i = 0; (i < nrFolds) & (!negativeInstances.isEmpty()); i++) {
                foldsNeg[i].add(negativeInstances.remove(unif.nextIntFromTo(0, negativeInstances.size() - 1)));
            }
        }
        int tn = 0;
        int tp = 0;
        int fp = 0;
        int fn = 0;
        int abstainedPos = 0;
        int abstainedNeg = 0;
        int count = 0;
        ClassificationResult cr = new ClassificationResult();
        // Each fold is held out once, and a new classifier is built and trained on the remaining
        // folds, so every interaction is tested exactly once per call.
        for (int i = 0; i < nrFolds; i++) {
            //combine all folds but the i-th into a training set
            ArrayList<CompleteInteraction0808> instances = new ArrayList<CompleteInteraction0808>();
            for (int j = 0; j < nrFolds; j++) {
                if (i != j) {
                    instances.addAll(foldsPos[j]);
                    instances.addAll(foldsNeg[j]);
                }
            }
            Classifier cl;
            if ((classifier == 's') || (classifier == 'S')) {
                cl = new SimpleClassifier();
            } else if ((classifier == 'c') || (classifier == 'C')) {
                cl = new CutOffClassifier();
            } else if ((classifier == 'r') || (classifier == 'R')) {
                cl = new AbstainingClassifierWithRatio();
            } else {
                cl = new AbstainingClassifier();
            }
            cl.setFNCost(FNCost);
            cl.setFPCost(FPCost);
            cl.setAbstentionCost(abstainingCost);
            cl.train(instances.toArray(new CompleteInteraction0808[0]));

            //and the i-th as test set
            for (int j = 0; j < foldsPos[i].size(); j++) {
                int intClass = cl.classify((CompleteInteraction0808) foldsPos[i].get(j));
                count++;
                if (intClass > 0) {
                    tp++;
                } else if (intClass == 0) {
                    abstainedPos++;
                    cr.addAbstained(((CompleteInteraction0808) foldsPos[i].get(j)).getKey());
                } else {
                    fn++;
                    cr.addFN(((CompleteInteraction0808) foldsPos[i].get(j)).getKey());
                }
            }
            // For negatives, below zero counts as TN, zero as abstained and above zero as FP, with
            // the keys of abstained and FP cases recorded.
            for (int j = 0; j < foldsNeg[i].size(); j++) {
                int intClass = cl.classify((CompleteInteraction0808) foldsNeg[i].get(j));
                if (intClass < 0) {
                    tn++;
                } else if (intClass == 0) {
                    abstainedNeg++;
                    cr.addAbstained(((CompleteInteraction0808) foldsNeg[i].get(j)).getKey());
                } else {
                    fp++;
                    cr.addFP(((CompleteInteraction0808) foldsNeg[i].get(j)).getKey());
                }
            }

        }
        // The counts are sums over all folds, not per-fold averages; averaging happens only in
        // doRepeatedCrossValidation.
        cr.setFN(fn);
        cr.setFP(fp);
        cr.setTN(tn);
        cr.setTP(tp);
        cr.setNrNegAbst(abstainedNeg);
        cr.setNrPosAbst(abstainedPos);
        return cr;
    }

    /**
     * Prints the key, size() and maximum BRET value for each positive entry, then for each
     * negative entry. Entries of class zero appear in neither list, and the order follows HashMap
     * iteration rather than any sort.
     */
    public void printInteractions() {
        System.out.println("Positive interactions:");
        for (String k : interactions.keySet()) {
            if (interactions.get(k).getInteractionClass() > 0) {
                System.out.println(k + "\t" + interactions.get(k).size() + "\t" + interactions.get(k).getMaxBretValue());
            }
        }
        System.out.println("Negative interactions:");
        for (String k : interactions.keySet()) {
            if (interactions.get(k).getInteractionClass() < 0) {
                System.out.println(k + "\t" + interactions.get(k).size() + "\t" + interactions.get(k).getMaxBretValue());
            }
        }
    }

    /**
     * Numbering starts at 1 and restarts at 1 for the negative section. Class-zero entries are
     * left out, as in printInteractions.
     */
    public void printInteractionsAsTable(String file) {
        try {
            int count = 1;
            BufferedWriter wr = new BufferedWriter(new FileWriter(file));
            wr.write("Positive Interactions\n");
            for (String k : interactions.keySet()) {
                if (interactions.get(k).getInteractionClass() > 0) {
                    CompleteInteraction0808 ci = interactions.get(k);
                    wr.write(ci.toStringForTable(count));
                    count++;
                }
            }
            count = 1;
            wr.write("Negative Interactions\n");
            for (String k : interactions.keySet()) {
                if (interactions.get(k).getInteractionClass() < 0) {
                    CompleteInteraction0808 ci = interactions.get(k);
                    wr.write(ci.toStringForTable(count));
                    count++;
                }
            }
            wr.close();
        } catch (IOException ex) {
            Logger.getLogger(InteractionAnalyser0808.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Writes one line per entry of every class: the luciferase value and maximum BRET value, both
     * computed with the given cutoff, followed by the class value.
     */
    public void printInteractionsForFigure(String file, int cutoff) {
        try {
            BufferedWriter wr = new BufferedWriter(new FileWriter(file));
            for (String k : interactions.keySet()) {
                CompleteInteraction0808 ci = interactions.get(k);
                wr.write(ci.getLuciferaseForMaxBretValue(cutoff) + "\t" + ci.getMaxBretValue(cutoff) + "\t" + interactions.get(k).getInteractionClass() + "\n");
            }
            wr.close();
        } catch (IOException ex) {
            Logger.getLogger(InteractionAnalyser0808.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Loads the positive references as class 1 and the negative references as class -1, then their
     * measurements. It runs 100 repeats of 5-fold cross-validation for each of the four classifier
     * letters, with false negatives costing 1.5, false positives 1.0 and abstention 0.25. Finally
     * it trains on all data and writes the table and figure files.
     */
    public static void main(String[] args) {

        InteractionAnalyser0808 ia = new InteractionAnalyser0808();
        String path = "/home/proj/BRET/";
        ia.loadRelevantInteractions(path + "ReferenceSet/TruePositives_with_dates.txt", 1);
        ia.loadRelevantInteractions(path + "ReferenceSet/TrueNegatives_with_dates.txt", -1);

        ia.loadInteractionData(path + "Results/r080820/TruePositiveinteractions_2.txt");
        ia.loadInteractionData(path + "Results/r080820/TrueNegativeinteractions_2.txt");


        int nrRepeats = 100;
        double fncost = 1.5;
        double fpcost = 1.0;
        double abcost = 0.25;

        ClassificationResult cr = ia.doRepeatedCrossValidation(5, fncost, fpcost, abcost, 's', nrRepeats);
        System.out.println(cr.toString());
        cr = ia.doRepeatedCrossValidation(5, fncost, fpcost, abcost, 'c', nrRepeats);
        System.out.println(cr.toString());
        cr = ia.doRepeatedCrossValidation(5, fncost, fpcost, abcost, 'a', nrRepeats);
        System.out.println(cr.toString());
        cr = ia.doRepeatedCrossValidation(5, fncost, fpcost, abcost, 'r', nrRepeats);
        System.out.println(cr.toString());

        ia.doCompleteTraining(fncost, fpcost, abcost, 's');
        ia.doCompleteTraining(fncost, fpcost, abcost, 'c');
        ia.doCompleteTraining(fncost, fpcost, abcost, 'a');
        ia.doCompleteTraining(fncost, fpcost, abcost, 'r');
        ia.printInteractionsAsTable(path + "Results/r080820/Dataset_080825.txt");
        ia.printInteractionsForFigure(path + "Results/r080820/Figue_luc_bret_nocutoff.txt", 0);
        ia.printInteractionsForFigure(path + "Results/r080820/Figue_luc_bret_90000.txt", 90000);
    }
}
