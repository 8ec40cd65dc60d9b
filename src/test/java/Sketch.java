import processing.core.PApplet;
import processing.event.MouseEvent;

/** Test helper: starts the sketch as main() does and drives it with posted mouse events. */
class Sketch {

  static PhotonicRutherford_NoVideo start() {
    PhotonicRutherford_NoVideo sketch = new PhotonicRutherford_NoVideo();
    PApplet.runSketch(new String[] {"--bgcolor=#FFFFFF", "PhotonicRutherford_NoVideo"}, sketch);
    frames(sketch, 5);
    return sketch;
  }

  /** Waits until the sketch has drawn n more frames. */
  static void frames(PApplet sketch, int n) {
    int until = sketch.frameCount + n;
    long deadline = System.currentTimeMillis() + 60000;
    while (sketch.frameCount < until) {
      if (System.currentTimeMillis() > deadline) throw new AssertionError("sketch stopped drawing");
      sleep(10);
    }
  }

  /** Posts mouse events of one action at the given points, then waits for them to be drawn. */
  static void mouse(PApplet sketch, int action, int... xy) {
    for (int i = 0; i < xy.length; i += 2) {
      sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, xy[i], xy[i + 1], PApplet.LEFT, 1));
    }
    frames(sketch, 3);
  }

  /** A press and release at one point. */
  static void click(PApplet sketch, int x, int y) {
    mouse(sketch, MouseEvent.PRESS, x, y);
    mouse(sketch, MouseEvent.RELEASE, x, y);
  }

  static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }
}
