/*
 * Drives training and classification of interactions from the command line. run reads flags from
 * the shared InputParser and writes defaults back into it for missing training flags. A training
 * pass loads positive and negative reference sets, cross-validates them and stores the fitted
 * classifier in cl. Classification then reuses that classifier, or builds one from the -luc, -ut
 * and -lt flags when cl is still null. Training problems stop only the training pass, while
 * classification problems end the process with status 1.
 */
package bret.userinterfaces.cmd;

import bret.classification.AbstainingMaxClassifier;
import bret.crossvalidation.ClassificationResult;
import bret.crossvalidation.CrossValidation;
import bret.data.CompleteInteraction;
import bret.data.InteractionReader;
import bret.tools.Utils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Cmdline {

    /**
     * Set either by a completed training pass or from the classification flags; run checks it for
     * null to choose between the two.
     */
    private AbstainingMaxClassifier cl;
    /**
     * Holds the flag values; run writes defaults into it, so later reads see either user values or
     * defaults.
     */
    private InputParser parser;

    public Cmdline(InputParser parser) {
        this.parser = parser;
    }

    /**
     * Training runs only when both -p and -n are present, and classification only when -d is
     * present, so either phase can run alone. When training succeeds, its classifier is used for
     * classification.
     */
    public void run() {
        // When neither -p nor -n is given, training is skipped without any message; the branches
        // at the end of this chain report only the case where one of the two is missing.
        if (parser.getValueFor("p") != null && parser.getValueFor("n") != null) {
            CompleteInteraction[] interactions = null;
            String prs_file = parser.getValueFor("p");
            String rrs_file = parser.getValueFor("n");

            boolean toBeContinued = true;

            // Runs at most once; "break" aborts the training
            while (toBeContinued) {

                // Without this reset, a pass that ends without a break would start training again
                // indefinitely.
                toBeContinued = false;
                CompleteInteraction[] inter_p = null, inter_n = null;

                try {
                    // Positive references are read with label 1 here, and negatives with -1 below;
                    // the labels distinguish the classes once both arrays are merged.
                    inter_p = InteractionReader.readInteractions(prs_file, 1);
                    System.out.println(inter_p.length
                            + " positive reference interactions loaded.");
                } catch (IOException exp) {
                    System.out
                            .println("File not found for positive reference set. Cannot perform training.");
                    // Leaves the while loop, so cl stays null and classification can still run
                    // from its own flags.
                    break;
                } catch (Exception exp) {
                    System.out
                            .println("Wrong file format for positive reference set. Cannot perform training.");
                    break;
                }

                try {
                    inter_n = InteractionReader.readInteractions(rrs_file, -1);
                    System.out.println(inter_n.length
                            + " negative reference interactions loaded.");
                } catch (IOException exp) {
                    System.out
                            .println("File not found for negative reference set. Cannot perform training.");
                    break;
                } catch (Exception exp) {
                    System.out
                            .println("Wrong file format for negative reference set. Cannot perform training.");
                    break;
                }


                // Defaults are stored as strings in the parser, so the parsing steps below treat
                // given and default values the same way.
                if (parser.getValueFor("nf") == null) {
                    System.err.println("Number of folds for the cross-validation not given. Continue with default 10.");
                    parser.setValueFor("nf", "10");
                }

                if (parser.getValueFor("a") == null) {
                    System.err.println("Abstention rate for training not given. Continue with default 0.");
                    parser.setValueFor("a", "0");
                }

                if (parser.getValueFor("r") == null) {
                    System.err.println("Number of repeats for the cross-validation not given. Continue with default 1.");
                    parser.setValueFor("r", "1");
                }

                /** Merge positive and negative reference set */

                CompleteInteraction[] finalInteractions = new CompleteInteraction[inter_p.length + inter_n.length];
                // Positives come first and negatives after them. For example, 30 positives and 20
                // negatives fill indices 0–29 and 30–49 of a 50-element array.
                System.arraycopy(inter_p, 0, finalInteractions, 0, inter_p.length);
                System.arraycopy(inter_n, 0, finalInteractions, inter_p.length, inter_n.length);

                interactions = finalInteractions;

                /** Specify parameters */
                int nrFolds = 0;
                try {
                    // A value of "0" or "-3" fails the check below, and "abc" throws
                    // NumberFormatException; both cases stop training.
                    nrFolds = Integer.parseInt(parser.getValueFor("nf"));

                    if (nrFolds <= 0) {
                        System.err
                                .println("The number of folds has to be positive. Cannot perform training.");
                        break;
                    }
                } catch (NumberFormatException exp) {
                    System.err
                            .println("The number of folds has to be given as an integer. Cannot perform training.");
                    break;
                }

                double abstentionRate = 0;
                try {
                    // The accepted range is inclusive: 0 and 1 pass, while 1.5 or -0.1 stop
                    // training.
                    abstentionRate = Double.parseDouble(parser.getValueFor("a"));
                    if (abstentionRate < 0 || abstentionRate > 1) {
                        System.err
                                .println("The abstention rate has to be between 0 and 1. Cannot perform training.");
                        break;
                    }
                } catch (NumberFormatException exp) {
                    System.err
                            .println("The abstention rate has to be numerical. Cannot perform training.");
                    break;
                }

                int repeats = 0;
                try {
                    // At least one repeat is required; "0" stops training, as does a non-integer
                    // string.
                    repeats = Integer.parseInt(parser.getValueFor("r"));

                    if (repeats <= 0) {
                        System.err
                                .println("The number of repeats for the cross-validation has to be at least 1. Cannot perform training.");
                        break;
                    }
                } catch (NumberFormatException exp) {
                    System.err
                            .println("The number of repeats  has to be given as an integer. Cannot perform training.");
                    break;
                }


                /** Start cross-validation */

                System.out.println("Starting cross-validation ...");
                CrossValidation cv = new CrossValidation(interactions);
                // The fold count, abstention rate and repeat count come from the flags; the
                // remaining arguments are fixed for every run.
                ClassificationResult cr = cv.doRepeatedCrossValidation(nrFolds, 1.0, 1.0, abstentionRate, 'A', repeats);

                System.out.println("Finished cross-validation");

                // Training results go to standard output unless -ft names a file. A failed write
                // is only logged, and the classifier below is still built.
                if (parser.getValueFor("ft") == null) {
                    System.out.print(cr.toStringPretty());
                } else {
                    try {
                        BufferedWriter wr = new BufferedWriter(new FileWriter(parser.getValueFor("ft")));
                        wr.write(cr.toStringPretty());
                        wr.close();
                    } catch (IOException ex) {
                        Logger.getLogger(Cmdline.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                /** Create classifier with optimal parameters from cross-validation */
                cl = new AbstainingMaxClassifier();
                // The cutoff and both thresholds come from the cross-validation result rather than
                // from the -luc, -ut and -lt flags.
                cl.setCutoff(cr.getLucCutoff());
                cl.setLowerThreshold(cr.getBretLowerThreshold());
                cl.setUpperThreshold(cr.getBretUpperThreshold());
            }
        } else if ((parser.getValueFor("p") == null) && (parser.getValueFor("n") != null)) {
            System.err.println("No positive reference set has been given. Cannot perform training.");
        } else if ((parser.getValueFor("n") == null) && (parser.getValueFor("p") != null)) {
            System.err.println("No negative reference set has been given. Cannot perform training.");
        }

        // Classification runs only when -d is given. This happens whether or not training ran.
        if (parser.getValueFor("d") != null) {
            String target_file = parser.getValueFor("d");

            CompleteInteraction[] target_interactions = null;

            /** Load interactions to classify */
            try {
                target_interactions = InteractionReader.readInteractions(
                        target_file, 1);
                System.out.println(target_interactions.length
                        + " interactions loaded for classification.");
            } catch (IOException exp) {
                System.out
                        .println("File not found for interaction set. Cannot perform classification.");
                // Unlike training failures, problems with the classification input end the whole
                // process.
                System.exit(1);
            } catch (Exception exp) {
                System.out
                        .println("Wrong file format for interaction set. Cannot perform classification.");
                System.exit(1);
            }

            // cl is null when training was not requested or a break aborted it; the thresholds
            // must then come from flags.
            if (cl == null) {

                if (parser.getValueFor("luc") == null) {
                    System.err.println("Luciferase cutoff not given. Cannot perform classification.");
                    System.exit(1);
                }
                if (parser.getValueFor("ut") == null) {
                    System.err.println("Upper threshold not given. Cannot perform classification.");
                    System.exit(1);
                }

                if (parser.getValueFor("lt") == null) {
                    System.err.println("Lower threshold not given. Value of upper threshold is taken as default.");
                    // When -lt is missing it takes the -ut value, so both thresholds are equal.
                    parser.setValueFor("lt", parser.getValueFor("ut"));
                }

                /** Specify parameters */
                double luciferaseCutoff = 0;
                try {
                    luciferaseCutoff = Double.parseDouble(parser.getValueFor("luc"));

                    // Zero is accepted; only a negative cutoff exits.
                    if (luciferaseCutoff < 0) {
                        System.err
                                .println("The luciferase cutoff has to be positive. Cannot perform classification.");
                        System.exit(1);
                    }
                } catch (NumberFormatException exp) {
                    System.err
                            .println("The luciferase cutoff has to be numerical. Cannot perform classification.");
                    System.exit(1);
                }

                double upperThreshold = 0;
                try {
                    // Beyond being numeric, the upper threshold has no range check.
                    upperThreshold = Double.parseDouble(parser.getValueFor("ut"));
                } catch (NumberFormatException exp) {
                    System.err
                            .println("The upper threshold has to be numerical. Cannot perform classification.");
                    System.exit(1);
                }

                double lowerThreshold = 0;
                try {
                    lowerThreshold = Double.parseDouble(parser.getValueFor("lt"));

                    // Equal values pass, so lt 0.3 with ut 0.3 is accepted, while lt 0.5 with ut
                    // 0.3 exits.
                    if (lowerThreshold > upperThreshold) {
                        System.err
                                .println("The lower threshold has to be less than or equal to the upper threshold. Cannot perform classification.");
                        System.exit(1);
                    }
                } catch (NumberFormatException exp) {
                    System.err
                            .println("The lower threshold has to be numerical. Cannot perform classification.");
                    System.exit(1);
                }


                cl = new AbstainingMaxClassifier();
                cl.setCutoff(luciferaseCutoff);
                cl.setLowerThreshold(lowerThreshold);
                cl.setUpperThreshold(upperThreshold);
            }

            System.out.println("Starting classification ...");
            // Rounding is for display only and cl keeps the full values. For example, an upper
            // threshold of 0.123456 prints as 0.1235 and a cutoff of 2.718 prints as 2.72.
            System.out
                    .println("Luciferase cutoff: "
                            + Utils.round(cl.getCutoff(), 2) + "\t"
                            + "Upper threshold: "
                            + Utils.round(cl.getUpperThreshold(), 4)
                            + "\t" + "Lower threshold: "
                            + Utils.round(cl.getLowerThreshold(), 4));

            int p_pred = 0, n_pred = 0, a_pred = 0, predClass = 0;
            StringBuilder sb = new StringBuilder();
            for (CompleteInteraction inter : target_interactions) {

                predClass = cl.classify(inter);
                // The ratio is taken at the classifier's cutoff and printed in the third column
                // next to the predicted label.
                double bretRatio = inter.getValue(cl.getCutoff());

                // Each output row holds protein1, protein2, the ratio and the label, separated by
                // tabs.
                sb.append(inter.getProtein1() + "\t" + inter.getProtein2() + "\t" + bretRatio + "\t");

                // Only the sign of the classify result matters: a positive result gives P, zero
                // gives A and a negative result gives N.
                if (predClass > 0) {
                    p_pred++;
                    sb.append("P\n");
                } else if (predClass == 0) {
                    a_pred++;
                    sb.append("A\n");
                } else {
                    n_pred++;
                    sb.append("N\n");
                }
            }

            // Results go to standard output unless -fc names a file. Unlike the training output, a
            // failed write here ends the process.
            if (parser.getValueFor("fc") == null) {
                System.out.print(sb.toString());
            } else {
                try {
                    BufferedWriter wr = new BufferedWriter(
                            new FileWriter(parser.getValueFor("fc")));
                    wr.write(sb.toString());
                    wr.close();
                } catch (IOException ex) {
                    Logger.getLogger(Cmdline.class.getName()).log(Level.SEVERE,
                            null, ex);
                    System.exit(1);
                }
            }
        }
    }

    /**
     * Lists the flags that run reads, together with the defaults it fills in.
     */
    public void printUsage() {
        System.out.println("Description of parameter flags:");
        System.out.println("Training:");
        System.out.println("\t-p\tFile name for positive reference set. Obligatory for training. ");
        System.out.println("\t-n\tFile name for negative reference set. Obligatory for training. ");
        System.out.println("\t\tNote: Training will only be performed if both data sets are given. \n");
        System.out.println("\t-nf\tNumber of folds for cross-validation (Default = 10).");
        System.out.println("\t-a\tAbstention rate for training (Default = 0).");
        System.out.println("\t-r\tNumber of times the cross-validation is repeated (Default = 1).\n");
        System.out.println("\t-ft Output file for training results (Default = StdOut).\t\n");
        System.out.println("Classification:");
        System.out.println("\t-d\tFile name for interactions that have to be classified.");
        System.out.println("\t\tNote: Classification will only be performed if such a data set is given.\n\t\t      If training was performed, luciferase cutoffs and thresholds from \n\t\t      the training will be used.");
        System.out.println("\t-luc\tLuciferase cutoff.");
        System.out.println("\t-ut\tUpper threshold of grey area.");
        System.out.println("\t-lt\tLower threshold of grey area (Default = value of upper threshold).\n\n");
        System.out.println("\t-fc Output file for classification results (Default = StdOut).\t\n");
    }

    /**
     * Arguments are parsed before the length check, but with no arguments only the usage text is
     * printed. Arguments that contain none of the known flags reach run, which then does nothing.
     */
    public static void main(String[] args) {
        InputParser parser = new InputParser();
        parser.readParameters(args);

        Cmdline cmd = new Cmdline(parser);

        if (args.length == 0)
            cmd.printUsage();
        else
            cmd.run();
    }
}
