/*
 * Drives one shared sketch through its controls with posted mouse events, then checks the fields
 * those controls set, the readout strings, and counts of matching pixels in small rectangles of
 * the drawn frame. JUnit fixes no order for the tests, so each test moves its control back
 * afterwards, either with set or with a second click.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.IntPredicate;

import org.junit.BeforeClass;
import org.junit.Test;
import processing.core.PImage;

/**
 * What each control does, moved as a user moves it: mouse events posted at the control, read back
 * from what draw() leaves. Each test puts back what it changed.
 */
public class ControlsTest {

  static PhotonicRutherford_NoVideo s;

  @BeforeClass
  public static void startSketch() {
    s = Sketch.start();
  }

  /**
   * Skips the mouse: the stub's setValue calls the sketch's method named like the control, and the
   * three frames let draw() use the new value.
   */
  void set(String control, float value) {
    s.controlP5.controller(control).setValue(value);
    Sketch.frames(s, 3);
  }

  /**
   * Each channel only needs to exceed 200, so near-white edge pixels count as well.
   */
  boolean white(int c) {
    return s.red(c) > 200 && s.green(c) > 200 && s.blue(c) > 200;
  }

  @Test
  public void temperatureSliderScalesOrbit() {
    Sketch.slide(s, 730, 200, 120);
    assertEquals(100f, s.DT, 1e-3f);
    assertEquals("= 4.056", s.strParam0);
    set("DT", 200);
  }

  @Test
  public void positiveThermorefractiveCoefficientTurnsRaysAway() {
    Sketch.slide(s, 700, 40, 191);
    assertEquals(3.621e-4f, s.dndT, 1e-7f);
    assertTrue(s.strParam1, s.strParam1.startsWith("= -"));
    set("dndT", -3.6f);
  }

  @Test
  public void negativeImpactParameterMirrorsOrbit() {
    Sketch.slide(s, 670, 150, 60);
    assertEquals(-216f, s.b, 1e-3f);
    assertEquals("= 5.475", s.strParam0);
    // The strip is one column by 21 rows, so more than 15 of its 21 pixels must be white.
    assertTrue(Sketch.count(s, 20, 290, 20, 310, this::white) > 15); // the b arrow, now above the axis on screen
    set("impactparameter", 2);
  }

  @Test
  public void beamWaistSliderSetsWaist() {
    Sketch.slide(s, 640, 100, 120);
    assertEquals(425f, s.wd, 0);
    set("beamwaist", 200);
  }

  @Test
  public void exaggerationScalesOrbit() {
    Sketch.slide(s, 730, 850, 900);
    assertEquals(32.2f, s.Exaggeration, 1e-3f);
    assertEquals("= 1.259", s.strParam0);
    set("exaggeration", 20);
  }

  @Test
  public void manyTrajectoriesDrawBeamAndNewRaysEachTime() {
    // At least 100 of the 231 pixels in this 11 by 21 rectangle must be strongly red.
    toggleDraws(30, 590, 0, 440, 10, 460, 100, c -> s.red(c) > 150 && s.green(c) < 80); // beam profile
    // toggleDraws leaves the toggle off; the click below turns it on, and entry 0 or 69 must then
    // differ from this copy.
    float[] first = s.b_vec.clone();
    Sketch.click(s, 30, 590);
    assertFalse(first[0] == s.b_vec[0] && first[69] == s.b_vec[69]);
    Sketch.click(s, 30, 590);
  }

  @Test
  public void annotatedTrajectoryHidesAndShows() {
    // The annotated trajectory starts on, so this click hides it and the 21-pixel strip must then
    // hold no white.
    Sketch.click(s, 90, 590);
    assertFalse(s.SingleTrajToggle);
    assertEquals(0, Sketch.count(s, 20, 430, 20, 450, this::white));
    Sketch.click(s, 90, 590);
    assertTrue(Sketch.count(s, 20, 430, 20, 450, this::white) > 15);
  }

  /** Switches a toggle on, finds at least min matching pixels in the rectangle, and none once off. */
  void toggleDraws(int tx, int ty, int x0, int y0, int x1, int y1, int min, IntPredicate match) {
    // Expects the toggle off on entry, and leaves it off.
    Sketch.click(s, tx, ty);
    assertTrue(Sketch.count(s, x0, y0, x1, y1, match) >= min);
    Sketch.click(s, tx, ty);
    assertEquals(0, Sketch.count(s, x0, y0, x1, y1, match));
  }

  boolean green(int c) {
    return s.green(c) > s.red(c) + 40;
  }

  @Test
  public void shadowDrawsParabolicOutline() {
    toggleDraws(890, 560, 695, 115, 705, 135, 1, this::green);
  }

  @Test
  public void rfShadowFillsPolarParabola() {
    // 400 of these 441 pixels must match, so the area has to be filled rather than outlined.
    toggleDraws(940, 560, 690, 330, 710, 350, 400, this::green);
  }

  @Test
  public void photonicRutherfordSwitchesBranch() {
    Sketch.click(s, 830, 560);
    assertTrue(s.RFScattToggle);
    assertEquals("= 52.500°", s.strParam1);
    Sketch.click(s, 830, 560);
    assertEquals("= 41.021°", s.strParam1);
  }

  @Test
  public void squaresDrawMappedGrid() {
    // 1000 of the 10201 pixels in this 101 by 101 square must be redder than blue by more than 20.
    toggleDraws(830, 620, 750, 100, 850, 200, 1000, c -> s.red(c) > s.blue(c) + 20);
  }

  @Test
  public void patternSizeSliderSetsCell() {
    Sketch.slide(s, 700, 830, 870);
    assertEquals(19, s.BoxW);
    set("boxwidth", 15);
  }

  @Test
  public void imagePositionSliderSetsPlane() {
    Sketch.slide(s, 670, 900, 870);
    assertEquals(-200f, s.z, 1e-3f);
    set("zImagePos", -2.2f);
  }

  @Test
  public void clickOnParticleTogglesProfiles() {
    Sketch.click(s, 545, 400); // beside the particle
    assertEquals(1, s.Show_NPPlot);
    Sketch.click(s, 500, 400);
    assertEquals(0, s.Show_NPPlot);
    // Column 500 from row 150 to row 250 is 101 pixels: none may be white while the profiles are
    // hidden, and more than 90 must be once they are shown.
    assertEquals(0, Sketch.count(s, 500, 150, 500, 250, this::white));
    Sketch.click(s, 510, 410);
    assertEquals(1, s.Show_NPPlot);
    assertTrue(Sketch.count(s, 500, 150, 500, 250, this::white) > 90);
  }

  @Test
  public void warpFetchesEachPixelFromScatteredRadius() {
    // Paused so that draw() cannot change the angles between warp2 and getParms.
    Sketch.pause(s);
    PImage img = new PImage(301, 301);
    // Each pixel holds its own index, and 90601 pixels stay under 2^24, so every warped pixel
    // names the pixel it came from.
    for (int i = 0; i < img.pixels.length; i++) img.pixels[i] = 0xff000000 | i;
    PImage warped = s.warp2(img);
    s.getParms(100);
    // Column 250 lies 100 right of the centre column 150, so getParms(100) sets the angles this
    // formula uses to find its source column.
    int from = 150 + Math.round(100 + (float) Math.tan(s.thetaScat) * (20 + 100 * (float) Math.tan(s.phi0 - Math.PI / 2)));
    s.loop();
    // Makes sure an identity warp would fail the test.
    assertNotEquals(250, from);
    assertEquals(img.pixels[150 * 301 + from], warped.pixels[150 * 301 + 250]);
  }
}
