/*
 * Contract shared by the cached, fixed, queue and single pool wrappers, which ThreadServiceManager
 * stores by name.
 */
package mirito.framework.Thread;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface ThreadPoolService {
	
	public void execute(Runnable command);
	public Future submit(Callable task);
	public void shutdown(int waitTimeSeconds);
	public void shutdownNow();
	public void shutdown();


}
