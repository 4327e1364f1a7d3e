/*
 * Counts down on its own thread and fires an ActionEvent to its listeners when the wait elapses.
 * In looped mode it restarts the countdown after each event, so listeners are called again and
 * again on that thread until stop. Listeners are chained with AWTEventMulticaster.
 */
package mirito.xclick.edms.explorer.core.watch;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TimeWatch implements Runnable{
    private long   wait;
    private String actionCommand = "ready";
    /**
     * When set, this is used as the event source instead of the timer itself.
     */
    private Object source;

    private ActionListener actionListener;
    private boolean running = false;
    private boolean looped = false;
    private long endTime;
    private long startTime;
    private long count = 0;

    public TimeWatch (long waitTimeMilliSeconds) {
        wait = waitTimeMilliSeconds;
    }
    
    public TimeWatch (long waitTime,String actionCommand) {
        wait = waitTime;
        this.actionCommand = actionCommand;
    }
    
    public TimeWatch (long waitTime,String actionCommand,Object source) {
        wait = waitTime;
        this.actionCommand = actionCommand;
        this.source = source;
    }
    
    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }
    
    public String getActionCommand() {
        return actionCommand;
    }
    
    public long getCount(){
      return count;
    }
    
    public long getWait() {
        return wait;
    }
    
    private void processActionEvent (ActionEvent e) {
        if (actionListener != null) {
            actionListener.actionPerformed(e);
        }
    }
    
    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }
    
    /**
     * Sets the deadline wait milliseconds from now; run polls against endTime, so calling this
     * during a wait postpones the next event.
     */
    public void reset () {
        startTime = System.currentTimeMillis();
        endTime = startTime + wait;
    }
    
    /**
     * A second call while the timer is running returns at once.
     */
    public void run () {
        if (running) {
            return;
        }
        running = true;
        while (running) {
            // Polls every 10 ms, so an event fires up to about 10 ms after the deadline; stop ends
            // this loop early.
            while (running) {
                try {Thread.sleep(10);
                }catch (Exception e) {}
                if (System.currentTimeMillis() >= endTime)
                    break;
            }
            count++;
            running = false;
            // Checked again so that a stop before the deadline ends the loop without firing.
            if (System.currentTimeMillis() >= endTime) {
                if (source == null) {
                    processActionEvent(new ActionEvent(this, 0, actionCommand));
                }else {
                    processActionEvent(new ActionEvent(source, 0, actionCommand));
                }
            }
            // reset runs only after the listeners return, so with a wait of 2000 and a listener
            // taking 500 ms, ticks come about 2500 ms apart.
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
    
    /**
     * reset runs first so the deadline is set before the thread starts polling.
     */
    public void start() {
        reset();
        Thread t = new Thread(this, "Timer:" + actionCommand);
        t.start();
    }
    
    public void stop () {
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
