/*
 * Holds one static AudioClip. Each getSingleton call stops the held clip and loads a new one from
 * the given path as a file: URL, and play starts whatever clip is held at that moment, so a sound
 * runs until the next getSingleton call.
 */
package de.valmevel.demat.utils;

import java.applet.AudioClip;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

public class AudioSingleton {

  private static AudioSingleton singleton = new AudioSingleton();
  private static AudioClip audioClip;

  private AudioSingleton() {
  }

  public static AudioSingleton getSingleton(String soundName) {
    if (singleton == null) {
      synchronized (AudioSingleton.class) {
        if (singleton == null) {
          singleton = new AudioSingleton();
        }
      }
    }
    soundName = "file:" + soundName;

    try {
      // On the first call audioClip is still null, and the resulting NullPointerException is
      // swallowed here.
      audioClip.stop();
    } catch (Exception e) {
    }

    URL startSoundURL;
    try {
      startSoundURL = new URL(soundName);
      audioClip = JApplet.newAudioClip(startSoundURL);
    } catch (MalformedURLException mue) {
      // If the URL is malformed, the old, already stopped clip stays in place and play restarts
      // it.
      mue.printStackTrace();
    }
    return singleton;
  }

  public void play() {
    try {
      audioClip.play();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
