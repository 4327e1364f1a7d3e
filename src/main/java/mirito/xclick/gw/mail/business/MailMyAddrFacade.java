/*
 * Manages a user's personal address book, which is a tree of folders with members filed in each
 * folder. Read methods query MailMyAddrDAO and put the result into svrData under a fixed key for
 * the view. Write methods run only when formData.isValidTransaction() is true, and most of them
 * add the session user's id to the data before calling the DAO. A new folder's tree id is the
 * parent's tree id plus "_" and a five-digit zero-padded sequence. A move rebuilds the tree ids of
 * the moved folders under the target through TreeService. Each method fetches its own DAO from
 * DAOFactory, and no state is kept between calls.
 */
package mirito.xclick.gw.mail.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.common.service.SEQService;
import mirito.xclick.gw.common.service.TreeService;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.dao.MailMyAddrDAO;
import mirito.xclick.gw.mail.service.MailMyAddrService;
import mirito.xclick.gw.mail.vo.MailMyAddrMemberVO;
import mirito.xclick.gw.mail.vo.MailMyAddrVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MailMyAddrFacade extends BaseFacade {

    /**
     * Logger
     */
    private static final Logger log = Logger.getLogger(MailMyAddrFacade.class.getName());

    /**
     * 개인주소록 트리구성  
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     */
    public void treeMyAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        MailMyAddrDAO mailMyAddrDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);
        // The DAO takes formData whole, so the owner's id has to be in it for the query to use.
        formData.setObject("userId", user.getUserId());
        
        SQLData sqldata = mailMyAddrDAO.queryMyAddr(formData);
        List<TreeVO> treeData = sqldata.getVOList();
        
        svrData.setObject("treedataList", treeData);
    }
    
    /**
     * 개인주소록 조회 
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     */
    public void viewMyAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        MailMyAddrDAO mailMyAddrDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);
        // The lookup keys come straight from formData as the client sent them; getVO returns the
        // single row as a MailMyAddrVO.
        MailMyAddrVO myAddrVO = (MailMyAddrVO)mailMyAddrDAO.select(formData).getVO();
        
        svrData.setObject("myAddrVO", myAddrVO);
    }    
    
    /**
     * 개인주소록 추가 
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     */
    public void addMyAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if(formData.isValidTransaction()) {
            MailMyAddrDAO mailMyAddrDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);
            
            String userId = user.getUserId();
            String treeId = formData.getString("treeId");

            MailMyAddrVO addrVO = new MailMyAddrVO();
            // The form sends the parent folder's depth, and getUserTreeSeqForNew adds one to it.
            addrVO.setDepth(formData.getInt("depth"));
            addrVO.setMyAddrName(formData.getString("myAddrName"));            
            
            // Must run before the insert: it fills in the generated id, tree id, parent tree id,
            // sort number and owner, none of which the form supplies.
            getUserTreeSeqForNew(addrVO, userId, treeId);
            
            mailMyAddrDAO.insertMyAddr(addrVO);
            // The generated id is handed back so the client can select the new folder.
            svrData.setObject("myAddrId", addrVO.getMyAddrId());            
        }
    }    
    
    /**
     * 개인주소록 수정
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     */
    public void editMyAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if(formData.isValidTransaction()) {
            MailMyAddrDAO mailMyAddrDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);
            
            MailMyAddrVO addrVO = new MailMyAddrVO();
            addrVO.setMyAddrId(formData.getString("myAddrId"));
            addrVO.setMyAddrName(formData.getString("myAddrName"));
            // Only the name changes on edit; the owner's id is passed along with the folder id.
            addrVO.setUserId(user.getUserId());
            
            mailMyAddrDAO.updateMyAddr(addrVO);
        }
    }    
    
    /**
     * 개인주소록 삭제 
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     * @throws ScriptException
     */
    public void delMyAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
        if(formData.isValidTransaction()) {
            MailMyAddrDAO mailMyAddrDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);

            MailMyAddrVO addrVO = new MailMyAddrVO();
            addrVO.setMyAddrId(formData.getString("myAddrId"));
            addrVO.setTreeId(formData.getString("treeId"));
            addrVO.setUserId(user.getUserId());            
            

            // The check goes by the folder's tree id and the owner, not by myAddrId. When it finds
            // anything, the delete stops and the client gets a script that shows message
            // MAIL-000403.
            if(isAddrMember(addrVO)) {
                throw new ScriptException("messagePop('MAIL-000403', 'ALERT', 300, 170);");
            }            
            
            mailMyAddrDAO.deleteMyAddr(addrVO);
        }
    }    
    
    /**
     * 개인주소록 폴더 이동
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     */
    public void moveMyAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    	if(formData.isValidTransaction()) {
            MailMyAddrDAO mailMyAddrDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);
            MailMyAddrVO targetMyAddrVO = null;
    
            // An empty selectedId means a move to the root, so a target is built by hand with tree
            // id MYADDR, depth 0 and sort 0 instead of being read.
            if(StringUtils.isEmpty(formData.getString("selectedId"))) {
            	targetMyAddrVO = new MailMyAddrVO();
            	targetMyAddrVO.setTreeId("MYADDR");
            	targetMyAddrVO.setDepth(0);
            	targetMyAddrVO.setSortNo(0);
            } else {
            	// select() reads its key from myAddrId, so selectedId is copied there; this
            	// overwrites whatever myAddrId formData held before.
            	formData.setObject("myAddrId", formData.getString("selectedId"));
            	targetMyAddrVO = (MailMyAddrVO)mailMyAddrDAO.select(formData).getVO();
            }

            // 하위 컨텐츠로 이동하는 경우 가장큰 트리번호 조회하여 그값+1을 설정
            SQLData sqlData = mailMyAddrDAO.selectMyAddrTreeInfo(targetMyAddrVO.getTreeId(), user.getUserId());
            // An empty result gives "", which has no "_" and so leads to sequence "1" on the next
            // line.
            String strTreeSeq = sqlData.getString("maxTreeId", "");
            // Next sequence under the target is the number after the last "_" plus one, e.g.
            // "MYADDR_00003" gives "00003", then 3, then "4". A non-numeric suffix makes
            // Integer.valueOf throw NumberFormatException.
            strTreeSeq = strTreeSeq.lastIndexOf("_") == -1 ? "1" : String.valueOf(Integer.valueOf(strTreeSeq.substring(strTreeSeq.lastIndexOf("_") + 1)) + 1);
    
            // The folders to move are chosen by formData's treeId (the source), while the target
            // comes from selectedId above.
            List folderList = (mailMyAddrDAO.querySubMyAddr(formData.getString("treeId"), user.getUserId())).getVOList();
            // The target's tree id, depth, sort number and starting sequence are passed in so the
            // moved folders are re-rooted under the target.
            List<Object> treeDataList = TreeService.reStructTreeId(folderList, MailMyAddrVO.class, targetMyAddrVO.getTreeId(), targetMyAddrVO.getDepth(), targetMyAddrVO.getSortNo(), strTreeSeq);
    
            List<MailMyAddrVO> myAddrVOs = new ArrayList<MailMyAddrVO>();
            for(int i = 0; i < treeDataList.size(); i++) {
                // The cast assumes reStructTreeId returns MailMyAddrVO items, as its class
                // argument asks; any other element would throw ClassCastException.
                MailMyAddrVO myAddrVO = (MailMyAddrVO)treeDataList.get(i);
                myAddrVOs.add(myAddrVO);
            }
    
            mailMyAddrDAO.updateBatchMove(myAddrVOs);
        }
    }
    
    /**
     * 개인주소록 정렬용 리스트
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     */
    public void listMyAddrSort(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    	MailMyAddrDAO mailMyAddrDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);
        // The owner's id has to be in formData, which the query receives whole.
        formData.setObject("userId", user.getUserId());
        
        SQLData sqldata = mailMyAddrDAO.querySortAddr(formData);
        // The whole SQLData is stored, not a VO list, so the view reads rows from it directly.
        svrData.setObject("sortData", sqldata);
    }
    
    /**
     * Saves a new folder order sent by the client; makeSortList turns the list position into the
     * sort number, and the DAO writes them in one batch.
     */
    public void sortMyAddr(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    	if(formData.isValidTransaction()) {
            MailMyAddrDAO mailMyAddrDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);
            MailMyAddrVO[] mailMyAddrVOs = makeSortList(formData);
            mailMyAddrDAO.updateBatchSort(mailMyAddrVOs);
        }
    }
    
    /**
     * 개인주소록 멤버목록.  
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     */
    public void listMyAddrMember(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
    	// Member listing is left to MailMyAddrService, with formData passed unchanged and no owner
    	// id added here.
    	SQLData sqldata = MailMyAddrService.getMyAddrMember(formData);
        svrData.setObject("listData", sqldata);
    }
    
    /**
     * 개인주소록 멤버 삭제
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     * @throws JSONException
     */
    public void delMyAddrMember(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {
        if (formData.isValidTransaction()) {
            MailMyAddrDAO mailMyAddrUserDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);
            List<MailMyAddrMemberVO> myAddrMemberVOs = new ArrayList<MailMyAddrMemberVO>();
            
            // Despite its name, this holds the folder id that each member belongs to.
            String strMyAddrMemberId = formData.getString("myAddrId");
            // Each entry, split on form feed, is a JSON object giving memberType and memberId for
            // one member to remove.
            List<String> myAddrMemberData = formData.getList("myAddrMemberData", "\f");

            for( String strJSON : myAddrMemberData ) {
                JSONObject jo = new JSONObject(strJSON);
                
                MailMyAddrMemberVO myAddrMemberVO = new MailMyAddrMemberVO();
                myAddrMemberVO.setMyAddrId(strMyAddrMemberId);
                myAddrMemberVO.setMemberType(jo.getString("memberType"));
                myAddrMemberVO.setMemberId(jo.getString("memberId"));
                myAddrMemberVO.setOwnerId(user.getUserId());
                myAddrMemberVOs.add(myAddrMemberVO);

            }
            
            // One batch call after every entry is parsed, so a malformed entry throws
            // JSONException before anything is deleted.
            mailMyAddrUserDAO.deleteMyAddrMember(myAddrMemberVOs);
        }
    }

    /**
     * 개인주소록 멤버 중복체크.
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     */
    public void listMyAddrDup(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        MailMyAddrDAO mailMyAddrDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);
        
        // formData goes to the query as sent; no owner id is added here.
        SQLData listData =  mailMyAddrDAO.queryMyAddrDup(formData);
        svrData.setObject("listData", listData);    	
    }
    
    /**
     * 개인주소록 멤버 추가 
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     * @throws JSONException
     */
    public void addMyAddrMember(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {
        if (formData.isValidTransaction()) {
            MailMyAddrDAO mailMyAddrUserDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);

            String strMyAddrMemberId = formData.getString("myAddrId");
            // Same format as in delMyAddrMember: form-feed separated JSON objects, one per member
            // to add.
            List<String> myAddrMemberData = formData.getList("myAddrMemberData", "\f");
            
            for( String strJSON : myAddrMemberData ) {
                JSONObject jo = new JSONObject(strJSON);
                // menuGbn is read again on each pass, but it is the same for every entry in one
                // request.
                String menuGbn = formData.getString("menuGbn");
                
                String strType = "";
                String strId = "";
                String strName = "";
                // From the address book screen the picker's types are mapped to stored types. USER
                // is kept with loginId, ADDRUSER becomes EMAIL with email, and POSITION, FUNCTION,
                // ROLL and OFCLEVEL all become TITLE with authId. Any other idType is kept as is
                // with authId, e.g. {"idType":"ROLL","authId":"R1"} is stored as TITLE/R1.
                if ("MYADDR".equals(menuGbn)) { // 개인주소록 사용자 추가
                    if ("USER".equals(jo.getString("idType"))) { // 사용자(내부사용자)
                        strType = jo.getString("idType");
                        strId = jo.getString("loginId");
                    
                    } else if ("ADDRUSER".equals(jo.getString("idType"))) { // 사용자(외부사용자)
                        strType = "EMAIL";
                        strId = jo.getString("email");
                    
                    } else if ("POSITION".equals(jo.getString("idType")) || "FUNCTION".equals(jo.getString("idType"))
                            || "ROLL".equals(jo.getString("idType")) || "OFCLEVEL".equals(jo.getString("idType"))) { // 직위,표시,역할,직급
                        strType = "TITLE";
                        strId = jo.getString("authId");
                    
                    } else { // 그외(그룹,조직)
                        strType = jo.getString("idType");
                        strId = jo.getString("authId");
                    }
                    
                    // In this branch the display name always comes from authName, whatever the
                    // type.
                    strName = jo.getString("authName");
                    
                } else { // 메일공통 사용자 추가
                    // From the common mail screens the entry already uses the stored field names,
                    // so they are copied without mapping.
                    strType = jo.getString("memberType");
                    strId = jo.getString("memberId");
                    strName = jo.getString("memberName");
                }
                
                // A member already filed in the folder under the same type and id is skipped
                // without error rather than inserted again.
                if ( !mailMyAddrUserDAO.isExistMyAddrMember(strMyAddrMemberId, strType, strId) ) {
                    MailMyAddrMemberVO myAddrMemberVO = new MailMyAddrMemberVO();
                    myAddrMemberVO.setMyAddrId(strMyAddrMemberId);
                    myAddrMemberVO.setMemberType(strType);
                    myAddrMemberVO.setMemberId(strId);
                    myAddrMemberVO.setMemberName(strName);
                    myAddrMemberVO.setOwnerId(user.getUserId());

                    mailMyAddrUserDAO.insertMyAddrMember(myAddrMemberVO);
                }
            }

        }
    }
    
    /**
     * 개인주소록 멤버 수정 
     * @param formData
     * @param svrData
     * @param user - 로그인 사용자정보
     * @throws BusinessException
     * @throws MessageException
     */
    public void editMyAddrMember(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {
        if (formData.isValidTransaction()) {
            MailMyAddrDAO mailMyAddrUserDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);
            
            String myAddrId = formData.getString("myAddrId");
            // Only EMAIL members can be edited. Type and owner are put into formData because
            // deleteUserMyAddrMember takes formData whole, together with myAddrId and memberId.
            String memberType = "EMAIL";
            formData.setObject("memberType", memberType);
            formData.setObject("ownerId", user.getUserId());
            
            String memberId = formData.getString("memberId");
            String chgMemberId = formData.getString("chgMemberId");
            String chgMemberName = formData.getString("chgMemberName");
            
            MailMyAddrMemberVO vo = new MailMyAddrMemberVO();
            vo.setMyAddrId(myAddrId);
            vo.setMemberType(memberType);
            vo.setMemberId(chgMemberId);
            vo.setMemberName(chgMemberName);
            vo.setOwnerId(user.getUserId());
            
            // The old entry is deleted before the duplicate check. When only the name changes
            // (chgMemberId equals memberId), the old row is already gone, so the check passes and
            // the row is re-inserted with the new name.
            mailMyAddrUserDAO.deleteUserMyAddrMember(formData);
            
            if ( mailMyAddrUserDAO.isExistMyAddrMember(myAddrId, memberType, chgMemberId) ) {
            	// Reached when the new address already belongs to this folder as another EMAIL
            	// member.
            	throw new MessageException(MessageServiceManager.getInstance().getValue("SYS-000036", user.getLocale()));
            }

        	mailMyAddrUserDAO.insertMyAddrMember(vo);
        }
    }

    /**
     * 멤버존재 여부 (폴더 삭제될때만 사용)
     * @param addrVO
     * @return
     * @throws BusinessException
     */
    private boolean isAddrMember(MailMyAddrVO addrVO) throws BusinessException {
        boolean isAddrMember = false;

        // True exactly when isExistMember reports something for the folder's tree id and owner.
        if (isExistMember(addrVO.getTreeId(), addrVO.getUserId())) {
            isAddrMember = true;
        }

        return isAddrMember;
    }
    
    /**
     * 멤버가 존재조직에 있는지 체크
     * @param treeId
     * @param userId
     * @return
     * @throws BusinessException
     */
    private boolean isExistMember(String treeId, String userId) throws BusinessException {
        MailMyAddrDAO mailMyAddrDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);
        boolean isMemberExist = false;
        
        // The answer comes from isExistAddr, keyed by tree id and user id only.
        isMemberExist = mailMyAddrDAO.isExistAddr(treeId, userId);
        
        return isMemberExist;
    }
    
    /**
     * 새로 만들때...
     * @param addrVO
     * @param userId
     * @param treeId
     * @throws BusinessException
     */
    private void getUserTreeSeqForNew(MailMyAddrVO addrVO, String userId, String treeId) throws BusinessException {
        MailMyAddrDAO mailMyAddrDAO = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);
        
        // The maxTreeId and sortno columns of this row give the last child sequence and sort
        // number under treeId.
        SQLData sqldata = mailMyAddrDAO.selectMyAddrTreeInfo(treeId, userId);

        String maxTreeId = sqldata.getString("maxTreeId", "");
        int treeSeq = 0;
        // With no row, sortno defaults to 0, so the first child gets sort number 1.
        int sortNo = sqldata.getInt("sortno", 0);

        if (!maxTreeId.equals("")) {
            // Only the text after the last "_" is parsed, e.g. "MYADDR_00002_00007" gives 7. A
            // value with no "_" is parsed whole.
            int lastIndex = (maxTreeId.lastIndexOf("_") == -1) ? 0 : maxTreeId.lastIndexOf("_") + 1;
            treeSeq = Integer.parseInt(maxTreeId.substring(lastIndex));
        }

        // An empty maxTreeId leaves treeSeq at 0, so the first child gets sequence 1.
        int newTreeSeq = treeSeq + 1;
        int newSortNo = sortNo + 1;

        // The folder id is "MYADDR" followed by the next value of the MAIL/MYADDR sequence, which
        // is separate from the tree id.
        addrVO.setMyAddrId("MYADDR".concat(SEQService.getSeq("MAIL", "MYADDR"))); // ID 생성
        addrVO.setSortNo(newSortNo);
        // The depth is the parent's depth sent by the form, plus one.
        addrVO.setDepth(addrVO.getDepth() + 1);
        // For parent "MYADDR_00002" and newTreeSeq 8 this gives "MYADDR_00002_00008". The padding
        // keeps sibling ids the same length, so they sort in order as strings.
        String newTreeId =  treeId.concat("_").concat(StringUtils.lpad(newTreeSeq, 5, "0"));
        addrVO.setTreeId(newTreeId);
        addrVO.setUpTreeId(treeId);
        addrVO.setUserId(userId);    
    }
    
    /**
     * sort 조합
     * @param formData
     * @return
     * @throws BusinessException
     */
    private MailMyAddrVO[] makeSortList(FormData formData) throws BusinessException {
    	// The folder ids come in display order, separated by form feed.
    	List<String> myAddrIds = formData.getList("sortInfo", "\f");
    	MailMyAddrVO[] rtnArray = new MailMyAddrVO[myAddrIds.size()];
    	
    	for(int i=0 ; i < myAddrIds.size(); i++) {
    		MailMyAddrVO tmpVO = new MailMyAddrVO();
    		tmpVO.setMyAddrId(myAddrIds.get(i));
    		// Sort numbers start at 1 and follow list position, e.g. ["A","B","C"] gives A=1, B=2,
    		// C=3.
    		tmpVO.setSortNo(i+1);	
    		rtnArray[i] = tmpVO;
    	}
    	return rtnArray;
    }
}
