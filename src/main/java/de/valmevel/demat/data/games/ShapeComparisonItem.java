/*
 * Holds one shape-comparison task: a target, candidate alternatives, the correct alternative and a
 * question, which is stored through the inherited setter. The constructor and shuffle() reorder
 * the alternatives with Shuffle.shuffle. isConsistent checks that the correct answer is one of
 * them.
 */
package de.valmevel.demat.data.games;

import de.valmevel.demat.data.AbstractGameItem;
import de.valmevel.tools.misc.Shuffle;

import java.util.Arrays;

public class ShapeComparisonItem extends AbstractGameItem {
	
	private String target = "";
	private String[] alternative;
	private String correctAlternative = "";
	private boolean rotate = false;
	private String solutionImage = "";
	
	/**
	 * The alternatives are shuffled here, so positions read through getAlternative(int) need not
	 * match the caller's order. setAlternative stores an array without shuffling it.
	 */
	public ShapeComparisonItem( String target, String[] alternative, String correctAlternative, String question ){
		this.target = target;
		this.alternative = Shuffle.shuffle( alternative );
		this.correctAlternative = correctAlternative;
		this.setQuestion( question );
	}

	public void shuffle(){
		this.alternative = Shuffle.shuffle( alternative );
	}
	
	public String getTarget() {	return target; }
	public void setTarget(String target) { this.target = target; }
	public String[] getAlternative() { return alternative; }
	public String getAlternative( int index ){ return alternative[index]; }
	public void setAlternative(String[] alternative) { this.alternative = alternative; }
	public String getCorrectAlternative() { return correctAlternative; }
	public void setCorrectAlternative(String correctAlternative) { this.correctAlternative = correctAlternative; }
	public boolean isRotate() { return rotate; }
	public String getSolutionImage(){ return solutionImage; }

	/**
	 * Needs a non-null, non-empty array of alternatives, a non-empty target and a non-empty
	 * correct answer that equals one alternative. With alternatives {"a","b"}, the correct answer
	 * "b" passes and "c" fails.
	 */
	@Override
	public boolean isConsistent() {
		if( alternative != null && alternative.length > 0 && target.length() != 0 && correctAlternative.length() != 0 ){
			if( Arrays.asList( alternative ).contains( correctAlternative ) ){
				return true;
			}
		}
		return false;
	}
}
