/*
 * Periodic cleanup worker. doWork first drops per-user TNEF map entries saved on or before a
 * cutoff two days back. It then walks the temp directory depth-first, deleting files and
 * subdirectories that are older than the cutoff or empty. Files with a sibling .lock file of the
 * same base name are kept. It recreates the temp directory if it is missing and returns 200, or
 * -500 on any exception.
 */
package mirito.xclick.gw.sys.thread;

import mirito.framework.config.ConstantsManager;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.gw.mail.business.MailTnefMgr;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class GarbageWorker extends DaemonWorker {
  // 삭제 기준 일수
  private final int beforeDay = -2;

  public GarbageWorker() {}

  /**
   * 메인 처리 쓰레드
   */
  public Integer doWork() {
    int resultcode = 200;
    try {
      System.out.println(" >>> GarbageWorker doWork() called at  " + DateUtils.getStrDate(new Date(), "HH:mm:ss"));

      Iterator iterator = MailTnefMgr.getInstance().getUserTnefMap().keySet().iterator();
      String key = "";
      while (iterator.hasNext()) {
        key = (String)iterator.next();
        delTnef(key, (HashMap<String, Object>)MailTnefMgr.getInstance().getUserTnefMap().get(key));
      }

      File tempDir = new File(ConstantsManager.getTempDir());
      if (tempDir.exists()) {
        File[] files = tempDir.listFiles();
        // listFiles returns null when the directory cannot be read, so the loop runs only on a
        // real array.
        for (int i = 0; files != null && i < files.length; i++) {
          delFiles(files[i]);
        }
      }

      // Makes sure the temp directory exists afterwards even if it was absent at the start; the
      // loop above never deletes the directory itself.
      if (!tempDir.exists()) {
        tempDir.mkdirs();
      }
    } catch (Exception e) {
      e.printStackTrace();
      resultcode = -500;
    }
    return resultcode;
  }

  /**
   * Children go first, so a directory emptied in this pass can be removed as empty in the same
   * pass; errors are swallowed per entry, so the caller's loop moves on to the siblings.
   */
  private void delFiles(File file) {
    try {
      if (file.isDirectory()) {
        // 하위 폴더 검색
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
          delFiles(files[i]);
        }
        delFile(file);
      } else {
        delFile(file);
      }
    } catch (Exception e) {
      // 폴더 또는 파일 삭제 시 Exception 발생을 무시한다
    }
  }

  private void delFile (File file) {
    // 마지막 수정 시각이 기준일 이전인 파일을 삭제 대상으로 한다.
    Date lastUpdateTime = FileUtils.getLastModified(file);
    Date beforeDate = DateUtils.getAddDate(new Date(), beforeDay, 0, 0, 0);

    // .lock 파일이 있는 파일은 삭제를 하지 않도록 처리
    if(!file.isDirectory()) {
      // Finds the lock file from the base name, e.g. "/tmp/a/report.pdf" checks
      // "/tmp/a/report.lock", and "data" checks "data.lock"; a lock file finds itself, so lock
      // files are never deleted here.
      String tempFilePath = StringUtils.replace(file.getAbsolutePath(), "\\", "/");
      String lockFile = tempFilePath.substring(tempFilePath.lastIndexOf("/") + 1);
      int extPos = lockFile.lastIndexOf(".");
      if(extPos > 0) lockFile = lockFile.substring(0, extPos);

      String parentPath = StringUtils.replace(file.getParent(), "\\", "/");
      File f = new File(parentPath + "/" + lockFile + ".lock");
      if (f.exists()) {
        return;
      }
    }

    // 빈 폴더이거나 기준일 이전에 수정된 경우 삭제 처리
    if ((file.isDirectory() && file.listFiles().length == 0) || lastUpdateTime.getTime() <= beforeDate.getTime()) {
      file.delete();
    }
  }

  private void delTnef(String key, HashMap<String, Object> tnefMap) {
    Date saveTime = (Date)tnefMap.get("saveDate");
    Date beforeDate = DateUtils.getAddDate(new Date(), beforeDay, 0, 0, 0);
    // Entries saved on or before the cutoff are removed from the shared map through the manager.
    if (saveTime.getTime() <= beforeDate.getTime()) {
      MailTnefMgr.getInstance().removeUserTnefMap(key);
    }
  }
}
