/*
 * Collects manually entered results for one child: name, grade, sex and a three-level rating for
 * each of nine tests. getPerson requires a name and turns the ratings into -1, 0 or 1 per test. It
 * then hands them to LearningPlanner.adjustLearningPlan with a final argument of 1.
 */
package de.valmevel.demat34.training.gui.importer;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat34.training.computation.LearningPlanner;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.tools.string.TextUtil;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ManuelTeddyPanel extends JPanel {


	private static final long serialVersionUID = -4642621130945679643L;
	
	private final String[]              sex               = {"Junge", "Mädchen"};
	private final JLabel[]              label             = {new JLabel("Name"), new JLabel("Klasse"), new JLabel("Geschlecht")};
	private final JTextField            nameField         = new JTextField(15);
	private final JComboBox             sexBox            = new JComboBox<String>(sex);
	/**
	 * The order of these entries sets the index of each result passed to the planner, and the last
	 * entry is the overall rating.
	 */
	private final String[]              tests             = {"Addition / Subtraktion", "Multiplikation / Division", 
		                                                     "Reihenbildung", "Spiegelung", "Zahlenstrahl", "Umgang mit Geld",
		                                                     "Sachaufgaben", "Zahlenverbindungstest", "Gesamt"};
	/**
	 * One row per test, with columns 0 to 2 for below average, average and above average.
	 */
	private final JRadioButton[][]      radio             = new JRadioButton[tests.length][3];
	private final CellConstraints       cc                = new CellConstraints();
	private final String[]              form              = {"3. Klasse", "4. Klasse"};
	private final JComboBox             formBox           = new JComboBox<String>(form);
	
	// Konstruktor
	// ===========
	public ManuelTeddyPanel() {
		
		// Headers for the three radio columns, placed at layout columns 4, 6 and 8.
		String[] cat     = {"unterdurchschnittlich", "durchschnittlich", "überdurchschnittlich"};
		
		// create components
		// =================
		String columns = "10px, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 10px";
		String rows = "10px, pref, 3dlu, ";
		// Each test gets its own ButtonGroup, so one rating per row can be chosen, and one layout
		// row plus a spacer.
		for(int i=0; i<radio.length; i++) {
			ButtonGroup buttonGroup = new ButtonGroup();
			for(int j=0; j<radio[i].length; j++) {
				radio[i][j] = new JRadioButton();
				buttonGroup.add(radio[i][j]);
			}
			// Every row starts at average, so some button is always selected and getPerson can
			// treat "neither 0 nor 1" as column 2.
			radio[i][1].setSelected(true);
			rows += "pref, 3dlu, ";
		}
		rows += "10px";
		// With nine tests the rows are 3 header rows, 18 test rows and a closing margin, and test
		// i sits in row i*2+4.
		PanelBuilder pb = new PanelBuilder(new FormLayout(columns, rows));
		pb.addLabel(cat[0], cc.xy(4, 2, "center, center"));
		pb.addLabel(cat[1], cc.xy(6, 2, "center, center"));
		pb.addLabel(cat[2], cc.xy(8, 2, "center, center"));
		for(int i=0; i<radio.length; i++) {
			pb.addLabel(tests[i], cc.xy(2, i*2+4, "right, center"));
			for(int j=0; j<radio[i].length; j++) {
				pb.add(radio[i][j], cc.xy(j*2+4, i*2+4, "center, center"));
			}
		}
		
		// build layout
		// ============
		setLayout( new FormLayout("10px, 100px:grow, 3dlu, 300px:grow, 10px",
				"10px, pref, 15dlu, pref, 3dlu, pref, 3dlu, pref, 8dlu, 250px:grow, 10px"));
		JLabel title = new JLabel("Manuelle Eingabe von Teddy 3+ - Ergebnissen");
		title.setFont( Fonts.FONT[0]);
		title.setHorizontalAlignment( JLabel.CENTER);
		add(title, cc.xyw(2, 2, 3, "center, center"));
		add(label[0], cc.xy(2, 4, "right, center"));
		add(label[1], cc.xy(2, 6, "right, center"));
		add(label[2], cc.xy(2, 8, "right, center"));
		add(nameField, cc.xy(4, 4, "left, center"));
		add(formBox,   cc.xy(4, 6, "left, center"));
		add(sexBox,    cc.xy(4, 8, "left, center"));
		// The rating table fills row 10, which grows with the window, and scrolls when the window
		// is too small.
		add(new JScrollPane( pb.getPanel()), cc.xyw(2, 10, 3, "fill, fill"));
		
	}
	// -----------------------------------------------------------

	
	// Liefert "PersonEntry" zurück oder null, wenn die Eingaben nicht korrekt sind
	// ============================================================================
	public PersonEntry getPerson() {
		
		PersonEntry p = new PersonEntry(Ressources.GAME, Ressources.CATEGORY);
		p.setVersion( "DEMAT 3+/4");
		
		label[0].setForeground(Color.black);
		// The name is the only input that can be rejected, since the radio groups always hold a
		// choice.
		if(nameField.getText().length() == 0) {
			label[0].setForeground(Color.red);
			JOptionPane.showMessageDialog(this, "Bitte geben Sie einen Namen ein.", "Name fehlt!", JOptionPane.ERROR_MESSAGE);

			return null;
		}

		// Maps the ratings to numbers: below average becomes -1, average 0 and above average 1.
		float results[] = new float[radio.length];
		for(int i=0; i<radio.length; i++) {
			if( radio[i][0].isSelected()) results[i] = -1;
			else if( radio[i][1].isSelected()) results[i] = 0;
			else results[i] = 1;
		}

		p.setName( TextUtil.replaceNonLatin(nameField.getText()));
		p.setProfileName( form[ formBox.getSelectedIndex()]);
		p.setSex( sexBox.getSelectedIndex());

		// The grade index and a final argument of 1 go with the ratings, while ManuelDematPanel
		// passes 0.
		LearningPlanner.adjustLearningPlan(p, results, formBox.getSelectedIndex(), 1);
		
		return p;
	}
	// -----------------------------------------------------------

}
