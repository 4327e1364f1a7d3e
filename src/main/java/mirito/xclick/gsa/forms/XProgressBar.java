package mirito.xclick.gsa.forms;

/**
 * Receives file progress and holds an interrupt flag that callers set and poll.
 */
public abstract interface XProgressBar {
	public abstract void setFileProgress(int progress);

	public abstract boolean isInterrupt();

	public abstract void setInterrupt(boolean interrupt);

	public abstract void close();
}
