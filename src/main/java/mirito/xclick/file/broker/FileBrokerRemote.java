/*
 * Provides a FileBroker whose methods do no work. Void methods have empty bodies, methods
 * returning objects return null, and methods returning int return 0. It never calls FileService
 * and keeps no state, so none of its calls changes stored data. Callers handed this implementation
 * get null lists and VOs, and 0 from editRefItem, editRefItemSeq and
 * updateDelflagByNotInRefItemIdList.
 */
package mirito.xclick.file.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.file.vo.FileQueueVO;

import java.util.List;

public class FileBrokerRemote implements FileBroker {

	public FileBrokerRemote() {
	}

	public void addMeta(FileMetaVO metaVO) throws BusinessException, VolumeException {
	}

	public void addFileQueue(FileQueueVO metaVO) throws BusinessException {
	}

	public void rollback(String volume_grp_id, long sourceSize) throws BusinessException {
	}

	/**
	 * Returns null rather than throwing, so a caller that dereferences the result gets a
	 * NullPointerException instead of a BusinessException.
	 */
	public FileMetaVO getMeta(String fileId) throws BusinessException {
		return null;
	}

	public void editFileQueueStatus(String fileId, String status) throws BusinessException {
	}

	public void editMetaStatus(String fileId, String status) throws BusinessException {
	}

	public FileQueueVO getFileQueue(FileMetaVO metaVO) throws BusinessException {
		return null;
	}

	public List<FileMetaVO> getMetaList(String refId, String delFlag, String volumeGrpId) throws BusinessException {
		return null;
	}

	public void editDelFlagByRefId(List<String> refIdList) throws BusinessException {
	}

	public void editDelFlagByRefGrpId(List<String> refIdList) throws BusinessException {
	}

	public void editDelFlagByFileId(List<String> refIdList) throws BusinessException {
	}

	public List<FileMetaVO> getRefGrpMetaList(List<String> refGrpIdList, String delFlag, String volumeGrpId) throws BusinessException {
		return null;
	}

	public List<FileMetaVO> getRefItemMetaList(String refId, String refItemId, int refItemSeq, String delFlag, String volumeGrpId) throws BusinessException {
		return null;
	}

	/**
	 * Always returns 0, whatever the arguments.
	 */
	public int editRefItem(String fileId, String refItemId, int refItemSeq) throws BusinessException {
		return 0;
	}

	public int editRefItemSeq(String refItemId, int refItemSeq) throws BusinessException {
		return 0;
	}

	public void editMultiDownYn(List<String> fileIdList, String delFlag) throws BusinessException {
	}

	/**
	 * This overload takes a list of ids but behaves like the single-id form and returns null.
	 */
	public List<FileMetaVO> getMetaList(List<String> refIdList, String delFlag, String volumeGrpId) throws BusinessException {
		return null;
	}

	public void editSortNo(String fileId, int sort_no) throws BusinessException {
	}

	public int updateDelflagByNotInRefItemIdList(String refId, List<String> notInRefItemIdList) throws BusinessException {
		return 0;
	}

	public List<FileMetaVO> getMetaListByIds(List<String> fileIdList) throws BusinessException {
		return null;
	}
	
	public SQLData getMetaFileList(String ref_id, String refItem_id, String file_id) throws BusinessException {
		return null;
	}

	public void editMultiDownYnByRefId(List<String> fileIdList, String flag) throws BusinessException {
	}
	
	public List<FileQueueVO> getFailList() throws BusinessException {
		return null;
	}
}
