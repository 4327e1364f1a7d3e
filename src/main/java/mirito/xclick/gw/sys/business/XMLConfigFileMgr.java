package mirito.xclick.gw.sys.business;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.sys.service.FileFilter;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * XML형식의 Property 및 sql문 설정 클라스
 * 
 */
public class XMLConfigFileMgr {
	
	/** log4j를 위한 log 변수 */
	private static final Logger log = Logger.getLogger(XMLConfigFileMgr.class.getName());
	
	/**
	 * 시스템 설정 파일 경로
	 */
	private final String CONFIG_INIT_PATH = ConfigServiceManager.getInstance().getConfigPath();
	
	/**
	 * xml파일 확장자명
	 */
	private static final String XML_FILE_SUFFIX = ".xml";
	
	
	/**
	 * 해당 디렉토리 밑의 디렉토리 목록을 조회한다.
	 * @param basePath 하위 디렉토리 목록을 조회할 디렉토리
	 * @return 디렉토리명 목록, 디렉토리가 아니면 null
	 * @exception mirito.framework.exception.BusinessException 사용자 정의 예외
	 */
	public String[] getFolderList(String basePath) throws BusinessException {
		
		String filePath = CONFIG_INIT_PATH + "/" +basePath;
		
		// Only the exact base path "sql" is redirected to the separate SQL config path, and only
		// when one is set.
		if("sql".equals(basePath) && !StringUtils.isEmpty(ConfigServiceManager.getInstance().getSqlConfigPath())) {
			filePath = ConfigServiceManager.getInstance().getSqlConfigPath();
		}
		
		File resourceDir = new File(filePath);
		String[] fileList = null;
		
		if(resourceDir.isDirectory()){
			fileList = resourceDir.list( new FileFilter("") );
		}
		
		return fileList;
	}
	
	/**
	 * 해당 디렉토리 밑의 파일 목록을 조회한다.
	 * @param basePath 파일 명을 리턴 받고자 하는 디렉토리
	 * @return xml 파일명 목록, 디렉토리가 아니면 null
	 * @exception mirito.framework.exception.BusinessException 사용자 정의 예외
	 */
	public String[] getFileList(String basePath) throws BusinessException {
		
		String filePath = CONFIG_INIT_PATH + "/" +basePath;
		File rootDir = new File(CONFIG_INIT_PATH);
		
		// For "sql/<dir>", the leading "sql" is replaced by the SQL config path. For example,
		// "sql/app" becomes <sqlPath>/app. The root for the inside check switches to that path as
		// well.
		if(basePath.startsWith("sql") && !StringUtils.isEmpty(ConfigServiceManager.getInstance().getSqlConfigPath())) {
			filePath = ConfigServiceManager.getInstance().getSqlConfigPath() + basePath.replaceFirst("sql", "");
			rootDir = new File(ConfigServiceManager.getInstance().getSqlConfigPath());
		}
		
		File resourceDir = new File(filePath);
		// Rejects a directory that resolves outside the root, such as a dirName with "..", before
		// listing.
		checkInside(rootDir, resourceDir);
		String[] fileList = null;
		
		try {
			if(resourceDir.isDirectory()){
				fileList = resourceDir.list( new FileFilter(XML_FILE_SUFFIX) );
			}
			
		}catch(Exception e) {
			log.error("getFileList()",e.getCause());
			throw new BusinessException(e);
		}
		return fileList;
	}
	
	/**
	 * 해당 디렉토리 밑의 파일의 내용을 조회한다.
	 * @param basePath 파일의 디렉토리
	 * @param fileName 파일의 명
	 * @return 탭을 스페이스로 치환한 파일 내용
	 */
	public String getFileContent(String basePath, String fileName) throws BusinessException {
		
		StringBuffer buf = new StringBuffer();
		String enc = "UTF-8";	//encoding type
		String filePath = CONFIG_INIT_PATH + "/" +basePath;
		File rootDir = new File(CONFIG_INIT_PATH);
		
		if(basePath.startsWith("sql") && !StringUtils.isEmpty(ConfigServiceManager.getInstance().getSqlConfigPath())) {
			filePath = ConfigServiceManager.getInstance().getSqlConfigPath() + basePath.replaceFirst("sql", "");
			rootDir = new File(ConfigServiceManager.getInstance().getSqlConfigPath());
		}
		
		File resourceDir = new File(filePath);
		// The file itself is checked, not just its directory, so a fileName containing ".." is
		// rejected before any read.
		checkInside(rootDir, new File(resourceDir, fileName));
		
		BufferedInputStream inStream = null;
		BufferedReader in = null;
		try {
			inStream = new BufferedInputStream(new FileInputStream(new File(resourceDir, fileName)));
			in = new BufferedReader(new InputStreamReader(inStream, enc));
			
			String line = null;
			while ((line = in.readLine()) != null) {
			    // Every line is rejoined with CRLF whatever its original ending. Non-empty content
			    // therefore always ends in CRLF.
			    buf.append(line.concat("\r\n"));
			}
		}catch(Exception e) {
			log.error("getFileContent()",e.getCause());
			throw new BusinessException(e);
		}finally {
			try {
				if(in != null) in.close();
			}catch(IOException e){
				// 닫기 실패는 무시한다.
			}
		}
		String text = buf.toString();
		
		// tab을 스페이스로 치환함.
		return text.replaceAll("\t", "    ");
	}
	
	/**
	 * 해당 디렉토리 밑의 파일의 최종 수정 일시를 조회한다.
	 * @param basePath 파일의 디렉토리
	 * @param fileName 파일의 명
	 * @return 최종 수정 일시
	 * @exception mirito.framework.exception.BusinessException 사용자 정의 예외
	 */
	public Date getLastModified(String basePath, String fileName) throws BusinessException {
		
		String filePath = CONFIG_INIT_PATH + "/" +basePath;
		File rootDir = new File(CONFIG_INIT_PATH);
		if(basePath.startsWith("sql") && !StringUtils.isEmpty(ConfigServiceManager.getInstance().getSqlConfigPath())) {
			filePath = ConfigServiceManager.getInstance().getSqlConfigPath() + basePath.replaceFirst("sql", "");
			rootDir = new File(ConfigServiceManager.getInstance().getSqlConfigPath());
		}
		File resourceDir = new File(filePath);
		File file = new File(resourceDir,fileName);
		checkInside(rootDir, file);
		return FileUtils.getLastModified(file);
	}
	
	/**
	 * 대상 경로가 기준 디렉토리 안에 있는지 확인한다.
	 * @param baseDir 기준 디렉토리
	 * @param target 확인할 경로
	 * @exception mirito.framework.exception.BusinessException 기준 디렉토리 밖의 경로인 경우
	 */
	private static void checkInside(File baseDir, File target) throws BusinessException {
		try {
			String base = baseDir.getCanonicalPath();
			String path = target.getCanonicalPath();
			// The separator is appended so a sibling such as /conf2 does not count as inside
			// /conf. Canonical paths resolve ".." and links before the comparison.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			// The base directory itself also counts as inside.
			if(path.equals(base) || path.startsWith(prefix)) {
				return;
			}
		}catch(IOException e) {
			throw new BusinessException(e);
		}
		// Reached only when the target resolves outside the base directory.
		throw new BusinessException(new IOException("Invalid file path"));
	}

	/**
	 * 해당 디렉토리 밑의 파일의 내용을 저장한다.
	 * @param basePath 파일의 디렉토리
	 * @param fileName 파일의 명
	 * @param content 새로 저장할 파일의 내용
	 * @param userId 저장하는 사용자 아이디
	 * @exception mirito.framework.exception.BusinessException 사용자 정의 예외
	 */
	public void saveFileContent(String basePath, String fileName,
			String content, String userId) throws BusinessException {
		
		String enc = "UTF-8";	//encoding type
		// This reverses the tab-to-four-spaces swap in getFileContent. Every run of four spaces
		// becomes a tab, including spaces typed by hand.
		content = content.replaceAll("    ", "\t");
		String filePath = CONFIG_INIT_PATH + "/" +basePath;
		String backupPath = CONFIG_INIT_PATH + "/backup/" +basePath;
		File rootDir = new File(CONFIG_INIT_PATH);
		
		// Only paths under "sql/" are redirected, and basePath is trimmed to the part after
		// "sql/". The reload below then gets a path relative to the SQL path. backupPath was built
		// beforehand, so backups stay under CONFIG_INIT_PATH/backup/sql/.
		if(basePath.startsWith("sql/") && !StringUtils.isEmpty(ConfigServiceManager.getInstance().getSqlConfigPath())) {
			filePath = ConfigServiceManager.getInstance().getSqlConfigPath() + basePath.replaceFirst("sql", "");
			basePath = basePath.replaceFirst("sql/", "");
			rootDir = new File(ConfigServiceManager.getInstance().getSqlConfigPath());
		}
		
		File xmlDir = new File(filePath);
		File backupDir = new File(backupPath);
		checkInside(rootDir, new File(xmlDir, fileName));
		// Backups always live under CONFIG_INIT_PATH/backup, so that directory is checked against
		// the config root even for SQL files.
		checkInside(new File(CONFIG_INIT_PATH), backupDir);
		
		if(!backupDir.exists())
			backupDir.mkdirs();
		
		BufferedOutputStream bos = null;
		
		try {
			File xmlFile = new File(xmlDir, fileName);
			//파일명.yyyyMMddHHmmss 형식으로 백업
			String bakFileName = xmlFile.getName()+"."+DateUtils.getStrDate(new Date(), "yyyyMMddHHmmss");
			File bakFile = new File(backupDir, bakFileName);
			
			//같은 시간을 갖는 백업 파일이 있다면 파일명에 _1, _2 등을 붙여 중복을 피한다.
			int i = 1;
			while(bakFile.exists()) {
				bakFile = new File(backupDir, bakFileName+"_"+i);
				i++;
			}
			// The current file is moved into the backup before the new content is written (copied
			// where the move fails, e.g. across file systems). Between this rename and the write,
			// the file is absent.
			if(xmlFile.exists() && !xmlFile.renameTo(bakFile)) {
				java.nio.file.Files.copy(xmlFile.toPath(), bakFile.toPath());
			}
			
			bos = new BufferedOutputStream(new FileOutputStream(new File(xmlDir, fileName)));
			
			StringBuffer fileContent = new StringBuffer();
			fileContent.append(content);
			// The edit-history comment is appended on each save. Since the edited content comes
			// back from this same file, these comments pile up at the end.
			fileContent.append("<!-- 수정이력: " + DateUtils.getStrDate(new Date(), "yyyy-MM-dd HH:mm:ss") + " By " + userId + " -->");
			
			bos.write( fileContent.toString().getBytes(enc));
			// Closed here so the bytes are written before the reload reads the file. The close in
			// finally matters only when an error occurs earlier.
			bos.close();
			
			// Reload runs only after the write succeeds. Any exception before this point skips it.
			ConfigServiceManager.getInstance().reload(fileName, basePath);
		}catch(Exception e) {
			log.error("saveFileContent()",e.getCause());
			throw new BusinessException(e);
		}finally {
			try {
				if(bos != null) bos.close();
			}catch(IOException e){
				// 닫기 실패는 무시한다.
			}
		}
	}
}
