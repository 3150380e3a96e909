/*
 * Keeps one static AudioClip and a static delay. getSingleton stops the held clip, stores the
 * delay and loads the new sound from a file: URL; play then waits that many milliseconds before
 * playing.
 */
package de.valmevel.demat.utils;

import java.applet.AudioClip;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

public class AudioSingleton3 {

  private static AudioSingleton3 singleton = new AudioSingleton3();
  private static int delay = 0;
  private static AudioClip audioClip;

  private AudioSingleton3() {
  }

  public static AudioSingleton3 getSingleton(String soundName, int delay) {
    if (singleton == null) {
      synchronized (AudioSingleton3.class) {
        if (singleton == null) {
          singleton = new AudioSingleton3();
        }
      }
    }
    AudioSingleton3.delay = delay;
    soundName = "file:" + soundName;

    try {
      // audioClip is null on the first call; the exception is ignored.
      audioClip.stop();
    } catch (Exception e) {
    }

    URL startSoundURL;
    try {
      startSoundURL = new URL(soundName);
      audioClip = JApplet.newAudioClip(startSoundURL);
    } catch (MalformedURLException mue) {
      mue.printStackTrace();
    }
    return singleton;
  }

  public void play() {
    try {
      // Sleeps on the calling thread, so the caller blocks for delay ms; a negative delay throws,
      // is printed, and nothing plays.
      Thread.sleep(delay);
      audioClip.play();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
