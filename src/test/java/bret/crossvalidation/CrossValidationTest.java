package bret.crossvalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bret.TestData;
import bret.classification.AbstainingMaxClassifier;
import bret.classification.Classifier;
import bret.data.CompleteInteraction;

import org.junit.Test;

/**
 * Checks CrossValidation per classifier letter: counts, thresholds and cutoff in the
 * ClassificationResult, how pairs below the cutoff are tallied, and the rates and NA handling of
 * ClassificationResult.
 */
public class CrossValidationTest {

    @Test
    public void everyClassifierLetterSeparatesTheSets() {
        for (char letter : "cas".toCharArray()) {
            CrossValidation cv = new CrossValidation(TestData.separable(6));
            cv.setDate(42L);
            ClassificationResult cr = cv.doRepeatedCrossValidation(2, 1, 1, 0, letter, 3);
            assertEquals("TP for " + letter, 6, cr.getTP(), 0);
            assertEquals("TN for " + letter, 6, cr.getTN(), 0);
            // The reported cutoff is the single luciferase level 50000 of every pair.
            assertEquals("cutoff for " + letter, 50000, cr.getLucCutoff(), 0);
            Classifier cl = cv.doCompleteTraining(1, 1, 0, letter);
            for (CompleteInteraction ci : TestData.separable(6))
                assertEquals("training class for " + letter, ci.getTrueClass(), cl.classify(ci));
        }
    }

    @Test
    public void abstainingRunKeepsTheMedianThresholds() {
        CrossValidation cv = new CrossValidation(TestData.separable(6));
        cv.setDate(42L);
        // Both thresholds are 0.275, the midpoint of 0.05 and 0.5, so no abstention band is left.
        // The uppercase letter 'A' is accepted here.
        ClassificationResult cr = cv.doRepeatedCrossValidation(3, 1, 1, 0, 'A', 3);
        assertEquals(0.275, cr.getBretUpperThreshold(), 1e-12);
        assertEquals(0.275, cr.getBretLowerThreshold(), 1e-12);
        assertEquals(50000, cr.getLucCutoff(), 0);
        AbstainingMaxClassifier cl = (AbstainingMaxClassifier) cv.doCompleteTraining(1, 1, 0, 'a');
        assertEquals(0.275, cl.getUpperThreshold(), 1e-12);
    }

    @Test
    public void belowCutoffCountsAsInvalidNotAbstained() {
        CompleteInteraction[] data = TestData.separable(6);
        // The first positive is replaced by one at luciferase 10, far below 50000.
        data[0] = TestData.pair("dim", 1, 0.5, 10);
        CrossValidation cv = new CrossValidation(data);
        cv.setDate(3L);
        ClassificationResult cr = cv.doCrossValidation(2, 1, 1, 0, 'a');
        // That pair must be tallied as invalid and listed by its key, not counted as abstained.
        assertEquals(1, cr.getNrPosInvalid(), 0);
        assertEquals(0, cr.getNrPosAbst(), 0);
        assertTrue(cr.getListOfInvalid().contains("dima\tdimb"));
    }

    @Test
    public void ratesAndTheirNA() {
        ClassificationResult cr = new ClassificationResult();
        cr.setTP(6);
        cr.setFN(2);
        cr.setNrPosAbst(1);
        cr.setNrPosInvalid(1);
        cr.setFP(1);
        cr.setTN(7);
        cr.setNrNegAbst(1);
        cr.setNrNegInvalid(1);
        // 60 = 6 / (6 + 2 + 1 + 1) as a percentage, and 10 = 1 / 10. PPV 85.71 is 6/7 rounded to
        // two decimals, and 50 = 1 / (1 + 1) among the abstained.
        assertEquals(60.0, cr.getTPRate(), 0);
        assertEquals(10.0, cr.getFPRate(), 0);
        assertEquals(85.71, cr.getPPV(), 0);
        assertEquals(50.0, cr.getPositiveRateAmongAbstained(), 0);
        assertTrue(cr.toStringPretty().contains("True positives (TP):\t\t6.0 (60.0%)"));
        assertTrue(cr.toStringPretty().contains("Positive abstention rate (PAR):\t\t50.0%"));

        cr.setNrPosAbst(0);
        cr.setNrNegAbst(0);
        // With no abstentions the positive abstention rate is printed as NA instead of dividing by
        // zero.
        assertTrue(cr.toStringPretty().contains("Positive abstention rate (PAR):\t\tNA\n"));
    }
}
