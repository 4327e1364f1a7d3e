package mirito.xclick.edms.ifapi;

import java.io.Serializable;

/**
 * EdmsAPI 결과 공통 (resultCode 1 = 성공, 그 외 resultMessage 에 사유)
 */
public class EdmsOutput implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 결과 코드 (1:성공, 0:실패) */
	int resultCode;
	/** 결과 메시지 */
	String resultMessage;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
