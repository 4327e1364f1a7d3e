package mirito.xclick.gsa.watch;

import mirito.xclick.gsa.vo.EDMSDocFileSimpleVO;

import java.io.File;

/**
 * 扩展文件，带出请求回来的跟进的文件信息
 */
public class RevFileInfo {
	/**
	 * Pairs the local revision file with its server record. The record supplies the ids, locale
	 * and window name used for upload and callback.
	 */
	private File revFile;
	private EDMSDocFileSimpleVO fileVO;
	
	public RevFileInfo(File f, EDMSDocFileSimpleVO fileVO)
	{
		this.revFile = f;
		this.fileVO = fileVO;
	}
	/**
	 * @return the revFile
	 */
	public File getRevFile() {
		return revFile;
	}
	/**
	 * @param revFile the revFile to set
	 */
	public void setRevFile(File revFile) {
		this.revFile = revFile;
	}
	/**
	 * @return the fileVO
	 */
	public EDMSDocFileSimpleVO getFileVO() {
		return fileVO;
	}
	/**
	 * @param fileVO the fileVO to set
	 */
	public void setFileVO(EDMSDocFileSimpleVO fileVO) {
		this.fileVO = fileVO;
	}
}
