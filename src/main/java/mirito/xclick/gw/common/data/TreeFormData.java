/*
 * Mutable settings bean for a tree view. Each private field has a default set at its declaration
 * and one plain getter and setter. Nothing here validates, combines or reacts to a value, so a
 * later reader gets back exactly what a caller stored. The int fields that are documented with
 * fixed codes, such as rootIconType and expandCheckMode, accept any int through their setters.
 */
package mirito.xclick.gw.common.data;

public class TreeFormData {
	
	// 더미 루트명
	private String dummyRootName;
	
	// 더미 루트 생성 여부 
	private boolean needDummyRoot;
	
	// 루트아이콘 : 0 - 회사, 1 - 부서, 2 - 그룹
	private int rootIconType = 0;
	
	// 초기화면에서 폴더를 기본으로 열려 있도록 할것인가?
	private boolean initFolderOpen;
	
	// 다이나믹하게 Tree의 설정을 할것인가?
	private boolean dynamicTree;
	
	// 최상단 폴더가 Hidden 될 것인가 ?
	private boolean topNodeHidden;
	
	// 복수의 회사를 보여 줄것인가?
	private boolean companySelect;
	
	// Check Box를 보여 줄것인가?
	private boolean showCheckBox;
	
	// 다중 선택을 할 것인가 ?
	private boolean multiSelect;
	
	// 체크 박스 생성하려는 LEVEL    
	private int activeCheckLevel = 0;
	
	// query 방식
	private boolean queryByTree;
	
	// 폴더를 더블클릭, 확장시 확장하는 모드 0 : 1 Level만 확장, 1 : 폴더가 속한 트리를 확장  
	private int expandCheckMode = 0;
	
	// 하위 선택함 
	public static final int CHECK_SUB_DISBALED = 0;
	
	// 하위 미선택함
	public static final int CHECK_SUB_DEFAULT = 1;
	
	// 하위 개별행동
	public static final int CHECK_INDIVIDUAL = 2;
	
	// 최대 Level 설정
	private int maxLevel = 99999;
	
	/**
	 * No default is assigned, so this flag starts false until setAllDisplay is called.
	 */
	private boolean allDisplay;
	
	/**
	 * Starts at -1 rather than 0, unlike the other level fields. setInitOpenLevel stores any int
	 * unchanged.
	 */
	private int initOpenLevel = -1;
	
	// 사용자가 정의한 콜백 함수명
	private String userFuncName = "onTreeFolderClick";
	
	// Tree 이름
	private String treeName = "";
	
	/**
	 * A long that starts at 0. This class only stores it and never increments it, so any change
	 * comes from callers of setRefreshSeq.
	 */
	private long refreshSeq = 0;
	
	/**
	 * Defaults to 0 and is stored exactly as given, negative values included.
	 */
	private int divMargin = 0;
	
	public String getDummyRootName() {
		return dummyRootName;
	}
	public void setDummyRootName(String dummyRootName) {
		this.dummyRootName = dummyRootName;
	}
	public int getExpandCheckMode() {
		return expandCheckMode;
	}
	public void setExpandCheckMode(int expandCheckMode) {
		this.expandCheckMode = expandCheckMode;
	}
	public boolean isInitFolderOpen() {
		return initFolderOpen;
	}
	public void setInitFolderOpen(boolean initFolderOpen) {
		this.initFolderOpen = initFolderOpen;
	}
	public boolean isDynamicTree() {
		return dynamicTree;
	}
	public void setDynamicTree(boolean dynamicTree) {
		this.dynamicTree = dynamicTree;
	}
	public boolean isNeedDummyRoot() {
		return needDummyRoot;
	}
	public void setNeedDummyRoot(boolean needDummyRoot) {
		this.needDummyRoot = needDummyRoot;
	}
	public boolean isTopNodeHidden() {
		return topNodeHidden;
	}
	public void setTopNodeHidden(boolean topNodeHidden) {
		this.topNodeHidden = topNodeHidden;
	}
	public boolean isMultiSelect() {
		return multiSelect;
	}
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
	public int getActiveCheckLevel() {
		return activeCheckLevel;
	}
	/**
	 * The check level starts at 0 and is kept exactly as passed, with no comparison against
	 * maxLevel.
	 */
	public void setActiveCheckLevel(int activeCheckLevel) {
		this.activeCheckLevel = activeCheckLevel;
	}
	public boolean isShowCheckBox() {
		return showCheckBox;
	}
	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
	}	
	public boolean isQueryByTree() {
		return queryByTree;
	}
	public void setQueryByTree(boolean queryByTree) {
		this.queryByTree = queryByTree;
	}
	public boolean isCompanySelect() {
		return companySelect;
	}
	public void setCompanySelect(boolean companySelect) {
		this.companySelect = companySelect;
	}
	public int getRootIconType() {
		return rootIconType;
	}
	public void setRootIconType(int rootIconType) {
		this.rootIconType = rootIconType;
	}
	public int getMaxLevel() {
		return maxLevel;
	}
	/**
	 * maxLevel defaults to 99999, and the setter applies no upper or lower bound.
	 */
	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}
	public boolean isAllDisplay() {
		return allDisplay;
	}
	public void setAllDisplay(boolean allDisplay) {
		this.allDisplay = allDisplay;
	}
	public int getInitOpenLevel() {
		return initOpenLevel;
	}
	public void setInitOpenLevel(int initOpenLevel) {
		this.initOpenLevel = initOpenLevel;
	}
	public String getUserFuncName() {
		return userFuncName;
	}
	/**
	 * The default callback name can be replaced here with null or an empty string without any
	 * check.
	 */
	public void setUserFuncName(String userFuncName) {
		this.userFuncName = userFuncName;
	}
	public String getTreeName() {
		return treeName;
	}
	public void setTreeName(String treeName) {
		this.treeName = treeName;
	}
	public long getRefreshSeq() {
		return refreshSeq;
	}
	public void setRefreshSeq(long refreshSeq) {
		this.refreshSeq = refreshSeq;
	}
	public int getDivMargin() {
		return divMargin;
	}
	public void setDivMargin(int divMargin) {
		this.divMargin = divMargin;
	}
	
	
}
