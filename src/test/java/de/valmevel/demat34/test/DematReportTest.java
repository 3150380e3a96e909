/*
 * Builds an invented class of children with fixed raw scores and T values, then checks the single
 * and class reports, the group chart data, the grouping of mixed classes, the PDF export and the
 * three profile comparisons. child and form are the shared builders; every test makes its own
 * Person and Form objects.
 */
package de.valmevel.demat34.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.jfree.data.category.CategoryDataset;

import org.junit.Test;
import org.xhtmlrenderer.resource.XMLResource;

import de.valmevel.demat34.test.computation.FormCalculator;
import de.valmevel.demat34.test.computation.profile.GlobalProfileComparison;
import de.valmevel.demat34.test.computation.profile.ProfileHeight;
import de.valmevel.demat34.test.computation.profile.ProfileStructure;
import de.valmevel.demat34.test.data.Form;
import de.valmevel.demat34.test.data.Person;
import de.valmevel.demat34.test.data.Properties;
import de.valmevel.demat34.test.data.TestResult;
import de.valmevel.demat34.test.gui.Callback;
import de.valmevel.demat34.test.gui.report.GroupProfileChart;
import de.valmevel.demat34.test.gui.report.Report;
import de.valmevel.demat34.test.gui.report.SingleReportGenerator;

/**
 * Berichte und Profilvergleiche des DEMAT 3+/4 an einer erfundenen Klasse.
 */
public class DematReportTest {

	/**
	 * All 9 subtests get the raw score, and each of the 4 scales a TestResult with raw * 3, the
	 * fixed 50, 40, 60 and the T value bracketed by t - 5 and t + 5; t needs at least 4 values.
	 * For t = 62 that is the "62 (57 - 67)" the child report must show.
	 */
	static Person child(String name, int test, int grade, float raw, float... t) {
		Person p = new Person();
		p.setChildName(name);
		p.setTest(test);
		p.setGrade(grade);
		p.setComparisonGroup(0);
		float[] sub = new float[9];
		java.util.Arrays.fill(sub, raw);
		p.setSubTest(sub);
		for (int i = 0; i < 4; i++) {
			p.setSubScale(new TestResult(raw * 3, 50, 40, 60, t[i], t[i] - 5, t[i] + 5), i);
		}
		return p;
	}

	static Form form(Person... children) {
		Form form = new Form();
		form.setName("3a");
		form.setSchool("Grundschule am Park");
		form.setPlace("Musterstadt");
		for (Person p : children) form.addSession(p);
		return form;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void childReportShowsTheChildAndItsChart() throws Exception {
		Person anna = child("Anna Mülller", 0, 0, 3, 62, 55, 48, 58);
		// The '<' here, the '&' in the school name and the ü in the name are each expected as an
		// entity, and the whole report must still parse as XML.
		anna.setRemarks("Zahlen < 100 sicher");
		Form form = form(anna);
		form.setSchool("Grund- & Hauptschule");
		String report = read(new SingleReportGenerator(form, anna).generateReport());
		assertTrue(report.startsWith("<?xml"));
		XMLResource.load(new StringReader(report)).getDocument();
		assertTrue(report.contains("Grund- &amp; Hauptschule"));
		assertTrue(report.contains("Zahlen &lt; 100 sicher"));
		assertTrue(report.contains("Anna M&#252;lller"));
		assertTrue(report.contains("62 (57 - 67)"));
		assertTrue(report.contains("<img src=\"file:///"));
	}

	@Test
	public void classReportComputesSumMeanAndSpread() throws Exception {
		// Anna has raw 2 and Ben raw 4, so the class gets sum 6, mean 3 and spread 1; result 9 is
		// 2·3 + 4·3 = 18, the sum of the first scale's raw values.
		Form form = form(child("Anna", 0, 0, 2, 50, 50, 50, 50), child("Ben", 0, 1, 4, 60, 60, 60, 60));
		String report = read(new de.valmevel.demat34.test.gui.report.GroupReportGenerator(form).generateReport());
		assertTrue(report.contains("DEMAT 3+ Klassenbogen"));
		assertTrue(form.isConsistent());
		assertEquals(6f, form.getResults(0, 0).getRawValue(), 1e-6);
		assertEquals(3f, form.getResults(0, 1).getRawValue(), 1e-6);
		assertEquals(1f, form.getResults(0, 2).getRawValue(), 1e-6);
		assertEquals(18f, form.getResults(9, 0).getRawValue(), 1e-6);
		assertTrue(report.contains(">3,0<") || report.contains(">3.0<"));
		BufferedImage chart = ImageIO.read(new GroupProfileChart(form).getChart(700, 250));
		assertEquals(250, chart.getHeight());
		// die Skalen stehen unter ihren Namen, in der Reihenfolge der Ergebnisse
		Method dataset = GroupProfileChart.class.getDeclaredMethod("createDataset");
		// createDataset is private, so it is called by reflection; the columns from 10 on must
		// carry scale names, possibly shortened with a dot.
		dataset.setAccessible(true);
		CategoryDataset data = (CategoryDataset) dataset.invoke(new GroupProfileChart(form));
		for (int k = 0; k < 4; k++) assertTrue(Properties.SCALES[k].startsWith(data.getColumnKey(10 + k).toString().replace(".", "")));
	}

	@Test
	public void mixedClassListsTheChildrenByCondition() {
		Form form = form(child("Anna", 0, 0, 2, 50, 50, 50, 50), child("Ben", 1, 0, 4, 60, 60, 60, 60),
				child("Cem", 1, 1, 4, 60, 60, 60, 60), child("Dora", 0, 0, 3, 55, 55, 55, 55));
		// The expected indices fit test * 2 + grade here: Anna and Dora (0, 0) in 0, joined by a
		// newline, Ben (1, 0) in 2, Cem (1, 1) in 3. Mixed tests make the form inconsistent.
		String[] groups = FormCalculator.analyseForm(form);
		assertEquals("Anna\nDora", groups[0]);
		assertEquals("Ben", groups[2]);
		assertEquals("Cem", groups[3]);
		assertFalse(form.isConsistent());
	}

	@Test
	public void reportPanelAndPdfExport() throws Exception {
		Person anna = child("Anna", 1, 0, 3, 62, 55, 48, 58);
		Report report = new Report(form(anna), anna);
		// The callback's actions are left empty; the panel is built before the static export is
		// called.
		report.getPanel(new Dimension(800, 600), new Callback() {
			public void directExport() {
			}

			public void directPrint() {
			}
		});
		File pdf = File.createTempFile("report", ".pdf");
		Report.exportPDF(pdf.getPath());
		assertTrue(read(pdf).startsWith("%PDF"));
		assertTrue(Report.exportPDF().length() > 1000);
	}

	@Test
	public void profileComparisonsTellDifferentFromEqualProfiles() {
		// first and second mirror each other, so the overall and the shape comparisons fire; same
		// repeats first's values and fires neither. low and high differ by 30 on every scale, a
		// pure level shift: height fires, structure does not.
		Person first = child("Anna", 0, 0, 3, 30, 70, 30, 45);
		Person second = child("Anna", 1, 0, 3, 70, 30, 70, 55);
		Person same = child("Anna", 1, 0, 3, 30, 70, 30, 45);
		assertTrue(new GlobalProfileComparison(first, second, 0.05).isSignificant());
		assertTrue(new ProfileStructure(first, second, 0.05).isSignificant());
		assertFalse(new GlobalProfileComparison(first, same, 0.05).isSignificant());
		assertFalse(new ProfileStructure(first, same, 0.05).isSignificant());

		Person low = child("Ben", 0, 0, 3, 35, 35, 35, 35);
		Person high = child("Ben", 1, 0, 3, 65, 65, 65, 65);
		ProfileHeight height = new ProfileHeight(low, high, 0.05);
		assertTrue(height.isSignificant());
		assertTrue(height.getReport().contains("Profil 2 ist signifikant h\u00f6her"));
		assertFalse(new ProfileHeight(low, low, 0.05).isSignificant());
		assertFalse(new ProfileStructure(low, high, 0.05).isSignificant());

		// 15 T-Punkte Unterschied in einer Skala: Chi²(3) = 7,5 ist auf 5 % nicht signifikant
		GlobalProfileComparison one = new GlobalProfileComparison(child("Cem", 0, 0, 3, 50, 50, 50, 50), child("Cem", 0, 0, 3, 65, 50, 50, 50), 0.05);
		// The 5 % critical chi-square value for 3 degrees of freedom is about 7.81, so 7.5 stays
		// below it.
		assertFalse(one.isSignificant());
		assertTrue(one.getReport().contains("Chi<sup>2</sup>(3) = 7.5"));
	}

	@Test
	public void unknownTestGivesTheIncompleteReport() {
		// Test -1 is unknown; in either argument order the comparison must report incomplete data
		// and no significance.
		Person unknown = child("Anna", -1, 0, 3, 50, 50, 50, 50);
		Person known = child("Anna", 0, 0, 3, 50, 50, 50, 50);
		assertTrue(new GlobalProfileComparison(unknown, known, 0.05).getReport().contains("unvollst\u00e4ndig"));
		assertTrue(new ProfileHeight(known, unknown, 0.05).getReport().contains("unvollst\u00e4ndig"));
		assertFalse(new ProfileHeight(known, unknown, 0.05).isSignificant());
	}
}
