/*
 * Data access for mail boxes: tree views, box lists and counts, inserts, updates and deletes, and
 * two stored-procedure calls. Each method gets its own DataSource from DBFactory and builds SQL in
 * an SQLBuffer, mostly from named fragments of the statement set keyed by MailBoxDAO_XML. It binds
 * a FormData map or a MailBoxVO (or an array or list of them), runs query or update, and closes
 * the DataSource in a finally block. Methods share only the static key and logger, so calls need
 * no set order.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.vo.MailBoxVO;

import java.sql.Types;
import java.util.List;

import org.apache.log4j.Logger;

public class MailBoxDAO extends BaseDAO {
    /**
     * Used only by resetUserMailCnt, to record each stored-procedure call that returns normally.
     */
    private static final Logger log = Logger.getLogger(MailBoxDAO.class.getName());

    /**
     * Key of the XML statement set. Every SQLBuffer built with it resolves paths such as
     * "//select" inside that set. The two stored-procedure methods build a plain SQLBuffer and
     * append literal call text instead.
     */
    private final static String MailBoxDAO_XML = "GW-MAIL-MailBoxDAO";

    /**
     * Runs the "//select" statement with the form's map as named parameters. The resulting rows
     * are typed as MailBoxVO.
     */
    public SQLData select(FormData param) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//select");
            // Set before query so that rows come back as MailBoxVO. Methods that skip this call
            // get the DataSource's default row form instead.
            datasource.setReturnVO(MailBoxVO.class);
            return datasource.query(buf.toString(), param.getMap());
        } finally {
            // The null check covers getDataSource throwing before the variable is assigned. Every
            // method in this class closes its DataSource this way, whether it returns or throws.
            if (datasource != null)
                datasource.close();
        }
    }

    public SQLData selectBox(FormData param) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//selectBox");
            datasource.setReturnVO(MailBoxVO.class);
            return datasource.query(buf.toString(), param.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * Like selectMailBoxTreeIncNoCnt, but it adds a vendor-specific fragment and returns TreeVO
     * rows.
     */
    public SQLData selectMailBoxTreeInc(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//selectMailBoxTreeInc")
               .appendXml("//selectMailBoxTreeInc-" + datasource.getVendor().toLowerCase());
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * Single vendor-neutral fragment, with no vendor suffix appended. Rows are returned as TreeVO.
     */
    public SQLData selectMailBoxTreeIncNoCnt(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//selectMailBoxTreeIncNoCnt");
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    public SQLData selectMailBoxTree(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            // Defaults to true when the form has no "myBoxOnly". The my-box condition is then
            // given a true flag unless the caller passes false explicitly.
            boolean myBoxOnly = formData.getBoolean("myBoxOnly", true);
            
            // Fragments are appended in this order: select, then the optional condition, then
            // order by. The condition has to sit between the select and the ORDER BY clause.
            buf.appendXml("//selectMailBoxTree/select")
               .appendXml("//selectMailBoxTree/condition-mybox", myBoxOnly)
               .appendXml("//selectMailBoxTree/orderby");
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
    
    /**
     * No return VO is set, so the rows keep the DataSource's default form.
     */
    public SQLData selectMailBoxSubList(FormData param) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//selectMailBoxSubList");
            return datasource.query(buf.toString(), param.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
    
    public SQLData selectMailBoxSort(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//selectMailBoxSort");
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * Binds parameters from the MailBoxVO's properties instead of a map.
     */
    public SQLData selectCountByTreeId(MailBoxVO boxVO) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//selectCountByTreeId");
            return datasource.query(buf.toString(), boxVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * Returns the affected-row count reported by update for the "//insert" statement, bound from
     * the VO.
     */
    public int insert(MailBoxVO boxVO) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//insert");
            return datasource.update(buf.toString(), boxVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    public int update(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//update");
            return datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    public int delete(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//delete");
            return datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * The array overload of update runs the statement once for each element and returns one count
     * per element, in array order.
     */
    public int[] updateBatchMailBoxSort(MailBoxVO[] deptVO) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//updateBatchMailBoxSort");
            return datasource.update(buf.toString(), deptVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    public int[] updateBatchMailBox(MailBoxVO[] boxVO) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//updateBatchMailBox");
            return datasource.update(buf.toString(), boxVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * Builds its own FormData, so the statement can bind only the lowercase key "userid".
     */
    public SQLData queryMailBoxCnt(String userId) throws BusinessException {
        DataSource datasource = null;
        FormData formData = new FormData();
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            formData.setObject("userid", userId);
            buf.appendXml("//queryMailBoxCnt");
            datasource.setReturnVO(MailBoxVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * Same binding as queryMailBoxCnt, but it runs the "//queryMyMailBox" statement.
     */
    public SQLData queryMyMailBoxCnt(String userId) throws BusinessException {
        DataSource datasource = null;
        FormData formData = new FormData();
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            formData.setObject("userid", userId);
            buf.appendXml("//queryMyMailBoxCnt");
            datasource.setReturnVO(MailBoxVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * Raw List overload using the "//updateMailCntCap" statement, with one count returned per
     * element. A List argument to updateBatchMailBoxCntCap resolves here, not to the single-VO
     * overload.
     */
    public int[] updateBatchMailBoxCntCap(List boxVOList) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//updateMailCntCap");
            return datasource.update(buf.toString(), boxVOList);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * Shares the name of the list overload but runs the different "//updateMailCntCapInc"
     * statement for one VO. It returns a single count.
     */
    public int updateBatchMailBoxCntCap(MailBoxVO boxVO) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//updateMailCntCapInc");
            return datasource.update(buf.toString(), boxVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
    /**
     * Runs "//updateMailCntCapInc" for each list element. This is the only list form of that
     * statement, because passing a list to updateBatchMailBoxCntCap picks "//updateMailCntCap".
     */
    public int[] updateBatchMailBoxCntCapMulti(final List<MailBoxVO> boxVOList) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//updateMailCntCapInc");
            return datasource.update(buf.toString(), boxVOList);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * Runs "//insertSelect" bound from the form map and returns the affected-row count.
     */
    public int insertSelect(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//insertSelect");
            return datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * Runs the "//deleteAllUserBox" statement. The method name does not match the statement name.
     */
    public int deleteUserBox(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//deleteAllUserBox");
            return datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    public SQLData selectMailBox(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            // The box-id condition is included only when "mailboxNameYn" equals "Y". The depth
            // condition needs "isMobile" to be true and "srchDepth" to be at least 0. With
            // isMobile=true and srchDepth=0 it is included. The default srchDepth of -1, or
            // isMobile=false with srchDepth=2, leaves it out.
            buf.appendXml("//selectMailBox/select")
               .appendXml("//selectMailBox/condition-boxid", formData.getString("mailboxNameYn").equals("Y"))
               .appendXml("//selectMailBox/condition-depth", formData.getBoolean("isMobile", false) && formData.getInt("srchDepth", -1) >= 0)
               .appendXml("//selectMailBox/condition-orderby");
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    public SQLData selectMyMailBox(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            // Defaults to "N", so the inbox fragment is appended only for an explicit "Y". That
            // fragment goes before the main select fragment.
            String includeInbox = formData.getString("includeInbox", "N");
            buf.appendXml("//selectMyMailBox/select-inbox", "Y".equals(includeInbox)).appendXml("//selectMyMailBox/select");
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * Returns true when the count is zero and false when any row is counted.
     */
    public boolean isMailExist(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//isMailExist");
            SQLData rst = datasource.query(buf.toString(), formData.getMap());
            boolean isValid = true;
            // Reads "totcnt" from row 0, with "0" as the fallback. A totcnt of "3" gives false,
            // and a missing value parses as 0 and gives true. A non-numeric value makes parseInt
            // throw NumberFormatException.
            int totCnt = Integer.parseInt(rst.getString(0, "totcnt", "0"));

            if(totCnt > 0){
                isValid = false;
            }
            return isValid;
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * Appends the select and order-by fragments with no condition between them, and returns the
     * rows as TreeVO.
     */
    public SQLData queryOutlookMailBox(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//queryOutlookMailBox/select");

            buf.appendXml("//queryOutlookMailBox/orderby");
            
            datasource.setReturnVO(TreeVO.class);
            SQLData rst = datasource.query(buf.toString(), formData.getMap());
            
            return rst;
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
        
    /**
     * Calls SP_MAIL_INITBOX and returns the String array that prepareCall gives back for the call.
     */
    public String[] resetUserMailCnt(FormData formData) throws Exception {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// Built without the statement-set key, because the call text is appended literally.
			SQLBuffer buf = new SQLBuffer();

	        // One VARCHAR type for each of the two unnamed trailing "?" placeholders in the call
	        // text.
	        int[] outPutArray = { Types.VARCHAR, Types.VARCHAR };
			String userId = formData.getString("userId");
			// Defaults to "*" when "setboxid" is absent. The value is copied under "mailboxid" so
			// that the named placeholder ?mailboxid in the call text binds to it.
			String mailBoxId = formData.getString("setboxid","*");
			formData.setObject("mailboxid", mailBoxId);
			buf.append("{call SP_MAIL_INITBOX(?userid,?mailboxid,?,?)} ");
			String[] rtn = datasource.prepareCall(buf.toString(), formData.getMap(), outPutArray);

			// Logged after prepareCall returns, so a failed call is not logged here.
			log.info(">> " + "SP_MAIL_INITBOX call !!! - userid : " + userId + ", boxid : " + mailBoxId );

			return rtn;
		} catch (Exception e) {
			throw e;
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * Runs the box-count statement, optionally excluding the boxes listed in "exceptBoxList".
	 */
	public SQLData queryMailCnt(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);

			List<String> exceptBoxList = formData.getList("exceptBoxList");
			
			buf.appendXml("//queryboxcnt/select");
			// The exclusion fragment is appended only for a non-null, non-empty list. A null or
			// empty "exceptBoxList" counts all boxes the select covers.
			buf.appendXml("//queryboxcnt/condition-exceptbox", exceptBoxList != null && exceptBoxList.size() > 0);
			return datasource.query(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	/**
	 * Calls SP_MAIL_MAILBOX_PROCESS with five named inputs from the form map. Passing null for the
	 * output types requests no out parameters, and the call's return value is discarded.
	 */
	public void processMailBoxName(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer();
            buf.append("{call SP_MAIL_MAILBOX_PROCESS(?userId,?mailBoxId,?treeId,?mode, ?uidValidity)} ");
            datasource.prepareCall(buf.toString(), formData.getMap(), null);
        } finally {
            if ( datasource != null ) datasource.close();
        }
	}
	
    /**
     * Uses absolute "/MailBoxDAO/..." paths rather than "//" searches. Like selectMailBoxTreeInc,
     * it appends a lowercased vendor fragment after the common query.
     */
    public SQLData queryMailBoxTree(final FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);

            buf.appendXml("/MailBoxDAO/queryMailBoxTree/query")
                    .appendXml("/MailBoxDAO/queryMailBoxTree/queryMailBoxTree-" + datasource.getVendor().toLowerCase())
                    .appendXml("/MailBoxDAO/queryMailBoxTree/includ-inbox", formData.getBoolean("showInbox", false));
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
    
    /**
     * Inserts from the form map with "//insertMailBox" and returns the affected-row count.
     */
    public int insertMailBox(FormData formdata) throws BusinessException{
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//insertMailBox");
            
            return datasource.update(buf.toString(), formdata.getMap());
        } finally {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * Same pattern as insertMailBox, using the "//insertMailAddrBox" statement.
     */
    public int insertMailAddrBox(FormData formdata) throws BusinessException{
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//insertMailAddrBox");
            
            return datasource.update(buf.toString(), formdata.getMap());
        } finally {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * Same pattern, using "//insertAddr". Each of these three insert methods uses its own
     * DataSource, so a caller that runs them in sequence issues three separate statements.
     */
    public int insertAddr(FormData formdata) throws BusinessException{
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailBoxDAO_XML);
            buf.appendXml("//insertAddr");
            
            return datasource.update(buf.toString(), formdata.getMap());
        } finally {
            if (datasource != null) datasource.close();
        }
    }

}
