/*
 * Swing panel that loads stored test forms with XStream and lists every session of every form, one
 * row each. The default database.xml under APPDATA loads at construction; a button loads a chosen
 * XML file. Clicking a row replaces the right-hand area with that session's rendered report.
 * Another button swaps in a manual-entry panel. The accept button turns the manual entry, or the
 * selected rows, into PersonEntry objects for personInterface.newPersons. The shared state is the
 * repository, eList (parallel to the list rows) and resultPanel, whose type decides what accept
 * does.
 */
package de.valmevel.demat34.training.gui.importer;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.interfaces.PersonInterface;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.test.data.Form;
import de.valmevel.demat34.test.data.Person;
import de.valmevel.demat34.test.data.Repository;
import de.valmevel.demat34.test.data.TestResult;
import de.valmevel.demat34.training.computation.LearningPlanner;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.tools.file.FileDialog;
import de.valmevel.tools.gui.Message;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public class TestResultImporter extends JPanel {


	private static final long serialVersionUID = -8980256205027646630L;

	/**
	 * One entry per visible row, in the same order as personList, holding the form and session
	 * index into repository.
	 */
	private ArrayList<ListEntry> eList = new ArrayList<ListEntry>();
	
	private JLabel title = new JLabel("Testergebnisse übernehmen");
	
	/**
	 * loadTestResults adds forms to it and nothing in this class clears it.
	 */
	private Repository repository = new Repository();
	
	private JList personList = new JList();
	
	/**
	 * Roles by index, as wired below: 0 returns to the start panel, 1 loads a file via dialog, 2
	 * opens manual entry, 3 accepts.
	 */
	private final JButton[] BUTTON = {new JButton("Abbrechen"), new JButton("Testergebnisse laden"), new JButton("Manuelle Eingabe"), new JButton("Übernehmen") };
	
	
	Callback callback;
	PersonInterface personInterface;
	
	private JPanel resultPanel = new JPanel();
	 
	private CellConstraints cc = new CellConstraints();
	/**
	 * Five columns and five rows scaled by SizeManager; the list sits at column 2 row 4, the
	 * result area at column 4 row 4, and the button bar in row 5.
	 */
	private FormLayout layout = new FormLayout(SizeManager.getSize(10)+"px, " +
				SizeManager.getSize(120)+"px, " +
				SizeManager.getSize(20)+"px, " +
				SizeManager.getSize(600)+"px, " +
				SizeManager.getSize(10)+"px",
						SizeManager.getSize(10)+"px, " +
            			SizeManager.getSize(80)+"px, " +
            			SizeManager.getSize(20)+"px, " +
            			SizeManager.getSize(420)+"px, " +
            			SizeManager.getSize(40)+"px");
	
	
	
	public TestResultImporter(final Callback callback, final PersonInterface personInterface)
	 {
		this.setLayout(layout);
		// Define Components
		title.setFont(Fonts.FONT[3]);
		title.setPreferredSize(new Dimension(350, 60));
		title.setHorizontalAlignment(JLabel.CENTER);
		
		BUTTON[0].addActionListener( new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				callback.startPanel();
			}
			
		});
		
		BUTTON[1].addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				loadTestResults(true);
			}
		});
		
		BUTTON[2].addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String[] options = {"Demat 3+ oder 4+", "Teddy 3+"};
				
				// Returns null if the dialog is cancelled; neither equals check matches null, so
				// the panel stays unchanged.
				String test = (String) JOptionPane.showInputDialog(
	                    null,
	                    "Bitte wählen Sie das Testverfahren aus:",
	                    "Testverfahren auswählen",
	                    JOptionPane.QUESTION_MESSAGE,
	                    null,
	                    options,
	                    options[0]);
				
				if(options[0].equals(test))
				 {
				  // The old panel is removed first so only one component occupies cell (4,4).
				  remove(resultPanel);
				  resultPanel = new ManuelDematPanel();
				  resultPanel.repaint();
				  add(resultPanel, cc.xy(4, 4, "center, top"));
				  revalidate();
				  repaint();
				 }
				else if(options[1].equals(test))
				 {
				  remove(resultPanel);
				  resultPanel = new ManuelTeddyPanel();  
				  resultPanel.repaint();
				  add(resultPanel, cc.xy(4, 4, "center, top"));
				  revalidate();
				  repaint();
				 }
			}
		});
		
		BUTTON[3].addActionListener( new ActionListener() {
				
			  @Override
			  public void actionPerformed(ActionEvent e)
			   {
				// Checked in order: manual Demat panel, manual Teddy panel, then list selection;
				// after a report or the initial empty panel is shown, only the selection path
				// applies.
				if(resultPanel instanceof ManuelDematPanel)
				{
				PersonEntry[] pe = {((ManuelDematPanel)resultPanel).getPerson()};
		
		
				// A null result from the manual panel passes nothing on.
				if( pe[0] != null)
				 {
					personInterface.newPersons(pe);
				 }
				
				} else if(resultPanel instanceof ManuelTeddyPanel)
				 {
					PersonEntry[] en = {((ManuelTeddyPanel)resultPanel).getPerson()};
					if(en[0] != null)
					 {
						personInterface.newPersons(en);
					 }
				 } else if(personList.getSelectedIndices().length > 0)
				  {
						int[] indizees = personList.getSelectedIndices();
						PersonEntry[] p = new PersonEntry[indizees.length];

				 		// Person-Array aus der Auswahl erstellen
						for(int i = 0; i < p.length; i++)
				 		 {
				 			// Each imported entry gets the Ressources game and category, a fixed
				 			// version string and the current time.
				 			p[i] = new PersonEntry(Ressources.GAME, Ressources.CATEGORY);
				 			p[i].setVersion("DEMAT 3+/4");
				 			p[i].setTimestamp(System.currentTimeMillis());
				 			p[i].setName(repository.getPerson(eList.get(indizees[i]).getFormIndex()).getSession(eList.get(indizees[i]).getSessionIndex()).getChildName());
				 
				 			// Collects the T-values of subscales 0 to 3; with the session's grade
				 			// they seed the learning plan, passing 0 as the last argument.
				 			float[] results = new float[4];
				 			for(int k = 0; k < results.length; k++)
				 			 {
				 				results[k] = repository.getPerson(eList.get(indizees[i]).getFormIndex()).getSession(eList.get(indizees[i]).getSessionIndex()).getSubScale(k).getTValue();
				 			 }
				 			int grade = repository.getPerson(eList.get(indizees[i]).getFormIndex()).getSession(eList.get(indizees[i]).getSessionIndex()).getGrade();
				 			
				 			LearningPlanner.adjustLearningPlan(p[i], results, grade, 0);
				 			// Profile name comes from the form, while the entry name and sex come
				 			// from the session.
				 			p[i].setProfileName(repository.getPerson(eList.get(indizees[i]).getFormIndex()).getName());
				 			p[i].setSex(repository.getPerson(eList.get(indizees[i]).getFormIndex()).getSession(eList.get(indizees[i]).getSessionIndex()).getSex());
				 			
				 		 }
						
						// All selected rows go out in one call, in selection order.
						personInterface.newPersons(p);
				  }
			  }
		});
		
		this.callback = callback;
		
		MouseListener mouseListener = new MouseAdapter() {
			@Override
		    public void mouseClicked(MouseEvent mouseEvent) {
		      JList theList = (JList) mouseEvent.getSource();
		      // locationToIndex gives the nearest row, or -1 when the list is empty, which the
		      // check skips.
		      int index = theList.locationToIndex(mouseEvent.getPoint());
		      if (index >= 0) {
		        // Runs the report build after the click event has finished processing.
		        SwingUtilities.invokeLater(new Runnable() {
		          public void run() {
		            displayReport(index);
		          }
		        });
		      }
		    }
		};
		
		personList.addMouseListener(mouseListener);
		
		// Panel aufbauen
		PanelBuilder pb = new PanelBuilder(layout, this);
		pb.add(title, cc.xyw(2, 2, 3));
		pb.addSeparator("Person", cc.xy(2, 3, "fill, center"));
		pb.addSeparator("Testergebnis", cc.xy(4, 3, "fill, center"));
		pb.add(new JScrollPane(personList), cc.xy(2, 4, "fill, fill"));
		pb.add(resultPanel, cc.xy(4, 4, "fill, fill"));
		
		ButtonBarBuilder bar = new ButtonBarBuilder();
		bar.addGriddedButtons(BUTTON);
		pb.add(bar.getPanel(), cc.xyw(2, 5, 3, "center, center"));
		
		
		// The initial load uses the default path without a dialog; if that file is missing the
		// list stays empty.
		loadTestResults(false);
	  }
	
	
	private void displayReport(int index)
	 {
		// Row index equals eList index because updateList builds both in the same order.
		ListEntry en = eList.get(index);
		Report report = new Report(repository.getPerson(en.getFormIndex()), repository.getPerson(en.getFormIndex()).getSession(en.getSessionIndex()));
		remove(resultPanel);
		// Matches the 600x420 column and row of the result cell in the layout.
		resultPanel = report.getPanel(new Dimension(SizeManager.getSize(600), SizeManager.getSize(420)));
		add(resultPanel, cc.xy(4, 4, "fill, fill"));
		revalidate();
	 }
	
	
	
	public void loadTestResults(boolean showdialogue)
	 {
		
		XStream xstream = new XStream(new DomDriver()); // does not require XPP3 library
		// Restricts XStream to its default allowed types; the wildcard then also admits classes
		// under the test data package.
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] {"de.valmevel.demat34.test.data.**"});
		xstream.alias("Form", de.valmevel.demat34.test.data.Form.class);
		xstream.alias("Repository", de.valmevel.demat34.test.data.Repository.class);
		xstream.alias("Person", de.valmevel.demat34.test.data.Person.class);
		xstream.alias("TestResult", de.valmevel.demat34.test.data.TestResult.class);
		
		// File-Dialog nur zeigen, wenn gewünscht
		File file = new File("");
		if(showdialogue)
		 {
			FileNameExtensionFilter filter = new FileNameExtensionFilter("xml-Datei", "xml");
			
			// Folder under APPDATA where the open dialog starts.
			String f = System.getenv("APPDATA") + File.separator + "Demat34";
			file = new File (FileDialog.showFileOpenDialog(null, f, filter));
			// Stops here if the chosen path does not exist.
			if(!file.exists()) {return;}
		 }
		else
		 {
			file = new File(System.getenv("APPDATA") + File.separator + "Demat34"+ File.separator +File.separator+ "database.xml");
		 }
		
		if(file.exists())
		 {
			try 
			 {
				FileReader reader = new FileReader(file);
				 ObjectInputStream in = xstream.createObjectInputStream(reader);
				
				 boolean eof = false;
				 int number = 0;
				 // Reads objects until EOFException; the counter caps the loop at 1000000 reads,
				 // so repeated non-EOF failures cannot loop forever.
				 while(!eof && number < 1000000)
				  {
					 try
					  {	
						 number++;
						 // Each object must be a Form; a failed read or cast is printed and that
						 // object skipped.
						 repository.addPerson((de.valmevel.demat34.test.data.Form)in.readObject());
					  }
					 catch (EOFException e)
					  {
					   eof = true;
					  }
					 catch (Exception e) 
					  {
					   e.printStackTrace();
					  }
				  }
				 
				 reader.close();
				 in.close();
				 // The list is refreshed only after reading finished without an uncaught
				 // exception.
				 updateList();  
			 }
			catch(OutOfMemoryError err)
			 {
				// Out-of-memory is reported to the user, and the list is not refreshed.
				Message.displayAlert(null, "Fehler!", "<html><h1>Nicht genügend Speicher</h1>"+
			                                          "<p>Die Datenbank konnte nicht importiert werden.</p>"+
			                                          "<p>Es ist nicht genügend Arbeitsspeicher verfügbar."+
			                                          " Das Programm wird beendet.</p>");
			}
			catch(Exception exception)
			 {
				
			 }
		  }
	 }
	
	
	
	private void updateList()
	 {
		 // Rebuilt from scratch: forms with 2 and 1 sessions give entries (0,0), (0,1), (1,0).
		 eList.clear();
		 for(int i = 0; i < repository.getAll().length; i++)
		  {
			 for(int j = 0; j < repository.getPerson(i).getSession().size(); j++)
			  {
				 eList.add(new ListEntry(repository.getPerson(i).getSession(j).getChildName(),
						                 repository.getPerson(i).getName(),
						                 i,
						                 j));
			  }
		  }
		 String[] names = new String[eList.size()];
		 for(int i = 0; i < names.length; i++)
		  {
			 // Row text is the session's child name, a dash, then the form name.
			 names[i] = eList.get(i).getName()+" - "+eList.get(i).getForm();
		  }
		 personList.removeAll();
		 // Replacing the data also drops the current selection.
		 personList.setListData(names);
		 personList.repaint();
	 }
	
	
	
	/**
	 * Row record: name holds the child name, form the form name, and the indices point into
	 * repository; -1 marks unset.
	 */
	private class ListEntry
	 {
		String name = "";
		String form = "";
		int formIndex = -1;
		int sessionIndex = -1;
		
		public ListEntry(String name, String form, int formIndex, int sessionIndex)
		 {
			this.name = name;
			this.form = form;
			this.formIndex = formIndex;
			this.sessionIndex = sessionIndex;
		  }

		public String getName() {
			return name;
		}

		public String getForm() {
			return form;
		}

		public int getFormIndex()
		 {
			return formIndex;
		 }

		public int getSessionIndex()
		 {
			return sessionIndex;
		 }
		
	 }
	
}
