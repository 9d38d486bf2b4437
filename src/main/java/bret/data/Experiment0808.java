/*
 * Holds one well's measurement parsed from a space-separated line: the protein and tag pair, well,
 * channel, a free-text ratio, a date and integer readings. getTotal sums the readings. The key
 * methods join subsets of the fields with tabs, so callers can group experiments by interaction,
 * by proteins or by date.
 */
package bret.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Experiment0808 {
	private String protein1;
	private String protein2;
	private String tag1;
	private String tag2;
	private String well;
	private String channel;
	private String ratio;
	private String date;

	private int[] values;

	public Experiment0808() {
	}

	/**
	 *
	 * @param inline
	 *            a single line from file, a single interaction
	 * @param sep
	 *            separator char
	 */
	public Experiment0808(String inline, String sep) {
		// Only a single-space separator is parsed; any other separator leaves every field null.
		if (sep.equals(" ")) {
			// small line
			String[] entries = inline.split(sep);

			this.protein1 = entries[0];
			this.tag1 = entries[1];
			this.protein2 = entries[2];
			this.tag2 = entries[3];
			this.well = entries[4];
			this.channel = entries[5];

			// The ratio is made of every token from index 6 up to the first one matching four
			// digits, a dot, two digits, any character and two digits. Those tokens are rejoined
			// with single spaces.
			Pattern p = Pattern.compile("\\d{4}\\.\\d{2}.\\d{2}");
			int pos = 6;
			Matcher m = p.matcher(entries[pos]);
			StringBuilder sb = new StringBuilder();
			// If no token matches, pos runs past the last entry and the array access throws.
			while (!m.matches()) {
				sb.append(entries[pos] + " ");
				pos++;
				m = p.matcher(entries[pos]);
			}
			this.ratio = sb.toString();
			this.ratio = this.ratio.trim();

			// The date is the matched token plus any tokens before an hh:mm:ss token, ending with
			// that time token itself.
			p = Pattern.compile("\\d{2}:\\d{2}:\\d{2}");
			m = p.matcher(entries[pos]);
			sb = new StringBuilder();
			while (!m.matches()) {
				sb.append(entries[pos] + " ");
				pos++;
				m = p.matcher(entries[pos]);
			}
			this.date = sb.toString().trim() + " " + entries[pos];
			this.date = this.date.trim();

			// The count is taken before pos moves past the time token. Twelve tokens with the time
			// at index 9, for example, give 2 readings. A non-integer token throws
			// NumberFormatException.
			this.values = new int[entries.length - pos - 1];
			pos++;
			for (int i = pos; i < entries.length; i++) {
				this.values[i - pos] = Integer.parseInt(entries[i]);
			}
		}
	}

	public String getChannel() {
		return this.channel;
	}

	public String getDate() {
		return this.date;
	}

	public String getProtein1() {
		return this.protein1;
	}

	public String getProtein2() {
		return this.protein2;
	}

	public String getRatio() {
		return this.ratio;
	}

	public String getTag1() {
		return this.tag1;
	}

	public String getTag2() {
		return this.tag2;
	}

	public int[] getValues() {
		return this.values;
	}

	public String getWell() {
		return this.well;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setProtein1(String protein1) {
		this.protein1 = protein1;
	}

	public void setProtein2(String protein2) {
		this.protein2 = protein2;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}

	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}

	public void setValues(int[] values) {
		this.values = values;
	}

	public void setWell(String well) {
		this.well = well;
	}

	@Override
	public String toString() {
		return this.protein1 + "\t" + this.tag1 + "\t" + this.protein2 + "\t" + this.tag2 + "\t" + this.well + "\t" + this.channel + "\t" + this.ratio + "\t" + this.date + "\t" + valuesToString();
	}

	/**
	 * Every value, including the last, is followed by a tab.
	 */
	public String valuesToString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < this.values.length; i++) {
			sb.append(this.values[i] + "\t");
		}

		return sb.toString();
	}

	public String getKey() {
		// Well is left out of the key, so experiments from different wells with the same pair,
		// channel, ratio and date share it.
		return this.protein1 + "\t" + this.tag1 + "\t" + this.protein2 + "\t" + this.tag2 + "\t" + this.channel + "\t" + this.ratio + "\t" + this.date;
	}

	public String getInteraction() {
		// Leaves out both well and channel.
		return this.protein1 + "\t" + this.tag1 + "\t" + this.protein2 + "\t" + this.tag2 + "\t" + this.ratio + "\t" + this.date;
	}

	public int getTotal() {
		// An empty values array sums to 0.
		int sum = 0;
		for (int i : this.values) {
			sum += i;
		}

		return sum;
	}

	public String getFirstProtein() {
		return protein1 + "\t" + tag1 + "\t" + date;
	}

	public String getProteins() {
		return protein1 + "\t" + tag1 + "\t" + protein2 + "\t" + date;
	}
}
