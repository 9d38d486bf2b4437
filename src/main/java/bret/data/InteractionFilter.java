/*
 * Applies one CompleteInteraction operation to each element of an array and collects the results.
 * The results go into a new array of the same length, each at the same position as its source.
 * Every method follows this same loop and differs only in the call made on each element.
 */
package bret.data;

public class InteractionFilter {
	public static CompleteInteraction[] getFirstNInteractions(CompleteInteraction[] interactions, int n) {
		// Because the result has the input's length, positions stay aligned with the input; a null
		// element makes the call throw.
		CompleteInteraction[] result = new CompleteInteraction[interactions.length];

		int pos = 0;
		for (CompleteInteraction inter : interactions) {
			result[pos] = inter.getFirstNInteractions(n);
			pos++;
		}

		return result;
	}

	public static CompleteInteraction[] getOnlyCCInteractions(CompleteInteraction[] interactions, String end) {
		CompleteInteraction[] result = new CompleteInteraction[interactions.length];

		int pos = 0;
		for (CompleteInteraction inter : interactions) {
			// Passes the end argument unchanged to each element.
			result[pos] = inter.getOnlyCCInteractions(end);
			pos++;
		}

		return result;
	}

	public static CompleteInteraction[] getOnlyInteractions(CompleteInteraction[] interactions, String tag1, String tag2) {
		CompleteInteraction[] result = new CompleteInteraction[interactions.length];

		int pos = 0;
		for (CompleteInteraction inter : interactions) {
			result[pos] = inter.getOnlyInteractions(tag1, tag2);
			pos++;
		}

		return result;
	}

	public static CompleteInteraction[] getOnlyInteractions(CompleteInteraction[] interactions, String tag1) {
		CompleteInteraction[] result = new CompleteInteraction[interactions.length];

		int pos = 0;
		for (CompleteInteraction inter : interactions) {
			result[pos] = inter.getOnlyInteractions(tag1);
			pos++;
		}

		return result;
	}

	public static CompleteInteraction[] getWorstCombination(CompleteInteraction[] interactions) {
		CompleteInteraction[] result = new CompleteInteraction[interactions.length];

		int pos = 0;
		for (CompleteInteraction inter : interactions) {
			// Takes no arguments; each element produces its own result.
			result[pos] = inter.getWorstCombination();
			pos++;
		}

		return result;
	}
}
