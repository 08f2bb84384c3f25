/*
 * Mutable width and height pair; the copy constructor turns a null source into 0x0, and toString
 * prints text such as "1280x720".
 */
package com.norrelio.player;

public class Dimension {
  public int width;
  public int height;

  public Dimension() { width = 0; height = 0; }
  public Dimension(int width_in, int height_in) { width = width_in; height = height_in; }
  public Dimension(Dimension src){
    if (src != null) {
      width = src.width;
      height = src.height;
    }
    else
    {
      width = 0;
      height = 0;
    }
  }
  @Override
  public String toString() {
    return "" + width + "x" + height;
  }
}
