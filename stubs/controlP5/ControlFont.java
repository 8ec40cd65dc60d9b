/*
 * Stand-in for the ControlP5 GUI library's control font (see ControlP5.java): the font the
 * controls' labels are drawn in.
 */
package controlP5;

import processing.core.PFont;

public class ControlFont {

  final PFont font;

  public ControlFont(PFont font) {
    this.font = font;
  }
}
