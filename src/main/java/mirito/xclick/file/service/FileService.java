package mirito.xclick.file.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.dao.FileMetaDAO;
import mirito.xclick.file.dao.FileQueueDAO;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.file.vo.FileQueueVO;
import mirito.xclick.file.vo.VolumeVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class FileService {
	private static final Logger log = Logger.getLogger(FileService.class.getName());

	/**
	 * file queue 등록 처리
	 * 
	 * @param fileQueueVO
	 *            FileQueueVO bean
	 * @return 등록 건수
	 * @throws { BusinessException }
	 */
	public static int addFileQueue(FileQueueVO fileQueueVO) throws BusinessException {
		FileQueueDAO queueDAO = (FileQueueDAO) DAOFactory.getDAO(FileQueueDAO.class);

		return queueDAO.insert(fileQueueVO);
	}

	/**
	 * file meta 등록 처리
	 * 
	 * @param metaVO
	 *            FileMetaVO bean
	 * @throws { BusinessException }
	 * @throws { VolumeException }
	 */
	public static void addMeta(FileMetaVO metaVO) throws BusinessException, VolumeException {
		try {
			FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);
			
			/* volume 정보 획득 */
			VolumeVO volumeVO = VolumeServiceManager.getInstance().getVolume(metaVO.getVolumeGrpId(), metaVO.getVolumeType(), metaVO.getFileSize());

			metaVO.setVolumeId(volumeVO.getVolumeId());

			/* file path 정보 바인딩 */
			metaVO.setFilePath(getFilePath(volumeVO, metaVO.getRefId()));

			// 대용량 메일일 경우 다운로드 제한일을 반드시 설정해야 함.. !!
			if("LARGEMAIL".equals(metaVO.getVolumeGrpId())){
		      	// Time is cut to midnight so the offset counts from the start of the upload day.
		      	// With duration 3, the close is two days plus 23:59:59 after today's midnight.
		      	Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, 00);
				cal.set(Calendar.MINUTE, 00);
				cal.set(Calendar.SECOND, 00);
			
	      		//업로드일로부터 설정된 기간만큼 다운로드 가능일시 설정
				Date closeDate = DateUtils.getAddDate(cal.getTime(), metaVO.getDuration() - 1, 23, 59, 59);
				metaVO.setDownClosingDate(new Timestamp(closeDate.getTime()));
				  
			}
			/* file meta record 생성 */
			metaDAO.insert(metaVO);
		} catch (BusinessException e) {
			log.error(e.getLocalizedMessage(), e);

			/* 파일 업로드시 volume rollback 처리 */
			rollback(metaVO.getVolumeId(), metaVO.getFileSize());

			throw e;
		}
	}

	/**
	 * file queue / meta 삭제 처리
	 * 
	 * @param fileId
	 *            file queue id
	 * @throws { BusinessException }
	 */
	public static FileMetaVO delMeta(String fileId) throws BusinessException {
		FileMetaVO metaVO = null;
		FileQueueVO srchQueueVO = new FileQueueVO();
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);
		FileQueueDAO queueDAO = (FileQueueDAO) DAOFactory.getDAO(FileQueueDAO.class);
		srchQueueVO.setFileId(fileId);
		metaVO = ((FileMetaVO) metaDAO.select(srchQueueVO).getVO());
		/* file meta record 삭제 */
		if (metaVO != null) {
			metaDAO.delete(metaVO);

			// A READY file's path is taken from its queue record before that record is deleted, so
			// the caller receives the queued path.
			if (metaVO.getStatus().equals("READY")) {
				FileQueueVO queueVO = getFileQueue(metaVO);
				metaVO.setFilePath(queueVO.getFilePath());
			}

			/* file queue record 삭제 (존재시 삭제) */
			queueDAO.delete(metaVO);
		}

		return metaVO;
	}

	/**
	 * 실제 파일 삭제 및 volume 사용량 반영 처리
	 * 
	 * @param metaVO
	 *            file meta vo bean
	 * @throws { BusinessException }
	 */
	public static FileMetaVO delFile(FileMetaVO metaVO) throws BusinessException {
		try {
			if (metaVO != null) {

				/* volume capacity 정보 반영 처리 */
				VolumeServiceManager.getInstance().removeVolume(metaVO.getVolumeId(), -1 * metaVO.getFileSize());

				/* 실제 명칭 파일 삭제 */
				FileUtils.delFile(metaVO.getVolumePath() + metaVO.getFilePath());
			}

		} catch (BusinessException e) {
			log.error(e.getLocalizedMessage(), e);

			/* 파일 삭제시 volume rollback 처리 */
			if (metaVO != null) {
				rollback(metaVO.getVolumeId(), -1 * metaVO.getFileSize());
			}

			throw e;
		}

		return metaVO;
	}

	/**
	 * file queue / meta 삭제 처리 (refId 기준)
	 * 
	 * @param refId
	 *            file reference id
	 * @throws { BusinessException }
	 */
	public static List<FileMetaVO> delMultiMeta(String refId) throws BusinessException {
		FileMetaVO fileMetaVO = null;
		List<FileMetaVO> releasedList = new ArrayList<FileMetaVO>();
		try {
			FileQueueVO srchQueueVO = new FileQueueVO();
			FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);
			FileQueueDAO queueDAO = (FileQueueDAO) DAOFactory.getDAO(FileQueueDAO.class);
			srchQueueVO.setRefId(refId);
			fileMetaVO = new FileMetaVO();
			fileMetaVO.setRefId(refId);
			List<FileMetaVO> fileList = metaDAO.query(fileMetaVO).getVOList();
			for (FileMetaVO metaVO : fileList) {

				/* volume capacity 정보 반영 처리 */
				VolumeServiceManager.getInstance().removeVolume(metaVO.getVolumeId(), -1 * metaVO.getFileSize());
				// Keeps each file already released with its own volume id and size, so
				// the rollback below has something to revert.
				releasedList.add(metaVO);

				/* 실제 명칭 파일 삭제 */
				FileUtils.delFile(metaVO.getVolumePath() + metaVO.getFilePath());

				/* file meta record 삭제 */
				metaDAO.delete(metaVO);

				if (metaVO.getStatus().equals("READY")) {
					FileQueueVO queueVO = getFileQueue(metaVO);
					metaVO.setFilePath(queueVO.getFilePath());
				}
				/* file queue record 삭제 (존재시 삭제) */
				queueDAO.delete(metaVO);

			}
			return fileList;
		} catch (BusinessException e) {
			log.error(e.getLocalizedMessage(), e);

			if (fileMetaVO != null) {
				/* volume rollback 처리 */
				for (FileMetaVO releasedVO : releasedList) {
					rollback(releasedVO.getVolumeId(), -1 * releasedVO.getFileSize());
				}
			}

			throw e;
		}
	}

	/**
	 * file path 정보 생성 및 획득 처리
	 * 
	 * @param volumeVO
	 *            volume vo bean
	 * @param refId
	 *            file reference id
	 * @return file path 정보
	 */
	private static String getFilePath(VolumeVO volumeVO, String refId) {
		// With type REFID and refId "R1", the directory is "/R1". Any other type is used as the
		// date pattern for the current time.
		String fileDir = "";
		String filePath = "";

		if (volumeVO.getFldCrtType().equals("REFID")) {
			fileDir = new StringBuilder("/").append(refId).toString();
		} else {
			fileDir = DateUtils.getStrDate(new Date(), volumeVO.getFldCrtType());
		}

		filePath = new StringBuilder(String.valueOf(fileDir)).append("/").append(UUID.generateId("FE")).toString();

		// Backslashes in the volume path become '/', and the directory is created before the
		// relative path is returned.
		String makeDir = StringUtils.replace(volumeVO.getVolumePath(), "\\", "/") + "/" + fileDir;
		FileUtils.makeDirs(makeDir);

		return filePath;
	}

	public static void rollback(String volumeId, long fileSize) {
		VolumeServiceManager.getInstance().rollback(volumeId, fileSize);
	}

	/**
	 * file meta 정보 획득 처리
	 * 
	 * @param fileId
	 *            file queue file id
	 * @return meta vo bean
	 */
	public static FileMetaVO getMeta(String fileId) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FileQueueVO queueVO = new FileQueueVO();
		queueVO.setFileId(fileId);
		metaDAO.select(queueVO);

		SQLData sqldata = metaDAO.select(queueVO);

		return (FileMetaVO) sqldata.getVO();
	}

	/**
	 * file queue 화일 상태 정보 수정 처리
	 * 
	 * @param fileId
	 *            file queue file id
	 * @param status
	 *            파일상태 ('READY', 'FAIL', ...)
	 * @throws BusinessException
	 */
	public static void editFileQueueStatus(String fileId, String status) throws BusinessException {
		FileQueueDAO queueDAO = (FileQueueDAO) DAOFactory.getDAO(FileQueueDAO.class);

		FileQueueVO queueVO = new FileQueueVO();
		queueVO.setFileId(fileId);
		queueVO.setStatus(status);

		queueDAO.updateStatus(queueVO);
	}

	/**
	 * file meta 화일 상태 정보 수정 처리
	 * 
	 * @param fileId
	 *            file queue file id
	 * @param status
	 *            파일상태 ('READY', 'FAIL', ...)
	 * @throws { BusinessException }
	 */
	public static void editMetaStatus(String fileId, String status) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FileMetaVO metaVO = new FileMetaVO();
		metaVO.setFileId(fileId);
		metaVO.setStatus(status);

		metaDAO.updateStatus(metaVO);
	}

	/**
	 * file queue 정보 획득 처리
	 * 
	 * @param metaVO
	 *            file meta vo bean
	 * @return queue vo bean
	 */
	public static FileQueueVO getFileQueue(FileMetaVO metaVO) throws BusinessException {
		FileQueueDAO queueDAO = (FileQueueDAO) DAOFactory.getDAO(FileQueueDAO.class);

		SQLData sqldata = queueDAO.select(metaVO);

		return (FileQueueVO) sqldata.getVO();
	}

	/**
	 * file meta 정보 획득 처리
	 * 
	 * @param refId
	 *            file queue reference id
	 * @return meta vo bean list
	 */
	public static List<FileMetaVO> getMetaList(String refId, String downYn, String fileType) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FileMetaVO metaVO = new FileMetaVO();
		metaVO.setRefId(refId);

		if (!"ALL".equals(downYn)) {
			metaVO.setDownYn(downYn);
		}

		if (!"ALL".equals(fileType)) {
			metaVO.setFileType(fileType);
		} else {
			metaVO.setFileType("ALL");
		}

		SQLData sqldata = metaDAO.query(metaVO);

		return sqldata.getVOList();
	}

	/**
	 * 첨부파일정보 조회(복수)
	 * 
	 * @param refIds
	 * @param downYn
	 * @param fileType
	 * @return
	 * @throws BusinessException
	 */
	public static List<FileMetaVO> getMetaList(List<String> refIds, String downYn, String fileType) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FormData formData = new FormData();

		formData.setObject("downYn", downYn);
		formData.setObject("fileType", fileType);
		formData.setObject("refids", refIds);

		SQLData sqldata = metaDAO.queryRefItems(formData);

		return sqldata.getVOList();
	}

	/**
	 * 첨부파일 삭제를 위해 삭제여부를 갱신
	 * @param ids
	 * @param mode
	 * @throws BusinessException
	 */
	public static void editDelFlag(List<String> ids, String mode) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FormData formData = new FormData();
		formData.setObject("ids", ids);
		formData.setObject("mode", mode);

		metaDAO.updateMultiDelFlag(formData);
		return;
	}

	/**
	 * 첨부파일 정보 조회( refGrpId 기준 )
	 * 
	 * @param refGrpIds
	 * @param downYn
	 * @param fileType
	 * @return
	 * @throws BusinessException
	 */
	public static List<FileMetaVO> getRefGrpMetaList(List<String> refGrpIds, String downYn, String fileType) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FormData formData = new FormData();
		formData.setObject("refGrpIds", refGrpIds);
		formData.setObject("downYn", downYn);
		formData.setObject("fileType", fileType);

		return metaDAO.queryRefGrpId(formData).getVOList();
	}

	/**
	 * 첨부파일 정보 조회(ref 기준)
	 * 
	 * @param refId
	 * @param refItemId
	 * @param refItemSeq
	 * @param downYn
	 * @param fileType
	 * @return
	 * @throws BusinessException
	 */
	public static List<FileMetaVO> getRefItemMetaList(String refId, String refItemId, int refItemSeq,String downYn, String fileType) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FileMetaVO metaVO = new FileMetaVO();
		metaVO.setRefId(refId);
		metaVO.setRefItemId(refItemId);
		metaVO.setRefItemSeq(refItemSeq);

		// downYn and fileType must be non-null here. "ALL" for fileType leaves it unset, unlike
		// getMetaList.
		if (!downYn.equals("ALL")) {
			metaVO.setDownYn(downYn);
		}

		if (!fileType.equals("ALL")) {
			metaVO.setFileType(fileType);
		}

		return metaDAO.queryRefItem(metaVO).getVOList();
	}

	/**
	 * refitem ID 업데이트
	 * 
	 * @param fileId
	 * @param refItemId
	 * @param refItemSeq
	 * @return
	 * @throws BusinessException
	 */
	public static int editRefItem(String fileId, String refItemId, int refItemSeq) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FileMetaVO metaVO = new FileMetaVO();
		metaVO.setFileId(fileId);
		metaVO.setRefItemId(refItemId);
		metaVO.setRefItemSeq(refItemSeq);

		return metaDAO.updateRefItemId(metaVO);
	}

	/**
	 * refitem ID 시퀀스 업데이트
	 * 
	 * @param refId
	 * @param seq
	 * @return
	 * @throws BusinessException
	 */
	public static int editRefItemSeq(String refId, int seq) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FileMetaVO metaVO = new FileMetaVO();
		metaVO.setRefId(refId);
		metaVO.setRefItemSeq(seq);

		return metaDAO.updateRefItemSeq(metaVO);
	}

	/**
	 * DownYn 업데이트
	 * 
	 * @param fileSeq
	 * @param downYn
	 * @throws BusinessException
	 */
	public static void editMultiDownYn(List<String> fileSeq, String downYn) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FormData formData = new FormData();
		// The list of file ids is bound under the key "fileIds".
		formData.setObject("fileIds", fileSeq);
		formData.setObject("downYn", downYn);

		metaDAO.updateMultiDownYn(formData);
	}

	public static void editSortNo(String fileId, int sortNo) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FormData formData = new FormData();
		formData.setObject("fileId", fileId);
		formData.setObject("sortNo", sortNo);
		
		metaDAO.updateSortNo(formData);
	}

	/**
	 * refItemId 목록에 포함되지 않은 첨부파일의 삭제여부 갱신
	 * 
	 * @param refId
	 * @param unRefItemIds
	 * @return
	 * @throws BusinessException
	 */
	public static int updateDelflagByNotInRefItemIdList(String refId, List<String> unRefItemIds) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FormData formData = new FormData();
		formData.setObject("refId", refId);
		formData.setObject("refItemIdList", unRefItemIds);

		return metaDAO.updateDelflagByNotInRefItemIdList(formData);
	}

	public static List<FileMetaVO> getMetaListByIds(List<String> ids) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		SQLData sqldata = metaDAO.queryByFileIds(ids);

		return sqldata.getVOList();
	}
	
	public static SQLData getMetaFileList(String refId, String downYn, String fileType) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FileMetaVO metaVO = new FileMetaVO();
		metaVO.setRefId(refId);

		if (!"ALL".equals(downYn)) {
			metaVO.setDownYn(downYn);
		}

		if (!"ALL".equals(fileType)) {
			metaVO.setFileType(fileType);
		} else {
			metaVO.setFileType("ALL");
		}

		return metaDAO.queryFile(metaVO);
	}
	
	public static void editMultiDownYnByRefId(List<String> refId, String downYn) throws BusinessException {
		FileMetaDAO metaDAO = (FileMetaDAO) DAOFactory.getDAO(FileMetaDAO.class);

		FormData formData = new FormData();
		formData.setObject("refIds", refId);
		formData.setObject("downYn", downYn);

		metaDAO.updateMultiDownYnByRefId(formData);
	}

	public static List<FileQueueVO> getFailList() throws BusinessException {
		FileQueueDAO queueDAO = (FileQueueDAO) DAOFactory.getDAO(FileQueueDAO.class);

		SQLData sqldata = queueDAO.queryFail();

		return sqldata.getVOList();
	}
}
