/*
 * Keeps per-user schedule status rows using the GW-SCHEDULE-ScheduleUserStatusDAO query set. Each
 * method opens a DataSource and builds SQL from XML fragments, with optional parts chosen by form
 * values, an edit option or a mode. It binds a form map, a VO or a VO list, then closes the
 * DataSource in finally. insert and insertBatch run the same //insert statement, one bound to a
 * map and one to a list.
 */
package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleUserStatusVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class ScheduleUserStatusDAO extends BaseDAO {
  private static final String ScheduleUserStatusDAO_XML = "GW-SCHEDULE-ScheduleUserStatusDAO"; 
  public int insert(FormData formData) throws BusinessException {
    DataSource datasource = null;
    try {
      datasource = DBFactory.getDataSource();
      SQLBuffer buf = new SQLBuffer(ScheduleUserStatusDAO_XML);
      buf.appendXml("//insert");
      return datasource.update(buf.toString(), formData.getMap());
    } finally {
      if (datasource != null)
        datasource.close(); 
    } 
  }
  /**
   * Runs //insert once through the list form of update with all given VOs; the result is
   * discarded.
   */
  public void insertBatch(List<ScheduleUserStatusVO> userStatVOs) throws BusinessException {
    DataSource datasource = null;
    try {
      datasource = DBFactory.getDataSource();
      SQLBuffer buf = new SQLBuffer(ScheduleUserStatusDAO_XML);
      buf.appendXml("//insert");
      datasource.update(buf.toString(), userStatVOs);
    } finally {
      if (datasource != null)
        datasource.close(); 
    } 
  }
  /**
   * Adds the scheduleDate and userId filters only when each is non-empty; with both empty, just
   * the //query base runs. Rows are mapped onto ScheduleUserStatusVO.
   */
  public SQLData query(FormData formData) throws BusinessException {
    DataSource datasource = null;
    try {
      datasource = DBFactory.getDataSource();
      SQLBuffer buf = new SQLBuffer(ScheduleUserStatusDAO_XML);
      buf.appendXml("//query")
      	.appendXml("//query/condition-scheduleDate", !StringUtils.isEmpty(formData.getString("scheduleDate")))
      	.appendXml("//query/condition-userId", !StringUtils.isEmpty(formData.getString("userId")));
      datasource.setReturnVO(ScheduleUserStatusVO.class);
      return datasource.query(buf.toString(), formData.getMap());
    } finally {
      if (datasource != null)
        datasource.close(); 
    } 
  }
  /**
   * editOpt sets the scope: "ONLYTHIS" adds the thisonly condition, "AFTERALL" adds the afterall
   * one. Any other value, null included, adds neither, so only delete-from runs.
   */
  public void deleteMulti(ScheduleUserStatusVO schUserStatVO, String editOpt) throws BusinessException {
    DataSource datasource = null;
    try {
      datasource = DBFactory.getDataSource();
      SQLBuffer buf = new SQLBuffer(ScheduleUserStatusDAO_XML);
      buf.appendXml("//delete/delete-from")
        .appendXml("//delete/condition-thisonly", "ONLYTHIS".equals(editOpt))
        .appendXml("//delete/condition-afterall", "AFTERALL".equals(editOpt));
      datasource.update(buf.toString(), schUserStatVO);
    } finally {
      if (datasource != null)
        datasource.close(); 
    } 
  }
  /**
   * Same editOpt choice as the VO overload, but uses the //delete-multi fragments bound to the
   * form map.
   */
  public void deleteMulti(FormData formData, String editOpt) throws BusinessException {
    DataSource datasource = null;
    try {
      datasource = DBFactory.getDataSource();
      SQLBuffer buf = new SQLBuffer(ScheduleUserStatusDAO_XML);
      buf.appendXml("//delete-multi/delete-from")
        .appendXml("//delete-multi/condition-thisonly", "ONLYTHIS".equals(editOpt))
        .appendXml("//delete-multi/condition-afterall", "AFTERALL".equals(editOpt));
      datasource.update(buf.toString(), formData.getMap());
    } finally {
      if (datasource != null)
        datasource.close(); 
    } 
  }
  /**
   * Mode "impt" adds the set-imptyn clause and "end" adds set-endyn. A single mode can match only
   * one, and any other mode runs the base update alone.
   */
  public int update(FormData formData) throws BusinessException {
    DataSource datasource = null;
    try {
      datasource = DBFactory.getDataSource();
      SQLBuffer buf = new SQLBuffer(ScheduleUserStatusDAO_XML);
      String mode = formData.getString("mode");
      buf.appendXml("//update/update")
        .appendXml("//update/set-imptyn", "impt".equals(mode))
        .appendXml("//update/set-endyn", "end".equals(mode));
      return datasource.update(buf.toString(), formData.getMap());
    } finally {
      if (datasource != null)
        datasource.close(); 
    } 
  }
  
  
  /**
   * Removes rows via //deleteUserData bound to the form map and returns update's count.
   */
  public int deleteUserData(FormData formData) throws BusinessException {
    DataSource datasource = null;
    try {
      datasource = DBFactory.getDataSource();
      SQLBuffer buf = new SQLBuffer(ScheduleUserStatusDAO_XML);
      buf.appendXml("//deleteUserData");
      return datasource.update(buf.toString(), formData.getMap());
    } finally {
      if (datasource != null)
        datasource.close(); 
    } 
  }
  
  
}
