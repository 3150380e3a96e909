package de.valmevel.demat34.training.data.textual;

import de.valmevel.demat.data.AbstractGameItem;
import de.valmevel.tools.misc.Shuffle;

import java.util.Arrays;

/**
 * SizeComparisonItem ist ein Wrapperobjekt für eine Aufgabe, bei dem eine Größenordnungsaufgabe erzeugt wird.
 * Es handelt sich um Aufgaben mit Vergleich von Zahlen, z.B. ">,< oder =".
 * ACHTUNG: Es ist darauf zu achten, dass jeweils die richtigen Zahlen zugeordnet werden, 
 * da die Aufgabe weder überprüft, ob richtig gezählt wird, noch ob die korrekte Anzahl an Elementen angeboten wird.
 */
public class SizeComparisonItem extends AbstractGameItem {
  
  /**
   * Die erste der zu vergleichenden Zahlen.
   */
  private String target = "";
  
  /**
   * Die zweite der zu vergleichenden Zahlen als Basis.
   */
  private String comparator = "";
  
  /**
   * Das Array für die verschiedenen Antwortalternativen (Distraktoren plus korrekte Alternative).
   */
  private String[] alternative;
  
  /**
   * Der String der korrekten Alternative im Antwortarray.
   */
  private String correctAlternative = "";
  
  /**
   * Die Aufgabe behandelt eine Größenordnungsaufgabe, bei der Bilder bzw. Zahlen verglichen werden sollen.
   * 
   * @param question Die Fragestellung als Text
   * @param target Das erste Objekt (target), das in eine Größenrelation zum zweiten gesetzt wird.
   * @param comparator Das zweite als Basis (comparator) dienende Objekt.
   * @param alternative Die Antwortalternativen, z.B. '>,<,='.
   * @param correctAlternative Die korrekte Antwort.
   */
  public SizeComparisonItem(String question, String target, String comparator, String[] alternative, String correctAlternative) {
    // Here question comes first, then the two compared values.
    setQuestion(question);
    this.target = target;
    this.comparator = comparator;
    // Stored as content rather than an index, so reshuffling the alternatives never invalidates
    // it.
    this.correctAlternative = correctAlternative;
    this.alternative = Shuffle.shuffle(alternative);
  }

  /**
   * Mischen der Alternativen, damit die korrekte Alternative nicht immer an einer bestimmten Stelle erscheint.
   */
  public void shuffle() {
    // Can be called again between rounds. getAlternative(int) then returns different entries for
    // the same index.
    this.alternative = Shuffle.shuffle(this.alternative);
  }
  
  /**
   * Liefert das Objekt, dessen Mächtigkeit zu bestimmen ist.
   * @return das erste Vergleichsobjekt
   */
  public String getTarget() {
    return this.target;
  }
  
  /**
   * Liefert das Objekt, gegen das die Mächtigkeit verglichen wird.
   * @return das zweite Vergleichsobjekt
   */
  public String getComparator() {
    return this.comparator;
  }
  
  /**
   * Liefert das Array der Alternativen
   * @return Das bereits gemischte Array mit Distraktoren und der korrekten Antwort
   */
  public String[] getAlternative() {
    return this.alternative;
  }

  /**
   * Liefert die Alternative an der bestimmten Antwortstelle
   * @param index Die Stelle im Array der Alternativen
   * @return die Alternative oder einen leeren String, wenn die Stelle außerhalb liegt
   */
  public String getAlternative(int index) {
    String out = "";
    // Any index outside the array yields "" instead of throwing.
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
  
  @Override
  public boolean isConsistent() {
    boolean result = false; 
    // Only comparator and correctAlternative must be non-empty; target is not checked. The correct
    // alternative must equal one entry exactly under equals(). For example, ">" matches but " >"
    // does not.
    if(this.alternative != null && this.alternative.length > 0 && 
        this.comparator.length() != 0 && this.correctAlternative.length() != 0 &&
        Arrays.asList(this.alternative).contains(this.correctAlternative))
      result = true;
    return result;
  }
  
  
}
