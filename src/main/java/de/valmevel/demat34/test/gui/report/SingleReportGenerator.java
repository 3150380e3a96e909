/*
 * Assembles the XHTML protocol sheet for one tested child in a string buffer and writes it to a
 * temporary file. The text starts with the contents of norms/header.dat, then adds a personal data
 * table, a results table with raw values per task type and per subtest, bonus constants for the
 * second test, percentile and T-value rows, the profile chart image and the remarks. Lookup tables
 * in Properties turn the numeric codes stored on the session into labels. generateReport must run
 * first; it ends by calling writeReport, which returns the written file or null.
 */
package de.valmevel.demat34.test.gui.report;

import de.valmevel.demat34.test.data.Form;
import de.valmevel.demat34.test.data.Person;
import de.valmevel.demat34.test.data.Properties;
import de.valmevel.demat34.test.data.TestResult;
import de.valmevel.tools.file.FileUtil;
import de.valmevel.tools.gui.Message;
import de.valmevel.tools.string.TextUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.filechooser.FileSystemView;

public class SingleReportGenerator {

    /**
     * Supplies the class name, test place, school name and school year shown in the personal data
     * table.
     */
    private Form person;
    /**
     * Supplies the child's data, the test codes, the raw values per task type, the four subscale
     * results and the remarks.
     */
    private Person session;
    /**
     * Formats values with no decimal places, so 12.0 prints as "12" and fractions are rounded.
     */
    private static final DecimalFormat df0 = new DecimalFormat("0");
    /**
     * Collects the whole document before it is written out; the initial capacity is 100000
     * characters.
     */
    private StringBuilder xhtml = new StringBuilder(100000);

    public SingleReportGenerator(Form person, Person session) {
        this.person = person;
        this.session = session;
    }

    public File generateReport() {
               xhtml.append(FileUtil.readText(new File("norms/header.dat")));

        // A test code of 0 gives the DEMAT 3+ heading; any other code gives DEMAT 4+.
        if (session.getTest() == 0) 
            xhtml.append("<h1>DEMAT 3+ Protokollbogen</h1>\n");
        
        else 
            xhtml.append("<h1>DEMAT 4+ Protokollbogen</h1>\n");

        xhtml.append("<h3>Personenbezogene Daten</h3><table width=\"97%\" style=\"border:none\">");

        xhtml.append("<tr><td align=\"right\" style=\"border:none\"><b>Name&#160;&#160;</b></td>"
                + "<td align=\"left\" style=\"border:none\">").append(TextUtil.escape(session.getChildName())).
                append("</td><td align=\"right\" style=\"border:none\"><b>Klasse&#160;&#160;" +
                "</b></td><td align=\"left\" style=\"border:none\">").append(TextUtil.escape(person.getName())).append("</td></tr>");

        xhtml.append("<tr><td align=\"right\" style=\"border:none\"><b>Geschlecht&#160;&#160;</b>" +
                "</td><td align=\"left\" style=\"border:none\">");
        // Sex codes -1, 0 and 1 map to "---", boy and girl; any other value leaves the cell empty.
        if (session.getSex() == -1) 
            xhtml.append("---");
        else if (session.getSex() == 0) 
            xhtml.append("Junge");
        else if (session.getSex() == 1) 
            xhtml.append("Mädchen");

        xhtml.append("</td><td align=\"right\" style=\"border:none\"><b>Testort&#160;&#160;</b></td>"
                + "<td align=\"left\" style=\"border:none\">").append(TextUtil.escape(person.getPlace())).append("</td></tr>");

        // GRADE is indexed first by test code, then by grade code, so both must be inside the
        // table's bounds.
        xhtml.append("<tr><td align=\"right\" style=\"border:none\"><b>Klassenstufe&#160;&#160;</b></td><td align=\"left\" style=\"border:none\">").append(Properties.GRADE[session.getTest()][session.getGrade()]).append(
                "</td><td align=\"right\" style=\"border:none\"><b>Name der Schule&#160;&#160;</b></td><td align=\"left\" style=\"border:none\">").append(TextUtil.escape(person.getSchool())).append("</td></tr>");

        // The date is written only when getTestDay(2) is above -1, and without zero padding: day
        // 5, month 3 gives "5.3." followed by the year.
        xhtml.append("<tr><td align=\"right\" style=\"border:none\"><b>Testdatum&#160;&#160;</b></td>"
                + "<td align=\"left\" style=\"border:none\">");
                // day.month.year
                if(session.getTestDay(2)>-1)
                xhtml.append(session.getTestDay(2)).append(".").append(session.getTestDay(1)).append(".").append(session.getTestDay(0));
                xhtml.append("</td><td align=\"right\" style=\"border:none\"><b>Jahrgang&#160;&#160;</b>"
                + "</td><td align=\"left\" style=\"border:none\">").append(person.getSchoolYear()).append("</td></tr>");

        // The comparison group and test form codes are used directly as indexes into the label
        // arrays.
        xhtml.append("<tr><td align=\"right\" style=\"border:none\"><b>Vergleich&#160;&#160;</b>"
                + "</td><td align=\"left\" style=\"border:none\">").append(Properties.COMPARISON[session.getComparisonGroup()]).append(
                "</td><td align=\"right\" style=\"border:none\"><b>Testform&#160;&#160;</b>" +
                "</td><td align=\"left\" style=\"border:none\">").append(Properties.TEST_FORM[session.getTestForm()]).append("</td></tr>");

        xhtml.append("</table>");

        // results must hold at least four entries, because the rows below read indexes 0 to 3 as
        // arithmetic, word problems, geometry and the total.
        float[] data = session.getSubTest();
        TestResult[] results = session.getSubScale();
        SingleProfileChart singleProfile = new SingleProfileChart(session);
        String src = "";
        try {
            src = singleProfile.getChart(700, 320).getCanonicalPath().toString();
            src = "file:///" + src;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        xhtml.append("<br/><h3>Testergebnisse</h3><table width=\"97%\">");
        xhtml.append("<tr><td colspan =\"2\" align=\"center\" height=\"25\" class=\"grey\"><b>Aufgabentyp</b>" +
                "</td><td align=\"center\" colspan =\"4\" class=\"grey\"><b>Rohwerte</b></td></tr>");
        // Each task type fills one row: short name, long name, three subtest columns and a total
        // column. For example, with allocation 1 and raw value 7 the row reads grey, "7", grey,
        // "7"; a negative raw value marks the allocated cell and the total cell red instead.
        for (int i = 0; i < data.length; i++) {
            xhtml.append("<tr><td align=\"center\" height=\"23\" class=\"grey\"><b>").append(
                    Properties.SUBTEST_SHORT[session.getTest()][i]).append("</b></td>");
            xhtml.append("<td align=\"center\" height=\"23\">").append(
                    Properties.SUBTEST_LONG[session.getTest()][i]).append("</td>");
            // raw value goes into the column of the subtest the task type belongs to
            for (int j = 0; j < 3; j++) 
                if (Properties.TEST_ALLOCATION[session.getTest()][i] == j && data[i] >= 0) 
                    xhtml.append("<td align=\"center\">").append(df0.format(data[i])).append("</td>");
                
                else if (Properties.TEST_ALLOCATION[session.getTest()][i] == j && data[i] < 0) 
                    xhtml.append("<td class=\"red\"></td>");
                
                else 
                    xhtml.append("<td class=\"grey\"></td>");
                
            if (data[i] >= 0.0f) 
                xhtml.append("<td align=\"center\">").append(df0.format(data[i])).append("</td>");
            
            else 
                xhtml.append("<td class=\"red\"></td>");
            
            xhtml.append("</tr>");
        }
        // An empty grey row spanning all six columns separates the task rows from the summary
        // rows.
        xhtml.append("<tr><td colspan =\"6\" align=\"right\" height=\"5\" class=\"grey\"></td></tr>");

        // Bonus constants are shown only for test code 1, one value per subtest column plus the
        // total, taken from the row for the current test form.
        if (session.getTest() == 1) {
            xhtml.append("<tr><td colspan =\"2\" align=\"right\" height=\"23\" class=\"grey\"><b>Bonus-Konstante:" +
                    "&#160;&#160;</b></td>");
            xhtml.append("<td align=\"center\"><b>+ ").append(df0.format(Properties.BONUS_CONSTANT[session.getTestForm()][0])).
                    append("</b></td>");
            xhtml.append("<td align=\"center\"><b>+ ").append(df0.format(Properties.BONUS_CONSTANT[session.getTestForm()][1])).
                    append("</b></td>");
            xhtml.append("<td align=\"center\"><b>+ ").append(df0.format(Properties.BONUS_CONSTANT[session.getTestForm()][2])).
                    append("</b></td>");
            xhtml.append("<td align=\"center\"><b>+ ").append(df0.format(Properties.BONUS_CONSTANT[session.getTestForm()][3])).
                    append("</b></td>");
            xhtml.append("</tr>");
        }
        xhtml.append("<tr><td colspan =\"2\" align=\"right\" height=\"23\" class=\"grey\"><b>Subtest:&#160;&#160;</b></td>");
        xhtml.append("<td align=\"center\" class=\"grey\"><b>Arithmetik</b></td>");
        xhtml.append("<td align=\"center\" class=\"grey\"><b>Sachrechnen</b></td>");
        xhtml.append("<td align=\"center\" class=\"grey\"><b>Geometrie</b></td>");
        xhtml.append("<td align=\"center\" class=\"grey\"><b>Test-<br/>gesamtwert</b></td>");
        xhtml.append("</tr>");

        xhtml.append("<tr><td colspan =\"2\" align=\"right\" height=\"23\" class=\"grey\"><b>" +
                "Rohwert-Summe:&#160;&#160;</b></td>");
        // A negative raw value in a result leaves its cell in this row and in the next two rows
        // red and empty.
        for (int i = 0; i < 4; i++) 
            if (results[i].getRawValue() >= 0.0f) 
                xhtml.append("<td align=\"center\">").append(df0.format(results[i].getRawValue())).append("</td>");
            
            else 
                xhtml.append("<td align=\"center\" class=\"red\"> </td>");
            
        xhtml.append("</tr>");

        xhtml.append("<tr><td colspan =\"2\" align=\"right\" height=\"23\" class=\"grey\"><b>" +
                "Prozentrang (PR-Band):&#160;&#160;</b></td>");
        // Each cell shows the modifier, the percentile and its band; modifier 1 with percentile 98
        // and bounds 95 and 100 gives "≥ 98 (95 - 100)".
        for (int i = 0; i < 4; i++) 
            if (results[i].getRawValue() >= 0.0f) 
                xhtml.append("<td align=\"center\">").append(getModificator(results[i].getModifier())).
                        append(df0.format(results[i].getPercentRange())).append(" (").
                        append(df0.format(results[i].getLowerPercentBounds())).append(" - ").
                        append(df0.format(results[i].getUpperPercentBounds())).append(")").append("</td>");
            
            else 
                xhtml.append("<td align=\"center\" class=\"red\"> </td>");
            
        xhtml.append("</tr>");

        xhtml.append("<tr><td colspan =\"2\" align=\"right\" height=\"23\" class=\"grey\"><b>" +
                "T-Wert (T-Wert-Band):&#160;&#160;</b></td>");
        // Same layout as the percentile row, using the T value and its bounds.
        for (int i = 0; i < 4; i++) 
            if (results[i].getRawValue() >= 0.0f) 
                xhtml.append("<td align=\"center\">").append(getModificator(results[i].getModifier())).
                        append(df0.format(results[i].getTValue())).append(" (").
                        append(df0.format(results[i].getLowerTBounds())).append(" - ").
                        append(df0.format(results[i].getUpperTBounds())).append(")").append("</td>");
            
            else 
                xhtml.append("<td align=\"center\" class=\"red\"> </td>");
            
        xhtml.append("</tr>");
        xhtml.append("</table>");

        if (src.length() > 0) 
        xhtml.append("<p align=\"center\"><img src=\"").append(src).append("\" width=\"700\" height=\"320\"/></p>");
        // Remarks start on a new printed page. The text is escaped before newlines become br tags,
        // so the inserted tags are not escaped themselves.
        if (session.getRemarks().length() > 0) {
            xhtml.append("<h3 style=\"page-break-before:always\">Anmerkungen zur Auswertung</h3>");
            xhtml.append("<p>").append(TextUtil.escape(session.getRemarks()).replaceAll("\n", "<br/>")).append("</p>");
        }
        // These closing tags rely on header.dat having opened html and body.
        xhtml.append("</body>\n</html>");

        return writeReport();
    }

    // -1 marks a value at the lower end of the norm (≤), 1 at the upper end (≥)
    private String getModificator(float value) {
        // Any modifier other than -1 or 1 adds no prefix.
        String modificator = "";
        if (value == -1.0f)  
            modificator = "&#8804; ";
        
        else if (value == 1.0f) 
            modificator = "&#8805; ";

        return modificator;
    }

    // tries the temp directory, then the user's default directory, then c:
    private File writeReport() {
        // Starts as a placeholder so the error message has a path to show even when the first
        // createTempFile call throws.
        File report = new File("");
        try {
            // The millisecond timestamp used as prefix is long enough for createTempFile's minimum
            // prefix length.
            report = File.createTempFile(System.currentTimeMillis() + "", ".xhtml");
            // createTempFile throws on failure, so the later directories are tried only when a
            // file was created but cannot be written.
            if (!report.canWrite()) {
                report = File.createTempFile(System.currentTimeMillis() + "", ".xhtml",
                        FileSystemView.getFileSystemView().getDefaultDirectory());
            }
            if (!report.canWrite()) {
                report = File.createTempFile(System.currentTimeMillis() + "", ".xhtml",
                        new File("c:"));
            }
            if (!report.canWrite()) throw new IOException();
            
            // The report lives only as long as the JVM, so callers must render or export it before
            // exit.
            report.deleteOnExit();
            FileUtil.saveText(report, TextUtil.replaceUmlauts(xhtml.toString()));
            return report;
        } catch (IOException e) {
            String property = "java.io.tmpdir";
            String tempDir = System.getProperty(property);
            Message.displayError(null, "Fehler", "Bei der Generierung des Reports ist ein Fehler aufgetreten:<br>" +
                    "<b>Es konnte keine temporäre Datei " + report.getAbsolutePath() + "<br/>angelegt werden.</b> Bitte überprüfen Sie," +
                    "ob Sie Schreibzugriff auf Ihr temporäres Verzeichnis<br>" + tempDir + " haben.", e);
            e.printStackTrace();
            return null;
        }
    }
}
