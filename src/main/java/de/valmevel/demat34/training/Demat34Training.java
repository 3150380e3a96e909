/*
 * Starts the training application and then serves as the controller that every screen calls back
 * into. main builds the instance on the Swing event thread. The constructor runs in a set order:
 * it resolves the user directory, reads the settings, loads the learner profiles, configures the
 * shared XStream, sets up the game repository and opens the frame with the intro or the person
 * panel. Public methods then switch panels, start games from XML item blocks and load or save the
 * current learner's score file (.rs2, XML in Cp1252). Shared state lives in the static
 * DematConstants person and flags, in Ressources.USER_DIR/USER_SCORE_DIR and in the xstream field,
 * and registered person panels are notified after score files are imported.
 */
package de.valmevel.demat34.training;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import de.valmevel.demat.data.GameRepository;
import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.LearnerProfile;
import de.valmevel.demat.data.LearnerProfileRepository;
import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.Result;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.games.ConnectNumbersItem;
import de.valmevel.demat.data.games.ShapeComparisonItem;
import de.valmevel.demat.gui.component.ApplicationFrame;
import de.valmevel.demat.gui.component.OptionPanel;
import de.valmevel.demat.gui.component.PersonPanel;
import de.valmevel.demat.gui.component.ProfileAdministration;
import de.valmevel.demat.gui.component.StatisticManager;
import de.valmevel.demat.gui.component.treasure.TreasureOverview;
import de.valmevel.demat.gui.games.MazePanel;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.interfaces.PersonInterface;
import de.valmevel.demat.utils.GameOverviewGenerator;
import de.valmevel.demat.utils.ProtocollGenerator;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.computation.GameManager;
import de.valmevel.demat34.training.computation.SpecialShapeComparisonComputer;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.demat34.training.data.arithmetics.AdditionSubstractionItem;
import de.valmevel.demat34.training.data.arithmetics.DivisionItem;
import de.valmevel.demat34.training.data.arithmetics.MultiplicationItem;
import de.valmevel.demat34.training.data.arithmetics.ScaleItem;
import de.valmevel.demat34.training.data.arithmetics.SequenceItem;
import de.valmevel.demat34.training.data.geometry.MirrorPaintingItem;
import de.valmevel.demat34.training.data.geometry.ScaleComparisonItem;
import de.valmevel.demat34.training.data.textual.MapTaskItem;
import de.valmevel.demat34.training.data.textual.MultipleChoiceItem;
import de.valmevel.demat34.training.data.textual.SizeComparisonItem;
import de.valmevel.demat34.training.data.textual.TextualTaskItem;
import de.valmevel.demat34.training.gui.IntroPanel;
import de.valmevel.demat34.training.gui.TreasurePanel;
import de.valmevel.demat34.training.gui.games.Selection;
import de.valmevel.demat34.training.gui.importer.TestResultImporter;
import de.valmevel.tools.downloadmanager.DownloadInterface;
import de.valmevel.tools.downloadmanager.UpdateManager;
import de.valmevel.tools.file.FileDialog;
import de.valmevel.tools.file.FileUtil;
import de.valmevel.tools.gui.Message;
import de.valmevel.tools.gui.MultiLineToolTipUI;
import de.valmevel.tools.misc.PDFUtils;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Observable;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

/**
* This program is the main runnable object for the DEMAT 3+/4 training software.
*/
public class Demat34Training extends Observable implements Callback, PersonInterface, DownloadInterface{
    /**
     * This method runs the program.
     *
     * @param args: command line arguments. Not used by the program.
     */
    public static void main(String[] args){
        // All Swing work, including the whole constructor, is queued onto the event dispatch
        // thread.
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
               try{
                  // The look and feel is chosen by class name; any failure is swallowed and the
                  // default look stays in place.
                  UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
               }catch(Exception e){}
               // The instance is not stored here; the frame and panels reach it through the
               // Callback reference they receive.
               new Demat34Training();
            }
        });
    }
    /**
     * Major, minor and patch parts; the about box joins them into "1.1.4" and update() passes them
     * to the UpdateManager.
     */
    private final int[] VERSION={1,1,4};
    private final String HOMEPAGE="http://www.institut.example/rechenspiele2.html";
    /**
     * Passed to the UpdateManager together with VERSION when an update check runs.
     */
    private final String UPDATE_INFO="http://www.institut.example/rechenspiele2.dat";
    
    // fields ---------------------------------
    private ApplicationFrame frame;
    /**
     * Set once in configurePath from the directory valid at that moment. loadProfileRepository
     * reads it and storeProfileRepository writes it, so both depend on configurePath having run
     * first.
     */
    private File profiles;
    /**
     * Replaced by loadProfileRepository during construction; this initial empty repository only
     * exists until then.
     */
    private LearnerProfileRepository profileRepository=new LearnerProfileRepository("DEMAT 3+/4 - Lernprofile");
    /**
     * Shared serializer for score files, item blocks and the profile repository on save. The
     * constructor gives it the aliases and the type whitelist, so it must not be used for reading
     * before that point.
     */
    private final XStream xstream=new XStream(new DomDriver());
    //initialization ---------------------------------------
    /**
     * Creates an instance of Demat34Training. Initializes the user interface as well.
     */
    public Demat34Training(){
        // Runs before anything asks SizeManager for a scaled size, such as the tool tip width a
        // few lines below.
        SizeManager.setFactor();
        // uses an external user directory if one is configured
        configurePath();
        // Reads settings.txt from the directory configurePath settled on. It may switch USER_DIR
        // once more, but profiles keeps the path already computed.
        loadSettings();
        // Depends on the profiles file that configurePath located or seeded from
        // default_profiles.xml.
        loadProfileRepository();
        // configures the tool tip window
        MultiLineToolTipUI.setMaximumWidth(SizeManager.getSize(150));
        MultiLineToolTipUI.initialize();
        // Tool tips stay visible for 20000 ms, that is 20 seconds.
        ToolTipManager.sharedInstance().setDismissDelay(20000);
        // initializes the XStream object 
        setXStreamAliases(xstream);
        // The default security is set up first, so XStream rejects every type except the package
        // tree and java.awt.Point allowed on the next line. A score file naming any other class
        // fails to load.
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[] {"de.valmevel.**", "java.awt.Point"});
        // initializes the game repository
        GameRepository.initialize(Ressources.USER_DIR,"Rechenspiele II", Ressources.CATEGORY, Ressources.GAME);
        DematConstants.version="DEMAT 3+/4";
        // initializes the frame
        try{
            // If this throws, the error dialog appears with a null parent and the constructor
            // returns without showing the intro or the person panel.
            frame=new ApplicationFrame(this, new Ressources());
            frame.validate();
            frame.setVisible(true);
        }catch(Exception e){
            String message="Das Anwendungsfenster konnte nicht gestartet werden.";
            Message.displayError(frame,"Fehler bei der Initialisierung!",message,e);
            return;
        }
        // starts the intro when property is set
        if(DematConstants.DISPLAY_INTRO){
           // The intro receives this object as its Callback; it is sized at 850 by 700 scaled
           // pixels.
           final IntroPanel intro=new IntroPanel(getMe());
           intro.setPreferredSize(new Dimension(SizeManager.getSize(850), SizeManager.getSize(700)));
           frame.changePanel(intro,intro.getBackground());
           // start() is deferred so that it runs after the panel change above has been processed.
           SwingUtilities.invokeLater(new Runnable(){
               public void run(){
                   intro.start();
               }
           });
        }else personPanel();
    }
    // methods -----------------------------------------------------------------
    /**
     * This operation opens the "about box".
     */
    public void about(){
       PanelBuilder pBuilder;
       // Columns are a 3dlu margin, a 250px logo column, a 10dlu gap, a 350px text column and a
       // 3dlu margin. Rows 2, 4 and 6 pair each logo with its text block, and row 8 spans columns
       // 2 to 4 through xyw(2,8,3).
       pBuilder=new PanelBuilder(new FormLayout("3dlu, 250px, 10dlu, 350px, 3dlu", "10dlu, pref, 20dlu, pref, 10dlu, pref, 20dlu, pref, 10dlu"));
       CellConstraints cc=new CellConstraints();
       // Icon paths are relative to the working directory, so the logos only appear when the
       // program is started from its installation folder.
       pBuilder.add(new JLabel(new ImageIcon("icons/hogrefe.png")),cc.xy(2,2));
       pBuilder.add(new JLabel(new ImageIcon("icons/unilogo.png")),cc.xy(2,4));
       pBuilder.add(new JLabel(new ImageIcon("icons/valmevel.jpg")),cc.xy(2,6));
       pBuilder.add(new JLabel("<html>Vertrieb und Kontakt:<br><b>Beispielverlag GmbH & Co. KG</b><br>Apparatezentrum<br>Musterstraße 1<br>D-00000 "+
                              "Musterstadt<br><br>E-Mail: kontakt@verlag.example<br>Tel.: 0000-000000<br>FAX.: 0000-000000-00"),cc.xy(4,2,"left, top"));
       pBuilder.add(new JLabel("<html>Implementierung:<br><b>Dr. Max Mustermann<br>Lehrstuhl Psychologie IV</b><br>E-Mail: max.mustermann@uni.example"+
                               "<br><br><b>Erika Beispiel</b><br>E-Mail: erika.beispiel@uni.example<br><br>"),cc.xy(4,4,"left, top"));
       pBuilder.add(new JLabel("<html><b>Dr. Anna Musterfrau<br>Beispielinstitut - Institut für Testdiagnostik</b><br>"+
                               "<br>URL.: http://www.institut.example<br>E-Mail: kontakt@institut.example"),cc.xy(4,6,"left, top"));
       // Shows the version built from VERSION and the current values of both storage directories,
       // so the box reflects any path chosen through pfad.txt or settings.txt.
       pBuilder.add(new JLabel("<html><small><b>Produkt-Version: "+VERSION[0]+"."+VERSION[1]+"."+VERSION[2]+"</b><br>"+
                               "Das Programm beinhaltet Software-Bibliotheken der folgenden Open-Source-Projekte:<br>"+
                               "JGoodies Animation, Forms und Looks (http://www.jgoodies.com/), XStream (http://xstream.codehaus.org), JFreeChart<br>(http://www.jfree.org/jfreechart),"+
                               " XHTMLRenderer (https://xhtmlrenderer.dev.java.net/)<br>und Apache Commons-Math (http://commons.apache.org/math/)<br><br>"+
                               "<b>Dateipfad zum Speicherordner:</b> "+Ressources.USER_DIR+
                               "<br><b>Dateipfad zum Speicherordner der Spielstände:</b> "+Ressources.USER_SCORE_DIR+"</small>"),cc.xyw(2,8,3,"center, center"));
       Message.displayAboutBox(frame, "Über das Programm ...", pBuilder.getPanel(),1);
    }
    /**
     * This operation changes the panel on the user interface.
     * @param panel the new panel to be shown.
     */
    public void changePanel(JPanel panel){
        // Delegates to the frame and keeps the current background.
        frame.changePanel(panel);
    }
    /**
     * This operation changes the panel on the user interface.
     * @param panel the new panel to be shown.
     * @param color the new background color of the content pane.
     */
    public void changePanel(JPanel panel, Color color){
        // Delegates to the frame and sets the given background colour.
        frame.changePanel(panel,color);
    }
    /**
     * This operation checks whether there is an external path used for the library.
     */
    public void configurePath(){
        // pfad.txt is looked up in the working directory, and only its first line is used as the
        // path. This runs from the constructor before the frame exists, so the error dialogs below
        // have a null parent.
        if(new File("pfad.txt").exists()){
            String path=FileUtil.readText(new File("pfad.txt"));
            String[] segments=path.split("\n");
            if(segments.length>0){
                File newPath=new File(segments[0]);
                if(newPath.exists()){
                   // The path is adopted only if it exists, is a directory and is writable. Each
                   // failed check shows a message and leaves the default directories in place.
                   boolean ok=true;
                   if(!newPath.isDirectory()){
                       javax.swing.JOptionPane.showMessageDialog(frame, "Der in der Datei pfad.txt angegeben"+
                                " Pfad für die Benutzerdateien ist eine Datei.\nEs wird der Standardpfad verwendet.", 
                                "Fehler!", javax.swing.JOptionPane.ERROR_MESSAGE);
                       ok=false;
                   }
                   if(ok==true){
                       if(!newPath.canWrite()){
                           javax.swing.JOptionPane.showMessageDialog(frame, "Der in der Datei pfad.txt angegeben"+
                                " Pfad ist schreibgeschützt.\nEs wird der Standardpfad verwendet.", 
                                "Fehler!", javax.swing.JOptionPane.ERROR_MESSAGE);
                            ok=false;
                       }
                   }
                   if(ok==true){
                       // The score folder is always derived from the user directory; for example
                       // "D:\Daten" gives "D:\Daten" + separator + "scores".
                       Ressources.USER_DIR=segments[0];
                       Ressources.USER_SCORE_DIR=segments[0]+File.separator+"scores";
                   }
                }
                else{
                   javax.swing.JOptionPane.showMessageDialog(frame, "Der in der Datei pfad.txt angegeben"+
                            " Pfad existiert nicht.\nEs wird der Standardpfad verwendet.", 
                            "Fehler!", javax.swing.JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        // test whether the directory is present otherwise it is generated
        if(!new File(Ressources.USER_DIR).exists()){new File(Ressources.USER_DIR).mkdir();}
        // The profiles location is fixed here. A later change of USER_DIR by loadSettings does not
        // move it.
        profiles=new File(Ressources.USER_DIR+File.separator+"profiles.xml");
        if(profiles.exists()==false){
            // A missing profiles.xml is seeded from default_profiles.xml in the working directory.
            FileUtil.copyFile(new File("default_profiles.xml"), profiles);
        }
        // test whether the user files are present
        if(!new File(Ressources.USER_DIR+File.separator+"Standardset.zip").exists()){
            // When neither the user copy nor the bundled Standardset.zip exists, the program
            // cannot continue and exits with status 0 after the message.
            if(!new File("Standardset.zip").exists()){
                javax.swing.JOptionPane.showMessageDialog(frame, "Das Standardaufgabenset konnte noch "+
                                "gefunden werden.\nDas Programm kann nicht initialisiert werden.\nDas Programm wird beendet.", "Fehler!", javax.swing.JOptionPane.ERROR_MESSAGE);
               System.exit(0);
            }
            // Copies the bundled set into the user directory, so later runs find it there.
            FileUtil.copyFile(new File("Standardset.zip"), new File(Ressources.USER_DIR+File.separator+"Standardset.zip"));
        }
        // mkdir creates only the last level; the user directory was created or validated above.
        if(!new File(Ressources.USER_SCORE_DIR).exists()){
            new File(Ressources.USER_SCORE_DIR).mkdir();
        }
    }
    /**
     * Loads connect_numbers.dat as an XML ItemBlock and starts it with fixed numbers: domain 3,
     * game 1, level 0. Domain 3 lies outside the 0 to 2 range that startGame and selectGame use.
     */
    private void connectNumbers(){
       String xml=GameRepository.getInstance().getZipText(GameRepository.getInstance().getFile("connect_numbers.dat"));
       ItemBlock block=(ItemBlock)xstream.fromXML(xml); 
       // check consistency
       ArrayList<Integer> consistency=block.checkConsistency();
       // checkConsistency returns the positions of faulty items. They are reported one per line,
       // and only in debug mode; the game starts either way.
       if(DematConstants.DEBUG && consistency.size()>0){
           String message="Die Daten der folgenden Aufgaben dieses Blocks sind nicht konsistent:\n";
           for(int i=0;i<consistency.size();i++){
               message+=consistency.get(i)+"\n";
           }
           Message.displayAlert(frame, "Inkonsistente Aufgaben", message);
       }
       block.setDomain(3);
       block.setGame(1);
       block.setLevel(0);
       GameManager.startGame(this, block.getTraining());
       
    }
    /**
     * Totals the items over every domain and game in GAME_TEACHER and levels 0 to 2. Files that
     * are missing or unreadable are skipped silently. Each block prints a tab-separated row; for
     * example, if block 0,0,0 has 12 items and 0,0,1 has 10, the rows end in "12 12" and "10 22".
     */
    private int countItems(){
        int number=0;
        for(int i=0;i<Ressources.GAME_TEACHER.length;i++){
            for(int j=0;j<Ressources.GAME_TEACHER[i].length;j++){
                for(int k=0;k<3;k++){
                    try{
                        String xml=GameRepository.getInstance().getZipText(GameRepository.getInstance().getFile(i,j,k));
                        ItemBlock block=(ItemBlock)xstream.fromXML(xml);
                        number=number+block.getItemList().size();
                        System.out.println(i+"\t"+j+"\t"+k+"\t"+block.getItemList().size()+"\t"+number);
                    }
                    catch(Exception e){}
                }
            }
        }
        return number;
    }
    /**
     * This operation stops the program and saves all settings.
     */
    public void end(){
        // The profiles are stored first. If that fails and the user declines to quit, nothing else
        // is saved and the program keeps running.
        if(storeProfileRepository()==false) return; // no exit occures in this case
        // saves the settings 
        storeSettings();
        GameRepository.getInstance().storeFileSetInformation();
        // Writes the current learner to the default score file; with no learner loaded, saveGame
        // returns quietly.
        saveGame(true);
        System.exit(0);
    }
    /**
     * This operation is invoked, whenever a game has been played.
     * @param result the results of the recent game.
     */
    public void finished(Result result){
        // activates the person user interface, if no person is loaded
        if(DematConstants.getPerson().getName().equals("")){
           // An empty name means no learner is loaded, so the result is discarded and the person
           // panel is shown.
           newPerson(null);
           return;
        }
        // addResult reports whether the result completed a level. The treasure panel only opens
        // when that is true and the game's level is at least the main level, read after addResult.
        // Otherwise the option panel shows the result; for example, completing at level 0 while
        // the main level is 1 leads to the option panel.
        boolean levelCompleted=DematConstants.getPerson().addResult(result);
        if(levelCompleted && result.getLevel()>=DematConstants.getPerson().getMainLevel()){
            setTreasurePanel(DematConstants.getPerson().getMainLevel(), true, false);
        }else{
        frame.changePanel((new OptionPanel(this, new Ressources(), result, DematConstants.getAvatar())).getPanel());
        }
    }
    /**
     * Returns this instance typed as Callback.
     */
    private Callback getMe(){return this;}
    /**
     * This operation starts the next harder game.
     */
    public void harderGame(){
        // Requires the current learner to have a last result, because its fields are read
        // directly.
        Result lastGame=DematConstants.getPerson().getLastResult();
        int domain=lastGame.getDomain();
        int game=lastGame.getGame();
        int level=lastGame.getLevel();
        // Level 2 is the highest. The dialog only offers to repeat it, and r==0 is YES_OPTION.
        if(level==2){
            int r=JOptionPane.showConfirmDialog(frame, "Bravo!\nDu hast bereits die schwierigste Stufe erreicht."+
                                                       "\nMöchtest Du dasselbe Spiel noch einmal machen?", 
                                                       "Nochmal?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if(r==0){startGame(domain, game, level);}
        }
        else{
           // The next level is started only when the last game's level is below the main level.
           // For example, with main level 1, a last level of 0 starts level 1, while a last level
           // of 1 only offers a repeat.
           if(DematConstants.getPerson().getMainLevel()==level){
              int r=JOptionPane.showConfirmDialog(frame, "Das nächst schwierigere Spiel ist erst verfügbar,"+
                                                       "\nwenn Du alle anderen Spiele auf diesem Level geschafft hast."+
                                                       "\nMöchtest Du dasselbe Spiel noch einmal machen?", 
                                                       "Nochmal?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
             if(r==0){startGame(domain, game, level);}
           }else startGame(domain, game, level+1);
        }
    }
    /**
     * Imports an item set to the game repository.
     */
    public void importItemSet(){
       // An empty name means the dialog was cancelled. The extension is appended if missing, and
       // after the import the item set menu is rebuilt so the new set appears.
       FileNameExtensionFilter filter=new FileNameExtensionFilter("ZIP-Archiv", "zip");
       String filename=FileDialog.showFileOpenDialog(frame, "", filter);
       if(filename.length()==0) return;
       if(!filename.endsWith(".zip")) filename+=".zip";
       GameRepository.getInstance().importSet(filename);
       // the user interface is updated
       frame.initItemSetMenu();
    }
    /**
     * The maze gets an empty ItemBlock that only carries domain 3 and the learner's main level.
     */
    private void labyrinth(){
       ItemBlock block=new ItemBlock();
       block.setDomain(3);
       block.setLevel(DematConstants.getPerson().getMainLevel());
       frame.changePanel((new MazePanel(this, block)).getPanel());
    }
    /**
     * This operation starts the learner profile administration panel.
     */
    public void learnerProfile(){
        // The administration opens unless the save prompt was closed without an answer.
        if(checkLoadedGame())
            frame.changePanel((new ProfileAdministration(this, new Ressources(),profileRepository)).getPanel());
    }
    /**
     * This operation asks whether a loaded game should be saved.
     * @return false if the dialog was closed without an answer, otherwise true.
     */
    public boolean checkLoadedGame(){
        // Only a loaded learner triggers the prompt. YES saves to the default file, NO continues
        // without saving, and closing the dialog returns false so the caller aborts.
        if(!DematConstants.getPerson().getName().equals("")){
            int r=JOptionPane.showConfirmDialog(frame,"Es ist momentan ein Spielstand geöffnet.\nSoll dieser aktuelle "+
                                                      "Spielstand gespeichert werden?", "Spielstand speichern?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if(r==JOptionPane.YES_OPTION){saveGame(true);}
            else if(r==JOptionPane.CLOSED_OPTION){return false;}
            return true;    
        }
        return true;
    }
    /**
     * This operation loads a file with file name <code>filename</code>.
     * @param filename if empty a file chooser dialog is showed.
     */
    public void loadGame(String filename){
        // When called from the menu the filename is empty, so a chooser appears; a name passed by
        // the program skips the dialog.
        if(!checkLoadedGame()) return;
        if(filename.length()==0){
           // user has chosen operation from the menu otherwise the program has requested a file name
           FileNameExtensionFilter filter=new FileNameExtensionFilter("Rechenspiele II-Spielstand","rs2");
           filename=FileDialog.showFileOpenDialog(frame,"",filter);
           if(filename.length()==0){return;}
           if(!filename.endsWith(".rs2")){filename+=".rs2";}
        }
        try{
            FileInputStream fs=new FileInputStream(filename);
            // Cp1252 matches the encoding that saveGame and newPersons use for writing.
            InputStreamReader isr=new InputStreamReader(fs,"Cp1252");
            PersonEntry pe=(PersonEntry) xstream.fromXML(isr);
            isr.close(); fs.close();
            // Files from another training are refused. The learner is then reset to a blank entry
            // tagged "DEMAT 3+/4" and the person panel opens.
            if(!pe.getVersion().equals("DEMAT 3+/4")){
                javax.swing.JOptionPane.showMessageDialog(frame, "Die Ergebnisdatei gehört zu einem anderen "+
                                                        "Training.\nDer Spielstand konnte nicht geladen werden.", "Fehler!", javax.swing.JOptionPane.ERROR_MESSAGE);
                PersonEntry p1=new PersonEntry(Ressources.GAME, Ressources.CATEGORY);
                p1.setVersion("DEMAT 3+/4");
                DematConstants.setPerson(p1);
                newPerson(null);
            }
            else{DematConstants.setPerson(pe); startPanel();}
        }
        catch(Exception e){
           // Any failure, such as an I/O error, a rejected type or a missing version, ends here
           // before setPerson, so the previous learner stays current.
           e.printStackTrace();
           javax.swing.JOptionPane.showMessageDialog(frame, "Beim Laden ist ein Fehler aufgetreten.\n"+
                                             "Der Spielstand konnte nicht geladen werden.", "Fehler!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    
    }
    /**
     * This operation loads the repository of learner profiles.
     */
    public void loadProfileRepository(){
        // A fresh XStream is used because, at this point in the constructor, the shared field has
        // no aliases or whitelist configured yet.
        XStream xstream=new XStream(new DomDriver());
        try{
            FileInputStream fs=new FileInputStream(profiles);
            InputStreamReader isr=new InputStreamReader(fs,"Cp1252");
            profileRepository=(LearnerProfileRepository) xstream.fromXML(isr);
            isr.close(); fs.close();
            // fails if the file did not contain a repository
            profileRepository.getName();
        }
        catch(Exception e){
            // Read failure falls back to a new repository with one profile, serial 34, titled "all
            // games unlocked". The same fallback is built for an empty list and for a repository
            // with the wrong name.
            profileRepository=new LearnerProfileRepository("DEMAT 3+/4 - Lernprofile");
            LearnerProfile p=new LearnerProfile(Ressources.GAME,Ressources.CATEGORY);
            p.setSerial(34);
            p.setTitle("Alle Spiele freigeschaltet.");
            p.setDescriptor("Beim Starten des Programms ist ein Fehler aufgetreten. Alle Spiele werden freigeschaltet.");
            profileRepository.addProfile(p);
        }
        // A file that loads correctly but holds no profiles still gets the fallback profile, so
        // the repository is never left empty.
        if(profileRepository.getProfileList().size()==0){
            LearnerProfile p=new LearnerProfile(Ressources.GAME,Ressources.CATEGORY);
            p.setSerial(34);
            p.setTitle("Alle Spiele freigeschaltet.");
            p.setDescriptor("Beim Starten des Programms ist ein Fehler aufgetreten. Alle Spiele werden freigeschaltet");
            profileRepository.addProfile(p);
        }
        else if(profileRepository.isConsistent("DEMAT 3+/4 - Lernprofile")==false){
           // The repository name must be "DEMAT 3+/4 - Lernprofile"; a profile file from another
           // training is replaced by the fallback after the message.
           javax.swing.JOptionPane.showMessageDialog(frame, 
                                                          "Die Lernprofil-Datei ist nicht für das DEMAT 3+/4-Training geeignet.", 
                                                          "Fehler",
                                                          javax.swing.JOptionPane.ERROR_MESSAGE);
           profileRepository=new LearnerProfileRepository("DEMAT 3+/4 - Lernprofile");
            LearnerProfile p=new LearnerProfile(Ressources.GAME,Ressources.CATEGORY);
            p.setSerial(34);
            p.setTitle("Alle Spiele freigeschaltet.");
            p.setDescriptor("Beim Starten des Programms ist ein Fehler aufgetreten. Alle Spiele werden freigeschaltet");
            profileRepository.addProfile(p); 
        }
    }
    /**
     * settings.txt holds three lines in the order storeSettings writes them: directory, audio
     * flag, intro flag. Each line is read in its own try block, so a short file keeps the defaults
     * for the missing lines; a file with only a path sets the directory and leaves both flags
     * unchanged.
     */
    private void loadSettings(){
        if(new File(Ressources.USER_DIR+File.separator +"settings.txt").exists()){
            String input=FileUtil.readText(new File(Ressources.USER_DIR+File.separator+ "settings.txt"));
            String[] data=input.split("\n");
            try{
                if(new File(data[0]).exists()){
                    if(new File(data[0]).isDirectory()){};
                    // Any existing path is adopted here without the directory and writability
                    // checks that configurePath makes, and the score folder is derived from it.
                    Ressources.USER_DIR=data[0];
                    Ressources.USER_SCORE_DIR=data[0]+File.separator+"scores";
                }
            }catch(Exception e){}
            DematConstants.setVersion("DEMAT 3+/4");
            // parseBoolean gives true only for "true" in any case; every other text gives false.
            try{DematConstants.DISPLAY_AUDIO_INSTRUCTION=Boolean.parseBoolean(data[1]);}
            catch(Exception e){}
            try{DematConstants.DISPLAY_INTRO=Boolean.parseBoolean(data[2]);}
            catch(Exception e){}
        }
    }
    /**
     * This operation opens the user interface and waits for a new user.
     * 
     * @param person the new <code>PersonEntry</code> object. If <code>null</code> the person panel is opened.
     */
    public void newPerson(PersonEntry person){
        // With null, a fresh person panel is registered as an observer so that importGames can
        // tell it about new score files.
        if(person==null){
           PersonPanel pp=new PersonPanel(this, new Ressources(), this, profileRepository);
           addObserver(pp);
           frame.changePanel(pp.getPanel());
        }
        else{
            DematConstants.setPerson(person);
            // A new learner is written to the default score file at once, before the option panel
            // opens.
            saveGame(true);
            startPanel();
        }
    }
    /**
     * This operation stores the given persons in the score folder and opens the person panel.
     * 
     * @param person the new <code>PersonEntry</code> objects. If <code>null</code> nothing is done.
     */
    public void newPersons(PersonEntry[] person){
        // Each entry is written to the score folder under the same naming scheme as saveGame. For
        // example, "Team Blau" with timestamp 1234 gives "TeamBlau_1234.rs2", and an existing file
        // of that name is overwritten without asking.
        String filename="";
        if(person==null){return;}
        for(PersonEntry element:person){
            filename=Ressources.USER_SCORE_DIR+File.separator+element.getName().replaceAll(" ","")+"_"+element.getTimestamp()+".rs2";
            try{
                boolean succes=true;
                    try{
                        FileOutputStream fos= new FileOutputStream(filename);
                        java.io.Writer out=new OutputStreamWriter(fos,"Cp1252");         
                        out.write(xstream.toXML(element));
                        out.close();
                        fos.close();
                    }
                    catch(IOException ex){succes=false;ex.printStackTrace();}
                    // The I/O failure is turned into a general exception so that the per-entry
                    // dialog below reports it; the loop then continues with the next entry.
                    if(!succes){throw new Exception();} 
            }catch(Exception e){
                    javax.swing.JOptionPane.showMessageDialog(frame, "Beim Importieren des Spielstandes von "+element.getName()+"ist ein Fehler aufgetreten.\n"+
                                                              "Der Spielstand konnte nicht gespeichert werden.", "Fehler!",javax.swing.JOptionPane.ERROR_MESSAGE);
                }
        }
           // The person panel opens after all entries are processed, whether or not some of them
           // failed.
           PersonPanel pp=new PersonPanel(this, new Ressources(), this, profileRepository);
           addObserver(pp);
           frame.changePanel(pp.getPanel());
    }
    /**
     * This operation starts the next game of the current level in a fixed order of games.
     */
    public void nextGame(){
        // The fifteen domain and game pairs below set the fixed order of play, all at the
        // learner's main level. filterGameList then works on this list, and its remaining contents
        // decide what starts next.
        int mainLevel=DematConstants.getPerson().getMainLevel();
        ArrayList<Result> gameSelectionList=new ArrayList<Result>();
        gameSelectionList.add(new Result(0,2,mainLevel));
        gameSelectionList.add(new Result(1,2,mainLevel));
        gameSelectionList.add(new Result(2,0,mainLevel));
        gameSelectionList.add(new Result(1,3,mainLevel));
        gameSelectionList.add(new Result(0,3,mainLevel));
        gameSelectionList.add(new Result(1,1,mainLevel));
        gameSelectionList.add(new Result(2,1,mainLevel));
        gameSelectionList.add(new Result(1,4,mainLevel));
        gameSelectionList.add(new Result(0,1,mainLevel));
        gameSelectionList.add(new Result(1,0,mainLevel));
        gameSelectionList.add(new Result(2,2,mainLevel));
        gameSelectionList.add(new Result(1,5,mainLevel));
        gameSelectionList.add(new Result(0,0,mainLevel));
        gameSelectionList.add(new Result(1,6,mainLevel));
        gameSelectionList.add(new Result(2,3,mainLevel));
        DematConstants.getPerson().filterGameList(gameSelectionList);
        Result lastGame=DematConstants.getPerson().getLastResult();
                // Without a last result the first remaining game starts. This branch also
                // guarantees that the later branches only read lastGame when it is non-null, since
                // they need a non-empty list.
                if(lastGame==null && gameSelectionList.size()>0){
                    startGame(gameSelectionList.get(0).getDomain(), gameSelectionList.get(0).getGame(), gameSelectionList.get(0).getLevel());
                }
                else if(gameSelectionList.size()>1 && gameSelectionList.get(0).getDomain()==lastGame.getDomain() &&
                   gameSelectionList.get(0).getGame()==lastGame.getGame()){
                    // When the first remaining game is the one just played and another remains, it
                    // is skipped so the same game is not repeated back to back.
                    gameSelectionList.remove(0);
                    startGame(gameSelectionList.get(0).getDomain(), gameSelectionList.get(0).getGame(), gameSelectionList.get(0).getLevel());
                }
                else if(gameSelectionList.size()>1){
                    startGame(gameSelectionList.get(0).getDomain(), gameSelectionList.get(0).getGame(), gameSelectionList.get(0).getLevel());
                }
                else if(gameSelectionList.size()==1){
                    // A single remaining game starts even if it equals the last one played.
                    startGame(gameSelectionList.get(0).getDomain(), gameSelectionList.get(0).getGame(), gameSelectionList.get(0).getLevel());
                }
                else if(gameSelectionList.size()==0){
                    // An empty list means every game of the main level has been handled. Below
                    // level 2 the treasure panel for that level opens; at level 2 the selection
                    // panel opens for domain 0.
                    int level=DematConstants.getPerson().getMainLevel();
                    if(level<2){
                        final TreasurePanel tp=new TreasurePanel(this,level,false);
                        changePanel(tp);
                        SwingUtilities.invokeLater(new Runnable(){
                           public void run(){
                               // The instruction is queued so that it runs after the panel change
                               // has been processed.
                               tp.instruction();
                           }  
                        });
                       
                    }
                    else{selectGame(0, 0);}
                    return;
                }   
    }
    /**
     * This operation opens the person panel in the user interface.
     */
    public void personPanel(){
       // Each call registers another observer so that the panel is refreshed by stateChanged.
       PersonPanel pp=new PersonPanel(this, new Ressources(), this, profileRepository);
       addObserver(pp);
       frame.changePanel(pp.getPanel());
    }
    /**
     * This operation displays the protocol.
     */
    public void protocol(){
        // The protocol is shown in a dialog sized 630 by 500 scaled pixels.
        Message.displayInfo(frame, "Protokoll", ProtocollGenerator.generateProtocol(new Ressources()),SizeManager.getSize(630),SizeManager.getSize(500));
    }
    /**
     * This operation opens the panel for importing test data.
     */
    public void retriveTestData(){
        if(!checkLoadedGame()) return;
       // The importer receives this object both as its Callback and as its PersonInterface.
       frame.changePanel(new TestResultImporter(this,this));
    }
    /**
     * This operation replays the last game of the <code>PersonEntry</code> object.
     */
    public void sameGame(){
        // Replays the last game at the same level; with no history, domain 0, game 0 and level 0
        // are started.
        Result lastGame=DematConstants.getPerson().getLastResult();
          if(lastGame!=null){
            int domain=lastGame.getDomain();
            int game=lastGame.getGame();
            int level=lastGame.getLevel();
            startGame(domain, game, level);
          }
          else{
            this.startGame(0,0,0);
          }
          
    }
    /**
     * This operation saves a file.
     * @param standard if <code>true</code> the file will be saved to the default path. Otherwise a file chooser dialog is opened.
     */
    public void saveGame(boolean standard){
        // With no learner loaded, only a menu request (standard false) shows a notice; automatic
        // saves return quietly.
        if(DematConstants.getPerson().getName().equals("")){
            if(!standard){JOptionPane.showMessageDialog(frame,"Es ist kein Spielstand vorhanden, der gespeichert werdem könnte.");}
            return;
        }
        if(DematConstants.getPerson().getName().length()==0){return;}
        String filename="";
        if(standard){
            // The default file name is built from the name without spaces, an underscore and the
            // learner's timestamp, so repeated saves of one learner overwrite the same file.
            filename=Ressources.USER_SCORE_DIR+File.separator+DematConstants.getPerson().getName().replaceAll(" ","")+"_"+DematConstants.getPerson().getTimestamp()+".rs2";
        }
        else{
           FileNameExtensionFilter filter=new FileNameExtensionFilter("Rechenspiele II-Spielstand","rs2");
           // The dialog has no parent frame and suggests the learner's name; an empty result means
           // it was cancelled.
           filename=FileDialog.showFileSaveDialog(null, DematConstants.getPerson().getName(),filter);
           if(filename.length()==0){return;}
           if(!filename.endsWith(".rs2")){filename+=".rs2";}
        }
         try{
                    boolean succes=true;
                    try{
                        FileOutputStream fos= new FileOutputStream(filename);
                        java.io.Writer out=new OutputStreamWriter(fos,"Cp1252");         
                        // The whole current PersonEntry is written as XML using the aliases set in
                        // setXStreamAliases.
                        out.write(xstream.toXML(DematConstants.getPerson()));
                        out.close();
                        fos.close();
                    }
                    catch(IOException ex){succes=false;ex.printStackTrace();}
                    if(!succes){throw new Exception();} 
                }catch(Exception e){
                    javax.swing.JOptionPane.showMessageDialog(frame, "Beim Speichern ist ein Fehler aufgetreten.\n"+
                                                              "Der Spielstand konnte nicht gespeichert werden.", "Fehler!",javax.swing.JOptionPane.ERROR_MESSAGE);
                }
    }
    /**
     * This operation opens the selection panel.
     * 
     * @param domain the domain selected by the user.
     * @param start the game selected by the user.
     */
    public void selectGame(int domain, int start){
        // The domain is clamped to the range -1 to 2; for example, 7 becomes 2 and -3 becomes -1.
        // Domain -1 uses background entry 5, and 0 to 2 use their own entries.
        if(domain<-1){domain=-1;}
        else if(domain>2){domain=2;}
        if(domain>=0){frame.changePanel(new Selection(this, domain, start).getPanel(),Colors.DEEP_BACKGROUND_DOMAIN[domain]);}
        else{frame.changePanel(new Selection(this, domain, start).getPanel(),Colors.DEEP_BACKGROUND_DOMAIN[5]);}
    }
    /**
     * Sets the attributes for this XStream object.
     * @param stream the <code>XStream</code> object
     */
    public void setXStreamAliases(XStream stream){
           // These aliases are the element names written to and expected in score files and item
           // blocks. Dropping or renaming one stops existing files that use that name from
           // loading.
           stream.alias("PersonEntry", PersonEntry.class);
           stream.alias("ItemBlock", ItemBlock.class);
           stream.alias("MapTaskItem", MapTaskItem.class);
           stream.alias("TextualTaskItem", TextualTaskItem.class);
           stream.alias("MultipleChoiceItem", MultipleChoiceItem.class);
           stream.alias("SizeComparisonItem", SizeComparisonItem.class);
           stream.alias("ShapeComparisonItem", ShapeComparisonItem.class);
           stream.alias("ScaleComparisonItem", ScaleComparisonItem.class);
           stream.alias("AdditionSubstractionItem", AdditionSubstractionItem.class);
           stream.alias("ScaleItem", ScaleItem.class);
           stream.alias("SequenceItem", SequenceItem.class);
           stream.alias("DivisionItem", DivisionItem.class);
           stream.alias("MultiplicationItem", MultiplicationItem.class);
           stream.alias("MirrorPaintingItem", MirrorPaintingItem.class);
           stream.alias("Point", Point.class);
           stream.alias("ConnectNumbersItem", ConnectNumbersItem.class);
    }
    /**
     * This operation starts a new game. The game is started with the <code>GameManager</code>.
     * @param domain the domain selected by the user.
     * @param game the game selected by the user.
     * @param level the level selected by the user.
     */
    public void startGame(int domain, int game, int level){
        // A missing configuration shows its three numbers, such as "1 4 2", and no game starts.
        if(!GameRepository.getInstance().existGame(domain, game, level)){   // no file exist
            JOptionPane.showMessageDialog(frame, 
                    "Es ist keine Konfigurationsdatei für dieses Spiel vorhanden.\n"+
                    domain+" "+game+" "+level);
            return;
        }
        // The item block is read from the repository's zip text with the shared, whitelisted
        // XStream.
        ItemBlock block=(ItemBlock)xstream.fromXML(GameRepository.getInstance().getZipText(GameRepository.getInstance().getFile(domain,game,level)));
        // check consistency
        ArrayList<Integer> consistency=block.checkConsistency();
        if(DematConstants.DEBUG && consistency.size()>0){
           String message="Die Daten der folgenden Aufgaben dieses Blocks sind nicht konsistent:\n";
           for(int i=0;i<consistency.size();i++){
               message+=consistency.get(i)+"\n";
           }
           Message.displayAlert(frame, "Inkonsistente Aufgaben", message);
        }
        block.setDomain(domain);
        block.setGame(game);
        block.setLevel(level);
        // Randomization and the item count come from global settings. The count is applied only
        // when it is -1 or more, so -1 keeps the block's own number.
        block.setRandomize(DematConstants.randomize);
        if(DematConstants.number>-1) block.setNumber(DematConstants.number);
        // Domain 0, game 2 builds its training through SpecialShapeComparisonComputer; every other
        // game uses the block's own getTraining.
        if(domain==0 && game==2){
            GameManager.startGame(this, SpecialShapeComparisonComputer.getTraining(block));
        }
        else GameManager.startGame(this, block.getTraining());
    }
    /**
     * This operation calls the option panel in the interface.
     */
    public void startPanel(){
        // The option panel gets a Result with domain, game and level of -1, so it shows no
        // particular played game.
        Result result=new Result(-1,-1,-1, 2.0f, 0,0L);
        frame.changePanel((new OptionPanel(this, new Ressources(), result, DematConstants.getAvatar())).getPanel());
    }
    /**
     * This operation starts the statistics manager.
     */
    public void statistics(){
       // The statistics open in a separate window rather than as a panel of the frame.
       StatisticManager manager=new StatisticManager(new Ressources());
       manager.setVisible(true);
    }
    /**
     * This operation stores the all data in the profile repository.
     * @return true if the profiles were stored or the user wants to close the program anyway.
     */
    public boolean storeProfileRepository(){
        // Writes the repository with the shared XStream in Cp1252, the same encoding
        // loadProfileRepository reads.
        boolean succes=true;
        try{
            FileOutputStream fos= new FileOutputStream(profiles);
            java.io.Writer out=new OutputStreamWriter(fos,"Cp1252");         
            out.write(xstream.toXML(profileRepository));
            out.close();
            fos.close();
        }
        catch(IOException ex){succes=false;ex.printStackTrace();}
        if(succes)return true;
        int reaction=javax.swing.JOptionPane.showConfirmDialog(frame, "Die Profile konnten nicht gespeichert werden.\n"+
                "Soll das Programm trotzdem geschlossen werden?", "Fehler",
                javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.ERROR_MESSAGE);
        // Only YES allows closing after a failed save; NO or closing the dialog returns false, and
        // end() then aborts.
        if(reaction==JOptionPane.YES_OPTION){return true;}
        return false;
    }
    /**
     * This operation stores the settings of the application.
     */
    public void storeSettings(){
        // Three lines in the order loadSettings expects; for example "D:\Daten", "false" and
        // "true" separated by newlines.
        String settings=Ressources.USER_DIR+"\n"+DematConstants.DISPLAY_AUDIO_INSTRUCTION+"\n"+DematConstants.DISPLAY_INTRO;
        FileUtil.saveText(new File(Ressources.USER_DIR+File.separator+"settings.txt"),settings); 
    }
    /**
     * This method opens the treasure chamber overview.
     */
    public void treasureChamber(){
        // Replaces the current panel with the treasure overview.
        frame.changePanel((new TreasureOverview(this, new Ressources())).getPanel());
    }
    /**
     * This method starts the UpdateManager object and uses the configuration files accordingly.
     */
    public void update(){
       // This object is passed as the DownloadInterface, which is how startDownload can be reached
       // after a download.
       UpdateManager manager=new UpdateManager(VERSION[0],VERSION[1],VERSION[2],UPDATE_INFO);
       manager.message(frame, HOMEPAGE, this);
    }
    /**
     * This operation displays the game overview.
     */
    public void gameOverview(){
       String overview=GameOverviewGenerator.generateOverview(this, new Ressources());
       // An empty string from the generator signals that no overview could be built.
       if(overview.equals("")){
           JOptionPane.showMessageDialog(frame, "Die Spiel-Übersicht konnte nicht generiert werden.","Fehler!",JOptionPane.ERROR_MESSAGE);
       }
       else Message.displayInfo(frame, "Protokoll", overview, SizeManager.getSize(800), SizeManager.getSize(500));
    }
    /**
     * This operation opens the person panel for a new person.
     */
    public void newPerson(){
        // Same as passing null: the person panel opens and no learner is set.
        newPerson(null);
    }
    /**
     * This operation sets a new panel in the user interface.
     * @param level the level to be shown.
     */
    public void setTreasurePanel(int level, boolean pushInstruction,boolean nextLevel){
        // nextLevel is handed to the panel unchanged. With pushInstruction, the instruction runs
        // in a queued task that first sleeps 500 ms on the event thread, so the interface pauses
        // for half a second.
        final TreasurePanel treasure=new TreasurePanel(this,level,nextLevel);
        frame.changePanel(treasure);
        if(pushInstruction==true){
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    try{
                        Thread.sleep(500);
                        treasure.instruction();
                    }
                    catch(Exception e){e.printStackTrace();}
                }
            });
        }
    }
    /**
     * Compares the clock against a fixed millisecond value; once it is passed, a message is shown
     * and the program exits.
     */
    private static void checkDate(){
       if(System.currentTimeMillis()>1260479611138L){
           JOptionPane.showMessageDialog(null, "Die Entwicklungsphase des Trainingsprogramms ist beendet.\nDas Programm wird geschlossen.","Programmende!",JOptionPane.ERROR_MESSAGE);
           System.exit(0);
       } 
    }
    /**
     * Displays the manual of the application. 
     * @return the result of opening the manual PDF.
     */
    public boolean displayManual(){
       // Handbuch.pdf is looked up in the working directory, and the result of PDFUtils.openPDF is
       // returned unchanged.
       return PDFUtils.openPDF(new File("Handbuch.pdf"));
    }
    /**
     * Starts extra games like mazes and connecting numbers.
     * @param x 0 means maze game, 1 means number connection game.
     */
    public void extraGame(int x){
        // Any value other than 0 or 1 does nothing.
        if(x==0){labyrinth();} else if(x==1){connectNumbers();}
    }
    /**
     * Exports the score files to another destination.
     */
    public void exportGames(){
       // The list of score files is taken before the dialog opens; files added while it is open
       // are not exported.
       File[] games=FileUtil.listFiles(new File(Ressources.USER_SCORE_DIR));
       JFileChooser chooser=new JFileChooser(FileSystemView.getFileSystemView().getDefaultDirectory().toString());
       chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
       int mode=chooser.showSaveDialog(frame);
       if(mode==JFileChooser.APPROVE_OPTION){
           for(int i=0;i<games.length;i++){
               File target=new File(chooser.getSelectedFile().toString()+File.separator+games[i].getName().toString());
               boolean copy=true;
               if(target.exists()){
                   int r=JOptionPane.showConfirmDialog(frame,"Die Datei "+games[i].getName().toString()+" existiert am Zielort.\n"+
                                                           "Soll die vorhandene Datei überschrieben werden?","Datei überschreiben?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                   // Only YES (0) overwrites. NO, cancel or closing skip just this file, and the
                   // loop goes on with the rest.
                   if(r!=0)copy=false;
               }
               if(copy)FileUtil.copyFile(games[i],target);
           }
       } 
    }
    /**
     * Imports files from an external source.
     */
    public void importGames(){
        FileNameExtensionFilter filter=new FileNameExtensionFilter("Rechenspiele II-Spielstand","rs2");
        File[] file=FileDialog.showMultiFileOpenDialog(frame,"",filter);
        for(int i=0;i<file.length;i++){
            File target=new File(Ressources.USER_SCORE_DIR+File.separator+file[i].getName());
            // Skips a file that is already the target in the score folder, so it is never copied
            // onto itself.
            if(target.getAbsoluteFile().equals(file[i])) continue; // the file already lies in the score folder
            if(target.exists()){
                int r=JOptionPane.showConfirmDialog(frame,"Die Datei "+file[i].getName().toString()+" existiert bereits im Spielstände-Ordner.\n"+
                                                           "Soll die vorhandene Datei überschrieben werden?","Datei überschreiben?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                // Only YES overwrites an existing score file; any other answer skips this one
                // file.
                if(r!=0)continue;
            }
            try{
                boolean succes=FileUtil.copyFile(file[i],target);
                if(!succes)throw new Exception(); 
                // Observers are notified after each successful copy, so registered person panels
                // can refresh their lists.
                stateChanged();
            }catch(Exception e){
                e.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(frame, "Beim Speichern ist ein Fehler aufgetreten.\n"+
                                                              "Der Spielstand "+file[i].getName()+" konnte nicht importiert werden.", "Fehler!",javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    /**
     * setChanged must come first; without it notifyObservers does not reach the observers.
     */
    private void stateChanged(){setChanged(); notifyObservers();}
    /**
     * Starts the installation.
     * @param filename is the filename of the update file.
     */
    public void startDownload(String filename){
        // Only YES (0) installs. The download is copied to a temporary .exe, both files are marked
        // for deletion when the JVM exits, the copy is opened with the desktop's handler and end()
        // runs.
        int r=JOptionPane.showConfirmDialog(frame,"Der Download ist komplett.\nSoll das Programm nun geschlossen und das Update installiert werden?","Update installieren?",JOptionPane.YES_NO_OPTION);
        if(r==0){
            try{
                File file=File.createTempFile("rechenspiele2_update", ".exe");
                File source=new File(filename);
                source.deleteOnExit();
                  file.deleteOnExit();
                  FileUtil.copyFile(source,file);
                  Desktop.getDesktop().open(file);
                  end();
            } catch (IOException e){
                e.printStackTrace();
                JOptionPane.showMessageDialog(frame, "Das Update konnte nicht gestartet werden.");
            }
        }
        
    }
    /**
     * Returns the name of the registered user of the program. 
     */
    public String getUser(){
        // Returns a fixed string, the same for every installation.
        return "Beispielverlag GmbH & Co. KG";
    }
}
