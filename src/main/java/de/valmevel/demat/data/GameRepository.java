/*
 * Keeps one shared registry of task sets: zip archives under USER_DIR, whose inner files are
 * addressed as if each archive were a directory. initialize builds the single instance once. Its
 * constructor first stores the configuration in the static fields, then scans for sets, then
 * builds the per-game file paths for the selected set. All state is static, so initialize must run
 * before getInstance or any lookup. The list of sets is written to itemset.xml through XStream in
 * Cp1252 after a scan, an import or addFileSet.
 */
package de.valmevel.demat.data;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import de.valmevel.tools.file.FileUtil;
import de.valmevel.tools.gui.Message;
import de.schlichtherle.io.File;
import de.schlichtherle.io.FileInputStream;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * <p>Die Klasse GameRepository greift auf alle passenden zip-Archive
 * zurueck und verwaltet sie, um passende Aufgaben zu trainieren bzw. 
 * zu diagnostizieren.</p>
 */
//TODO: xSet-Verwaltung

public class GameRepository {

	/**
	 * Dreidimensionale <b>File</b>-Instanz zur Verwaltung der Standardaufgaben-Dateien.
	 */
	private static File[][][] standardFiles = null;
	/**
	 * Einzige Instanz des Repositories auf abstrakter Ebene
	 */
	private static GameRepository repository = null;
	
	/**
	 * Liste der verfuegbaren Aufgabensets, d.h. zip-Dateien
	 */
	private static ArrayList<FileSetInformation> fileset = new ArrayList<FileSetInformation>(2);// ablegen von FileSet-Instanzen
	
	/**
	 * Index des ausgewaehlten Filesets.
	 */
	private static int selectedSet = 0;
	
	/** Hauptverzeichnis zur X.set-Verwaltung */
	public static String USER_DIR = "";
	
	/** Titel des Spiels bzw. Programms */
	public static String TITLE = "";
	
	/** Domaenennamen */
	public static String[] CATEGORY = null;
	
	/** Spielenamen */
	public static String[][][] GAME = null;
	
	/**
	 * The static fields are assigned first because initializeSets reads USER_DIR, and init reads
	 * CATEGORY and GAME.
	 */
	private GameRepository(String userDir, String applicationName, String[] domainList, String[][][] gameList) {
		USER_DIR = userDir;
		TITLE = applicationName;
		CATEGORY = domainList;
		GAME = gameList;
		
		// Only the domain dimension is created here; init fills in one File[games][3] per domain.
		standardFiles = new File[CATEGORY.length][][];

		//hier xsets abfragen
		initializeSets();
		init();
	}
	
	/**
	 * For domain i, game j and level k, the path is items_i_j_k.dat inside the selected set. For
	 * example, domain 1, game 2 gives items_1_2_0.dat to items_1_2_2.dat. Because setSelectedSet
	 * calls this again, the paths always follow the active set.
	 */
	private static void init() {
		for (int i = 0; i < CATEGORY.length; i++) {
			// Each domain has exactly three levels, and GAME needs at least CATEGORY.length rows.
			standardFiles[i] = new File[GAME[i].length][3];
			
			int j = 0;
			
			// The try sits inside the domain loop, so a failure leaves that domain's remaining
			// entries null and the loop moves on to the next domain. If no set was found,
			// fileset.get throws here and the error dialog appears once per domain.
			try {
				for (; j < standardFiles[i].length; j++) {
					standardFiles[i][j][0] = new File(fileset.get(selectedSet).getLocation() + File.separator + "items_" + i + "_" + j + "_0.dat");
					standardFiles[i][j][1] = new File(fileset.get(selectedSet).getLocation() + File.separator + "items_" + i + "_" + j + "_1.dat");
					standardFiles[i][j][2] = new File(fileset.get(selectedSet).getLocation() + File.separator + "items_" + i + "_" + j + "_2.dat");
				}
			} catch (Exception e) {
				Message.displayError(null, "Fehler", "Bei der Initialisierung der Aufgabensets ist ein Fehler aufgetreten.", e);
			}
		}
	}
	
	/**
	 * Die Methode "initializeSets()" durchsucht jegliche Aufgabensets, d.h. alle zip-Archive,
	 * die im angegebenen Verzeichnis liegen.
	 */
	public void initializeSets() {
		ArrayList<java.io.File> files = FileUtil.searchFile(new File(USER_DIR), ".zip");//zip erstmal nur
		//TODO: dialog einfuegen: hier soll der Benutzer waehlen, welches Zip-File er verwenden will.
		//iteriere durch alle zip-Dateien
		for (int i = 0; i < files.size(); i++) {
			// The cast only works if FileUtil returns de.schlichtherle.io.File instances.
			File file = (File)files.get(i);
			// Only archives that contain set.txt are registered, and the whole trimmed text of
			// set.txt becomes the descriptor.
			String path = file.getAbsolutePath() + File.separator + "set.txt";
			
			if (new File(path).exists()) {
				String desc = getZipText(new File(path));
				fileset.add(new FileSetInformation(desc, file.getAbsolutePath()));
			}
		}
	    // The full static list is written out. Calling this method again appends the same archives
	    // a second time.
	    XStream xstream = new XStream(new DomDriver());
	    
	    try {
	    	FileOutputStream fos = new FileOutputStream(USER_DIR + File.separator + "itemset.xml");
	    	
	    	// Cp1252 matches the encoding that getZipText reads with.
	    	Writer out = new OutputStreamWriter(fos, "Cp1252");
	    	out.write(xstream.toXML(fileset));
	    	out.close();
	    	fos.close();
	    } catch (IOException ex) {
	    	ex.printStackTrace();
	    }
	}
	
	/**
	 * Accepts an archive only if its set.txt is non-empty, has at least two lines, and has TITLE
	 * as its second line; each failure shows a dialog and returns.
	 */
	public void importSet(String src) {
		String desc = "";
		
		try {
			String path = src + File.separator + "set.txt";
			
			if (! new File(path).exists()) {
				JOptionPane.showMessageDialog(null, "Es handelt sich um kein g\u00fcltiges Item-Set.");
				return;
			}
			desc = getZipText(new File(path));
			
			//pruefen, ob eine Beschreibung vorhanden ist
			if (desc == null || desc.length() == 0) {
				JOptionPane.showMessageDialog(null, "Es handelt sich um kein g\u00fcltiges Item-Set.");
				return;
			}
			
			String[] lines = desc.split("\n");
			
			//genuegend Zeilen in der Beschreibungsdatei?
			if (lines.length < 2) {
				JOptionPane.showMessageDialog(null, "Es handelt sich um kein g\u00fcltiges Item-Set.");
				return;
			}
			
			//passender Name?
			if (! lines[1].equals(TITLE)) {
				JOptionPane.showMessageDialog(null, "Das Itemset ist nicht f\u00fcr dieses Programm verwendbar. Es handelt sich um ein Item-Set f\u00fcr das Programm " + lines[1] + ".");
				return;
			}
			
			// The first line plus the current milliseconds becomes both the descriptor and the zip
			// name, so repeated imports of one set get different files. For example, "Zahlen"
			// becomes Zahlen followed by the millisecond count, with .zip added.
			desc = lines[0] + System.currentTimeMillis();
		
			//OK, zip-Datei ins Benutzerverzeichnis kopieren
			FileUtil.copyFile(new File(src), new File(USER_DIR + File.separator + desc + ".zip"));

			fileset.add(new FileSetInformation(desc, USER_DIR + File.separator + desc + ".zip"));//TODO: hier je nach OS Zip-Datei erzeugen

		    XStream xstream = new XStream(new DomDriver());
			
	    	FileOutputStream fos = new FileOutputStream(USER_DIR + File.separator + "itemset.xml");
	    	
	    	Writer out = new OutputStreamWriter(fos, "Cp1252");
	    	out.write(xstream.toXML(fileset));
	    	out.close();
	    	fos.close();
	    	
			
		} catch (Exception e) {
			// Any exception during the copy or the write ends up here, so the success message
			// appears only after itemset.xml has been written.
			JOptionPane.showMessageDialog(null, "Das Item-Set konnte nicht importiert werden.");
			return;
		}
		
		JOptionPane.showMessageDialog(null, "Das Item-Set wurde erfolgreich importiert.");
		return;
	}
	
	/**
	 * Only the first call has any effect; the arguments of later calls are ignored.
	 */
	public static void initialize(String userDir, String applicationName, String[] domainList, String[][][] gameList) {
		if (repository == null) {
			repository = new GameRepository(userDir, applicationName, domainList, gameList);
		}
	}

	/**
	 * Returns null until initialize has run.
	 */
	public static GameRepository getInstance() {
		return repository;
	}

	/**
	 * Indices are not checked: a level outside 0 to 2 throws ArrayIndexOutOfBoundsException, and
	 * an entry left null by init throws NullPointerException.
	 */
	public boolean existGame(int domain, int game, int level) {
		return standardFiles[domain][game][level].exists();
	}
	
	public File getFile(int domain, int game, int level) {
		return standardFiles[domain][game][level];
	}
	
	/**
	 * Resolves the name inside the selected set and returns null when it is absent.
	 */
	public File getFile(String filename) {
		File file = new File(fileset.get(selectedSet).getLocation() + File.separator + filename);
		
		if (file.exists()) {
			return file;
		}
		return null;
	}
	
	/**
	 * A missing file yields null, because getZipByte returns null for a null File.
	 */
	public byte[] getBytes(String filename) {
		return getZipByte(this.getFile(filename));
	}
	
	
	
	/**
	 * Every added set is saved to itemset.xml at once.
	 */
	public static void addFileSet(FileSetInformation sets) {
		fileset.add(sets);
		
		storeFileSetInformation();
	}
	
	public static void storeFileSetInformation() {
	    XStream xstream = new XStream(new DomDriver());
	    
	    try {
	    	FileOutputStream fos = new FileOutputStream(USER_DIR + File.separator + "itemset.xml");
	    	
	    	Writer out = new OutputStreamWriter(fos, "Cp1252");
	    	out.write(xstream.toXML(fileset));
	    	out.close();
	    	fos.close();
	    } catch (IOException ex) {
	    	ex.printStackTrace();
	    }
	}
	
	public static FileSetInformation getFileSet(int index) {
		if (index >= 0 && index < fileset.size()) {
			return fileset.get(index);
		}
		return null;
	}
	
	public static String[] getFileSetDescriptors() {
		String[] desc = new String[fileset.size()];
		
		for (int i = 0; i < desc.length; i++) {
			desc[i] = fileset.get(i).getDescriptor();
		}
		return desc;
	}
	
	public static int getSelectedSet() {
		return selectedSet;
	}
	
	/**
	 * Die Methode setSelectedSet legt das aktive Aufgabenset fest; ungueltige
	 * Indizes werden auf den gueltigen Bereich begrenzt.
	 * @param i Neu ausgewaehlter Index fuer die xSet-Konfiguration.
	 */
	public static void setSelectedSet(int i) {
		// All sets are cleared before one is flagged active. Out-of-range indices are clamped, so
		// with three sets, -1 selects 0 and 5 selects 2. An empty list throws
		// IndexOutOfBoundsException.
		for (int index = 0; index < fileset.size(); index++) {
			fileset.get(index).setActive(false);
		}
		
		if (i < 0) {
			selectedSet = 0;
			fileset.get(selectedSet).setActive(true);
			init();
		} else if (i >= fileset.size()) {
			selectedSet = fileset.size() - 1;
			fileset.get(fileset.size()-1).setActive(true);
			init();
		} else { 
			selectedSet = i;
			fileset.get(selectedSet).setActive(true);
			init();
		}
	}
	
	
	/**
	 * Returns "" for a missing file or a null argument (the NullPointerException is caught).
	 */
	public String getZipText(File file) {
		
		try {
			if (! file.exists()) {
				return "";
			}
		} catch (NullPointerException e) {
			return "";
		}
		
		StringBuilder builder = new StringBuilder();
		
		try {
			// Open the file
			FileInputStream fstream = new FileInputStream(file);

			// Convert our input stream to a BufferedReader
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader d = new BufferedReader(new InputStreamReader(in,"cp1252"));

			String s;

			// Each line is joined with "\n". A read error is printed, and the text read so far is
			// returned.
			while ((s = d.readLine()) != null) {
				builder.append(s + "\n");
			}

			in.close();
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		}
		
		// The trim drops the final newline, so importSet's split yields no trailing empty line.
		return builder.toString().trim();
	}
	
	public byte[] getZipByte(File file) {
		if (file == null) return null;
		
		long length = file.length();
		
		// The buffer size is the file length cast to int.
		byte[] bytes = new byte[(int)length];
		
		try {
			FileInputStream is = new FileInputStream(file);
			
			int offset = 0, n = 0;
			// Reads until the buffer is full or read returns -1 at end of stream.
			while (offset < bytes.length && (n = is.read(bytes, offset, bytes.length-offset))>= 0) {
				offset += n;
			}
			
			// This exception is caught by the empty handler below, so a short read returns the
			// buffer with zeros after the last byte read.
			if (offset < bytes.length) {
				throw new IOException("Could not completely read file " + file.getName());
			}
			
			is.close();
		} catch (IOException ex) {}

		return bytes;
		
	}
	
	public static File extractFile(String filename) {
		try {
			File file = new File(fileset.get(selectedSet).getLocation() + File.separator + filename);
			
			//create temporary file
			String[] files = filename.split("\\.");	
			// "bild.png" splits into the prefix "bild" plus the milliseconds and the suffix "png".
			// A name without a dot makes files[1] throw ArrayIndexOutOfBoundsException, which is
			// not caught here.
			File tmpfile = (File) File.createTempFile(files[0] + System.currentTimeMillis(), files[1]);
	
			boolean result = file.copyTo(tmpfile);
	
			if (result == false) { 
				return null;
			} else {
				return tmpfile;
			}
		} catch (IOException e) {
			return null;
		}
	}
	
	public static File[] listFiles() {
		File file = new File(fileset.get(selectedSet).getLocation());
		
		return (File[]) file.listFiles();
	}
	
	public static String extractFileURL(String filename) {
		String src = "";
		
		try {
			File file = extractFile(filename);
			
			if (file != null) {
				src = file.getCanonicalPath().toString();
				src = "file:///" + src;
			}
		} catch (IOException e) {}
		
		return src;
	}
	
	/**
	 * Each src value of an img tag is replaced, everywhere it occurs in the text, by the URL of an
	 * extracted temporary copy.
	 */
	public String adjustHTML(String html) {
		
		ArrayList<String> images = new ArrayList<String>(3);
		
		int index = 0, secondindex = 0;
		
		// The loop ends once indexOf returns -1; each later search starts from the previous match,
		// so every tag is found in order.
		while(index >= 0 && index < html.length()) {
			index = html.indexOf("<img src=\"", index);
			// hinter das oeffnende Anfuehrungszeichen springen
			if (index >= 0) index += 10;
			secondindex = html.indexOf("\"", index);
			
			if (index >= 0 && secondindex > index) {
				images.add(html.substring(index, secondindex));
			}
		}
		
		for (int i = 0; i < images.size(); i++) {
			html = html.replace(images.get(i), extractFileURL(images.get(i)));
		}
		return html;
	}
}
