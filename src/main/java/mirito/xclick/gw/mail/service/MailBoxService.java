/*
 * Loads the session user's mail boxes in two shapes. The tree query result is copied into a list
 * as is. The box list instead wraps each row in a TreeData node that carries its own id and parent
 * id, then lets TreeDataMap link the nodes into a tree. Both methods first write the user's id
 * into the caller's formData, so that key is changed for the caller.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.dao.MailBoxDAO;
import mirito.xclick.gw.mail.vo.MailBoxVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.collection.tree.TreeData;
import mirito.xclick.utils.collection.tree.TreeDataMap;

import java.util.ArrayList;
import java.util.List;

public class MailBoxService
{
	
    /** 
	 * 메일함 tree 조회
	 * */
	static public List<TreeVO> getMyMailBoxTree(FormData formData, SessionUser user) throws BusinessException {
    	
		List<TreeVO>   list         = new ArrayList<TreeVO>();
		
		MailBoxDAO     mailBoxDAO   = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
		
		// Overwrites any userId the form sent, so the query is limited to the logged-in user.
		formData.setObject	("userId"        , user.getUserId());    // 사용자ID
		
		SQLData       sqldata           = mailBoxDAO.selectMailBoxTree(formData);
		
		list.addAll(0, sqldata.getVOList());
		
		return list;
		
	}	

	/**
	 * 메일함 목록 조회
	 */
	static public List<TreeData> getMailBoxList(FormData formData, SessionUser user, String myMailYn) throws BusinessException {
    	
		MailBoxDAO     mailBoxDAO   = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
		
		formData.setObject	("userId"        , user.getUserId());    // 사용자ID
		
		SQLData boxData = new SQLData();
		
		// myMailYn must not be null; any value other than "Y" takes the general box query.
		if(myMailYn.equals("Y")) {
			boxData = mailBoxDAO.selectMyMailBox(formData);
		} else {
			boxData = mailBoxDAO.selectMailBox(formData);
		}
		
		TreeDataMap treeDataMap = new TreeDataMap();
		
		// A null result or zero rows skips the loop and yields an empty tree.
		for (int i=0; boxData != null && i < boxData.getRowCount(); i++) {
	        
    	    MailBoxVO mailBoxVO = new MailBoxVO();
            
            String treeId   = boxData.getString(i, "treeid");
            String upTreeId = boxData.getString(i, "uptreeid");
            
            mailBoxVO.setMailBoxId(boxData.getString(i, "mailBoxId"));
            mailBoxVO.setMailBoxName(boxData.getString(i, "mailBoxName"));
            mailBoxVO.setTreeId(treeId);
            mailBoxVO.setUpTreeId(upTreeId);
            mailBoxVO.setDepth(boxData.getInt(i, "depth"));
            mailBoxVO.setSortNo(boxData.getInt(i, "sortNo"));
            mailBoxVO.setUseCap(boxData.getFloat(i, "usecap", 0.0F));
            mailBoxVO.setTotCnt(boxData.getLong(i, "totcnt", 0L));
            mailBoxVO.setReadCnt(boxData.getLong(i, "readcnt", 0L));

            // 깊이, 정렬순서, 트리ID 순으로 정렬되는 키
            String sortKey = StringUtils.lpad(mailBoxVO.getDepth(), 10, "0")+StringUtils.lpad(mailBoxVO.getSortNo(), 10, "0")+mailBoxVO.getTreeId();
            
            // Zero padding makes string order match numeric order. For example, depth 2, sortNo 5
            // and treeId "T9" give "0000000002" + "0000000005" + "T9", which sorts before depth
            // 10.
            treeDataMap.put(treeId, new TreeData(treeId, upTreeId, mailBoxVO, sortKey));
			
        }
		
		// Runs after every node is put, so each parent id can be resolved against the full map.
		treeDataMap.generateTree();
		treeDataMap.printTree();
		
		return treeDataMap.getTreeData();
		
	}	

}
