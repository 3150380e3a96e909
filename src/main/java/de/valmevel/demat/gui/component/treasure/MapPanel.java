/*
 * Shows the treasure map for one level next to a spoken help text, with a help button and a back
 * button. The map image is requested from the resource interface for the given level and the
 * number of map pieces the current person has collected there, and is scaled to a square of the
 * map size. Hovering over a button plays a short sound unless the instruction is already playing.
 * Clicking help starts the instruction, and clicking back stops it before the callback returns to
 * the start panel.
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
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Der MapPanel ist ein Panel, das den Kartenausschnitt für das übergebene
 * Level anzeigt.
 * 
 */
public class MapPanel extends JPanel {

	private static final long serialVersionUID = -3719650906828827208L;
	
	public MapPanel(final Callback callback, RessourceInterface rif, int level) {
		super();
		int BUTTON_SIZE = SizeManager.getSize(50);
		int MAP_SIZE = SizeManager.getSize(600);
		int GAP_SIZE = SizeManager.getSize(10);
		
		// Buttons
		final JButton navButton[] = {new JButton(), new JButton()};
		// Index 1 is the back button, shown with the end icon; index 0 is the help button. The
		// array order also sets their order in the button bar.
		navButton[1].setIcon(ImageManager.getImageIcon(Icons.END[0], BUTTON_SIZE, BUTTON_SIZE));
		navButton[1].setToolTipText("Zurück");
		navButton[1].setRolloverIcon(ImageManager.getImageIcon(Icons.END[1], BUTTON_SIZE, BUTTON_SIZE));
		navButton[1].setRolloverEnabled(true);
		navButton[1].setBackground(null);
		navButton[1].setBorderPainted(false);
		
		navButton[0].setIcon(ImageManager.getImageIcon(Icons.HELP[0], BUTTON_SIZE, BUTTON_SIZE));
		navButton[0].setRolloverIcon(ImageManager.getImageIcon(Icons.HELP[1], BUTTON_SIZE, BUTTON_SIZE));
		navButton[0].setBackground(null);
		navButton[0].setBorderPainted(false);		
		navButton[0].setRolloverEnabled(true);
		navButton[0].setToolTipText("Hilfe");
		
		// Speaks and shows the map explanation in the voice of the current avatar; both buttons
		// use this panel to avoid talking over it.
		final InstructionPanel instructionPanel = new InstructionPanel(Sounds.MAP_EXPLANATION[DematConstants.getAvatar()],
				"Hier siehst Du Deine Schatzkarte. Alle Kartenteile, die Du schon gesammelt hast, werden farbig dargestellt. "
						+ "Die fehlenden Teile sind grau. Damit Du in der Schatzkammer durch die Tür gehen kannst, musst "
						+ "Du alle Kartenteile gesammelt haben.", DematConstants.getAvatar(), 180);
		// Panel, instruction and button bar all use the same domain background colour so that they
		// blend together.
		instructionPanel.setBackground(Colors.BACKGROUND_DOMAIN[4]);
		
		navButton[0].addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				AudioSingleton2.entered = false;
			}

			public void mouseEntered(MouseEvent e) {
				AudioSingleton2.entered = true;
				// The help hover sound is skipped while the instruction is running, so the two
				// sounds do not overlap.
				if (DematConstants.DISPLAY_AUDIO_INSTRUCTION
						&& (!instructionPanel.isRunning())) {
					AudioSingleton2.getSingleton(Sounds.HELP[DematConstants.getAvatar()]).play();
				}

			}
		});
		navButton[0].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The hover flag is cleared before the instruction starts.
				AudioSingleton2.entered = false;
				instructionPanel.instruction();
			}
		});
		navButton[1].addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				AudioSingleton2.entered = false;
			}

			public void mouseEntered(MouseEvent e) {
				AudioSingleton2.entered = true;
				if (DematConstants.DISPLAY_AUDIO_INSTRUCTION
						&& (!instructionPanel.isRunning())) {
					AudioSingleton2.getSingleton(Sounds.CANCEL[DematConstants.getAvatar()]).play();
				}

			}
		});
		navButton[1].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				AudioSingleton2.entered = false;
				// The running instruction is stopped before the panel is left, so its audio does
				// not keep playing on the start panel.
				instructionPanel.stopInstruction();
				callback.startPanel();
			}
		});
		
		// Bilder für Karte
		JLabel map = new JLabel(ImageManager.getImageIcon(rif.getMap(level, DematConstants.getPerson().getMapPieces(level)),
				MAP_SIZE, MAP_SIZE));

		// Layout		
		CellConstraints cc = new CellConstraints();

		// Uses the same five-column, four-row grid as the end screen: the map fills column 2
		// across both middle rows, and column 4 holds the instruction at the top and the buttons
		// at the bottom.
		FormLayout layout = new FormLayout(
				GAP_SIZE + "px, " + MAP_SIZE + "px, " + GAP_SIZE + "px, " + BUTTON_SIZE * 4 + "px, "
						+ GAP_SIZE + "px",
						GAP_SIZE + "px, " + MAP_SIZE/2 + "px, " + MAP_SIZE/2 + "px, " + GAP_SIZE + "px");

		PanelBuilder builder = new PanelBuilder(layout, this);
		builder.setBackground(Colors.BACKGROUND_DOMAIN[4]);

		builder.setBorder(BorderFactory.createEtchedBorder());
		// The map label holds the image for this level and the person's collected pieces of it,
		// spanning both half-height rows so that it fills a full map-size square.
		builder.add(map, cc.xywh(2, 2, 1, 2, "fill, fill"));
		builder.add(instructionPanel, cc.xy(4, 2, "left, top"));
		ButtonBarBuilder bar = new ButtonBarBuilder();
		// Gridded buttons are given equal widths, so help and back line up as a matching pair in
		// the bottom right corner.
		bar.addGriddedButtons(navButton);
		bar.setBackground(Colors.BACKGROUND_DOMAIN[4]);
		builder.add(bar.getPanel(), cc.xy(4, 3, "right, bottom")); 
	}
}
