/*
 * Stand-in for the ControlP5 GUI library's slider (see ControlP5.java): a bar filled up to its
 * value, with the value, the caption to its right and optional tick marks below.
 */
package controlP5;

import processing.core.PApplet;

public class Slider extends Controller {

  int ticks;
  boolean showTicks, snap;
  int colorBackground = 0xff003652;

  Slider(ControlP5 cp5, String name, float min, float max, float value, int x, int y, int w, int h) {
    super(cp5, name, min, max, value, x, y, w, h);
  }

  /**
   * Returns nothing in this stub, whereas ControlP5's slider setters return the slider so that
   * calls can be chained.
   */
  public void setNumberOfTickMarks(int ticks) {
    this.ticks = ticks;
  }

  public void showTickMarks(boolean showTicks) {
    this.showTicks = showTicks;
  }

  public void snapToTickMarks(boolean snap) {
    this.snap = snap;
  }

  public void setColorBackground(int color) {
    colorBackground = color;
  }

  @Override
  public void setValue(float value) {
    if (snap && ticks > 1) {
      float step = (max - min) / (ticks - 1);
      value = min + Math.round((value - min) / step) * step;
    }
    super.setValue(value);
  }

  @Override
  void press(int mx) {
    setValue(PApplet.map(mx, x, x + w, min, max));
  }

  @Override
  void draw(PApplet p) {
    p.noStroke();
    p.fill(colorBackground);
    p.rect(x, y, w, h);
    p.fill(0xff0080b0);
    p.rect(x, y, PApplet.map(value, min, max, 0, w), h);
    if (showTicks && ticks > 1) {
      p.stroke(255);
      p.strokeWeight(1);
      for (int i = 0; i < ticks; i++) {
        float tx = x + i * (w - 1) / (float) (ticks - 1);
        p.line(tx, y + h, tx, y + h + 4);
      }
    }
    p.fill(255);
    p.text(PApplet.nf(value, 1, 2), x + 4, y + h / 2 + 5);
    p.text(caption.shown(), x + w + 4, y + h / 2 + 5);
  }
}
