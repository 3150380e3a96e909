/*
 * Mutable holder for one scored value: a raw value, a percentRange with lower and upper bounds, a
 * T value with its bounds, a T equivalence and a modifier. Before anything is set, rawValue is
 * negative infinity, modifier is 0 and every other field is -1. clone builds a separate instance
 * with all nine values copied.
 */
package de.valmevel.demat34.test.data;

public class TestResult {
	
	/**
	 * die Messwerte die erhoben wurden
	 */
	private float 	    rawValue = Float.NEGATIVE_INFINITY;
	private float       percentRange = -1;
	private float	    lowerPercentBounds = -1;
	private float	    upperPercentBounds = -1;
	private float	    tValue = -1;
	private float 	    lowerTBounds = -1;
	private float 	    upperTBounds = -1;
	private float       tEquivalence = -1;
	private float       modifier = 0;
	
	
	/**
	 * Fills seven fields. tEquivalence stays -1 and modifier stays 0, so these two must be set
	 * through their setters when needed.
	 */
	public TestResult(float rawValue, float percentRange, 
			float lowerPercentBounds, float upperPercentBounds, float tValue, 
			float lowerTBounds, float upperTBounds) 
	{
		super();
		
		this.rawValue= rawValue;
		this.percentRange = percentRange;
		this.lowerPercentBounds  = lowerPercentBounds;
		this.upperPercentBounds  = upperPercentBounds;
		this.tValue = tValue;
		this.lowerTBounds  = lowerTBounds;
		this.upperTBounds  = upperTBounds;
	}
	
	/**
	 * leerer Konstruktor, muss über set-Methoden mit Daten gefüllt werden
	 */
	public TestResult()
	{
		
	}

	public float getRawValue() {
		return rawValue;
	}

	public void setRawValue(float rawValue) {
		this.rawValue = rawValue;
	}

	public float getPercentRange() {
		return percentRange;
	}

	public void setPercentRange(float percentRange) {
		this.percentRange = percentRange;
	}

	public float getLowerPercentBounds() {
		return lowerPercentBounds;
	}

	public void setLowerPercentBounds(float lowerPercentBounds) {
		this.lowerPercentBounds = lowerPercentBounds;
	}

	public float getUpperPercentBounds() {
		return upperPercentBounds;
	}

	public void setUpperPercentBounds(float upperPercentBounds) {
		this.upperPercentBounds = upperPercentBounds;
	}

	public float getTValue() {
		return tValue;
	}

	public void setTValue(float value) {
		this.tValue = value;
	}

	public float getLowerTBounds() {
		return lowerTBounds;
	}

	public void setLowerTBounds(float lowerTBounds) {
		this.lowerTBounds = lowerTBounds;
	}

	public float getUpperTBounds() {
		return upperTBounds;
	}

	public void setUpperTBounds(float upperTBounds) {
		this.upperTBounds = upperTBounds;
	}

	public float getModifier() {
		return modifier;
	}

	public void setModifier(float modifier) {
		this.modifier = modifier;
	}
	
	public float getTEquivalence() {
		return tEquivalence;
	}

	public void setTEquivalence(float equivalence) {
		this.tEquivalence = equivalence;
	}
	
	/**
	 * Copies all nine fields through the setters into a new object instead of calling
	 * Object.clone, so the class needs no Cloneable. Every field is a float, so the copy shares no
	 * state with the original.
	 */
	@Override
	public TestResult clone() {
		
		TestResult result = new TestResult();
		result.setRawValue(rawValue);
		result.setPercentRange(percentRange);
		result.setLowerPercentBounds(lowerPercentBounds);
		result.setUpperPercentBounds(upperPercentBounds);
		result.setTValue(tValue);
		result.setLowerTBounds(lowerTBounds);
		result.setUpperTBounds(upperTBounds);
		result.setModifier(modifier);
		result.setTEquivalence(tEquivalence);
		
		return result;
	}
}
