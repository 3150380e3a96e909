package de.valmevel.calculator;

import java.util.Iterator;
import java.util.TreeSet;

public class Evaluation {

	// holds all evaluation sets
	TreeSet<EvaluationContainer> evaluation;
	
	public Evaluation() {
		// The comparator keeps entries ordered from highest to lowest z value.
		evaluation = new TreeSet<EvaluationContainer>(new EvaluationComparator());
	}
	
	/**
	 * adds an evaluation string for the given z-value.
	 * @param zValue
	 * @param eval
	 */
	public void add(double zValue, String eval) {
		evaluation.add(new EvaluationContainer(eval, zValue));
	}
	
	/**
	 * Gets the evaluation string for the given z-value.
	 * The z-value switches at the given point, i.e. if
	 * the evaluations are provided as follows:
	 * 
	 * 2.0    : good testscore
	 * 1.33   : medium testscore
	 * 0.66   : low testscore
	 * -0.66  : very low testscore
	 * -1.33  : extremely low testscore
	 * -2.0   : unbelieveably low testscore
	 * 
	 * then z-value=1.3 returns "low testscore".
	 * @return the evaluation
	 */
	public String getEvaluation(double zValue) {
		
		// An empty string means no evaluation text has been added.
		if (evaluation.size() == 0) {
			return "";
		}
		
		String eval = "";
		
		Iterator<EvaluationContainer> it = evaluation.iterator();
		// Entries come in descending order, so the first threshold at or below zValue wins. An
		// entry with empty text does not end the search.
		while(eval.length() == 0 && it.hasNext()) {
			EvaluationContainer ec = it.next();  
			
			if (zValue >= ec.getZValue()) {
				eval = ec.getEvaluation();
			}
		}
		return eval;
	}
}
