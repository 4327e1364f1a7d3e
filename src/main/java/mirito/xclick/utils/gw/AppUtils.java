/*
 * Fills placeholder keywords in numbering templates for drafted documents and received documents,
 * and checks whether a form alias is in a configured list of editable forms. Both template methods
 * replace date parts taken from the current date, then one or more value-object fields, and
 * finally strip every '@' that is left. Keywords are replaced in a fixed order, and the final '@'
 * removal relies on all known keywords already being gone.
 */
package mirito.xclick.utils.gw;

import mirito.framework.config.ConfigServiceManager;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.app.vo.AppRcvListVO;
import mirito.xclick.gw.app.vo.AppVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class AppUtils {
	
	private AppUtils() {
    }
	
	public static String getReplaceKeywordDocNo(String replaceWord, AppVO appVO, SessionUser user) {
		
		// The docRegType setting chooses the value for @deptname: "ARC" uses the document's
		// processing department name, and any other value, including null, uses the plain
		// department name.
		String docRecordType = ConfigServiceManager.getInstance().getValue("xclick-system", "//app/docRegType");
		
		// 일자관련 정보 대체
		replaceWord = StringUtils.replace(replaceWord, "@yyyy", DateUtils.getStrDate(new Date(), "yyyy"));
		replaceWord = StringUtils.replace(replaceWord, "@MM", DateUtils.getStrDate(new Date(), "MM"));
		replaceWord = StringUtils.replace(replaceWord, "@dd", DateUtils.getStrDate(new Date(), "dd"));
		
		if("ARC".equals(docRecordType)) {
			replaceWord = StringUtils.replace(replaceWord, "@deptname", appVO.getCefDocProcDeptName());
		} else {
			replaceWord = StringUtils.replace(replaceWord, "@deptname", appVO.getDeptName());
		}
		
		replaceWord = StringUtils.replace(replaceWord, "@formname", appVO.getFormName());		// 양식명 (기안문서)
		// This runs last, so only '@' signs that matched no keyword get removed; for example
		// "@MM-@seq" in March becomes "03-seq".
		replaceWord = StringUtils.replace(replaceWord, "@", "");
		return replaceWord;
	}
	
	public static String getReplaceKeywordRcvNo(String replaceWord, AppRcvListVO rcvListVO, SessionUser user) {
		// 일자관련 정보 대체
		replaceWord = StringUtils.replace(replaceWord, "@yyyy", DateUtils.getStrDate(new Date(), "yyyy"));
		replaceWord = StringUtils.replace(replaceWord, "@MM", DateUtils.getStrDate(new Date(), "MM"));
		replaceWord = StringUtils.replace(replaceWord, "@dd", DateUtils.getStrDate(new Date(), "dd"));
		// Received-document numbers support only the date parts and the receiver name as keywords.
		replaceWord = StringUtils.replace(replaceWord, "@rcvname", rcvListVO.getRcvName());
		replaceWord = StringUtils.replace(replaceWord, "@", "");
		return replaceWord;
	}
	
	public static Boolean isEditForm(String formAlias) {
		
		List<String> editForm = ConfigServiceManager.getInstance().getList("xclick-system", "//system/app/edit-formalias", ",");
		Boolean isEditForm = false;
		// A missing or empty config list returns false without looking at formAlias.
		if(editForm != null && editForm.size() > 0){
			
			for(int i=0; i<editForm.size(); i++){
				// The match ignores case, so "ABC" matches a configured "abc".
				if(formAlias.equalsIgnoreCase(editForm.get(i))){
					isEditForm = true;
					break;
				}
			}
		}
		
		return isEditForm;
	}	
}
