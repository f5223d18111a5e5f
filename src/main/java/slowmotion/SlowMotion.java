/*
 * Holds an ordered list of Segment ranges for one video and rejects lists whose ranges overlap.
 * The list object is stored as given rather than copied, so equals, hashCode and toString all work
 * directly on it.
 */
package slowmotion;

import static com.google.common.base.Preconditions.checkArgument;

import androidx.media3.common.Metadata;

import java.util.ArrayList;

/**
 * 通过定义一组时间范围，在视频中创建一个 {@link SlowMotion} .
 * 在一个 {@link Segment} 中可以在视频中以其相应的恒定速度进行播放。
 *
 */
public final class SlowMotion implements Metadata.Entry {
  public final ArrayList<Segment> segments;

  /** 创建一个新的 {@linkplain SlowMotion} 与指定的 {@link Segment}. */
  public SlowMotion(ArrayList<Segment> segments) {
    this.segments = segments;

    // 此块确保段不重叠
    boolean hasOverlappingSegments = false;
    if (!segments.isEmpty()) {
      long previousEndTimeMs = segments.get(0).endTimeMs;
      // Walks the list in order, comparing each start with the previous end. For example, 0-100
      // then 100-200 passes because 100 >= 100, but 0-100 then 50-80 sets the flag. Disjoint but
      // unsorted lists are also flagged.
      for (int i = 1; i < segments.size(); i++) {
        if (segments.get(i).startTimeMs >= previousEndTimeMs) {
          previousEndTimeMs = segments.get(i).endTimeMs;
        } else {
          hasOverlappingSegments = true;
          break;
        }
      }
    }
    checkArgument(!hasOverlappingSegments);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SlowMotion that = (SlowMotion) o;
    return segments.equals(that.segments);
  }

  @Override
  public int hashCode() {
    return segments.hashCode();
  }

  @Override
  public String toString() {
    return "SlowMotion: segments=" + segments;
  }
}
