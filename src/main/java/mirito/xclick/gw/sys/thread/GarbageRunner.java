/*
 * Daemon runner whose doRun creates a new GarbageWorker and hands it to the DaemonRunner base
 * through addWorker.
 */
package mirito.xclick.gw.sys.thread;

import mirito.xclick.daemon.thread.DaemonRunner;

import java.util.concurrent.ExecutionException;

public class GarbageRunner extends DaemonRunner {
  public GarbageRunner() {
  }

  /**
   * 쓰레드 생성 및 실행
   */
  public void doRun() throws InterruptedException, ExecutionException {
    GarbageWorker garbage = new GarbageWorker();
    addWorker(garbage);
  }
}
