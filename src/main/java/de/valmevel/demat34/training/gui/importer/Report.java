/*
 * Generates a report file for the given form and session in the constructor, then builds a
 * scrollable, non-interactive XHTML view of that file on request. The constructor must run before
 * getPanel, which reads the file it produced. If rendering fails, the user is alerted, a copy with
 * the first XHTML namespace declaration removed is written to a temp HTML file and handed to the
 * desktop browser. A panel is returned either way.
 */
package de.valmevel.demat34.training.gui.importer;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat34.test.data.Form;
import de.valmevel.demat34.test.data.Person;
import de.valmevel.demat34.test.gui.report.SingleReportGenerator;
import de.valmevel.tools.file.FileUtil;
import de.valmevel.tools.gui.Message;

import java.awt.Desktop;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.swing.ScalableXHTMLPanel;

public class Report {
	
	/**
	 * Written once by the constructor from SingleReportGenerator's output and read by each
	 * getPanel call.
	 */
	private File file;

	
	public Report(Form person, Person session)
	 {
		SingleReportGenerator generator = new SingleReportGenerator(person, session);
		file = generator.generateReport();
	 }
	
	
	
	public JPanel getPanel(Dimension dim)
	 {
	   ScalableXHTMLPanel panel = new ScalableXHTMLPanel();

	   // Leaves a small inset: a 600x420 dimension gives a 590x400 preferred size, and the same
	   // numbers fix the FormLayout cell below.
	   int width = (int)dim.getWidth() - 10;
	   int height = (int)dim.getHeight() - 20;

	   panel.setPreferredSize(new Dimension(width, height));
	   

	   SharedContext sharedContext = panel.getSharedContext();
	   // Renders with print settings and without interactive behavior.
	   sharedContext.setPrint(true);
	   sharedContext.setInteractive(false);
  		   
		   try {
		   panel.setDocument(file);
	       }catch(Exception exc)
	        {
	    	   Message.displayAlert(null, "Fehler", "Bei der Erstellung des Reports ist ein Fehler aufgetreten.<br>Der Report kann nicht angezeigt werden.<br>Es wird versucht, den Report im externen Browser darzustellen.");  
	    	   String html = FileUtil.readText(file);
	    	   // Only the first occurrence is removed before the copy is written for the browser.
	    	   html = html.replaceFirst("xmlns=\"http://www.w3.org/1999/xhtml\"", "");
	        		   File tmpFile = null;
					try 
					  {
						// The timestamp only makes the prefix distinct; createTempFile adds its
						// own unique part.
						tmpFile = File.createTempFile("tmp_"+System.currentTimeMillis(), ".html");
						
						FileUtil.saveText(tmpFile, html);
						
						Desktop desktop = null;
						// Before more Desktop API is used, first check 
						// whether the API is supported by this particular 
						// virtual machine (VM) on this particular host.
						if (Desktop.isDesktopSupported())
						 {
							desktop = Desktop.getDesktop();
							
							URI uri = tmpFile.toURI();
							// When the desktop API is unsupported nothing is opened and no message
							// is shown.
							desktop.browse(uri);
						  }
						}catch (IOException e)
					 {
						Message.displayAlert(null, "Fehler", "Bei der Erstellung des Reports ist ein Fehler aufgetreten.<br>Es konnten keine temporären Dateien abgelegt werden.");
						e.printStackTrace();
					  }
	        		}
		   
		   
		   JScrollPane scroll = new JScrollPane(panel);
		   scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		   scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		   JScrollBar vbar = scroll.getVerticalScrollBar();
   		   // One scroll click moves the view 50 pixels.
   		   vbar.setUnitIncrement(50);
		   
		     // A single cell of the computed size holds the scroll pane and may grow.
		     JPanel analysePanel = new JPanel(new FormLayout("fill:"+width+"px:grow", "fill:"+height+"px:grow"));
		     panel.doLayout();
		     

		     CellConstraints cc = new CellConstraints();
		     analysePanel.add(scroll, cc.xy(1, 1));
		     
		     return analysePanel;
	 }
	
	

}
