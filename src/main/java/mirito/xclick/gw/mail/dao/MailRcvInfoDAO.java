/*
 * Stores and reads mail recipient rows through the GW-MAIL-MailRcvInfoDAO SQL resource.
 * insertBatch flattens a mail's To, Cc and Bcc lists into one list and hands it to a single list
 * update. query and queryUseIn read recipients for one mail id or a list of ids, bind a locale,
 * apply an optional time zone to the DataSource and map rows to MailRcvInfoVO. deleteMultiTrash
 * and queryRcvSearch take their binds from FormData, and each method closes its own DataSource in
 * finally.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MailRcvInfoDAO extends BaseDAO {
    private static final String MailRcvInfoDAO_XML = "GW-MAIL-MailRcvInfoDAO";

    public int[] insertBatch(MailVO mailVO) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailRcvInfoDAO_XML);

            // Recipients are joined in To, Cc, Bcc order and null lists are skipped; for example
            // two To entries, one Cc entry and a null Bcc list give a three-element list, and if
            // all three are null or empty the list passed on is empty.
            List<MailRcvInfoVO> allRcvList = new ArrayList<MailRcvInfoVO>();
            if (mailVO.getToRcvList() != null) {
                allRcvList.addAll(mailVO.getToRcvList());
            }

            if (mailVO.getCcRcvList() != null) {
                allRcvList.addAll(mailVO.getCcRcvList());
            }

            if (mailVO.getBccRcvList() != null) {
                allRcvList.addAll(mailVO.getBccRcvList());
            }

            buf.appendXml("//insert");

            // Passes the whole list to the list form of update and returns the int array it yields
            // unchanged.
            return datasource.update(buf.toString(), allRcvList);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    public SQLData query(String srchMailId, String locale, String timeZone) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(MailRcvInfoDAO_XML);
            FormData formData = new FormData();
            // Parameters are built here and not taken from a caller's FormData, so only srchMailId
            // and locale are bound.
            formData.setObject("srchMailId", srchMailId);
            formData.setObject("locale", locale);

            buf.appendXml("//select");
            // The time zone is set on the DataSource only when timeZone is non-empty; null or
            // empty leaves the DataSource's time zone untouched.
            if (!StringUtils.isEmpty(timeZone)) {
                datasource.setTimeZone(timeZone);
            }

            datasource.setReturnVO(MailRcvInfoVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }


    /**
     * <pre>
     * Method Name : queryUseIn
     * Description : 수신자 정보를 넘어온 MailId 리스트에 따라 검색
     * </pre>
     *
     * @param srchMailId 메일 아이디
     * @return
     * @throws BusinessException
     */
    public SQLData queryUseIn(List<String> srchMailId, String locale, String timeZone) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(MailRcvInfoDAO_XML);
            FormData formData = new FormData();
            // Binds the List object itself under srchMailId, not a single id string, for the
            // selectUseIn fragment.
            formData.setObject("srchMailId", srchMailId);
            formData.setObject("locale", locale);

            buf.appendXml("//selectUseIn");
            if (!StringUtils.isEmpty(timeZone)) {
                datasource.setTimeZone(timeZone);
            }

            datasource.setReturnVO(MailRcvInfoVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * Runs the deleteMultiTrash fragment with the FormData map as binds and returns the update
     * count.
     */
    public int deleteMultiTrash(FormData formData) throws BusinessException {
        DataSource ds = null;

        try {
            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailRcvInfoDAO_XML);
            buf.appendXml("//deleteMultiTrash");

            return ds.update(buf.toString(), formData.getMap());
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }

    public SQLData queryRcvSearch(FormData formData) throws BusinessException {
        DataSource ds = null;

        try {

            // 값이 없으면 ALL 로 처리
            String orgBoundary = formData.getString("orgBoundary", "ALL");

            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailRcvInfoDAO_XML);

            // The boundary clause is added for any orgBoundary other than ALL; since a missing
            // value defaults to ALL, leaving it out searches without that clause.
            buf.appendXml("//queryRcvSearch/select");

            //전체 조직의 영역이 아닐경우......
            buf.appendXml("//queryRcvSearch/condition-boundary", !"ALL".equals(orgBoundary));

            // The row-limit fragment is picked by the vendor name in lower case, so its name does
            // not depend on how getVendor capitalises the vendor; it goes between the boundary
            // clause and orderby because fragments are concatenated in call order.
            buf.appendXml("//queryRcvSearch/condition-rownum-" + ds.getVendor().toLowerCase());

            buf.appendXml("//queryRcvSearch/orderby");

            return ds.query(buf.toString(), formData.getMap());
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }
}
