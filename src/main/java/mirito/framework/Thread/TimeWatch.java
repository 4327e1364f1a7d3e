package mirito.framework.Thread;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * TimeWatch class to provide an easy way to do timing.
 * 
 */
public class TimeWatch implements Runnable {
	
	// Internal vars.
	private long wait;

	
	private String actionCommand = "ready";
	
	private Object source;
	
	private ActionListener actionListener;

	private volatile boolean running = false;
	
	private volatile boolean looped = false;
	
	private long endTime, startTime, count = 0;

	
	
	
	/**
	 * Constructor.
	 * @param waitTimeMilliSeconds Wait time in milli seconds.
	 */
	public TimeWatch(long waitTimeMilliSeconds) {
			wait = waitTimeMilliSeconds;
	}

	/**
	 * Constructor.
	 * @param waitTime Wait time in milli seconds.
	 * @param actionCommand Action command to send with the event.
	 */
	public TimeWatch(long waitTime, String actionCommand) {
			wait = waitTime;
			this.actionCommand = actionCommand;
	}
	
	/**
	 * Constructor.
	 * @param waitTime Wait time in milli seconds.
	 * @param actionCommand Action command to send with the event.
	 * @param source Source to be put in the event.
	 */
	public TimeWatch(long waitTime, String actionCommand, Object source) {
			wait = waitTime;
			this.actionCommand = actionCommand;
			this.source = source;
	}
	
	/**
	 * Adds an ActionListener.
	 * @param l Listener to add.
	 */
	public synchronized void addActionListener(ActionListener l) {
			actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	/**
	 * Queries the action command.
	 * @return Action command.
	 */
	public String getActionCommand() {
			return actionCommand;
	}

	/**
	 * Query count.
	 * @return Number of times the timer has elapsed.
	 */
	public long getCount() {
		return count;
	}

	/**
	 * Query wait time.
	 * @return Wait time in milli seconds.
	 */
	public long getWait() {
			return wait;
	}
	
	/**
	 * Process the event.
	 * @param e ActionEvent to be processed.
	 */
	private void processActionEvent(ActionEvent e) {
		if (actionListener != null) {
			actionListener.actionPerformed(e);
		}
	}	

	/**
	 * Remove ActionListener(s)
	 * @param l Listener to remove.
	 */
	public synchronized void removeActionListener(ActionListener l) {
			actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	/**
	 * Resets the timer.
	 */
	public void reset() {		
		startTime = System.currentTimeMillis();
		endTime = startTime + wait;
	}

	/**
	 * Runs the timer!
	 */
	@Override
	public void run() {
			if (running) {
				return;
			}
			
			running = true;
			
			while (running) {
				while (running) {
					try {
						Thread.sleep(10);
					} catch (Exception e1) {}
					
					if (System.currentTimeMillis() >= endTime) {
							break;						
					}
				}
	
				count++;
				
				running = false;
				
				if (System.currentTimeMillis() >= endTime) {
						if (source == null) {
							processActionEvent(new ActionEvent(this, 0, actionCommand));
						} else {
							processActionEvent(new ActionEvent(source, 0, actionCommand));
						}
				}
				
				if (looped) {
					reset();
					running = true;
				}
			}
	}
	
	/**
	 * Set action command.
	 * @param newActionCommand New action command.
	 */
	public void setActionCommand(String newActionCommand) {
		actionCommand = newActionCommand;
	}
	
	/**
	 * Set wait time.
	 * @param newWait New wait time.
	 */
	public void setWait(long newWait) {
		wait = newWait;
	}
	
	/**
	 * Starts the timer. This is done by creating a new thread that starts in run()
	 */
	public void start() {
			reset();
			
			Thread thread = new Thread(this, "Timer:" + actionCommand);
				
			// Start the thread.
			thread.start();
	}
	
	/**
	 * Stops the timer.
	 */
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
