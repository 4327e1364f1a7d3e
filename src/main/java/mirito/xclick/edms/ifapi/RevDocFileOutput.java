package mirito.xclick.edms.ifapi;

/**
 * 문서 파일 개정 추가 결과
 */
public class RevDocFileOutput extends EdmsOutput {
	/** 문서 파일 */
	DocFile docFile;

	/**
	 * Stays null on a required-field error, which sets only code and message.
	 */
	public DocFile getDocFile() {
		return docFile;
	}

	public void setDocFile(DocFile docFile) {
		this.docFile = docFile;
	}
}
