/*
 * Builds a class report as one XHTML string and writes it to a temporary file, returning that file
 * or null. generateReport picks a layout from the form's student distribution. An empty
 * distribution gives a per-student results table with sum, mean and spread rows, then a second
 * page with the class profile table and a chart image from GroupProfileChart. A non-empty one
 * gives only a notice and a table of students per test condition. The builder is a field that is
 * never cleared, so a second call on the same instance appends to the first report.
 */
package de.valmevel.demat34.test.gui.report;

import de.valmevel.demat34.test.data.Form;
import de.valmevel.demat34.test.data.Properties;
import de.valmevel.tools.file.FileUtil;
import de.valmevel.tools.gui.Message;
import de.valmevel.tools.math.Statistic;
import de.valmevel.tools.string.TextUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.filechooser.FileSystemView;

public class GroupReportGenerator {
	
	private Form form;
	/**
	 * df0 prints whole numbers and df1 one decimal place. Both are static and shared by all
	 * instances.
	 */
	private static final DecimalFormat df0 = new DecimalFormat("0");
	private static final DecimalFormat df1 = new DecimalFormat("0.0");
	/**
	 * Holds the whole document until writeReport saves it.
	 */
	private StringBuilder xhtml = new StringBuilder(100000);

	public GroupReportGenerator(Form form) {
	    this.form = form;
	}
	
	public File generateReport() {
		// The header comes from norms/header.dat relative to the working directory. The method
		// ends by appending the closing body and html tags, so this header has to supply the
		// opening markup.
		xhtml.append(FileUtil.readText(new File("norms/header.dat")));
		String[] studentDistribution = new String[0];
		// Any failure reading the distribution is ignored and leaves it empty, which selects the
		// full single-condition report.
		try {
			studentDistribution = form.getStudentDistribution();
		}
		catch(Exception ex) {}
		// test 0 = DEMAT 3+, test 1 = DEMAT 4+
		int test = form.getSession(0).getTest();
		// A non-empty distribution means children were tested under different conditions, so the
		// title names both tests.
		if (studentDistribution.length > 0)
			xhtml.append("<h1>DEMAT 3+ / 4+ Klassenbogen</h1>\n");
		else if (test == 0)
			xhtml.append("<h1>DEMAT 3+ Klassenbogen</h1>\n");
		else if (test == 1)
			xhtml.append("<h1>DEMAT 4+ Klassenbogen</h1>\n");
		generateFormData();
		if (studentDistribution.length <= 0) {
			final String[] scales = new String[]{
					"ST<br/>Arith-<br/>metik", "ST<br/>Sach-<br/>rech-<br/>nen", "ST<br/>Geo-<br/>metrie", "Test-<br/>ge-<br/>samt-<br/>wert"};
			xhtml.append("<h3>Ergebnisse</h3><table width=\"97%\">");
			xhtml.append("<tr><td height=\"25\" align=\"center\" class=\"grey\"><b>Nr.</b></td><td height=\"25\" align=\"center\" class=\"grey\"><b>Name</b></td>");
			// Header columns follow the result order: the subtest short names for this test, then
			// the four scales.
			for (int i=0; i<Properties.SUBTEST_SHORT[test].length; i++)
					xhtml.append("<td align=\"center\" class=\"grey\"><b>"+Properties.SUBTEST_SHORT[test][i]+"</b></td>");
			for (int i=0; i<scales.length; i++)
					xhtml.append("<td align=\"center\" class=\"grey\"><b>"+scales[i]+"</b></td>");
			xhtml.append("</tr>");
			for (int i=0; i<form.getSession().size(); i++) {
				xhtml.append("<tr><td align=\"right\">"+(i+1)+".</td>");
				xhtml.append("<td>"+TextUtil.escape(form.getSession(i).getChildName())+"</td>");
				// A negative subtest value counts as missing and leaves the cell empty. For scale
				// raw values, an exception also yields an empty cell, so the row keeps its column
				// count.
				for (int j=0; j<form.getSession(i).getSubTest().length; j++) {
					if (form.getSession(i).getSubTest(j) >= 0f)
						xhtml.append("<td align=\"center\">"+(df0.format(form.getSession(i).getSubTest(j)))+"</td>");
					else
						xhtml.append("<td></td>");
				}
				for (int j=0; j<form.getSession(i).getSubScale().length; j++) {
					try {
						if (form.getSession(i).getSubScale(j).getRawValue() >= 0f)
							xhtml.append("<td align=\"center\">"+(df0.format(form.getSession(i).getSubScale(j).getRawValue()))+"</td>");
						else
							xhtml.append("<td></td>");
					}
					catch(Exception ex) {
						xhtml.append("<td></td>");
					}
				}
				xhtml.append("</tr>");
			}
			// The separator spans 15 columns: number and name, plus nine subtests and four scales.
			xhtml.append("<tr><td align=\"center\" class=\"grey\" colspan=\"15\" height=\"5\"> </td></tr>");
			// Summe
			xhtml.append("<tr>");
			xhtml.append("<td align=\"center\" class=\"grey\"><b>(1)</b></td><td align=\"right\" class=\"grey\"><b>Summe</b></td>");
			float raw;
			for (int i=0; i<form.getResults().length; i++) {
				try {
					// Result column 0 is the class sum, 1 the mean and 2 the spread. A value that
					// can't be read gives a blank grey cell.
					raw = form.getResults(i, 0).getRawValue();
					xhtml.append("<td align=\"center\" class=\"grey\">"+df0.format(raw)+"</td>");
				} catch (Exception ex) {
					xhtml.append("<td align=\"center\" class=\"grey\"> </td>");
				}
			}
			xhtml.append("</tr>");
			// Mittelwert
			xhtml.append("<tr>");
			xhtml.append("<td align=\"center\" class=\"grey\"><b>(2)</b></td><td align=\"right\" class=\"grey\"><b>Mittelwert (gerundet)</b></td>");
			for (int i=0; i<form.getResults().length; i++) {
				try {
					raw = (float)Statistic.round(form.getResults(i, 1).getRawValue(), 1);
					xhtml.append("<td align=\"center\" class=\"grey\">"+df1.format(raw)+"</td>");
				} catch (Exception ex) {
					xhtml.append("<td align=\"center\" class=\"grey\"> </td>");
				}
			}
			xhtml.append("</tr>");
			// Streuung
			xhtml.append("<tr>");
			xhtml.append("<td align=\"center\" class=\"grey\"><b>(3)</b></td><td align=\"right\" class=\"grey\"><b>Streuung (gerundet)</b></td>");
			for (int i=0; i<form.getResults().length; i++) {
				try {
					raw = (float)Statistic.round(form.getResults(i, 2).getRawValue(), 1);
					xhtml.append("<td align=\"center\" class=\"grey\">"+df1.format(raw)+"</td>");
				} catch (Exception ex) {
					xhtml.append("<td align=\"center\" class=\"grey\"> </td>");
				}
			}
			xhtml.append("</tr>");
			xhtml.append("</table><br/><br/><br/>");
	
			if (test == 0)
				xhtml.append("<h1 style=\"page-break-before:always\">DEMAT 3+ Klassenprofil</h1>\n");
			else if (test == 1)
				xhtml.append("<h1 style=\"page-break-before:always\">DEMAT 4+ Klassenprofil</h1>\n");
			// The class header is repeated on the profile page, which starts on a new printed
			// page.
			generateFormData();
			xhtml.append("<br/><h3>Klassenprofil</h3>");
			xhtml.append("<table width=\"97%\"><tr><td align=\"center\" class=\"grey\"><b> </b></td><td align=\"center\" class=\"grey\"><b>Leistungs-<br/>bereich</b></td><td align=\"center\" class=\"grey\"><b>Klassen-<br/>mittelwert</b></td><td align=\"center\" class=\"grey\"><b>Dezil für<br/>Klassen-<br/>mittelwert</b></td><td align=\"center\" class=\"grey\"><b>Klassen-<br/>streuung</b></td><td align=\"center\" class=\"grey\"><b>Dezil für<br/>Klassen-<br/>streuung</b></td></tr>");
			StringBuilder tmp;
			// Testwerte
			for (int i=0; i<9; i++) {
				xhtml.append("<tr>");
				xhtml.append("<td align=\"center\" class=\"grey\">"+Properties.SUBTEST_SHORT[test][i]+"</td>");
				xhtml.append("<td align=\"left\" class=\"grey\">"+Properties.SUBTEST_LONG[test][i]+"</td>");
				// Cells go into a scratch buffer and are appended only when the whole row
				// succeeds. On an exception the row gets four empty cells instead of a partial
				// set.
				tmp = new StringBuilder();
				try {
					if (form.getResults(i, 1).getRawValue() >= 0)
						tmp.append("<td align=\"center\">"+df1.format(Statistic.round(form.getResults(i, 1).getRawValue(), 1))+"</td>");
					else
						tmp.append("<td align=\"center\"></td>");
					// For test 0 the percent rank is divided by ten and rounded to a whole decile,
					// e.g. 46 becomes 4.6 and is shown as 5. For test 1 the percent rank itself is
					// rounded and shown.
					float value = form.getResults(i, 1).getPercentRange();
					if (value >= 0) {
						if (test == 0)
							value /= 10f;
						value = (float)Statistic.round(value, 0);
						tmp.append("<td align=\"center\">"+df0.format(value)+"</td>");
					}
					else
						tmp.append("<td align=\"center\"></td>");
					// The spread cell is filled only when the mean's raw value is non-negative.
					// The spread's own raw value is not checked.
					if (form.getResults(i, 1).getRawValue() >= 0)
						tmp.append("<td align=\"center\">"+df1.format(Statistic.round(form.getResults(i, 2).getRawValue(), 1))+"</td>");
					else
						tmp.append("<td align=\"center\"></td>");
					value = form.getResults(i, 2).getPercentRange();
					if (value >= 0) {
						if (test == 0)
							value /= 10f;
						value = (float)Statistic.round(value, 0);
						tmp.append("<td align=\"center\">"+df0.format(value)+"</td>");
					}
					else
						tmp.append("<td align=\"center\"></td>");
					xhtml.append(tmp);
				}
				catch (Exception ex) {
					xhtml.append("<td></td><td></td><td></td><td></td>");
				}
				xhtml.append("</tr>");
			}
			xhtml.append("<tr><td align=\"center\" class=\"grey\" colspan=\"6\" height=\"5\"></td></tr>");
			// Skalenwerte
			for (int i=0; i<4; i++) {
				xhtml.append("<tr>");
				xhtml.append("<td align=\"center\" class=\"grey\"></td>");
				// Scale rows read result rows 9 to 12, after the nine subtests, with names taken
				// from Properties.SCALES.
				xhtml.append("<td align=\"left\" class=\"grey\">"+Properties.SCALES[i]+"</td>");
				tmp = new StringBuilder();
				try {
					if (form.getResults(i+9, 1).getRawValue() >= 0)
						tmp.append("<td align=\"center\">"+df1.format(Statistic.round(form.getResults(i+9, 1).getRawValue(), 1))+"</td>");
					else
						tmp.append("<td align=\"center\"></td>");
					float value = form.getResults(i+9, 1).getPercentRange();
					if (value >= 0) {
						if (test == 0)
							value /= 10f;
						value = (float)Statistic.round(value, 0);
						tmp.append("<td align=\"center\">"+df0.format(value)+"</td>");
					}
					else
						tmp.append("<td align=\"center\"></td>");
					if (form.getResults(i+9, 1).getRawValue() >= 0)
						tmp.append("<td align=\"center\">"+df1.format(Statistic.round(form.getResults(i+9, 2).getRawValue(), 1))+"</td>");
					else
						tmp.append("<td align=\"center\"></td>");
					value = form.getResults(i+9, 2).getPercentRange();
					if (value >= 0) {
						if (test == 0)
							value /= 10f;
						value = (float)Statistic.round(value, 0);
						tmp.append("<td align=\"center\">"+df0.format(value)+"</td>");
					}
					else
						tmp.append("<td align=\"center\"></td>");
					xhtml.append(tmp);
				}
				catch (Exception ex) {
					xhtml.append("<td></td><td></td><td></td><td></td>");
				}
				xhtml.append("</tr>");
			}
			xhtml.append("<tr><td align=\"center\" class=\"grey\" colspan=\"6\" height=\"5\"> </td></tr>");
			// Spaltenbeschriftung
			xhtml.append("<tr><td align=\"center\" class=\"grey\"><b> </b></td><td align=\"center\" class=\"grey\"><b>Leistungs-<br/>bereich</b></td><td align=\"center\" class=\"grey\"><b>Klassen-<br/>mittelwert</b></td><td align=\"center\" class=\"grey\"><b>Dezil für<br/>Klassen-<br/>mittelwert</b></td><td align=\"center\" class=\"grey\"><b>Klassen-<br/>streuung</b></td><td align=\"center\" class=\"grey\"><b>Dezil für<br/>Klassen-<br/>streuung</b></td></tr>");
			xhtml.append("</table>");
			// The decile note is added only for test 0, the test whose percent ranks are shown as
			// deciles.
			if (test == 0)
				xhtml.append("<small>Auf Anregung der Testautoren werden statt der im Testhandbuch des DEMAT 3+ berichteten Prozentränge Dezilwerte dargestellt. " +
						"Diese sind ähnlich wie Prozentränge interpretierbar, nur dass es sich um Abstufungen von jeweils 10 Prozentrangpunkten handelt. (Beispiel: Ein Dezilwert von 4 entspricht Prozentrang 40)</small>");
			xhtml.append("<br/><br/>");
			// Diagramm
			GroupProfileChart groupProfile = new GroupProfileChart(form);
			// The chart is written to its own temp file and referenced by an absolute file URL. If
			// the path can't be resolved, src stays empty and no image tag is written.
			String src = "";
			try {
				src = groupProfile.getChart(700, 250).getCanonicalPath().toString();
				src = "file:///"+src;
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (src.length() > 0)
				xhtml.append("<p align=\"center\"><img src=\""+src+"\" width=\"700\" height=\"250\"/></p>");
			}
		else {
			xhtml.append("<br/><br/>Ein Klassenprofil kann nicht erstellt werden, da Kinder dieser Klasse unter verschiedenen Bedingungen getestet wurden.<br/>" +
					 	 "Bitte legen Sie für jede Bedingung eine eigene Klasse an, in die die entsprechenden Schüler aufgenommen werden.<br/><br/>");
			String[] students = form.getStudentDistribution();
			// When more than one group exists, distribution entries 0, 2 and 3 fill the DEMAT 3+,
			// DEMAT 4+ first-half and second-half columns. Each entry is escaped and its newlines
			// become HTML line breaks.
			if (students.length > 1) {
				xhtml.append("Die Aufteilung der Schüler- und Schülerinnen nach Testbedingung:<br/><br/>");
				xhtml.append("<table align=\"center\"><tr><td width=\"200\" align=\"center\"><b>DEMAT 3+</b></td><td width=\"200\" align=\"center\"><b>DEMAT 4+ (1. Halbjahr)</b></td><td width=\"200\" align=\"center\"><b>DEMAT 4+ (2. Halbjahr)</b></td></tr>");
				xhtml.append("<tr><td>");
				xhtml.append(TextUtil.escape(students[0]).replaceAll("\n", "<br/>"));
				xhtml.append("</td><td>");
				xhtml.append(TextUtil.escape(students[2]).replaceAll("\n", "<br/>"));
				xhtml.append("</td><td>");
				xhtml.append(TextUtil.escape(students[3]).replaceAll("\n", "<br/>"));
				xhtml.append("</td></tr></table>");
			}
		}
		// Both branches end here with the closing tags before the text is saved.
		xhtml.append("</body>\n</html>");
		return writeReport();
	}

	private void generateFormData() {
		// Called once per page. School, class and school year are escaped before insertion.
		xhtml.append("<br/><h3>Klassendaten</h3>");
		xhtml.append("<table width=\"97%\"><tr>");
		xhtml.append("<td align=\"left\"><b>Schule:</b> "+TextUtil.escape(form.getSchool())+"</td>");
		xhtml.append("<td align=\"left\"><b>Klasse:</b> "+TextUtil.escape(form.getName())+"</td>");
		xhtml.append("<td align=\"left\"><b>Schuljahr:</b> "+TextUtil.escape(form.getSchoolYear())+"</td>");
		xhtml.append("</tr></table><br/>");
	}
	
	private File writeReport() {
		// Starts as an empty path so the error message has a path to print even when no temp file
		// was created.
		File report = new File("");
		try {
			// createTempFile throws when it cannot create the file, so the fallbacks below only
			// run for a file that was created but is not writable. They try the user's default
			// directory, then c:, and otherwise throw an IOException.
			report = File.createTempFile(System.currentTimeMillis()+"", ".xhtml");
			if (!report.canWrite())
				report = File.createTempFile(System.currentTimeMillis()+"", ".xhtml", FileSystemView.getFileSystemView().getDefaultDirectory());
			if (!report.canWrite())
				report = File.createTempFile(System.currentTimeMillis()+"", ".xhtml", new File("c:"));
			if (!report.canWrite())
				throw new IOException();
			// The report is deleted when the JVM exits, as is its chart file, so the caller has to
			// use it during this run.
			report.deleteOnExit();
			// The text passes through TextUtil.replaceUmlauts before it is saved.
			FileUtil.saveText(report, TextUtil.replaceUmlauts(xhtml.toString()));
		}
		catch (IOException e) {
			// On failure, an error dialog names the attempted path and the system temp directory,
			// then null is returned, so callers must check for null.
			String property = "java.io.tmpdir";
			String tempDir = System.getProperty(property);
			Message.displayError(null, "Fehler",
					"Bei der Generierung des Reports ist ein Fehler aufgetreten:<br>" +
					"<b>Es konnte keine temporäre Datei "+report.getAbsolutePath()+
					"<br/>angelegt werden.</b> Bitte überprüfen Sie," +
					"ob Sie Schreibzugriff auf Ihr temporäres Verzeichnis<br>"+tempDir+" haben.",
					e);
			e.printStackTrace();
			return null;
		}
		return report;
	}
}
