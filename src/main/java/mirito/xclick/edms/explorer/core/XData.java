/*
 * Holds one explorer item as a plain mutable bean: a type tag, an id, and optional payload such as
 * the item's document files, tree node, title, folder type and link id. The download worker reads
 * the file list, the link id and the title from these objects.
 */
package mirito.xclick.edms.explorer.core;

import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.gw.common.vo.TreeVO;

import java.util.List;

public class XData 
{
    /**
     * Values meant for dataType; setDataType does not check them, so any string can be stored.
     */
    public static final String DATATYPE_FOLDER = "FOLDER";
    public static final String DATATYPE_DOC = "DOC";
    public static final String DATATYPE_DOCFILE = "DOCFILE";
    public static final String DATATYPE_GOUP = "GOUP";
    
	private String dataType;
		
	private String dataId;
	
	private String maxAuth;
	
	/**
	 * Starts at 0 until set.
	 */
	private int childCnt;
	
    /**
     * May be null. The download worker skips an item whose list is null, and saves a list of more
     * than one file into a subfolder named after docTitle.
     */
    private List<EDMSDocFileVO> docFileList;
    
    private TreeVO treeVO;
    
    private String docTitle;
    
    private String folderType;
    
    /**
     * Passed unchanged to each file download of this item.
     */
    private String docLinkId;
    

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getMaxAuth() {
		return maxAuth;
	}

	public void setMaxAuth(String maxAuth) {
		this.maxAuth = maxAuth;
	}

	public int getChildCnt() {
		return childCnt;
	}

	public void setChildCnt(int childCnt) {
		this.childCnt = childCnt;
	}

	public List<EDMSDocFileVO> getDocFileList() {
		return docFileList;
	}

	public void setDocFileList(List<EDMSDocFileVO> docFileList) {
		this.docFileList = docFileList;
	}

	public TreeVO getTreeVO() {
		return treeVO;
	}

	public void setTreeVO(TreeVO treeVO) {
		this.treeVO = treeVO;
	}

	public String getDocTitle() {
		return docTitle;
	}

	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}

	public String getFolderType() {
		return folderType;
	}

	public void setFolderType(String folderType) {
		this.folderType = folderType;
	}

	public String getDocLinkId() {
		return docLinkId;
	}

	public void setDocLinkId(String docLinkId) {
		this.docLinkId = docLinkId;
	}    
    
}
