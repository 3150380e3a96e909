/*
 * Shows a Swing window with a bar chart of the current person's stored results. Four radio-button
 * menus pick the domain, level, value type and display mode. Each radio item, and the constructor
 * once at the end, calls prepareChart. prepareChart reads the four selections, enables or disables
 * conflicting items, and builds a new chart from getSingleGames, createDataSet and createChart
 * into the shared ChartPanel. getSingleGames filters the person's results. createDataSet either
 * plots one bar per game or aggregates per (domain, level). The file menu saves, prints or closes
 * through the same ChartPanel.
 */
package de.valmevel.demat.gui.component;

import de.valmevel.demat.data.Result;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.interfaces.RessourceInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class StatisticManager extends JFrame implements ActionListener {
	
	private static final long serialVersionUID = 3368474223830258809L;

	/**
	 * Index 0 means no level filter; indices 1 to 3 match levelMenu positions and, in the area
	 * view, a zero-based result level plus one.
	 */
	private final String[] LEVEL = {"Alle", "Level 1", "Level 2", "Level 3"};
	/**
	 * Indexed by the type menu selection (0 time, 1 solve rate, 2 points, 3 game count) and used
	 * for the range axis label and the subtitle.
	 */
	private final String[] TYPE = {"Zeit (Minuten)", "Lösungsquote in %", "Punkte", "Anzahl an absolvierten Spielen"};
	/**
	 * Looked up as [result domain][result game] to label each bar in the single-game view.
	 */
	private final String[][] GAME_TEACHER;
	/**
	 * Slot 0 holds "Alle" and slots 1 onward hold the resource categories, so a zero-based result
	 * domain d is labelled DOMAIN[d+1].
	 */
	private final String[] DOMAIN;
	
	private final JRadioButtonMenuItem[] domainMenu;
	private final JRadioButtonMenuItem[] levelMenu = {new JRadioButtonMenuItem("Alle"),new JRadioButtonMenuItem("1"), new JRadioButtonMenuItem("2"),new JRadioButtonMenuItem("3")};
	private final JRadioButtonMenuItem[] typeMenu = {new JRadioButtonMenuItem("Zeit"),new JRadioButtonMenuItem("Lösungsquote"), new JRadioButtonMenuItem("Punkte"),new JRadioButtonMenuItem("Anzahl an Spielen")};
	private final JRadioButtonMenuItem[] displayMenu = {new JRadioButtonMenuItem("Einzelspiele"),new JRadioButtonMenuItem("Bereich")};
	
	/**
	 * Starts without a chart; prepareChart installs one. The save and print handlers act on
	 * whatever chart is currently set.
	 */
	private final ChartPanel chartPanel = new ChartPanel(null, true);

	public StatisticManager(RessourceInterface rif) {		
		String[] category = rif.getCategory();
		// One extra slot in front for "Alle", so domainMenu positions line up with DOMAIN indices.
		DOMAIN = new String[category.length +1];
		DOMAIN[0] = "Alle";
		ButtonGroup domainGroup = new ButtonGroup();
		domainMenu = new JRadioButtonMenuItem[DOMAIN.length];
		domainMenu[0] = new JRadioButtonMenuItem(DOMAIN[0]);
		domainGroup.add(domainMenu[0]);
		domainMenu[0].addActionListener(StatisticManager.this);
		for(int i = 0; i < category.length; i++) {
			DOMAIN[i+1] = category[i];
			domainMenu[i+1] = new JRadioButtonMenuItem(category[i]);
			domainGroup.add(domainMenu[i+1]);
			domainMenu[i+1].addActionListener(StatisticManager.this);
		}
		GAME_TEACHER = rif.getGameTeacher();
		
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				if(e.getID() == WindowEvent.WINDOW_CLOSING) {
					StatisticManager.this.setVisible(false);
					StatisticManager.this.dispose();
				}
			}
		});
		
		setTitle("Statistiken");
		
		chartPanel.setBorder(BorderFactory.createEtchedBorder());
		
		final JMenuItem[] fileMenu = { new JMenuItem("Speichern"),new JMenuItem("Drucken"), new JMenuItem("Schließen")};
		
		final ButtonGroup levelGroup = new ButtonGroup();
		levelGroup.add(levelMenu[0]);
		levelGroup.add(levelMenu[1]);
		levelGroup.add(levelMenu[2]);
		levelGroup.add(levelMenu[3]);
		levelMenu[0].addActionListener(StatisticManager.this);
		levelMenu[1].addActionListener(StatisticManager.this);
		levelMenu[2].addActionListener(StatisticManager.this);
		levelMenu[3].addActionListener(StatisticManager.this);
		
		final ButtonGroup typeGroup = new ButtonGroup();
		typeGroup.add(typeMenu[0]);
		typeGroup.add(typeMenu[1]);
		typeGroup.add(typeMenu[2]);
		typeGroup.add(typeMenu[3]);
		typeMenu[0].addActionListener(StatisticManager.this);
		typeMenu[1].addActionListener(StatisticManager.this);
		typeMenu[2].addActionListener(StatisticManager.this);
		typeMenu[3].addActionListener(StatisticManager.this);
		
		final ButtonGroup displayGroup = new ButtonGroup();
		displayGroup.add(displayMenu[0]);
		displayGroup.add(displayMenu[1]);
		displayMenu[0].addActionListener(StatisticManager.this);
		displayMenu[1].addActionListener(StatisticManager.this);
		
		fileMenu[0].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					chartPanel.doSaveAs();
				} catch (IOException e1) {
				}
			}
		});
		
		fileMenu[1].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chartPanel.createChartPrintJob();
			}
		});
		
		fileMenu[2].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				StatisticManager.this.setVisible(false);
				StatisticManager.this.dispose();
			}
		});
		
		final JMenu file = new JMenu("Datei");
		file.add(fileMenu[0]);
		file.add(fileMenu[1]);
		file.add(new JSeparator());
		file.add(fileMenu[2]);
		
		final JMenu domain = new JMenu("Bereich");
		domain.add(domainMenu[0]);
		domain.add(new JSeparator());
		for(int i = 1; i < domainMenu.length; i++) {
			domain.add(domainMenu[i]);
		}
		// These four defaults (all domains, level 1, game count, area view) must be set before
		// prepareChart runs below, because it reads them to build the first chart.
		domainMenu[0].setSelected(true);
		
		final JMenu level = new JMenu("Level");
		level.add(levelMenu[0]);
		level.add(new JSeparator());
		level.add(levelMenu[1]);
		level.add(levelMenu[2]);
		level.add(levelMenu[3]);
		levelMenu[1].setSelected(true);
		
		final JMenu type = new JMenu("Diagrammtyp");
		type.add(typeMenu[0]);
		type.add(typeMenu[1]);
		type.add(typeMenu[2]);
		type.add(typeMenu[3]);
		typeMenu[3].setSelected(true);
		
		final JMenu display = new JMenu("Darstellung");
		display.add(displayMenu[0]);
		display.add(displayMenu[1]);
		displayMenu[1].setSelected(true);
		
		final JMenu diagramm = new JMenu("Diagramm");
		diagramm.add(domain);
		diagramm.add(level);
		diagramm.add(type);
		diagramm.add(display);
		
		final JMenuBar jMenuBar = new JMenuBar();
		jMenuBar.add(file);
		jMenuBar.add(diagramm);
		
		setJMenuBar(jMenuBar);
		
		setContentPane(chartPanel);
		
		setLocationByPlatform(true);
		// pack comes after prepareChart so the layout is computed with the chart already in place.
		setPreferredSize(new Dimension(800, 600));
		prepareChart();
		pack();
	}
	
	/**
	 * If no item in a group is selected, the index for that group stays 0.
	 */
	private void prepareChart() {
		int domain = 0, level = 0, type = 0, display = 0;
		for(int i = 0; i < domainMenu.length; i++) {
			if(domainMenu[i].isSelected()) {
				domain = i;
				break;
			}
		}
		for(int i = 0; i < typeMenu.length; i++) {
			if(typeMenu[i].isSelected()) {
				type = i;
				break;
			}
		}
		for(int i = 0; i < levelMenu.length; i++) {
			if(levelMenu[i].isSelected()) {
				level = i;
				break;
			}
		}
		for(int i = 0; i < displayMenu.length; i++) {
			if(displayMenu[i].isSelected()) {
				display = i;
				break;
			}
		}
		// Game count is only shown per area, so the single-game item is disabled while count is
		// selected. The single-game view in turn disables the count type, so this pair cannot be
		// newly chosen together.
		if(type == 3) {
			displayMenu[0].setEnabled(false);
		}
		else {
			displayMenu[0].setEnabled(true);
		}
		if(display == 0) {
			typeMenu[3].setEnabled(false);
		}
		else {
			typeMenu[3].setEnabled(true);
		}
		// The argument order of createChart (domain, type, level) differs from createDataSet
		// (domain, level, type, display).
		chartPanel.setChart(createChart(createDataSet(domain, level, type, display), domain, type, level));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every selection change rebuilds the dataset and chart from scratch instead of updating
		// the existing one.
		prepareChart();
	}
	
	/**
	 * Converts each filtered result to a value for the chosen type. For example, a time on task of
	 * 90000 ms becomes 1.5 minutes. In the single-game view each value becomes one bar; otherwise
	 * values are aggregated per domain and level.
	 */
	private CategoryDataset createDataSet(int domain, int level, int type, int display) {
		final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		final ArrayList<Result> resultList = getSingleGames(domain, level);
		final double[] values = new double[resultList.size()];
		for(int i = 0; i < values.length; i++) {
			if(type == 0) {
				values[i] = resultList.get(i).getTimeOnTask() / 60000d;
			}
			else if(type == 1) {
				values[i] = resultList.get(i).getOutcome();
			}
			else if(type == 2) {
				values[i] = resultList.get(i).getPoints();
			}
			else if(type == 3) {
				// Each game counts as 1. In the area view the count comes from counterMap instead
				// of from these values.
				values[i] = 1;
			}
		}
		if(display == 0) {
			for(int i = 0; i < values.length; i++) {
				final Result result = resultList.get(i);
				// Results with a -1 level, domain or game are skipped here because they cannot
				// index GAME_TEACHER.
				if(result.getLevel() != -1 && result.getDomain() != -1 && result.getGame() != -1) {
					if(type == 1) {
						// All bars share the row key "". DefaultCategoryDataset.addValue replaces
						// a value with the same keys, so repeated plays of one game leave only the
						// last one in ResultComp order. The outcome is scaled and truncated to a
						// percentage, for example 0.756 becomes 75.
						dataset.addValue((int)(values[i] * 100), "", GAME_TEACHER[result.getDomain()][result.getGame()]);
					}
					else {
						dataset.addValue(values[i], "", GAME_TEACHER[result.getDomain()][result.getGame()]);
					}
				}
			}
		}
		else {
			// Point serves only as a (domain, level) pair key. resultMap holds the value sums and
			// counterMap holds how many results went into each sum.
			final Map<Point, Double> resultMap = new HashMap<Point, Double>();
			final Map<Point, Integer> counterMap = new HashMap<Point, Integer>();
			for(int i = 0; i < values.length; i++) {
				final Point point = new Point(resultList.get(i).getDomain(), resultList.get(i).getLevel());
				if(resultMap.containsKey(point)) {
					Double tmpValue = resultMap.get(point);
					Integer counter = counterMap.get(point) + 1;
					tmpValue += values[i];
					resultMap.put(point, tmpValue);
					counterMap.put(point, counter);
				}
				else {
					resultMap.put(point, values[i]);
					counterMap.put(point, 1);
				}
			}
			final ArrayList<DataPoint> tmpList = new ArrayList<DataPoint>();
			Iterator iterator = resultMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry entry = (Map.Entry)iterator.next();
				Point point = (Point)entry.getKey();
				Double value = (Double)entry.getValue();
				// The solve rate is averaged: 0.5 and 1.0 give 1.5 / 2 = 0.75, shown as 75. Count
				// uses the number of results, and time and points are plotted as totals.
				if(type == 1) {
					value = value / (double)counterMap.get(point);
					// The +1 shifts zero-based result indices onto DOMAIN and LEVEL. A -1 domain
					// or level therefore lands on the "Alle" label.
					tmpList.add(new DataPoint((int)(value * 100), DOMAIN[point.x+1], point.y + 1));
				}
				else if(type == 3) {
					tmpList.add(new DataPoint(counterMap.get(point), DOMAIN[point.x+1], point.y + 1));
				}
				else {
					tmpList.add(new DataPoint(value, DOMAIN[point.x+1], point.y + 1));
				}
				
			}
			// HashMap iteration order is unspecified, so the entries are sorted with DataPointComp
			// first to make the series and column order follow that comparator.
			Collections.sort(tmpList, new DataPointComp());
			for(int k = 0; k < tmpList.size(); k++) {
				// The domain name is the row key, so each area is its own series in the legend;
				// the level label is the column key.
				dataset.addValue(tmpList.get(k).value, tmpList.get(k).domain, LEVEL[tmpList.get(k).level]);
			}
		}
		return dataset;
	}
	
	private JFreeChart createChart(CategoryDataset dataset, int domain, int type, int level) {
		final JFreeChart chart = ChartFactory.createBarChart(
				"Ergebnisse von "+ DematConstants.getPerson().getName(), // chart title
				"Spielstände", // domain axis label
				TYPE[type], // range axis label
				dataset, // data
				PlotOrientation.VERTICAL, // orientation
				true, // include legend
				true, // tooltips?
				false // URLs?
		);
		chart.setBackgroundPaint(Color.white);
		// The subtitle repeats the current menu selections, because the main title shows only the
		// person's name.
		chart.addSubtitle(new TextTitle("Level: " + LEVEL[level] + ", Bereich: " + DOMAIN[domain] + ", angezeigte Werte: " + TYPE[type], new Font("Dialog", Font.ITALIC, 10)));
		final CategoryPlot plot = (CategoryPlot)chart.getPlot();
		BarRenderer renderer = (BarRenderer)plot.getRenderer();
		renderer.setMaximumBarWidth(0.2f);
		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
		plot.setForegroundAlpha(0.6f);
		final NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
		// Integer tick units keep axis labels whole numbers. The lower bound is pinned at 0 so
		// bars always start from zero.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setLowerBound(0.0);
		return chart;
	}
	
	/**
	 * Menu index 0 disables a filter. Any other index is reduced by one to compare with zero-based
	 * result fields; for example domainMenu[2] keeps results whose domain is 1.
	 */
	private ArrayList<Result> getSingleGames(int domain, int level) {
		final ArrayList<Result> resultList = new ArrayList<Result>();
		boolean checkDomain = true, checkLevel = true;
		if(domain == 0) {
			checkDomain = false;
		}
		else {
			domain--;
		}
		if(level == 0) {
			checkLevel = false;
		}
		else {
			level--;
		}
		// Reads results from the person held by DematConstants, so the chart reflects that list as
		// it is at each rebuild.
		for(int i = 0; i < DematConstants.getPerson().getResult().size(); i++) {
			if((!checkDomain || DematConstants.getPerson().getResult(i).getDomain() == domain) &&
				(!checkLevel || DematConstants.getPerson().getResult(i).getLevel() == level)) {
				resultList.add(DematConstants.getPerson().getResult(i));
			}
		}
		// The ResultComp order sets the bar order in the single-game view and which repeated
		// result wins in the dataset.
		Collections.sort(resultList, new ResultComp());
		return resultList;
	}
	
}
