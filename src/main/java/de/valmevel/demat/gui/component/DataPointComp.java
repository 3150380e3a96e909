package de.valmevel.demat.gui.component;

import java.util.Comparator;

/**
 * Comparator for datapoint.
 * A datapoint is 'smaller' if it belongs to an lower level.
 */
class DataPointComp implements Comparator<DataPoint>
{
	@Override
	public int compare(DataPoint o1, DataPoint o2)
	{
		// Points on the same level compare equal, so a stable sort keeps their order.
		if(o1.level>o2.level)
		{
			return 1;
		}else if(o1.level==o2.level)
		{
			return 0;
		}else
		{
			return -1;
		}	
	}
}
