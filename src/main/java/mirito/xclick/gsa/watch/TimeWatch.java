/*
 * Countdown timer that runs on its own thread and sends an ActionEvent to its listeners once the
 * wait has passed, polling the clock every 10 ms. start sets the deadline and launches the thread;
 * stop ends the countdown, and no event is sent if the deadline has not been reached. With looped
 * set, the deadline is reset after each cycle and the countdown repeats.
 */
package mirito.xclick.gsa.watch;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TimeWatch implements Runnable  {
    private long wait;
    private String actionCommand = "ready";
	private Object source;
    private ActionListener actionListener;
    /**
     * Volatile because stop is called from other threads while run polls these flags.
     */
    private volatile boolean running = false;
    private volatile boolean looped = false;
    private long endTime;
    private long startTime;
    /**
     * Counts finished cycles, whether stopped early or timed out; it is not volatile, so other
     * threads may read a stale value.
     */
    private long count = 0;

    public TimeWatch(long waitTimeMilliSeconds) {
        wait = waitTimeMilliSeconds;
    }

    public TimeWatch(long waitTime, String actionCommand) {
        this.wait = waitTime;
        this.actionCommand = actionCommand;
    }

    public TimeWatch(long waitTime, String actionCommand, Object source) {
        this.wait = waitTime;
        this.actionCommand = actionCommand;
        this.source = source;
    }

    public synchronized void addActionListener(ActionListener l) {
        // The AWTEventMulticaster chain lets several listeners share one field; each event goes to
        // all of them.
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public long getCount() {
        return count;
    }

    public long getWait() {
        return wait;
    }

    private void processActionEvent(ActionEvent e) {
        if (actionListener != null) {
            actionListener.actionPerformed(e);
        }
    }

    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    public void reset() {
        startTime = System.currentTimeMillis();
        // Example: with wait 3000, the event fires about 3000 to 3010 ms after reset, given the 10
        // ms polling.
        endTime = startTime + wait;
    }

    public void run() {
        // Guards against a second concurrent run on the same instance while one is already
        // counting.
        if (running) {
            return;
        }
        running = true;
        while (running) {
            while (running) {
                try {
                    Thread.sleep(10);
                } catch (Exception ignore) {
                }
                if (System.currentTimeMillis() >= endTime) {
                    break;
                }
            }

            count++;
            running = false;
            // The time is checked again because the inner loop also exits when stop clears
            // running; an early stop then sends no event.
            if (System.currentTimeMillis() >= endTime) {
                // when a source object is given it is used as the event source
                if (source == null) {
                    processActionEvent(new ActionEvent(this, 0, actionCommand));
                } else {
                    processActionEvent(new ActionEvent(source, 0, actionCommand));
                }
            }
            // Because stop clears looped as well as running, a stopped timer never restarts here.
            if (looped) {
                reset();
                running = true;
            }
        }
    }

    public void setActionCommand(String newActionCommand) {
        actionCommand = newActionCommand;
    }

    public void setWait(long newWait) {
        wait = newWait;
    }

    public void start() {
        reset();
        // The thread name carries the action command, which helps tell timers apart in thread
        // dumps.
        Thread thread = new Thread(this, "Timer:" + actionCommand);
        thread.start();
    }

    public void stop() {
        running = false;
        looped = false;
    }
    
    public boolean isLooped() {
        
        return looped;
    }
    
    public void setLooped(boolean looped) {
        
        this.looped = looped;
    }
}
