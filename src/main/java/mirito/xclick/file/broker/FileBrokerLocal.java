/*
 * Implements FileBroker by forwarding every call to the static FileService method of the same
 * name. Arguments go through in the same order, and return values come back unchanged. Any
 * BusinessException or VolumeException from FileService reaches the caller as thrown. The three
 * delete-flag methods are the only ones that add a value of their own: a fixed mode string telling
 * FileService.editDelFlag which kind of id the list holds.
 */
package mirito.xclick.file.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.service.FileService;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.file.vo.FileQueueVO;

import java.util.List;

public class FileBrokerLocal implements FileBroker {

	public FileBrokerLocal() {
	}

	public void addMeta(FileMetaVO metaVO) throws BusinessException, VolumeException {
		FileService.addMeta(metaVO);
	}

	public void addFileQueue(FileQueueVO fileQueueVO) throws BusinessException {
		FileService.addFileQueue(fileQueueVO);
	}

	/**
	 * The parameter names differ from the interface's fileId and sourceSize. Only position
	 * matters, since both values go to FileService.rollback unchanged.
	 */
	public void rollback(String volume_grp_id, long freeSize) throws BusinessException {
		FileService.rollback(volume_grp_id, freeSize);
	}

	public FileMetaVO getMeta(String fileId) throws BusinessException {
		return FileService.getMeta(fileId);
	}

	public void editFileQueueStatus(String fileId, String status) throws BusinessException {
		FileService.editFileQueueStatus(fileId, status);
	}

	public void editMetaStatus(String fileId, String status) throws BusinessException {
		FileService.editMetaStatus(fileId, status);
	}

	public FileQueueVO getFileQueue(FileMetaVO metaVO) throws BusinessException {
		return FileService.getFileQueue(metaVO);
	}

	/**
	 * This argument is named delFlag here but downYn in the interface, and it is forwarded by
	 * position either way.
	 */
	public List<FileMetaVO> getMetaList(String refId, String delFlag, String volumeGrpId) throws BusinessException {
		return FileService.getMetaList(refId, delFlag, volumeGrpId);
	}

	public List<FileMetaVO> getMetaList(List<String> refIdList, String delFlag, String volumeGrpId) throws BusinessException {
		return FileService.getMetaList(refIdList, delFlag, volumeGrpId);
	}

	/**
	 * The interface names this list refIdList. It is passed unchanged together with the mode
	 * "REFID".
	 */
	public void editDelFlagByRefId(List<String> fileIdList) throws BusinessException {
		FileService.editDelFlag(fileIdList, "REFID");
	}

	public void editDelFlagByRefGrpId(List<String> fileIdList) throws BusinessException {
		FileService.editDelFlag(fileIdList, "REFGRPID");
	}

	public void editDelFlagByFileId(List<String> fileIdList) throws BusinessException {
		FileService.editDelFlag(fileIdList, "FILEID");
	}

	public List<FileMetaVO> getRefGrpMetaList(List<String> refGrpIdList, String delFlag, String volumeGrpId) throws BusinessException {
		return FileService.getRefGrpMetaList(refGrpIdList, delFlag, volumeGrpId);
	}

	public List<FileMetaVO> getRefItemMetaList(String refId, String refItemId, int refItemSeq, String delFlag, String volumeGrpId) throws BusinessException {
		return FileService.getRefItemMetaList(refId, refItemId, refItemSeq, delFlag, volumeGrpId);
	}

	public int editRefItem(String fileId, String refItemId, int refItemSeq) throws BusinessException {
		return FileService.editRefItem(fileId, refItemId, refItemSeq);
	}

	/**
	 * The interface calls the first argument refId. FileService.editRefItemSeq receives it in
	 * first position under either name.
	 */
	public int editRefItemSeq(String refItemId, int refItemSeq) throws BusinessException {
		return FileService.editRefItemSeq(refItemId, refItemSeq);
	}

	/**
	 * This flag is named downYn in the interface and delFlag here, and it is forwarded unchanged.
	 */
	public void editMultiDownYn(List<String> fileIdList, String delFlag) throws BusinessException {
		FileService.editMultiDownYn(fileIdList, delFlag);
	}

	public void editSortNo(String fileId, int sort_no) throws BusinessException {
		FileService.editSortNo(fileId, sort_no);
	}

	public int updateDelflagByNotInRefItemIdList(String refId, List<String> notInRefItemIdList) throws BusinessException {
		return FileService.updateDelflagByNotInRefItemIdList(refId, notInRefItemIdList);
	}

	public List<FileMetaVO> getMetaListByIds(List<String> fileIdList) throws BusinessException {
		return FileService.getMetaListByIds(fileIdList);
	}
	
	public SQLData getMetaFileList(String ref_id, String refItem_id, String file_id) throws BusinessException {
		return FileService.getMetaFileList(ref_id, refItem_id, file_id);
	}
	
	/**
	 * The interface names this list refIdList. It is forwarded unchanged to
	 * FileService.editMultiDownYnByRefId.
	 */
	public void editMultiDownYnByRefId(List<String> fileIdList, String flag) throws BusinessException {
		FileService.editMultiDownYnByRefId(fileIdList, flag);
	}
	
	public List<FileQueueVO> getFailList() throws BusinessException {
		return FileService.getFailList();
	}
}
