package de.valmevel.tools.misc;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * DateChecker allows a date to be converted to milliseconds.
 * 
 */
public class DateChecker {

  public static void main(String[] args) {

    int year = 2011;
    // Calendar months are zero-based, so DECEMBER is 11; a literal 12 would roll over to January
    // of the next year.
    int month = Calendar.DECEMBER;
    int day = 31;

    // Unset time fields stay zero, so this is midnight in the default time zone.
    Calendar gregCalender = new GregorianCalendar(year, month, day);

    // convert date to milliseconds
    long time = gregCalender.getTimeInMillis();

    // check output format
    DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.GERMAN);
    System.out.println(df.format(time) + "\nMillis: " + time);
  }
}
