/*
 * Holds one tested child's data: name, tester and remarks strings, each cleaned by
 * TextUtil.replaceNonLatin when set, integer settings, nine raw subtest scores, four subscale
 * results and one overall result. Numeric settings start at -1 until set, strings start empty and
 * analyzed starts true. The array getters hand out the internal arrays, so writing through them
 * changes this person.
 */
package de.valmevel.demat34.test.data;

import de.valmevel.tools.string.TextUtil;

public class Person {
	
	private int sex = -1;
	private float iq = -1.0f;
	private int[] testDay = new int[3];
	private int comparisonGroup = -1;
	/**
	 * Nine slots, the same count as each row of Properties.SUBTEST_LONG and SUBTEST_SHORT.
	 */
	private float[]   subTest = new float[9];
	/**
	 * Four slots, the same count as Properties.SCALES. Every entry is null until one is set.
	 */
	private TestResult[] subScale = new TestResult[4];
	
	private String   testerName = "";
	private String   childName = "";
	
	private int      test = -1;
	private int      grade = -1;
	private int      testform = 0;
	
	private String   remarks = "";
	private boolean  analyzed = true;
	
	private TestResult result = null;
	
	// getter und setter:
	
	public int getComparisonGroup() {
		return comparisonGroup;
	}

	public void setComparisonGroup(int comparisonGroup) {
		this.comparisonGroup = comparisonGroup;
	}

	public String getTesterName() {
	
		return testerName;
	}

	public void setTesterName(String name) {
	
		this.testerName = TextUtil.replaceNonLatin(name);
	}

	public float[] getSubTest() {
		
		return subTest;
	}

	public float getSubTest(int index) {
		
		return subTest[index];
	}

	/**
	 * Copies the values into a new array sized to the input, so later changes to rawValues do not
	 * reach this person. A shorter input shrinks the array, and the higher indices then throw.
	 */
	public void setSubTest(float[] rawValues) {
		
		subTest = new float[rawValues.length];
		
		for (int i = 0; i < rawValues.length; i++) {
			
			subTest[i] = rawValues[i];
		}
	}

	public void setSubTest(int index, float value) {
		
		subTest[index] = value;
	}

	public TestResult[] getSubScale() {
		return subScale;
	}

	/**
	 * Stores the caller's array itself, so the caller and this person share later changes.
	 */
	public void setSubScale(TestResult[] subScale) {
		
		this.subScale = subScale;
	}

	public TestResult getSubScale(int index) {
		
		return subScale[index];
	}

	public void setSubScale(TestResult subScale, int index) {
		
		this.subScale[index] = subScale;
	}

	public int[] getTestDay() {
		
		return testDay;
	}

	public int getTestDay(int index) {
		
		return testDay[index];
	}

	/**
	 * Stores the caller's array itself rather than copying it, unlike setSubTest(float[]).
	 */
	public void setTestDay(int[] testDay) {
		
		this.testDay = testDay;
	}

	public String getChildName() {
		
		return childName;
	}

	public void setChildName(String childName) {
		
		this.childName = TextUtil.replaceNonLatin(childName);
	}

	public int getTest() {
		
		return test;
	}

	public void setTest(int test) {
		
		this.test = test;
	}

	public int getGrade() {
		
		return grade;
	}

	public void setGrade(int grade) {
		
		this.grade = grade;
	}

	public String getRemarks() {
		
		return remarks;
	}

	public void setRemarks(String remarks) {
		
		this.remarks = TextUtil.replaceNonLatin(remarks);
	}

	public boolean isAnalyzed() {
		
		return analyzed;
	}

	public void setAnalyzed(boolean analyzed) {
		
		this.analyzed = analyzed;
	}

	public TestResult getResult() {
		
		return result;
	}

	public void setResult(TestResult result) {
		
		this.result = result;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		
		this.sex = sex;
	}

	public int getTestForm() {
		return testform;
	}

	public void setTestForm(int index) {
		
		this.testform = index;
	}

	public float getIq() {
		return iq;
	}

	public void setIq(float iq) {
		this.iq = iq;
	}
}
