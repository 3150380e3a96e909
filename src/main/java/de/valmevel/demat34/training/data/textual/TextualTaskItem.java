package de.valmevel.demat34.training.data.textual;

import de.valmevel.demat.data.AbstractGameItem;

/**
 * TextualTaskItem enthält den Textfragmente, die auf einer Aufgabe erscheinen.
 * Über die Textfragmente (answerFragments) lassen sich die Lücken erzeugen, die über die Lückennummer (gap) definiert sind.
 */
public class TextualTaskItem extends AbstractGameItem {
  
  /**
   * Der Text als Einleitung (inhaltlicher Teil der Aufgabe).
   */
  private String text = "";
  
  /**
   * Der Antwortteil (Lösungsbasis) mit allen Fragmenten in einem Array von Strings.
   */
  private String[] answer;
  
  /**
   * Die Informationen für die Lücken zur Fragenteilerzeugung.
   * Das Array beinhaltet alle Fragmentnummern aus dem Antwortarray (answer).
   * Entsprechend werden diese Nummern aus dem Antwortarray zur Fragenteilerzeugung herangezogen.
   */
  private int[] gap;
  
  /**
   * Das Aufgabenobjekt zu einer Übungsaufgabe mit Text und Lücken.
   * @param text Der in der Aufgabe vorhandene Text
   * @param solution Die Liste mit den Fragmenten der Aufgabe.
   * Die Liste muss mehr Elemente beinhalten, als die Aufgabe Lücken besitzt.
   * @param gap Die Lückennummer, die dem Fragment im Antwortarray zugeordnet wird, wo die Lücke entsteht
   */
  public TextualTaskItem(String text, String[] solution, int[] gap){
    // The arrays are kept as passed in, with no copy and no validation; isConsistent() checks them
    // later.
    this.text = text;
    this.answer = solution;
    this.gap = gap;
  }
 
  /**
   * Liefert den inhaltlichen Teil einer Aufgabe, also den Text, der den Inhalt beschreibt.
   * @return den Text, der die Aufgabe betrifft. z.B. eine kurze Rechengeschichte/Aufgabenstellung usw.
   */
  public String getText() {
    return this.text;
  }
  
  /**
   * Setzen des Aufgabentextes
   * @param text Der Aufgabentext
   */
  public void setText(String text) {
    this.text = text;
  }
  
  /**
   * Liefert alle Fragmente des Lösungstextes.
   * @return Ein Array von Strings, die sich aus dem Lösungstext ergeben.
   */
  public String[] getAnswerFragments() {
    // This is the internal array, not a copy, so a caller writing into it changes this item.
    return this.answer;
  }
  
  /**
   * Liefert das Fragment des Lösungstextes an einer bestimmten Stelle
   * @param index Die Stelle des Fragmentes im Lösungstext
   * @return Den String des Textfragmentes
   */
  public String getAnswerFragment(int index) {
    // Indexes the array directly, so an out-of-range index throws ArrayIndexOutOfBoundsException.
    return this.answer[index];
  }
  
  /**
   * Setzen des Lösungstextes als Array mit den enthaltenen Fragmenten
   * @param solution Ein Array von Strings, die sich aus dem Lösungstext ergeben
   */
  public void setAnswerFragments(String[] solution) {
    this.answer = solution;
  }
  
  /**
   * Liefert alle Lückennummern der Textfragmente.
   * @return Ein Array von ganzen Zahlen, die sich den Textfragmenten des Lösungsarrays zuordnen
   */
  public int[] getGap() {
    return this.gap;
  }
  
  /**
   * Liefert die Lückennummer eines Textfragmentes an einer bestimmten Stelle
   * @param index Die Stelle des Textfragmentes im Lösungstext
   * @return die zugeordnete Lückennummer
   */
  public int getGap(int index) {
    // Indexes the gap array directly, so an out-of-range index throws.
    return this.gap[index];
  }
  
  /**
   * Setzen der Lückenreihenfolge als Array mit den enthaltenen Lückennummern
   */
  public void setGap(int[] gap) {
    this.gap = gap;
  }
  
  @Override
  public boolean isConsistent() {
    // True only if both arrays are non-null and non-empty, text is non-empty, and there are more
    // fragments than gaps. For example, 3 fragments with 2 gaps pass, but 2 with 2 do not. Text
    // must not be null, since length() is called on it.
    boolean result = false; 
    if(
        this.answer != null && 
        this.gap != null && 
        this.answer.length > 0 && 
        this.gap.length > 0 && 
        this.text.length() != 0 &&
        this.answer.length > this.gap.length) {
      result = true;
    } 
    return result;
  }
}
