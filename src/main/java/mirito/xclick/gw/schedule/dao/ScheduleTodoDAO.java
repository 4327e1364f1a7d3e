/*
 * Reads and writes schedule to-do records by building SQL from named fragments of one XML
 * resource. Each method opens a DataSource from DBFactory, assembles its statement with SQLBuffer,
 * and runs it as a query or an update. The data source is closed in a finally block, so it is
 * released even when the call throws. Queries bind the FormData map and return SQLData. Updates
 * bind a ScheduleTodoVO, a form map or a list of VOs. The methods share no state beyond the XML
 * resource name.
 */
package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleTodoVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTodoDAO extends BaseDAO {
 /**
  * Key of the XML resource from which every SQL fragment in this class is read.
  */
 private static final String ScheduleTodoDAO_XML = "GW-SCHEDULE-ScheduleTodoDAO"; 
 
 public ScheduleTodoDAO() {
 }
 
 /**
  * Lists to-dos, always filtered by user id. The end-flag filter is added only when srchEndYn is
  * non-empty and not "Y": "N" adds it, while "" or "Y" leaves it out. Rows are mapped to
  * ScheduleTodoVO.
  */
 public SQLData query(FormData formData) throws BusinessException {
  DataSource datasource = null;
  try {
   datasource = DBFactory.getDataSource();
   SQLBuffer buf = new SQLBuffer(ScheduleTodoDAO_XML);
   String srchEndYn = formData.getString("srchEndYn");
   String orderField = formData.getString("orderField");
   // the order field goes into the SQL text, so only a plain column name is accepted
   if (!orderField.isEmpty() && !orderField.matches("[A-Za-z0-9_.]+")) {
    orderField = "";
   }
   buf.appendXml("//query/select")
      .appendXml("//query/condition-userid")
      .appendXml("//query/condition-endyn", (!srchEndYn.isEmpty() && !srchEndYn.equals("Y")))
      .appendXml("//query/order-defulat", orderField.isEmpty());
   
   // A validated field such as "title" yields ORDER BY title DESC. An empty or rejected field
   // falls back to regdate descending.
   if (!orderField.isEmpty()) {
    buf.append("ORDER BY ".concat(orderField).concat(" DESC"));
   } else {
    buf.append("ORDER BY regdate DESC");
   }
   
   datasource.setReturnVO(ScheduleTodoVO.class);
   return datasource.query(buf.toString(), formData.getMap());
  } finally {
   if (datasource != null) {
    datasource.close();
   }
  }
 }

 public SQLData select(FormData formData) throws BusinessException {
  DataSource datasource = null;
  try {
   datasource = DBFactory.getDataSource();
   SQLBuffer buf = new SQLBuffer(ScheduleTodoDAO_XML);   
   String todoId = formData.getString("todoId");
   String refId= formData.getString("refId");
   String userId = formData.getString("srchuserid");
   buf.appendXml("//query/select")
      .appendXml("//query/condition-userid", !StringUtils.isEmpty(userId))
      .appendXml("//query/condition-todoid", !StringUtils.isEmpty(todoId))
      .appendXml("//query/condition-refid", !StringUtils.isEmpty(refId));
   datasource.setReturnVO(ScheduleTodoVO.class);
   return datasource.query(buf.toString(), formData.getMap());
  } finally {
   if (datasource != null) {
    datasource.close();
   }
  } 
 }
 
 @SuppressWarnings("unchecked")
 public int insert(ScheduleTodoVO todoVO) throws BusinessException {
  DataSource datasource = null;
  try {
   datasource = DBFactory.getDataSource();
   // The XSS filter is switched off on this data source so the VO's fields are bound as given. The
   // finally block switches it back on.
   datasource.setXssFilterApply(false);
   SQLBuffer buf = new SQLBuffer(ScheduleTodoDAO_XML);
   buf.appendXml("//insert");
   return datasource.update(buf.toString(), todoVO);   
  } finally {
   if (datasource != null) {
	datasource.close();
	datasource.setXssFilterApply(true);
   }
  }
 }
 
 @SuppressWarnings("unchecked")
 public int update(ScheduleTodoVO todoVO) throws BusinessException {
  DataSource datasource = null;
  try {
   datasource = DBFactory.getDataSource();
   SQLBuffer buf = new SQLBuffer(ScheduleTodoDAO_XML);
   buf.appendXml("//update");
   return datasource.update(buf.toString(), todoVO);   
  } finally {
   if (datasource != null) {
	datasource.close();
   }
  }
 }
 
 @SuppressWarnings("unchecked")
 public int updateList(ScheduleTodoVO todoVO) throws BusinessException {
  DataSource datasource = null;
  try {
   datasource = DBFactory.getDataSource();
   SQLBuffer buf = new SQLBuffer(ScheduleTodoDAO_XML);   
   // update-main and update-cond are always included. The importance and end-flag set clauses are
   // added between them only when the VO's value is non-empty. So a VO with only endYn set updates
   // just that column.
   buf.appendXml("//updateList/update-main")
      .appendXml("//updateList/update-imptyn", !todoVO.getImptYn().isEmpty())
      .appendXml("//updateList/update-endyn", !todoVO.getEndYn().isEmpty())
      .appendXml("//updateList/update-cond");
   return datasource.update(buf.toString(), todoVO);   
  } finally {
   if (datasource != null) {
	datasource.close();
   }
  } 
 }
 
public int[] delete(List<String> delList, String userId) throws BusinessException {
	DataSource datasource = null;
	try {
		datasource = DBFactory.getDataSource();
		SQLBuffer buf = new SQLBuffer(ScheduleTodoDAO_XML);
		List <ScheduleTodoVO> todoVOs = new ArrayList<ScheduleTodoVO>();
		
		// A null list makes an empty batch. Each id is wrapped in a VO with the user's id so that
		// //delete is bound once per entry and removes only the user's own to-do.
		for (int i = 0; delList != null && i < delList.size(); i++) {
			ScheduleTodoVO todoVO = new ScheduleTodoVO(delList.get(i));
			todoVO.setUserId(userId);
			todoVOs.add(todoVO);
		}
		buf.appendXml("//delete");		
		// Passing the list of VOs binds //delete once per VO. The result holds one count per entry
		// and is empty when delList was null or empty.
		return datasource.update(buf.toString(), todoVOs);   
	} finally {
		if (datasource != null) {
			datasource.close();
     	}
	}
}

/**
 * Runs //queryAlarm with the form map. No return VO is set, unlike query and select.
 */
public SQLData queryAlarmMail(FormData formData) throws BusinessException {
 DataSource datasource = null;
 try {
  datasource = DBFactory.getDataSource();
  SQLBuffer buf = new SQLBuffer(ScheduleTodoDAO_XML);
  buf.appendXml("//queryAlarm");
  return datasource.query(buf.toString(), formData.getMap());
 } finally {
  if (datasource != null) {
   datasource.close();
  }
 }
}

/**
 * Deletes by whatever keys //deleteUserData reads from the form map. Returns the affected row
 * count.
 */
public int deleteUserData(FormData formData) throws BusinessException {
 DataSource datasource = null;
 try {
  datasource = DBFactory.getDataSource();
  SQLBuffer buf = new SQLBuffer(ScheduleTodoDAO_XML);
  buf.appendXml("//deleteUserData");
  return datasource.update(buf.toString(), formData.getMap());
 } finally {
  if (datasource != null) {
   datasource.close();
  }
 }
}

public int updateLinkUrl(ScheduleTodoVO todoVO) throws BusinessException {
    DataSource datasource = null;
    try {
     datasource = DBFactory.getDataSource();
     datasource.setXssFilterApply(false);  // linkUrl is stored without the XSS filter
     SQLBuffer buf = new SQLBuffer(ScheduleTodoDAO_XML);
     buf.appendXml("//updateLinkUrl");
     // The update count is kept in idx so the filter can be switched back on before the count is
     // returned.
     int idx = datasource.update(buf.toString(), todoVO);
     datasource.setXssFilterApply(true);
     return idx;
    } finally {
     if (datasource != null) {
     	datasource.close();
     }
    }
   }

}
