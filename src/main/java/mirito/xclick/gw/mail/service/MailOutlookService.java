/*
 * Remote-facing mail operations for an Outlook client: listing mail boxes, uploading attachment
 * bytes to a temp folder, saving a mail sent from the client, and reading gateway mail lists and
 * single mails. A failure in any of the five methods is logged and rethrown as RemoteException.
 * Uploads return a temp path. The client later hands that path back inside the FileDataHandlers
 * given to insertOutlookMail, which records the files as attachments of the new mail.
 * insertOutlookMail writes the mail, its box link and the Outlook item mapping in one POP3
 * transaction.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserConfigVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.business.MailBoxLinkMgr;
import mirito.xclick.gw.mail.business.MailMgr;
import mirito.xclick.gw.mail.dao.MailBoxDAO;
import mirito.xclick.gw.mail.dao.MailBoxLinkQueryDAO;
import mirito.xclick.gw.mail.vo.GWMailVO;
import mirito.xclick.gw.mail.vo.MailBoxLinkVO;
import mirito.xclick.gw.mail.vo.MailFileMetaVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.gw.outlook.mail.FileDataHandler;
import mirito.xclick.gw.outlook.service.OutlookService;
import mirito.xclick.gw.outlook.vo.OutlookItemVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MailOutlookService {

    private static final Logger log = Logger.getLogger(MailOutlookService.class);

    /**
     * Returns the Outlook-specific mail box tree for the user and locale, as TreeVOs built
     * straight from the DAO rows.
     */
    public static List<TreeVO> getMailBoxList(String userId, String locale) throws RemoteException {
        try {
            MailBoxDAO boxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
            FormData formData = new FormData();
            formData.setObject("userId", userId);
            formData.setObject("locale", locale);

            SQLData sqldata = boxDAO.queryOutlookMailBox(formData);
            List<TreeVO> treeList = sqldata.getVOList();

            return treeList;
        } catch (BusinessException e) {
            log.error(e.getMessage(), e);
            throw new RemoteException(e.toString());
        }
    }

    /**
     * Writes the uploaded bytes to a new "ML" temp subfolder under the configured temp dir and
     * returns the full path of the file. A null data array or any I/O error surfaces as
     * RemoteException.
     */
    public static String uploadFile(String fileName, byte[] data) throws RemoteException {
        FileOutputStream fout = null;
        FileChannel fchan = null;
        try {
            String path = ConstantsManager.getTempDir() + FileUtils.makeTempFolderPath("ML");
            File tmpDir = new File(path);
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            File targetFile = new File(path + "/" + fileName);
            // Both paths are compared in canonical form. A file name whose resolved location is
            // not under the new folder, such as one containing "../", is rejected before anything
            // is written.
            String baseDirPath = tmpDir.getCanonicalPath();
            if (!targetFile.getCanonicalPath().startsWith(baseDirPath + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            fout = new FileOutputStream(targetFile);
            fchan = fout.getChannel();

            // The buffer holds exactly data.length bytes. Rewind moves the position back to 0
            // after the copy, so write sends the whole buffer; without it nothing would be
            // written.
            ByteBuffer buff = ByteBuffer.allocateDirect(data.length);

            for (int i = 0; i < data.length; i++) {
                buff.put(data[i]);
            }

            buff.rewind();
            fchan.write(buff);

            return path + "/" + fileName;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if (fchan != null) {
                try {
                    fchan.close();
                } catch (IOException iOException) {
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException iOException) {
                }
            }
        }
    }

    /**
     * Stores a mail sent from Outlook in the gateway. The steps are: convert the file handlers
     * into attachment metadata, check the user's mailbox capacity, then save the mail, its box
     * link and the Outlook item id together. Any exception rolls back whatever began and becomes a
     * RemoteException.
     */
    public static void insertOutlookMail(MailVO mailVO, String userId, FileDataHandler[] fdList) throws RemoteException {
        XClickTransaction xt = null;
        try {
            List<MailFileMetaVO> fileList = new ArrayList();
            List<MailFileMetaVO> imgAttachList = new ArrayList();

            MailFileMetaVO pop3File = null;
            for (int i = 0; i < fdList.length; i++) {
                FileDataHandler fd = fdList[i];
                String fileName = fd.getFileName();
                String gwTempPath = fd.getFilePath();
                String contentId = fd.getContentId();

                File receivedFile = new File(gwTempPath);

                pop3File = new MailFileMetaVO();
                pop3File.setFileName(fileName);
                pop3File.setVolumePath(ConstantsManager.getTempDir());
                // The stored path is the absolute path with backslashes turned into slashes and
                // the temp dir prefix removed. This keeps it relative to the volume path set just
                // above.
                pop3File.setFilePath(StringUtils.replace(
                        StringUtils.replace(receivedFile.getAbsolutePath(), "\\", "/"),
                        ConstantsManager.getTempDir(), ""));
                pop3File.setContentId(contentId);
                pop3File.setFileSize(receivedFile.length());
                // A non-empty content id marks an inline image, referenced from the body and
                // flagged not downloadable. Entries without one are regular attachments and also
                // set fileAttachYn to Y.
                pop3File.setDownYn(contentId != null && contentId.length() > 0 ? "N" : "Y");
                pop3File.setRefId(mailVO.getMailId());

                if (StringUtils.isEmpty(contentId)) {
                    mailVO.setFileAttachYn("Y");
                    fileList.add(pop3File);
                } else {
                    imgAttachList.add(pop3File);
                }
            }

            mailVO.setFileAttachList(fileList);
            mailVO.setImgAttachList(imgAttachList);

            MailFilterManager filterManager = new MailFilterManager();
            // The user's current usage is loaded first, so chkOverCapMail can compare the mail
            // size against it. The result then goes into the box-link step.
            filterManager.setMailUseSize(userId);
            boolean mailOverCap = filterManager.chkOverCapMail(mailVO.getMailSize());

            // The link is built from sendUserId before that field is cleared on the next step.
            // Moving the clear above this would leave the OUT link without its owner.
            MailBoxLinkVO linkVO = new MailBoxLinkVO(mailVO.getMailId());
            linkVO.setMailBoxId(mailVO.getMailBoxId());
            linkVO.setUserId(mailVO.getSendUserId());
            linkVO.setInOutType("OUT");
            linkVO.setRcvDate(mailVO.getRcvDate());

            mailVO.setSendUserId("");

            // The transaction is registered in XClickContext before the service calls, so they
            // join it. The finally block always removes it, including when begin itself fails.
            xt = TransactionFactory.getPop3Transaction();
            xt.begin();
            XClickContext.setTransaction(xt);

            MailService.addMail(mailVO);
            MailBoxLinkMgr.getInstance().procAddDetMailBoxLink(linkVO, mailVO.getMailSize(), mailOverCap, mailVO.getImptYn());

            OutlookItemVO itemVO = new OutlookItemVO();
            itemVO.setItemId(mailVO.getEmailUID());
            itemVO.setUserId(userId);
            itemVO.setItemType(OutlookItemVO.ITEM_TYPE_MAIL);
            itemVO.setRefId(mailVO.getMailId());

            OutlookService.insert(itemVO);

            xt.commit();
        } catch (Exception e) {
            if (xt != null) {
                xt.rollback();
            }
            log.error(e.getMessage(), e);
            throw new RemoteException(e.toString());
        } finally {
            XClickContext.remove(xt);
        }
    }

    /**
     * Lists gateway mails for a tree node. When srchAllYn is "N" the search is limited to a date
     * range read in the user's time zone; otherwise no dates are sent.
     */
    public static GWMailVO[] getGWMailList(String userId, String locale, String treeId, String subIncludeYn, String srchAllYn, String startDate, String endDate) throws RemoteException {
        try {
            MailBoxLinkQueryDAO qryDAO = (MailBoxLinkQueryDAO) DAOFactory.getDAO(MailBoxLinkQueryDAO.class);
            FormData formData = new FormData();
            formData.setObject("subIncludeYn", subIncludeYn);
            formData.setObject("srchAllYn", srchAllYn);
            formData.setObject("userId", userId);
            formData.setObject("locale", locale);
            formData.setObject("treeId", treeId);

            if ("N".equals(srchAllYn)) {
                UserConfigVO userConfigVO = ACLBrokerFactory.getBroker().getUserConfig(userId);

                // A date of 8 to 13 characters is cut to its first 8 and padded to 14 with 000000
                // for the start or 235959 for the end. An 8-character value therefore covers the
                // whole day, while shorter or 14+ values pass through unchanged.
                startDate = startDate.length() > 7 && startDate.length() < 14 ? startDate.substring(0, 8) + "000000" : startDate;
                endDate = endDate.length() > 7 && endDate.length() < 14 ? endDate.substring(0, 8) + "235959" : endDate;

                formData.setObject("startDate", DateUtils.getDetailTimestamp(startDate));
                formData.setObject("endDate", DateUtils.getDetailTimestamp(endDate));
                formData.setObject("timeZone", userConfigVO.getTimeZone());
            }

            SQLData sqldata = qryDAO.queryGWMailList(formData);
            List list = sqldata.getVOList();

            return (GWMailVO[]) list.toArray(new GWMailVO[list.size()]);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new RemoteException(e.toString());
        }
    }

    public static MailVO getGWMail(String userId, String locale, String mailId, String mailBoxId) throws RemoteException {
        try {
            // Builds the full mail for the given box. Attachment metadata is fetched only when the
            // mail is flagged as having file or inline image attachments, so other mails skip the
            // file broker call.
            MailVO mailVO = MailMgr.getInstance().makeMailVO(mailId, userId, mailBoxId, locale, "", "Y", false);

            if ("Y".equals(mailVO.getFileAttachYn()) || "Y".equals(mailVO.getImgAttachYn())) {
                List<FileMetaVO> metaList = FileBrokerFactory.getBroker().getMetaList(mailVO.getMailId(), "ALL", "ALL");
                FileMetaVO[] metaVOs = metaList.toArray(new FileMetaVO[metaList.size()]);
                mailVO.setMetaVOs(metaVOs);
            }

            // Only the title and sender are passed through XSSNoFilter before the VO is returned
            // to the client.
            mailVO.setTitle(FrameworkUtils.XSSNoFilter(mailVO.getTitle()));
            mailVO.setSender(FrameworkUtils.XSSNoFilter(mailVO.getSender()));

            return mailVO;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new RemoteException(e.toString());
        }
    }
}
