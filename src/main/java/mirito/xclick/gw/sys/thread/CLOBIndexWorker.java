/*
 * Daemon task that brings Oracle Text indexes up to date. doWork wraps doProcess and turns any
 * failure into a result code. doProcess registers a transaction in XClickContext and uses
 * user_indexes and user_ind_columns to find the current schema's indexes whose name contains CLOB
 * on column SEARCHCONTENT. It then calls CTX_DDL.SYNC_INDEX on each one and logs the count and the
 * elapsed time. The context registration is removed on every exit path.
 */
package mirito.xclick.gw.sys.thread;

import mirito.framework.Thread.XClickContext;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.utils.DateUtils;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Logger;

public class CLOBIndexWorker extends DaemonWorker {

  /** Logger */
  private static final Logger log = Logger.getLogger(CLOBIndexWorker.class);

  /**
   * 생성자
   */
  public CLOBIndexWorker() {
  }

  /**
   * 메인 처리 쓰레드
   */
  public Integer doWork() {
    // 200 means the run finished; any exception from doProcess yields -500 instead of reaching the
    // daemon.
    int resultcode = 200;
    try {
      System.out.println(" >>> CLOBIndexWorker doWork() called at  " + DateUtils.getStrDate(new Date(), "HH:mm:ss"));
      this.doProcess();
    } catch (Exception e) {
      e.printStackTrace();
      resultcode = -500;
    }
    return resultcode;
  }

  /**
   * 프로세스 실행
   */
  public void doProcess() throws BusinessException {
    XClickTransaction xt = null;
    try {
      long startTime = System.currentTimeMillis();
      xt = TransactionFactory.getTransaction();
      XClickContext.setTransaction(xt);

      DataSource datasource = null;
      int indexCnt = 0;
      try {
        datasource = DBFactory.getDataSource();
        SQLBuffer buf = new SQLBuffer();
        buf.append(
            "SELECT a.index_name, a.uniqueness, TO_CHAR(column_position, '999') AS pos,")
            .append("\tSUBSTRB(column_name, 1, 33) AS column_name, a.table_owner ")
            .append("  FROM user_indexes a, user_ind_columns b ")
            .append(" WHERE a.index_name = b.index_name ")
            .append("   AND a.index_name LIKE '%CLOB%' ")
            .append("   AND b.column_name = 'SEARCHCONTENT' ");

        SQLData index = datasource.query(buf.toString());

        // Each row found gets its own synchronization call, so indexCnt counts the indexes
        // attempted.
        if (index.size() > 0) {

          indexCnt = index.size();
          for (int i = 0; i < index.size(); i++) {
            // 조회된 CLOB 인덱스를 동기화
            String indexName = index.getString(i, "index_name", "");

            if(!"".equals(indexName)) {
              // A new call is prepared for each index and closed in the finally even when execute
              // fails.
              CallableStatement cs = datasource.getConnection().prepareCall("{ call CTXSYS.CTX_DDL.SYNC_INDEX (?) }");
              try {
                cs.setString(1, indexName);
                cs.execute();
              } finally {
                cs.close();
              }
            }
          }
        }
      } catch (SQLException e) {
        log.error("errorCode : " + e.getErrorCode() + ", sqlState : "
            + e.getSQLState() + ", message : " + e.getMessage());
        // SQL failures are logged with their code and state, then wrapped; the outer catch wraps
        // again, so doWork sees a BusinessException either way.
        throw new BusinessException(e.getLocalizedMessage(), e);
      } finally {
        // Closes the data source whether the query and the calls succeeded or not.
        if (datasource != null) {
          datasource.close();
        }
      }
      log.error("CLOB Index Count[" + indexCnt + "] Rebuild elapsed time : " + (System.currentTimeMillis() - startTime) + "ms");
    } catch (Exception e) {
      log.error("doProcess Error : " + e.getMessage());
      throw new BusinessException(e);
    } finally {
      if (xt != null) {
        XClickContext.remove(xt);
      }
    }

  }
}
