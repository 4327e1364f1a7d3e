package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.UUID;

import java.sql.Timestamp;

/**
 * 문서 댓글 (t_edms_doccomment). A new comment gets its id and writer from the
 * constructor; a reply carries the id of the comment it answers in refCommentId.
 */
public class EDMSDocCommentVO extends BaseVO {
	private String commentId = ""; // 댓글 ID
	private String docId = ""; // 문서 ID
	private String refCommentId = ""; // 상위 댓글 ID (자기 자신이면 원 댓글)
	private String userId = ""; // 작성자 ID
	private String contents = ""; // 댓글 내용
	private Timestamp commentDate = null; // 작성일시

	public EDMSDocCommentVO() {
	}

	/**
	 * 새 댓글: ID 를 만들고 작성자를 설정한다.
	 */
	public EDMSDocCommentVO(String userId) {
		this.commentId = UUID.generateId("ES");
		this.userId = userId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getRefCommentId() {
		return refCommentId;
	}

	public void setRefCommentId(String refCommentId) {
		this.refCommentId = refCommentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public Timestamp getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(Timestamp commentDate) {
		this.commentDate = commentDate;
	}
}
