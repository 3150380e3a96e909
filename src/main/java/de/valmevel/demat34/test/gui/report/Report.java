/*
 * Builds a Swing view and PDF exports for one generated XHTML report, held in a single static file
 * shared by every instance and by the static export methods. Each constructor runs a report
 * generator and replaces that shared file, so getPanel and both exportPDF overloads always act on
 * the report built most recently, or the one set through setFile. getPanel renders the file in a
 * scalable XHTML panel with a right-click menu and, if rendering fails, opens a copy in the system
 * browser. The exportPDF methods lay out the same file with ITextRenderer and write it as a PDF.
 */
package de.valmevel.demat34.test.gui.report;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lowagie.text.DocumentException;

import de.valmevel.demat34.test.data.Form;
import de.valmevel.demat34.test.data.Person;
import de.valmevel.demat34.test.gui.Callback;
import de.valmevel.tools.file.FileUtil;
import de.valmevel.tools.gui.Message;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.swing.ScalableXHTMLPanel;

public class Report {

    /**
     * Static, so every Report and both exportPDF methods read whichever file was assigned last;
     * until a constructor or setFile runs it points at the demo document.
     */
    private static File file = new File("demo/alice/alice.xhtml");

    /**
     * Builds the report for a single session and makes it the shared file.
     */
    public Report(Form person, Person session) {
        file = (new SingleReportGenerator(person, session)).generateReport();
    }

    /**
     * Builds a group report; only the first argument is passed on to the generator.
     */
    public Report(Form person, Person[] sessions) {
        file = (new GroupReportGenerator(person)).generateReport();
    }

    /**
     * The panel is given the size of dim minus 10 pixels in width and 20 in height, so an 800 x
     * 600 dimension gives 790 x 580; the same numbers size the single FormLayout cell around the
     * scroll pane.
     */
    public JPanel getPanel(Dimension dim, final Callback callback) {
        ScalableXHTMLPanel panel = new ScalableXHTMLPanel();

        JPopupMenu popup = new JPopupMenu();

        // Both menu items only delegate to the callback; saving and printing happen there, not in
        // this class.
        JMenuItem menuItemA = new JMenuItem("Protokoll speichern ...");
                menuItemA.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
        callback.directExport();

                    }});

        popup.add(menuItemA);

        JMenuItem menuItemB = new JMenuItem("Protokoll drucken ...");
                menuItemB.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
        callback.directPrint();

                    }});
        popup.add(menuItemB);

        menuItemA.setIcon(new ImageIcon("img/export_small.png"));
        menuItemB.setIcon(new ImageIcon("img/print_small.png"));

        // The popup opens on release of the right button, at the click position within the clicked
        // component.
        panel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent me) {
                if (SwingUtilities.isRightMouseButton(me)) {
                    popup.show(me.getComponent(), me.getX(), me.getY());
                }
            }
        });

        int width = (int) dim.getWidth() - 10, height = (int) dim.getHeight() - 20;
        panel.setPreferredSize(new Dimension(width, height));
        
        // Switches the renderer to print-style output and turns off interactive handling, so the
        // panel shows the report as it would be printed.
        SharedContext sc = panel.getSharedContext();
        sc.setPrint(true);
        sc.setInteractive(false);
        
        // If the panel cannot render the file, the user is alerted and a copy is shown in the
        // external browser instead; the panel is still returned, possibly empty.
        try {
            panel.setDocument(file);
        } catch (Exception e) {
            Message.displayAlert(null, "Fehler",
                "Bei der Erstellung des Reports ist ein Fehler aufgetreten.<br>" +
                "Der Report kann nicht angezeigt werden.<br>" +
                "Es wird versucht, den Report im externen Browser darzustellen.");

            // fall back to the system browser, without the XHTML namespace
            String html = FileUtil.readText(file);
            // Only the first occurrence is removed, and only in the copy; the shared report file
            // is left unchanged.
            html = html.replaceFirst("xmlns=\"http://www.w3.org/1999/xhtml\"", "");
            try {
                File htmlFile = File.createTempFile("tmp_" + System.currentTimeMillis(), ".html");
                FileUtil.saveText(htmlFile, html);
                
                Desktop desktop = null;
                // Where the desktop API is unsupported, no browser opens and no further message is
                // shown.
                if (Desktop.isDesktopSupported()) {
                    desktop = Desktop.getDesktop();
                    URI uri = htmlFile.toURI();
                    desktop.browse(uri);
                }

            } catch (IOException e1) {
                // Reached when the temporary HTML file cannot be written or the browser cannot be
                // launched.
                Message.displayAlert(null, "Fehler",
                    "Bei der Erstellung des Reports ist ein Fehler aufgetreten.<br>" +
                    "Es konnten keine temporären Dateien abgelegt werden.");
                e1.printStackTrace();
            }
        }
        
        JScrollPane scroll = new JScrollPane(panel);
        // Both scroll bars are always visible; each arrow or wheel step moves 50 pixels
        // vertically.
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        JScrollBar vbar = scroll.getVerticalScrollBar();
        vbar.setUnitIncrement(50);

        
        JPanel analysePanel = new JPanel(new FormLayout("fill:" + width + "px:grow",
                "fill:" + height + "px:grow"));

        panel.doLayout();
        CellConstraints cc = new CellConstraints();
        analysePanel.add(scroll, cc.xy(1, 1));

        return analysePanel;
    }

    /**
     * Renders the shared report to the given path. Arial is added from the Windows font folder
     * when that file exists; if SystemRoot is unset, the path starts with "null", the file is not
     * found and the default fonts are used. Any error while adding the font is ignored, so export
     * goes on without it.
     */
    public static void exportPDF(String output) throws DocumentException, IOException {
        String url = file.toURI().toURL().toString();
        ITextRenderer renderer = new ITextRenderer();
        try {
            String font = System.getenv("SystemRoot") + File.separator + "Fonts" + File.separator + "arial.ttf";
            if (new File(font).exists()) {
                renderer.getFontResolver().addFont(font, true);
            }
        } catch (Exception e) {
        }
        renderer.setDocument(url);
        renderer.layout();
        // The stream is closed in finally even when createPDF throws, so the output file is not
        // left open.
        OutputStream os = new FileOutputStream(new File(output));
        try {
            renderer.createPDF(os);
        } finally {
            os.close();
        }
    }

    /**
     * Same rendering as the other overload, but into a new temporary PDF that is deleted when the
     * JVM exits; the file is returned so the caller can print or copy it.
     */
    public static File exportPDF() throws DocumentException, IOException {
        File file = File.createTempFile("DEMAT3_4" + System.currentTimeMillis(), ".pdf");
        file.deleteOnExit();
        // The local variable hides the static field, so the field must be named through the class
        // here.
        String url = Report.file.toURI().toURL().toString();
        ITextRenderer renderer = new ITextRenderer();
        try {
            String font = System.getenv("SystemRoot") + File.separator + "Fonts" + File.separator + "arial.ttf";
            if (new File(font).exists()) {
                renderer.getFontResolver().addFont(font, true);
            }
        } catch (Exception e) {
        }
        renderer.setDocument(url);
        renderer.layout();
        OutputStream os = new FileOutputStream(file);
        try {
            renderer.createPDF(os);
        } finally {
            os.close();
        }
        return file;
    }

    /**
     * Replaces the shared report for every later getPanel and exportPDF call.
     */
    public static void setFile(File file) {
        Report.file = file;
    }
}
