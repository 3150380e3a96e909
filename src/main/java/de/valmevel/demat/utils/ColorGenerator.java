/*
 * Returns colours that cycle through red-, green- and blue-dominant on successive calls, with one
 * static counter shared by all callers.
 */
package de.valmevel.demat.utils;

import java.awt.Color;
import java.util.Random;

public class ColorGenerator {
  private static int index = 0;
  
  public static java.awt.Color next() {
    index++;
    
    int r = 0;
    int b = 0;
    int g = 0;
    if (index == 4) {
      index = 1;
    }
    Random rand = new Random();
  
    if (index == 1) {
      r = 255;
      // One channel is 255, the next is 200 to 244, and the last is 455 minus that, so 211 to 255;
      // for example, g = 220 gives b = 235.
      g = 200 + (int)(rand.nextFloat()*45f);
      b = 455-g;
    } else if (index == 2) {
      g = 255;
      b = 200 + (int)(rand.nextFloat()*45f);
      r = 455-b;
    } else if (index == 3) {
      b = 255;
      r = 200 + (int)(rand.nextFloat()*45f);
      g = 455-r;
    } 
    
    return new Color(r, g, b);
  }
  
  
}
