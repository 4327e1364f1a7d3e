/*
 * Reads and writes related-document rows using SQL fragments that are looked up by path inside the
 * "EDMS-EDMSRelDocDAO" SQL resource. Each method gets a DataSource from DBFactory, builds the
 * statement text in an SQLBuffer, and runs update or query with a parameter map or list. The
 * DataSource is closed in finally. Every delete starts with the shared "//deleteRelDoc/delete"
 * fragment and then adds condition fragments, so the base fragment must be appended before any
 * condition. No state is kept between calls.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSRelDocVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class EDMSRelDocDAO extends BaseDAO {

    /**
     * Name of the SQL resource that every SQLBuffer in this class is built against; the appendXml
     * paths below are resolved inside it.
     */
    private static final String EDMSRelDocDAO_XML = "EDMS-EDMSRelDocDAO";

    public EDMSRelDocDAO() {};

    /**
     * Runs the single "//insert" statement as a batch with one FormData per row and returns the
     * per-row counts array that DataSource.update produces.
     */
    public int[] insertBatch(final List<FormData> formDatas) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource =  DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSRelDocDAO_XML);
            buf.appendXml("//insert");
            return datasource.update(buf.toString(), formDatas);
        } finally {
            // If getDataSource throws, datasource is still null, so this check skips close and
            // lets the original exception through instead of replacing it with a
            // NullPointerException.
            if (null != datasource) {
                datasource.close();
            }
        }
    }

    /**
     * The bind values come only from formData.getMap(), so the map must hold whatever key the
     * condition-docId fragment binds.
     */
    public int deleteRelDocByDocId(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource =  DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSRelDocDAO_XML);
            buf.appendXml("//deleteRelDoc/delete");
            // The condition is appended unconditionally, unlike in queryRelDocByDocId, so this
            // delete is always filtered by docId.
            buf.appendXml("//deleteRelDoc/condition-docId");
            return datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }

    public int deleteRelDocByRelDocId(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource =  DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSRelDocDAO_XML);
            buf.appendXml("//deleteRelDoc/delete");
            // Same base delete as the docId variant, but filtered by the reldocid condition
            // instead.
            buf.appendXml("//deleteRelDoc/condition-reldocid");
            return datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }

    public SQLData queryRelDocByDocId(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource =  DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSRelDocDAO_XML);
            // Defaults to "" so that a missing docId simply turns the condition off rather than
            // failing.
            String docId = formData.getString("docId", "");

            buf.appendXml("//queryRelDocByDocId/select");
            // With an empty docId only the base select runs, so no docId filter is applied.
            buf.appendXml("//queryRelDocByDocId/condition-docId",!StringUtils.isEmpty(docId));

            // Maps each result row to EDMSRelDocVO.
            datasource.setReturnVO(EDMSRelDocVO.class);
            String timeZone = formData.getString("timeZone");
            // The time zone is set only when one was supplied; otherwise the data source keeps its
            // own setting.
            if (!StringUtils.isEmpty(timeZone)) {
                datasource.setTimeZone(timeZone);
            }
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }

    /**
     * Appends both the docId and the reldocfileid conditions, so only rows matching the document
     * and one of the listed file ids are deleted.
     */
    public int deleteRelDocByPK(List<String> delRelFileLists,String docId) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource =  DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSRelDocDAO_XML);
            // A fresh FormData exists only to carry the two bind values under the keys
            // "delRelFileLists" and "docId".
            FormData _formData = new FormData();
            _formData.setObject("delRelFileLists",delRelFileLists);
            _formData.setObject("docId",docId);
            buf.appendXml("//deleteRelDoc/delete");
            buf.appendXml("//deleteRelDoc/condition-docId");
            buf.appendXml("//deleteRelDoc/condition-reldocfileid");
            return datasource.update(buf.toString(), _formData.getMap());
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }

    /**
     * Same list-based condition as deleteRelDocByPK but without the docId restriction.
     */
    public int deleteRelDocByRelDocFileId(List<String> delRelFileLists) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource =  DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSRelDocDAO_XML);
            FormData _formData = new FormData();
            _formData.setObject("delRelFileLists",delRelFileLists);
            buf.appendXml("//deleteRelDoc/delete");
            buf.appendXml("//deleteRelDoc/condition-reldocfileid");
            return datasource.update(buf.toString(), _formData.getMap());
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }

}
