/*
 * Builds the game's start screen. Here a player either enters a name, a level profile and a
 * companion for a new game, or picks a saved score from a list to load, delete or search.
 * checkFiles reads the saved scores with XStream from the user score directory and fills two
 * parallel collections, files and displayNames, so each list index matches the file at the same
 * index. Both start buttons either call storeData, which builds and plans a new PersonEntry and
 * hands it to the PersonInterface, or ask the Callback to load the selected file. The constructor
 * runs init before getPanel lays out the components, update re-reads the scores when notified, and
 * selectedAvatar (0 or 1) picks the avatar-specific sounds, images and instruction texts.
 */
package de.valmevel.demat.gui.component;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.ButtonStackBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import de.valmevel.demat.data.GameRepository;
import de.valmevel.demat.data.LearnerProfileRepository;
import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.data.constants.Icons;
import de.valmevel.demat.data.constants.Instruction;
import de.valmevel.demat.data.constants.Sounds;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.interfaces.PersonInterface;
import de.valmevel.demat.interfaces.RessourceInterface;
import de.valmevel.demat.utils.AudioSingleton2;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.IntervalAnimator;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat.utils.SoundUtilities;
import de.valmevel.tools.file.FileUtil;
import de.valmevel.tools.gui.Message;
import de.valmevel.tools.string.TextUtil;
import de.schlichtherle.io.FileInputStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 *  Allows the user to start a new, load a saved game or to search a saved game
 *
 */
public class PersonPanel implements Observer {
	
	/**
	 *  The main editor
	 */
	private final JPanel editor = new JPanel();	
	
	/**
	 *  The profile combo box
	 */
	private  JComboBox<String> profileBox;
			
	/**
	 *  The text field for the name
	 */
	private final JTextField name = new JTextField(20);				
	
	/**
	 *  The radio buttons to determine the sex
	 */
	private final JRadioButton[] radioButton = {new JRadioButton("Mathis"), new JRadioButton("Elfe")};
				
	/**
	 *  The button group
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();
			
	/**
	 *  List of all the labels defined in the GUI
	 */
	private final JLabel[] LABELS = {new JLabel("NAME"), new JLabel("LEVEL"), new JLabel("BEGLEITER"), new JLabel("SPIELSTÄNDE")};
	
	/**
	 *  The button to delete an entry
	 */
	private final JButton [] deleteButton = {new JButton(ImageManager.getImageIcon(Icons.DELETE[0], 25, 25)), new JButton(ImageManager.getImageIcon(Icons.DELETE[0], 25, 25))};
	
	/**
	 *  The button to start a new game or to load a selected one
	 */
	private final JButton[] startButton = {new JButton(ImageManager.getImageIcon(Icons.START[0], 25, 25)), new JButton(ImageManager.getImageIcon(Icons.START[0], 25, 25))};
	
	/**
	 *  The exit button
	 */
	private final JButton exitButton = new JButton(ImageManager.getImageIcon(Icons.END[0],60,60));
	
	/**
	 *  The help button
	 */
	private final JButton helpButton = new JButton();
	
	/**
	 *  The button to search a person
	 */
	private final JButton searchButton = new JButton("Suchen");
	
	/**
	 *  The text field where the user can enter the name to search
	 */
	private final JTextField searchField  = new JTextField(5);
	
	/**
	 *  The search index
	 */
	private int searchIndex = 0;
	
	/**
	 *  The ressource interface
	 */
	final RessourceInterface rif;
	
	/**
	 *  The input panel
	 */
	private final JPanel[] inputPanel = {new JPanel(), new JPanel()};
		
	/**
	 *  The learner profile repository
	 */
	private final LearnerProfileRepository repository;
		
	/**
	 *  The callback
	 */
	public Callback callback;

	/**
	 *  The person interface
	 */
	public PersonInterface personInterface;

	/**
	 *  The title
	 */
	private JLabel title;
		
	/**
	 *  The files
	 */
	private final ArrayList<File> files = new ArrayList<File>(10);
		
	/**
	 *  The string array holding the display names
	 */
	private String[] displayNames; 
	
	/**
	 *  The list holding the person names
	 */
	private final JList list = new JList();
	
	/**
	 *  The scroll pane
	 */
	private final JScrollPane scollpane = new JScrollPane(list);	
				
	/**
	 *  The label to display the image
	 */
	private final JLabel avatarLabel  = new JLabel();
							
	/**
	 *  Flag to determine whether mathis or the elf was chosen
	 */
	private int sex = -1;
				
	/**
	 *  Xstream used to load the PersonEntry objects
	 */
	private final XStream xstream = new XStream(new DomDriver());
						
	/**
	 *  The interval animator is used to animate mathis or the elf 
	 */
	private IntervalAnimator animator;	
	
	/**
	 *  Used to store the avatar images
	 */
	private final ImageIcon [] avatar = {ImageManager.getImageIcon("icons/mathis_frame.png", 250, 500), ImageManager.getImageIcon("icons/elfe_frame.png", 250, 500)};
		
	
	/**
	 *  Flag to store the selected avatar
	 */
	private int selectedAvatar = 1;

							
	/**
	 *  The constructor
	 *  
	 *  @param callback the callback
	 *  @param rif the ressource interface
	 *  @param personInterface the person interface
	 *  @param repository the learner profile repository
	 */
	public PersonPanel(Callback callback, RessourceInterface rif, PersonInterface personInterface, LearnerProfileRepository repository ){
    	super();
		this.callback = callback;
		this.rif = rif;
		this.personInterface = personInterface;	
		this.repository = repository;		
		// init must run first, because it registers the XStream aliases and reads the saved scores
		// that the list and getPanel rely on.
		init();		
		// The avatar stored in DematConstants replaces the field default of 1, so hover sounds and
		// instructions follow that companion until a list click or radio button changes it.
		selectedAvatar = DematConstants.getAvatar();
		DematConstants.setPerson(null);		 		
	}	
					
	/**
	 *  Initializes the panel	
	 */
	private void init(){		
		// The callback registers the aliases on this XStream instance, and this has to happen
		// before checkFiles parses any score file further down in init.
		callback.setXStreamAliases(xstream);
		// Default security rejects unlisted types, and the wildcard then admits classes in
		// de.valmevel packages and their subpackages, which covers PersonEntry.
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] {"de.valmevel.**"});
		title = new JLabel(ImageManager.getImageIcon(rif.getPersonPanelTitle(), 300, 80));
		editor.setBackground(Colors.BACKGROUND);		
		editor.setPreferredSize(SizeManager.STANDARD_DIMENSION);		
		// The avatar area is scaled through SizeManager from the same 250 by 500 base size used to
		// load the avatar images.
		avatarLabel.setPreferredSize(new Dimension(SizeManager.getSize(250), SizeManager.getSize(500)));
		name.setFont(Fonts.FONT[0]);
		searchField.setFont(Fonts.FONT[0]); 
		searchButton.setFont(Fonts.FONT[0]);
					
		helpButton.setRolloverIcon(ImageManager.getImageIcon(Icons.HELP[1], 20, 20));
		helpButton.setRolloverEnabled(true);
					
		exitButton.setRolloverIcon(ImageManager.getImageIcon(Icons.END[1], 60, 60));
		exitButton.setRolloverEnabled(true);
		exitButton.setBackground(null);
		exitButton.setBorderPainted(false);
							
		// Labels use FONT[1], while the text fields, buttons, radio buttons and list use FONT[0].
		for (int i = 0; i< LABELS.length; i++)
			LABELS[i].setFont(Fonts.FONT[1]); 
				
		for (int i = 0; i< radioButton.length; i++)
			radioButton[i].setFont(Fonts.FONT[0]); 
							
		// displayNames is still null until checkFiles fills it, so this call has to come before
		// setListData.
		checkFiles(); 
								
		list.setFont(Fonts.FONT[0]);
		list.setListData(displayNames);
			
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				System.out.println();
				// A double click first delivers an event with click count 1 and then one with
				// count 2, so the form is filled from the score before the game is loaded.
				if(e.getClickCount() == 1) {	
					PersonEntry person = null;
					try {
						// The list index is also the index into files, because checkFiles adds
						// each display name and its file together; score files are read as Cp1252
						// text.
						FileInputStream fs = new FileInputStream(files.get(list.getSelectedIndex()));
						InputStreamReader isr = new InputStreamReader(fs, "Cp1252");
						person = (PersonEntry) xstream.fromXML(isr);
						System.out.println(person.getName());
						isr.close();
						fs.close();
					} catch (Exception ex) {
						ex.printStackTrace();
						return;
					}							
					deleteButton[1].setEnabled(true); 
					startButton[1].setEnabled(true);
					name.setText(person.getName());
					// Sex 0 shows Mathis and sex 1 shows Elfe; any other value clears both radio
					// buttons and the image, but still sets selectedAvatar to 0 so the sound
					// arrays stay indexable.
					if (person.getSex() == 0){
						radioButton[0].setSelected(true);
						radioButton[1].setSelected(false);
						avatarLabel.setIcon(avatar[0]); 
						selectedAvatar = 0;
					} else if (person.getSex() == 1){
						radioButton[0].setSelected(false);
						radioButton[1].setSelected(true);
						avatarLabel.setIcon(avatar[1]);
						selectedAvatar = 1;
					} else {
						radioButton[0].setSelected(false);
						radioButton[1].setSelected(false);
						avatarLabel.setIcon(null);
						selectedAvatar = 0;
					}							
										
					// The profile box is hidden while a saved score is shown; the name focus
					// listener, the radio buttons and both delete buttons make it visible again.
					profileBox.setVisible(false);	
					deleteButton[1].setEnabled(true);
				}
				// A double click loads the selected score directly through the callback with its
				// absolute path, without going through the start button.
				if(e.getClickCount() == 2) {
					callback.loadGame(files.get(list.getSelectedIndex()).getAbsolutePath());
				}
			}});
						
		// The combo box index equals the repository index, which storeData passes back to
		// repository.getProfile.
		ArrayList<String> profNames = repository.getNames();
		String [] profiles = new String[profNames.size()];
		
		for (int i = 0; i < profiles.length; i++)
			profiles[i] = profNames.get(i); 
		
		profileBox = new JComboBox<String>(profiles);
		profileBox.setFont(Fonts.FONT[0]);
				
		title.setHorizontalAlignment(SwingConstants.CENTER); 					
		radioButton[0].setBackground(Colors.BACKGROUND_DARK);
		radioButton[1].setBackground(Colors.BACKGROUND_DARK);
					
		buttonGroup.add(radioButton[0]);
		buttonGroup.add(radioButton[1]);
					
					
		// Both start buttons share this listener, and a selected list entry takes priority over a
		// typed name. With a selection the saved file is loaded; without one, storeData starts a
		// new game; an empty name with no selection stops with an error.
		ActionListener startListener = new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Every action handler clears the AudioSingleton2.entered flag that the hover
				// handlers and playMouseOver set to true.
				AudioSingleton2.entered = false; 
				
								
					if (name.getText().length() == 0 && list.getSelectedIndex() == -1){
						JOptionPane.showMessageDialog(editor, "Bitte wähle einen Spielstand aus, oder gib Deinen Namen ein.", "Spiel starten", JOptionPane.ERROR_MESSAGE);					
						return;
					}	
					if (list.getSelectedIndex() == -1)					
						storeData();
					else 
						callback.loadGame(files.get(list.getSelectedIndex()).getAbsolutePath()); 
				
					 														
				}};
		
		startButton[0].addActionListener(startListener);
		startButton[1].addActionListener(startListener);
		startButton[1].setRolloverIcon(ImageManager.getImageIcon(Icons.START[1], 25, 25));
		startButton[1].setRolloverEnabled(true);
		startButton[1].setBackground(null);
		startButton[1].setBorderPainted(false);		
						
		startButton[0].setRolloverIcon(ImageManager.getImageIcon(Icons.START[1], 25, 25));
		startButton[0].setRolloverEnabled(true);
		startButton[0].setBackground(null);
		startButton[0].setBorderPainted(false);			
				
		helpButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e) {			
			AudioSingleton2.entered = false;
			PersonPanel.this.instruction();
		}});
		
		// This delete button only clears the new-game inputs and resets the profile box to its
		// first entry; it removes no file.
		deleteButton[0].addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e) {			
			AudioSingleton2.entered = false;
			
				radioButton[0].setSelected(false);
				radioButton[1].setSelected(false);
				name.setText("");
				
				profileBox.setVisible(true);								
				
				profileBox.setSelectedIndex(0);
						
		}});
	
		// This delete button removes the selected saved score from disk after confirmation, and
		// does nothing when no list entry is selected.
		deleteButton[1].addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e) { 
			AudioSingleton2.entered = false;
		
							
				if (list.getSelectedIndex() == -1)
					return;
				
				int r = JOptionPane.showConfirmDialog(editor, "Soll der Spielstand wirklich gelöscht werden!", "Löschen?" , JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
																		
				// In JOptionPane, OK_OPTION has the same value as YES_OPTION, so answering Yes
				// deletes the file.
				if (r == JOptionPane.OK_OPTION){
					files.get(list.getSelectedIndex()).delete();
					// checkFiles rescans the directory, so files and displayNames are rebuilt
					// together from what is now on disk before the list is refilled.
					checkFiles(); 
					list.removeAll(); 
					list.setListData(displayNames);
					list.revalidate();
								
					// After deletion the form returns to new-game mode, with the profile box shown
					// and focus in the name field.
					radioButton[0].setSelected(false);
					radioButton[1].setSelected(false);
					name.setText(""); 
				
					
					profileBox.setVisible(true);										
					profileBox.setSelectedIndex(0); 
					name.requestFocus();					
					
				}	
										
		}});
					
		deleteButton[1].setRolloverIcon(ImageManager.getImageIcon(Icons.DELETE[1], 25, 25));
		deleteButton[1].setRolloverEnabled(true);
		deleteButton[1].setBackground(null);
		deleteButton[1].setBorderPainted(false);
					
		deleteButton[0].setRolloverIcon(ImageManager.getImageIcon(Icons.DELETE[1], 25, 25));
		deleteButton[0].setRolloverEnabled(true);
		deleteButton[0].setBackground(null);
		deleteButton[0].setBorderPainted(false);			
					
		exitButton.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e) {
			AudioSingleton2.entered = false; 
			callback.end();}});
						 
		searchButton.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e) {
			AudioSingleton2.entered = false; 
			searchPerson(searchField.getText()); }});
		
		// Choosing a companion switches to a new game. The list selection is cleared so the start
		// button calls storeData, score deletion is disabled, and selectedAvatar is updated for
		// sounds and instructions; the sex field is only written here.
		ActionListener sexListener1 = new ActionListener(){ public void actionPerformed(ActionEvent e) {
			
				sex = 0; 
				PersonPanel.this.avatarLabel.setIcon(avatar[0]);					
				list.clearSelection(); 
							
				profileBox.setVisible(true);
				LABELS[2].setVisible(true);
				deleteButton[1].setEnabled(false);
				selectedAvatar = 0; 	
		}};
		
		radioButton[0].addActionListener(sexListener1);
				
		ActionListener sexListener2 = new ActionListener(){public void actionPerformed(ActionEvent e) {			
			sex = 1; 
			PersonPanel.this.avatarLabel.setIcon(avatar[1]); 		 
			list.clearSelection(); 									
								
			profileBox.setVisible(true);
			LABELS[2].setVisible(true);
			deleteButton[1].setEnabled(false);
				
			selectedAvatar = 1; 							
		}};
				
		radioButton[1].addActionListener(sexListener2); 		
					
		// The delete buttons play their hover sound only while enabled, so the disabled score
		// delete button stays silent.
		deleteButton[0].addMouseListener(new MouseAdapter(){ 
			public void mouseExited(MouseEvent e) {
				AudioSingleton2.entered = false;							
			}							
	
			public void mouseEntered(MouseEvent e) {
				AudioSingleton2.entered = true;
				if (deleteButton[0].isEnabled())
					playMouseOver(de.valmevel.demat.data.constants.Sounds.DELETE_INPUT);		 																										
			}});
							
						
		deleteButton[1].addMouseListener(new MouseAdapter(){public void mouseExited(MouseEvent e) {
			AudioSingleton2.entered = false;							
		}					
						
			public void mouseEntered(MouseEvent e) {
				AudioSingleton2.entered = true;
				if (deleteButton[1].isEnabled())
					playMouseOver(de.valmevel.demat.data.constants.Sounds.DELETE_SCORE);			 																										
			}});
						
		// The exit, start, search, help and load buttons play their sound on every hover;
		// playMouseOver sets the entered flag for them.
		exitButton.addMouseListener(new MouseAdapter(){public void mouseExited(MouseEvent e) {
			AudioSingleton2.entered = false;							
		}							
	
			public void mouseEntered(MouseEvent e) {
				playMouseOver(de.valmevel.demat.data.constants.Sounds.END);			 																										
			}});
								
		startButton[0].addMouseListener(new MouseAdapter(){public void mouseExited(MouseEvent e) {
			AudioSingleton2.entered = false;							
		}							
			
			public void mouseEntered(MouseEvent e) {
				playMouseOver(de.valmevel.demat.data.constants.Sounds.START);			 																										
			}});
							
		searchButton.addMouseListener(new MouseAdapter(){public void mouseExited(MouseEvent e) {
			AudioSingleton2.entered = false;							
		}							
			
			public void mouseEntered(MouseEvent e) {
				playMouseOver(de.valmevel.demat.data.constants.Sounds.SEARCH);
			    																										
			}});
							
		helpButton.addMouseListener(new MouseAdapter(){public void mouseExited(MouseEvent e) {
			AudioSingleton2.entered = false;							
		}							
		
			public void mouseEntered(MouseEvent e) {
				playMouseOver(de.valmevel.demat.data.constants.Sounds.HELP)			;																										
			}});
							
		startButton[1].addMouseListener(new MouseAdapter(){ 
							public void mouseExited(MouseEvent e) {
								AudioSingleton2.entered = false;							
							}							
							
			public void mouseEntered(MouseEvent e) {
				playMouseOver(de.valmevel.demat.data.constants.Sounds.LOAD);
										   																										
			}});
							
							
		// Picking a profile means a new game, so the list selection is cleared and the start
		// button takes the storeData path.
		profileBox.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e) {
			list.clearSelection(); }});
							
		// Focusing the name field switches to new-game mode like the radio buttons do, but leaves
		// selectedAvatar and the avatar image as they are.
		name.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent event) {		
				list.clearSelection(); 
								
				profileBox.setVisible(true);
				LABELS[2].setVisible(true);
				
				deleteButton[1].setEnabled(false);
										
			}

			public void focusLost(FocusEvent arg0) {
				
			}});  
		
		helpButton.setText("SPIELANLEITUNG"); 
		helpButton.setFont(Fonts.FONT[1]);
		// Score delete starts disabled until a list entry is clicked or found by the search.
		deleteButton[1].setEnabled(false);
		
		
	
		inputPanel[0].setBackground(Colors.BACKGROUND_DARK);
		inputPanel[0].setBorder(BorderFactory.createLineBorder(Color.gray));
		inputPanel[1].setBackground(Colors.BACKGROUND_DARK);
		inputPanel[1].setBorder(BorderFactory.createLineBorder(Color.gray));
		
		// The focus request is queued on the event thread, so it runs after the current work
		// there; gaining focus also fires the name field's focus listener above.
		SwingUtilities.invokeLater( 
				new Runnable(){public void run(){ name.requestFocus();}});							
}
	
	/**
	 *  Returns the panel
	 *  @return the outer most panel
	 */
	public JPanel getPanel(){	
		// Each call sets new layouts and adds the components to the panels again, and returns the
		// same editor panel.
		CellConstraints cc = new CellConstraints();
		
		// In this grid, columns 2, 4 and 6 hold the labels, the inputs and the button stack. The
		// other columns and all odd rows are spacers: 3dlu each, except 8dlu before the buttons.
		inputPanel[0].setLayout(new FormLayout("3dlu, pref, 3dlu, pref, 8dlu, pref, 3dlu", "3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu"));
		inputPanel[0].add(LABELS[0], cc.xy(2, 2));
		inputPanel[0].add(LABELS[1], cc.xy(2, 4));
		inputPanel[0].add(LABELS[2], cc.xy(2, 6));
		inputPanel[0].add(name, cc.xy(4, 2, "fill, center"));
		inputPanel[0].add(profileBox, cc.xy(4, 4, "fill, center"));							
		ButtonBarBuilder bar = new ButtonBarBuilder();
		bar.addGridded(radioButton[0]);
		bar.addGlue(); 
		bar.addGridded(radioButton[1]);
		bar.setBackground(Colors.BACKGROUND_DARK);							
		inputPanel[0].add(bar.getPanel(), cc.xy(4, 6, "center, center"));
		ButtonStackBuilder bar2 = new ButtonStackBuilder();
		bar2.addGridded(startButton[0]);
		bar2.addRelatedGap();
		bar2.addGridded(deleteButton[0]);
		bar2.setBackground(Colors.BACKGROUND_DARK);
		// The new-game button stack spans rows 2 through 6 of column 6 (height 5 in xywh) and is
		// aligned to the top.
		inputPanel[0].add(bar2.getPanel(), cc.xywh(6, 2, 1, 5, "center, top"));
								
		// The list's column and row grow, so the list takes the spare space while the button stack
		// keeps its preferred size.
		inputPanel[1].setLayout(new FormLayout("3dlu, pref:grow, 8dlu, pref, 3dlu", "3dlu, pref, 3dlu, pref:grow, 3dlu"));
		inputPanel[1].add(LABELS[3], cc.xy(2, 2, "left, center"));
		inputPanel[1].add(scollpane, cc.xy(2, 4, "fill, fill"));
		ButtonStackBuilder bar3 = new ButtonStackBuilder();
		bar3.addGridded(startButton[1]);
		bar3.addRelatedGap();
		bar3.addGridded(deleteButton[1]);
		// Three unrelated gaps separate the search field and button from the load and delete
		// buttons in the same stack.
		bar3.addUnrelatedGap();
		bar3.addUnrelatedGap();
		bar3.addUnrelatedGap();
		bar3.addGridded(searchField); bar3.addGridded(searchButton);
		bar3.setBackground(Colors.BACKGROUND_DARK);
		inputPanel[1].add(bar3.getPanel(), cc.xy(4, 4, "center, center"));
				
		// gap[0] is the scaled 20 px spacer used around and between the sections, and gap[1] is
		// the scaled 35 px space under the title.
		int []gap = new int[]{
				SizeManager.getSize(20),
				SizeManager.getSize(35)
		};

				
		// Columns are: spacer, avatar column, growing spacer, content column, spacer. Rows are:
		// growing top filler, title, help, input panel, score panel, growing filler, exit button
		// and bottom spacer, with fixed gaps between them. If getSize returned its argument
		// unchanged, the column spec would read "20px, 290px, 20px:grow, pref, 20px".
		FormLayout layout = new FormLayout(gap[0]+"px, "+SizeManager.getSize(290)+"px, "+gap[0]+"px:grow, pref, "+gap[0]+"px", "0px:grow, pref, "+gap[1]+"px, pref, "+gap[0]+"px, pref, "+gap[0]+"px, pref, "+"0px:grow, pref, "+gap[0]+"px");
		PanelBuilder builder = new PanelBuilder(layout, editor);
				
		builder.setBorder(BorderFactory.createEtchedBorder());
		// The avatar spans rows 2 through 10 of column 2, so it sits beside every content row from
		// the title to the exit button.
		builder.add(avatarLabel, cc.xywh(2, 2, 1, 9, "center, center"));
		builder.add(title, cc.xy(4, 2, "center, center"));
		builder.add(helpButton, cc.xy(4, 4, "fill, center")); 
		builder.add(inputPanel[0], cc.xy(4, 6, "fill, center"));
		builder.add(inputPanel[1], cc.xy(4, 8, "fill, center"));
		builder.add(exitButton, cc.xy(4, 10, "right, center"));
																		
		return editor;
	
	}
	
	
	/**
	 *  Stores the input data and lets the user proceed to the next step
	 */
	private void storeData(){		
		// The candidate uses the same "name (profile title)" format that checkFiles builds for
		// saved scores. For example, name "X" with profile title "T" gives "X (T)", which blocks a
		// second "X" on that profile but allows "X" on another one.
		String n = name.getText() + " ("+repository.getProfile(profileBox.getSelectedIndex()).getTitle()+")"; 
		
		for (int i = 0; i < displayNames.length; i++)
			if (n.equals(displayNames[i])){
				JOptionPane.showMessageDialog(editor, "Für diesen Namen wurde bereits ein Spielstand gespeichert.\nWenn Du mit diesem Spielstand weiterspielen willst, dann klicke den Namen im Feld \"Spielstände\" an.\nWenn nicht, gib bitte einen anderen Namen ein, z. B. Deinen Spitznamen.", "Name vorhanden", JOptionPane.ERROR_MESSAGE);
				return;
			}
		
			// The checks run in this order: duplicate name, companion, empty name; the first one
			// that fails shows its message and stops the method.
			if (!radioButton[0].isSelected() && !radioButton[1].isSelected()){
				JOptionPane.showMessageDialog(editor, "Bitte wähle aus, ob Mathis oder Elfe im Spiel Dein Begleiter sein soll.", "Mathis oder Elfe?", JOptionPane.ERROR_MESSAGE);
				return;
			}							
			
			if (name.getText().length() == 0){
				JOptionPane.showMessageDialog(editor, "Bitte gib Deinen Namen ein oder wähle ein gespeichertes Spiel aus.", "Namen angeben", JOptionPane.ERROR_MESSAGE);
				return;
			}
										
			// The new person is built with the game and category constants from GameRepository and
			// the version reported by rif.
			PersonEntry person = new PersonEntry(GameRepository.GAME, GameRepository.CATEGORY);
			person.setVersion(rif.getVersion());					
			// The stored name passes through TextUtil.replaceNonLatin, while the duplicate check
			// above compared the raw field text.
			person.setName(TextUtil.replaceNonLatin(name.getText())); 
			person.setProfile(repository.getProfile(profileBox.getSelectedIndex()).clone());			
			// The checks above ensure one radio button is selected, so sex becomes 1 for Elfe and
			// otherwise 0 for Mathis.
			int s = 0;
			if (radioButton[1].isSelected())
				s = 1;
						
			person.setSex(s);
			person.setProfileName(repository.getProfile(profileBox.getSelectedIndex()).getTitle());
			// Training is planned before the person is passed to personInterface.newPerson, so it
			// arrives there already planned.
			person.planTraining();
			personInterface.newPerson(person);																										
		
}
					
	
	/**
	 *  Loads the saved scores and builds their display names
	 *
	 *
	 */
	
	private void checkFiles(){					
		// files is cleared before scanning, so a rescan after a delete or an update does not keep
		// entries from the previous scan.
		files.clear();		
		ArrayList<String> displayNamesList = new ArrayList<String>();
		// Files in the user score directory whose names end with "." plus rif's file ending are
		// collected.
		ArrayList<File> filesList = FileUtil.searchFile(new File(rif.getUserScoreDir()), "." + rif.getFileEnding());
				
		// The search results are walked backwards, so the list shows them in reverse of the order
		// FileUtil returned.
		for (int i = filesList.size() - 1; i >= 0; i--){				
			PersonEntry person;
			try {
				FileInputStream fs = new FileInputStream(filesList.get(i));
				InputStreamReader isr = new InputStreamReader(fs, "Cp1252");
				person =  (PersonEntry) xstream.fromXML(isr);
				isr.close();
				fs.close();
															
								
				// A version mismatch is thrown into the same catch as a parse failure, so that
				// file is neither listed nor added to files.
				if (!person.VERSION.equals(rif.getVersion()))
					throw new Exception();
				// The display name and the file are added together only after a successful parse,
				// which keeps their indices in step.
				displayNamesList.add(person.getName() + " ("+person.getProfileName()+")"); 
				files.add(filesList.get(i));
								
			} catch (Exception e) {
				e.printStackTrace();
			}		
					
	}			
							
		// The array is sized by files, which equals the number of display names. For example,
		// three files found with one failing gives two entries.
		displayNames = new String[files.size()];
								
		for (int i = 0; i < displayNames.length; i++)
			displayNames[i] = displayNamesList.get(i);
								
		}	
					
	
	/**
	 *  Displays the game instructions
	 */
	private void instruction(){
		AudioSingleton2.getSingleton("").play(); 
		
		
		// Without audio instructions, the text is shown in a message dialog with the speech
		// balloon of the selected avatar. Here and below selectedAvatar indexes two-element
		// arrays, so it must be 0 or 1.
		if (!DematConstants.DISPLAY_AUDIO_INSTRUCTION){
			String[] balloon = {"icons/mathis_sprechblase.png", "icons/elfe_sprechblase.png"};
		Message.displayInfo(null, "Anleitung", "<html><font face=\"Arial\" size=\"+2\"><b>"+Instruction.MAIN_INSTRUCTION[selectedAvatar], ImageManager.getImageIcon(balloon[selectedAvatar], 100, 100));
		} else {
										
		 
		final JWindow iFrame = new JWindow();
		final JLabel instructionLabel = new JLabel();
		// The label takes the editor's current size, so the editor has to be laid out already for
		// the window to get a usable size.
		instructionLabel.setPreferredSize(new Dimension(editor.getWidth(), editor.getHeight()));		
		instructionLabel.setSize(new Dimension(editor.getWidth(), editor.getHeight()));	
		
		// The editor is split into twentieths, and the shape starts at 8/20 of the width and 3/20
		// of the height with a size of 2/20 by 2/20. For a 1000 by 800 editor that is the
		// rectangle (400, 120, 100, 80).
		int heightPart = editor.getHeight()/20;
		int widthPart = editor.getWidth()/20;
		Shape shape = new Rectangle(widthPart*8, heightPart*3, widthPart*2, heightPart*2);
		instructionLabel.setBackground(Colors.BACKGROUND_DARK);
		
		final JButton back = new JButton();
		back.setIcon(ImageManager.getImageIcon(Icons.END[0], SizeManager.getSize(35), SizeManager.getSize(35)));		
		back.setToolTipText("Spiel abbrechen");
		back.setRolloverIcon(ImageManager.getImageIcon(Icons.END[1], SizeManager.getSize(35), SizeManager.getSize(35)));		
		back.setRolloverEnabled(true);
		back.setBackground(null);
		back.setBorderPainted(false);
		
		CellConstraints cc = new CellConstraints();
		
		// The columns are editor width minus 50, a 5 px gap and 95 px for the back button, and the
		// single row is the editor height. A 1000 px editor therefore gives a 1050 px wide window.
		JPanel instructionPanel = new JPanel(new FormLayout(editor.getWidth() - 50+"px, 5px, 95px", ""+editor.getHeight()+"px")); 
		instructionPanel.setBackground(instructionLabel.getBackground());
		
		instructionPanel.add(instructionLabel, cc.xy(1, 1, "center, center"));
		instructionPanel.add(back, cc.xy(3, 1, "right, bottom"));
		instructionPanel.setBorder(BorderFactory.createEtchedBorder());
		iFrame.setContentPane(instructionPanel);
		iFrame.pack();
		// The packed window is centered on the screen by subtracting half its size from the screen
		// midpoint.
		iFrame.setLocation((int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2) - iFrame.getWidth()/2, (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight()/2) - iFrame.getHeight()/2);
		iFrame.setVisible(true);
		
		// The instruction sound length in seconds is turned into milliseconds. A negative result
		// falls back to 5300 ms, and 100 ms is then added, so a 4.2 s sound gives 4300 ms.
		long duration = (long) (SoundUtilities.getDuration(new File(
				Sounds.MAIN_INSTRUCTION[selectedAvatar])) * 1000f);
		if (duration < 0)
			duration = 5300;
		duration = duration+100;
		String [] noTalk = {"icons/mathis_big_notalk.png", "icons/elfe_big_notalk.png"}; 
		String[] talk = {"icons/mathis_big_talk.png", "icons/elfe_big_talk2.png"};
		animator = new IntervalAnimator(instructionLabel, Sounds.MAIN_INSTRUCTION[selectedAvatar], noTalk[selectedAvatar], talk[selectedAvatar], true, duration);
		animator.setShape(shape);	
		animator.setClip(true);	
		
		// The animator runs on its own thread, so the event thread stays free to handle the back
		// button.
		final Thread t1 = new Thread(animator);			
		t1.start();
		
		
		// The back button stops the animator, interrupts its thread and hides the instruction
		// window.
		back.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e) {	
				animator.stop();	
				t1.interrupt();
				iFrame.setVisible(false);
			}});	
		}
		
	
	}

	/**
	 *  Searches for a person whose name contains the given text and highlights it. 
	 * 
	 *  @param regexp
	 */
	private void searchPerson(String regexp){
		// The model holds the display names including the profile title, so the search text also
		// matches profile titles.
		ListModel model = list.getModel(); 
		String[] names = new String[model.getSize()];
				
		for (int i = 0; i < names.length; i++)
			 names[i] = model.getElementAt(i).toString();
		 
		 // The search resumes at searchIndex, the position after the previous hit, so repeated
		 // clicks step through all matches.
		 for (int i = searchIndex; i < names.length; i++){ 
			 searchIndex = i;
			 // The match is a case-insensitive substring test with indexOf, so "ab" matches "Xab
			 // (T)".
			 if (names[i].toLowerCase().indexOf(regexp.toLowerCase())>-1){
				 list.setSelectedIndex(i); 
				 
				 PersonEntry person = null;
					try {
						FileInputStream fs = new FileInputStream(files.get(list.getSelectedIndex()));
						InputStreamReader isr = new InputStreamReader(fs, "Cp1252");
						person = (PersonEntry) xstream.fromXML(isr);
						isr.close();
						fs.close();
					} catch (Exception ex) {
						// If the file cannot be read, the search moves on to the next entry, even
						// though the list selection has already moved to this one.
						continue;
					}							
					deleteButton[1].setEnabled(true);						
					startButton[1].setEnabled(true);
					// The form is filled as on a single click, but selectedAvatar and the profile
					// box are left unchanged, and other sex values leave the radio buttons as they
					// were.
					name.setText(person.getName());
					if (person.getSex() == 0){
						radioButton[0].setSelected(true);
						radioButton[1].setSelected(false);
						avatarLabel.setIcon(avatar[0]);						
					} else if (person.getSex() == 1){
						radioButton[0].setSelected(false);
						radioButton[1].setSelected(true);
						avatarLabel.setIcon(avatar[1]);						
					}							
								
					
											
				 // The next search starts after this hit and wraps to 0 at the end. In a two-entry
				 // list, a hit at index 1 gives 2, which resets to 0.
				 searchIndex = i+1;				
				if (searchIndex>=names.length)
					searchIndex = 0;
				return;
			 }
		
	}
		 	// With no hit from searchIndex to the end, the index resets to 0. A Yes answer (0)
		 	// searches again from the top, so text matching nothing brings this dialog back each
		 	// round.
		 	searchIndex = 0; 
			int r = JOptionPane.showConfirmDialog(editor, "Die Liste wurde bis zum Ende durchsucht.\nSoll erneut von vorne begonnen werden?", "Suche beendet", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
			if (r == 0)
				searchPerson(regexp);			
	}
	
	/**
	 *  Plays the mouse-over sound for the selected avatar
	 *  
	 *  @param instruction
	 */
	 public void playMouseOver(String[] instruction){
		 // The entered flag is set here too, so buttons whose hover handler only calls this method
		 // still set it.
		 AudioSingleton2.entered = true;
		 
		 // Out-of-range values are clamped to 1 so the two-element sound arrays stay indexable;
		 // for example, -1 becomes 1.
		 if (selectedAvatar < 0 || selectedAvatar > 1)
		 			selectedAvatar = 1; 				 		
		
							
				// The hover sound only plays when audio instructions are enabled in
				// DematConstants.
				if (DematConstants.DISPLAY_AUDIO_INSTRUCTION)

		 	 AudioSingleton2.getSingleton(instruction[selectedAvatar]).play();				
	 }

	public void update(Observable o, Object arg) {
		// On each notification the score directory is rescanned and the list refilled, so the list
		// matches the files currently on disk.
		checkFiles(); 
    	list.setListData(displayNames);
		
	}
			
}
