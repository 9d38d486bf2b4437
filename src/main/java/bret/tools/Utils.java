package bret.tools;

import java.util.Arrays;

public class Utils {

	/**
	 * Rounds a double value to the given digit after the comma. Is not 100% exact
	 * (the problem could be somethings like Ulp error and so on).
	 * 
	 * @param toRound The value to round.
	 * @param position_after_komma The position after the comma.
	 * @return the rounded value.
	 */
	public static double round(double toRound, double position_after_komma){
		// Halves always round toward positive infinity: round(1.25, 1) gives 12.5 + 0.5 = 13, so
		// 1.3, and round(-1.25, 1) gives -12.5 + 0.5 = -12, so -1.2.
		double result = toRound*Math.pow(10.0,position_after_komma);
		result = result + 0.5;
		result = Math.floor(result);
		result = result/Math.pow(10.0,position_after_komma);
		return result;
	}

    /**
     * Sorts the caller's array in place. An empty array throws. An even count averages the middle
     * pair: {3,1,2,4} gives 2.5.
     */
    public static double computeMedian(double[] values) {
        Arrays.sort(values);
        if (values.length % 2 != 0)
            return values[(values.length-1)/2];
        else
            return 0.5*(values[values.length/2]+values[values.length/2-1]);
    }

}
