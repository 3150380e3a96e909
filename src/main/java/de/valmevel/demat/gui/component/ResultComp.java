/*
 * Orders Result objects ascending by getLevel, treating equal levels as equal.
 */
package de.valmevel.demat.gui.component;

import de.valmevel.demat.data.Result;

import java.util.Comparator;

class ResultComp implements Comparator<Result> {
	
		public int compare(Result o1, Result o2) {
			if(o1.getLevel() > o2.getLevel())
				return 1;
			else if(o1.getLevel() == o2.getLevel())
				return 0;
			else 
				return -1;
		}
	
}
