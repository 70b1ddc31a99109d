/*
 * Drives a Rebound spring system with caller-supplied time steps instead of a real clock. start
 * resets simulated time to zero, each step advances it and runs one loop, and stop halts stepping.
 */
package com.lenovo.search.next.opensouce.toggle.rebound;

import com.facebook.rebound.SpringLooper;

public class SteppingLooper extends SpringLooper {

  private long mLastTime;
  private boolean mStarted;

  @Override
  public void start() {
    mStarted = true;
    mLastTime = 0;
  }

  /**
   * Returns true only when the system reports idle after this step. Before start, after stop, or
   * with no spring system attached, it does nothing and returns false.
   */
  public boolean step(long timeStep) {
    boolean isIdle = false;
    if (mSpringSystem != null && mStarted) {

      long currentTime = mLastTime + timeStep;

      mSpringSystem.loop(currentTime);
      mLastTime = currentTime;
      isIdle = mSpringSystem.getIsIdle();
    }
    return isIdle;
  }

  @Override
  public void stop() {
    mStarted = false;
  }
}
