/*
 * Builds a JFreeChart line chart of one child's four scale results, each with its lower and upper
 * band limit, and writes it as a PNG to a temporary file; the constructor only stores the person,
 * and getChart reads its results each time it is called.
 */
package de.valmevel.demat34.test.gui.report;

import de.valmevel.demat34.test.data.Person;
import de.valmevel.demat34.test.data.Properties;
import de.valmevel.demat34.test.data.TestResult;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.Layer;

/**
 * Das Profildiagramm eines Kindes: die T-Werte der Subtests und des Gesamttests mit ihren T-Wert-Bändern.
 */
public class SingleProfileChart {

	private Person person;

	public SingleProfileChart(Person person) {
		this.person = person;
	}

	/**
	 * Schreibt das Diagramm als PNG in eine temporäre Datei.
	 */
	public File getChart(int width, int height) throws IOException {
		final String[] SERIES = {"T-Wert", "untere Bandgrenze", "obere Bandgrenze"};
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int i = 0; i < 4; i++) {
			TestResult result = person.getSubScale(i);
			// A missing result or a negative raw value counts as invalid; its three points become
			// null, so the lines show a gap there.
			boolean valid = result != null && result.getRawValue() >= 0;
			dataset.addValue(valid ? result.getTValue() : null, SERIES[0], Properties.SCALES[i]);
			dataset.addValue(valid ? result.getLowerTBounds() : null, SERIES[1], Properties.SCALES[i]);
			dataset.addValue(valid ? result.getUpperTBounds() : null, SERIES[2], Properties.SCALES[i]);
		}
		JFreeChart chart = ChartFactory.createLineChart("Profildiagramm", "Subtests und Gesamttest", "T-Wert",
				dataset, PlotOrientation.VERTICAL, true, false, false);
		chart.setBackgroundPaint(Color.white);
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinePaint(Color.lightGray);
		// A fixed axis from 20 to 80 gives every child's chart the same scale.
		plot.getRangeAxis().setRange(20, 80);
		// Shades 40 to 60, one standard deviation around the T-value mean of 50.
		IntervalMarker average = new IntervalMarker(40, 60);
		average.setPaint(new Color(150, 150, 255, 40));
		plot.addRangeMarker(average, Layer.BACKGROUND);
		LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
		renderer.setBaseShapesVisible(true);
		renderer.setSeriesStroke(0, new BasicStroke(2.0f));
		// Series 1 and 2, the band limits, are drawn grey and dashed (6 px on, 4 px off), so the 2
		// px T-value line stands out.
		for (int i = 1; i < 3; i++) {
			renderer.setSeriesPaint(i, Color.gray);
			renderer.setSeriesStroke(i, new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {6.0f, 4.0f}, 0.0f));
		}
		// deleteOnExit removes the file when the JVM ends, so callers must use it before then.
		File file = File.createTempFile("demat_profile_" + System.currentTimeMillis(), ".png");
		file.deleteOnExit();
		ChartUtilities.saveChartAsPNG(file, chart, width, height);
		return file;
	}
}
