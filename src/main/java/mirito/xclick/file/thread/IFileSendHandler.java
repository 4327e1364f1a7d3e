/*
 * Contract for a runnable that sends its file to a destination path.
 */
package mirito.xclick.file.thread;

import mirito.framework.exception.BusinessException;

public interface IFileSendHandler extends Runnable {

	void sendFile(String destPath) throws BusinessException;

}
