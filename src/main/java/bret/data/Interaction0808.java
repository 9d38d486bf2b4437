/*
 * Groups one interaction's well experiments for one date into four index-aligned lists:
 * luciferase, BRET and their two controls. It derives each well's corrected BRET ratio as bret/luc
 * minus bret_ctr/luc_ctr and caches the results in bretRatios. Instances are filled through the
 * add methods and addControls, or parsed from a line in the layout totalToString writes. The mean
 * methods filter wells by their luciferase total.
 */
package bret.data;

import java.util.ArrayList;

/**
 * Class containing all multiwell experiments for same interaction and same
 * date.
 */
public class Interaction0808 {
	private String protein1;
	private String protein2;
	private String tag1;
	private String tag2;
	private String ratio;
	private String date;

	/**
	 * Entry j of each list refers to the same well; getBretRatioAt and the ratio filter rely on
	 * this alignment.
	 */
	private ArrayList<Experiment0808> luc;
	private ArrayList<Experiment0808> bret;

	private ArrayList<Experiment0808> luc_ctr;
	private ArrayList<Experiment0808> bret_ctr;

	/**
	 * Stays null until the first getBretRatioAt call, or is filled from column 10 by the line
	 * constructor. The add methods never clear it, so every experiment must be added before the
	 * first ratio is read.
	 */
	private double[] bretRatios;

	public Interaction0808() {
		this.luc = new ArrayList<Experiment0808>();
		this.bret = new ArrayList<Experiment0808>();

		this.luc_ctr = new ArrayList<Experiment0808>();
		this.bret_ctr = new ArrayList<Experiment0808>();
		this.bretRatios = null;
	}

	public Interaction0808(String protein1, String tag1, String protein2, String tag2, String ratio, String date) {
		this();

		this.protein1 = protein1;
		this.protein2 = protein2;
		this.tag1 = tag1;
		this.tag2 = tag2;
		this.ratio = ratio;
		this.date = date;
	}

	/**
	 * Expects eleven tab-separated columns: protein1, tag1, protein2, tag2, ratio, date, then
	 * comma lists of the luc, bret, luc control and bret control totals, then the comma list of
	 * ratios.
	 */
	public Interaction0808(String line) {
		this();

		String[] values = line.split("\t");

		this.protein1 = values[0];
		this.tag1 = values[1];
		this.protein2 = values[2];
		this.tag2 = values[3];
		this.ratio = values[4];
		this.date = values[5];

		Experiment0808 exp;

		// Each number becomes a single-value experiment whose total equals it. getNewExperiment
		// copies the fields assigned just above, which is why they are set first.
		for (String n : values[6].split(",")) {
			exp = getNewExperiment();
			exp.setValues(new int[] { Integer.parseInt(n) });
			this.luc.add(exp);
		}

		for (String n : values[7].split(",")) {
			exp = getNewExperiment();
			exp.setValues(new int[] { Integer.parseInt(n) });
			this.bret.add(exp);
		}

		for (String n : values[8].split(",")) {
			exp = getNewExperiment();
			exp.setValues(new int[] { Integer.parseInt(n) });
			this.luc_ctr.add(exp);
		}

		for (String n : values[9].split(",")) {
			exp = getNewExperiment();
			exp.setValues(new int[] { Integer.parseInt(n) });
			this.bret_ctr.add(exp);
		}

		// The array is sized by the luc count. More ratio entries than luc values throw, and fewer
		// leave trailing zeros.
		this.bretRatios = new double[this.luc.size()];
		String[] v = values[10].split(",");
		for (int i = 0; i < v.length; i++) {
			this.bretRatios[i] = Double.parseDouble(v[i]);
		}
	}

	public Experiment0808 getNewExperiment() {
		// The well and channel of the new experiment stay null.
		Experiment0808 exp = new Experiment0808();
		exp.setProtein1(this.protein1);
		exp.setProtein2(this.protein2);
		exp.setTag1(this.tag1);
		exp.setTag2(this.tag2);
		exp.setRatio(this.ratio);
		exp.setDate(this.date);
		return exp;
	}

	public String getProtein1() {
		return this.protein1;
	}

	public String getProtein2() {
		return this.protein2;
	}

	public String getTag1() {
		return this.tag1;
	}

	public String getTag2() {
		return this.tag2;
	}

	public String getRatio() {
		return this.ratio;
	}

	public void setProtein1(String protein1) {
		this.protein1 = protein1;
	}

	public void setProtein2(String protein2) {
		this.protein2 = protein2;
	}

	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}

	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	@Override
	public String toString() {
		return this.protein1 + "\t" + this.tag1 + "\t" + this.protein2 + "\t" + this.tag2 + "\t" + this.ratio + "\t" + this.date;
	}

	public String getKey() {
		return this.protein1 + "\t" + this.tag1 + "\t" + this.protein2 + "\t" + this.tag2;
	}

	public String getProteins() {
		return protein1 + "\t" + tag1 + "\t" + protein2 + "\t" + date;
	}

	public String getProteinsWithN() {
		return protein1 + "\t" + tag1 + "\tN\t" + date;
	}

	public String getFirstProtein() {
		return protein1 + "\t" + tag1 + "\t" + date;
	}

	public void addLuc(Experiment0808 exp) {
		this.luc.add(exp);
	}

	public void addBret(Experiment0808 exp) {
		this.bret.add(exp);
	}

	public void addLucCtr(Experiment0808 exp) {
		this.luc_ctr.add(exp);
	}

	public void addBretCtr(Experiment0808 exp) {
		this.bret_ctr.add(exp);
	}

	/**
	 * Gets the mean bret ratio for all wells (no cutof applied).
	 *
	 * @return
	 * bret mean ratio for all wells
	 */
	public double getBretMeanRatio() {
		double sum = 0.0;


		for (int j = 0; j < this.luc.size(); j++) {
			sum += 	getBretRatioAt(j);
		}
		// With no luc wells, this is 0.0/0, which gives NaN.
		return sum / this.luc.size();
	}

	public double getBretMeanRatio(int cutoff) {
		double sum = 0.0;
		int count = 0;

		for (int j = 0; j < this.luc.size(); j++) {
				if (this.luc.get(j).getTotal() >= cutoff) {
					sum += 	getBretRatioAt(j);
					count++;
				}
		}
		// NaN when no well reaches the cutoff.
		return sum / count;
	}

	// only wells whose luciferase signal reaches the cutoff and whose ratio to the control lies within 1 +/- ratioThreshold
	public double getBretMeanRatio(int cutoff, double ratioThreshold) {
		double sum = 0.0;
		int count = 0;

		for (int j = 0; j < this.luc.size(); j++) {
				// The luc/luc_ctr quotient must lie within 1 ± ratioThreshold. Example: luc 900
				// against control 1000 gives 0.9, which passes with a threshold of 0.2. luc_ctr
				// must have at least as many entries as luc.
				if (this.luc.get(j).getTotal() >= cutoff && ((double) this.luc.get(j).getTotal() / this.luc_ctr.get(j).getTotal()) <= (1+ratioThreshold) && ((double) this.luc.get(j).getTotal() / this.luc_ctr.get(j).getTotal()) >= (1-ratioThreshold) ) {
					sum += 	getBretRatioAt(j);
					count++;
				}
		}
		return sum / count;
	}
	public double getBretMeanRatioForClassification(int cutoff) {
		double sum = 0.0;
		int count = 0;

		for (int j = 0; j < this.luc.size(); j++) {
				if (this.luc.get(j).getTotal() >= cutoff) {
					sum += 	getBretRatioAt(j);
					count++;
				}
		}
		// At least two passing wells are required; a single passing well gives NaN instead of its
		// own ratio.
		if (count < 2) {
			return Double.NaN;
		}
		return sum / count;
	}

	public double getBretRatioAt(int i) {
		if (this.bretRatios == null) {
			this.bretRatios = new double[this.luc.size()];
			for (int j = 0; j < this.luc.size(); j++) {
				// Example: bret 300 over luc 1000 is 0.3, control 100 over 1000 is 0.1, so the
				// corrected ratio is 0.2. All four lists need at least luc.size() entries.
				this.bretRatios[j] = this.bret.get(j).getTotal() / (double) this.luc.get(j).getTotal() - this.bret_ctr.get(j).getTotal() / (double) this.luc_ctr.get(j).getTotal();
			}
		}
		return this.bretRatios[i];
	}

	/**
	 * Returns the mean of all the luciferase measures for this interaction.
	 */
	public double getMeanLuc() {
		double sum = 0.0;
		int count = 0;
		for (Experiment0808 exp : this.luc) {
			sum += exp.getTotal();
			count++;
		}
		// An empty list gives NaN; the same holds for the three other mean methods.
		return sum / count;
	}

	/**
	 * Returns the mean of all the bret measures for this interaction.
	 */
	public double getMeanBret() {
		double sum = 0.0;
		int count = 0;
		for (Experiment0808 exp : this.bret) {
			sum += exp.getTotal();
			count++;
		}
		return sum / count;
	}

	/**
	 * Returns the mean of all the luciferase control measures for this interaction.
	 */
	public double getMeanLucCtr() {
		double sum = 0.0;
		int count = 0;
		for (Experiment0808 exp : this.luc_ctr) {
			sum += exp.getTotal();
			count++;
		}
		return sum / count;
	}

	/**
	 * Returns the mean of all the BRET control measures for this interaction.
	 */
	public double getMeanBretCtr() {
		double sum = 0.0;
		int count = 0;
		for (Experiment0808 exp : this.bret_ctr) {
			sum += exp.getTotal();
			count++;
		}
		return sum / count;
	}

	/**
	 * Writes the layout the line constructor reads back, with comma-joined lists. Each
	 * deleteCharAt removes the trailing comma; for an empty list, it removes the tab before it
	 * instead.
	 */
	public String totalToString() {
		StringBuilder sb = new StringBuilder();

		sb.append(this.toString());
		sb.append("\t");
		for (Experiment0808 exp : this.luc) {
			sb.append(exp.getTotal() + ",");
		}
		sb.deleteCharAt(sb.length() - 1);

		sb.append("\t");
		for (Experiment0808 exp : this.bret) {
			sb.append(exp.getTotal() + ",");
		}
		sb.deleteCharAt(sb.length() - 1);

		sb.append("\t");
		for (Experiment0808 exp : this.luc_ctr) {
			sb.append(exp.getTotal() + ",");
		}
		sb.deleteCharAt(sb.length() - 1);

		sb.append("\t");
		for (Experiment0808 exp : this.bret_ctr) {
			sb.append(exp.getTotal() + ",");
		}
		sb.deleteCharAt(sb.length() - 1);

		sb.append("\t");
		for (int i = 0; i < this.bret.size(); i++) {
			sb.append(getBretRatioAt(i) + ",");
		}
		sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	/**
	 * Same layout as totalToString but with every value in its own tab-separated column, so the
	 * line constructor cannot read it back.
	 */
	public String toStringForTable() {
		StringBuilder sb = new StringBuilder();

		sb.append(this.toString());
		sb.append("\t");
		for (Experiment0808 exp : this.luc) {
			sb.append(exp.getTotal() + "\t");
		}
		sb.deleteCharAt(sb.length() - 1);

		sb.append("\t");
		for (Experiment0808 exp : this.bret) {
			sb.append(exp.getTotal() + "\t");
		}
		sb.deleteCharAt(sb.length() - 1);

		sb.append("\t");
		for (Experiment0808 exp : this.luc_ctr) {
			sb.append(exp.getTotal() + "\t");
		}
		sb.deleteCharAt(sb.length() - 1);

		sb.append("\t");
		for (Experiment0808 exp : this.bret_ctr) {
			sb.append(exp.getTotal() + "\t");
		}
		sb.deleteCharAt(sb.length() - 1);

		sb.append("\t");
		for (int i = 0; i < this.bret.size(); i++) {
			sb.append(getBretRatioAt(i) + "\t");
		}
		sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	/**
	 * Add control values from another interaction.
	 */
	public void addControls(Interaction0808 control) {
		// Control wells are appended in the control's list order, so they pair with this object's
		// wells by position. The experiment objects are shared with the control, not copied.
		for (Experiment0808 exp : control.luc) {
			this.luc_ctr.add(exp);
		}
		for (Experiment0808 exp : control.bret) {
			this.bret_ctr.add(exp);
		}
	}

	public String getDate() {
		return this.date;
	}

	/**
	 * Returns all the signals registered in different wells for the same
	 * interaction.
	 */
	public int[] getLuciferaseSignals() {
		// Holds one total per luciferase well, in list order.
		int[] result = new int[this.luc.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = this.luc.get(i).getTotal();
		}
		return result;
	}
}
