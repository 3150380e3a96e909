/*
 * Builds a Swing screen with three treasure chambers, a map button between each pair of chambers,
 * a fourth final chamber, help and back buttons, and an instruction panel. The person's main level
 * chooses which chamber icons show as open and which buttons are enabled. Hovering a button plays
 * an avatar-specific audio cue through AudioSingleton2, unless the instruction is playing.
 * Clicking a button stops the instruction and passes control to the Callback, which opens a
 * MapPanel, a treasure panel or the FinalTreasure, or returns to the start screen. All building
 * happens in the constructor, and getPanel returns the finished panel.
 */
package de.valmevel.demat.gui.component.treasure;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Icons;
import de.valmevel.demat.data.constants.Sounds;
import de.valmevel.demat.gui.component.InstructionPanel;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.interfaces.RessourceInterface;
import de.valmevel.demat.utils.AudioSingleton2;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class TreasureOverview {

	/**
	 * Filled with the grid layout by the PanelBuilder in initComponents, then handed out by
	 * getPanel.
	 */
	private JPanel panel = new JPanel();

	Callback callback;

	/**
	 * Passed on to each MapPanel created by the map buttons.
	 */
	RessourceInterface rif;

	public TreasureOverview(Callback callback, RessourceInterface rif) {
		this.callback = callback;
		this.rif = rif;
		initComponents();
	}

	private void initComponents() {

		final int MAP_SIZE = SizeManager.getSize(60);
		final int CHAMBER_SIZE = SizeManager.getSize(140);
		final int GAP = SizeManager.getSize(10);

		final InstructionPanel instructionPanel = new InstructionPanel(
				Sounds.TREASURE_OVERVIEW[DematConstants.getAvatar()],
				"Hier siehst Du verschiedene Schatzkammern. Je nachdem, wie weit Du im Spiel gekommen bist, und wie viele Puzzleteile Du schon gesammelt hast, kannst Du Dir die erste, zweite oder dritte Schatzkammer ansehen. Wenn Du auf das Puzzle-Teil zwischen den Schatzkammern klickst, dann erfährst Du, ob Du schon alle Teile der Labyrinthkarte gesammelt hast, um in die nächst höhere Spielebene zu gelangen.",
				DematConstants.getAvatar(), 200);

		instructionPanel.setBackground(Colors.BACKGROUND_DOMAIN[4]);

		final ImageIcon MAP_ICON = ImageManager.getImageIcon(
				"icons/map.png", 40, 40);

		// Map buttons 0 to 2 sit to the right of chambers 0 to 2 and share one icon.
		final JButton MAP[] = { new JButton(MAP_ICON), new JButton(MAP_ICON),
				new JButton(MAP_ICON) };

		for (int mapNo = 0; mapNo < MAP.length; mapNo++) {
			// The anonymous listener can only capture an effectively final copy of the loop index.
			final int mapNo2 = mapNo;
			MAP[mapNo].addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					AudioSingleton2.entered = true;
					// The isEnabled check keeps locked maps silent on hover.
					if (DematConstants.DISPLAY_AUDIO_INSTRUCTION
							&& !instructionPanel.isRunning()
							&& MAP[mapNo2].isEnabled())
						AudioSingleton2
								.getSingleton(
										Sounds.VIEW_MAP[DematConstants.getAvatar()])
								.play();
				}

				@Override
				public void mouseExited(MouseEvent e) {
					AudioSingleton2.entered = false;
				}
			});

			MAP[mapNo].setToolTipText("Schatzkarte anschauen");
		}

		final ImageIcon CHAMBER = ImageManager.getImageIcon(
				Icons.TREASURE_CHAMBER_SMALL[0], 135, 135);

		final ImageIcon CHAMBER_OPEN = ImageManager.getImageIcon(
				Icons.TREASURE_CHAMBER_SMALL[1], 135, 135);

		// These icon-less buttons are replaced below for main levels 0 to 3 and are kept for any
		// other level.
		final JButton TREASURE[] = { new JButton(), new JButton(),
				new JButton(), new JButton() };

		// The level decides the icons. For example, at level 1 chamber 0 is open, chambers 1 and 2
		// are closed, and the final chamber uses variant 2. Only level 3 gives the final chamber
		// variant 3.
		if (DematConstants.getPerson().getMainLevel() == 3) {
			TREASURE[0] = new JButton(CHAMBER_OPEN);
			TREASURE[1] = new JButton(CHAMBER_OPEN);
			TREASURE[2] = new JButton(CHAMBER_OPEN);
			TREASURE[3] = new JButton(ImageManager.getImageIcon(
					Icons.TREASURE_CHAMBER_SMALL[3], 135, 135));
		} else if (DematConstants.getPerson().getMainLevel() == 2) {
			TREASURE[0] = new JButton(CHAMBER_OPEN);
			TREASURE[1] = new JButton(CHAMBER_OPEN);
			TREASURE[2] = new JButton(CHAMBER);
			TREASURE[3] = new JButton(ImageManager.getImageIcon(
					Icons.TREASURE_CHAMBER_SMALL[2], 135, 135));
		} else if (DematConstants.getPerson().getMainLevel() == 1) {
			TREASURE[0] = new JButton(CHAMBER_OPEN);
			TREASURE[1] = new JButton(CHAMBER);
			TREASURE[2] = new JButton(CHAMBER);
			TREASURE[3] = new JButton(ImageManager.getImageIcon(
					Icons.TREASURE_CHAMBER_SMALL[2], 135, 135));
		} else if (DematConstants.getPerson().getMainLevel() == 0) {
			TREASURE[0] = new JButton(CHAMBER);
			TREASURE[1] = new JButton(CHAMBER);
			TREASURE[2] = new JButton(CHAMBER);
			TREASURE[3] = new JButton(ImageManager.getImageIcon(
					Icons.TREASURE_CHAMBER_SMALL[2], 135, 135));
		}

		for (int chamberNo = 0; chamberNo < TREASURE.length; chamberNo++) {
			final int chamberNo2 = chamberNo;
			TREASURE[chamberNo].addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					AudioSingleton2.entered = true;
					if (DematConstants.DISPLAY_AUDIO_INSTRUCTION
							&& !instructionPanel.isRunning()
							&& TREASURE[chamberNo2].isEnabled())
						AudioSingleton2
								.getSingleton(
										Sounds.ENTER_CHAMBER[DematConstants.getAvatar()])
								.play();
				}

				@Override
				public void mouseExited(MouseEvent e) {
					AudioSingleton2.entered = false;
				}
			});
			TREASURE[chamberNo].setToolTipText("Schatzkammer betreten");
		}

		final int BUTTON_SIZE = 60;
		// Index 0 is help and index 1 is back. The array order is the left-to-right order in the
		// button bar.
		final JButton navButton[] = { new JButton(), new JButton() };

		navButton[1].setIcon(ImageManager.getImageIcon(Icons.END[0],
				BUTTON_SIZE, BUTTON_SIZE));
		navButton[1].setToolTipText("Zurück");
		navButton[1].setRolloverIcon(ImageManager.getImageIcon(Icons.END[1],
				BUTTON_SIZE, BUTTON_SIZE));
		navButton[1].setRolloverEnabled(true);
		navButton[1].setBackground(null);
		navButton[1].setBorderPainted(false);

		navButton[0].setIcon(ImageManager.getImageIcon(Icons.HELP[0],
				BUTTON_SIZE, BUTTON_SIZE));
		navButton[0].setRolloverIcon(ImageManager.getImageIcon(Icons.HELP[1],
				BUTTON_SIZE, BUTTON_SIZE));
		navButton[0].setBackground(null);
		navButton[0].setBorderPainted(false);
		navButton[0].setRolloverEnabled(true);
		navButton[0].setToolTipText("Hilfe");

		navButton[0].addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				AudioSingleton2.entered = true;
				if (DematConstants.DISPLAY_AUDIO_INSTRUCTION
						&& !instructionPanel.isRunning())
					AudioSingleton2.getSingleton(
							Sounds.HELP[DematConstants.getAvatar()]).play();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				AudioSingleton2.entered = false;
			}
		});

		// Replays the instruction on demand.
		navButton[0].addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AudioSingleton2.entered = false;
				instructionPanel.instruction();
			}
		});

		navButton[1].addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				AudioSingleton2.entered = true;
				if (DematConstants.DISPLAY_AUDIO_INSTRUCTION
						&& !instructionPanel.isRunning())
					AudioSingleton2.getSingleton(
							Sounds.CANCEL[DematConstants.getAvatar()]).play();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				AudioSingleton2.entered = false;
			}
		});

		// Stops any running instruction before asking the callback for the start panel.
		navButton[1].addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AudioSingleton2.entered = false;
				instructionPanel.stopInstruction();
				callback.startPanel();
			}
		});

		// Disables everything first, so that the two passes below enable only what the level
		// unlocks.
		for (int i = 0; i < 3; i++) {
			TREASURE[i].setEnabled(false);
			MAP[i].setEnabled(false);
		}

		// The loop above covers indices 0 to 2 only, so the final chamber is disabled on its own.
		TREASURE[3].setEnabled(false);

		for (int treasureNo = 0; treasureNo < 3; treasureNo++) {

			// Map n unlocks once the main level is at least n. At level 1, maps 0 and 1 are
			// enabled and map 2 stays disabled.
			if (treasureNo <= DematConstants.getPerson().getMainLevel())
				MAP[treasureNo].setEnabled(true);

			// One captured index is shared by the map listener and the chamber listener of the
			// same position.
			final int mapNo = treasureNo;

			MAP[treasureNo].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					AudioSingleton2.entered = false;
					instructionPanel.stopInstruction();
					callback.changePanel(new MapPanel(callback, rif, mapNo));
				}
			});

			TREASURE[treasureNo].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					AudioSingleton2.entered = false;
					instructionPanel.stopInstruction();
					// Opens the treasure panel for this chamber index through the callback.
					callback.setTreasurePanel(mapNo, false, false);
				}
			});

		}

		TREASURE[3].addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AudioSingleton2.entered = false;
				// The final treasure view is handed to changePanel with a darker background and is
				// started only after that call.
				FinalTreasure ft = new FinalTreasure(callback);
				instructionPanel.stopInstruction();
				callback.changePanel(ft, Colors.BACKGROUND.darker());
				ft.start();
			}
		});

		// Enables chambers 0 through the main level inclusive. At level 0 only chamber 0 opens,
		// and at level 3 the final chamber at index 3 opens as well.
		for (int i = 0; i <= DematConstants.getPerson().getMainLevel(); i++)
			TREASURE[i].setEnabled(true);

		final CellConstraints cc = new CellConstraints();
		// There are 15 columns, with gaps alternating with chamber, map, chamber, map, chamber,
		// map, chamber widths, so chambers land in columns 2, 6, 10 and 14 and maps in 4, 8 and
		// 12. There are 7 rows: row 2 is 1.5 times the chamber size (210px for a 140px chamber)
		// for the instruction panel, row 4 holds chambers and maps, and row 6 holds the button
		// bar.
		final FormLayout layout = new FormLayout(GAP + "px, " + CHAMBER_SIZE
				+ "px, " + GAP + "px, " + MAP_SIZE + "px, " + GAP + "px, "
				+ CHAMBER_SIZE + "px, " + GAP + "px, " + MAP_SIZE + "px, "
				+ GAP + "px, " + CHAMBER_SIZE + "px, " + GAP + "px, " + MAP_SIZE
				+ "px, " + GAP + "px, " + CHAMBER_SIZE + "px, " + GAP + "px",
				GAP + "px, " + ((int) (CHAMBER_SIZE * 1.5f)) + "px, " + GAP
						+ "px, " + CHAMBER_SIZE + "px, " + GAP + "px, "
						+ CHAMBER_SIZE + "px, " + GAP + "px");

		final PanelBuilder builder = new PanelBuilder(layout, panel);
		panel.setBackground(Colors.BACKGROUND_DOMAIN[4]);
		// The panel, the builder and the bar all get the same domain background, so the grid shows
		// no seams.
		builder.setBackground(Colors.BACKGROUND_DOMAIN[4]);
		builder.setBorder(BorderFactory.createEtchedBorder());

		for (int i = 0; i < 3; i++) {
			// For i = 1, the map goes to column 8 and the chamber to column 6. Chambers fill their
			// cell while maps stay centered at icon size.
			builder.add(MAP[i], cc.xy(4 + i * 4, 4, "center, center"));
			builder.add(TREASURE[i], cc.xy(2 + i * 4, 4, "fill, fill"));
		}

		builder.add(TREASURE[3], cc.xy(14, 4, "center, center"));

		final ButtonBarBuilder bar = new ButtonBarBuilder();
		// Gridded buttons get equal widths in the bar.
		bar.addGriddedButtons(navButton);
		bar.setBackground(Colors.BACKGROUND_DOMAIN[4]);

		// The bar and the instruction panel both span columns 12 to 14, the last map and the final
		// chamber, aligned to the right edge.
		builder.add(bar.getPanel(), cc.xyw(12, 6, 3, "right, bottom"));
		builder.add(instructionPanel, cc.xyw(12, 2, 3, "right, top"));

	}

	public JPanel getPanel() {
		return panel;
	}

}
