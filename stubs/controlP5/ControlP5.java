/*
 * Stand-in for the ControlP5 GUI library, which no registry reachable here serves. Written for
 * this project from the sketch's own calls, not from the library: it keeps the sketch's sliders
 * and toggles, draws them after the sketch's draw() and turns mouse presses and drags on them into
 * calls of the sketch's methods of the same name.
 */
package controlP5;

import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class ControlP5 {

  final PApplet sketch;
  final List<Controller> controllers = new ArrayList<Controller>();
  ControlFont font;
  Controller active; // the control under the last mouse press, until release

  public ControlP5(PApplet sketch) {
    this.sketch = sketch;
    sketch.registerMethod("draw", this);
    sketch.registerMethod("mouseEvent", this);
  }

  public void setControlFont(ControlFont font) {
    this.font = font;
  }

  public Slider addSlider(String name, float min, float max, float value, int x, int y, int w, int h) {
    return add(new Slider(this, name, min, max, value, x, y, w, h));
  }

  public Toggle addToggle(String name, boolean value, int x, int y, int w, int h) {
    return add(new Toggle(this, name, value, x, y, w, h));
  }

  <T extends Controller> T add(T c) {
    controllers.add(c);
    return c;
  }

  public Controller controller(String name) {
    for (Controller c : controllers) {
      if (c.name.equals(name)) return c;
    }
    return null;
  }

  /** Called by the sketch after its own draw(). */
  public void draw() {
    sketch.pushStyle();
    if (font != null) sketch.textFont(font.font);
    for (Controller c : controllers) c.draw(sketch);
    sketch.popStyle();
  }

  /** Called by the sketch for every mouse event. */
  public void mouseEvent(MouseEvent e) {
    switch (e.getAction()) {
      case MouseEvent.PRESS:
        active = null;
        for (Controller c : controllers) {
          if (c.inside(e.getX(), e.getY())) {
            active = c;
            c.press(e.getX());
          }
        }
        break;
      case MouseEvent.DRAG:
        if (active instanceof Slider) active.press(e.getX());
        break;
      case MouseEvent.RELEASE:
        active = null;
        break;
    }
  }
}
