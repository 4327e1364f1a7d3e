/*
 * Declares the file operations that callers reach through FileBrokerFactory. It covers adding and
 * reading meta records and queue entries and changing their status, setting delete and download
 * flags over lists of ids, changing reference items and sequence, setting sort order, and listing
 * failed queue entries. Every method may throw BusinessException, and addMeta may also throw
 * VolumeException. FileBrokerLocal forwards each call to FileService, while FileBrokerRemote's
 * bodies are empty or return null or 0, so what a caller gets depends on which implementation it
 * is handed.
 */
package mirito.xclick.file.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.file.vo.FileQueueVO;

import java.util.List;

public interface FileBroker {
	public abstract void addMeta(FileMetaVO fileMetaVO) throws BusinessException, VolumeException;

	public abstract void addFileQueue(FileQueueVO fileQueueVO) throws BusinessException;

	/**
	 * In FileBrokerLocal these two values reach FileService.rollback in this order, although that
	 * class names them volume_grp_id and freeSize.
	 */
	public abstract void rollback(String fileId, long sourceSize) throws BusinessException;

	public abstract FileMetaVO getMeta(String fileId) throws BusinessException;

	public abstract void editFileQueueStatus(String fileId, String status) throws BusinessException;

	public abstract void editMetaStatus(String fileId, String status) throws BusinessException;

	public abstract FileQueueVO getFileQueue(FileMetaVO fileMetaVO) throws BusinessException;

	public abstract List<FileMetaVO> getMetaList(String refId, String downYn, String volumeGrpId) throws BusinessException;

	/**
	 * This overload takes many reference ids at once and keeps the flag and volume-group arguments
	 * in the same positions as the single-id form.
	 */
	public abstract List<FileMetaVO> getMetaList(List<String> refIdList, String downYn,
			String volumeGrpId) throws BusinessException;

	/**
	 * The three editDelFlagBy methods differ only in the mode string FileBrokerLocal passes to
	 * FileService.editDelFlag: "REFID", "FILEID" or "REFGRPID".
	 */
	public abstract void editDelFlagByRefId(List<String> refIdList) throws BusinessException;
	
	public abstract void editDelFlagByFileId(List<String> fileIdList) throws BusinessException;

	public abstract void editDelFlagByRefGrpId(List<String> refIdList) throws BusinessException;

	public abstract List<FileMetaVO> getRefGrpMetaList(List<String> refGrpIdList, String delFlag,
			String volumeGrpId) throws BusinessException;

	public abstract List<FileMetaVO> getRefItemMetaList(String refId, String refItemId, int refItemSeq,
			String delFlag, String volumeGrpId) throws BusinessException;

	public abstract int editRefItem(String fileId, String refItemId, int refItemSeq) throws BusinessException;

	public abstract int editRefItemSeq(String refId, int refItemSeq) throws BusinessException;

	public abstract void editMultiDownYn(List<String> fileIdList, String downYn) throws BusinessException;

	public abstract void editSortNo(String fileId, int sortNo) throws BusinessException;

	public abstract int updateDelflagByNotInRefItemIdList(String refId, List<String> notInRefItemIdList)
			throws BusinessException;

	public abstract List<FileMetaVO> getMetaListByIds(List<String> fileIdList) throws BusinessException;
	
	public abstract SQLData getMetaFileList(String ref_id, String refItem_id, String file_id) throws BusinessException;
	
	public abstract void editMultiDownYnByRefId(List<String> refIdList, String downYn) throws BusinessException;
	
	public abstract List<FileQueueVO> getFailList() throws BusinessException;
}
