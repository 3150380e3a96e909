package de.valmevel.calculator;

import java.util.Comparator;

/**
 * The casts throw ClassCastException for anything but EvaluationContainer.
 */
public class EvaluationComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		// sorts by descending z value; never returns 0,
		// so entries with equal z values are all kept
		if (((EvaluationContainer) arg0).getZValue() > ((EvaluationContainer) arg1).getZValue()) {
			return -1;
		} else {
			return 1;
		}	
	}
}
