package mirito.xclick.gw.mail.service;

import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.app.broker.AppBrokerFactory;
import mirito.xclick.gw.app.vo.AppVO;
import mirito.xclick.gw.mail.vo.MailFileMetaVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MailFileManager {

    
    /**
     * <pre>
     *  Desc    메일 본문 파일처리
     * </pre> 
     *  
     * @param formData
     * @param mailVO
     * @throws BusinessException
     */
    public static void makeFileVO(FormData formData, MailVO mailVO) throws BusinessException {
    	
        String mailWriteGbn = formData.getString("writeMailGbn");
        String newFileLists = formData.getString("newFileLists");
        String contentsFileLists = formData.getString("contentFileLists");
        String contentFileIdLists = formData.getString("contentFileIdLists");       // 본문 첨부 파일ID
        String orgContentsPaths = formData.getString("orgContentPaths");    	// 초기 본문의 이미지
        String copyFileLists = formData.getString("copyFileLists"); 
        String delFileLists = formData.getString("delFileLists");
        String sortFileLists = formData.getString("sortFileLists");
        String signatureId = formData.getString("signature");
        
        String[] newFileArray = StringUtils.tokenizeString2Array(newFileLists, "\f");
        String[] contentsFileArray = StringUtils.tokenizeString2Array(contentsFileLists, "\f");
        String[] contentsFileIdArray = StringUtils.tokenizeString2Array(contentFileIdLists, "\f");
        String[] orgContentsArray = StringUtils.tokenizeString2Array(StringUtils.replace(orgContentsPaths, "&", "&amp;"), "\f");
        String[] copyFileArray = StringUtils.tokenizeString2Array(copyFileLists, "\f");
        String[] delFileArray = StringUtils.tokenizeString2Array(delFileLists, "\f");
        String[] sortFileArray = StringUtils.tokenizeString2Array(sortFileLists, "\f");
        
        //초기 본문의 이미지와 현재 본문에 있는지 확인해서 없으면 삭제처리
        List<String> delImgList = new ArrayList<String>();
        
        mailVO.setOrgContentArray(orgContentsArray);
        for (int i=0; i < orgContentsArray.length; i++) {
        	if(mailVO.getContent().indexOf(orgContentsArray[i]) < 0 ) {
        		delImgList.add(orgContentsArray[i]);
        	}
        }
        
        if(!"FW".equals(mailWriteGbn)) {
        	for (int i=0; i < delFileArray.length; i++) {
        		String fileId = delFileArray[i];

        		if(!StringUtils.isEmpty(fileId)) {
        			XFileAgent.removeFile(fileId);
        		}
        	}
        }

        int fileTotalSize = 0; //첨부파일 총사이즈
        List<MailFileMetaVO> fileList = new ArrayList<MailFileMetaVO>();
        List<MailFileMetaVO> largeFileList = new ArrayList<MailFileMetaVO>();
        List<MailFileMetaVO> imgFileList = new ArrayList<MailFileMetaVO>();
        int sortNo = -1;
        String fileName = "";
        String idType = "";
        String sortFileId = "";
        
        for (int i=0; i < newFileArray.length; i++) {
            
            String filePath = newFileArray[i];
            if(!isInTempDir(new File(ConstantsManager.getTempDir()+"/"+filePath))) {
                continue;
            }
            File file;
            if(new File(filePath).exists() && isInTempDir(new File(filePath))){
                file = new File(filePath);
            } else {
                file = new File(ConstantsManager.getTempDir()+"/"+filePath);
            }
            
            sortNo = -1;
            if(sortFileArray != null && sortFileArray.length > 0 ) {
                for (int j=0; j < sortFileArray.length; j++) {
                    fileName = sortFileArray[j].split("\u000b")[2];
                    fileName = StringUtils.replace(fileName, "\\", "/");
                    fileName = fileName.substring(fileName.lastIndexOf("/")+1);
                    if(filePath.indexOf(fileName) > -1) {
                        sortNo = Integer.parseInt(sortFileArray[j].split("\u000b")[0]);
                        break;
                    }
                }
            }
            
            MailFileMetaVO fileVO = new MailFileMetaVO();
            
            fileVO.setVolumeGrpId("Y".equals(mailVO.getLargeYn()) ? "LARGEMAIL" : "MAIL");
            fileVO.setRefId(mailVO.getMailId());
            fileVO.setVolumeType("FILE");
            fileVO.setFileName(file.getName());
            fileVO.setVolumePath(ConstantsManager.getTempDir()+"/");
            fileVO.setFilePath(filePath);
            fileVO.setFileSize(file.length());
            fileVO.setDownYn("Y");
            fileVO.setSortNo(sortNo);
            
            if("N".equals(mailVO.getLargeYn())) {
              fileTotalSize = (int) (fileTotalSize + file.length());
              fileList.add(fileVO);
            } else {
              largeFileList.add(fileVO);
            }
            mailVO.setFileAttachYn("Y");
        }
              
        // 본문 첨부 이미지 세팅
        for (int i=0; i < contentsFileArray.length; i++) {
        	String filePath = contentsFileArray[i];
        	String fileId = contentsFileIdArray[i];

        	if(delImgList.contains(fileId)) {
        		XFileAgent.removeTempFileId(fileId);
        	} else {
        		if(!StringUtils.isEmpty(filePath)) {
        			File file;
        			boolean inTempDir = isInTempDir(new File(ConstantsManager.getTempDir()+"/"+filePath));
        			if(inTempDir && new File(filePath).exists() && isInTempDir(new File(filePath))) {
        				file = new File(filePath);
        			} else if(XFileAgent.getFile(fileId) != null){
        				FileMetaVO imgFileVO = XFileAgent.getFile(fileId);
        				file = new File(imgFileVO.getAbsolutePath());
        				filePath = imgFileVO.getFilePath();
        			} else if(inTempDir) {
        				file = new File(ConstantsManager.getTempDir()+"/"+filePath);
        			} else {
        				continue;
        			}
        			
        			MailFileMetaVO fileVO = new MailFileMetaVO();
        			
                    fileVO.setFileId(fileId);
                    fileVO.setVolumeGrpId("MAIL");
                    fileVO.setRefId(mailVO.getMailId());
                    fileVO.setVolumeType("FILE");
                    fileVO.setFileName(file.getName());
                    fileVO.setVolumePath(ConstantsManager.getTempDir()+"/");
                    fileVO.setFilePath(filePath);
                    fileVO.setFileSize(file.length());
                    fileVO.setDownYn("N");
                    
                    fileTotalSize = (int) (fileTotalSize + file.length());
                    imgFileList.add(fileVO);
                    
                    mailVO.setImgAttachYn("Y");
        		}
        	}
        }
        
        if (!StringUtils.isEmpty(signatureId)) {
            signatureId = StringUtils.split(signatureId, "\f")[0];
            List<FileMetaVO> signImgList = XFileAgent.getFileList(signatureId,
                    "N", "IMAGE");
            if (signImgList != null) {
                List<MailFileMetaVO> appendMetaVOs = new ArrayList<MailFileMetaVO>(
                        signImgList.size());
                for (FileMetaVO vo : signImgList) {
                    MailFileMetaVO newVO = new MailFileMetaVO();
                    newVO.setFileId(vo.getFileId());
                    newVO.setFileName(vo.getFileName());
                    newVO.setFilePath(vo.getFilePath());
                    newVO.setVolumePath(vo.getVolumePath());
                    appendMetaVOs.add(newVO);
                }
                formData.setObject("signatureImgFiles", appendMetaVOs);
            }
        }        
        
        sortNo = -1;
        //전자결재 등과 같이 복사처리해야 하는 파일들....
        if("FW".equals(mailWriteGbn) || "TEMP".equals(mailWriteGbn) || "XCLICK".equals(mailWriteGbn)) {
            for (int i=0; i < copyFileArray.length; i++) {
              	if(Arrays.asList(delFileArray).contains(copyFileArray[i])) continue;
                File file = XFileAgent.getCopyFile(copyFileArray[i]);
                
                
                fileName = "";
                sortNo = -1;
                for (int j=0; sortFileArray!=null && j < sortFileArray.length; j++) {
                    String[] sortFileArr = sortFileArray[j].split("\u000b");
                    fileName = sortFileArr[2];
                    
                    if(file.getName().indexOf(fileName) > -1) {
                        sortNo = Integer.parseInt(sortFileArr[0]);
                        break;
                    } else if("ID".equals(sortFileArr[1])) {
                    	FileMetaVO tempVO = XFileAgent.getFile(sortFileArr[2]);
                    	if(tempVO != null) {
                    		if(file.getName().indexOf(tempVO.getFileName()) > -1) {
                    			sortNo = Integer.parseInt(sortFileArr[0]);
                    			break;
                    		}
                    	}                    	
                    }
                }
                
                String fileFullPath = StringUtils.replace(file.getAbsolutePath(), "\\", "/");

                MailFileMetaVO copyVO = new MailFileMetaVO();
                copyVO.setVolumeGrpId("Y".equals(mailVO.getLargeYn()) ? "LARGEMAIL" : "MAIL");
                copyVO.setRefId(mailVO.getMailId());
                copyVO.setVolumeType("FILE");
                copyVO.setFileName(file.getName());
                copyVO.setVolumePath(ConstantsManager.getTempDir()+"/");
                copyVO.setFilePath(StringUtils.replace(fileFullPath, ConstantsManager.getTempDir(), ""));
                copyVO.setFileSize(file.length());
                copyVO.setDownYn("Y");
                copyVO.setSortNo(sortNo);
                if("XCLICK".equals(mailWriteGbn) && (file.getName().indexOf("_ENDDOC") > 0 || file.getName().indexOf("_DISTDOC") > 0 || file.getName().indexOf("_SEALDOC") > 0 || file.getName().indexOf("_DISTSEALDOC") > 0)){
                	FileMetaVO tempVO = XFileAgent.getFile(copyFileArray[i]);
                	if(tempVO != null && "N".equals(tempVO.getDownYn())) {
                		AppVO tempAppVO = AppBrokerFactory.getBroker().getAppInfo(tempVO.getRefId());
                		copyVO.setFileName(tempAppVO.getTitle()+".hwp");
                	}
                }
                
                if("N".equals(mailVO.getLargeYn())) {
                  fileTotalSize = (int) (fileTotalSize + file.length());
                  fileList.add(copyVO);
                } else {
                  largeFileList.add(copyVO);
                }
                mailVO.setFileAttachYn("Y");
            }
        }

        if (!"FW".equals(mailWriteGbn) && !"TEMP".equals(mailWriteGbn) && !"XCLICK".equals(mailWriteGbn)) {
            List<FormData> sortUpdateList = new ArrayList<FormData>();
            for (int k=0; sortFileArray!=null && k < sortFileArray.length; k++) {
                idType = sortFileArray[k].split("\u000b")[1];
                if("ID".equals(idType)) {
                    sortFileId = sortFileArray[k].split("\u000b")[2];
                    sortNo = Integer.parseInt(sortFileArray[k].split("\u000b")[0]);
                    FormData data = new FormData();
                    data.setObject("fileId", sortFileId);
                    data.setObject("sortNo", sortNo);
                    
                    sortUpdateList.add(data);
                }
            }
            mailVO.setSortUpdateList(sortUpdateList);
        }
        
        mailVO.setMailSize(mailVO.getContent().length() + fileTotalSize);
        
        mailVO.setFileAttachList(fileList);
        mailVO.setImgAttachList(imgFileList);
        
        if(largeFileList.size() > 0 && "Y".equals(mailVO.getLargeYn())) {
            MailService.procLargeAttachFile(mailVO, largeFileList);
        }
    }

    private static boolean isInTempDir(File file) {
        try {
            String base = new File(ConstantsManager.getTempDir()).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    
  
}
