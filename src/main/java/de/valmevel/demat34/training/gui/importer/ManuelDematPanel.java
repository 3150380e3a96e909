/*
 * Collects manually entered results for one child: name, grade, sex and four T-values. getPerson
 * checks the input and marks invalid fields red. When the input is valid, it builds a PersonEntry
 * and passes the parsed scores to LearningPlanner.adjustLearningPlan with a final argument of 0.
 */
package de.valmevel.demat34.training.gui.importer;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.computation.LearningPlanner;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.tools.string.TextUtil;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ManuelDematPanel extends JPanel {

	private static final long serialVersionUID = -4642621130945679643L;
	
	/**
	 * The selected index is stored directly as the sex value, with 0 for the first entry and 1 for
	 * the second.
	 */
	private final String[]              sex               = {"Junge", "Mädchen"};
	/**
	 * The selected index is passed to the planner, and the matching text becomes the profile name.
	 */
	private final String[]              form              = {"3. Klasse", "4. Klasse"};
	/**
	 * Labels 3 to 6 belong to inputField 0 to 3, which is why getPerson colours label[i+3].
	 */
	private final JLabel[]              label             = {new JLabel("Name"), new JLabel("Klassenstufe"), new JLabel("Geschlecht"),
			                                                 new JLabel("Arithmetik (T-Wert)"),
	                                                         new JLabel("Sachrechnen (T-Wert)"),
	                                                         new JLabel("Geometrie (T-Wert)"),
	                                                         new JLabel("Gesamt (T-Wert)")
	                                                         };
	private final JTextField[]          inputField        = new JTextField[4];
	private final JTextField            nameField         = new JTextField(15);
	private final JComboBox             sexBox            = new JComboBox<String>(sex);
	private final JComboBox             formBox           = new JComboBox<String>(form);
	
	private final CellConstraints       cc                = new CellConstraints();
	/**
	 * Column 2 holds the labels and column 4 the inputs. Row 2 holds the title, and the form rows
	 * are the even rows from 4 onward.
	 */
	private final FormLayout            layout            = new FormLayout("50dlu, pref, 3dlu, pref, 50dlu", 
			                                                                SizeManager.getSize(10) + "px, " +           // 1
			                                                                SizeManager.getSize(80) + "px, " + 
			                                                                SizeManager.getSize(10) + "px, " + 
			                                                                "pref, 3dlu, " +
			                                                                "pref, 3dlu, " +
			                                                                "pref, 3dlu, " +
			                                                                "pref, 3dlu, " +
			                                                                "pref, 3dlu, " +
			                                                                "pref, 3dlu, " +
			                                                                "pref, 3dlu, " +
			                                                                "pref, " +
			                                                                "30dlu");

	
	// Konstruktor
	// ===========
	public ManuelDematPanel() {
		setLayout( layout);
		
		// create components
		// =================
		JLabel title = new JLabel("Manuelle Eingabe von Demat 3+ / 4-Ergebnissen");
		title.setFont( Fonts.FONT[0]);
		title.setHorizontalAlignment( JLabel.CENTER);
		// Three columns are enough for a value such as 47,5.
		for(int i=0; i<inputField.length; i++) {
			inputField[i] = new JTextField();
			inputField[i].setColumns(3);
		}
		
		// build layout
		// ============
		add(title, cc.xyw(1, 2, 5, "center, center"));
		for(int i=0; i<label.length; i++) {
			// Label i goes in row i*2+4, so Name is in row 4 and Gesamt in row 16, matching the
			// rows of the controls added below.
			add(label[i], cc.xy(2, i*2+4, "right, center"));
		}
		add(nameField, cc.xy(4, 4, "left, center"));
		add(formBox,   cc.xy(4, 6, "left, center"));
		add(sexBox,    cc.xy(4, 8, "left, center"));
		add(inputField[0], cc.xy(4, 10, "left, center"));
		add(inputField[1], cc.xy(4, 12, "left, center"));
		add(inputField[2], cc.xy(4, 14, "left, center"));
		add(inputField[3], cc.xy(4, 16, "left, center"));
		
	}
	// -----------------------------------------------------------

	
	// Liefert "PersonEntry" zurück oder null, wenn die Eingaben nicht korrekt sind
	// ============================================================================
	public PersonEntry getPerson() {
		
		// Created before validation and simply dropped when getPerson returns null.
		PersonEntry p = new PersonEntry(Ressources.GAME, Ressources.CATEGORY);
		p.setVersion( "DEMAT 3+/4");
		
		label[0].setForeground(Color.black);
		// Only a zero-length name is rejected, so a name made of spaces passes.
		if(nameField.getText().length() == 0) {
			label[0].setForeground(Color.red);
			JOptionPane.showMessageDialog(this, "Bitte geben Sie einen Namen ein.", "Name fehlt!", JOptionPane.ERROR_MESSAGE);

			return null;
		}
		boolean success  = true;
		// All four fields are checked before returning, so every bad label turns red at once.
		for(int i=0; i<inputField.length; i++) {
		
			label[i+3].setForeground(Color.black);
			float result = Float.NEGATIVE_INFINITY;
			try {
				// Accepts a comma as decimal mark and a trailing %: "47,5%" parses to 47.5.
				result = Float.parseFloat(inputField[i].getText().replaceAll(",", ".").replaceAll("%", ""));
			} catch( Exception ex) {}
			// A blank field is allowed. Any non-blank value outside 15 to 85 is flagged, including
			// text that does not parse, because its NEGATIVE_INFINITY is below 15.
			if(inputField[i].getText().replaceAll(" ", "").length() > 0) {
				if( result < 15f || result > 85f) {
						label[i+3].setForeground(Color.red);
						success = false;
				}
			}

		}
		// Range errors show no dialog, only the red labels.
		if(success==false) return null;

		p.setName( TextUtil.replaceNonLatin(nameField.getText()));
		p.setSex( sexBox.getSelectedIndex());
		p.setTimestamp(System.currentTimeMillis());
		p.setProfileName( form[ formBox.getSelectedIndex()]);

		// Parsed again so that blank fields turn into NEGATIVE_INFINITY, which is how a missing
		// score reaches the planner.
		float[] result = new float[inputField.length];
		for(int i=0; i<result.length; i++) {
			try {
				result[i] = Float.parseFloat(inputField[i].getText().replaceAll(",", ".").replaceAll("%", ""));
			} catch (Exception e) {
				result[i] = Float.NEGATIVE_INFINITY;
			}
		}
		// The grade index and a final argument of 0 go with the scores, while ManuelTeddyPanel
		// passes 1.
		LearningPlanner.adjustLearningPlan(p, result, formBox.getSelectedIndex(), 0);
		
		return p;
	}
	// -----------------------------------------------------------

}
