package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.SwingUtilities;

/**
 * <p>Description: Utility class, which is capable to play sounds.</p>
 */
public class PlaySound extends Thread
{
  private Clip audioClip;
  private URL _fileURL;

  public PlaySound(URL fileURL)
  {
    _fileURL = fileURL;
  }

  /**
   * A malformed URL is only logged; _fileURL stays null, and run() then plays nothing.
   */
  public PlaySound(String fileURL)
  {
    try
    {
      _fileURL = new URL(fileURL);
    }
    catch (MalformedURLException e)
    {
      if (LogRegistry.getInstance().logWarnings())
        LogRegistry.getInstance().warn(this.getClass(),"can't create sound url:" + fileURL);
    }
  }

  public void run() {
    if (_fileURL == null)
      return;

    // The URL passes through the configured resolver first. If it cannot be read or played (no
    // audio line, unknown format), audioClip stays null and nothing is played.
    Clip clip = null;
    try {
      clip = AudioSystem.getClip();
      BufferedInputStream in = new BufferedInputStream(BrireLinProperties.getInstance().getURLResolver().resolveURL(_fileURL));
      try {
        clip.open(AudioSystem.getAudioInputStream(in));
      } finally {
        in.close();
      }
      audioClip = clip;
    } catch (Exception e) {
      if (clip != null)
        clip.close();
    }

    if (audioClip != null) {
      audioClip.addLineListener(new LineListener() {
        public void update(LineEvent event) {
          if (event.getType() == LineEvent.Type.STOP)
            event.getLine().close();
        }
      });
      audioClip.start();
    }

  }

  /**
   * Runs run() on the Swing event thread through invokeLater, not as a separate thread.
   */
  public void play() {
    SwingUtilities.invokeLater(this);
  }

}
