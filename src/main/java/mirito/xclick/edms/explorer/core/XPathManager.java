/*
 * Keeps a back/forward history of explorer views, where each XPathInfo holds a path, search
 * keyword, display texts, table model data and a tree node. position indexes the current entry in
 * link. addPath drops any entries ahead of position and appends. getPrev and getNext move the
 * cursor before checking bounds, so callers should check hasPrev or hasNext first.
 */
package mirito.xclick.edms.explorer.core;

import mirito.xclick.gw.common.vo.TreeVO;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * NAVIGATER 탐색 경로를 관리
 */
public class XPathManager {
	/**
	 * -1 means the history is empty; getCurrent returns null until the first addPath.
	 */
	int position = -1 ;
	List<XPathInfo> link = new LinkedList<XPathInfo>() ;

	public void addPath(XPathInfo path) {
		position++ ;
		
		// Example: with [A,B,C] at position 1, position becomes 2, C is removed and D is appended,
		// giving [A,B,D].
		while(link.size() > position) {
			link.remove(link.size()-1) ;
		}
		
		link.add(path) ;
	}
	
	
	public XPathInfo getPrev() {
		// From position 0 this reaches -1, which passes the size check and makes get fail, so call
		// only when hasPrev is true.
		position-- ;
		
		if(link.size() > position) {
			return link.get(position) ;
		}
		else {
			return null ;
		}
	}
	
	public XPathInfo getNext() {
		// A null result still leaves position one past the last entry.
		position++ ;
		
		if(link.size() > position) {
			return link.get(position) ;
		}
		else {
			return null ;
		}
	}
	
	public XPathInfo getCurrent() {
		if(position >= 0 && link.size() > position) {
			return link.get(position) ;
		}
		else {
			return null ;
		}
	}
	
	public boolean hasNext() {
		if(link.size() > position+1) {
			return true ;
		}
		else {
			return false ;
		}
	}

	
	public boolean hasPrev() {
		if(position-1 >= 0 && link.size() > position-1) {
			return true ;
		}
		else {
			return false ;
		}
	}
	
	
	/**
	 * The class is not static, so each instance must be created through an XPathManager object.
	 */
	public class XPathInfo {
		String currPath = "" ;
		String srchKeyword = "" ;
		String navigateText = "" ;
		String fileCntText = "" ;
		Vector modelData ; 
		TreeVO treeVO ;

		public XPathInfo(String _currPath, String _srchKeyword, String _navigateText, String _fileCntText, Vector _modelData, TreeVO _treeVO) {
			currPath = _currPath ;
			srchKeyword = _srchKeyword ;
			navigateText = _navigateText ;
			fileCntText = _fileCntText ;
			modelData = _modelData ;
			treeVO = _treeVO ;
		}


		public String getCurrPath() {
			return currPath;
		}

		public void setCurrPath(String currPath) {
			this.currPath = currPath;
		}

		public String getSrchKeyword() {
			return srchKeyword;
		}

		public void setSrchKeyword(String srchKeyword) {
			this.srchKeyword = srchKeyword;
		}

		public String getNavigateText() {
			return navigateText;
		}

		public void setNavigateText(String navigateText) {
			this.navigateText = navigateText;
		}

		public String getFileCntText() {
			return fileCntText;
		}

		public void setFileCntText(String fileCntText) {
			this.fileCntText = fileCntText;
		}

		public Vector getModelData() {
			return modelData;
		}

		public void setModelData(Vector modelData) {
			this.modelData = modelData;
		}

		public TreeVO getTreeVO() {
			return treeVO;
		}

		public void setTreeVO(TreeVO treeVO) {
			this.treeVO = treeVO;
		} 
		
	}


	public int getPosition() {
		return position;
	}


	/**
	 * The value is not checked against link's size.
	 */
	public void setPosition(int position) {
		this.position = position;
	}



}
