/*
 * Daemon runner whose doRun creates a new CLOBIndexWorker and hands it to the DaemonRunner base
 * through addWorker.
 */
package mirito.xclick.gw.sys.thread;

import mirito.xclick.daemon.thread.DaemonRunner;

import java.util.concurrent.ExecutionException;

public class CLOBIndexRunner extends DaemonRunner {
  public CLOBIndexRunner() {
  }

  /**
   * 쓰레드 생성 및 실행
   */
  public void doRun() throws InterruptedException, ExecutionException {
    CLOBIndexWorker rebuilder = new CLOBIndexWorker();
    addWorker(rebuilder);
  }
}
