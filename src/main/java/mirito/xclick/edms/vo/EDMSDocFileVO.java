/*
 * Describes one file attached to an EDMS document: its link to the document and the stored file,
 * its version, reviser and check-out details, read count and status. It extends FileMetaVO but
 * overrides the file id, name and size accessors with fields of its own, so values set through
 * this class are read back from here. getFileIconName derives an icon key from the file name.
 */
package mirito.xclick.edms.vo;

import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.utils.FileUtils;

import java.sql.Timestamp;

/**
 * EDMS 문서 파일 정보 VO
 */
public class EDMSDocFileVO extends FileMetaVO{

	private static final long serialVersionUID = -4819759442641538328L;
	
	private String  docFileId                      = "";
	private String  docId                          = "";
	private String  fileId                         = "";
	/**
	 * Version number held as a float; it has no initializer, so it is 0.0 until set.
	 */
	private float   verNo; 
	private String  revUserId                      = "";
	private String  revUserName                    = "";
	/**
	 * Revision and check-out times default to null, unlike the String fields, which default to
	 * empty.
	 */
	private Timestamp  revDate = null;
	private String  status                         = "";
 	private String  statusName                     = "";
 	/**
 	 * Read counter, 0 until set.
 	 */
 	private int     readCnt                        = 0; 
 	private String  revOpinion                     = "";
 	private String  fileName                       = "";
 	/**
 	 * File size held in a long, 0 until set.
 	 */
 	private long    fileSize                       = 0l;
	private Timestamp  checkOutDate = null;
	private String  checkOutUserId                 = "";
	private String  checkOutUserDeptName           = "";
	private String  checkOutUserTitleName          = "";
	private String  checkOutUserName               = "";
	private String  thumbnailFileId                = "";
	/**
	 * Starts as N rather than empty, unlike the other String fields.
	 */
	private String  readYn                         = "N";
	private String  revUserTitleName               = "";
	private String  revUserDeptName                = "";
	private String  intDocType                     = "";

	public String getCheckOutUserDeptName() {
		return checkOutUserDeptName;
	}

	public void setCheckOutUserDeptName(String checkOutUserDeptName) {
		this.checkOutUserDeptName = checkOutUserDeptName;
	}

	public String getCheckOutUserTitleName() {
		return checkOutUserTitleName;
	}

	public void setCheckOutUserTitleName(String checkOutUserTitleName) {
		this.checkOutUserTitleName = checkOutUserTitleName;
	}

	public String getCheckOutUserName() {
		return checkOutUserName;
	}

	public void setCheckOutUserName(String checkOutUserName) {
		this.checkOutUserName = checkOutUserName;
	}

	public String getIntDocType() {
		return intDocType;
	}

	public void setIntDocType(String intDocType) {
		this.intDocType = intDocType;
	}

	public String getRevUserTitleName() {
		return revUserTitleName;
	}

	public void setRevUserTitleName(String revUserTitleName) {
		this.revUserTitleName = revUserTitleName;
	}

	public String getRevUserDeptName() {
		return revUserDeptName;
	}

	public void setRevUserDeptName(String revUserDeptName) {
		this.revUserDeptName = revUserDeptName;
	}

	public String getReadYn() {
		return readYn;
	}

	public void setReadYn(String readYn) {
		this.readYn = readYn;
	}

	public String getDocFileId() {
		return docFileId;
	}
	public void setDocFileId(String docFileId) {
		this.docFileId = docFileId;
	}
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	/**
	 * Overrides the parent accessor with this class's fileId field; fileName and fileSize below
	 * follow the same pattern, so code reading them through a FileMetaVO reference gets the values
	 * held here.
	 */
	@Override
	public String getFileId() {
		return fileId;
	}
	@Override
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public float getVerNo() {
		return verNo;
	}
	public void setVerNo(float verNo) {
		this.verNo = verNo;
	}
	public String getRevUserId() {
		return revUserId;
	}
	public void setRevUserId(String revUserId) {
		this.revUserId = revUserId;
	}
	public String getRevUserName() {
		return revUserName;
	}
	public void setRevUserName(String revUserName) {
		this.revUserName = revUserName;
	}
	public Timestamp getRevDate() {
		return revDate;
	}
	public void setRevDate(Timestamp revDate) {
		this.revDate = revDate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	 
 	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getReadCnt() {
		return readCnt;
	}

	public void setReadCnt(int readCnt) {
		this.readCnt = readCnt;
	}

	public String getRevOpinion() {
		return revOpinion;
	}

	public void setRevOpinion(String revOpinion) {
		this.revOpinion = revOpinion;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public long getFileSize() {
		return fileSize;
	}

	@Override
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public Timestamp getCheckOutDate() {
		return checkOutDate;
	}

	public void setCheckOutDate(Timestamp checkOutDate) {
		this.checkOutDate = checkOutDate;
	}

	public String getCheckOutUserId() {
		return checkOutUserId;
	}

	public void setCheckOutUserId(String checkOutUserId) {
		this.checkOutUserId = checkOutUserId;
	}

	public String getThumbnailFileId() {
		return thumbnailFileId;
	}

	public void setThumbnailFileId(String thumbnailFileId) {
		this.thumbnailFileId = thumbnailFileId;
	}
	
	/**
	 * Lowercases the key that FileUtils.getFileImgExt returns for fileName. Any exception,
	 * including the NullPointerException from calling toLowerCase on a null result, yields unknown
	 * instead of propagating.
	 */
	public String getFileIconName() {
		try {
			String fileExt = FileUtils.getFileImgExt(fileName);
			return fileExt.toLowerCase();
		}catch(Exception e) {
			return "unknown";
		}
	}
	
}
