/*
 * Builds the application's full-screen, undecorated main window: a menu bar placed inside the
 * content pane above a center panel that can be swapped out. The constructor sizes the menu arrays
 * from the resource interface. init then wires every menu item to a method of the callback, which
 * does the loading, saving, game starting and shutdown. Game level items are enabled or disabled
 * through the GameRepository, and the settings submenus write straight into static fields of
 * DematConstants. changePanel swaps screens by wrapping the given panel in a centering
 * GridBagLayout panel and re-adding the status bar, and closing the window is routed to
 * callback.end.
 */
package de.valmevel.demat.gui.component;

import de.valmevel.demat.data.GameRepository;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.interfaces.RessourceInterface;
import de.valmevel.demat.utils.IntervalAnimator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Frame for the application.
 */
public class ApplicationFrame extends JFrame
{
	private static final long serialVersionUID = 1L;

	/** Menu bar for application. */
	private static JMenuBar jMenuBar = new JMenuBar();

	/** Contentpane of the frame. */
	private static JPanel mainContentPanel = new JPanel(new BorderLayout());

	/** Callback for the MainFrame of the application. */
	Callback callback;
	
	/** Ressources. */
	final RessourceInterface rif;

	/** Items of menu A. */
	private final JMenuItem[] itemA = new JMenuItem[10];

	/**
	 * One menu per category name from rif.getCategory(), in the same order, so a menu's index is
	 * the category index passed to callback.startGame.
	 */
	private final JMenu[] menuC;

	/** Submenu for the item sets*/
	private final JMenu itemSetMenu = new JMenu("Aufgabensets");
	/**
	 * Holds the item set submenu, the audio and intro checkboxes, the storage location item and
	 * the presentation submenu; it is filled by initSettingsMenu.
	 */
	private final JMenu settingsMenu = new JMenu("Einstellungen");	
	
	/**
	 * Indexed [category][game], with one submenu per game of that category, labelled with the game
	 * name and the teacher text in parentheses.
	 */
	private final JMenu[][] submenuC;

	/**
	 * Indexed [category][game][level]. Each innermost array has four slots, but only indices 0 to
	 * 2 are filled and added to the menus, so the last slot stays null.
	 */
	private final JMenuItem[][][] itemC;

	/**
	 * The first rif.getExtraGame().length entries are the extra games, followed by the statistics
	 * item and the protocol item. With 2 extra games, for example, the length is 4, statistics
	 * sits at index 2 and protocol at index 3.
	 */
	private final JMenuItem[] itemD;

	/**
	 * Holds, in order, the update check, the manual and the about item, matching LABEL_E.
	 */
	private final JMenuItem[] itemE = new JMenuItem[3];

	/** Status bar */
	private JLabel statusBar = null;

	/** Labels of the MainFrames menuA. */
	private final String[] LABEL_A =
	{ "Neues Spiel", "Öffnen ...", "Speichern", "Speichern unter ...",
			"Spielstände importieren ...", "Spielstände exportieren ...",
			"Testergebnisse übernehmen", "Lernprofile verwalten",
			"Aufgabenset importieren", "Beenden" };

	/** Labels of menuD. */
	private final String[] STATISTICS =
	{ "Statistiken", "Protokoll der Aufgabenbearbeitung" };

	/** Labels of the MainFrames menuE. */
	private final String[] LABEL_E =
	{ "Suche nach Updates ...", "Handbuch", "Über das Programm ..." };

	/** Contentpanel in the class of the frame's contentpane. */
	private JPanel panel;

	/**
	 * Creates an ApplicationFrame.
	 * 
	 */
	public ApplicationFrame(Callback mainFrame, RessourceInterface rif)
	{
		// The arrays are sized here because their lengths depend on rif, which is only available
		// in the constructor. init fills them afterwards.
		callback = mainFrame;
		this.rif = rif;
		menuC = new JMenu[rif.getCategory().length];
		submenuC = new JMenu[menuC.length][];
		itemD = new JMenuItem[rif.getExtraGame().length + STATISTICS.length];
		itemC = new JMenuItem[menuC.length][][];

		// If init throws, the stack trace is printed and construction continues with whatever
		// menus were built up to that point.
		try
		{
			init();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		setTitle(rif.getTitle());
		setIconImage(Toolkit.getDefaultToolkit().createImage("icons/Logo4_64.png"));
		// Closing the window does not dispose it on its own. processWindowEvent hands the
		// WINDOW_CLOSING event to callback.end, which decides whether the program really ends.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// The menu bar starts hidden, and Escape toggles it through the "hide" binding set in
		// init.
		jMenuBar.setVisible(false);
	}

	/**
	 * Initialisation.
	 */
	private void init()
	{
		// A windowClosed event is turned into a synthetic WINDOW_CLOSING event, so the override of
		// processWindowEvent also calls callback.end in this case.
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				processWindowEvent(new WindowEvent(ApplicationFrame.this, WindowEvent.WINDOW_CLOSING));
			}

		});

		/*
		 * setting all event-listeners
		 */
		final ActionListener[] A = new ActionListener[itemA.length];
		final ActionListener[] D = new ActionListener[itemD.length];
		final ActionListener[] E = new ActionListener[itemE.length];

		A[0] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A new game is only started when the callback reports that handling the currently
				// loaded game allowed it. If checkLoadedGame returns false, nothing happens.
				if (!callback.checkLoadedGame())
					return;
				callback.newPerson();
			}
		};

		A[1] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				callback.loadGame("");
			}
		};

		A[2] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Plain save passes true, while "save as" below passes false.
				callback.saveGame(true);
			}
		};

		A[3] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				callback.saveGame(false);
			}
		};

		A[4] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				callback.importGames();
			}
		};
		A[5] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				callback.exportGames();
			}
		};

		A[6] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				callback.retriveTestData();
			}
		};

		A[7] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				callback.learnerProfile();
			}
		};
		
		A[8] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				callback.importItemSet();
			}
		};

		A[9] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				callback.end();
			}
		};

		// GAME is indexed [category][game][entry]. Entry 0 is the game name and entries 1 to 3 are
		// the labels of the three levels. GAME_TEACHER runs parallel to the first two indices.
		String[] CATEGORY = rif.getCategory();
		String[][][] GAME = rif.getGame();
		String[][] GAME_TEACHER = rif.getGameTeacher();

		for (int i = 0; i < menuC.length; i++)
		{
			menuC[i] = new JMenu(CATEGORY[i]);
			submenuC[i] = new JMenu[GAME[i].length];
			itemC[i] = new JMenuItem[GAME[i].length][];

			for (int j = 0; j < GAME[i].length; j++)
			{
				submenuC[i][j] =
						new JMenu(GAME[i][j][0] + " (" + GAME_TEACHER[i][j]
								+ ")");

				// One item for each level.
				itemC[i][j] = new JMenuItem[4];

				// The level labels sit at entries 1 to 3, but the items are stored zero-based. For
				// k = 2, an empty label gives "Level 2" at index 1, and clicking it calls
				// startGame(i, j, 1).
				for (int k = 1; k < 4; k++)
				{
					if (GAME[i][j][k].length() == 0)
					{
						itemC[i][j][k - 1] = new JMenuItem("Level " + k);
					} else
					{
						itemC[i][j][k - 1] = new JMenuItem(GAME[i][j][k]);
					}

					// Set the listener.
					final int x = i;
					final int y = j;
					final int z = k - 1;
					itemC[i][j][k - 1].addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							callback.startGame(x, y, z);
						}
					});

				}
			}
		}

		// This must run after itemC is filled, because it calls setEnabled on every level item.
		this.activateGameMenu();
		
		for (int i = 0; i < rif.getExtraGame().length; i++)
		{
			// Captured copy of the index, so each extra game listener calls extraGame with its own
			// position.
			final int j = i;
			
			D[i] = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					callback.extraGame(j);
				}
			};
		}

		// The statistics and protocol listeners take the two slots right after the extra games, so
		// D and itemD share the same layout.
		D[rif.getExtraGame().length] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				callback.statistics();
			}
		};

		D[rif.getExtraGame().length + 1] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				callback.protocol();
			}
		};

		E[0] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				callback.update();
			}
		};

		E[1] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// displayManual reports failure through its return value, and the error dialog is
				// shown only in that case.
				boolean display = callback.displayManual();
				if (!display)
				{
					JOptionPane
							.showMessageDialog(
									null,
									"Das Handbuch konnte nicht angezeigt werden.\n"
											+ "Bitte stellen Sie sicher, dass Adobe Acrobat Reader installiert ist.",
									"Handbuch", JOptionPane.ERROR_MESSAGE);
				}
			}
		};

		E[2] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				callback.about();
			}
		};

		/*
		 * setting all items for the menus
		 */
		for (int i = 0; i < itemA.length; i++)
		{
			itemA[i] = new JMenuItem(LABEL_A[i]);
			itemA[i].addActionListener(A[i]);
		}

		itemA[0].setIcon(new ImageIcon("icons/new_small.png"));
		itemA[1].setIcon(new ImageIcon("icons/document-open.png"));
		itemA[2].setIcon(new ImageIcon("icons/save_small.png"));
		itemA[3].setIcon(new ImageIcon("icons/save_small.png"));
		itemA[4].setIcon(new ImageIcon("icons/import_small.png"));
		itemA[5].setIcon(new ImageIcon("icons/export_small.png"));
		itemA[6].setIcon(new ImageIcon("icons/table_go.png"));
		itemA[9].setIcon(new ImageIcon("icons/door_out.png"));

		// This local game menu shadows the menuC field, which is why the category menus are
		// reached through this.menuC in the loop below.
		JMenu menuC = new JMenu("Spiele");
		JMenuItem overview = new JMenuItem("Spiel-Übersicht");
		overview.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				callback.gameOverview();
			}
		});
		overview.setIcon(new ImageIcon("icons/magnifier.png"));
		menuC.add(overview);
		menuC.add(new JSeparator());
		for (int i = 0; i < this.menuC.length; i++)
		{
			menuC.add(this.menuC[i]);
			for (int j = 0; j < submenuC[i].length; j++)
			{
				this.menuC[i].add(submenuC[i][j]);
				for (int k = 0; k < 3; k++)
				{
					submenuC[i][j].add(itemC[i][j][k]);
				}
			}
		}
		JMenu extraGames = new JMenu("Zusatzspiele");
		String[] extraGameLabel = rif.getExtraGame();
		for(int i=0; i<extraGameLabel.length; i++)
		{
			itemD[i] = new JMenuItem(extraGameLabel[i]);
			itemD[i].addActionListener(D[i]);
			extraGames.add(itemD[i]);
		}
		menuC.add(new JSeparator());
		menuC.add(extraGames);
		
		JMenu menuD = new JMenu("Extras");
		itemD[extraGameLabel.length] = new JMenuItem(STATISTICS[0]);
		itemD[extraGameLabel.length].setIcon(new ImageIcon("icons/chart_bar.png"));
		itemD[extraGameLabel.length].addActionListener(D[extraGameLabel.length]);
		menuD.add(itemD[extraGameLabel.length]);
		itemD[extraGameLabel.length + 1] = new JMenuItem(STATISTICS[1]);
		itemD[extraGameLabel.length + 1].setIcon(new ImageIcon("icons/display_small.png"));
		itemD[extraGameLabel.length + 1].addActionListener(D[extraGameLabel.length + 1]);
		menuD.add(itemD[extraGameLabel.length + 1]);
		menuD.add(new JSeparator());
		
		// initSettingsMenu fills settingsMenu before it is attached to the Extras menu.
		this.initSettingsMenu();
		settingsMenu.setIcon(new ImageIcon("icons/bullet_wrench.png"));
		menuD.add(this.settingsMenu);

		this.initItemSetMenu();
		settingsMenu.add(this.itemSetMenu);
		
		// toggle shows and hides the menubar if ESCAPE key is pressed.
	    JComponent comp = (JComponent)getContentPane();
	    ActionMap am = comp.getActionMap();
	    InputMap im = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "hide");	 
	    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
	    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.SHIFT_MASK), "save");	 
	    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.SHIFT_MASK), "new");	 
	    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.SHIFT_MASK), "open");	
	    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK), "end");	 
	    // Escape sets the static IntervalAnimator.stopped flag and toggles the menu bar's
	    // visibility. Because the bar is a child of the content pane, hiding it hands its space
	    // back to the center panel.
	    am.put("hide", new AbstractAction() {

	      public void actionPerformed(ActionEvent e) {
	        IntervalAnimator.stopped = true;
	    	jMenuBar.setVisible(!jMenuBar.isVisible());
	      }
	    });
	    

		activateMenu(null, null, null);

		itemE[0] = new JMenuItem(LABEL_E[0]);
		itemE[0].addActionListener(E[0]);

		itemE[1] = new JMenuItem(LABEL_E[1]);
		itemE[1].addActionListener(E[1]);

		itemE[2] = new JMenuItem(LABEL_E[2]);
		itemE[2].addActionListener(E[2]);

		itemE[0].setIcon(new ImageIcon("icons/download.png"));
		itemE[1].setIcon(new ImageIcon("icons/book.png"));

		/*
		 * put all items in the main menu
		 */
		JMenu menuA = new JMenu("Datei");

		menuA.add(itemA[0]);
		menuA.add(itemA[1]);
		menuA.add(itemA[2]);
		menuA.add(itemA[3]);
		menuA.add(new JSeparator());
		menuA.add(itemA[4]);
		menuA.add(itemA[5]);
		menuA.add(new JSeparator());
		menuA.add(itemA[6]);
		menuA.add(itemA[7]);
		menuA.add(itemA[8]);
		menuA.add(new JSeparator());
		menuA.add(itemA[9]);

		JMenu menuE = new JMenu("Hilfe");
		menuE.add(itemE[0]);
		// The manual item is only shown when the path is not empty and the file exists. Otherwise
		// the absolute path it looked for is printed.
		if (rif.getManual().length() > 0 && new File(rif.getManual()).exists())
		{
			menuE.add(itemE[1]);
		}else
		{
			System.out.println(new File(rif.getManual()).getAbsolutePath() + " does not exist");
		}
		menuE.add(new JSeparator());
		menuE.add(itemE[2]);

		// The menu bar is added as a normal component at the top of the content pane, not as the
		// frame's JMenuBar, so it can be shown and hidden inside the undecorated window.
		jMenuBar.add(menuA);
		jMenuBar.add(menuC);
		jMenuBar.add(menuD);
		jMenuBar.add(menuE);

		// contentpanel of the contentpanels
		panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// contentpanel of the contentpane
		mainContentPanel = (JPanel) this.getContentPane();
		mainContentPanel.setLayout(new BorderLayout());

		// setting components to mainContentPanel
		mainContentPanel.add(jMenuBar, BorderLayout.NORTH);
		mainContentPanel.add(panel, BorderLayout.CENTER);
		mainContentPanel.setBackground(Colors.BACKGROUND);

		this.setContentPane(mainContentPanel);
		// frame setting
		this.setBackground(Colors.BACKGROUND);
		// The window is undecorated and sized to the whole screen. pack uses the preferred size
		// set just before it, so that size must be set first.
		this.setUndecorated(true);
		this.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		this.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		this.validate();
		this.pack();
	}

	/**
	 * Hook for enabling menus for the given games and categories;
	 * currently does nothing.
	 */
	public void activateMenu(boolean[] menuActive, boolean[] submenuActive,
			boolean[][][] itemActive)
	{
	}

	/**
	 * Exchange the contentpanel in the class of the frame's contentpane. The
	 * argument background color defines the background color of the associated
	 * contentpane.
	 * 
	 * @param p
	 *            The new contentpanel.
	 */
	public void changePanel(JPanel p, Color backgroundColor)
	{
		// Only the wrapper panel is removed, so the menu bar in NORTH stays in place.
		mainContentPanel.remove(this.panel);

		panel = new JPanel();
		// A GridBagLayout with a single child using default constraints centers p at its preferred
		// size inside the available area.
		panel.setLayout(new GridBagLayout());
		panel.add(p);
		panel.revalidate();
		mainContentPanel.add(panel, BorderLayout.CENTER);

		// setting background color of mainContentPanel
		mainContentPanel.setBackground(p.getBackground());
		panel.setBackground(backgroundColor);
		// The background set from p just above is overwritten here, so backgroundColor is what
		// takes effect.
		mainContentPanel.setBackground(backgroundColor);
		if (this.statusBar != null)
		{
			this.statusBar.setBackground(backgroundColor);
			// The status bar is re-added at SOUTH on each swap. BorderLayout keeps one component
			// per region, so it is not duplicated. A status bar created by setStatusBar only
			// appears after the next changePanel call.
			this.mainContentPanel.add(this.statusBar, BorderLayout.SOUTH);
		}

		// Focus goes to the new panel so that its own key handling works right away.
		p.requestFocus();
		validate();
	}

	/**
	 * Exchange the contentpanel in the class of the frame's contentpane.
	 * 
	 * @param p
	 *            The new contentpanel.
	 */
	public void changePanel(JPanel p)
	{
		// The surrounding area gets a darker shade of the panel's own background.
		this.changePanel(p, p.getBackground().darker());
	}

	/**
	 * Creates the status bar label
	 * @param user the name of the user
	 */
	public void setStatusBar(String user)
	{
		this.statusBar = new JLabel("Lizensiert für " + user);
		this.statusBar.setForeground(Color.white);
		this.statusBar.setFont(new Font("Dialog", Font.BOLD, 13));
		// The width is taken from the frame's width at the time of the call, and the height is
		// fixed at 18 pixels.
		this.statusBar.setPreferredSize(new Dimension(this.getWidth(), 18));
		this.statusBar.setHorizontalTextPosition(SwingConstants.RIGHT);		
	}
	
	/**
	 * Rebuilds the item set radio buttons from the repository's descriptors, using the first line
	 * of each descriptor as its label. Selecting one stores its index in the repository and
	 * re-runs activateGameMenu, so level items follow the chosen set. The repository's selected
	 * index must lie within the descriptor array, which needs at least one set to exist.
	 */
	public void initItemSetMenu() 
	{
		// The menu is cleared first so that repeated calls, such as after changing the storage
		// location, do not add duplicate entries.
		this.itemSetMenu.removeAll();
		String[] sets = GameRepository.getInstance().getFileSetDescriptors();
		JRadioButtonMenuItem[] setItem = new JRadioButtonMenuItem[sets.length];
		ButtonGroup group = new ButtonGroup();
		for (int i=0; i<setItem.length; i++) 
		{
			final int j = i;
			
			String[] info = sets[i].split("\n");
			setItem[i] = new JRadioButtonMenuItem(info[0]);
			setItem[i].addActionListener(new ActionListener() 
			{			
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					GameRepository.getInstance().setSelectedSet(j);
					activateGameMenu();
				}});
			
			group.add(setItem[i]);
			this.itemSetMenu.add(setItem[i]);
		}
		setItem[GameRepository.getInstance().getSelectedSet()].setSelected(true);		
	}

	/**
	 * Builds the settings submenu. The audio and intro checkboxes are initialised from
	 * DematConstants and write their state back on every click. The location item lets the user
	 * pick a directory with a chooser.
	 */
	public void initSettingsMenu() 
	{
		this.initItemSetMenu();
		this.settingsMenu.add(this.itemSetMenu);
		// Audioinstruktionen
		final JCheckBoxMenuItem audioItem 
			 = new JCheckBoxMenuItem("Audioinstruktionen");
		audioItem.setSelected(DematConstants.DISPLAY_AUDIO_INSTRUCTION);
		audioItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) 
			{
				DematConstants.DISPLAY_AUDIO_INSTRUCTION = audioItem.isSelected();
				
			}	 
		});
		this.settingsMenu.add(audioItem);
		
		// Intro
		final JCheckBoxMenuItem introItem 
		 = new JCheckBoxMenuItem("Intro abspielen");
		introItem.setSelected(DematConstants.DISPLAY_INTRO);
		introItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) 
			{
				DematConstants.DISPLAY_INTRO = introItem.isSelected();
				
			}	 
		});
		this.settingsMenu.add(introItem);
		
		JMenuItem location = new JMenuItem("Speicherort auswählen");
		location.addActionListener(new ActionListener()
		{					
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();
				chooser.setCurrentDirectory(new File(rif.getUserDir()));
				chooser.setDialogTitle("Verzeichnis auswählen ...");		    
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

				chooser.setAcceptAllFileFilterUsed(false);
				int returnValue = chooser.showOpenDialog(null);
				if (returnValue == JFileChooser.APPROVE_OPTION) 
				{ // file chosen.
					File selection = chooser.getSelectedFile();
					rif.setUserDir(selection.toString());
					// The score directory is derived from the new user directory. Choosing
					// /data/demat, for example, gives /data/demat/scores.
					rif.setUserScoreDir(rif.getUserDir() + File.separator + "scores");
					// After the paths are set, the callback reconfigures and the item sets are
					// re-read from the new location, and the user is asked to restart.
					callback.configurePath();
					initItemSetMenu();
					JOptionPane.showMessageDialog(null, "Die Dateipfade wurden geändert. Bitte starten Sie das Programm neu.", "Pfade geändert", 
								JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		this.settingsMenu.add(location);		
		this.settingsMenu.add(this.debugMenu());
	}

	/**
	 * Enables each of the three level items of every game only if GameRepository reports that the
	 * game exists for that category, game and level in the current set.
	 */
	public void activateGameMenu() 
	{
		String[][][] GAME = rif.getGame();
		for (int i = 0; i < this.menuC.length; i++)
		{
			for (int j = 0; j < GAME[i].length; j++)
			{
				for (int k = 0; k < 3; k++)
				{
					itemC[i][j][k].setEnabled(
							GameRepository.getInstance().existGame(i, j, k));
				}
			}
		}
		
	}
	
	/**
	 * Builds the "Aufgabendarbietung" submenu. One checkbox toggles DematConstants.randomize, and
	 * a radio group writes the chosen count into DematConstants.number.
	 */
	private JMenu debugMenu() 
	{
		JMenu debug = new JMenu("Aufgabendarbietung");
		
		final JCheckBoxMenuItem random = new JCheckBoxMenuItem("Zufällig");
		random.setSelected(DematConstants.randomize);
		random.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// The flag is flipped and the checkbox is then set from it, which keeps the box
				// and the flag in step even if they differed.
				DematConstants.randomize = !DematConstants.randomize;
				random.setSelected(DematConstants.randomize);
			}
		});
		debug.add(random);
		
		JMenu number = new JMenu("Anzahl");
		String[] nrString = 
				{ "Grundeinstellung", "1", "5", "10", "15", "20", "alle" };
		// Runs parallel to nrString: "Grundeinstellung" stores -1, "alle" stores 0, and the others
		// store their shown number. If the current value matches none of them, no radio button
		// starts selected.
		int[] nr = {-1, 1, 5, 10, 15, 20, 0};
		final JRadioButtonMenuItem[] numberItem 
				= new JRadioButtonMenuItem[nr.length];
		ButtonGroup group = new ButtonGroup();
		for (int i=0; i<nr.length; i++)
		{
			final int j = i;
			numberItem[i] = new JRadioButtonMenuItem(nrString[i]);
			group.add(numberItem[i]);
			if (DematConstants.number == nr[i])
			{
				numberItem[i].setSelected(true);
			}
			numberItem[i].addActionListener(new ActionListener()
			{				
				@Override
				public void actionPerformed(ActionEvent e)
				{
					DematConstants.number = nr[j];					
				}
			});
			number.add(numberItem[i]);
		}				
		debug.add(number);
		
		return debug;		
	}
	/**
	 * 
	 * @return Contentpane of the current contentpanel
	 */
	public static JPanel getPane()
	{
		return mainContentPanel;
	}

	/**
	 * 
	 * @return the size of the current contentpanel
	 */
	public Dimension getDisplaySize()
	{
		// Gives the size of the wrapper panel in the center, which is the space left after the
		// menu bar and status bar.
		return panel.getSize();
	}

	/**
	 * Sets the title of the ApplicationFrame.
	 * 
	 * @param title Title of the frame and additional text (Licensed for ...)
	 */
	public void setTitel(String title)
	{
		this.setTitle(rif.getTitle() + " - Lizensiert für " + title);
	}
	
	/**
	   * Override processWindowEvent method.  This intercepts the window closing
	   * event and invokes the callback's exit method to close the application.
	   *
	   * @param e a WindowEvent value
	   */
	protected void processWindowEvent(WindowEvent e)
	{
		// Ask for the closing of the application.
	    super.processWindowEvent(e);
	    // super runs first, and because the close operation is DO_NOTHING_ON_CLOSE the window
	    // stays open until callback.end acts.
	    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
	      callback.end();
	    }
	}

}
