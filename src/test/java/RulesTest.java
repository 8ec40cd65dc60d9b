/*
 * Reads getParms' outputs on each branch, the radius at closest approach, the pattern-toggle
 * callbacks and randomNormal's moments from one sketch. The sketch stays paused for the whole
 * class, so draw() cannot overwrite the fields between a call and its asserts, and resume restarts
 * it afterwards.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the drawing rests on, read from a started sketch that is paused so draw() leaves them alone. */
public class RulesTest {

  static PhotonicRutherford_NoVideo s;

  @BeforeClass
  public static void startAndPause() {
    s = Sketch.start();
    Sketch.pause(s);
  }

  @AfterClass
  public static void resume() {
    s.loop();
  }

  @Test
  public void getParmsBranches() {
    s.getParms(80); // |b xi| > 1 at the start values, the figures in getParms' comment
    assertEquals(2.03f, s.bxi, 0.005f);
    assertEquals(0.870f, s.gam, 0.001f);
    assertEquals(1.93f, s.phi0, 0.005f);
    assertEquals(0.715f, s.thetaScat, 0.005f);
    assertEquals(123f, s.p, 0.5f);
    assertEquals(-122f, s.f, 0.5f);

    // Flags and dndT changed for one call are put back right after it, before any assert can fail.
    s.RFScattToggle = true; // photonic Rutherford
    s.getParms(80);
    s.RFScattToggle = false;
    assertEquals(2.2609f, s.ecc, 1e-3f);
    assertEquals(1f, s.gam, 0);
    assertEquals(162.22f, s.p, 0.01f);
    assertEquals(0.91634f, s.thetaScat, 1e-4f);
    assertEquals(2.02897f, s.phi0, 1e-4f);

    s.dndT = 3.6e-4f; // positive: xi < 0, and |b xi| < 1 for b = 20
    s.getParms(20);
    s.dndT = -3.6e-4f;
    assertEquals(-0.50694f, s.bxi, 1e-4f);
    assertEquals(0f, s.f, 0);
    assertEquals(-29.31f, s.p, 0.01f);
    assertEquals(1.7003f, s.gam, 1e-3f);
  }

  @Test
  public void closestApproachIsRadiusAtPhi0() {
    s.getParms(80);
    assertEquals(80 + 1 / s.xi, s.getRadius(s.phi0), 1e-3f);
    s.RFScattToggle = true;
    s.getParms(80);
    float rf = s.getRadius(s.phi0);
    s.RFScattToggle = false;
    assertEquals(1 / s.xi + (float) Math.sqrt(s.bxi * s.bxi + 1) / s.xi, rf, 1e-3f);
  }

  boolean[] patternsAfterSwitchingOn(String toggle) {
    // Starts with all four patterns on, so the returned array shows which ones the named toggle's
    // callback, reached through the stub's setValue, turns off.
    s.SquaresToggle = s.QuadsToggle = s.CheckerboardToggle = s.NetToggle = true;
    s.controlP5.controller(toggle).setValue(1);
    return new boolean[] {s.SquaresToggle, s.QuadsToggle, s.CheckerboardToggle, s.NetToggle};
  }

  @Test
  public void patternTogglesSwitchOffWhatTheirCallbackNames() {
    assertArrayEquals(new boolean[] {true, false, false, true}, patternsAfterSwitchingOn("Squares"));
    assertArrayEquals(new boolean[] {false, true, false, false}, patternsAfterSwitchingOn("Quads"));
    assertArrayEquals(new boolean[] {false, false, true, true}, patternsAfterSwitchingOn("Checkerboard"));
    assertArrayEquals(new boolean[] {true, false, true, true}, patternsAfterSwitchingOn("Net"));
    s.SquaresToggle = s.QuadsToggle = s.CheckerboardToggle = s.NetToggle = false;
  }

  @Test
  public void randomNormalIsStandard() {
    // A fixed seed makes the 20000 draws, and so the test, repeatable.
    s.randomSeed(7);
    double sum = 0, squares = 0;
    int n = 20000;
    for (int i = 0; i < n; i++) {
      float v = s.randomNormal();
      sum += v;
      squares += v * v;
    }
    // The standard error of the mean is 1/sqrt(20000), about 0.007, so the 0.03 bound allows more
    // than four of them. The next line takes the deviation as the square root of the mean square
    // minus the squared mean.
    assertEquals(0, sum / n, 0.03);
    assertEquals(1, Math.sqrt(squares / n - (sum / n) * (sum / n)), 0.03);
  }
}
