/*
 * Immutable value for one slow-motion range of a video: start and end in milliseconds plus a speed
 * divisor. The constructor passes startMs < endMs to checkArgument before storing anything. equals and
 * hashCode both use all three fields, so equal ranges also hash alike.
 */
package slowmotion;

import static com.google.common.base.Preconditions.checkArgument;

import java.util.Objects;

/**
 * 表示将视频中的时间范围定义 {@link Segment}中的一个变速慢动作.
 *
 */
public final class Segment {
  /** 慢动作开始时间（以毫秒为单位） */
  public final long startTimeMs;

  /** 慢动作结束时间（以毫秒为单位） */
  public final long endTimeMs;

  /** 慢动作速度除数 */
  public final int speedDivisor;

  /**
   * The divisor comes first, then start and end. A zero-length range such as 500 to 500 gives
   * false to the check.
   */
  public Segment(int speedDivisor, long startMs, long endMs) {
    checkArgument(startMs < endMs);
    startTimeMs = startMs;
    endTimeMs = endMs;
    this.speedDivisor = speedDivisor;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Segment that = (Segment) o;
    return startTimeMs == that.startTimeMs &&
        endTimeMs == that.endTimeMs &&
        speedDivisor == that.speedDivisor;
  }

  @Override
  public int hashCode() {
    return Objects.hash(startTimeMs, endTimeMs, speedDivisor);
  }

  @Override
  public String toString() {
    return "Segment: startTimeMs=" + startTimeMs + ", endTimeMs=" + endTimeMs + ", speedDivisor=" + speedDivisor;
  }
}
