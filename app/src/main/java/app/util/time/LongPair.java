/*
 * Holds a start time and an end time as two longs.
 */
package app.util.time;

public final class LongPair {
  public final long endTime;
  public final long startTime;

  public LongPair(long startTime, int ignored, long endTime) {
    this.startTime = startTime;
    this.endTime = endTime;
  }
}
