/*
 * Builds a German HTML page with one table per domain, where each game has three level rows
 * showing the level description, avatar label, item count and total items, followed by a summary
 * of game and item totals. It deserialises a ProfileSetDescription from profile.txt and one
 * ItemBlock per domain, game and level from the repository zip, using one XStream that the
 * callback supplies with aliases. Domain, game and teacher labels come from the resource tables.
 */
package de.valmevel.demat.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import de.valmevel.demat.data.GameRepository;
import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.ProfileSetDescription;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.interfaces.RessourceInterface;

public class GameOverviewGenerator {
  public static String generateOverview(Callback callback, RessourceInterface ressources) {
    StringBuilder buffer = new StringBuilder();
    buffer.append("<html><h1>Spiele-Übersicht</h1>");
    
    XStream xStream = new XStream(new DomDriver());
    // Default security rejects any type not explicitly allowed, so only the application packages
    // and Point can be deserialised; the callback then adds its aliases.
    XStream.setupDefaultSecurity(xStream);
    xStream.allowTypesByWildcard(new String[] { "de.valmevel.demat.**", "de.valmevel.demat34.**", "java.awt.Point" });
    callback.setXStreamAliases(xStream);
    
    ProfileSetDescription set = null;
    try {
      set = (ProfileSetDescription) xStream.fromXML(GameRepository.getInstance().getZipText(GameRepository.getInstance().getFile("profile.txt")));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Without a profile there are no descriptions, so the method returns an empty string instead
    // of a partial page.
    if (set == null) {
      return "";
    }
    
    int number = 0;
    int games = 0;

    String[] CATEGORY = ressources.getCategory();
    final String GAME_TEACHER[][] = ressources.getGameTeacher();
    final String GAME[][][] = ressources.getGame();

    // Domains are counted from the teacher table, so CATEGORY and GAME must have at least that
    // many rows.
    for (int i = 0; i < ressources.getGameTeacher().length; i++) {
      buffer.append("<h2>" + CATEGORY[i] + "</h2>");
      buffer.append("<p>" + set.getDomainDescription(i) + "</p>");
      buffer.append("<p><table border=1><tr><td><b>Spiel</b></td><td><b>Aufgaben-<br>stellung</b></td><td width=250><b>Beschreibung</b></td><td><b>Level</b></td><td><b>Aufgabenmerkmale dieses Levels</b></td><td><b>Avatar</b></td><td><b>Anzahl an<br>Aufgaben</b></td><td><b>Gesamtzahl an<br>Aufgaben</b></td></tr>");
      for (int j = 0; j < GAME_TEACHER[i].length; j++) {
        games++;
        // Each game has three levels; the first row adds the name, teacher and description cells,
        // which span all three rows.
        for (int k = 0; k < 3; k++) {
          buffer.append("<tr>");
          if (k == 0) {
            buffer.append("<td rowspan=3>" + GAME[i][j][k] + "</td>");
            buffer.append("<td rowspan=3>" + GAME_TEACHER[i][j] + "</td>");
            buffer.append("<td rowspan=3  width=250>" + set.getGameDescription(i, j) + "</td>");
          }
          buffer.append("<td>" + (k + 1) + "</td>");
          // Turns dash lists into items: "- a\n- b\n" becomes "<li>a</li><li>b</li>".
          buffer.append("<td><ul>" + (set.getLevelDescription(i, j, k).replaceAll("- ", "<li>").replaceAll("\n", "</li>")) + "</ul></td>");
          try {
            ItemBlock block = (ItemBlock) xStream.fromXML(GameRepository.getInstance().getZipText(GameRepository.getInstance().getFile(i, j, k)));
            if (block.getAvatar() == 0) {
              buffer.append("<td>Mathis</td>");
            } else {
              buffer.append("<td>Elfe</td>");
            }
            buffer.append("<td>" + block.getNumber() + "</td>");
            buffer.append("<td>" + block.getItemList().size() + "</td>");
            // Sums the item counts of every block read, giving the total shown in the summary.
            number += block.getItemList().size();
          } catch (Exception e) {
            // Any read failure, including a missing block, leaves three empty cells so the row
            // keeps its column count.
            buffer.append("<td></td><td></td><td></td>");
          }

          buffer.append("</tr>");
        }
      }
      buffer.append("</table></p><br><br>");
    }
    buffer.append("<h2>Zusammenfassung</h2>");
    buffer.append("<p>Das Trainingsprogramm enthält insgesamt " + games + " Spiele auf je drei Niveaustufen. Die Gesamtzahl an einzelnen Rechenübungen in diesem Aufgabenset beträgt " + number + " Aufgaben. " + "Zusätzlich enthält es ein Spiel zum Durchlaufen eines Labyrinths und zum Verbinden von Zahlen. Im Labyrinth-Spiel kann der " + "Schwierigkeitsgrad selbst gewählt werden. Das Programm generiert dann selbstständig neue Labyrinthe. " + "Das Zahlenverbindungsspiel enthält verschiedene Bilder, die per Mausklick in der richtigen Reihenfolge " + "nachgezeichnet werden. Das Zahlenverbindungsspiel lässt sich gut als Maustraining einsetzen.<p><br><br><br><br>");

    buffer.append("</html>");
    return buffer.toString().trim();
  }
}
