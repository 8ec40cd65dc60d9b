import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start shows the window, the values setup() sets through the controls and the readouts. */
public class StartTest {

  @Test
  public void startShowsAnnotatedOrbitAndReadouts() {
    PhotonicRutherford_NoVideo sketch = Sketch.start();
    assertEquals("PHOTONIC RUTHERFORD SCATTERING", sketch.frame.getTitle());
    assertEquals(1000, sketch.width);
    assertEquals(-3.6e-4f, sketch.dndT, 1e-9f);
    assertEquals(80f, sketch.b, 1e-4f);
    assertTrue(sketch.SingleTrajToggle);
    assertEquals("= 2.028", sketch.strParam0);
    assertEquals("     = 1.493", sketch.strParam6);
  }
}
