package de.valmevel.tools.media;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Spielt eine wav-Datei sofort im Hintergrund ab, ohne andere Töne anzuhalten.
 * Eine fehlende Datei bleibt still.
 */
public class AudioPlayer {

	/**
	 * @param path der Pfad der wav-Datei
	 */
	public AudioPlayer(String path) {
		// A missing file returns without any message.
		if (!new File(path).exists()) return;
		try {
			final Clip clip = AudioSystem.getClip();
			AudioInputStream stream = AudioSystem.getAudioInputStream(new File(path));
			clip.open(stream);
			// open has read the data into the clip, so the stream can be closed at once.
			stream.close();
			clip.addLineListener(new LineListener() {
				public void update(LineEvent event) {
					// Closing on STOP frees the line. Each instance has its own clip, so sounds
					// overlap.
					if (event.getType() == LineEvent.Type.STOP) clip.close();
				}
			});
			clip.start();
		} catch (Exception e) {
			System.err.println("Ton nicht abspielbar: " + path + " (" + e.getMessage() + ")");
		}
	}
}
