package mirito.xclick.gw.mail.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.cowork.business.CWGwMgr;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.dao.MailBoxDAO;
import mirito.xclick.gw.mail.dao.MailFilterDAO;
import mirito.xclick.gw.mail.dao.MailPop3DAO;
import mirito.xclick.gw.mail.dao.MailUseSizeDAO;
import mirito.xclick.gw.mail.service.MailBoxService;
import mirito.xclick.gw.mail.service.imap.IMAPMailService;
import mirito.xclick.gw.mail.vo.MailBoxVO;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.collection.tree.TreeData;
import mirito.xclick.utils.collection.tree.TreeDataMap;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 메일폴더 
 * 
 * @addMailBox : 메일폴더 저장 처리 <br>
 * @editMailBox : 메일폴더 정보 갱신 처리 <br>
 * @delMailBox : 메일폴더 삭제 처리<br>
 * @treeMyMailBox : 내메일폴더 조회 <br>
 * @mailBoxMove : 메일폴더 이동 <br>
 * @listSortMailBox : 메일 정렬설정 조회 <br>
 * @sortMailBox : 메일 보이기순서 정렬 <br>
 * @treeMyMailBoxInc : 호환 getMyMailBoxTreeInc 함수 호출<br>
 * 
 */

public class MailBoxFacade  extends BaseFacade {

	private static final Logger log = Logger.getLogger(MailBoxFacade.class.getName());
	
	/**
	 * 내메일폴더 조회 (호환)<br>
	 */		
	public void treeMyMailBoxInc(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		List<TreeVO> myMailBoxTreeList = getMyMailBoxTreeInc(formData, user);		
		svrData.setObject("treedataList",	myMailBoxTreeList);
	}
	
	/**
	 * 내메일폴더 조회 (호환/읽지않은메일 개수 없는 버전 )<br>
	 */		
	public void treeMyMailBoxIncNoCnt(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		List<TreeVO> myMailBoxTreeList = getMyMailBoxTreeIncNoCnt(formData, user);		
		svrData.setObject("treedataList",	myMailBoxTreeList);
	}

	/**
	 * getMyMailBoxTree 호환 버전<br>
	 */		
	private List<TreeVO> getMyMailBoxTreeInc(FormData formData, SessionUser user)
			throws BusinessException {
		List<TreeVO> list = new ArrayList<TreeVO>();
				
		MailBoxDAO mailBoxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
		// This writes the user id onto the caller's formData, so the change is visible after this
		// method returns.
		formData.setObject("userId", user.getUserId()); // 사용자 ID
		SQLData sqldata = mailBoxDAO.selectMailBoxTreeInc(formData);
		list.addAll(0, sqldata.getVOList());
		
		return list;
	}
	
	private List<TreeVO> getMyMailBoxTreeIncNoCnt(FormData formData, SessionUser user)
			throws BusinessException {
		List<TreeVO> list = new ArrayList<TreeVO>();
				
		MailBoxDAO mailBoxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
		// This writes the user id onto the caller's formData, so the change is visible after this
		// method returns.
		formData.setObject("userId", user.getUserId()); // 사용자 ID
		SQLData sqldata = mailBoxDAO.selectMailBoxTreeIncNoCnt(formData);
		list.addAll(0, sqldata.getVOList());
		
		return list;
	}
	
	/**
	 * 내메일폴더 조회 (제외 대상 폴더 필터링)<br>
	 */		
	public void treeMyMailBox(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		// Excluded ids arrive as one string separated by form feeds.
		List<String> exceptBoxIds = formData.getList("exeptBoxIds", "\f");
		List<TreeVO> myMailBoxTreeList = MailBoxService.getMyMailBoxTree(formData, user);
		// Filtering runs only when there are ids to exclude and the tree is not null. Otherwise
		// the tree is returned unchanged.
		if (exceptBoxIds != null  && exceptBoxIds.size() > 0 && myMailBoxTreeList != null){
			// tree에서 제외 대상이 되는 메일폴더들을 걸러낸다.
			TreeVO vo = null ;
			// myMailBoxTreeList 의 아이템을 삭제하므로 뒤에서 부터 처리 
			for(int i=myMailBoxTreeList.size()-1; i>=0 ; i-- ){
				vo = myMailBoxTreeList.get(i) ;
				if( exceptBoxIds.contains(vo.getId())){
					myMailBoxTreeList.remove(i);
				}
			}
		}
		svrData.setObject("treedataList",	myMailBoxTreeList);
	}

	/**
	 * 메일폴더 저장 처리 <br>
	 */			
	public void addMailBox(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		if ( formData.isValidTransaction() ) {
			
			MailBoxDAO mailBoxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
			// The cast succeeds only if the form object is a MailBoxVO at runtime. Otherwise it
			// throws ClassCastException.
			MailBoxVO boxVO = (MailBoxVO) (Object) formData;
			boxVO.setUserId(user.getUserId()); // 사용자 ID
			
			/* 새 트리 순번 및 정렬순서 조회 */
			getMailBoxTreeSeqForNew(boxVO);
			/* 깊이 연산 */
			int depth = boxVO.getDepth() + 1 ;

			int sortNo =  Integer.parseInt(boxVO.getNewSortNo()) ;
			String upTreeId = boxVO.getTreeId();
			int newTreeSeq = Integer.parseInt(boxVO.getNewTreeSeq()) ;
			// Child ids are the parent id plus "_" plus a sequence padded to 5 digits. For
			// example, parent "T" and sequence 4 give "T_00004". makeMailBoxData passes the same
			// width of 5 when it renumbers moved folders.
			String treeId = upTreeId.concat("_").concat(StringUtils.lpad(newTreeSeq, 5, "0"));

			boxVO.setMailBoxId(UUID.generateId("ML")); // Mailbox ID
			boxVO.setDepth(depth);
			boxVO.setUpdYn("Y"); // 수정가능
			boxVO.setSortNo(sortNo) ;
			boxVO.setUpTreeId(upTreeId);
			boxVO.setTreeId(treeId);			
			
			// The row is inserted before the IMAP folder is created.
			mailBoxDAO.insert(boxVO);
			
			
		 	/* IMAP 사용여부 처리  : 설정값 "Y" */
		 	String imapUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/imap/imap-use-yn");
			if("Y".equals(imapUseYn)){
				/* IMAP 메일서버에 Folder(Mailbox) 생성 */
				formData.setObject("userId", boxVO.getUserId());
				formData.setObject("mailboxid", boxVO.getMailBoxId());
				formData.setObject("treeId", boxVO.getTreeId());
			    IMAPMailService.editMailBoxName(formData,  "INSERT");
			}
			
			// The generated id is put back on formData so the caller can read it.
			formData.setObject("mailBoxId", boxVO.getMailBoxId());
			
		}

	}

	/**
	 * 하위 TreeId의 새로운 시퀀스 번호와 정렬순서를 구한다.<br>
	 * addMailBox, makeMailBoxData 에서 호출합니다.  <br>
	 */			
	private void getMailBoxTreeSeqForNew(MailBoxVO boxVO)
	throws BusinessException {
		MailBoxDAO mailBoxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
		SQLData sqldata = mailBoxDAO.selectCountByTreeId(boxVO);
		String maxTreeId = sqldata.getString("maxTreeId", "");
		int treeSeq = 0;
		int sortNo = sqldata.getInt("sortno", 0);
		if (!maxTreeId.equals("")) {
			// A tree id without "_" is parsed whole. When the folder has no children, maxTreeId is
			// empty and the new sequence starts at 1. A non-numeric suffix throws
			// NumberFormatException.
			int lastIndex = maxTreeId.lastIndexOf("_") == -1 ? 0 : maxTreeId
					.lastIndexOf("_") + 1;
			treeSeq = Integer.parseInt(maxTreeId.substring(lastIndex));
		}
		
		// Both values are stored as strings, so callers parse them back with Integer.parseInt. For
		// example, maxTreeId "T_00003" with sortno 7 gives new sequence "4" and sort number "8".
		boxVO.setNewTreeSeq(String.valueOf((treeSeq + 1))) ;
		boxVO.setNewSortNo(String.valueOf(sortNo+1));
	}
	
	
	/**
	 * 메일폴더 정보 갱신 처리 <br>
	 */					
	public void editMailBox(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		if ( formData.isValidTransaction() ) {
			MailBoxDAO mailBoxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
			formData.setObject("userId", user.getUserId()); // 사용자 ID
			mailBoxDAO.update(formData);
			
			 	/* IMAP 사용여부 처리  : 설정값 "Y" */
			 	String imapUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/imap/imap-use-yn");
				if("Y".equals(imapUseYn)){
					//IMAP 메일서버에 Folder(Mailbox) 수정
					IMAPMailService.editMailBoxName(formData, "UPDATE");
				} 
		}
	}

	/**
	 * 메일폴더 삭제 처리 <br>
	 */				
	public void delMailBox(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException, ScriptException {
		
		if ( formData.isValidTransaction() ) {				
			/* 현재 삭제 하려는 메일 폴더가 있는지 체크한다. */
			boolean isValid = isMailExist(user.getUserId(), formData.getString("treeId"), formData.getString("mailBoxId"));
			
			if(!isValid){
				//메일 함이 존재하지 않습니다.
				String msg = MessageServiceManager.getInstance().getValue("MAIL-000006", user.getLocale());
			      throw new ScriptException(new StringBuilder("alert('").append(msg).append("');").toString());
			}
			
			
			/*-----------------------------
			 * 메일 필터 규칙이 적용된 폴더는 삭제할 수 없음
			 -----------------------------*/
			MailFilterDAO mailFilterDAO = (MailFilterDAO) DAOFactory.getDAO(MailFilterDAO.class);
			// The filter query is given the user under the lowercase key "userid".
			formData.setObject("userid", user.getUserId());
			boolean checkValid = mailFilterDAO.selectBoxFilterStatus(formData);
			
			if(checkValid){
				//삭제할 편지함에 이미 적용된 메일 필터가 존재합니다.
				String msg = MessageServiceManager.getInstance().getValue("MAIL-000426", user.getLocale());
				throw new ScriptException(new StringBuilder("alert('").append(msg).append("');").toString());
			}
			
			
			/*-----------------------------
			 * POP3 사용 등록이 되었는지 체크
			 -----------------------------*/
			MailPop3DAO mailPop3DAO = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);
			boolean pop3UseYn = mailPop3DAO.isExistPop3Box(formData);
			
			if(pop3UseYn){
				//POP3 메일수신이 기록되어 있는 편지함입니다.
				String msg = MessageServiceManager.getInstance().getValue("MAIL-020003", user.getLocale());
				throw new ScriptException(new StringBuilder("alert('").append(msg).append("');").toString());
			}
			
		/* 메일폴더 삭제처리 */	
			delMailBox(formData, user);
		}
	}
	
	/**
	 * 메일폴더 삭제 처리 <br>
	 */	
	private int delMailBox(FormData formData, SessionUser user)
			throws BusinessException {
		MailBoxDAO mailBoxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
		formData.setObject("userId", user.getUserId());		
		
		/* IMAP 사용여부 처리  : 설정값 "Y" */
	 	String imapUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/imap/imap-use-yn");
		// The IMAP folder is removed before the subtree ids are collected and before the DB rows
		// are deleted.
		if("Y".equals(imapUseYn)){
			//IMAP 메일서버에 Folder(Mailbox) 삭제(IMAP 서버 대상)
			IMAPMailService.editMailBoxName(formData, "DELETE");
		}

		List<String> delList = new ArrayList<String>();

          // Without the cowork license, delList stays empty and procRefreshMenu receives an empty
          // list.
          if(LicenseService.getLicenseInfo().isCoworkUseYn()) {
              //협업 사용 시 삭제 대상 하위 메일폴더 ID 수집
              SQLData sqlData = mailBoxDAO.selectMailBoxSubList(formData);
              for ( int i = 0; i < sqlData.getRowCount(); i++ ) {
                  delList.add(sqlData.getString(i, "mailboxid", ""));
              }
          }

          CWGwMgr.getInstance().procRefreshMenu("DEL", user.getUserId(), delList);
		
		//DB 삭제처리
		return mailBoxDAO.delete(formData);
		
	}

	private boolean isMailExist(String userId, String treeId, String mailBoxId ) throws BusinessException {
		MailBoxDAO mailBoxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
		// This initial value is always overwritten by the DAO result.
		boolean isMailExist = true;
		FormData fd = new FormData();
		fd.setObject("userId", userId)
		  .setObject("treeId", treeId)
		  .setObject("mailBoxId", mailBoxId);
		
		isMailExist = mailBoxDAO.isMailExist(fd);
		
		return isMailExist;
	}


	/**
	 * 메일폴더 정렬 목록 조회 <br>
	 */				
	public void listSortMailBox(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		MailBoxDAO mailBoxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
		formData.setObject("userId", user.getUserId());
		
		 String imapUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/imap/imap-use-yn");
		 formData.setObject("imapUseYn", imapUseYn);
		
		SQLData sqldata = mailBoxDAO.selectMailBoxSort(formData);
		svrData.setObject("sortData", sqldata);
	}

	/**
	 * 메일폴더 정렬순서 저장 <br>
	 */					
	public void sortMailBox(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		if ( formData.isValidTransaction() ) {				
			MailBoxDAO mailBoxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
			// Sort numbers follow the order of ids in sortInfo, which is separated by form feeds.
			MailBoxVO[] mailBoxVOList = makeMailBoxVOList(
					formData.getList("sortInfo", "\f"), formData, user);
			mailBoxDAO.updateBatchMailBoxSort(mailBoxVOList);
		}
		
	}
	
	/**
	 * MailBox 정렬 순번을 처리하는 VO리스트 처리
	 * 
	 * @param mailcBoxIds 정렬된 메일폴더 ID 목록
	 * @param formData
	 * @param user
	 * @return 정렬 순번이 설정된 VO 배열
	 */
	private MailBoxVO[] makeMailBoxVOList(List<String> mailcBoxIds,
			FormData formData, SessionUser user) throws BusinessException {
		MailBoxVO[] rtnList = new MailBoxVO[mailcBoxIds.size()];
		String userId = user.getUserId();
		String mailBoxId = "";				
		for (int i = 0; i < mailcBoxIds.size(); i++) {
			mailBoxId = mailcBoxIds.get(i);
			rtnList[i] = new MailBoxVO();
			
			rtnList[i].setUserId(userId);
			rtnList[i].setMailBoxId(mailcBoxIds.get(i));
			// Positions are 1-based: ids [a, b, c] get sort numbers 1, 2, 3. An empty list gives
			// an empty array.
			rtnList[i].setSortNo(i+1);
		}
		return rtnList;
	}

	/**
	 * 메일폴더 이동 <br>
	 */	
	public void mailBoxMove(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {	
		if ( formData.isValidTransaction() ) {
			MailBoxDAO mailBoxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
			/* treeId 리스트 전부 가져오기  */
			TreeDataMap treeDataMap = makeMailBoxData(formData, user);
			List<TreeData> list = treeDataMap.getTreeData();
			MailBoxVO[] boxVOList = makeMailBoxVOList(treeDataMap, list, user.getUserId());
			// All moved folders are written in one batch before any IMAP rename.
			mailBoxDAO.updateBatchMailBox(boxVOList);
			

			 	/* IMAP 사용여부 처리  : 설정값 "Y" */
			 	String imapUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/imap/imap-use-yn");
				if("Y".equals(imapUseYn)){
					// One formData is reused, so mailBoxId, treeId and userId are overwritten on
					// each pass before editMailBoxName reads them.
					for(int i=0; i<boxVOList.length; i++){
						formData.setObject("mailBoxId", boxVOList[i].getMailBoxId());
						formData.setObject("treeId", boxVOList[i].getTreeId());
						formData.setObject("userId", boxVOList[i].getUserId());
						
						IMAPMailService.editMailBoxName(formData, "UPDATE");
					}
				} 
			svrData.setObject("userFolderId", formData.getString("destMailBoxId"));
		}
	}

	/**
	 * 메일폴더 이동 <br>
	 * mailBoxMove 에서 호출합니다.  <br>
	 */	
	private MailBoxVO[] makeMailBoxVOList(TreeDataMap treeDataMap, List<TreeData> list, String userId)
			throws BusinessException {
		MailBoxVO[] rtnList = new MailBoxVO[list.size()];
		for(int i=0; i<list.size(); i++){
			TreeData treeData = list.get(i);
			MailBoxVO tmpVO = (MailBoxVO) treeData.getValueData();			
			// The VO held in the TreeData is changed in place. Tree id, parent id and depth are
			// taken from the TreeData, not from the values read in makeMailBoxData.
			tmpVO.setTreeId((String) treeData.getKey());
			tmpVO.setUpTreeId((String) treeData.getParentKey());
			tmpVO.setDepth(new Integer(treeData.getTreeDepth()));
			tmpVO.setSortNo(new Integer(tmpVO.getSortNo()));
			tmpVO.setMailBoxId(tmpVO.getMailBoxId());
			tmpVO.setUserId(userId);
			rtnList[i] = tmpVO;
		} 
		return rtnList;
	}

	/**
	 * 메일폴더 이동 <br>
	 * mailBoxMove 에서 호출합니다.  <br>
	 * 이동할 폴더의 하위 아이템 리스트를 가져와서 treeDatamap 형식으로 변경 
	 */	
	private TreeDataMap makeMailBoxData(FormData formData, SessionUser user)
			throws BusinessException {
		MailBoxDAO mailBoxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
		
		String userId = user.getUserId();
		String destTreeId = formData.getString("destTreeId");
	    // A blank destDepth is treated as 0.
	    int destDepth = Integer.parseInt(StringUtils.getString(formData.getString("destDepth"), "0"));
	    String selectTreeId = formData.getString("treeId");
		
		/* 이동 대상 폴더의 새 트리 시작번호를 구한다. */
		MailBoxVO tmpVO = new MailBoxVO();
		tmpVO.setUserId(userId);
		tmpVO.setTreeId(destTreeId);
		// The destination's next free child sequence is where the renumbered subtree starts.
		getMailBoxTreeSeqForNew(tmpVO) ; /* 이동 대상 폴더의 시작번호 */
		// getMailBoxTreeSeqForNew always sets a value, so the "1" default only applies if that
		// value is empty.
		int destTreeSeq = Integer.parseInt(StringUtils.getString(tmpVO.getNewTreeSeq(), "1")) ;		
		
		// 선택한 폴더의 하위 리스트 가져오기 
		FormData param = new FormData();
		param.setObject("treeId", selectTreeId).setObject("userId", userId);
		SQLData destMailBoxData = mailBoxDAO.selectMailBoxSubList(param);	
		
		
		// 이곳에서 Tree Data를 만든다 
		TreeDataMap  treeDataMap = new TreeDataMap();
		int len = destMailBoxData.getRowCount();
		for( int i=0; i < len; i++){
			MailBoxVO mailVO = new MailBoxVO();
			String treeId = destMailBoxData.getString(i, "treeid") ;
			String upTreeId = destMailBoxData.getString(i, "uptreeid");
			mailVO.setMailBoxId(destMailBoxData.getString(i, "mailboxid"));
			mailVO.setTreeId(treeId);
			mailVO.setUpTreeId(upTreeId);
	        mailVO.setDepth(destMailBoxData.getInt(i, "depth"));
	        mailVO.setSortNo(destMailBoxData.getInt(i,"sortNo")); 
			
	        // 만들어둔 voData는 treeValueData에 Set해주고
			String sortKey = StringUtils.lpad(mailVO.getDepth(), 10, "0") + StringUtils.lpad(mailVO.getSortNo(), 10, "0") + mailVO.getTreeId();
			treeDataMap.put(treeId, new TreeData(treeId, upTreeId, mailVO, sortKey));
		}
		
		// The tree must be generated before getTreeDataWithNewId can reassign ids.
		treeDataMap.generateTree();
		
		//ID 만 새롭게 발부해준다.
		treeDataMap.getTreeDataWithNewId(destTreeId, destDepth, destTreeSeq, 5);
		
		return treeDataMap ;

	}

	  /**
	   * 메일별 갯수 정보 보여주기위한 리스트 가져오는 부분 <br>
	   */			
	  public void listCountMailBox(FormData formData, SvrData svrData, SessionUser user)
	      throws BusinessException {
	    MailBoxDAO boxDAO = (MailBoxDAO)DAOFactory.getDAO(MailBoxDAO.class);
	    SQLData cntData = boxDAO.queryMailBoxCnt(user.getUserId());
	    SQLData boxData = boxDAO.queryMyMailBoxCnt(user.getUserId()); // 내메일편지함 정보
	    List<MailBoxVO> myMailBoxTreeList = boxData.getVOList();	    
	    
	    // Unlike the Ajax variants, this passes the SQLData and VO list directly instead of JSON
	    // strings.
	    svrData.setObject("cntData", cntData).setObject("_mailBoxListData", myMailBoxTreeList);
	  }
	  
	  /**
	   * 메일별 갯수 정보 보여주기위한 리스트 가져오는 부분 <br>
	   * @throws JSONException 
	   */		
	  public void listCountMailBoxAjax(FormData formData, SvrData svrData, SessionUser user)
	      throws BusinessException , JSONException {
	    MailBoxDAO boxDAO = (MailBoxDAO)DAOFactory.getDAO(MailBoxDAO.class);
	    SQLData cntData = boxDAO.queryMailBoxCnt(user.getUserId());

	    //SQLData => JSON
	    svrData.setObject("ajax_result_data", JSONObject.toJSONString(cntData));
	  }
	  
	  /**
	   * ajax_result_data - json <br>
	   * - 내메일편지함 정보 가져오는 부분 <br>
	   * @throws JSONException 
	   */		
	  public void listCountMyBoxAjax(FormData formData, SvrData svrData, SessionUser user)
	      throws BusinessException , JSONException {
	    MailBoxDAO boxDAO = (MailBoxDAO)DAOFactory.getDAO(MailBoxDAO.class);
	    SQLData boxData = boxDAO.queryMyMailBoxCnt(user.getUserId()); // 내메일편지함 정보
	    String boxDataJson = JSONObject.toJSONString(boxData) ;
	    svrData.setObject("ajax_result_data", boxDataJson) ;
	  }
	  
	  public void listMailBox(FormData formData, SvrData svrData, SessionUser user)
	      throws BusinessException {
		MailUseSizeDAO useSizeDAO = (MailUseSizeDAO)DAOFactory.getDAO(MailUseSizeDAO.class);
		SQLData useSizeData = useSizeDAO.selectMailUseSize(user.getUserId());
	      List<TreeData> mailBoxList = MailBoxService.getMailBoxList(formData, user, "N");
	      svrData.setObject("mailBoxList", mailBoxList).setObject("useSizeData", useSizeData);
	  }
	
	
}
