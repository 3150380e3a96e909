package de.valmevel.demat34.training.data.textual;

import de.valmevel.demat.data.AbstractGameItem;
import de.valmevel.tools.misc.Shuffle;

import java.util.Arrays;

/**
 * MultipleChoiceItem enthält alle Informationen, um eine MultipleChoice-Aufgabe zu lösen.
 * Die Antwortalternativen werden gemischt, damit sie zufällig angeboten werden.
 */
public class MultipleChoiceItem extends AbstractGameItem {

  /**
   * Der Text, der als Aufgabentext angezeigt wird.
   */
  private String text = "";
  
  /**
   * Das Array für die verschiedenen Antwortalternativen (Distraktoren plus korrekte Alternative).
   */
  private String[] alternative;
  
  /**
   * Der String der korrekten Alternative im Antwortarray.
   */
  private String correctAlternative = "";
  
  /**
   * Das Aufgabenobjekt, das zur Lösung einer Multiple-Choice-Aufgabe notwendig ist.
   * @param question die Frage als Text
   * @param text Der Fragetext (inhaltlicher Teil)
   * @param alternative Das Array der korrekten und falschen Antwortalternativen
   * @param correctAlternative Der String der korrekten Alternative
   */
  public MultipleChoiceItem(String text, String question, String[] alternative, String correctAlternative) {
    // The order is text first, then question, unlike SizeComparisonItem.
    setQuestion(question);
    this.text = text;
    // The correct answer is kept as a string rather than a position, so it stays valid however
    // often the alternatives are shuffled.
    this.correctAlternative = correctAlternative;
    this.alternative = Shuffle.shuffle(alternative);
  }

  /**
   * Mischen der Alternativen, damit die korrekte Alternative nicht immer an einer bestimmten Stelle erscheint.
   */
  public void shuffle() {
    this.alternative = Shuffle.shuffle(this.alternative);
  }
  
  /**
   * Liefert das Array der Alternativen
   * @return Das bereits gemischte Array mit Distraktoren und der korrekten Antwort
   */
  public String[] getAlternative() {
    return this.alternative;
  }

  /**
   * Liefert die Alternative an der angegebenen Stelle
   * @param index Die Stelle im Array der Alternativen
   * @return die Alternative oder einen leeren String, wenn die Stelle außerhalb liegt
   */
  public String getAlternative(int index) {
    String out = "";
    // Any index outside the array, including a negative one, yields "" instead of throwing.
    if(index >= 0 && index < alternative.length) out = alternative[index];
    return out;
  }
  
  /**
   * Liefert die korrekte Alternative, deren Inhalt dem korrekten Text des Distraktors entspricht.
   * @return die korrekte Alternative
   */
  public String getCorrectAlternative() {
    return this.correctAlternative;
  }
  
  /**
   * Liefert den Aufgabentext, also den Text, der auf der Seite angezeigt wird.
   * @return der Aufgabentext
   */
  public String getText() {
    return this.text;
  }
  
  @Override
  public boolean isConsistent() {
    boolean result = false;
    // The match uses equals(), so the correct alternative must equal one entry exactly, including
    // case and spaces. The question is not part of this check.
    if(this.alternative != null && this.alternative.length > 0 && 
        this.text.length() != 0 && this.correctAlternative.length() != 0 &&
        Arrays.asList(this.alternative).contains(this.correctAlternative))
      result = true;
    return result;
  }
}
