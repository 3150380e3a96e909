package de.valmevel.calculator;

import de.valmevel.tools.math.CDF;

/**
 * This class handls all the computations and transformations and is used in conjunction with instances of NormPanel.
 */
public class Compute {
	/**
	 * The only state kept; every setter below overwrites it and then recomputes all other scales
	 * from it.
	 */
	private double z = 0;
	
	private NormPanel panel;
	
	/**
	 * The constructor assings this normpanel as its calling panel.
	 */
	public Compute(NormPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Inverse transformation for the T values.
	 * @param t The T value to konvert to a z value.
	 */
	public void inverserTWert(double t) {
		// T = 50 + 10z, so a T value of 60 gives z = 1.0.
		z = (t-50)/10;
		neueBerechnungen();
	}
	
	/**
	 * Sets the z value.
	 * @param zn The z value.
	 */
	public void zWert(double zn) {
		z = zn;
		neueBerechnungen();
	}
	
	/**
	 * Inverse transformation for the IQ values.
	 * @param iq The IQ to transform to a z value.
	 */
	public void inverserIQWert(double iq) {
		// IQ = 100 + 15z, so an IQ of 130 gives z = 2.0.
		z = (iq-100)/15;
		neueBerechnungen();
	}
	
	/**
	 * Inverse transformation for the SW values.
	 * @param sw The SW value to transform to a z value.
	 */
	public void inverserSWWert(double sw) {
		z = (sw-100)/10;
		neueBerechnungen();
	}
	
	/**
	 * Inverse transformation for the C value.
	 * @param c The C value to transform.
	 */
	public void inverserCWert(double c) {
		// C = 5 + 2z, so a C value of 9 gives z = 2.0.
		z = (c-5)/2;
		neueBerechnungen();
	}
	
	/**
	 * Inverse transformation for the PR value.
	 * @param pr The PR value to transform.
	 */
	public void inverserPRWert(double pr) {
		// PR is a percentage, so it is divided by 100 to give the probability passed to the
		// inverse CDF (50 becomes 0.5).
		z = CDF.getInvCDF(pr/100, false);
		neueBerechnungen();
	}
	
	/**
	 * Computes and transforms all the values and fires up an update of all output textfields.
	 */
	public void neueBerechnungen() {
		double t = (z*10+50);
		double iq = (z*15+100);
		double sw = (z*10+100);
		double c = (z*2+5);
		// Each crosshair below is placed at its own scale value paired with this same PR.
		double pr = (100*CDF.cdf(z));
		
		panel.setZWert(z);
		panel.setDomainCrosshairValueZ(z, pr);
		panel.setTWert(t);
		panel.setDomainCrosshairValueT(t, pr);
		panel.setIQWert(iq);
		panel.setDomainCrosshairValueIQ(iq, pr);
		panel.setSWWert(sw);
		panel.setDomainCrosshairValueSW(sw, pr);
		panel.setCWert(c);
		panel.setDomainCrosshairValueC(c, pr);
		panel.setPRWert(pr);
		
		panel.setSlider(z);
		panel.setInterpretation(z);
	}
}
