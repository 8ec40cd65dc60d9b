/*
 * Stand-in for the ControlP5 GUI library's toggle (see ControlP5.java): a box, filled when on,
 * with its caption below; a press flips it.
 */
package controlP5;

import processing.core.PApplet;

public class Toggle extends Controller {

  Toggle(ControlP5 cp5, String name, boolean on, int x, int y, int w, int h) {
    super(cp5, name, 0, 1, on ? 1 : 0, x, y, w, h);
  }

  public void setValue(boolean on) {
    setValue(on ? 1 : 0);
  }

  @Override
  void press(int mx) {
    setValue(value == 0);
  }

  @Override
  void draw(PApplet p) {
    p.stroke(0xff0080b0);
    p.strokeWeight(1);
    p.fill(value != 0 ? 0xff00b4ff : 0xff003652);
    p.rect(x, y, w, h);
    p.fill(255);
    p.text(caption.shown(), x, y + h + 14);
  }
}
