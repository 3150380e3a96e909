package de.valmevel.demat.gui.component;

/**
 * A data point has a value, a label for the horizontal axis and a level.
 *
 */
class DataPoint
{
	/**
	 * level is the sort key used by DataPointComp; domain labels the horizontal axis.
	 */
	double value;

	String domain;

	int level;

	public DataPoint(double value, String domain, int level)
	{
		this.value = value;
		this.domain = domain;
		this.level = level;
	}
}
