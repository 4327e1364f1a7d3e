/*
 * Works out which file a download request points to and holds its path, name, size, content type
 * and down mode for the caller that streams it. `init` takes `fileId` first: it looks up
 * stored-file metadata, rejects downloads past their closing date, and falls back to a configured
 * notice file when no metadata exists. Otherwise it resolves `down_path` under the temp directory
 * and refuses paths that escape it. It then fills in size, type, mode and an optional override
 * name, and throws `IOException` when no existing file was resolved.
 */
package mirito.framework.controller;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.FileDownExpireException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 *  client 파일 다운로드(인터넷 환경) 담당자용
 */
public class ClientFileDownHandler implements BaseFileDownHandler,Serializable{

	private static final long serialVersionUID = -7416761634768100082L;
	private long contentLength;
	private String contentType;
	private boolean excelDownload;
	private String name;
	private String filePath;
	private String downMode;
	
	/**
	 * @return the contentLength
	 */
	@Override
	public long getContentLength() {
		return contentLength;
	}

	/**
	 * @param contentLength the contentLength to set
	 */
	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	/**
	 * @return the contentType
	 */
	@Override
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the downMode
	 */
	@Override
	public String getDownMode() {
		return downMode;
	}

	/**
	 * @param downMode the downMode to set
	 */
	public void setDownMode(String downMode) {
		this.downMode = downMode;
	}

	/**
	 * @return the excelDownload
	 * 엑셀다운로드시 브러우져별 downmode처리
	 */
	@Override
	public boolean isExcelDownload() {
		return excelDownload;
	}

	/**
	 * @param excelDownload the excelDownload to set
	 */
	public void setExcelDownload(boolean excelDownload) {
		this.excelDownload = excelDownload;
	}

	/**
	 * @return : 파일경로
	 */
	@Override
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath : 파일경로
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * @return : 파일명
	 */
	@Override
	public String getName() {
		// A null or empty name becomes " downFile", with its leading space kept.
		return name != null && !name.equals("") ? name : " downFile";
	}

	/**
	 * @param name : 파일명 
	 */
	public void setName(String name) {
		this.name = name;
	}

	/*
	 * 외부입력파라매터를 기반으로 파일정보 취득
	 */
	public void init(FormData formdata, HttpServletRequest request) throws BusinessException,IOException, FileDownExpireException {
		String fileId = formdata.getString("fileId");
		String downPath = formdata.getString("down_path");
		String tempDir = ConstantsManager.getTempDir();
		String downFileName = formdata.getString("down_filename");
		
		// Any `down_path` that already exists as given, such as an absolute path, is refused
		// before either source is tried.
		if(new File(downPath).exists()){
			throw new SecurityException("DownFilePath's parameter is not support full path!");
		}
		
		// When both `fileId` and `down_path` are given, `fileId` wins.
		if(!StringUtils.isEmpty(fileId)){
			
			FileMetaVO metaVO = XFileAgent.getFile(fileId);
			if(metaVO != null){
				Date downClosingDate = metaVO.getDownClosingDate();
				// A null closing date means the file never expires; otherwise the download fails
				// once the current time passes that date.
				if( downClosingDate != null && (new Date().getTime() > downClosingDate.getTime())){
					throw new FileDownExpireException(metaVO.getFileName()+" is download expire!");
				}
				// The stored path is used as-is when it names an existing file; otherwise it is
				// treated as relative to the volume path.
				if(new File(metaVO.getFilePath()).isFile()){
					setFilePath(metaVO.getFilePath());
				}else{
					setFilePath(metaVO.getVolumePath()+metaVO.getFilePath());
				}
				setName(metaVO.getFileName());
			}else{
				//xclick-config의 삭제파일 안내 경로
				String delInfoFilePath = request.getRealPath(ConfigServiceManager.getInstance().getValue("xclick-config","//file/deleted-fileinfo-path"));
				File f = new File(delInfoFilePath);
				if(f.exists()){
					setFilePath(delInfoFilePath);
					setName(f.getName());
				}
			}
		}else if(!StringUtils.isEmpty(downPath)){
			String tempFilePath = tempDir + "/" + downPath;
			//임시디렉토리 밖의 경로는 허용하지 않음
			String tempRoot = new File(tempDir + "/").getCanonicalPath() + File.separator;
			if(!new File(tempFilePath).getCanonicalPath().startsWith(tempRoot)){
				throw new SecurityException("DownFilePath's parameter is not support parent path!");
			}
			setFilePath(tempFilePath);
			setName(new File(tempFilePath).getName());	
		}

		if(!StringUtils.isEmpty(getFilePath())){
			// The length stays 0 for a path that does not exist, and the final check then throws.
			if(new File(getFilePath()).exists())
				setContentLength(new File(getFilePath()).length());		
			
			setContentType(formdata.getString("response_content_type"));
			setDownMode(formdata.getString("down_mode"));	
			
			// `down_filename` replaces the derived name only after a path was found.
			if(!StringUtils.isEmpty(downFileName)){
				setName(downFileName);
			}					
		}
			
		// This catches every case where no path was set or the resolved file does not exist.
		if(getFilePath() == null || !(new File(getFilePath()).exists())){
			throw new IOException("File IOException:"+getFilePath());
		}
		
	}
  
}
