package bret.data;

/**
 * This class contains the BRET ratios and the corresponding LUC values that are
 * provided in the data file.
 */
public class Values {

	/**
	 * List of stored Bret signals
	 */
	private double[] bretRatios;

	/**
	 * List of stored LUC signals
	 */
	private double[] lucSignals;

	/**
	 * Number of observations stored in this instance
	 */
	private int size;

	/**
	 * Constructor.
	 */
	public Values()
	{
		// The arrays are parallel: index i holds the BRET ratio and LUC signal of the same
		// observation.
		bretRatios = new double[10];
		lucSignals = new double[10];
		size = 0;
	}

	/**
	 * Returns the average Bret ratio for observations that have a LUC signal
	 * above the given threshold.
	 * @param lucThreshold
	 * @return The average value of the BRET ratios or NaN if there is no
	 * observation with a LUC signal above the threshold.
	 */
	public double getAverageBretRatio(double lucThreshold)
	{
		double mean = 0;
		int count = 0;
		for (int i = 0; i < size; i++) {
			// The threshold is inclusive, so a signal equal to it counts.
			if (lucSignals[i] >= lucThreshold) {
				mean += bretRatios[i];
				count++;
			}
		}

		// With no qualifying observation this is 0.0 / 0, which gives NaN.
		return mean / count;
	}

	/**
	 * Returns the average LUC signal for observations that have a LUC signal
	 * above the given threshold.
	 * @param lucThreshold
	 * @return The average value of the LUC signals or NaN if there is no
	 * observation with a LUC signal above the threshold.
	 */
	public double getAverageLucValue(double lucThreshold)
	{
		double mean = 0;
		int count = 0;
		for (int i = 0; i < size; i++) {
			if (lucSignals[i] >= lucThreshold) {
				mean += lucSignals[i];
				count++;
			}
		}

		if (count == 0)
			return Double.NaN;
		return mean / count;
	}

	/**
	 * Returns the average LUC value for observations.
	 * @return The average value of the LUC signals or NaN if there is no
	 * observation.
	 */
	public double getAverageLucValue()
	{
		double mean = 0;
		int count = 0;
		for (int i = 0; i < size; i++) {
			mean += lucSignals[i];
			count++;
		}

		return mean / count;
	}

	/**
	 * Returns the average Bret ratio for observations.
	 * @return The average value of the BRET ratios or NaN if there is no
	 * observation.
	 */
	public double getAverageBretRatio()
	{
		double mean = 0;
		int count = 0;
		for (int i = 0; i < size; i++) {
			mean += bretRatios[i];
			count++;
		}

		// Returns NaN when nothing has been added.
		return mean / count;
	}

	/**
	 * Returns true if this instance has at least one value above the given
	 * LUC threshold.
	 * @param lucThreshold
	 * @return 
	 */
	public boolean hasValuesAboveLucThreshold(double lucThreshold)
	{
		int count = 0;
		for (int i = 0; i < size; i++) {
			if (lucSignals[i] >= lucThreshold)
				count++;
		}

		if (count > 0)
			return true;
		return false;
	}

	/**
	 * Adds a value, growing the arrays when they are full.
	 * @param bretRatio
	 * @param lucSignal
	 */
	public void addValue(double bretRatio, double lucSignal)
	{
		// Capacity starts at 10, so doubling never yields an empty array.
		if (size >= bretRatios.length) {
			double[] tmp = new double[2 * size];
			System.arraycopy(bretRatios, 0, tmp, 0, size);
			bretRatios = tmp;

			tmp = new double[2 * size];
			System.arraycopy(lucSignals, 0, tmp, 0, size);
			lucSignals = tmp;
		}

		bretRatios[size] = bretRatio;
		lucSignals[size] = lucSignal;
		size++;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Prints all BRET ratios, then all LUC signals, then a bar separator, e.g.
		// "0.4\t0.5\t100.0\t120.0\t|\t".
		for (int i = 0; i < size; i++)
			sb.append(bretRatios[i] + "\t");
		for (int i = 0; i < size; i++)
			sb.append(lucSignals[i] + "\t");
		sb.append("|\t");

		return sb.toString();
	}

}
