package de.valmevel.tools.misc;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class WordUtils {
  public static void main(String[] args) {
    String inputFile = "d://temp/test4.docx";
    String outputFile = "d://temp/test5.docx";

    // Set keywords for replacement
    Hashtable<String, String> keywordTable = new Hashtable<String, String>();
    // Each key is matched in document.xml as "##key##", e.g. "##a##".
    keywordTable.put("a", "Beispielüberschrift");
    keywordTable.put("b", "Beispieltext");
    keywordTable.put("c", "Das ist die erste Zelle der ersten Zeile.");
    keywordTable.put("d", "Die zweite Zelle in der ersten Zeile.");
    keywordTable.put("e", "Die nächste Zeile, erste Spalte.");
    keywordTable.put("f", "Die allerletzte Zelle.");

    // Specify files to be replaced in the archive and their path to the
    // replacement file
    Hashtable<String, String> fileTable = new Hashtable<String, String>();
    // The key must equal the entry path inside the archive exactly, including case and forward
    // slashes.
    fileTable.put("word/media/image1.png", "d://temp/tmp_image1.png");

    // Create file from keywordTable keywords, fileTable files and input and
    // output file
    generateWordDoc(keywordTable, fileTable, inputFile, outputFile);

    // Open in associated application
    try {
      if (OSValidator.isWindows()) {
        // start treats the first quoted argument as the window title, so the quoted file path must
        // come second.
        String cmd = String.format("cmd.exe /C start \"Open file\" \"%s\"", outputFile);
        Runtime.getRuntime().exec(cmd);
      } else {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
          Desktop.getDesktop().open(new File(outputFile));
        }
      }
    } catch (IOException e1) {
      e1.printStackTrace();
    }

  }

  /**
   * Copies every entry of inputFile into outputFile in the same order. Entries named in fileTable
   * get that file's bytes, word/document.xml gets its markers replaced, and all others are copied
   * unchanged. Exceptions are printed, not thrown, so a partly written output may remain.
   */
  public static void generateWordDoc(Hashtable<String, String> keywordTable,
          Hashtable<String, String> fileTable, String inputFile, String outputFile) {
    try {

      // Open ZIP file
      ZipFile inputZip = new ZipFile(inputFile);

      // Create output file
      ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outputFile));

      // Iterate through input file entries
      Enumeration<? extends ZipEntry> e = inputZip.entries();

      while (e.hasMoreElements()) {

        // Get entry
        ZipEntry inputEntry = e.nextElement();

        // New entry for output file
        ZipEntry newEntry = new ZipEntry(inputEntry.getName());

        // Check if this entries name equals a file to be replaced as elected
        // in fileTable
        if (fileTable.containsKey(inputEntry.getName())) {
          // If yes, add new entry with contents of this new file...
          zos.putNextEntry(newEntry);

          // Open stream with contents of replacement file
          BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                  fileTable.get(inputEntry.getName())));

          // Send the bytes to output file
          while (in.available() > 0) {
            zos.write(in.read());
          }

          // Close entry and stream
          zos.closeEntry();
          in.close();
        }
        // Check if this entry is the main document.xml file...
        else if (inputEntry.getName().equals("word/document.xml")) {
          // Open a Input Stream on the document.xml file
          InputStream input = inputZip.getInputStream(inputEntry);
          // Read document.xml file as UTF-8 encoded XML
          BufferedReader br = new BufferedReader(new InputStreamReader(input, "UTF-8"));
          String thisLine;

          // New ZIP entry
          zos.putNextEntry(new ZipEntry("word/document.xml"));

          int i = 0;

          // readLine drops line endings, so each line is rewritten with CRLF, and a marker split
          // across two lines is never matched.
          while ((thisLine = br.readLine()) != null) {

            // Check for each keyword in keywordTable, whether thisLine
            // contains a key in ##keyword## format, and replace it with
            // the keyword's value
            Enumeration<String> e1 = keywordTable.keys();
            while (e1.hasMoreElements()) {
              String name = e1.nextElement();
              String value = keywordTable.get(name).toString();
              // Values are encoded but '#' is kept, so a value containing another marker may or
              // may not be replaced, depending on the unspecified key order of the Hashtable.
              thisLine = thisLine.replace("##" + name + "##", XmlEncode(value));
            }

            // send UTF-8 encoded file to zipped output stream
            zos.write(thisLine.getBytes("UTF-8"));
            zos.write("\r\n".getBytes("UTF-8"));
            i++;
          }

          zos.closeEntry();

        } else {

          // For standard entries generate a new ZIP entry
          zos.putNextEntry(newEntry);

          // Open an Input Stream
          InputStream input = inputZip.getInputStream(inputEntry);

          BufferedInputStream inBuffer = new BufferedInputStream(input);

          while (inBuffer.available() > 0) {
            zos.write(inBuffer.read());
          }

          // Close Entry and Stream
          zos.closeEntry();
          inBuffer.close();
          input.close();
        }
      }

      // Flush and close output stream
      zos.flush();
      zos.close();
      inputZip.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces each listed character with a decimal numeric reference; for example, code 60 becomes
   * "&#60;". The character that begins every reference must be encoded first, otherwise references
   * produced earlier would be encoded again.
   */
  private static String XmlEncode(String text) {
    int[] charsRequiringEncoding = {
        38, 60, 62, 34, 61, 39
    }; // No need to encode < 32, > 126
    for (int i = 0; i < charsRequiringEncoding.length; i++)
      text = text.replaceAll(String.valueOf((char) charsRequiringEncoding[i]),
              "&#" + charsRequiringEncoding[i] + ";");
    return text;
  }

  /**
   * Copies byte by byte and truncates target first. Returns true after a full copy and false on
   * any exception.
   */
  public static boolean copyFile(File source, File target) {
    try {
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target, false));

      int bytes = 0;
      while ((bytes = in.read()) != -1) {
        out.write(bytes);
      }
      in.close();
      out.close();

      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
