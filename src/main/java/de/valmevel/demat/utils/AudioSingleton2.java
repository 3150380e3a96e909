/*
 * Works like AudioSingleton, but play starts two threads. SoundThread waits 750 ms, marks the clip
 * as playing, plays it only while the public static entered flag is true, and then clears entered.
 * ResetThread clears playing after 1500 ms. After one play, no further sound is heard until other
 * code sets entered back to true.
 */
package de.valmevel.demat.utils;

import java.applet.AudioClip;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

public class AudioSingleton2 {

  private static AudioSingleton2 singleton = new AudioSingleton2();
  /**
   * Set by SoundThread and cleared by ResetThread; while it is true, play returns at once and
   * getSingleton leaves the current clip running.
   */
  private static boolean playing = false;
  public static boolean entered = true;

  private static AudioClip audioClip;

  private AudioSingleton2() {
  }

  public static AudioSingleton2 getSingleton(String soundName) {
    if (singleton == null) {
      synchronized (AudioSingleton2.class) {
        if (singleton == null) {
          singleton = new AudioSingleton2();
        }
      }
    }
    soundName = "file:" + soundName;

    try {
      // The clip is stopped only outside the playing window, so a sound in progress is not cut off
      // when the next one is loaded.
      if (!playing) {
        audioClip.stop();
      }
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
    if (playing) {
      return;
    }
    try {
      SoundThread s = new SoundThread(750);
      s.start();
      ResetThread r = new ResetThread(1500);
      r.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private class SoundThread extends Thread {
    long interval;

    SoundThread(long interval) {
      this.interval = interval;
    }

    public void run() {
      try {
        this.sleep(interval);
        playing = true;
        if (entered) {
          audioClip.play();
        }
        entered = false;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  private class ResetThread extends Thread {
    long interval;

    ResetThread(long interval) {
      this.interval = interval;
    }

    public void run() {
      try {
        this.sleep(interval);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      playing = false;
    }
  }
}
