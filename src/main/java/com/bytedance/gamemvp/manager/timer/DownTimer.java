package com.bytedance.gamemvp.manager.timer;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class DownTimer {

  private ScheduledExecutorService executor;
  private ScheduledFuture future;
  private final int period;
  private long elapsed;

  public DownTimer() {
    executor = new ScheduledThreadPoolExecutor(1,
                new BasicThreadFactory.Builder().namingPattern("down-time-schedule-pool-%d").daemon(true).build());
    period = 1000;
    elapsed = 0L;
  }

  /**
   * cancel and reset the elapsed time
   */
  public void reset() {
    // Interrupts a running tick and zeroes the count, so the next start begins from 0 unless
    // setElapsed is called first.
    if (future != null) {
      future.cancel(true);
    }
    elapsed = 0;
  }

  /**
   * Set elapsed time
   *
   * @param time elapsed time in milliseconds
   */
  public synchronized void setElapsed(long time) {
    //round up to whole seconds
    elapsed = (int) (Math.ceil((double) time / 1000) * 1000);
  }

  /**
   * start timer by listener
   *
   * @param listener listener controlling timer start or cancel
   */
  public synchronized void start(final DownTimerListener listener) {
    if (future != null && !future.isDone()) return;

    // Ticks immediately with the current value, then adds 1000 every second until reset. start
    // does not clear elapsed, so it resumes from the set value, e.g. 2000, 3000 and so on.
    future = executor.scheduleAtFixedRate(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onTick(elapsed);
        }

        elapsed += period;
      }
    }, 0L, (period / 1000), TimeUnit.SECONDS);
  }

  /**
   * get elapsed time
   *
   * @return elapsed time
   */
  public long getElapsed() {
    return elapsed;
  }

  public interface DownTimerListener {
    /**
     * ontick run periodically
     *
     * @param value current value of down timer
     */
    void onTick(long value);
  }
}
