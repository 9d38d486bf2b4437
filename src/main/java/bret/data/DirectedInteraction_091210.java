/*
 * Stores the readings for one tagged protein pair as BRET ratio and luciferase signal pairs, kept
 * in two parallel arrays that grow together. addValue appends a pair, and the classify and average
 * methods read back the stored pairs. Those methods count only the readings whose luciferase
 * signal reaches a threshold. getFirstNInteractions builds a new object holding just the first
 * readings.
 */
package bret.data;

public class DirectedInteraction_091210 {
	/**
	 * bretRatios and lucSignals are parallel arrays: index i of both holds one reading, and only
	 * indices below size hold data.
	 */
	private double[] bretRatios;
	
	private double[] lucSignals;
	
	private int size;

	private String protein1;
	private String protein2;
	private String tag1;
	private String tag2;

	public DirectedInteraction_091210(String protein1, String protein2, String tag1, String tag2) {
		this.protein1 = protein1;
		this.protein2 = protein2;
		this.tag1 = tag1;
		this.tag2 = tag2;

		// Only the constructor rewrites YFP to Venus in tag2, so "N-YFP" is stored as "N-Venus";
		// setTag2 stores its argument unchanged.
		if (this.tag2.contains("YFP")) {
			this.tag2 = this.tag2.replace("YFP", "Venus");
		}

		this.bretRatios = new double[10];
		this.lucSignals = new double[10];
		this.size = 0;
	}

	public String getProtein1() {
		return this.protein1;
	}

	public String getProtein2() {
		return this.protein2;
	}

	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}

	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}

	public String getTag1() {
		return this.tag1;
	}

	public String getTag2() {
		return tag2;
	}

	/**
	 * The key order is protein1, tag1, protein2, tag2, which differs from the constructor's
	 * argument order.
	 */
	public String getKey() {
		return protein1 + "\t" + tag1 + "\t" + protein2 + "\t" + tag2;
	}

	public void addValue(double bretRatio, double lucSignal) {
		// When both arrays are full, each is doubled. Capacity starts at 10, so size is never 0
		// here; the 11th value, for example, grows both arrays from 10 to 20.
		if (this.size >= this.bretRatios.length) {
			double[] tmp = new double[this.size * 2];
			System.arraycopy(this.bretRatios, 0, tmp, 0, this.size);
			this.bretRatios = tmp;

			tmp = new double[this.size * 2];
			System.arraycopy(this.lucSignals, 0, tmp, 0, this.size);
			this.lucSignals = tmp;
		}

		this.bretRatios[this.size] = bretRatio;
		this.lucSignals[this.size] = lucSignal;
		this.size++;
	}

	public int size() {
		return this.size;
	}

	/**
	 * Averages the BRET ratios of readings whose luciferase signal is at least thresholdLuc. It
	 * returns 1 if that mean is at least upper, -1 if it is below lower, and 0 between them or
	 * when no reading passes. Example: with lower 0.1, upper 0.2, thresholdLuc 10 and readings
	 * (0.3, luc 100) and (0.05, luc 5), only the first counts, the mean is 0.3 and the result is
	 * 1.
	 */
	public int classify(double lowerThresholdBret, double upperThresholdBret, double thresholdLuc) {
		double mean = 0.0;
		int count = 0;

		for (int i = 0; i < this.size; i++) {
			if (this.lucSignals[i] >= thresholdLuc) {
				mean += this.bretRatios[i];
				count++;
			}
		}
		if (count > 0) {
			mean /= count;

			if (mean >= upperThresholdBret) {
				return 1;
			} else if (mean < lowerThresholdBret) {
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Returns true as soon as one reading reaches the threshold in count; with no readings it
	 * returns false.
	 */
	public boolean hasValuesAboveLucThreshold(double threshold) {
		int count = 0;
		for (int i = 0; i < this.size; i++) {
			if (this.lucSignals[i] >= threshold) {
				count++;
			}
		}
		if (count > 0) {
			return true;
		}
		return false;
	}

	public double getAverageBretRatio() {
		double mean = 0.0;
		int count = 0;
		for (int i = 0; i < this.size; i++) {
			mean += this.bretRatios[i];
			count++;
		}
		// With no readings this is 0.0/0, which gives NaN.
		return mean / count;
	}

	public double getAverageBretRatio(double threshold) {
		double mean = 0.0;
		int count = 0;
		for (int i = 0; i < this.size; i++) {
			if (this.lucSignals[i] >= threshold) {
				mean += this.bretRatios[i];
				count++;
			}
		}
		// Returns NaN when no reading reaches the threshold.
		return mean / count;
	}

	public double getAverageLucValue(double threshold) {
		double mean = 0.0;
		int count = 0;

		for (int i = 0; i < this.size; i++) {
			if (this.lucSignals[i] >= threshold) {
				mean += this.lucSignals[i];
				count++;
			}
		}
		return mean / count;
	}

	/**
	 * With one threshold for both bounds, a passing mean yields only 1 or -1; 0 still comes back
	 * when no reading passes the luciferase threshold.
	 */
	public int classify(double thresholdBret, double thresholdLuc) {
		return classify(thresholdBret, thresholdBret, thresholdLuc);
	}

	public int classify(double thresholdBret) {
		// A luciferase threshold of 0 admits every reading with a non-negative signal.
		return classify(thresholdBret, thresholdBret, 0);
	}

	/**
	 * Valid indices are 0 to size()-1.
	 */
	public double getBretRatioAt(int i) {
		return this.bretRatios[i];
	}

	public double getLucSignalAt(int i) {
		return this.lucSignals[i];
	}

	/**
	 * The copy is built through the constructor, so a tag2 containing YFP, set via setTag2,
	 * becomes Venus again. At most the stored readings are copied.
	 */
	public DirectedInteraction_091210 getFirstNInteractions(int n) {
		DirectedInteraction_091210 di = new DirectedInteraction_091210(this.protein1, this.protein2, this.tag1, this.tag2);
		// n of 0 or less gives a copy with no readings; n above size copies all of them.
		for (int i = 0; i < n && i < this.size; i++) {
			di.addValue(getBretRatioAt(i), getLucSignalAt(i));
		}

		return di;
	}
}
