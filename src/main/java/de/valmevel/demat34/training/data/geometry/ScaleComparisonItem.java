package de.valmevel.demat34.training.data.geometry;

import de.valmevel.demat.data.AbstractGameItem;

/**
 * Diese Klasse enthält die Daten einer Größenvergleichs-Aufgabe.
 */

public class ScaleComparisonItem extends AbstractGameItem{

	/**
	 * Das rechte Maß 1 (Besipiel: 15 bei 15:*)
	 */
	private int factor1 = 1;
	
	/**
	 * Das rechte Maß 2 (Besipiel: 15 bei 15:*)
	 */
	private int factor2 = 1;
	
	/**
	 * Die skalierte Breite
	 */
	private int width = 0;
	
	/**
	 * Die skalierte Höhe
	 */
	private int height = 0;
	
	/**
	 * Alternativen für die falsche Auswahl.
	 */
	private int[] alternatives;
	
	/**
	 * Markiere die Bilder rot, um einen Fehler zu erzeugen?
	 */
	private boolean mark = true;
	
	/**
	 * Constructor.
	 * 
	 * @param factor1 Das rechte Maß 1 (Besipiel: 15 bei 15:*)
	 * @param factor2 Das rechte Maß 2 (Besipiel: 15 bei 15:*)
	 * @param alternatives Alternativen für die falsche Auswahl.
	 * @param mark wird in den Instruktionsbildern der Fehler eingebaut?
	 */
	public ScaleComparisonItem(int width, int height, int factor1, int factor2, int[] alternatives, boolean mark, String question){
		// The parameter order is width, height, factor1, factor2, alternatives, mark, question.
		// alternatives is kept as passed, not copied.
		this.setQuestion(question);
		this.width = width;
		this.height = height;
		this.factor1 = factor1;
		this.factor2 = factor2;
		this.mark = mark;
		this.alternatives = alternatives;
	}
	
	
	
	/**
	 * @return the factor1
	 */
	public int getFactor1() {
		return factor1;
	}



	/**
	 * @param factor1 the factor1 to set
	 */
	public void setFactor1(int factor1) {
		this.factor1 = factor1;
	}



	/**
	 * @return the factor2
	 */
	public int getFactor2() {
		return factor2;
	}



	/**
	 * @param factor2 the factor2 to set
	 */
	public void setFactor2(int factor2) {
		this.factor2 = factor2;
	}



	/**
	 * @return the alternatives
	 */
	public int[] getAlternatives() {
		// The array itself is returned, so changes made by a caller affect this item.
		return alternatives;
	}

	/**
	 * @return the alternative at the given index, or -1 if the index is out of range
	 */
	public int getAlternatives(int index) {
		// An out-of-range index returns -1 instead of throwing, but a null array still throws.
		if ((index < 0)||(index >= alternatives.length)) return -1;
		return alternatives[index];
	}

	/**
	 * @param alternatives the alternatives to set
	 */
	public void setAlternatives(int[] alternatives) {
		this.alternatives = alternatives;
	}



	@Override
	public boolean isConsistent() {
		// The rules are: 2 to 8 alternatives, factor1 from 1 to 10, factor2 from 1 to 20 and
		// strictly greater than factor1, and width and height of at least 10 each.
		if ((alternatives.length > 8)||(alternatives.length < 2)) return false;
		if ((factor1 < 1)||(factor1 > 10)) return false;
		if ((factor2 < 1)||(factor2 > 20)) return false;
		if (factor1 >= factor2) return false;
		if ((width < 10)||(height < 10)) return false;
		boolean ret = false;
		// factor2 must appear among the alternatives, and duplicates are allowed. Example: factor1
		// 3 and factor2 12 with alternatives {8, 12, 16} passes, while {8, 16} fails.
		for (int i = 0; i < alternatives.length; i++){
			if (alternatives[i] == factor2) ret = true;
		}
		return ret;
	}


	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}



	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}



	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}



	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}



	/**
	 * @return the mark
	 */
	public boolean isMark() {
		return mark;
	}



	/**
	 * @param mark the mark to set
	 */
	public void setMark(boolean mark) {
		this.mark = mark;
	}
}
