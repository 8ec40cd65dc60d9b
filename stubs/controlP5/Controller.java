/*
 * Stand-in for the ControlP5 GUI library's controller (see ControlP5.java): a named control with
 * a value in a range. Each setValue stores the value and calls the sketch's public method named
 * like the control, with the value as that method's parameter type (float, int or boolean).
 */
package controlP5;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import processing.core.PApplet;

public abstract class Controller {

  final ControlP5 cp5;
  final String name;
  final float min, max;
  final int x, y, w, h;
  float value;
  final Label caption;

  Controller(ControlP5 cp5, String name, float min, float max, float value, int x, int y, int w, int h) {
    this.cp5 = cp5;
    this.name = name;
    this.min = min;
    this.max = max;
    this.value = value;
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
    caption = new Label(name);
  }

  public void setValue(float value) {
    this.value = PApplet.constrain(value, min, max);
    for (Method m : cp5.sketch.getClass().getMethods()) {
      if (!m.getName().equals(name) || m.getParameterCount() != 1) continue;
      Class<?> type = m.getParameterTypes()[0];
      Object arg = type == boolean.class ? (Object) (this.value != 0)
          : type == int.class ? (Object) Math.round(this.value) : (Object) this.value;
      try {
        m.invoke(cp5.sketch, arg);
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e.getCause());
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
      return;
    }
  }

  public Label captionLabel() {
    return caption;
  }

  public void setCaptionLabel(String text) {
    caption.text = text;
  }

  boolean inside(int mx, int my) {
    return mx >= x && mx < x + w && my >= y && my < y + h;
  }

  /** A mouse press at mx on the control (or, for a slider, a drag after one). */
  abstract void press(int mx);

  abstract void draw(PApplet p);
}
