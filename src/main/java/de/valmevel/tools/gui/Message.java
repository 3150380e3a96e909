package de.valmevel.tools.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import java.awt.BorderLayout;

/**
 * Meldungsdialoge. Texte kommen als einfache Zeilen mit "\n", als HTML-Fragmente
 * oder als ganze HTML-Dokumente.
 */
public class Message {

	/**
	 * Macht aus einem Text der Aufrufer einen HTML-Text für Swing.
	 */
	private static String toHtml(String msg) {
		if (msg == null) return "";
		if (msg.trim().toLowerCase().startsWith("<html")) return msg;
		return "<html>" + msg.replace("\n", "<br>") + "</html>";
	}

	/**
	 * Ein HTML-Text für einen Dialog, der lange Zeilen bei der angegebenen Breite umbricht.
	 */
	private static String wrapped(String msg, int width) {
		String html = toHtml(msg);
		if (html.replaceAll("<[^>]*>", "").length() < 80) return html;
		return html.replaceFirst("(?i)^\\s*<html>", "<html><body style='width: " + width + "px'>");
	}

	/**
	 * Der Text eines Dialogs, umbrochen bei 500 Pixeln; ein Text, der dabei höher als der
	 * Bildschirm würde, wird breiter gesetzt, bis der Dialog mit seinem Knopf hineinpasst.
	 */
	private static JLabel wrapped(String msg) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		JLabel label = new JLabel(wrapped(msg, 500));
		for (int width = 550; label.getPreferredSize().height > screen.height - 200 && width <= screen.width - 300; width += 50) {
			label.setText(wrapped(msg, width));
		}
		return label;
	}

	/**
	 * Zeigt eine Fehlermeldung mit den Einzelheiten der Ausnahme.
	 */
	public static void displayError(Component parent, String title, String msg, Exception e) {
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.add(wrapped(msg), BorderLayout.NORTH);
		if (e != null) {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			JTextArea details = new JTextArea(trace.toString());
			details.setEditable(false);
			JScrollPane scroll = new JScrollPane(details);
			scroll.setPreferredSize(new Dimension(500, 150));
			panel.add(scroll, BorderLayout.CENTER);
		}
		JOptionPane.showMessageDialog(parent, panel, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Zeigt eine Warnung.
	 */
	public static void displayAlert(Component parent, String title, String msg) {
		JOptionPane.showMessageDialog(parent, wrapped(msg), title, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Zeigt ein langes HTML-Dokument in einem scrollbaren Feld der angegebenen Größe.
	 */
	public static void displayInfo(Component parent, String title, String html, int width, int height) {
		JEditorPane pane = new JEditorPane("text/html", toHtml(html));
		pane.setEditable(false);
		pane.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(pane);
		scroll.setPreferredSize(new Dimension(width, height));
		JOptionPane.showMessageDialog(parent, scroll, title, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Zeigt eine Information mit einem eigenen Symbol.
	 */
	public static void displayInfo(Component parent, String title, String msg, Icon icon) {
		JOptionPane.showMessageDialog(parent, wrapped(msg), title, JOptionPane.INFORMATION_MESSAGE, icon);
	}

	/**
	 * Zeigt den Inhalt eines Info-Dialogs.
	 */
	public static void displayAboutBox(Component parent, String title, JComponent content, int messageType) {
		JOptionPane.showMessageDialog(parent, content, title, messageType);
	}
}
