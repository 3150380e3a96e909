/*
 * Types a value into one score field of a NormPanel, confirms it, and reads every other field and
 * the evaluation label back through reflection to check the conversions.
 */
package de.valmevel.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * Die Umrechnung über Compute und NormPanel, wie NormFrame sie verbindet.
 */
public class NormPanelTest {

	private static Object field(NormPanel panel, String name) throws Exception {
		Field f = NormPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(panel);
	}

	private static double value(NormPanel panel, String name) throws Exception {
		String text = ((JFormattedTextField) field(panel, name)).getText();
		// Field texts use a decimal comma and the PR field may carry a percent sign, so a text
		// like 84,13% is read as 84.13.
		return Double.parseDouble(text.replace(",", ".").replace("%", ""));
	}

	private static void enter(NormPanel panel, String name, String text) throws Exception {
		JFormattedTextField field = (JFormattedTextField) field(panel, name);
		field.setText(text);
		field.postActionEvent();
	}

	@Test
	public void tValueAndPercentileRankConvert() throws Exception {
		Evaluation evaluation = new Evaluation();
		evaluation.add(0.6667, "überdurchschnittlich");
		evaluation.add(Double.NEGATIVE_INFINITY, "durchschnittlich");
		NormPanel panel = new NormPanel(evaluation, "", "", "", -0.675, 0.675);

		// The expected values follow from z = (60 - 50) / 10 = 1: IQ 100 + 15 = 115, SW 100 + 10 =
		// 110, C 5 + 2 = 7, PR 84.13 as the normal share below z = 1; z = 1 also lies above the
		// 0.6667 bound.
		enter(panel, "TWert", "60");
		assertEquals(1.0, value(panel, "zWert"), 1e-9);
		assertEquals(115.0, value(panel, "IQWert"), 1e-9);
		assertEquals(110.0, value(panel, "SWWert"), 1e-9);
		assertEquals(7.0, value(panel, "CWert"), 1e-9);
		assertEquals(84.13, value(panel, "PRWert"), 1e-9);
		assertTrue(((JLabel) field(panel, "evaluationLabel")).getText().contains("überdurchschnittlich"));

		// PR 50 % is the median, so z must come back as 0 and T as 50.
		enter(panel, "PRWert", "50%");
		assertEquals(0.0, value(panel, "zWert"), 1e-9);
		assertEquals(50.0, value(panel, "TWert"), 1e-9);
	}
}
