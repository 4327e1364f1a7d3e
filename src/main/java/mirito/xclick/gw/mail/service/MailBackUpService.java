package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.mail.MailConstants;
import mirito.xclick.gw.mail.business.MailMgr;
import mirito.xclick.gw.mail.dao.MailQueryDAO;
import mirito.xclick.gw.mail.vo.MailFileMetaVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeMessage;

import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * @file : MailBackUpService.java
 * @desc : 메일 백업
 */
public class MailBackUpService {

    private static final Logger  log = Logger.getLogger (MailBackUpService.class.getName());
    
    /**
     * 
     * @param formData
     * @param user
     * @return
     * @throws BusinessException
     * @throws JSONException
     */
    public static List<MailFileMetaVO> getBackupList(FormData formData, SessionUser user) throws BusinessException, JSONException {
        
        String backupTarget = formData.getString("backupTarget");
        String mailId       = formData.getString("mailId");
        String mailBoxId    = formData.getString("srchMailBoxId", formData.getString("mailBoxId"));
        boolean onlyCurMapYn = formData.getBoolean("srchOnlyCurMapYn", false);
        
        // 선택 메일 목록은 수직 탭 문자로 구분된다.
        List<String> mailList = formData.getList("chkMailList", "\u000b");

        List<MailFileMetaVO> fileList = new ArrayList<MailFileMetaVO>();
        
        if("ONE".equals(backupTarget)) {
            
            // 현재 보고 있는 메일만 백업 처리
            fileList = backUpOneZip(mailBoxId, mailId, user.getUserId());
            
        } else if("BOX".equals(backupTarget)) {
            
            // 현재 폴더를 백업 처리
            fileList = backUpMailBoxZip(mailBoxId, user.getUserId(), onlyCurMapYn);
            
        } else if("SELECT".equals(backupTarget)) {

            // 선택한 메일 Zip 처리
            fileList = backUpSelectZip(user.getUserId(), mailList);

        } else if("SEARCH".equals(backupTarget)) {
            
            // 검색 결과 Zip 처리
            MailMgr.getInstance().makeSearchFormData(formData, user);
            fileList = backUpSearchZip(formData);
            
        }
        
        // 속성중에 EML 파일과 Header 파일을 합쳐준다.
        mergeEML(fileList);
        
        return fileList;
        
    }
    
    /**
     * 
     * @param mailBoxId
     * @param mailId
     * @param userId
     * @return
     * @throws BusinessException
     */
    private static List<MailFileMetaVO> backUpOneZip(String mailBoxId, String mailId, String userId) throws BusinessException {

        MailQueryDAO  dao       = (MailQueryDAO)DAOFactory.getDAO(MailQueryDAO.class);
        List<MailFileMetaVO> fileList = dao.queryOneMailBackup(userId, mailId, mailBoxId).getVOList();
        
        return fileList;
        
    }
    
    /**
     * 
     * @param mailBoxId
     * @param userId
     * @param onlyCurMapYn
     * @return
     * @throws BusinessException
     */
    private static List<MailFileMetaVO> backUpMailBoxZip(String mailBoxId, String userId, boolean onlyCurMapYn) throws BusinessException {

        MailQueryDAO  dao            = (MailQueryDAO)DAOFactory.getDAO(MailQueryDAO.class);
        List<MailFileMetaVO> fileList = dao.queryBoxMailBackup(userId, mailBoxId, onlyCurMapYn).getVOList();
        
        return fileList;
        
    }
    
    /**
     * 
     * @param userId
     * @param mailLists
     * @return
     * @throws BusinessException
     * @throws JSONException
     */
    private static List<MailFileMetaVO> backUpSelectZip(String userId, List<String> mailLists) throws BusinessException, JSONException {

        MailQueryDAO  dao       = (MailQueryDAO)DAOFactory.getDAO(MailQueryDAO.class);

        List<String> mailIds = new ArrayList<String>();
        List<String> mailBoxIds = new ArrayList<String>();

        List<JSONObject> mailJsonList = JSONObject.makeJSONObject(mailLists);

        for(int i=0; i<mailJsonList.size(); i++) {
            
            JSONObject jsonData = mailJsonList.get(i);
            
            mailIds.add(jsonData.getString("mailId"));
            mailBoxIds.add(jsonData.getString("mailBoxId"));
            
        }
        
        List<MailFileMetaVO> fileList = dao.querySelectMailBackup(userId, mailIds, mailBoxIds).getVOList();
        
        return fileList;
        
    }

    /**
     * 
     * @param formData
     * @return
     * @throws BusinessException
     */
    private static List<MailFileMetaVO> backUpSearchZip(FormData formData) throws BusinessException {
        
        MailQueryDAO  dao       = (MailQueryDAO)DAOFactory.getDAO(MailQueryDAO.class);
        List<MailFileMetaVO> fileList = dao.querySearchMailBackup(formData).getVOList();
        
        return fileList;
        
    }
    
    /**
     * 
     * @param fileList 백업할 메일 리스트
     * @throws BusinessException
     */
    public static void mergeEML(List<MailFileMetaVO> fileList) throws BusinessException {
        
        // 병합 파일을 저장할 TEMP 디렉토리 생성
        String folderDir = FileUtils.makeTempFolderPath("ML") + "[0day]";
        File tmpDir = new File(ConstantsManager.getTempDir() + folderDir);
        tmpDir.mkdirs();

        for(MailFileMetaVO metaVO : fileList) {
            
            String mailEmlHeaderId     = metaVO.getMailEmlHeaderId(); // 메일 HEADER 파일
            String mailBoxLinkEmlHeaderId = metaVO.getMailBoxLinkEmlHeaderId();   // 메일함 링크 HEADER 파일
            
            String emlHeaderFileId = "";
            
            if(StringUtils.isEmpty(mailEmlHeaderId) && StringUtils.isEmpty(mailBoxLinkEmlHeaderId)) { continue; } // HEADER 파일 ID가 모두 없을 때, continue;

            if(!StringUtils.isEmpty(mailBoxLinkEmlHeaderId)) {
                emlHeaderFileId = mailBoxLinkEmlHeaderId;
            } else {
                emlHeaderFileId = mailEmlHeaderId;
            }

            FileMetaVO headMetaVO = XFileAgent.getFile(emlHeaderFileId); // HEADER 파일 조회
            
            if(headMetaVO == null) { continue; }

            File headFile = new File(headMetaVO.getAbsolutePath()); // 헤더 파일
            File metaFile = new File(metaVO.getAbsolutePath());     // 내용 파일
            
            String mergeFilePath = folderDir + "/" + UUID.generateId("ML") + ".eml";
            File   mergeFile     = new File(ConstantsManager.getTempDir() + mergeFilePath);  // EML 병합본
            
            if(headFile.exists() && metaFile.exists()) {
                FileUtils.copyFile(headFile.getAbsolutePath(), mergeFile.getAbsolutePath());
                FileUtils.copyFile(metaFile.getAbsolutePath(), mergeFile.getAbsolutePath(), true);
                
                metaVO.setVolumePath (ConstantsManager.getTempDir());
                metaVO.setFileId     ("");
                metaVO.setFileSize   (mergeFile.length());
                metaVO.setFilePath   (mergeFilePath);
            }
        }
    }
    
    /**
     * 
     * @param fileList 백업할 메일 리스트
     * @return
     * @throws BusinessException
     */
    public static List makeZip(List<MailFileMetaVO> fileList) throws BusinessException {
        
        // 압축 파일을 저장할 TEMP 디렉토리 생성
        String folderDir = FileUtils.makeTempFolderPath("ML") + "[0day]";
        File tmpDir = new File(ConstantsManager.getTempDir() + folderDir);
        tmpDir.mkdirs();

        String type = ".zip";
        String zipFileName = "/mailbackup" + DateUtils.getStrDate(new Date(), "yyyy-MM-dd") + type;
        
        File zipFile = new File(tmpDir.getAbsolutePath() + zipFileName);
        
        ZipOutputStream zos = null; // ZipOutputStream : 압축 파일 출력 스트림
        FileInputStream fis = null; // FileInputStream : 파일의 바이트단위 읽음

        FileWriter fw = null;
        byte[] buf = new byte[1024];
        int  len;
        
        try {
            fw = new FileWriter(zipFile);
            zos = new ZipOutputStream(new FileOutputStream(zipFile));

            long filesize = 0;
            
            // 존재하는 파일만 순번을 붙여 압축 파일에 추가
            int seq = 0;
            for(MailFileMetaVO metaVO : fileList) {
                
                if(!new File(metaVO.getAbsolutePath()).exists()) { continue; }
                
                fis = new FileInputStream(metaVO.getAbsolutePath());
                zos.putNextEntry(new ZipEntry(String.valueOf(seq).concat(".").concat(metaVO.getFileName())));
                
                while((len = fis.read(buf)) > 0) {
                    filesize += len;
                    zos.write(buf, 0, len);
                }
                
                zos.closeEntry();
                
                fis.close();
                
                seq++;
            }
            
            zos.close();
            
            List<MailFileMetaVO> zipList = new ArrayList<MailFileMetaVO>();
            MailFileMetaVO zipMeta = new MailFileMetaVO();
            zipMeta.setFilePath(folderDir + zipFileName);
            zipMeta.setFileName(zipFileName);
            zipMeta.setFileSize(zipFile.length());
            zipList.add(zipMeta);
        
            return zipList;
            
        } catch (Exception zipe) {
            log.error("Error : sendZipKor[283] : " + zipe.getMessage());
            zipe.printStackTrace();
            throw new BusinessException(zipe);
        } finally {
            if (fw != null) try{fw.close();}catch(IOException e){}
            if (fis != null) try{fis.close();}catch(IOException e){}
            if (zos != null) try{zos.close();}catch(IOException e){}
        }
    }    
    
    
    /**
     * EML 파일을 생성하는 메소드
     * @param mailVO 메일 정보
     * @param xMsg MimeMessage객체
     * @return 등록된 EML 파일 ID
     * @throws BusinessException
     */
    public static String makeEMLContent(MailVO mailVO, MimeMessage xMsg) throws BusinessException {

        BufferedOutputStream bos = null;
        
        File tempDir = null;
        File emlFile = null;

        String emlFileId = "";
        
        try {
        	
        	UUID.generateId("ML");
            
            String mailFileName = (mailVO.getSendDate() != null ? "[" + DateUtils.getStrDate(mailVO.getSendDate(), "yyyy-MM-dd HH:mm:ss") + "]" : "") + "[From : " + StringUtils.replaceMulti(mailVO.getSender(), MailConstants.notChar, " ") + "] " + StringUtils.replaceMulti(mailVO.getTitle(), MailConstants.notChar, " ");
                   mailFileName = StringUtils.replaceMulti(mailFileName, MailConstants.notChar, "_").concat(".eml");
            
            String emlFileName  = mailVO.getMailId();

            String path = ConstantsManager.getTempDir() + "/" + FileUtils.makeTempFolderPath("ML");

            tempDir = new File(path);
            if(!tempDir.exists()) {
                if(!tempDir.mkdirs()) {
                    throw new BusinessException ("Error : failed to make directory " + tempDir.getCanonicalPath());
                }
            }
            
            emlFile = File.createTempFile(emlFileName, ".eml", tempDir);
            
            bos = new BufferedOutputStream(
                        new FileOutputStream(emlFile));
            xMsg.writeTo(bos);
            bos.close();
            xMsg = null;
            
            XFileAgent fileAgent = new XFileAgent(mailVO.getMailId(), mailVO.getSendUserId(), "MAIL");
            emlFileId = fileAgent.addFile(emlFile.getAbsolutePath(), "N", mailFileName, "ORIGINAL");
            
            mailVO.setMailSize(emlFile.length());
            
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (Exception ee) {
            throw new BusinessException(ee);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }   
            }
        }
        
        return emlFileId;
    }    
    
    /**
     * 메일의 HEADER정보를 가지고 EML HEADER파일을 생성하는 메소드
     * @param mailId 메일ID
     * @param userId 수정자ID
     * @param hContent HEADER 내용
     * @throws BusinessException
     */
    public static String makeEMLHeader(String mailId, String userId, String hContent) throws BusinessException {

    	String emlFileId = "";
    	
        try {
        	
        	String emlId = UUID.generateId("CN");
        	String path = ConstantsManager.getTempDir() + "/" + FileUtils.makeTempFolderPath("ML");
        	String fileName = emlId+".eml";

        	FileUtils.makeFile(path, emlId+".eml", hContent);
        	
        	// File이나 BLOB에 저장관련은 XFileAgent에서 처리
    		XFileAgent fileAgent = new XFileAgent(mailId, userId, "MAIL");
        	
    		emlFileId = fileAgent.addFile(path + "/" + fileName, "N", "ORIGINAL"); // HEADER는 DELYN : N으로 처리한다.
        	
        } catch (Exception e) {
            throw new BusinessException(e);
        }
        
        return emlFileId;
    }
    
}
