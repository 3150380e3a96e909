package de.valmevel.calculator;

/**
 * Pairs an evaluation text with the lowest z value at which getEvaluation selects it.
 */
public class EvaluationContainer {

	// the evaluation string
	private String evaluation = "";

	// the corresponding z value
	private double zValue = 0.0;

	/**
	 * Use this to construct an object
	 * @param eval
	 * @param z
	 */
	public EvaluationContainer(String eval, double z) {
		evaluation = eval;
		zValue = z;
	}
	
	/**
	 * returns the evaluation string
	 * @return evstring
	 */
	public String getEvaluation() {
		return evaluation;
	}
	
	/**
	 * sets the evaluation string
	 * @param evaluation
	 */
	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}
	
	/**
	 * returns the corresponding z-Value
	 * to the evaluation
	 * @return z-value
	 */
	public double getZValue() {
		return zValue;
	}
	
	/**
	 * sets the corresponding z-value
	 * @param value
	 */
	public void setZValue(double value) {
		// Changing this on an entry already held by an Evaluation does not re-sort its TreeSet.
		zValue = value;
	}
}
