/*
 * Turns a schedule form's attachment fields into file metadata and applies them to the file store.
 * New uploads are only accepted if they resolve inside the configured temp directory. Copies are
 * taken from existing file ids, minus any id also marked for deletion. procAttachFile picks which
 * lists to build from the edit option and the schedule's attach flag. Each built entry goes
 * through procWriteFile, which registers it and stores the returned id on it.
 */
package mirito.xclick.gw.schedule.service;

import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.broker.FileBroker;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.schedule.vo.ScheduleVO;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScheduleFileManager {

	/**
	 * 브라우져에서 새로추가되는 파일을 서버파일 및 업무와 연동관계가 될 수 있도록 메타파일을 만들어 반환한다.
	 * @param formData
	 * @return List<FileMetaVO>
	 * @throws BusinessException
	 */
	public List<FileMetaVO> makeWriteFileList(FormData formData) throws BusinessException{
		String strNewFileLists = formData.getString("newFileLists");

		// Entries in newFileLists are separated by form-feed characters.
		String[] arNewFileArray = StringUtils.tokenizeString2Array(strNewFileLists, "\f");
		List<FileMetaVO> metaFileList = new ArrayList<FileMetaVO>();

        for (int i = 0 ; i < arNewFileArray.length ; i++) {
        	String filePath = arNewFileArray[i];

        	File file = null;
        	if (new File(filePath).exists()) {
        		file = new File(filePath);
        	}else{
        		file = new File(ConstantsManager.getTempDir() + "/" + filePath);
        	}

        	// An entry is skipped unless both its resolved file and the temp-dir-joined form of
        	// the raw entry canonicalise inside the temp directory. An absolute path elsewhere, or
        	// a "../" entry, fails here.
        	if (!isInTempDir(file) || !isInTempDir(new File(ConstantsManager.getTempDir() + "/" + filePath))) {
        		continue;
        	}

        	FileMetaVO metaFileVO = new FileMetaVO();
        	metaFileVO.setVolumeGrpId("SCHEDULE");
        	metaFileVO.setVolumeType("FILE");
        	metaFileVO.setFileName(file.getName());
        	metaFileVO.setVolumePath(ConstantsManager.getTempDir() + "/");
        	// The raw submitted entry is stored, not the resolved path; the volume path above is
        	// always the temp directory.
        	metaFileVO.setFilePath(filePath);
        	metaFileVO.setFileSize(file.length());
        	metaFileVO.setDownYn("Y");

        	metaFileList.add(metaFileVO);
        }
		return metaFileList;
	}

	/**
	 * Canonicalising resolves ".." and links before the prefix test. The trailing separator keeps
	 * a sibling such as "/tmp2/x" from matching base "/tmp". The temp directory itself ("/tmp")
	 * also fails the test. Any IOException counts as outside.
	 */
	private static boolean isInTempDir(File file) {
		try {
			String base = new File(ConstantsManager.getTempDir()).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Appends copies of existing files to the given list and returns that same list. Example: copy
	 * ids A, B, C with delete ids B gives A and C.
	 */
	public List<FileMetaVO> makeWriteFileList(FormData formData, List<FileMetaVO> metaFileList) throws BusinessException{
		String strCopyFileLists = formData.getString("copyFileLists");
		String strDelFileIdLists = formData.getString("delFileIdLists");
		String[] copyFileArray = StringUtils.tokenizeString2Array(strCopyFileLists, "\f");
		String[] delFileArray = StringUtils.tokenizeString2Array(strDelFileIdLists, "\f");

		/** 기존파일 중 오로지 삭제파일목록에 존재하는 파일은 복사대상이 아니다. */
		List<String> fileList = new ArrayList<String>();
        for (int i = 0 ; copyFileArray != null && i < copyFileArray.length ; i++) {
        	boolean isExist = false;
        	for (int j = 0 ; delFileArray != null && j < delFileArray.length ; j++) {
        		// Exact string match. A duplicated copy id that is not deleted is added once per
        		// occurrence.
        		if (copyFileArray[i].equals(delFileArray[j])){
        			isExist = true;
        			break;
        		}
        	}

        	if (!isExist) {
        		fileList.add(copyFileArray[i]);
        	}
        }

        /** 복사대상파일을 반환한다. copy파일ID를 서버파일로 간주한다. */
        for (int i = 0 ; fileList != null && i < fileList.size() ; i++) {
        	File file = XFileAgent.getCopyFile(fileList.get(i));
        	String filePath = file.getPath();

        	FileMetaVO metaFileVO = new FileMetaVO();
        	metaFileVO.setVolumeGrpId("SCHEDULE");
        	metaFileVO.setVolumeType("FILE");
        	metaFileVO.setFileName(file.getName());
        	// An empty volume path means the file path alone locates the copy.
        	metaFileVO.setVolumePath("");
        	metaFileVO.setFilePath(filePath);
        	metaFileVO.setFileSize(file.length());
        	metaFileVO.setDownYn("Y");

        	metaFileList.add(metaFileVO);
        }

		return metaFileList;
	}

	/**
	 * 삭제파일목록을 반환한다.
	 * @param formData
	 * @return List<FileMetaVO>
	 * @throws BusinessException
	 */
	public List<FileMetaVO> makeDelFileList(FormData formData) throws BusinessException{
		String strDelFileIdLists = formData.getString("delFileIdLists");
		String[] fileArray = StringUtils.tokenizeString2Array(strDelFileIdLists, "\f");

		List<FileMetaVO> metaFileList = new ArrayList<FileMetaVO>();
        for (int i = 0 ; i < fileArray.length ; i++) {
        	String fileId = fileArray[i];

        	FileMetaVO fileVO = new FileMetaVO();
        	fileVO.setFileId(fileId);
        	metaFileList.add(fileVO);
        }

		return metaFileList;
	}

	/**
	 * Mutates the passed metadata: the id returned by the agent replaces any previous file id.
	 */
	public void procWriteFile(ScheduleVO schVO, FileMetaVO metaFileVO) throws BusinessException, VolumeException{
		XFileAgent fileAgent = new XFileAgent(schVO.getScheduleId(), schVO.getUserId(), "SCHEDULE");
		String fileId = fileAgent.addFile(metaFileVO.getAbsolutePath(), metaFileVO.getDownYn(), metaFileVO.getFileName(), "ATTACH");
		metaFileVO.setFileId(fileId);
	}

	public void procDelFile(FileMetaVO metaFileVO) throws BusinessException{
		XFileAgent.removeFile(metaFileVO.getFileId());
	}

	public void procAttachFile(ScheduleVO schVO, FormData formData,
			String editOpt) throws BusinessException, VolumeException{

		// In the "ALL" branch, new files are registered before deletions run. Deleted ids are
		// never copied here.
		if ("ALL".equals(editOpt)) { // 일괄 반복 인 경우.
			if ("Y".equals(schVO.getFileAttachYn())) {
				List<FileMetaVO> listMetaFileVO = makeWriteFileList(formData);
				for (FileMetaVO fileVO : listMetaFileVO) {
					procWriteFile(schVO, fileVO);
				}

				List<FileMetaVO> delFileList = makeDelFileList(formData);
				for (FileMetaVO fileVO : delFileList) {
					procDelFile(fileVO);
				}

			}else{ //파일첨부 안함으로 설정인 경우.
				// With attachments turned off, every file referencing this schedule id is flagged
				// deleted in one broker call.
				FileBroker fileBroker = FileBrokerFactory.getBroker();
				List<String> refIdList = new ArrayList<String>();
				refIdList.add(schVO.getScheduleId());
				fileBroker.editDelFlagByRefId(refIdList);
			}
		}else{ // 개별 반복 및 일반 게시물 인 경우
			// Outside "ALL", no deletions are processed. Nothing at all happens when the attach
			// flag is not "Y".
			if ("Y".equals(schVO.getFileAttachYn())) {
				List<FileMetaVO> listMetaFileVO = makeWriteFileList(formData);
				// The overload appends copied files to the upload list, so both are written in one
				// loop.
				listMetaFileVO = makeWriteFileList(formData, listMetaFileVO);
				for (FileMetaVO fileVO : listMetaFileVO) {
					procWriteFile(schVO, fileVO);
				}
			}
		}
	}

	/**
	 * 개별반복을 등록하는 경우 첨부파일 복사처리를 한다.
	 * @param schVO
	 * @param oldScheduleId
	 * @throws BusinessException
	 * @throws VolumeException
	 */
	public void copyAttachFile(ScheduleVO schVO, String oldScheduleId) throws BusinessException, VolumeException{

		// Each attachment of the old schedule is registered again under schVO's schedule and user,
		// with empty volume path like other copies.
		List<File> fileList =  XFileAgent.getCopyFiles(oldScheduleId, "Y", "ATTACH");
		for (File file : fileList) {
        	FileMetaVO metaFileVO = new FileMetaVO();
        	metaFileVO.setVolumeGrpId("SCHEDULE");
        	metaFileVO.setVolumeType("FILE");
        	metaFileVO.setFileName(file.getName());
        	metaFileVO.setVolumePath("");
        	metaFileVO.setFilePath(file.getPath());
        	metaFileVO.setFileSize(file.length());
        	metaFileVO.setDownYn("Y");
        	procWriteFile(schVO, metaFileVO);
		}
	}

}
