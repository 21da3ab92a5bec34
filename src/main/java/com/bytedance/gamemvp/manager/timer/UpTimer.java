package com.bytedance.gamemvp.manager.timer;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class UpTimer {

  private ScheduledExecutorService executor;
  private ScheduledFuture task;
  private final int period;
  private long remainingTime;

  public UpTimer() {
    executor = new ScheduledThreadPoolExecutor(1,
                new BasicThreadFactory.Builder().namingPattern("up-time-schedule-pool-%d").daemon(true).build());
    period = 1000;
    remainingTime = 0L;
  }

  /**
   * cancel; synchronized with start, so a run that comes at once waits until task is set and
   * cancels its own task
   */
  public synchronized void cancel() {
    if (task != null) task.cancel(true);
  }

  /**
   * Set remaining time
   *
   * @param time total time of up timer
   */
  public synchronized void setRemainingTime(long time) {
    //round up to whole seconds
    remainingTime = (int) (Math.ceil((double) time / 1000) * 1000);
  }

  /**
   * start timer by listener
   *
   * @param listener listener controlling timer start or cancel
   * @param time    initial remaining time in milliseconds
   */
  public synchronized void start(final UpTimerListener listener, long time) {
    // A still-running task is kept and the new time is ignored.
    if (task != null && !task.isDone()) return;
    setRemainingTime(time);

    // Runs immediately and then every second. For 2500 ms it ticks 3000, 2000, 1000, calls
    // onFinish at exactly 0, then cancels. The decrement runs after each callback.
    task = executor.scheduleAtFixedRate(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          if (remainingTime > 0) {
            listener.onTick(remainingTime);
          }
          if (remainingTime == 0) {
            listener.onFinish();
          }
        }

        if (remainingTime == 0) {
          cancel();
        }
        remainingTime -= period;
      }
    }, 0L, (period / 1000), TimeUnit.SECONDS);
  }

  /**
   * get remaining time
   *
   * @return remaining time
   */
  public long getRemainingTime() {
    return remainingTime;
  }

  public interface UpTimerListener {
    /**
     * ontick run periodically
     *
     * @param value current value of up timer
     */
    void onTick(long value);

    /**
     * on finish
     */
    void onFinish();
  }
}
