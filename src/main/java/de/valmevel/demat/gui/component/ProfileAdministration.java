/*
 * Builds a Swing editor for learner profiles: a list whose entry 0 creates a new profile and whose
 * later entries map to repository profiles shifted by one, text fields with a success slider, and
 * a grid of difficulty combo boxes, one per category, game and level. The constructor sizes the
 * selector array, and init fills it, loads tooltip descriptions and wires every button. getPanel
 * lays out components that init created, so it must be called after construction. Selecting an
 * entry copies a profile into the controls through edit, and store writes the controls back.
 * Import, export and reset move repositories as XStream XML in Cp1252, and each list change goes
 * through setNames.
 */
package de.valmevel.demat.gui.component;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import de.valmevel.demat.data.GameRepository;
import de.valmevel.demat.data.LearnerProfile;
import de.valmevel.demat.data.LearnerProfileRepository;
import de.valmevel.demat.data.ProfileSetDescription;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.Labels;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.interfaces.RessourceInterface;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.tools.file.FileDialog;
import de.valmevel.tools.string.TextUtil;
import de.schlichtherle.io.FileInputStream;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * This class manages the display of the profile editor and handles the input of data.
 */
public class ProfileAdministration {
	
	/**
	 * Indexed [category][game][level 0..2]; each box's selected index is the difficulty value
	 * exchanged with LearnerProfile.
	 */
	private final JComboBox[][][] 	selector;
	
	private JTextField     descriptorField = new JTextField(25);
	private JTextField     nameField   = new JTextField(8);
	/**
	 * Stays as this default instance if profile.txt cannot be loaded in init; getPanel sets
	 * tooltips only for non-empty descriptions.
	 */
	private ProfileSetDescription profileDescription = new ProfileSetDescription();
	
	/**
	 * Order matters because init binds editAction[k] to inputButton[k]: 0 clears the form, 1 to 3
	 * set every selector to index 0, 1 or 3, and 4 stores.
	 */
	private JButton[] inputButton = {new JButton("Profil zur\u00FCcksetzen"),
									 new JButton("alles 'zu einfach'"),
									 new JButton("alles 'angemessen'"),
									 new JButton("alles 'zu schwer'"),
									 new JButton("Profil \u00FCbernehmen")};
	
	private JLabel 			title       = new JLabel("Lernprofil-Editor");
	
	private JList			profileList  = new JList();
	private JScrollPane 	scollpane     = new JScrollPane(profileList);
	private JPanel			editor      = new JPanel();
	/**
	 * init binds action[i] to button[i]: 0 and 1 move the selected profile, 2 deletes, 3 imports,
	 * 4 exports, 5 resets all, 6 calls the callback; selectItem enables 0 to 2 only for a single
	 * real profile.
	 */
	private JButton[]		button      = {new JButton(new ImageIcon(
			                                      "icons/go-up_small.png")),
			                               new JButton(new ImageIcon("icons/go-down_small.png")),
			                               new JButton("L\u00f6schen"),
			                               new JButton("Importieren"),
			                               new JButton("Exportieren"),
			                               new JButton("Alles zur\u00FCcksetzen"),
	                                       new JButton("Zum Spiel")};
	
	Callback callback;
	RessourceInterface rif;
	private LearnerProfileRepository repository;
	private JSlider slider;
	
	
	private String[] CATEGORY;
	/**
	 * GAME[c][g][0] is the game label and elements 1 to 3 are level labels; an empty level label
	 * is shown as "Level n" by getPanel.
	 */
	private String[][][] GAME;
	
	/**
	 * Creates an instance of the ProfileAdministration class with
	 * a basic interface and the data repository.
	 * 
	 * @param callback The interface method to return to the game.
	 * @param rif The general data interface.
	 * @param repository The profile data repository.
	 */
	public ProfileAdministration(
			Callback callback, 
			RessourceInterface rif, 
			LearnerProfileRepository repository) {
		this.callback = callback;
		this.rif = rif;
		this.repository = repository;
		// Only the category dimension is allocated here; init creates the per-game rows, so
		// selector must not be read before init runs.
		selector = new JComboBox[rif.getCategory().length][][];
		GAME = rif.getGame();
		CATEGORY = rif.getCategory();
        
        // init relies on GAME, CATEGORY, selector and repository, which is why it comes after
        // these assignments.
        init();
	}
	
	/**
	 * Returns the editor as a JPanel for display.
	 * 
	 * @return the editor as a JPanel.
	 */
	public JPanel getPanel() {
		editor.setPreferredSize(SizeManager.STANDARD_DIMENSION);
		CellConstraints cc = new CellConstraints();
		
		//Headline
		PanelBuilder header = new PanelBuilder(
				new FormLayout("pref, 5dlu, default:grow", 
							   "pref, 15dlu, 80px, 10dlu, pref, 3dlu, pref, 3dlu, " +
							   "pref, 3dlu,  pref, 3dlu, " +
							   SizeManager.getSize(100) + "px:grow, 5dlu, pref"),
				editor);						
		header.setBackground(Colors.BACKGROUND);
		//Buttons
		FormLayout b1layout = new FormLayout(
						"pref, 3dlu:grow, fill:pref, 3dlu, " +
						"fill:pref, 3dlu, fill:pref, 3dlu, " +
						"fill:pref, 9dlu, fill:pref", 
						"pref, 3dlu, pref");
		// Gives the five right-hand buttons equal width; the two arrow buttons are stacked in
		// column 1.
		b1layout.setColumnGroups(new int[][] {{3, 5, 7, 9, 11}});
		PanelBuilder bBuilder1 = new PanelBuilder(b1layout);
		bBuilder1.add(button[0], cc.xy(1 ,1));
		bBuilder1.add(button[1], cc.xy(1, 3));
		bBuilder1.add(button[2], cc.xy(3, 1));
		bBuilder1.add(button[3], cc.xy(5, 1));
		bBuilder1.add(button[4], cc.xy(7, 1));
		bBuilder1.add(button[5], cc.xy(9, 1));
		bBuilder1.add(button[6], cc.xy(11,1));
		
		bBuilder1.setBackground(Colors.BACKGROUND);
		
        header.add(title, cc.xyw(1, 1, 3, "center, center"));
        header.add(scollpane, cc.xy(1, 3));
        header.add(bBuilder1.getPanel(), cc.xy(3, 3, "FILL, top"));
		
        header.addSeparator("Profilinformationen", cc.xyw(1, 5, 3));
        header.addLabel("Titel",  cc.xy(1, 7, "right, center"));
        header.add(nameField, cc.xy(3, 7));
        
        header.addLabel("Beschreibung",  cc.xy(1, 9, "right, center"));
        header.add(descriptorField, cc.xy(3, 9));
        
        header.addLabel("L\u00f6sungsquote (Prozent)",  cc.xy(1, 11, "right, center"));
        header.add(slider, cc.xy(3, 11));
        
		
		// Per category a gap plus separator row (0dlu gap first, 25dlu after), then a 5dlu gap
		// plus row per game, ending in a 100dlu spacer; two categories with 2 and 1 games give 6 +
		// 4 + 1 = 11 specs.
		String rows = "";
		for(int i=0; i<CATEGORY.length; i++) {
			if(i == 0)
				rows += "0dlu, pref,";
			else 
				rows += "25dlu, pref,";
			
			for(int j=0; j<GAME[i].length; j++) {
				rows += "5dlu, pref, ";
			}
		}
		rows += "100dlu";
		
		FormLayout layout = new FormLayout(
				"right:pref, 12dlu, right:pref, 3dlu, pref:grow, 8dlu,  " +
				"right:pref, 3dlu, pref:grow, 8dlu,  " +
				"right:pref, 3dlu, pref:grow", 
				rows);									         
					
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		builder.setBackground(Colors.BACKGROUND);
		// Row 2 is the first separator's pref row; each step of 2 skips the following gap row.
		int row = 2;
		// The row spec was built per CATEGORY entry, so this loop over GAME relies on both arrays
		// having the same length.
		for(int j=0; j<GAME.length; j++) {
			builder.addSeparator(CATEGORY[j], cc.xyw(1, row, 13));
			row = row + 2;
			for(int i=0; i<GAME[j].length; i++) {
				JLabel label = new JLabel(GAME[j][i][0]);
				String description = profileDescription.getGameDescription(j, i);
				if(description.length() > 0)
					label.setToolTipText(description);
				
				builder.add(label, cc.xy(1, row));
					
				// Level l (1 to 3) puts its label in column 4l-1 (3, 7, 11) and its box in column
				// 4l+1 (5, 9, 13), matching the label/grow column pairs; the selector index is
				// l-1.
				for(int l=1; l<4; l++) {
					JLabel gameLabel;
					if(GAME[j][i][l].length() > 0) {
						gameLabel = new JLabel(GAME[j][i][l]);
						builder.add(gameLabel, cc.xy((-1+ l*4), row));
					} else {
						gameLabel = new JLabel("Level "+l);
						builder.add(gameLabel, cc.xy((-1+ l*4), row));
					}
					description = profileDescription.getLevelDescription(j, i, l-1);
					if(description.length() > 0)
						gameLabel.setToolTipText(description);
					builder.add(selector[j][i][l-1], cc.xy((1+ l*4), row));
				}
				row = row + 2;
			}
		}
		JScrollPane scrollPane = new JScrollPane(builder.getPanel());
		
		// Standard buttons
		FormLayout b2Layout = new FormLayout(
				"fill:pref, 3dlu:grow, fill:pref, 3dlu, " +
				"fill:pref, 3dlu, fill:pref, 3dlu:grow, " +
				"fill:pref", 
				"center:pref");										  
		// The five bottom buttons share one width.
		b2Layout.setColumnGroups(new int[][] {{1, 3, 5, 7, 9}});
		PanelBuilder bBuilder2 = new PanelBuilder(b2Layout);
		
		bBuilder2.add(inputButton[0], cc.xy(1, 1));
		bBuilder2.add(inputButton[1], cc.xy(3, 1));
		bBuilder2.add(inputButton[2], cc.xy(5, 1));
		bBuilder2.add(inputButton[3], cc.xy(7, 1));
		bBuilder2.add(inputButton[4], cc.xy(9, 1));
		
		bBuilder2.setBackground(Colors.BACKGROUND);
		
		// Row 13 is the growing grid row and row 15 holds the bottom buttons.
		header.add(scrollPane, cc.xyw(1, 13, 3));
		header.add(bBuilder2.getPanel(), cc.xyw(1, 15, 3));
		header.setDefaultDialogBorder();
		header.setBackground(Colors.BACKGROUND);
        return editor;
	}
	
	private void init() {	
		
		try {
			// Any failure reading or parsing profile.txt is ignored and the default description
			// set is kept.
			XStream xstream = new XStream(new DomDriver());
			profileDescription = (ProfileSetDescription)xstream.fromXML(
					GameRepository.getInstance().getZipText(
							GameRepository.getInstance().getFile("profile.txt")));
		} catch (Exception ex) {
		}
		
		title.setBorder(BorderFactory.createEtchedBorder());
	    title.setFont(new Font("Dialog", Font.BOLD, 18));
	    title.setPreferredSize(new Dimension(350, 60));
	    title.setHorizontalAlignment(SwingConstants.CENTER);
	    
	    // Success rate in percent, default 80; store divides by 100 and edit multiplies by 100.
	    slider = new JSlider(JSlider.HORIZONTAL, 0, 100, 80);
		slider.setMajorTickSpacing(20);
		slider.setMinorTickSpacing(5);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setBackground(Colors.BACKGROUND);
	    
		// Fills the list before the selectors exist; nothing is selected yet, so selectItem
		// returns early without touching them.
		setNames();
		for(int i=0; i<CATEGORY.length; i++) {
			selector[i] = new JComboBox[GAME[i].length][3];
			for(int j=0; j<GAME[i].length; j++) {
				for(int k=0; k<3; k++) {
					// Every box starts at index 1; boxes for games GameRepository reports missing
					// are disabled but still hold a value that store writes.
					selector[i][j][k] = new JComboBox(Labels.DIFFICULTY_LEVEL);
					selector[i][j][k].setSelectedIndex(1);
					if(!GameRepository.getInstance().existGame(i, j, k))
						selector[i][j][k].setEnabled(false);
				}
			}
		}
		// One slot larger than inputButton; only slots 0 to 4 are assigned and bound.
		ActionListener[] editAction = new ActionListener[inputButton.length+1];
		
		editAction[0] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clear();
			}};
		editAction[1] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for(int i=0; i<CATEGORY.length; i++) 
					for(int j=0; j<GAME[i].length; j++) 
						for(int k=0; k<3; k++) 
							selector[i][j][k].setSelectedIndex(0);
			}};
		editAction[2] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				for(int i=0; i<CATEGORY.length; i++) 
					for(int j=0; j<GAME[i].length; j++) 
						for(int k=0; k<3; k++) 
							selector[i][j][k].setSelectedIndex(1);
			}};
		editAction[3] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for(int i=0; i<CATEGORY.length; i++) 
					for(int j=0; j<GAME[i].length; j++) 
						for(int k=0; k<3; k++) 
							selector[i][j][k].setSelectedIndex(3);
			}};
		editAction[4] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Entry 0 is the new-profile item, so selected index minus one is the repository
				// index; entry 0 or no selection (-1 gives -2) both make store create a new
				// profile.
				store(profileList.getSelectedIndex()-1);
			}};
				
		inputButton[0].addActionListener(editAction[0]);
		inputButton[1].addActionListener(editAction[1]);
		inputButton[2].addActionListener(editAction[2]);
		inputButton[3].addActionListener(editAction[3]);
		inputButton[4].addActionListener(editAction[4]);
		
		ActionListener[] action = new ActionListener[button.length];
		action[1] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(profileList.getSelectedIndices().length != 1) return;
				// For entry 3 the profile index is 2; after moving it down, the list is rebuilt
				// and entry index+2 = 4, one below the old entry, is reselected.
				int index = profileList.getSelectedIndex()-1;
				repository.moveProfile(index, true);
				setNames();
				profileList.setSelectedIndex(index+2);
				selectItem();
		}};
		action[0] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(profileList.getSelectedIndices().length != 1) return;
				// Moving up reselects entry index, one above the old entry.
				int index = profileList.getSelectedIndex()-1;
				repository.moveProfile(index, false);
				setNames();
				profileList.setSelectedIndex(index);
				selectItem();
		}};
		action[2] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(profileList.getSelectedIndices().length != 1) return;
				// Entry 0 is the new-profile item and cannot be deleted.
				if(profileList.getSelectedIndex() > 0) {
					repository.removeProfile(profileList.getSelectedIndex()-1);
					setNames();
				}
		}};
		action[3] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importProfile();
		}};
		action[4] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportProfile();
		}};
		action[5] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reset();
		}};
		action[6] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.newPerson();
		}};
		// Only mouse clicks call selectItem; keyboard selection changes do not update the form or
		// the buttons.
		MouseListener mouseListener = new MouseAdapter() {
		     public void mouseClicked(MouseEvent e) {
		        selectItem();
		     }
		  };
		for(int i=0; i<button.length; i++)
			button[i].addActionListener(action[i]);
		
		profileList.addMouseListener(mouseListener);
		// Starting on entry 0 makes the following selectItem present an empty form for a new
		// profile.
		profileList.setSelectedIndex(0);
		scollpane.setPreferredSize(new Dimension(280, 80));
		
		selectItem();
	}
	
	/**
	 * Move and delete are enabled only for one selected real profile, with move-up off for entry 1
	 * and move-down off for the last entry; entry 0 clears the form.
	 */
	private void selectItem() {
		if(profileList.getSelectedIndices().length != 1) {
			button[0].setEnabled(false);
			button[1].setEnabled(false);
			button[2].setEnabled(false);
			return;
		}
		int index = profileList.getSelectedIndex();
		if(index == 0) {
			button[0].setEnabled(false);
			button[1].setEnabled(false);
			button[2].setEnabled(false);
			clear();
			edit(-1);
		} else {
			button[0].setEnabled(true);
			button[1].setEnabled(true);
			button[2].setEnabled(true);
			if(index == 1)
				button[0].setEnabled(false);
			if(index == profileList.getModel().getSize()-1)
				button[1].setEnabled(false);
			edit(index-1);
		}
	}
	
	/**
	 * -1 clears the form; a non-negative index copies difficulties, slider, title and descriptor
	 * from the repository profile, and indices below -1 change nothing.
	 */
	private void edit(int index) {
		if(index == -1) {
			clear();
			return;
		}
		if(index > -1) {
			LearnerProfile profile = repository.getProfile(index);
			for(int i=0; i<selector.length; i++)
				for(int j=0; j<selector[i].length; j++) 
					for(int k=0; k<3; k++) {
						// A NullPointerException is logged with its category, game and level
						// indices and the loop continues, so the other boxes still load.
						try {
							selector[i][j][k].setSelectedIndex(profile.getDifficulty(i, j, k));
						} catch (NullPointerException e) {
							System.err.println(i+"\t"+j+"\t"+k);
							e.printStackTrace();
						}
					}
			// getSuccess is a fraction, so 0.8 becomes slider value 80.
			slider.setValue((int)(profile.getSuccess()*100));
			nameField.setText(profile.getTitle());
			descriptorField.setText(profile.getDescriptor());
			return;
		}
	}
	
	private void importProfile() {
		FileNameExtensionFilter filter = new FileNameExtensionFilter("DEMAT-Profil", "profil");
		String newFile = FileDialog.showFileOpenDialog(null, "", filter);
		// An empty path from the dialog is treated as cancel.
		if(newFile.length() > 0) {
			try {
				XStream xstream = new XStream(new DomDriver());
				// Deserialization is limited to the default security setup plus types under
				// de.valmevel packages.
				XStream.setupDefaultSecurity(xstream);
				xstream.allowTypesByWildcard(new String[] {"de.valmevel.**"});
				FileInputStream fs = new FileInputStream(newFile);
				InputStreamReader isr = new InputStreamReader(fs, "Cp1252"); 
		    	LearnerProfileRepository newRepo = (LearnerProfileRepository)xstream.fromXML(isr);
		    	isr.close();
		    	fs.close();
		    	// Profiles are appended, each as a clone, only when the file's repository name
		    	// equals this game's title; otherwise an error is shown and nothing is added.
		    	if(newRepo.getName().equals(rif.getTitle())) {
			    	for(int i=0; i<newRepo.getProfileList().size(); i++) {
			    		repository.addProfile(newRepo.getProfile(i).clone());
			    	}
			    	setNames();
		    	} else {
					JOptionPane.showMessageDialog(editor, 
		        	   "Die Profildatei enthält Pofile eines anderen Rechenspiele-Trainings.\n"+
			   		   "Die Profile konnten nicht importiert werden.", "Fehler!", JOptionPane.ERROR_MESSAGE);
		    	}
			} catch(Exception e) {
				JOptionPane.showMessageDialog(editor, 
		        	   "Beim Import ist ein Fehler aufgetreten.\nDie Profile konnten nicht importiert werden.", 
		        	   "Fehler!", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	private void exportProfile() {
		int[] index = profileList.getSelectedIndices();
		if(index.length == 0) {
			JOptionPane.showMessageDialog(editor, 
        	   "Es wurde kein Profil ausgewählt.", 
        	   "Fehler!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// A selection of only entry 0 counts as none; mixed with real profiles, entry 0 is just
		// skipped below.
		if(index.length == 1 && index[0] == 0) {
			JOptionPane.showMessageDialog(editor, 
	        	   "Es wurde kein Profil ausgewählt.", 
	        	   "Fehler!", JOptionPane.WARNING_MESSAGE);
				return;
		}
		LearnerProfileRepository newRepo = new LearnerProfileRepository(rif.getTitle());

    	ArrayList<LearnerProfile> prof = repository.getProfileList();
    	for(int i=0; i<index.length; i++) {
    		System.out.println(i);
    		// List entry n maps to profile n-1, and entry 0 is skipped.
    		try{ if(index[i] > 0) {
    					newRepo.addProfile(prof.get(index[i]-1).clone());
    			}
    		} catch (ArrayIndexOutOfBoundsException e) {}
    	}
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Rechenspiele-Profil", "profil");
		String newFile = FileDialog.showFileSaveDialog(null, "", filter);
		// Dateiendung ergänzen
		if(newFile.length() > 0 && !newFile.endsWith(".profil"))
			newFile = newFile + ".profil";
		if(newFile.length() > 0) {
			try {
				XStream xstream = new XStream(new DomDriver());
				boolean succes = true;
				try {
					FileOutputStream fos = new FileOutputStream(newFile);
					// Same Cp1252 encoding that import and reset use for reading.
					Writer out = new OutputStreamWriter(fos, "Cp1252");
					out.write(xstream.toXML(newRepo));
					out.close();
					fos.close();
			    } catch (IOException ex) {
			    	succes = false;
			        ex.printStackTrace();
			    }
				setNames();
				if(succes)
			    	return;
				else 
					throw new Exception();
			} catch(Exception e) {
				JOptionPane.showMessageDialog(editor, 
		        	   "Beim Export ist ein Fehler aufgetreten.\nDie Profile konnten nicht exportiert werden.", 
		        	   "Fehler!", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Only the Yes answer (0) replaces the profile list with the one read from
	 * default_profiles.xml; if reading or parsing fails the repository is left as it was and an
	 * error is shown.
	 */
	private void reset() {
		int input = JOptionPane.showConfirmDialog(editor, 
							"Sollen wirklich alle Profile in den Ursprungszustand "+
							"zur\u00FCckversetzt werden?", "Zur\u00FCcksetzen?", 
							JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
		if(input == 0) {
			try {
				// ins Repo laden
				XStream xstream = new XStream(new DomDriver());
				// Relative path, resolved against the working directory.
				FileInputStream fs = new FileInputStream("default_profiles.xml");
				InputStreamReader isr = new InputStreamReader(fs, "Cp1252"); 
		    	repository.setProfileList(((LearnerProfileRepository)xstream.fromXML(isr)).getProfileList());
		    	isr.close();
		    	fs.close();
		    	setNames();
			} catch(Exception e) {
				JOptionPane.showMessageDialog(editor, 
			        	   "Die Grundeinstellung konnte nicht eingelesen werden.", 
			        	   "Fehler!", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
		
	/**
	 * Rebuilds the list with the new-profile entry first, so list index equals profile index plus
	 * one, then calls selectItem to sync buttons and form with the selection left after
	 * setListData.
	 */
	private void setNames() {
		String[] names = new String[repository.getProfileList().size()+1];
		names[0] = "  --- Neues Profil anlegen ---  ";
		for(int i=0; i<repository.getProfileList().size(); i++) {
			names[i+1] = repository.getProfile(i).getTitle();
		}
		profileList.removeAll();
		profileList.setListData(names);
		profileList.repaint();

		selectItem();
	}
	
	/**
	 * Resets every box to index 1, the same value init and the second bulk button use, and empties
	 * both text fields; the slider keeps its value.
	 */
	private void clear() {
		for(int i=0; i<selector.length; i++) {
			for(int j=0; j<selector[i].length; j++) 
				for(int k=0; k<3; k++) 
					selector[i][j][k].setSelectedIndex(1);
		}
		nameField.setText("");
		descriptorField.setText("");
	}
	
	/**
	 * An empty title shows an error and changes nothing; index < 0 creates a profile with serial
	 * 34 and appends it, otherwise the repository profile is updated in place, with texts passed
	 * through TextUtil.replaceNonLatin.
	 */
	private void store(int index) { 
		if(nameField.getText().length() == 0) {
			JOptionPane.showMessageDialog(editor, 
	        	   "Bitte geben Sie f\u00FCr das Profil einen Namen ein.", 
	        	   "Namen angeben", JOptionPane.ERROR_MESSAGE);
		} else {
			LearnerProfile profile;
			if(index < 0) {
				profile = new LearnerProfile(GAME, CATEGORY);
				profile.setSerial(34);
			} else 
				profile = repository.getProfile(index);
			// Namen setzen
			try {
				profile.setTitle(TextUtil.replaceNonLatin(nameField.getText()));
			} catch(NullPointerException e) {return;}
			try {
				profile.setDescriptor(TextUtil.replaceNonLatin(descriptorField.getText()));
			} catch(NullPointerException e) {return;}
			// Schwierigkeiten setzen
			for(int i=0; i<selector.length; i++) 
				for(int j=0; j<selector[i].length; j++) 
					for(int k=0; k<3; k++) 
						profile.setDifficulty(i, j, k, selector[i][j][k].getSelectedIndex());
			// Slider value 75 is stored as 0.75.
			profile.setSuccess(((float)slider.getValue())/100);
			if(index < 0) 
				repository.addProfile(profile);
			// Selecting entry 0 before setNames makes its selectItem clear the form for the next
			// new profile.
			profileList.setSelectedIndex(0);
			setNames();
		}
	}
	
}
