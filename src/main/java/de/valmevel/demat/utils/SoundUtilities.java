/*
 * Reports an audio file's playback length in seconds as frame count divided by frame rate. It
 * returns negative infinity when the file cannot be read or its format is unsupported, so callers
 * must check for that value.
 */
package de.valmevel.demat.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SoundUtilities {

	
	
	public static float getDuration(File sound) {
		try {
			AudioFileFormat baseFileFormat = AudioSystem.getAudioFileFormat(sound);
			// For example, 88200 frames at 44100 frames per second gives 2.0 seconds.
			float duration = (baseFileFormat.getFrameLength()  / baseFileFormat.getFormat().getFrameRate());
			
			return duration;
		} catch (UnsupportedAudioFileException e) {
			return Float.NEGATIVE_INFINITY;
		} catch (FileNotFoundException e) {
			return Float.NEGATIVE_INFINITY;
		} catch (IOException e) {
			return Float.NEGATIVE_INFINITY;
		}
	}
	
}
