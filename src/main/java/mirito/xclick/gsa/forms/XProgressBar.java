package mirito.xclick.gsa.forms;

/**
 * Receives file progress and holds an interrupt flag that callers set and poll.
 */
public abstract interface XProgressBar {
	public abstract void setFileProgress(int progress);

	public abstract boolean isInterrupt();

	public abstract void setInterrupt(boolean interrupt);

	public abstract void close();

	/** 검색한 파일 수를 하나 늘린다 (EDMS 탐색기 검색). 세지 않는 창은 무시한다. */
	public default void addSearchFileCount() {
	}
}
