/*
 * Runs the subclass's onTimeout once, delayMs after the latest start; each start cancels any
 * pending timer, so repeated calls push the timeout back.
 */
package a.b;

import java.util.Timer;
import java.util.TimerTask;

public abstract class DelayedTimer {

    private long delayMs = 1000L;
    private Timer timer;

    public abstract void onTimeout();

    public final synchronized void start() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new DelayedTask(), delayMs);
    }

    private final class DelayedTask extends TimerTask {

        private final Timer owner = timer;

        @Override
        public final void run() {
            onTimeout();
            synchronized (DelayedTimer.this) {
                // A later start may have replaced the timer, so it is cleared only while it is
                // still this task's own.
                if (timer == owner) {
                    timer = null;
                }
            }
            owner.cancel();
        }
    }
}
