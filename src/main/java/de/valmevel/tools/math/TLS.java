/*
 * Decides whether a test result, compared with an intelligence result (both T values), meets three
 * conditions: the test is not significantly above a ceiling, it falls far enough below the
 * expected performance, and intelligence is not too low. All work happens in the constructor. It
 * derives the expected test value and the minimum discrepancy by either the regression approach
 * (type 0) or the classic discrepancy approach (type 1), checks the conditions, and writes a
 * German HTML report into one builder. The getters only read the state the constructor left
 * behind, so they may be called in any order.
 */
package de.valmevel.tools.math;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Checks the conditions for diagnosing a specific learning disorder from a
 * test result and an intelligence result (both as T values) and builds an
 * HTML report of the outcome.
*/
public class TLS
{
   /**
    * Used three times: to pull the expected value toward 50, to shrink the discrepancy to the
    * residual standard deviation, and as the slope of the regression line in getCoordinates.
    */
   private double correlation;

   /**
    * Formats values with one decimal place, using the default locale's decimal separator.
    */
   private static final DecimalFormat df1 = new DecimalFormat("0.0");

   /**
    * Formats values with two decimal places, used only for the criterion in standard deviations.
    */
   private static final DecimalFormat df2 = new DecimalFormat("0.00");

   /**
    * Required gap in T points between expected and actual performance; stays 0 if the constructor
    * returns early for an unknown type.
    */
   private double minimalDifference = 0;

   /**
    * Chooses the approach; 0 and 1 are the only values the other methods act on.
    */
   private int type = 0;

   /**
    * Set to -1 until the constructor assigns it.
    */
   private double T_Emp = -1;

   private double T_IQ = -1;

   /**
    * Stays -1 when the type is neither 0 nor 1, because the constructor returns before computing
    * it.
    */
   private double T_Exp = -1;

   /**
    * Holds the whole HTML report; an initial capacity of 1000 characters only presizes it, and it
    * grows as needed.
    */
   private StringBuilder report = new StringBuilder(1000);

   /**
    * Evaluates the diagnostic conditions and builds the report.
    * 
    * @param test T value of the test performance
    * @param iq T value of the intelligence
    * @param bounds lower and upper bound of the test's confidence interval
    * @param rejection rejection[1] is the minimum T value of the intelligence
    * @param corr correlation between intelligence and test performance
    * @param type 0 for the regression approach, 1 for the classic discrepancy approach
    * @param criterion required discrepancy in standard deviations
    * @param maxTTestValue highest T value the test performance may reach
    * @param name name of the tested person
    * @param type1 term for a low performance without the required discrepancy
    * @param type2 term for the disorder being diagnosed
    * @param explanation text appended to the end of the report
    */
   public TLS(double test, double iq, double bounds[], double rejection[],
         double corr, int type, double criterion, double maxTTestValue,
         String name, String type1, String type2, String explanation)
   {
      // These fields are stored before the type check, so getReal returns the inputs even when the
      // early return is taken.
      this.T_Emp = test;
      this.T_IQ = iq;
      this.correlation = corr;
      this.type = type;

      // Any type other than 0 or 1 makes the constructor return here, leaving the report empty and
      // minimalDifference at 0.
      if (type == 0)
      {
         // Worked example: criterion 1.5 and correlation 0.6 give 1.5 * 10 * sqrt(1 - 0.36) = 1.5
         // * 10 * 0.8 = 12. With an IQ of 70 the expected value is 50 + 0.6 * 20 = 62, so a test
         // value must lie below 50 to exceed the gap.
         minimalDifference = criterion * (10d) * Math.sqrt(1d - correlation
               * correlation);
         T_Exp = 50 + correlation * (T_IQ - 50);
      }
      else
         if (type != 1)
            return;
         else
         {
            // Here one standard deviation is 10 T points without any correlation correction, so
            // criterion 1.5 gives 15, and the expected value is the intelligence value itself.
            minimalDifference = criterion * (10d);
            T_Exp = T_IQ;
         }

      report
            .append("<html><body>"
                  + "<font face='verdana, helvetica, arial' size='-1'>"
                  + "<b>"
                  + "Diagnose von Teilleistungsstörungen"
                  + "</b>"
                  + "<br>\n"
                  + "Bericht für "
                  + name + "<br><br>\n\n");
      report.append("<u>Testleistung</u>: " + df1.format(T_Emp)
            + " T-Wertpunkte<br>\n");

      // A positive lower bound signals that a confidence interval was supplied. Otherwise the
      // interval is omitted and bounds[1] is never read, but bounds[0] is read on every call.
      if (bounds[0] > 0)
      {
         report.append("<u>Konfidenzintervall</u>: " + df1.format(bounds[0])
               + " - " + df1.format(bounds[1]) + " T-Wertpunkte");
      }

      report.append("<br><br><br>\n\n<b>"
            + "Voraussetzung für die Diagnose einer " + type2 + "</b>" + "<br>\n");

      if (type == 0)
      {
         report
               .append("Damit die Diagnose einer "
                     + type2
                     + " gestellt werden kann, müssen die folgenden Bedingungen erfüllt sein:<br>\n"
                     + "<ol>"
                     + "<li>Die tatsächliche Testleistung darf einen T-Wert von "
                     + " "
                     + df1.format(maxTTestValue)
                     + " nicht signifikant überschreiten.</li>\n"
                     + "<li>Die tatsächliche Testleistung muss mindestens "
                     + df2.format(criterion)
                     + " Standardabweichungen unter der aufgrund der Intelligenz zu erwartenden Testleistung von "
                     + df1.format(T_Exp)
                     + " T-Wertpunkten liegen. Beim Regressionsansatz wird die Standardabweichung "
                     + "des Residuums herangezogen. Daraus ergibt sich eine Mindestdiskrepanz von "
                     + df1.format(minimalDifference)
                     + " T-Wertpunkten.</li>\n"
                     + "<li>Die Intelligenz darf nicht unter einem T-Wert von "
                     + df1.format(rejection[1]) + " liegen.</li></ol>\n");

      }
      else if (type == 1)
      {
         report
               .append("Damit die Diagnose einer "
                     + type2
                     + " gestellt werden kann, müssen die folgenden Bedingungen erfüllt sein:<br>\n"
                     + "<ol>"
                     + "<li>Die tatsächliche Testleistung darf einen T-Wert von "
                     + " "
                     + df1.format(maxTTestValue)
                     + " nicht signifikant überschreiten.</li>\n"
                     + "<li>Die tatsächliche Testleistung muss mindestens T(Min.) = "
                     + df1.format(minimalDifference)
                     + " T-Wertpunkte unter der Leistung von "
                     + df1.format(T_Exp)
                     + " T-Wertpunkten im Intelligenztest liegen.</li>\n"
                     + "<li>Die Intelligenz darf nicht unter einem T-Wert von "
                     + df1.format(rejection[1]) + " liegen.</li></ol>\n");
      }

      // Index 0: test not significantly above the ceiling. Index 1: discrepancy reached by at
      // least the lower bound. Index 2: intelligence not in the rejected range.
      boolean[] diagnosis =
      { false, false, false };

      report.append("<br><br>\n\n\n<b>" + "Ergebnisse der Prüfung"
            + "</b><br>\n");

      report
            .append("Die Prüfung der Bedingungen einer "
                  + type2
                  + " wurden auf der Basis des ");

      if (type == 0)
         report.append("Regressionsansatzes");
      else
         report.append("klassischen Diskrepanzansatzes");

      report
            .append(" vorgenommen. Bei dieser Prüfung ergaben sich die folgenden Ergebnisse:\n");

      report.append("<ol>");

      // With an interval, only the lower bound has to stay at or below the ceiling. Example:
      // ceiling 40, test 43, interval 38 to 48; 38 <= 40, so the condition counts as met.
      if ((bounds[0] > 0 ? bounds[0] : T_Emp) <= maxTTestValue)
      {
         report.append("<li>"
               + "Die Testleistung ist nicht signifikant größer als "
               + df1.format(maxTTestValue)
               + " T-Wert-Punkte. Die Bedingung ist erfüllt.</li>");
         diagnosis[0] = true;
      }
      else
      {
         report.append("<li>"
               + "Die Testleistung ist signifikant größer als "
               + df1.format(maxTTestValue)
               + " T-Wert-Punkte. Die Bedingung ist nicht erfüllt.</li>");
      }

      report.append("\n<li>"
            + "Die empirische Differenz zwischen ");

      if (type == 0)
      {
         report
               .append("der aufgrund der Intelligenz zu erwartenden Testleistung und der tatsächlichen Testleistung beträgt "
                     + "T(Emp.) = " + df1.format(T_Exp - T_Emp) + " T-Wertpunkte. ");
      }
      else if (type == 1)
      {
         report
               .append("IQ- und Testleistung beträgt\n" + "T(Emp.) = "
                     + df1.format(T_IQ - T_Emp) + " T-Wertpunkte. ");
      }

      // 0: only the lower bound, 1: the test value, 2: also the upper bound reaches the discrepancy
      int impact = -1;

      // The three checks run in this order, and each passing check overwrites impact, so the last
      // one that passes decides. Example: expected 62, gap 12, test 48, interval 44 to 53. 62 - 44
      // = 18 gives 0, 62 - 48 = 14 gives 1, and 62 - 53 = 9 fails, so impact ends at 1.
      if (type == 0)
      {
         if (bounds[0] > 0 && T_Exp - bounds[0] > minimalDifference)
         {
            impact = 0;
            diagnosis[1] = true;
         }

         if (T_Exp - T_Emp > minimalDifference)
         {
            impact = 1;
            diagnosis[1] = true;
         }

         if (bounds[0] > 0 && (T_Exp - bounds[1]) > minimalDifference)
         {
            impact = 2;
            diagnosis[1] = true;
         }
      }
      else if (type == 1)
      {
         // Same three-step check as above, but the reference is the intelligence value itself, not
         // the regression estimate.
         if (bounds[0] > 0 && (T_IQ - bounds[0]) > minimalDifference)
         {
            impact = 0;
            diagnosis[1] = true;
         }

         if ((T_IQ - T_Emp) > minimalDifference)
         {
            impact = 1;
            diagnosis[1] = true;
         }

         if (bounds[0] > 0 && (T_IQ - bounds[1]) > minimalDifference)
         {
            impact = 2;
            diagnosis[1] = true;
         }
      }

      // For impact 0, diagnosis[1] is already true even though this item reports the condition as
      // not met. The final section therefore enters its all-true branch and gives the weaker
      // wording for impact 0 there.
      if (!diagnosis[1])
         report
               .append(" Die erforderliche Diskrepanz wurde nicht erreicht. Die Bedingung ist nicht erfüllt."
                     + "</li>\n");
      else if (impact == 0)
         report
               .append(" Die Bedingung ist nicht erfüllt. Lediglich die "
                     + "Untergrenze des Konfidenzintervalls liegt im Bereich der erforderlichen Diskrepanz."
                     + "</li>\n");
      else if (impact == 1)
         report
               .append(" Der tatsächliche Testwert liegt im Bereich der erforderlichen "
                     + "Diskrepanz. Die Bedingung ist erfüllt.</li>\n");
      else if (impact == 2)
         report
               .append(" Der tatsächliche Testwert einschließlich des gesamten "
                     + "Konfidenzintervalls liegt im Bereich der erforderlichen Diskrepanz. Die "
                     + "Bedingung ist erfüllt.</li>\n");

      // A non-positive rejection[1] switches the check off, so diagnosis[2] becomes true. An
      // intelligence value exactly equal to the limit fails. rejection needs at least two elements
      // because index 1 is read both here and in the condition text.
      if (rejection[1] > 0 && T_IQ <= rejection[1])
         report
               .append("<li>Die Intelligenzleistung liegt im stark unterdurchschnittlichen Bereich. Die Bedingung ist nicht erfüllt.</li>");
      else
      {
         report
               .append("<li>Die Intelligenzleistung liegt nicht im stark unterdurchschnittlichen Bereich. Die Bedingung ist erfüllt.</li>");
         diagnosis[2] = true;
      }

      report.append("</ol>");

      report.append("<br><br>\n\n\n\n\n<b>" + "Diagnose" + "</b><br>\n");

      // The branches cover every combination of the three flags, one per combination, with
      // all-false left to the final else. In the all-true branch impact is never -1, because
      // diagnosis[1] is only set together with an impact value.
      if ((diagnosis[0] == true) && (diagnosis[1] == true)
            && (diagnosis[2] == true))
      {
         if (impact == 0)
         {
            report
                  .append("Die Leistungen von "
                        + name
                        + " sind unterdurchschnittlich "
                        + "aber die notwendige Diskrepanz zur Intelligenz ist nicht gegeben. Allerdings erfüllt die "
                        + "Untergrenze des Konfidenzintervalls die mindestens erforderliche Diskrepanz. "
                        + "Es kann deshalb bei " + name + " eher von einer "
                        + type1 + " als von einer " + type2
                        + " ausgegangen werden.<br><br>\n\n");
         }
         else if (impact == 1)
         {
            report.append("Die Leistungen von " + name
                  + " sind unterdurchschnittlich "
                  + "und die notwendige Diskrepanz zur Intelligenz ist gegeben. "
                  + "Es liegen deshalb bei " + name
                  + " Hinweise auf eine  " + type2
                  + " vor. Allerdings erfüllt die Obergrenze "
                  + "des Konfidenzintervalls um den Testwert nicht "
                  + "mehr das Diskrepanzkriterium.<br><br>\n\n");
         }
         else if (impact == 2)
            report.append("Die Leistungen von "
                  + name
                  + " sind unterdurchschnittlich "
                  + "und die notwendige Diskrepanz zur Intelligenz ist in Bezug auf den Testwert und das ihn "
                  + "umgebende Konfidenzintervall gegeben. Es liegen deshalb bei "
                  + name + " starke Hinweise auf eine  " + type2
                  + " vor.<br><br>\n\n");
      }
      else if ((diagnosis[0] == false) && (diagnosis[1] == true)
            && (diagnosis[2] == true))
         report
               .append("Zwar ist bei "
                     + name
                     + " die Testleistung deutlich schlechter "
                     + "als aufgrund der Intelligenz zu erwarten, "
                     + "jedoch liegt sie nicht im kritischen unterdurchschnittlichen "
                     + "Bereich. Eine " + type2 + " kann deshalb "
                     + "ausgeschlossen werden.<br><br>\n\n");
      else if ((diagnosis[0] == true) && (diagnosis[1] == false)
            && (diagnosis[2] == true))
         report.append("Die Leistung von "
               + name
               + " liegt in einem unterdurchschnittlichen Bereich, "
               + "jedoch ist keine ausreichende Diskrepanz zur Intelligenz gegeben. Es kann deshalb "
               + "nicht von einer " + type2 + " jedoch von einer "
               + type1 + " ausgegangen werden.<br><br>\n\n");
      else if ((diagnosis[0] == true) && (diagnosis[1] == true)
            && (diagnosis[2] == false))
         report.append("Die Leistung von "
               + name
               + " liegt in einem unterdurchschnittlichen Bereich und auch die "
               + "Diskrepanz zur Intelligenzleistung ist hinreichend. Aufgrund der niedrigen "
               + "Intelligenz kann eine " + type2
               + " gemäß Definition jedoch nicht diagnostiziert "
               + "werden.<br><br>\n\n");
      else if ((diagnosis[0] == false) && (diagnosis[1] == false)
            && (diagnosis[2] == true))
         report
               .append("Die Leistung von "
                     + name
                     + " liegt weder in einem unterdurchschnittlichen Bereich, "
                     + "noch reicht die Diskrepanz zwischen Intelligenz und Testleistung zur Diagnose einer "
                     + type2 + " aus. Es kann also nicht von einer "
                     + type2 + " oder " + type1
                     + " ausgegangen werden.<br><br>\n\n");
      else if ((diagnosis[0] == false) && (diagnosis[1] == true)
            && (diagnosis[2] == false))
         report
               .append("Zwar erfüllt "
                     + name
                     + " das Diskrepanzkriterium, doch liegt die Testleistung weder "
                     + "in einem unterdurchschnittlichen Bereich, noch reicht die Intelligenz zur Diagnose einer "
                     + type2 + " aus. Es kann also nicht von einer "
                     + type2 + " oder " + type1
                     + " ausgegangen werden.<br><br>\n\n");
      else if ((diagnosis[0] == true) && (diagnosis[1] == false)
            && (diagnosis[2] == false))
         report
               .append("Die Leistung von "
                     + name
                     + " liegt in einem unterdurchschnittlichen Bereich, "
                     + "jedoch sind die anderen Kriterien nicht erfüllt. Es kann deshalb nicht von einer "
                     + type2 + " jedoch von einer " + type1
                     + " ausgegangen werden.<br><br>\n\n");
      else
         report.append("Es liegen keine Hinweise auf eine " + type1 + " oder "
               + type2 + " vor.<br><br>\n\n");

      // The explanation text is inserted exactly as passed in, after the diagnosis section.
      report.append("<br><br>\n\n" + explanation + "<br><br>\n\n");
   }

   /**
    * Method to get the output without HTML tags.
    * 
    * @return string representation of the result
    */
   public String getReport()
   {
      // The non-greedy pattern removes each text from a '<' to the next '>' separately, so the
      // words between tags survive. The newline characters written next to the br tags keep the
      // plain text split into lines.
      return report.toString().replaceAll("\\<.*?\\>", "");
   }

   /**
    * Method to get the output formatted as HTML.
    * 
    * @return string representation of the result
    */
   public String getHTMLReport()
   {
      // Returns the builder's contents unchanged, tags included.
      return report.toString();
   }

   /**
    * Returns the coordinates needed to draw the diagnostic bounds into a
    * discrepancy plot.
    * 
    * @return array with diagnostic bounds
    */
   public ArrayList<Double>[][] getCoordinates()
   {
      // Java does not allow creating an array of a generic type, so a raw ArrayList array is
      // created and the unchecked assignment warning is suppressed.
      @SuppressWarnings("unchecked")
      ArrayList<Double>[][] p = new ArrayList[2][2];

      // p[0] describes the expected-performance line and p[1] the same line shifted down by the
      // minimum discrepancy. In each pair, index 0 collects the test-value coordinates and index 1
      // the intelligence coordinates, with one point per list at intelligence -100 and one at 200.
      p[0][0] = new ArrayList<Double>();
      p[0][1] = new ArrayList<Double>();
      p[1][0] = new ArrayList<Double>();
      p[1][1] = new ArrayList<Double>();

      if (type == 0)
      {
         // This is the regression estimate 50 + r * (IQ - 50) at IQ = -100; with r = 0.6 it gives
         // 50 - 90 = -40.
         double value = 50 + correlation * -150;
         p[0][0].add(value);
         p[0][1].add(-100.0);
         // The shifted line lies the magnitude of the gap below the expected line, so a point
         // under it meets the discrepancy condition.
         p[1][0].add((value - Math.abs(minimalDifference)));
         p[1][1].add(-100.0);

         // Same estimate at IQ = 200, which is 50 + r * 150; with r = 0.6 it gives 140.
         value = 50 + correlation * 150;
         p[0][0].add(value);
         p[0][1].add(200.0);
         p[1][0].add((value - Math.abs(minimalDifference)));
         p[1][1].add(200.0);
      }
      else if (type == 1)
      {
         // In the classic approach the expected value equals the intelligence value, so the line
         // is the diagonal through (-100, -100) and (200, 200).
         p[0][0].add(-100.0);
         p[0][1].add(-100.0);
         // Shifts the diagonal down by the gap itself, without Math.abs.
         p[1][0].add(-100.0 - minimalDifference);
         p[1][1].add(-100.0);

         p[0][0].add(200.0);
         p[0][1].add(200.0);
         p[1][0].add((200.0 - minimalDifference));
         p[1][1].add(200.0);
      }

      return p;
   }

   /**
    * Returns the intelligence and the expected test performance.
    * 
    * @return array of intelligence and expected performance
    */
   public double[] getExpected()
   {
      // Builds a new array on every call, so callers do not share it. Index 1 is -1 when the
      // constructor returned early.
      double[] expected = new double[2];

      expected[0] = T_IQ;
      expected[1] = T_Exp;

      return expected;
   }

   /**
    * Returns the intelligence and the actual test performance.
    * 
    * @return array of intelligence and actual performance
    */
   public double[] getReal()
   {
      // Index 0 is the intelligence value and index 1 the actual test value, the point to compare
      // against the lines from getCoordinates.
      double[] expected = new double[2];

      expected[0] = T_IQ;
      expected[1] = T_Emp;

      return expected;
   }
}
