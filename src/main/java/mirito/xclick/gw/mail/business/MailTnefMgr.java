/*
 * Unpacks a TNEF file for display: it writes an RTF body and each attachment into a fresh temp
 * folder and returns FileMetaVO entries through svrData. Parsed results are cached per file path
 * in a concurrent map held by a lazily created singleton. Later calls for the same path copy the
 * cached values instead of parsing again. Entries leave the cache only through removeUserTnefMap
 * or direct use of the map returned by getUserTnefMap.
 */
package mirito.xclick.gw.mail.business;

import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.SvrData;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.freeutils.tnef.Attachment;
import net.freeutils.tnef.CompressedRTFInputStream;
import net.freeutils.tnef.MAPIProps;
import net.freeutils.tnef.Message;
import net.freeutils.tnef.RawInputStream;
import net.freeutils.tnef.TNEFInputStream;

import org.apache.log4j.Logger;

public class MailTnefMgr {

	private static final Logger log = Logger.getLogger(MailTnefMgr.class);

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile MailTnefMgr instance = null;

	/**
	 * The key is the TNEF file path; each value holds tnefRtnMessage, tnefFileList, rtfVo and
	 * saveDate.
	 */
	private ConcurrentMap<String,Map<String,Object>> userTnefMap = new ConcurrentHashMap<String,Map<String,Object>>();
	
	public static MailTnefMgr getInstance() {
		if (instance == null) {
			synchronized (MailTnefMgr.class) {
				// This second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if (instance == null)
					instance = new MailTnefMgr();
			}
		}
		return instance;
	}
	
	public ConcurrentMap<String,Map<String,Object>> getUserTnefMap() {
		return userTnefMap;
	}
	public void removeUserTnefMap(String key) {
		userTnefMap.remove(key);
	}
	/**
	 * On return svrData holds tnefRtnMessage, tnefFileList and rtfVo, taken either from a fresh
	 * parse or from the cache.
	 */
	public void getUserTnef( String filePath, SvrData svrData, String locale ) throws BusinessException {
		
		if(userTnefMap.get(filePath) == null){
			TNEFInputStream tnefInputStream = null;
			try{
				File file = new File(filePath);
				try{
					// An open failure is replaced by the localized message MAIL-001007, which the
					// outer catch then reports through tnefRtnMessage if it is non-empty.
					tnefInputStream = new TNEFInputStream(file);
				}catch(Exception e){
					throw new BusinessException( MessageServiceManager.getInstance().getValue("MAIL-001007", locale) );
				}
				Message tnefMsg = new Message(tnefInputStream);
				
				// Subject 가져오기
				
				MAPIProps mapiProps = new MAPIProps(tnefMsg.getAttribute(0x00009003).getRawData());
				
				FileMetaVO rtfVo = null;
				
				// Each uncached parse gets a new temp folder, and file paths are stored relative
				// to the temp dir, e.g. "<folder>/Report_body.rtf".
				String tempfolderName = FileUtils.makeTempFolderPath("ML");
				String tempPath = new StringBuilder(String.valueOf(ConstantsManager.getTempDir())).append(tempfolderName).append("/").toString();
				
				//RTF 본문 생성
				if(  mapiProps.getProp(0x00000070) != null && mapiProps.getProp(0x00001009) != null ){
					// The bytes are decoded as MS949, trimmed and passed through baseName, so the
					// file name cannot carry directories.
					String subject = baseName(new String(mapiProps.getProp(0x00000070).getValues()[0].getRawData().toByteArray(), "MS949").trim());
					RawInputStream rtf_compressed_ris = (RawInputStream) mapiProps.getProp(0x00001009).getValue();
					// The decompressed bytes are turned into text with the platform default
					// charset.
					String rtf_body = new String(CompressedRTFInputStream.decompressRTF(rtf_compressed_ris.toByteArray()));
					
					FileUtils.makeFile( tempPath , new StringBuilder(subject).append("_body.rtf").toString(), rtf_body );
					
					rtfVo = new FileMetaVO();
					rtfVo.setFileName( new StringBuilder(subject).append("_body.rtf").toString() );
					rtfVo.setFileSize( new File( new StringBuilder(tempPath).append(subject).append("_body.rtf").toString()).length() );
					rtfVo.setFilePath( new StringBuilder(tempfolderName).append("/").append(subject).append("_body.rtf").toString());
					
					rtf_compressed_ris.close();
				}
				
				ArrayList<FileMetaVO> tnefFileList = new ArrayList<FileMetaVO>();
				
				// 첨부파일 추출
				List attachmentsList = tnefMsg.getAttachments();
				if (attachmentsList != null){
					int attachmentsCnt = attachmentsList.size();
					for (int i=0; i<attachmentsCnt; i++){
						Attachment attachment = (Attachment) attachmentsList.get(i);
						
						String attachmentName = "";
						// The fallback name gets the position suffix for every attachment after
						// the first: a second attachment named "file" becomes "file2".
						if( attachment.getMAPIProps().getProp(0x00003707) != null ){
							attachmentName = new String(attachment.getMAPIProps().getProp(0x00003707).getValues()[0].getRawData().toByteArray(), "MS949").trim();
						}else{
							attachmentName = new StringBuilder(new String(attachment.getAttribute(0x00008010).getRawData().toByteArray(), "MS949").trim())
									.append( ( i==0 ) ? "" : (i+1) ).toString();
						}
						
						attachmentName = baseName(attachmentName);
						
						makeFile(tempPath, attachmentName, attachment.getRawData() );
						
						FileMetaVO attachmentVo = new FileMetaVO();
						attachmentVo.setFileName(attachmentName);
						// Only attachment entries get a volume path; rtfVo is left without one.
						attachmentVo.setVolumePath(ConstantsManager.getTempDir());
						attachmentVo.setFileSize( new File( new StringBuilder(tempPath ).append(attachmentName).toString()).length() );
						attachmentVo.setFilePath(new StringBuilder(tempfolderName).append("/").append(attachmentName).toString());
						
						tnefFileList.add(attachmentVo);
					}
				}
				
				tnefInputStream.close();

				svrData.setObject("tnefRtnMessage", "");
				svrData.setObject("tnefFileList", tnefFileList);
				svrData.setObject("rtfVo", rtfVo);
				
				Map<String,Object> tnefMap = new HashMap<String,Object> (4);
				tnefMap.put("tnefRtnMessage", "");
				tnefMap.put("tnefFileList", tnefFileList);
				tnefMap.put("rtfVo", rtfVo);
				tnefMap.put("saveDate", new Date());
				// Only a successful parse is cached, so a failed file is parsed again on the next
				// call.
				userTnefMap.put(filePath, tnefMap);
			}catch (Exception e) {
				// 메시지가 없는 오류는 예외로 던지고, 그 외에는 메시지를 tnefRtnMessage로 반환한다.
				if(e.getMessage() == null || e.getMessage().equals("")){
					log.error(new StringBuilder("tnefFile open fail.....").append(e.getMessage()).toString());
					throw new BusinessException(e);
				}else{
					svrData.setObject("tnefRtnMessage", e.getMessage());
				}
			}finally{
				if(tnefInputStream != null){
					try{
						tnefInputStream.close();
					}catch(Exception ce){
					}
				}
			}
		}else{
			// Cache hits hand out the same list and VO objects that earlier callers received.
			Map<String,Object> tnefMap = (HashMap<String,Object>)userTnefMap.get(filePath);
			
			svrData.setObject("tnefRtnMessage",(String)tnefMap.get("tnefRtnMessage"));
			svrData.setObject("tnefFileList", (ArrayList<FileMetaVO>)tnefMap.get("tnefFileList"));
			svrData.setObject("rtfVo", (FileMetaVO)tnefMap.get("rtfVo"));
		}
	}
	
	/**
	 * It cuts at the last '/' or '\\': "a/b\\c.txt" gives "c.txt", and a name with neither
	 * separator is returned unchanged.
	 */
	private static String baseName(String name) {
		int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return idx > -1 ? name.substring(idx + 1) : name;
	}
	
	/**
	 * It creates the directory chain first, then copies the stream byte by byte through buffers
	 * into path + "/" + fileName.
	 */
	public static void makeFile( String path, String fileName, RawInputStream ris ) throws BusinessException  {
		try{
			File dir = new File(path);
			dir.mkdirs();
			FileOutputStream fos = new FileOutputStream(path.concat("/").concat(fileName));
	        BufferedOutputStream bos = new BufferedOutputStream(fos); 
	        BufferedInputStream bis = new BufferedInputStream(ris);
	        int aByte;
	    	while ( ( aByte = bis.read() ) != -1 ) {
	    		bos.write(aByte);
	    	}
			bos.flush();
			
			bos.close();
			bis.close();
			fos.close();
		}catch(Exception e){
			// Any I/O failure, including during directory or file creation, surfaces as a
			// BusinessException.
			throw new BusinessException(e);	
		}
	}
}
