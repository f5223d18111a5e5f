/*
 * Checks the range validation of Segment and SlowMotion and the value behaviour of SlowMotion.
 */
package slowmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SlowMotionTest {
  /**
   * The segments are copied into an ArrayList because List.of gives an immutable list.
   */
  private static ArrayList<Segment> segments(Segment... segments) {
    return new ArrayList<>(List.of(segments));
  }

  @Test
  public void segmentRefusesAnEmptyOrReversedRange() {
    // An end equal to the start is refused, and so is an end before the start.
    assertThrows(IllegalArgumentException.class, () -> new Segment(2, 500, 500));
    assertThrows(IllegalArgumentException.class, () -> new Segment(2, 600, 500));
  }

  @Test
  public void slowMotionTakesTouchingSegmentsAndRefusesOverlappingOrUnsortedOnes() {
    // Segments that touch at 100 are accepted; a segment inside another, or one that comes out of
    // start order, is refused.
    SlowMotion motion = new SlowMotion(segments(new Segment(2, 0, 100), new Segment(4, 100, 200)));
    assertEquals(2, motion.segments.size());
    assertThrows(IllegalArgumentException.class,
        () -> new SlowMotion(segments(new Segment(2, 0, 100), new Segment(2, 50, 80))));
    assertThrows(IllegalArgumentException.class,
        () -> new SlowMotion(segments(new Segment(2, 300, 400), new Segment(2, 0, 100))));
  }

  @Test
  public void equalValuesAreEqualAndHashAlike() {
    SlowMotion first = new SlowMotion(segments(new Segment(2, 0, 100)));
    SlowMotion second = new SlowMotion(segments(new Segment(2, 0, 100)));
    assertEquals(first, second);
    assertEquals(first.hashCode(), second.hashCode());
    // The constructor takes speedDivisor first, as in new Segment(2, 0, 100), but toString prints
    // it last.
    assertEquals("SlowMotion: segments=[Segment: startTimeMs=0, endTimeMs=100, speedDivisor=2]", first.toString());
  }
}
