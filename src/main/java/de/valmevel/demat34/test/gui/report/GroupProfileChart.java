/*
 * Turns a form's class results into a line chart image. createDataset reads the percent ranks of
 * each result row's mean and spread, and createChart draws them on a fixed 0–10 axis. getChart
 * renders the chart to a temporary PNG file. If the form reports itself inconsistent, it is
 * analysed before any results are read.
 */
package de.valmevel.demat34.test.gui.report;

import de.valmevel.demat34.test.computation.FormCalculator;
import de.valmevel.demat34.test.data.Form;
import de.valmevel.demat34.test.data.Properties;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.Layer;

public class GroupProfileChart {

	Form form;

	public GroupProfileChart(Form form) {
		this.form = form;
	}
	
	/**
	 * Renders the chart at the given pixel size into a new temp file that is deleted when the JVM
	 * exits. If the file cannot be created, the result is null. If only the image write fails, the
	 * returned file exists but may be empty or incomplete.
	 */
	public File getChart(int width, int height) {
		JFreeChart chart = createChart(createDataset());
		File file = null;
        try {
        	file = File.createTempFile("demat3_" + System.currentTimeMillis(), ".png");
			file.deleteOnExit();
			chart.setTextAntiAlias(true);
        	BufferedImage image = chart.createBufferedImage(width, height);
        	ImageIO.write(image, "png", file);
        } catch (IOException e) {
			e.printStackTrace();
        }
		return file;
	}
	
    /**
     * Creates the dataset of class means and spreads.
     *
     * @return The dataset.
     */
    private CategoryDataset createDataset() {
    	// Series 0 and 1 hold the nine subtests and series 2 and 3 hold the scales, so the subtest
    	// lines and scale lines are never joined.
    	final String[] SERIES = {"Klassenmittelwert", "Klassenstreuung", "Klassenmittelwert Subtest", "Klassenstreuung Subtest"};
    	final String[] SCALES = {"Ari.", "Sachr.", "Geo.", "Ges."};
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        if (!form.isConsistent())
        	FormCalculator.analyseForm(form);
        // The test type is read from the first session only. It selects the subtest labels and
        // decides whether percent ranks are scaled.
        int test = form.getSession(0).getTest();
        for (int i=0; i<form.getResults().length; i++) {
        	String label = "";
        	// Result rows 0–8 are subtests. Rows from 9 on are scales, labelled from SCALES by
        	// their offset.
        	if (i < 9)
        		label = Properties.SUBTEST_SHORT[test][i];
        	else
        		label = SCALES[i-9];
        	try {
	        	// Column 1 of a result row is the class mean and column 2 the spread. Their
	        	// percent ranks are what gets plotted.
	        	float[] percentage = new float[] {
									        		form.getResults(i, 1).getPercentRange(),
									        		form.getResults(i, 2).getPercentRange()
									        	};
	        	// For test 0 the percent rank is divided by ten to give a decile, e.g. 73 becomes
	        	// 7.3, which fits the 0–10 axis.
	        	if (test == 0) {
	        		percentage[0] /= 10f;
	        		percentage[1] /= 10f;
	        	}
	    		if (i < 9) {
		        	// A negative percent rank marks a missing value. Storing null leaves a gap in
		        	// the line instead of plotting below zero.
		        	if (percentage[0] >= 0)
		        		dataset.addValue(percentage[0], SERIES[0], label);
		        	else
		        		dataset.addValue(null, SERIES[0], label);
		        	if (percentage[1] >= 0)
		        		dataset.addValue(percentage[1], SERIES[1], label);
		        	else
		        		dataset.addValue(null, SERIES[1], label);
	    		}
	    		else {
	        		if (i == 9) {
	    	    		// Before the first scale, nulls under an empty category add a blank column
	    	    		// between subtests and scales. The repeated pair only re-sets the same two
	    	    		// cells.
	    	    		dataset.addValue(null, SERIES[0], "");
	    	    		dataset.addValue(null, SERIES[1], "");
	    	    		dataset.addValue(null, SERIES[0], "");
	    	    		dataset.addValue(null, SERIES[1], "");
	        		}
		        	if (percentage[0] >= 0)
		        		dataset.addValue(percentage[0], SERIES[2], label);
		        	else
		        		dataset.addValue(null, SERIES[2], label);
		        	if (percentage[1] >= 0)
		        		dataset.addValue(percentage[1], SERIES[3], label);
		        	else
		        		dataset.addValue(null, SERIES[3], label);
	    		}
        	}
        	catch (Exception e) {
				// A row that fails still gets its category with nulls in the subtest series, so
				// the axis keeps that position.
				e.printStackTrace();
	    		dataset.addValue(null, SERIES[0], label);
	    		dataset.addValue(null, SERIES[1], label);
        	}
        }
        return dataset;
    }

    /**
     * Creates a chart.
     *
     * @param dataset  the dataset.
     *
     * @return The chart.
     */
    private JFreeChart createChart(CategoryDataset dataset) {

        // create the chart...
        JFreeChart chart = ChartFactory.createLineChart(
            "Klassenprofildiagramm",         // chart title
            "Aufgabentypen und Subtests",         // domain axis label
            "Dezil",                         // range axis label
            dataset,                        // data
            PlotOrientation.VERTICAL,       // orientation
            true,                           // include legend
            false,                           // tooltips
            false                           // urls
        );

        // set chart background
        chart.setBackgroundPaint(Color.white);

        // get a reference to the plot for further customisation...
        CategoryPlot plot = (CategoryPlot) chart.getPlot();
        plot.setBackgroundPaint(Color.white);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.lightGray);

        // fixed decile range, integer tick units only
        ValueAxis yAxis = plot.getRangeAxis();
        // The axis is pinned to deciles 0–10 regardless of the data, with whole-number ticks only.
        yAxis.setRange(0, 10);
        yAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

        // Shades the band between 2.5 and 7.5 behind the lines.
        IntervalMarker target = new IntervalMarker(2.5, 7.5);
        target.setPaint(new Color(150, 150, 255, 40));  // translucent light blue
        plot.addRangeMarker(target, Layer.BACKGROUND);

        LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
        // All four series share the same dashed 2-pixel stroke (10 drawn, 6 skipped) and differ
        // only in colour and shape.
        renderer.setSeriesStroke(0, new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {10.0f, 6.0f}, 0.0f));
        renderer.setSeriesStroke(1, new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {10.0f, 6.0f}, 0.0f));
        renderer.setSeriesStroke(2, new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {10.0f, 6.0f}, 0.0f));
        renderer.setSeriesStroke(3, new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {10.0f, 6.0f}, 0.0f));
        renderer.setSeriesPaint(0, Color.BLUE);
        renderer.setSeriesPaint(1, new Color(0,255,150));
        renderer.setSeriesPaint(2, Color.MAGENTA);
        renderer.setSeriesPaint(3, new Color(150,0,255));
        // Shapes are filled white with a 2-pixel outline in the series colour, so points appear
        // hollow. Series 0 and 2 get circles, while 1 and 3 keep the renderer's default shapes.
        renderer.setBaseShapesVisible(true);
        // Item labels stay hidden, so the generator set below only matters if they are switched
        // on.
        renderer.setBaseItemLabelsVisible(false);
        renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
        renderer.setUseFillPaint(true);
        renderer.setBaseFillPaint(Color.white);
        renderer.setSeriesOutlineStroke(0, new BasicStroke(2.0f));
        renderer.setSeriesOutlineStroke(1, new BasicStroke(2.0f));
        renderer.setSeriesOutlineStroke(2, new BasicStroke(2.0f));
        renderer.setSeriesOutlineStroke(3, new BasicStroke(2.0f));
        renderer.setSeriesShape(0, new Ellipse2D.Double(-3.0, -3.0, 7.0, 7.0));
        renderer.setSeriesShape(2, new Ellipse2D.Double(-3.0, -3.0, 7.0, 7.0));
        
        return chart;
    }	
}
