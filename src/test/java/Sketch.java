import java.util.function.IntPredicate;

import processing.core.PApplet;
import processing.event.MouseEvent;

/** Test helper: starts the sketch as main() does and drives it with posted mouse events. */
class Sketch {

  static PApplet last;

  /** Starts a sketch and pauses the one started before, so that one runs at a time. */
  static PhotonicRutherford_NoVideo start() {
    if (last != null) pause(last);
    PhotonicRutherford_NoVideo sketch = new PhotonicRutherford_NoVideo();
    PApplet.runSketch(new String[] {"--bgcolor=#FFFFFF", "PhotonicRutherford_NoVideo"}, sketch);
    frames(sketch, 5);
    last = sketch;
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

  /** Stops the animation and waits until the frame being drawn is done. */
  static void pause(PApplet sketch) {
    sketch.noLoop();
    int seen;
    do {
      seen = sketch.frameCount;
      sleep(200);
    } while (sketch.frameCount != seen);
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

  /** Presses a slider at fromX, drags it to toX and lets go. */
  static void slide(PApplet sketch, int y, int fromX, int toX) {
    mouse(sketch, MouseEvent.PRESS, fromX, y);
    mouse(sketch, MouseEvent.DRAG, (fromX + toX) / 2, y, toX, y);
    mouse(sketch, MouseEvent.RELEASE, toX, y);
  }

  /** Counts the pixels of the last drawn frame inside the rectangle that match. */
  static int count(PApplet sketch, int x0, int y0, int x1, int y1, IntPredicate match) {
    pause(sketch);
    sketch.loadPixels();
    int n = 0;
    for (int y = y0; y <= y1; y++) {
      for (int x = x0; x <= x1; x++) {
        if (match.test(sketch.pixels[y * sketch.width + x])) n++;
      }
    }
    sketch.loop();
    frames(sketch, 1);
    return n;
  }

  static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }
}
