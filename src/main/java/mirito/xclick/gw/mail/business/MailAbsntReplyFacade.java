/*
 * Loads and saves a user's out-of-office auto-reply, whose body lives in the file store while the
 * DAO row holds the file id pointing to it. Viewing puts the user id on the form, reads the row
 * through the DAO and fills the editor text from the stored file. Saving first reads the previous
 * row to learn its file id, deletes that row, then the VO overload removes the old body file and
 * any inline images the new body no longer references, stores the new images and body under a ref
 * id built from the user id, and inserts a fresh row. Inline image paths sent by the form are
 * accepted only when they resolve inside the temp directory.
 */
package mirito.xclick.gw.mail.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.mail.dao.MailAbsntReplyDAO;
import mirito.xclick.gw.mail.service.MailSignatureService;
import mirito.xclick.gw.mail.vo.MailAbsntReplyVO;
import mirito.xclick.gw.mail.vo.MailSignatureVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.Base64Utils;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 부재중 정보를 제어하는 기능의 클래스
 */
public class MailAbsntReplyFacade extends BaseFacade {
	private static final Logger log = Logger.getLogger(MailAbsntReplyFacade.class.getName());
	
	/**
	 * 부재중회신 폼을 제공
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void viewAbsntReply(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		// Must be set before the viewAbsntReply(formData) call below, because that DAO select
		// reads this same form.
		formData.setObject("userId",user.getUserId());
		List<CodeVO> timezoneCdList = sysBroker.getCdList("TIMEZONE", formData.getLocale());
		List<MailSignatureVO> signatureList = MailSignatureService.getSignatureList(user.getUserId(), user.getCompanyId());
		// May yield null when the user has no saved reply; the view still receives the signature
		// and timezone lists.
		MailAbsntReplyVO absntReplyInfoVO = viewAbsntReply(formData);
		svrData.setObject("signatureList",signatureList)
				.setObject("absntReplyInfoVO",absntReplyInfoVO)
				.setObject("timezoneCdList",timezoneCdList);
	}

	public MailAbsntReplyVO viewAbsntReply(FormData formData) throws BusinessException {
		MailAbsntReplyDAO absntReplyDAO = (MailAbsntReplyDAO)DAOFactory.getDAO(MailAbsntReplyDAO.class);
		// The row carries only the file id; the HTML body is pulled from the file store and
		// attached as editor content.
		MailAbsntReplyVO absntReplyInfoVO = (MailAbsntReplyVO)absntReplyDAO.select(formData).getVO();
		if (absntReplyInfoVO != null) {
			String contents = XFileAgent.getFileContent(absntReplyInfoVO.getAbsntFileId());
			absntReplyInfoVO.setEditorContent(contents);
		}
		return absntReplyInfoVO;
	}

	/**
	 * 부재중회신 폼정보 저장
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void addAbsntReply(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// Nothing is changed when the transaction check fails.
		if(formData.isValidTransaction()){
			MailAbsntReplyVO absntReplyVO = (MailAbsntReplyVO)(Object)formData;
			String endDate = DateUtils.getDateStr(absntReplyVO.getAbsntEndDate(),"yyyyMMdd");
			// Reformats the end date to a yyyyMMdd string and rebuilds it with time 235959, so the
			// reply stays active through that whole day.
			absntReplyVO.setAbsntEndDate(DateUtils.getDetailTimestamp(endDate,"235959"));
			MailAbsntReplyDAO absntReplyDAO = (MailAbsntReplyDAO)DAOFactory.getDAO(MailAbsntReplyDAO.class);
			String userId = user.getUserId();
			formData.setObject("userId", userId);
			// 삭제할 기존 부재중 파일은 저장된 정보에서 가져온다
			MailAbsntReplyVO preVO = (MailAbsntReplyVO)absntReplyDAO.select(formData).getVO();
			// The file id comes from the stored row, not from the submitted form, so only the
			// user's own previous body file is removed later.
			absntReplyVO.setAbsntFileId(preVO == null ? null : preVO.getAbsntFileId());
			// The old row is deleted before the insert so the new save replaces it rather than
			// adding a second entry.
			absntReplyDAO.delete(formData);
			addAbsntReply(absntReplyVO, user);
		}
	}
	public int addAbsntReply(MailAbsntReplyVO absntReplyVO, SessionUser user) throws BusinessException {
		try {
			MailAbsntReplyDAO absntReplyDAO = (MailAbsntReplyDAO)DAOFactory.getDAO(MailAbsntReplyDAO.class);
			String userId = user.getUserId();
			String abRefId = (new StringBuilder("AB_").append(userId)).toString();
			// Caps the ref id at 40 characters: a 45-character user id gives "AB_" plus 45 = 48
			// characters, cut to the first 40.
			abRefId = abRefId.length()>40 ? abRefId.substring(0, 40) : abRefId;
			XFileAgent xf = new XFileAgent(abRefId,userId,"MAIL");
			String editorContent = StringUtils.getString(absntReplyVO.getEditorContent(), "");
			try {
				// Body text without an "<html" tag is treated as Base64 and decoded as UTF-8; text
				// already containing HTML is kept as is.
				if(editorContent!=null && editorContent.toLowerCase().indexOf("<html")<0){
					editorContent = new String(Base64Utils.decode(editorContent), "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				throw new BusinessException(e);
			}

			// The image list is read before the old body is removed; any previous image whose file
			// id no longer appears anywhere in the new body text is deleted.
			List<FileMetaVO> preFileList = XFileAgent.getFileList(abRefId, "N", "IMAGE");
			XFileAgent.removeFile(absntReplyVO.getAbsntFileId()); // 부재중 파일 삭제
			for (FileMetaVO fileVO : preFileList) {
				if(editorContent.indexOf(fileVO.getFileId())==-1){
					XFileAgent.removeFile(fileVO.getFileId());
				}
			}
			String editorContentImg = absntReplyVO.getContentFileLists();
			if(!StringUtils.isEmpty(editorContentImg)){ // 메일내 사용된 이미지 저장
				// Both lists are split on form feed and matched by index, so entry i of the path
				// list pairs with entry i of the id list.
				List<String> contentFileList = absntReplyVO.getList("contentFileLists", "\f");
				List<String> contentFileIdLists = absntReplyVO.getList("contentFileIdLists", "\f");
				for (int i=0; contentFileList!=null && i<contentFileList.size(); i++) {
					String fileId = contentFileIdLists.get(i);
					String path = contentFileList.get(i);
					boolean isStoredPath = false;
					File file = new File(path);
					// A path that exists on disk is used as sent; otherwise the id is looked up in
					// the file store and its stored path replaces it, marked so the temp-directory
					// check is skipped.
					if(file.exists()){
						file = new File(path);
					}else{
						if(XFileAgent.getFile(fileId)!=null){
							FileMetaVO imgFileVO = XFileAgent.getFile(fileId);
							file = new File(imgFileVO.getAbsolutePath());
							path = imgFileVO.getFilePath();
							isStoredPath = true;
						}
					}
					String tempDir = String.valueOf(ConstantsManager.getTempDir());
					String imgPath = (new StringBuilder(tempDir)).append(path).toString();
					// Form-supplied paths that resolve outside the temp directory, for example
					// through "..", are logged and skipped rather than stored.
					if(!isStoredPath && !isUnderDir(tempDir, imgPath)){
						log.warn("content image path is outside the temp directory: " + path);
						continue;
					}
					xf.addImgFile(fileId, imgPath, "N", "IMAGE");
				}
			}
			// Encryption flag and charset for the body come from the mail entries of the system
			// configuration; a missing flag parses as false.
			boolean isContentEncoding = Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-system", "//file/content-default-encrypt[@mail]"));
			String contentCharset = ConfigServiceManager.getInstance().getValue("xclick-system", "//file/content-default-charset[@mail]");
			// The returned id of the newly stored body is what the inserted row records.
			String absntFileId = xf.addContent(editorContent, "", isContentEncoding, contentCharset);
			absntReplyVO.setAbsntFileId(absntFileId);
			absntReplyVO.setUserId(userId);
			return absntReplyDAO.insert(absntReplyVO);
		}catch(VolumeException ve) {
			throw new BusinessException(ve);
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
	 * trailing separator stops a sibling match: base /tmp/x gives prefix /tmp/x/, so /tmp/xy/a
	 * fails while /tmp/x/a passes. Any IOException counts as outside.
	 */
	static boolean isUnderDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
