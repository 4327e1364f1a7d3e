package mirito.xclick.gw.sys.business;

import mirito.framework.BaseFacade;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.sync.process.sys.SyncSQLXMLProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * XML형식의 Property 및 sql문 설정 클라스
 * 
 */
public class XMLConfigFileFacade extends BaseFacade {
	
	/** log4j를 위한 log 변수 */
	private static final Logger log = Logger.getLogger(XMLConfigFileFacade.class.getName());
			
	/**
	 * XML형식의 Property설정정보를 초기화한다.
	 * 
	 * @param formData 브라우저로 부터 전달되어 오는 시스템  폼 정보
	 * @param svrData 서버로 부터 전달되어 브라우저에 결과를 보내주기 위한 정보
	 * @param user 사용자 세션 정보
	 * @throws BusinessException
	 */
	public void listXML(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		try {
			XMLConfigFileMgr configer = new XMLConfigFileMgr();
			String[] fileList = configer.getFileList("");
			String fileName = formData.getString("fileName");
			// With no file chosen, the first listed file is used. If the list is null or empty,
			// fileName stays empty for the reads below.
			if(fileName.equals("") && fileList!=null && fileList.length>0){
				fileName = fileList[0];
				formData.setObject("fileName", fileName);
			}
			String fileContent = configer.getFileContent("", fileName);
			Date fileModified = configer.getLastModified("", fileName);
			svrData.setObject("fileModified", fileModified);
			svrData.setObject("fileList", fileList);
			svrData.setObject("fileContent", fileContent);
			
		}catch(XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException("Error on read XML file:"+e.getLocalizedMessage(), e);
		}
		
	}
	
	/**
	 * XML형식의 property설정정보를 갱신한다.
	 * 
	 * @param formData 브라우저로 부터 전달되어 오는 시스템  폼 정보
	 * @param svrData 서버로 부터 전달되어 브라우저에 결과를 보내주기 위한 정보
	 * @param user 사용자 세션 정보
	 * @throws BusinessException
	 */
	public void editXML(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		try {
			XMLConfigFileMgr configer = new XMLConfigFileMgr();
			String fileName = formData.getString("fileName");
			String fileContent = formData.getString("fileContent");
			String userId = user.getLoginId();
			configer.saveFileContent("", fileName, fileContent, userId);
			// Other instances are told to reload only when applyToOther is exactly "Y".
			// saveFileContent already reloads this instance on every save.
			if(formData.getString("applyToOther").equals("Y")){
				String webapp = getRequest().getContextPath();
				InstanceNotifyMgr im = new InstanceNotifyMgr(webapp);
				im.xmlReload("configReload", fileName, "");
			}
		}catch(XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException("Property정보 저장중 에러 발생:"+e.getLocalizedMessage(), e);
		}
		
	}
	
	/**
	 * SQL형식의 Resource설정정보를 초기화한다.
	 * 
	 * @param formData 브라우저로 부터 전달되어 오는 시스템  폼 정보
	 * @param svrData 서버로 부터 전달되어 브라우저에 결과를 보내주기 위한 정보
	 * @param user 사용자 세션 정보
	 * @throws BusinessException
	 */
	public void listSQL(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		try {
			XMLConfigFileMgr configer = new XMLConfigFileMgr();
			String[] dirList = configer.getFolderList("sql");
			String dirName = formData.getString("dirName");
			// The directory is defaulted first because the file list depends on it. The file name
			// is then defaulted within that directory. Both defaults are written back to formData
			// so later reads see them.
			if(dirName.equals("") && dirList!=null && dirList.length>0){
				dirName = dirList[0];
				formData.setObject("dirName", dirName);
			}
			String[] fileList = configer.getFileList("sql/"+dirName);
			String fileName = formData.getString("fileName");
			if(fileName.equals("") && fileList!=null && fileList.length>0){
				fileName = fileList[0];
				formData.setObject("fileName", fileName);
			}
			String fileContent = "";
			// The file is read only when the directory has xml files. Otherwise fileContent stays
			// an empty string.
			if( fileList!=null && fileList.length>0){
				fileContent = configer.getFileContent("sql/"+dirName, fileName);
			}
			
			svrData.setObject("dirList", dirList);
			svrData.setObject("fileList", fileList);
			svrData.setObject("fileContent", fileContent);
			
			Date fileModified = configer.getLastModified("sql/"+dirName, fileName);
			svrData.setObject("fileModified", fileModified);
		}catch(XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException("Resource 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		}
		
	}
	
	/**
	 * SQL형식의 Resource설정정보를 갱신한다.
	 * 
	 * @param formData 브라우저로 부터 전달되어 오는 시스템  폼 정보
	 * @param svrData 서버로 부터 전달되어 브라우저에 결과를 보내주기 위한 정보
	 * @param user 사용자 세션 정보
	 * @throws BusinessException
	 */
	public void editSQL(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		try {
			XMLConfigFileMgr configer = new XMLConfigFileMgr();
			String dirName = formData.getString("dirName");
			String fileName = formData.getString("fileName");
			String fileContent = formData.getString("fileContent");
			String userId = user.getLoginId();
			
			configer.saveFileContent("sql/"+dirName, fileName, fileContent, userId);
			if(formData.getString("applyToOther").equals("Y")){
				String webapp = getRequest().getContextPath();
				InstanceNotifyMgr im = new InstanceNotifyMgr(webapp);
				// The reload message carries the same "sql/"-prefixed path that was used for
				// saving.
				im.xmlReload("sqlReload", fileName, "sql/"+dirName);
			}
			
			// syncControl모듈의 작동
			if(ConstantsManager.isSync()) {
				if(SyncServiceManager.getInstance().isSyncModule("SQLXML")) {
					SyncHashMap syncHashMap = new SyncHashMap();
					syncHashMap.put("fileContent", fileContent);
					syncHashMap.put("dirName", dirName);
					syncHashMap.put("loginId", userId);
					SyncSQLXMLProcess.addSyncModule(fileName, "SQL", syncHashMap, user);
				}
			}
			
		}catch(XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException("SQL 정보 저장중 에러 발생: "+e.getLocalizedMessage(), e);
		}
		
	}
}
