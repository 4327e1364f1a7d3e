/*
 * Pairs a local revision file with its document file VO, so the watcher, listener and check-in
 * form can pass both as one value. Both can be replaced through setters.
 */
package mirito.xclick.edms.explorer.core.watch;

import mirito.xclick.edms.vo.EDMSDocFileVO;

import java.io.File;

public class RevFileInfo{

	private File revFile;							//Local 파일
	private EDMSDocFileVO fileVO;					

	public RevFileInfo(File f, EDMSDocFileVO fileVO) {
		this.revFile = f;
		this.fileVO = fileVO;
	}
	
	public File getRevFile() {
		return revFile;
	}
	public void setRevFile(File revFile) {
		this.revFile = revFile;
	}
	public EDMSDocFileVO getFileVO() {
		return fileVO;
	}
	public void setFileVO(EDMSDocFileVO fileVO) {
		this.fileVO = fileVO;
	}
	
}
