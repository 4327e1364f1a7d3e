/*
 * Reads and stores each user's schedule display settings using the
 * GW-SCHEDULE-ScheduleUserConfigDAO query set. Both update methods first call selectUserConfig
 * with the same form, then insert a row when none exists or update the existing one. The form must
 * therefore carry whatever key selectUserConfig filters on. That existence check opens and closes
 * its own DataSource before the write runs on the caller's. Before a mobile-style insert, unset
 * options are filled with defaults.
 */
package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleUserConfigVO;
import mirito.xclick.utils.StringUtils;

public class ScheduleUserConfigDAO extends BaseDAO {
	  private static final String ScheduleUserConfigDAO_XML = "GW-SCHEDULE-ScheduleUserConfigDAO"; 
	  /**
	   * Returns the user's config rows as ScheduleUserConfigVO; callers read a zero row count as
	   * "no config row yet".
	   */
	  public SQLData selectUserConfig(FormData formData) throws BusinessException {
	    DataSource datasource = null;
	    try {
	      datasource = DBFactory.getDataSource();
	      SQLBuffer buf = new SQLBuffer(ScheduleUserConfigDAO_XML);
	      buf.appendXml("//selectUserConfig");
	      datasource.setReturnVO(ScheduleUserConfigVO.class);
	      return datasource.query(buf.toString(), formData.getMap());
	    } finally {
	      if (datasource != null)
	        datasource.close(); 
	    } 
	  }
	  
	  
	  /**
	   * Upsert: the row count from selectUserConfig chooses //insertUserConfig or
	   * //updateUserConfig. Both bind the raw form map, so no defaults are filled in here.
	   */
	  public void updateUserConfig(FormData formData) throws BusinessException {
	    DataSource datasource = null;
	    try {
	      datasource = DBFactory.getDataSource();
	      SQLBuffer buf = new SQLBuffer(ScheduleUserConfigDAO_XML);
	      SQLData selectData = selectUserConfig(formData);
	      if (selectData.getRowCount() == 0) {
	        buf.appendXml("//insertUserConfig");
	      } else {
	        buf.appendXml("//updateUserConfig");
	      } 
	      datasource.update(buf.toString(), formData.getMap());
	    } finally {
	      if (datasource != null)
	        datasource.close(); 
	    } 
	  }
	  
	  
	  public int deleteUserData(FormData formData) throws BusinessException {
	    DataSource datasource = null;
	    try {
	      datasource = DBFactory.getDataSource();
	      SQLBuffer buf = new SQLBuffer(ScheduleUserConfigDAO_XML);
	      buf.appendXml("//deleteUserData");
	      return datasource.update(buf.toString(), formData.getMap());
	    } finally {
	      if (datasource != null)
	        datasource.close(); 
	    } 
	  }
	
	  /**
	   * Reads the mobile style with a fragment path rooted at /ScheduleUserConfigDAO rather than
	   * the // search used elsewhere. Rows come back without a return VO.
	   */
	  public SQLData selectUserMobileScheduleStyle(FormData formData) throws BusinessException {
		    DataSource datasource = null;
		    try {
		      datasource = DBFactory.getDataSource();
		      SQLBuffer buf = new SQLBuffer(ScheduleUserConfigDAO_XML);
		      buf.appendXml("/ScheduleUserConfigDAO/selectUserMobileScheduleStyle");
		      return datasource.query(buf.toString(), formData.getMap());
		    } finally {
		      if (datasource != null)
		        datasource.close(); 
		    } 
		  }


	  
	  
	  /**
	   * Saves the mobile schedule style. With no existing row it inserts a full config row, so
	   * every option is given a default first. Otherwise it applies the
	   * updateUserMobileScheduleStyle fragment to the existing row with the form as given.
	   */
	  public void updateUserMobileScheduleStyle(FormData formData) throws BusinessException {
		    DataSource datasource = null;
		    try {
		      datasource = DBFactory.getDataSource();
		      SQLBuffer buf = new SQLBuffer(ScheduleUserConfigDAO_XML);
		      SQLData selectData = selectUserConfig(formData);
		      if (selectData.getRowCount() == 0) {
	    			String titleLimitYn = StringUtils.getString(formData.getString("titleLimitYn"),"N");
	    			String workSchDispYn = StringUtils.getString(formData.getString("workSchDispYn"),"N");
	    			String previewUseYn = StringUtils.getString(formData.getString("previewUseYn"),"N");
	    			String srDispYn = StringUtils.getString(formData.getString("srDispYn"),"N"); 	    			
	    			String monthAllDispYn = StringUtils.getString(formData.getString("monthAllDispYn"),"N");
	    			String tododispyn = StringUtils.getString(formData.getString("tododispyn"),"Y");
	    			String mobileScheduleStyle = StringUtils.getString(formData.getString("mobileScheduleStyle"),"MONTH");
	    			String initschedulestyle = StringUtils.getString(formData.getString("initschedulestyle"),"MONTH");
	    			String startweekday = StringUtils.getString(formData.getString("startweekday"),"SUN");
	    			String timedisptype = StringUtils.getString(formData.getString("timedisptype"),"24");

	    	      	// The defaults are written back into the form because the insert binds from
	    	      	// formData.getMap(), so each option needs a value there.
	    	      	formData.setObject("titleLimitYn",titleLimitYn)
	    	      	        .setObject("tododispyn",tododispyn)
	    	      	        .setObject("workSchDispYn",workSchDispYn)
	    	      	        .setObject("initschedulestyle",initschedulestyle)
	    	      	        .setObject("previewUseYn", previewUseYn)
	    	      	        .setObject("srDispYn", srDispYn)
	    	      	        .setObject("monthAllDispYn", monthAllDispYn)
	    	      	        .setObject("mobileScheduleStyle", mobileScheduleStyle)
	    	      	        .setObject("startweekday",startweekday)
	    	      	        .setObject("timedisptype",timedisptype);
	    	      	    buf.appendXml("//insertUserConfig");	    	      			
		      } else {
		          buf.appendXml("/ScheduleUserConfigDAO/updateUserMobileScheduleStyle");
		      } 
		      datasource.update(buf.toString(), formData.getMap());
		    } finally {
		      if (datasource != null)
		        datasource.close(); 
		    } 
		  }

	  
	  
	  
}
