/*
 * Groups the BRET measurements of one unordered protein pair by direction and tag combination, and
 * turns them into a single class or score. Each DirectedInteraction added is stored under its
 * directed key, and a later one with the same key has its measurement sets appended to the stored
 * object. The classify methods combine the per-direction votes, while getValue and getLucValue
 * pick the direction with the highest filtered average. The filter methods build new pair objects
 * that hold the same DirectedInteraction objects as this one, and compareTo orders pairs by their
 * true class.
 */
package bret.data;

import bret.tools.Utils;

import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class CompleteInteraction implements Comparable<CompleteInteraction>
{
    /**
     * After the two-argument constructor, protein1 is the name that sorts first, e.g. ("YAP1",
     * "ABC2") stores protein1 "ABC2".
     */
    private String protein1, protein2;
    /**
     * Keyed by DirectedInteraction.getKey(), so each direction and each tag pair has its own
     * entry. The no-argument constructor leaves this map null, so only objects built with the
     * two-argument constructor can use the methods that read it.
     */
    private HashMap<String, DirectedInteraction> interactions;
    private int trueClass;

    public CompleteInteraction()
    {

    }

    public CompleteInteraction(String protein1, String protein2)
    {
        // Sorting the names gives (A,B) and (B,A) the same getKey(), so both orientations of a
        // pair collect into one object.
        if (protein1.compareTo(protein2) < 0)
        {
            this.protein1 = protein1;
            this.protein2 = protein2;
        }
        else
        {
            this.protein1 = protein2;
            this.protein2 = protein1;
        }
        interactions = new HashMap<String, DirectedInteraction>();
    }

    public String getProtein1()
    {
        return protein1;
    }

    public String getProtein2()
    {
        return protein2;
    }

    public String getKey()
    {
        return protein1 + "\t" + protein2;
    }

    /**
     * The first object with a key is stored itself. Later ones only have their Values sets
     * appended into it, so the stored object is changed and is also seen by any other pair object
     * that holds it.
     */
    public void addInteraction(DirectedInteraction interaction)
    {
        String key = interaction.getKey();
        if (!interactions.containsKey(key))
            interactions.put(key, interaction);
        else
            for (int i = 0; i < interaction.size(); i++)
                interactions.get(key).addValue(interaction.getValuesAt(i));
    }

    /**
     * Any positive direction returns 1 at once. A direction voting 0 counts as abstained if any of
     * its sets has luciferase above thresholdLuc, and otherwise as below cutoff. One abstention
     * gives 0. Votes of 0 from every direction, all below cutoff, also give 0. Otherwise the
     * result is -1. For example, votes -1, 0 (no luciferase above threshold), -1 give abstained 0
     * and below-cutoff 1 of 3, so the result is -1. An empty map gives 0.
     */
    public int classify(double lowerThresholdBret, double upperThresholdBret, double thresholdLuc)
    {
        int countAbstained = 0;
        int countAllBelowCutoff = 0;

        for (String key : interactions.keySet())
        {
            int interactionClass = interactions.get(key).classify(lowerThresholdBret, upperThresholdBret, thresholdLuc);
            if (interactionClass > 0)
                return 1;
            if (interactionClass == 0)
            {
                if (interactions.get(key).hasValuesAboveLucThreshold(thresholdLuc))
                    countAbstained++;
                else
                    countAllBelowCutoff++;
            }
        }

        if (countAbstained > 0)
            return 0;

        if (countAllBelowCutoff == interactions.keySet().size())
            return 0;

        return -1;
    }

    /**
     * True when at least one direction has a set above the luciferase threshold; an empty map
     * gives false because 0 equals the size 0.
     */
    public boolean isvalid(double thresholdLuc)
    {
        int countAllBelowCutoff = 0;

        for (String key : interactions.keySet())
            if (!interactions.get(key).hasValuesAboveLucThreshold(thresholdLuc))
                countAllBelowCutoff++;

        if (countAllBelowCutoff == interactions.keySet().size())
            return false;
        return true;
    }

    /**
     * Writes one "key:flag, " entry per direction in HashMap order, with flag 1 when that
     * direction passes the luciferase threshold.
     */
    public String getStatistics(double thresholdLuc)
    {
        StringBuilder sb = new StringBuilder();

        for (String key : interactions.keySet())
        {
            sb.append(key + ":");
            if (interactions.get(key).hasValuesAboveLucThreshold(thresholdLuc))
                sb.append("1, ");
            else
                sb.append("0, ");
        }

        return sb.toString();
    }

    /**
     * With equal thresholds no BRET mean falls between them, so a direction votes 0 only when none
     * of its sets passes the luciferase filter.
     */
    public int classify(double thresholdBret, double thresholdLuc)
    {
        return classify(thresholdBret, thresholdBret, thresholdLuc);
    }

    public int classify(double thresholdBret)
    {
        // A luciferase threshold of 0.0 is passed as the filter.
        return classify(thresholdBret, thresholdBret, 0.0);
    }

    /**
     * Yields one unfiltered average per Values set, flattened over all directions in HashMap
     * order; getAllLucSignals follows the same order.
     */
    public ArrayList<Double> getAllBretRatios()
    {
        ArrayList<Double> result = new ArrayList<Double>();

        for (String key : interactions.keySet())
        {
            DirectedInteraction interaction = interactions.get(key);
            for (int i = 0; i < interaction.size(); i++)
                result.add(interaction.getBretRatioAt(i));
        }

        return result;
    }

    public ArrayList<Double> getAllLucSignals()
    {
        ArrayList<Double> result = new ArrayList<Double>();

        for (String key : interactions.keySet())
        {
            DirectedInteraction interaction = interactions.get(key);
            for (int i = 0; i < interaction.size(); i++)
                result.add(interaction.getLucSignalAt(i));
        }

        return result;
    }

    public void setTrueClass(int trueClass)
    {
        this.trueClass = trueClass;
    }

    public int getTrueClass()
    {
        return trueClass;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getKey() + "\t" + trueClass + "\n");
        String[] keys = interactions.keySet().toArray(new String[0]);
        // Sorting the direction keys makes the text output the same from run to run.
        Arrays.sort(keys);
        // Each line holds the direction key, its number of sets, the sets' own text, then the
        // direction's unfiltered average ratio through Utils.round.
        for (String k : keys)
            sb.append("\t" + interactions.get(k).getKey() + "\t" + interactions.get(k).size() + "\t" + interactions.get(k).toString() + Utils.round(interactions.get(k).getAverageBretRatio(), 5.0) + "\n");

        return sb.toString();
    }

    /**
     * Lists only directions with at most x sets, each set as a rounded BRET and luciferase pair.
     * Returns null, and not just the header, when no direction qualifies.
     */
    public String printInteractionsWithAtmostXMeasurements(int x)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getKey() + "\t" + trueClass + "\n");
        String[] keys = interactions.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        int count = 0;
        for (String k : keys)
        {
            if (interactions.get(k).size() <= x)
            {
                sb.append("\t" + interactions.get(k).getKey() + "\t" + interactions.get(k).size() + "\t");
                for (int i = 0; i < interactions.get(k).size(); i++)
                    sb.append(Utils.round(interactions.get(k).getBretRatioAt(i), 5.0) + "\t" + Utils.round(interactions.get(k).getLucSignalAt(i), 1.0) + "\t");
                sb.append(Utils.round(interactions.get(k).getAverageBretRatio(), 5.0));
                sb.append("\n");
                count++;
            }
        }

        if (count > 0)
            return sb.toString();
        else
            return null;
    }

    /**
     * A direction with no set passing the threshold averages 0/0 = NaN and is skipped. If no
     * direction has a value, the starting -1000.0 is returned.
     */
    public double getValue(double threshold)
    {
        double max = -1000.0;
        for (String k : interactions.keySet())
        {
            double value = interactions.get(k).getAverageBretRatio(threshold);
            if (!Double.isNaN(value) && value > max)
                max = value;
        }

        return max;
    }

    /**
     * Returns the luciferase mean of the direction with the highest filtered BRET average. NaN
     * averages never compare greater, so such directions are passed over, and 0.0 comes back if
     * none is picked.
     */
    public double getLucValue(double threshold)
    {
        double max = -1000.0;
        double lucValue = 0.0;
        for (String k : interactions.keySet())
        {
            double value = interactions.get(k).getAverageBretRatio(threshold);
            if (value > max)
            {
                max = value;
                lucValue = interactions.get(k).getAverageLucValue(threshold);
            }
        }

        return lucValue;
    }

    /**
     * Orders by trueClass only, lowest first; pairs with the same class compare as equal.
     */
    public int compareTo(CompleteInteraction o)
    {
        if (this.getTrueClass() < o.getTrueClass())
            return -1;
        if (this.getTrueClass() > o.getTrueClass())
            return 1;

        return 0;
    }

    /**
     * Each direction is cut to its first n sets, and the copy keeps the true class. The cut
     * DirectedInteraction objects share their Values with this one.
     */
    public CompleteInteraction getFirstNInteractions(int n)
    {
        CompleteInteraction result = new CompleteInteraction(protein1, protein2);
        result.setTrueClass(trueClass);

        for (String key : interactions.keySet())
            result.addInteraction(interactions.get(key).getFirstNInteractions(n));

        return result;
    }

    /**
     * Keeps directions whose two tags both start with the given prefix. The same
     * DirectedInteraction objects are added, so appending to the result also changes this pair.
     */
    public CompleteInteraction getOnlyCCInteractions(String end)
    {
        CompleteInteraction result = new CompleteInteraction(protein1, protein2);
        result.setTrueClass(trueClass);

        for (String key : interactions.keySet())
        {
            if (interactions.get(key).getTag1().startsWith(end) && interactions.get(key).getTag2().startsWith(end))
                result.addInteraction(interactions.get(key));
        }

        return result;
    }

    /*
    * Example 3N and 5N
    */
    public CompleteInteraction getOnlyInteractions(String tag1, String tag2)
    {
        CompleteInteraction result = new CompleteInteraction(protein1, protein2);
        result.setTrueClass(trueClass);

        for (String key : interactions.keySet())
        {
            if (interactions.get(key).getTag1().equals(tag1) && interactions.get(key).getTag2().equals(tag2))
                result.addInteraction(interactions.get(key));
        }

        return result;
    }

     /*
     * Example 3N and 5N
     */
    public CompleteInteraction getOnlyInteractions(String tag1)
    {
        CompleteInteraction result = new CompleteInteraction(protein1, protein2);
        result.setTrueClass(trueClass);

        for (String key : interactions.keySet())
        {
            if (interactions.get(key).getTag1().equals(tag1))
                result.addInteraction(interactions.get(key));
        }

        return result;
    }

    public CompleteInteraction getWorstCombination()
    {
        CompleteInteraction result = new CompleteInteraction(protein1, protein2);
        result.setTrueClass(trueClass);

        double worstRatio1 = Double.MIN_VALUE;
        double worstRatio2 = Double.MIN_VALUE;

        // The generator is seeded from the current time, so which direction is kept can differ
        // between calls and runs.
        Uniform unif = new Uniform(new MersenneTwister64(new Date()));
        // true keeps the directions starting at protein1, the name that sorts first; false keeps
        // the reverse ones. If the chosen side has no entries, the result is empty.
        boolean useFirst = unif.nextBoolean();

        for (String key : interactions.keySet())
        {
            DirectedInteraction di = interactions.get(key);
            double bretRatio = di.getAverageBretRatio();
            if (di.getProtein1().equals(protein1))
            {
                if (bretRatio > worstRatio1)
                    worstRatio1 = bretRatio;
            }
            else
                if (bretRatio > worstRatio2)
                    worstRatio2 = bretRatio;
        }

        // Randomly keep only one direction of the interaction
        for (String key : interactions.keySet())
        {
            DirectedInteraction di = interactions.get(key);
            // && binds tighter than ||, so this reads as (useFirst and forward) or (not useFirst
            // and reverse).
            if (useFirst && di.getProtein1().equals(protein1) ||
                    !useFirst && !di.getProtein1().equals(protein1))
            {
                result.addInteraction(di);
            }
        }

        return result;
    }
}
