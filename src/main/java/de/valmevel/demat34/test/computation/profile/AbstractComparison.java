/*
 * Holds the state shared by the profile comparisons. Subclass constructors fill the container list
 * and the HTML report, then create the analysis, which stays null when the input was incomplete.
 */
package de.valmevel.demat34.test.computation.profile;

import de.valmevel.tools.math.ProfileAnalysis;
import de.valmevel.tools.math.ProfileComparisonContainer;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class AbstractComparison {


	ArrayList<ProfileComparisonContainer> pCC = new ArrayList<ProfileComparisonContainer>();

	StringBuilder sb = new StringBuilder();
	ProfileAnalysis profileAnalysis;
	
	final DecimalFormat df3 = new DecimalFormat("0.000");
	final DecimalFormat df2 = new DecimalFormat("0.00");
	
	/**
	 * False when no analysis was created, so incomplete input reads as not significant.
	 */
	public boolean isSignificant() {
		return profileAnalysis != null && profileAnalysis.isSignificant();
	}

	public String getReport() {
		return sb.toString();
	}

}
