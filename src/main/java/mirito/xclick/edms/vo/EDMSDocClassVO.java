/*
 * Carries the settings of one document class: its id and name, storage and process options, an
 * optional form id, three free parameters, the owning company, a description and a sort order.
 * Fields are plain strings that default to empty, and the Yn-named flags are stored without any
 * check of their value. Only getDescription changes data on the way out.
 */
package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.StringUtils;

/**
 * EDMS 문서 분류 정보 VO
 */
public class EDMSDocClassVO extends BaseVO{

	
	/**
	 * Key of the document class; like every other String field here it defaults to an empty
	 * string.
	 */
	private String docClassId                       = "";
	private String docClassName                     = "";
	private String docSave                          = "";
	private String docSaveEditYn                    = "";
	private String processUseYn                     = "";
	private String processAlias                     = "";
	private String processAliasName                 = "";
	private String addProfUseYn                     = "";
	private String udfFormId                        = "";
	/**
	 * Stored as given; nothing in this class reads or interprets the value.
	 */
	private String useYn                            = "";
	private String etcParam1                        = "";
	private String etcParam2                        = "";
	private String etcParam3                        = "";
	private String companyId                        = "";
	private String description                      = "";
	/**
	 * Display order, 0 unless set.
	 */
	private int    sortNo                      = 0;
	
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getDocClassId() {
		return docClassId;
	}
	public void setDocClassId(String docClassId) {
		this.docClassId = docClassId;
	}
	public String getDocClassName() {
		return docClassName;
	}
	public void setDocClassName(String docClassName) {
		this.docClassName = docClassName;
	}
	public String getDocSave() {
		return docSave;
	}
	public void setDocSave(String docSave) {
		this.docSave = docSave;
	}
	public String getDocSaveEditYn() {
		return docSaveEditYn;
	}
	public void setDocSaveEditYn(String docSaveEditYn) {
		this.docSaveEditYn = docSaveEditYn;
	}
	public String getProcessUseYn() {
		return processUseYn;
	}
	public void setProcessUseYn(String processUseYn) {
		this.processUseYn = processUseYn;
	}
	public String getProcessAlias() {
		return processAlias;
	}
	public void setProcessAlias(String processAlias) {
		this.processAlias = processAlias;
	}
	public String getProcessAliasName() {
		return processAliasName;
	}
	public void setProcessAliasName(String processAliasName) {
		this.processAliasName = processAliasName;
	}
	public String getAddProfUseYn() {
		return addProfUseYn;
	}
	public void setAddProfUseYn(String addProfUseYn) {
		this.addProfUseYn = addProfUseYn;
	}
	public String getUdfFormId() {
		return udfFormId;
	}
	public void setUdfFormId(String udfFormId) {
		this.udfFormId = udfFormId;
	}
	public String getUseYn() {
		return useYn;
	}
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}
	public String getEtcParam1() {
		return etcParam1;
	}
	public void setEtcParam1(String etcParam1) {
		this.etcParam1 = etcParam1;
	}
	public String getEtcParam2() {
		return etcParam2;
	}
	public void setEtcParam2(String etcParam2) {
		this.etcParam2 = etcParam2;
	}
	public String getEtcParam3() {
		return etcParam3;
	}
	public void setEtcParam3(String etcParam3) {
		this.etcParam3 = etcParam3;
	}
	public String getDescription() {
		// Returns the text passed through StringUtils.toHtml while the field keeps what
		// setDescription received, so the getter's result can differ from what was set; passing it
		// back into setDescription stores the converted text, which a later get converts again.
		return StringUtils.toHtml(description);
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getSortNo() {
		return sortNo;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	
}
