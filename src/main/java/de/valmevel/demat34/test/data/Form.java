/*
 * Holds one group's data: text fields, each passed through TextUtil.replaceNonLatin when set, a
 * list of Person entries and a grid of TestResult values. The four list mutators addSession,
 * clearSession, setSession and removeSession set consistent to false. Each result getter, while
 * consistent is false, first runs FormCalculator.analyseForm(this) and keeps the String array it
 * returns in studentDistribution. Only setConsistent in this class sets the flag to true.
 */
package de.valmevel.demat34.test.data;

import de.valmevel.demat34.test.computation.FormCalculator;
import de.valmevel.tools.string.TextUtil;

import java.util.ArrayList;
import java.util.Collections;

public class Form {

	private String   place;
	private String   school;
	private long     modification = 0;
	private String   name;
	private String	 schoolYear = "";
	private String	 comment = "";
	/**
	 * Holds 13 rows of 3 results until setResults replaces it. With this grid, an index above 12
	 * or 2 makes the indexed getters throw ArrayIndexOutOfBoundsException.
	 */
	private TestResult[][] results = new TestResult[13][3];
	private String[] studentDistribution = new String[0];
	
	boolean  consistent = false;
	
	ArrayList<Person> session = new ArrayList<Person>();
	
	// getter setter
	public String getPlace() {
	
		return place;
	}

	public void setPlace(String place) {
	
		this.place = TextUtil.replaceNonLatin(place);
	}

	public String getSchool() {
	
		return school;
	}

	public void setSchool(String school) {
	
		this.school = TextUtil.replaceNonLatin(school);
	}

	public String getSchoolYear() {
		
		return schoolYear;
	}

	public void setSchoolYear(String schoolYear) {
		
		this.schoolYear = TextUtil.replaceNonLatin(schoolYear);
	}

	public String getName() {
	
		return name;
	}

	public void setName(String name) {
	
		this.name = TextUtil.replaceNonLatin(name);
	}

	public Person getSession(int index) {
	
		return session.get(index);
	}

	/**
	 * Copies the entries into a new array, so resizing or refilling the array leaves the list
	 * alone. The Person objects themselves are shared, not copied.
	 */
	public Person[] getSessions() {
	
		Person[] tests = new Person[session.size()]; 
		
		for (int i = 0; i < tests.length; i++) {

			tests[i] = session.get(i);
		}
		
		return tests;
	}

	public void addSession(Person session) {
	
		consistent = false;
		this.session.add(session);
	}

	public void clearSession() {
	
		consistent = false;
		session.clear();
	}
	
	public String getComment() {
		
		return comment;
	}

	public void setComment(String comment) {
		
		this.comment = TextUtil.replaceNonLatin(comment);
	}

	/**
	 * Returns the live list, so changes made through it do not clear consistent. Results stay as
	 * last computed until consistent is set to false.
	 */
	public ArrayList<Person> getSession() {
		
		return session;
	}

	public void setSession(ArrayList<Person> session) {
		
		consistent = false;
		this.session = session;
	}

	public void removeSession(int index) {
		
		consistent = false;
		session.remove(index);
	}
	
	/**
	 * Fills each slot with the entry's child name, in list order. An empty list gives an empty
	 * array.
	 */
	public String[] sessionDates() {
		
		String[] sessionDates = new String[session.size()];
		
		for (int i = 0; i < session.size(); i++) {
			
			sessionDates[i] = session.get(i).getChildName();
		}
		return sessionDates;
	}

	public long getModification() {
		
		return modification;
	}

	public void setModification(long modification) {
		
		this.modification = modification;
	}
	
	/**
	 * Sortiert die Testdaten innerhalb der Studie mit dem SessionComparator.
	 */
	public void sortSessions() {
		
		// Reorders the list in place and leaves consistent as it is.
		Collections.sort(session, new SessionComparator());
	}
	
	public boolean isConsistent() {
		return consistent;
	}

	public void setConsistent(boolean consistent) {
		
		this.consistent = consistent;
	}

	/**
	 * When consistent is false, runs the analysis first and keeps the distribution it returns.
	 * Returns the grid itself, not a copy.
	 */
	public TestResult[][] getResults() {
		
		if (!consistent) {
			
			studentDistribution = FormCalculator.analyseForm(this);
		}
		return results;
	}

	public TestResult[] getResults(int index) {
		
		if (!consistent) {
			
			studentDistribution = FormCalculator.analyseForm(this);
		}
		return results[index];
	}

	public TestResult getResults(int indexA, int indexB) {
		
		if (!consistent) {
			
			studentDistribution = FormCalculator.analyseForm(this);
		}
		return results[indexA][indexB];
	}

	public void setResults(TestResult[][] results) {
		
		this.results = results;
	}

	public void setResults(TestResult[] result, int index) {
		
		this.results[index] = result;
	}

	/**
	 * Runs the analysis on every call and returns its array directly. It does not check consistent
	 * and does not store the array in studentDistribution.
	 */
	public String[] getStudentDistribution() {
		
		return FormCalculator.analyseForm(this);
	}

	public void setStudentDistribution(String[] studentDistribution) {
		
		this.studentDistribution = studentDistribution;
	}
	
}
