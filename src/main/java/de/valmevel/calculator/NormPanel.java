/*
 * Builds a Swing norm-score calculator panel with a slider, six text fields (z, T, IQ, SW and C
 * value, and percentile rank) and a JFreeChart view of five scales, each drawn as a density chart
 * and a cumulative chart. Moving the slider, or switching the shown chart, turns the slider
 * position into a z value and passes it to the Compute object, which was given this panel.
 * Pressing Enter in a field parses its number and passes it to the matching Compute method
 * instead. The public set methods write rounded values into the fields, the slider, the crosshairs
 * and the interpretation label, and nothing in this class calls them. The two combo boxes and the
 * chart array are shared state: the combo indices pick the chart that is shown and the chart that
 * the crosshair setters update.
 */
package de.valmevel.calculator;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.tools.gui.Help;
import de.valmevel.tools.math.CDF;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.function.Function2D;
import org.jfree.data.function.NormalDistributionFunction2D;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;

public class NormPanel extends JPanel implements ChangeListener{
	private static final long serialVersionUID = 1L;
	
	/**
	 * DecimalFormat uses the default locale, so these formats may print a comma as the decimal
	 * separator; the field listeners turn commas back into dots before parsing.
	 */
	private final DecimalFormat df2 = new DecimalFormat("0.00");
	private final DecimalFormat df3 = new DecimalFormat("0.000");
	
	private final JLabel evaluationLabel = new JLabel();
	/**
	 * Indexed as chart[scale][kind]: the first index follows the order of comboBoxAuswahl (z, T,
	 * IQ, SW, C), and the second is 0 for density and 1 for cumulative, matching
	 * comboBoxVerteilung, so both combo indices can be used directly.
	 */
	private final JFreeChart[][] chart = new JFreeChart[5][2];
	private final ChartPanel chartPanel;
		
	/**
	 * The start value 50000 is the middle of 0..100000, which refreshCharts maps to z = 0. The
	 * wide integer range gives fine steps once the value is scaled to a continuous z.
	 */
	private final JSlider slider = new JSlider(0, 100000, 50000);
	private final JFormattedTextField zWert = new JFormattedTextField(df3);
	private final JFormattedTextField TWert = new JFormattedTextField(df2);
	private final JFormattedTextField PRWert = new JFormattedTextField(df2);
	private final JFormattedTextField IQWert = new JFormattedTextField(df2);
	private final JFormattedTextField SWWert = new JFormattedTextField(df2);
	private final JFormattedTextField CWert = new JFormattedTextField(df2);
	private final Compute compute = new Compute(this);
	private Evaluation evaluation = new Evaluation();
	/**
	 * Lower and upper bound, in z units, of the shaded band drawn on every chart; NaN in either
	 * slot turns the band off.
	 */
	private final double[] normalRange = new double[2];
	
	//Anzeigeoptionen
	private final String[] comboBoxAuswahl = {"z-Wert", "T-Wert", "IQ-Wert","SW-Wert", "Centil-Wert"}; 
	private final JComboBox anzeige = new JComboBox(comboBoxAuswahl);
	private final String[] comboBoxVerteilung = {"Dichte", "kumulativ"}; 
	private final JComboBox verteilung = new JComboBox(comboBoxVerteilung);
	
	/**
	 * Konstruktor
	 * @param evaluation
	 * @param id
	 * @param helpset
	 * @param title
	 */
	public NormPanel(Evaluation evaluation, final String id, final String helpset, final String title, 
			double lowerNormalRange, double upperNormalRange) {
		this.evaluation = evaluation;
		this.normalRange[0] = lowerNormalRange;
		this.normalRange[1] = upperNormalRange;
		
		setLayout(new FormLayout("8dlu, pref, 8dlu","3dlu, pref, 10dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 10dlu, pref, 8dlu"));
		CellConstraints cc = new CellConstraints();
		JLabel logolabel = new JLabel("Normwertrechner");
		logolabel.setFont(new Font("Dialog", Font.BOLD, 24));
		setPreferredSize(new Dimension(625,530));
		setBackground(Color.white);
		//Buttonleiste
		JButton infoButton = new JButton(new ImageIcon("img/help_small.png"));
		// The help button gets a listener only when id, helpset and title are all non-empty;
		// otherwise it is hidden. A null argument throws NullPointerException here.
		if(id.length() > 0 && helpset.length() > 0 && title.length() > 0){
			infoButton.setPreferredSize(new Dimension(28,28));
			infoButton.setFocusable(false);
			infoButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Help.help(id, helpset, title);
				}
			});
		}else{
			infoButton.setVisible(false);
		}
		
		//Ausgabe
		zWert.setText(df3.format(0));
		TWert.setText(df2.format(50));
		IQWert.setText(df2.format(100));
		SWWert.setText(df2.format(100));
		CWert.setText(df2.format(5));
		PRWert.setText(df2.format(50) + "%");
		
		//Diagrammanzeige
		anzeige.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Crosshair setters only update the selected scale, so refreshCharts recomputes
				// from the slider to bring the newly shown chart up to the current position.
				chartPanel.setChart(chart[anzeige.getSelectedIndex()][verteilung.getSelectedIndex()]);
				refreshCharts();
			}
		});
		
		verteilung.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chartPanel.setChart(chart[anzeige.getSelectedIndex()][verteilung.getSelectedIndex()]);
				refreshCharts();
			}
		});
				
		JPanel anzeigenauswahl =  new JPanel(new FormLayout("12dlu, pref, 3dlu, pref, 6dlu, pref, 3dlu, pref, pref:grow", "1dlu, pref, 1dlu"));
		anzeigenauswahl.setPreferredSize(new Dimension(550,25));
		anzeigenauswahl.setBackground(Color.white);
		anzeigenauswahl.add(new JLabel("Anzeige"),cc.xy(2, 2));
		anzeigenauswahl.add(anzeige,cc.xy(4, 2));
		anzeigenauswahl.add(new JLabel("Verteilung"),cc.xy(6, 2));
		anzeigenauswahl.add(verteilung,cc.xy(8, 2));
		
		//Slider
		slider.addChangeListener(this);
		slider.setBackground(Color.white);
		slider.setFocusable(false);
		slider.setPreferredSize(new Dimension(540,50));
				
		//Wertepanel
		JPanel wertepanel = new JPanel(new FormLayout("pref:grow, 10dlu, pref:grow, 10dlu, pref:grow, 10dlu, pref:grow," +
				" 10dlu, pref:grow, 10dlu, pref:grow, 10dlu, pref:grow, 3dlu", "pref, 1dlu, pref"));
		wertepanel.setPreferredSize(new Dimension(535,50));
		wertepanel.setBackground(Color.white);
		wertepanel.add(new JLabel("z-Wert"),cc.xy(1,1,CellConstraints.CENTER, CellConstraints.CENTER));
		wertepanel.add(new JLabel("T-Wert"),cc.xy(3,1,CellConstraints.CENTER, CellConstraints.CENTER));
		wertepanel.add(new JLabel("IQ-Wert"),cc.xy(5,1,CellConstraints.CENTER, CellConstraints.CENTER));
		wertepanel.add(new JLabel("SW-Wert"),cc.xy(7,1,CellConstraints.CENTER, CellConstraints.CENTER));
		wertepanel.add(new JLabel("Centil-Wert"),cc.xy(9,1,CellConstraints.CENTER, CellConstraints.CENTER));
		wertepanel.add(new JLabel("Prozentrang"),cc.xy(11,1,CellConstraints.CENTER, CellConstraints.CENTER));
		wertepanel.add(zWert,cc.xy(1,3));
		wertepanel.add(TWert,cc.xy(3,3));
		wertepanel.add(IQWert,cc.xy(5,3));
		wertepanel.add(SWWert,cc.xy(7,3));
		wertepanel.add(CWert,cc.xy(9,3));
		wertepanel.add(PRWert,cc.xy(11,3));
		zWert.setHorizontalAlignment(SwingConstants.CENTER);
		TWert.setHorizontalAlignment(SwingConstants.CENTER);
		IQWert.setHorizontalAlignment(SwingConstants.CENTER);
		SWWert.setHorizontalAlignment(SwingConstants.CENTER);
		CWert.setHorizontalAlignment(SwingConstants.CENTER);
		PRWert.setHorizontalAlignment(SwingConstants.CENTER);
		
		zWert.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Turns a comma decimal into a dot so Double.parseDouble accepts it; the
				// replacement "\\." inserts a literal dot. Unparsable text throws
				// NumberFormatException and compute is not called.
				String input = zWert.getText().replaceAll(",", "\\.");
				double value = Double.parseDouble(input);
				compute.zWert(value);
			}
		});
		TWert.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String input = TWert.getText().replaceAll(",", "\\.");
				double value = Double.parseDouble(input);
				// Every field except zWert calls an inverse method with a value on its own scale.
				compute.inverserTWert(value);
			}
		});
		IQWert.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String input = IQWert.getText().replaceAll(",", "\\.");
				double value = Double.parseDouble(input);
				compute.inverserIQWert(value);
			}
		});
		SWWert.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String input = SWWert.getText().replaceAll(",", "\\.");
				double value = Double.parseDouble(input);
				compute.inverserSWWert(value);
			}
		});
		CWert.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String input = CWert.getText().replaceAll(",", "\\.");
				double value = Double.parseDouble(input);
				compute.inverserCWert(value);
			}
		});
		PRWert.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String input = PRWert.getText().replaceAll(",", "\\.");
				// Keeps only digits and dots, so "84,13%" becomes "84.13%" and then "84.13"; a
				// minus sign is also removed.
				input = input.replaceAll("[^0-9\\.]", "");
				
				double value = Double.parseDouble(input);
				compute.inverserPRWert(value);
			}
		});
		
		//Buttoneinbau
		JPanel helpButton = new JPanel(new FormLayout("pref, 4dlu", "pref"));
		helpButton.setBackground(Color.white);
		helpButton.add(infoButton, cc.xy(1,1,CellConstraints.CENTER, CellConstraints.CENTER));
				
		//Einbau
		add(logolabel, cc.xy(2, 2,CellConstraints.CENTER,CellConstraints.CENTER));
		// helpButton and anzeigenauswahl share cell (2,4) and are told apart only by right versus
		// left alignment.
		if(id.length() > 0 && helpset.length() > 0 && title.length() > 0){
			add(helpButton,cc.xy(2,4,  CellConstraints.RIGHT, CellConstraints.BOTTOM));
		}
		add(anzeigenauswahl, cc.xy(2,4,  CellConstraints.LEFT, CellConstraints.BOTTOM));
		add(slider, cc.xy(2, 8,CellConstraints.RIGHT,CellConstraints.CENTER));
		add(wertepanel, cc.xy(2, 10,CellConstraints.RIGHT,CellConstraints.CENTER));
		//Interpretation
		add(evaluationLabel, cc.xy(2, 12,CellConstraints.LEFT,CellConstraints.CENTER));
		
		//Chartgenerierung
		chart[0][0] = createChart(0,1,"z-Wert");
		chart[1][0] = createChart(50,10,"T-Wert");
		chart[2][0] = createChart(100,15,"IQ-Wert");
		chart[3][0] = createChart(100,10,"SW-Wert");
		chart[4][0] = createChart(5,2,"Centil-Wert");
		
		chart[0][1] = createChart(0,1,"z-Wert","Prozentrang");
		chart[1][1] = createChart(50,10,"T-Wert","Prozentrang");
		chart[2][1] = createChart(100,15,"IQ-Wert","Prozentrang");
		chart[3][1] = createChart(100,10,"SW-Wert","Prozentrang");
		chart[4][1] = createChart(5,2,"Centil-Wert","Prozentrang");
		
		for (int m = 0; m < chart.length; m++) {
			for (int n = 0; n < chart[m].length; n++) {
				chart[m][n].setAntiAlias(true);
			}
		}
		// chartPanel is created before the combo boxes are set because their listeners dereference
		// chartPanel.
		chartPanel = new ChartPanel(chart[0][0]);
		anzeige.setSelectedIndex(0);
		verteilung.setSelectedIndex(0);
		chartPanel.setPreferredSize(new Dimension(600, 300));
		// Zooming changes the domain axis bounds, and refreshCharts and setSlider read the upper
		// bound of chart[0][0], so zooming the z density chart changes how slider positions map to
		// z.
		chartPanel.setDomainZoomable(true);
	    chartPanel.setRangeZoomable(true);
		add(chartPanel, cc.xy(2, 6,CellConstraints.CENTER,CellConstraints.CENTER));
	}
	
	/**
	 * Cumulative chart: the y axis is the percentile rank from 0 to 100. The domain crosshair is
	 * locked on data, and the range crosshair is shown so setDomainCrosshairValue* can mark the
	 * rank. The normal band is a range marker here because the y axis is in percent.
	 */
	private JFreeChart createChart(double m, double sd, String xAchse, String yAchse) {
		JFreeChart chart = ChartFactory.createXYLineChart(null, xAchse, yAchse, createCummulativeDataset(m, sd),
				PlotOrientation.VERTICAL, false, true, false);
		chart.setAntiAlias(true);
		chart.setBackgroundPaint(Color.white);
		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setOrientation(PlotOrientation.VERTICAL);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		
		plot.setDomainCrosshairValue(m);
		plot.setDomainCrosshairVisible(true);
		plot.setDomainCrosshairLockedOnData(true);
		plot.setRangeCrosshairVisible(true);
		plot.setBackgroundPaint(Color.white);
		if(!Double.isNaN(normalRange[0]) && !Double.isNaN(normalRange[1])){
			// The band bounds are mapped the same way as the curve's y values, CDF.cdf times 100,
			// so the band covers the heights the curve reaches at those z bounds.
			double lowerRange = CDF.cdf(normalRange[0])*100;
			double upperRange = CDF.cdf(normalRange[1])*100;
			IntervalMarker target = new IntervalMarker(lowerRange,upperRange);
			target.setPaint(new Color(150,150,255,100));
			plot.addRangeMarker(target, Layer.BACKGROUND);
		}
								
		return chart;
	}
	
	private XYDataset createCummulativeDataset(double m, double sd) {
        XYSeries series = new XYSeries("kumulative Normal-Verteilung");
        // Step is 6 sd / 1000; for T (m 50, sd 10) the curve runs from 20 to 80 in steps of 0.06.
        double fraction = ((m + 3 * sd) - (m - 3 * sd)) / 1000;
        
        double value = (m - 3 * sd);
        double end = (m + 3 * sd);
        // The step is added repeatedly in floating point, so the last point may land just short of
        // end; the series holds about 1000 or 1001 points.
        while (value <= end) {
            // Standardizing with (value - m) / sd lets one CDF serve every scale; for example IQ
            // 115 with m 100 and sd 15 becomes 1.
            series.add(value, (CDF.cdf((value - m)/sd)* 100));
            value = value + fraction;
        }

        return new XYSeriesCollection(series);
    }
	
	/**
	 * Density chart: only the x position matters, so the range crosshair is hidden and the domain
	 * crosshair is not locked to data points.
	 */
	private JFreeChart createChart(double m, double sd, String xAchse) {
		JFreeChart chart = ChartFactory.createXYLineChart(null, xAchse, "Wahrscheinlichkeitsdichte", createDataset(m, sd),
				PlotOrientation.VERTICAL, false, true, false);
		chart.setAntiAlias(true);
		chart.setBackgroundPaint(Color.white);
		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setOrientation(PlotOrientation.VERTICAL);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		
		plot.setDomainCrosshairValue(m);
		plot.setDomainCrosshairVisible(true);
		plot.setDomainCrosshairLockedOnData(false);
		plot.setRangeCrosshairVisible(false);
		plot.setBackgroundPaint(Color.white);
		
		//Intervall
		if(!Double.isNaN(normalRange[0]) && !Double.isNaN(normalRange[1])){
			// normalRange is in z units and is converted to the chart's scale; for IQ, -1..1
			// becomes 85..115.
			double lowerRange = normalRange[0] * sd + m;
			double upperRange = normalRange[1] * sd + m;
			IntervalMarker target = new IntervalMarker(lowerRange,upperRange);
			target.setPaint(new Color(150,150,255,100));
			plot.addDomainMarker(target, Layer.BACKGROUND);
		}
		
		return chart;
	}
	
	/**
	 * Acts only while the z scale is selected. It sets both the density and the cumulative chart
	 * of that scale, so switching verteilung needs no new data; pr sets only the cumulative
	 * chart's range crosshair.
	 */
	public void setDomainCrosshairValueZ(double z, double pr) {
		if(anzeige.getSelectedIndex() == 0){
			XYPlot plot = (XYPlot) this.chart[0][0].getPlot();
			plot.setDomainCrosshairValue(z);
			plot = (XYPlot) this.chart[0][1].getPlot();
			plot.setDomainCrosshairValue(z);
			plot.setRangeCrosshairValue(pr);
		}
	}
	
	/**
	 * Same pattern for the T scale at index 1; the following setters use indices 2, 3 and 4.
	 */
	public void setDomainCrosshairValueT(double t, double pr) {
		if(anzeige.getSelectedIndex() == 1){
			XYPlot plot = (XYPlot) this.chart[1][0].getPlot();
			plot.setDomainCrosshairValue(t);
			plot = (XYPlot) this.chart[1][1].getPlot();
			plot.setDomainCrosshairValue(t);
			plot.setRangeCrosshairValue(pr);
			
		}
	}
	public void setDomainCrosshairValueIQ(double iq, double pr) {
		if(anzeige.getSelectedIndex() == 2){
			XYPlot plot = (XYPlot) this.chart[2][0].getPlot();
			plot.setDomainCrosshairValue(iq);
			plot = (XYPlot) this.chart[2][1].getPlot();
			plot.setDomainCrosshairValue(iq);
			plot.setRangeCrosshairValue(pr);
		}
	}
	public void setDomainCrosshairValueSW(double sw, double pr) {
		if(anzeige.getSelectedIndex() == 3){
			XYPlot plot = (XYPlot) this.chart[3][0].getPlot();
			plot.setDomainCrosshairValue(sw);
			plot = (XYPlot) this.chart[3][1].getPlot();
			plot.setDomainCrosshairValue(sw);
			plot.setRangeCrosshairValue(pr);
		}
	}
	public void setDomainCrosshairValueC(double c, double pr) {
		if(anzeige.getSelectedIndex() == 4){
			XYPlot plot = (XYPlot) this.chart[4][0].getPlot();
			plot.setDomainCrosshairValue(c);
			plot = (XYPlot) this.chart[4][1].getPlot();
			plot.setDomainCrosshairValue(c);
			plot.setRangeCrosshairValue(pr);
		}
	}
	
	public void setZWert(double z) {
		// Rounds to three decimals before formatting, for example 1.23456 becomes 1234.56, which
		// rounds to 1235 and then gives 1.235.
		z = Math.round(z*1000.0)/1000.0;
		zWert.setText(df3.format(z));
	}
	
	public void setTWert(double t) {
		// Rounds to two decimals, the same precision as df2.
		t = Math.round(t*100.0)/100.0;
		TWert.setText(df2.format(t));
		
	}
	public void setPRWert(double pr) {
		pr = Math.round(pr*100.0)/100.0;
		// The "%" suffix is stripped again by the PRWert listener before parsing.
		PRWert.setText(df2.format(pr) + "%");
	}
	
	public void setIQWert(double iq) {
		iq = Math.round(iq*100.0)/100.0;
		IQWert.setText(df2.format(iq));
	}
	
	public void setSWWert(double sw) {
		sw = Math.round(sw*100.0)/100.0;
		SWWert.setText(df2.format(sw));
	}
	
	public void setCWert(double c) {
		c = Math.round(c*100.0)/100.0;
		CWert.setText(df2.format(c));
	}
	
	public void setSlider(double z) {
		XYPlot plot = (XYPlot) this.chart[0][0].getPlot(); 
		ValueAxis domainAxis = plot.getDomainAxis();
		double c = domainAxis.getUpperBound();
		// Inverse of refreshCharts: with c = 3 and z = 1.5, (4.5 / 6) * 100000 gives 75000. The
		// int cast truncates, and the default slider model clamps values outside 0..100000. If the
		// value changes, setValue fires stateChanged, which runs refreshCharts and compute.zWert
		// again.
		double slide = (( z + c ) / (2 * c)) * slider.getMaximum();
		slider.setValue((int) slide);
	}
	
	public void setInterpretation(double zValue) {
		// The label text comes from evaluation for the given z value.
		this.evaluationLabel.setText(evaluation.getEvaluation(zValue));
	}
	
	private XYDataset createDataset(double m, double sd) {
        
        // Samples the normal density with this mean and SD at 1000 points over m ± 3 sd.
        Function2D normal = new NormalDistributionFunction2D(m,sd);

        XYDataset dataset = DatasetUtilities.sampleFunction2D(normal,
                m - 3 * sd, m + 3 * sd, 1000, "Normalverteilung");
        return dataset;
    }

	@Override
	public void stateChanged(ChangeEvent arg0) {
		// Runs on every slider change, whether from the user or from setSlider.
		refreshCharts();
	}
	
	private void refreshCharts(){
		double slidervalue = slider.getValue();
		double range = slider.getMaximum();
		XYPlot plot = (XYPlot) this.chart[0][0].getPlot(); 
		ValueAxis domainAxis = plot.getDomainAxis();
		double c = domainAxis.getUpperBound();
		// Maps 0..max linearly onto -c..c, where c is the current upper bound of the z density
		// chart's domain axis; the lower bound is not read. With c = 3, slider 75000 gives 0.75 *
		// 6 - 3 = 1.5, and 50000 gives 0.
		double z = ((slidervalue / range) * (2 * c)) - c;
		compute.zWert(z);
	}
	
}
