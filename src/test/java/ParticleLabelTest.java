import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import processing.event.MouseEvent;

/** The particle's label glows with the pointer over the particle, not beside it. */
public class ParticleLabelTest {

  @Test
  public void labelGlowsOverParticleOnly() {
    PhotonicRutherford_NoVideo sketch = Sketch.start();
    Sketch.mouse(sketch, MouseEvent.MOVE, 500, 400);
    assertEquals(255, sketch.NPAlpha, 2);
    Sketch.mouse(sketch, MouseEvent.MOVE, 400, 400);
    assertTrue(sketch.NPAlpha < 5);
  }
}
