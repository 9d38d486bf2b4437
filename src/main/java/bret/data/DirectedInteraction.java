/*
 * Holds every measurement set for one direction of a protein pair with one tag on each protein,
 * and turns them into averages and a three-way class. Sets are appended to a growable array, and
 * each BRET or luciferase figure is taken from a set and then averaged over the sets. The filtered
 * forms skip sets whose value comes back NaN, so a direction with no usable set gives NaN or a
 * class of 0.
 */
package bret.data;

public class DirectedInteraction
{
    private String protein1, protein2;
    private String tag1, tag2;
    private int size;
    /**
     * Only the first size slots are filled; the rest are null capacity.
     */
    private Values[] bretRatios;

    public DirectedInteraction(String protein1, String protein2, String tag1, String tag2)
    {
        this.protein1 = protein1;
        this.protein2 = protein2;
        this.tag1 = tag1;
        this.tag2 = tag2;

        // "YFP" in the second tag becomes "Venus" only here, so keys made under either name match;
        // setTag2 does not rewrite.
        if (this.tag2.contains("YFP"))
            this.tag2 = this.tag2.replace("YFP", "Venus");
        bretRatios = new Values[10];
        size = 0;
    }

    public String getProtein1()
    {
        return protein1;
    }

    public String getProtein2()
    {
        return protein2;
    }

    public void setTag1(String tag1)
    {
        this.tag1 = tag1;
    }

    public void setTag2(String tag2)
    {
        this.tag2 = tag2;
    }

    public String getTag1()
    {
        return tag1;
    }

    public String getTag2()
    {
        return tag2;
    }

    public String getKey()
    {
        return protein1 + "\t" + tag1 + "\t" + protein2 + "\t" + tag2;
    }

    public void addValue(Values bretRatio)
    {
        // Capacity doubles when full: starting at 10, the 11th value grows the array to 20.
        if (size >= bretRatios.length)
        {
            Values[] tmp = new Values[size * 2];
            System.arraycopy(bretRatios, 0, tmp, 0, size);
            bretRatios = tmp;
        }
        bretRatios[size] = bretRatio;
        size++;
    }

    public int size()
    {
        return size;
    }

    /**
     * Averages the sets' filtered means, skipping NaN. For lower 0.1 and upper 0.2, a mean of 0.25
     * gives 1, 0.05 gives -1 and 0.15 gives 0. With no usable set the result is also 0.
     */
    public int classify(double lowerThresholdBret, double upperThresholdBret, double thresholdLuc)
    {
        double mean = 0.0;
        int count = 0;
        for (int i = 0; i < size; i++)
        {
            double value = bretRatios[i].getAverageBretRatio(thresholdLuc);
            if (!Double.isNaN(value))
            {
                mean += value;
                count++;
            }
        }
        if (count > 0)
        {
            mean /= count;
            if (mean >= upperThresholdBret)
                return 1;
            if (mean < lowerThresholdBret)
                return -1;
        }

        return 0;
    }

    /**
     * True as soon as one set has a value above the threshold; an empty direction gives false.
     */
    public boolean hasValuesAboveLucThreshold(double threshold)
    {
        int count = 0;
        for (int i = 0; i < size; i++)
            if (bretRatios[i].hasValuesAboveLucThreshold(threshold))
                count++;

        if (count > 0)
            return true;
        return false;
    }

    /**
     * Unfiltered; with no sets the result is 0/0 = NaN.
     */
    public double getAverageBretRatio()
    {
        double mean = 0.0;
        int count = 0;
        for (int i = 0; i < size; i++)
        {
            mean += bretRatios[i].getAverageBretRatio();
            count++;
        }
        return mean / count;
    }

    /**
     * Sets whose filtered mean is NaN are left out; if all are, the result is NaN.
     */
    public double getAverageBretRatio(double threshold)
    {
        double mean = 0.0;
        int count = 0;
        for (int i = 0; i < size; i++)
        {
            double value = bretRatios[i].getAverageBretRatio(threshold);
            if (!Double.isNaN(value))
            {
                mean += value;
                count++;
            }
        }
        return mean / count;
    }

    public double getAverageLucValue(double threshold)
    {
        double mean = 0.0;
        int count = 0;
        for (int i = 0; i < size; i++)
        {
            double value = bretRatios[i].getAverageLucValue(threshold);
            if (!Double.isNaN(value))
            {
                mean += value;
                count++;
            }
        }
        return mean / count;
    }

    public int classify(double thresholdBret, double thresholdLuc)
    {
        return classify(thresholdBret, thresholdBret, thresholdLuc);
    }

    public int classify(double thresholdBret)
    {
        return classify(thresholdBret, thresholdBret, 0.0);
    }

    /**
     * Unfiltered average of set i; i must be below size().
     */
    public double getBretRatioAt(int i)
    {
        return bretRatios[i].getAverageBretRatio();
    }

    public Values getValuesAt(int i)
    {
        return bretRatios[i];
    }

    /**
     * Unfiltered luciferase average of set i.
     */
    public double getLucSignalAt(int i)
    {
        return bretRatios[i].getAverageLucValue();
    }

    /**
     * The copy shares the Values objects, not copies of them. At most the stored sets are copied.
     */
    public DirectedInteraction getFirstNInteractions(int n)
    {
        DirectedInteraction di = new DirectedInteraction(protein1, protein2, tag1, tag2);
        for (int i = 0; i < n && i < size; i++)
            di.addValue(bretRatios[i]);

        return di;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        // The sets' texts are joined with no separator added here.
        for (int i = 0; i < size; i++)
            sb.append(bretRatios[i].toString());

        return sb.toString();
    }
}
