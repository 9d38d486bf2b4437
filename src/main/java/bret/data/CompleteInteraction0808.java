/*
 * Collects the repeated measurements of one protein pair, tested in a set orientation on set
 * dates, and reduces them to a highest mean BRET ratio. isRightInteraction decides whether a
 * parsed Interaction0808 belongs here by its proteins, its date and, optionally, its ratio label,
 * and addInteraction stores accepted ones by key. The max methods scan all stored measurements,
 * some with a cutoff and ratio threshold passed through to Interaction0808. One of the
 * initializeStoredMaxValue methods must run before sorting, because compareTo reads only the
 * cached value, and it sorts NaN to the end.
 */
package bret.data;

import java.util.Arrays;
import java.util.HashMap;

public class CompleteInteraction0808 implements Comparable<CompleteInteraction0808>
{
    private String protein1, protein2;
    /**
     * date1 goes with protein1 to protein2. date2 goes with the reverse orientation, and when it
     * is null the reverse also uses date1.
     */
    private String date1, date2;
    /**
     * When null, isRightInteraction accepts any ratio label.
     */
    private String ratio;
    private int interactionClass;
    /**
     * Set only by initializeStoredMaxValue; until then it stays 0.0 and compareTo uses that.
     */
    private double storedMaxValue;
    private HashMap<String, Interaction0808> interactions;

    public CompleteInteraction0808()
    {
        interactions = new HashMap<String, Interaction0808>();
    }

    public CompleteInteraction0808(String protein1, String date1, String protein2, String date2)
    {
        this();
        this.protein1 = protein1;
        this.date1 = date1;
        this.protein2 = protein2;
        this.date2 = date2;
    }

    public CompleteInteraction0808(String protein1, String date1, String protein2)
    {
        this();
        this.protein1 = protein1;
        this.date1 = date1;
        this.protein2 = protein2;
        this.date2 = null;
    }

    public String getRatio()
    {
        return ratio;
    }

    public void setRatio(String ratio)
    {
        this.ratio = ratio;
    }

    public void setInteractionClass(int interactionClass)
    {
        this.interactionClass = interactionClass;
    }

    public int getInteractionClass()
    {
        return interactionClass;
    }

    public String getKey()
    {
        // Sorting with <= gives both orientations the same key.
        if (protein1.compareTo(protein2) <= 0)
            return protein1 + "\t" + protein2;
        return protein2 + "\t" + protein1;
    }

    public String getProtein1()
    {
        return protein1;
    }

    public String getProtein2()
    {
        return protein2;
    }

    public String getDate1()
    {
        return date1;
    }

    public String getDate2()
    {
        return date2;
    }

    /**
     * Checks the ratio label first if one is set. A forward match needs date1; a reverse match
     * needs date2, or date1 when date2 is null. Any other protein pair is rejected. For example,
     * (A, "d1", B) accepts A to B and B to A, both measured on "d1".
     */
    public boolean isRightInteraction(Interaction0808 interaction)
    {
        if (getRatio() != null && !ratio.equals(interaction.getRatio()))
            return false;

        if (interaction.getProtein1().equals(protein1) && interaction.getProtein2().equals(protein2))
            return interaction.getDate().equals(date1);
        else
            if (interaction.getProtein1().equals(protein2) && interaction.getProtein2().equals(protein1))
        {
            // Only date1 is active
            if (date2 == null)
                return interaction.getDate().equals(date1);
            else
                return interaction.getDate().equals(date2);
        }

        return false;
    }

    public void addInteraction(Interaction0808 interaction)
    {
        // A measurement with a key already present replaces the stored one; nothing is merged.
        interactions.put(interaction.getKey(), interaction);
    }

    public int size()
    {
        return interactions.size();
    }

    /**
     * Returns -100000.0 when empty. A NaN mean never compares greater, so it is never picked.
     */
    public double getMaxBretValue()
    {
        double max = -100000.0;
        for (String k : interactions.keySet())
        {
            Interaction0808 interaction = interactions.get(k);
            double bretRatio = interaction.getBretMeanRatio();
            if (bretRatio > max)
                max = bretRatio;
        }
        return max;
    }

    /**
     * Gives the mean luciferase of the measurement with the highest BRET mean, or -1.0 when none
     * is picked.
     */
    public double getLuciferaseForMaxBretValue()
    {
         double max = -100000.0;
         double luc = -1.0;
        for (String k : interactions.keySet())
        {
            Interaction0808 interaction = interactions.get(k);
            double bretRatio = interaction.getBretMeanRatio();
            if (bretRatio > max)
            {
                max = bretRatio;
                luc = interaction.getMeanLuc();
            }
        }
        return luc;
    }

    /**
     * Same as above with the cutoff passed on to getBretMeanRatio.
     */
    public double getLuciferaseForMaxBretValue(int cutOff)
    {
         double max = -100000.0;
         double luc = -1.0;
        for (String k : interactions.keySet())
        {
            Interaction0808 interaction = interactions.get(k);
            double bretRatio = interaction.getBretMeanRatio(cutOff);
            if (!Double.isNaN(bretRatio) && bretRatio > max)
            {
                max = bretRatio;
                luc = interaction.getMeanLuc();
            }
        }
        return luc;
    }

    /**
     * count only records whether any non-NaN mean was seen, so an empty or all-NaN map gives NaN
     * and not the -100000.0 start value.
     */
    public double getMaxBretValue(int cutOff)
    {
        double max = -100000.0;
        int count = 0;
        for (String k : interactions.keySet())
        {
            Interaction0808 interaction = interactions.get(k);
            double bretRatio = interaction.getBretMeanRatio(cutOff);
            if (!Double.isNaN(bretRatio) && bretRatio > max)
            {
                max = bretRatio;
                count++;
            }
        }
        if (count > 0)
            return max;
        else
            return Double.NaN;
    }

    public double getMaxBretValue(int cutOff, double ratioThreshold)
    {
        double max = -100000.0;
        int count = 0;
        for (String k : interactions.keySet())
        {
            Interaction0808 interaction = interactions.get(k);
            double bretRatio = interaction.getBretMeanRatio(cutOff, ratioThreshold);
            if (!Double.isNaN(bretRatio) && bretRatio > max)
            {
                max = bretRatio;
                count++;
            }
        }
        if (count > 0)
            return max;
        else
            return Double.NaN;
    }

    /**
     * Same computation as getMaxBretValue(int); this is the one used to fill storedMaxValue.
     */
    public double getMaxBretValueForClassification(int cutOff)
    {
        double max = -100000.0;
        int count = 0;
        for (String k : interactions.keySet())
        {
            Interaction0808 interaction = interactions.get(k);
            double bretRatio = interaction.getBretMeanRatio(cutOff);
            if (!Double.isNaN(bretRatio) && bretRatio > max)
            {
                max = bretRatio;
                count++;
            }
        }
        if (count > 0)
            return max;
        else
            return Double.NaN;
    }

    public double getMaxBretValueForClassification(int cutOff, double ratioThreshold)
    {
        double max = -100000.0;
        int count = 0;
        for (String k : interactions.keySet())
        {
            Interaction0808 interaction = interactions.get(k);
            double bretRatio = interaction.getBretMeanRatio(cutOff, ratioThreshold);
            if (!Double.isNaN(bretRatio) && bretRatio > max)
            {
                max = bretRatio;
                count++;
            }
        }
        if (count > 0)
            return max;
        else
            return Double.NaN;
    }

    /**
     * This form caches -100000.0 for an empty map, while the cutoff forms cache NaN, which
     * compareTo sorts last.
     */
    public void initializeStoredMaxValue()
    {
        storedMaxValue = getMaxBretValue();
    }

    public void initializeStoredMaxValue(int cutoff)
    {
        storedMaxValue = getMaxBretValueForClassification(cutoff);
    }

    public void initializeStoredMaxValue(int cutoff, double ratioThreshold)
    {
        storedMaxValue = getMaxBretValueForClassification(cutoff, ratioThreshold);
    }

    /**
     * NaN sorts after every number, and numbers sort ascending; for example 0.3, NaN and 0.1 sort
     * as 0.1, 0.3, NaN.
     */
    public int compareTo(CompleteInteraction0808 o)
    {
        if (Double.isNaN(storedMaxValue))
        {
            if (Double.isNaN(o.storedMaxValue))
                return 0;
            else
                return 1;
        }
        else
        {
            if (Double.isNaN(o.storedMaxValue))
                return -1;
            else
            {
                    if (storedMaxValue < o.storedMaxValue)
                        return -1;
                    else if (storedMaxValue == o.storedMaxValue)
                    return 0;
                else
                    return 1;
            }
        }
    }

    public double getStoredMaxValue()
    {
        return storedMaxValue;
    }

    public int[] getLuciferaseSignals()
    {
        // Room for 10 signals per measurement, so no stored measurement may return more than 10,
        // or the write runs past the array.
        int[] result = new int[size() * 10];
        int pos = 0;

        for (String k : interactions.keySet())
        {
            Interaction0808 interaction = interactions.get(k);
            for (int v : interaction.getLuciferaseSignals()) {
				result[pos] = v;
				pos++;
			}
        }

        // The array is trimmed so that no unfilled zeros remain when fewer signals were copied.
        if (pos < result.length)
        {
            int[] tmp = new int[pos];
            System.arraycopy(result, 0, tmp, 0, pos);
            result = tmp;
        }

        return result;
    }

    public String toStringTest()
    {
        StringBuilder sb = new StringBuilder();
        for (String k : interactions.keySet())
        {
            Interaction0808 interaction = interactions.get(k);
            int[] s = interaction.getLuciferaseSignals();
            // Pairs signal i with getBretRatioAt(i) of the same measurement, so both lists must
            // share the same index order.
            for (int i = 0 ; i < s.length ; i++)
                sb.append(s[i] + "\t" + interaction.getBretRatioAt(i) + "\t");
        }

        return sb.toString();
    }

    /**
     * Rows come in sorted key order, and each is prefixed with the caller's count so rows from
     * many pairs can share one table.
     */
    public String toStringForTable(int count)
    {
        String[] keys = interactions.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys)
            sb.append(count + "\t" + interactions.get(k).toStringForTable() + "\n");
        return sb.toString();
    }
}
