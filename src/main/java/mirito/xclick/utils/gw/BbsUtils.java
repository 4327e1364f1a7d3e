package mirito.xclick.utils.gw;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.NumberUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BbsUtils {

	private BbsUtils() {
    }

	/**
	 * 댓글 들여쓰기 공백을 제작해주는 메서드.
	 * @param indent - 들여씌기 level
	 * @return - 들여씌기 level 개수만큼의 공백 문자열 ( 1 level -> &nbsp;&nbsp; )
	 */
	public static String getIndentSpace(int indent) {
		// An indent of zero or less gives an empty string. An indent of 3 gives six &nbsp;
		// entities.
		StringBuffer blank = new StringBuffer();
		for (; indent > 0; indent--) {
			blank.append("&nbsp;&nbsp;");
		}
		return blank.toString();
	}

	/**
	 * 게시글 제목(HTML)을 만들어준다.
	 * 
	 * @param readYn
	 *            - 읽음여부
	 * @param header
	 *            - 말머리
	 * @param title
	 *            - 제목
	 * @param indent
	 *            - 들여씌기 level
	 * @param commentCnt
	 *            - 댓글수
	 * @return - 읽음에 따른 스타일을 포함한 html
	 */
	public static String getTitleHtml(String readYn, String header, String title, int indent, int commentCnt) {		
		String cLocal	= ConstantsManager.getDefaultLocale();		
		String cmDir = ConstantsManager.getContextPath() + "_resource/themes/" +  cLocal  + "/common" ;
		
		// A non-empty configured resource context overrides the default theme directory built from
		// the context path.
		String _context = ConfigServiceManager.getInstance().getValue("xclick-config", "//resource[@contextpath]");		
		if ( _context != null && !_context.equals("") ) {			
			cmDir = _context + "/themes/" +  cLocal  + "/common" ;
		}
		
		StringBuffer titleHtml = new StringBuffer();  
		// 답글이면 들여쓰기 뒤에 답글 아이콘을 붙인다
		titleHtml.append(getIndentSpace(indent) + (indent > 0 ? "<img src='" + cmDir + "/img/icon_reply.png' align='absmiddle' border='0'> " : ""));
		titleHtml.append("<font class='");
		// Only a readYn of "Y" counts as read. Anything else, including null, gets class 'b'.
		titleHtml.append(("Y".equals(readYn)) ? "" : "b");
		titleHtml.append("'>");
		// The header and title are escaped, so markup in them shows as text.
		titleHtml.append(("".equals(header)) ? "" : "[" + escapeHtml(header) + "]");
		titleHtml.append(escapeHtml(title));
		// Five comments append "[5]" after the title. Zero or fewer append nothing.
		titleHtml.append(commentCnt > 0 ? ("[" + NumberUtils.format(commentCnt) + "]") : "");
		titleHtml.append("</font>");
		return titleHtml.toString();
	}

	/**
	 * Escapes character by character in one pass, so '&' in the input is never escaped twice. Null
	 * is returned as null.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static Date getDocSaveEndDate(String docSaveCd, String ymd) {
		Date notifyDate = new Date();
		// This is the end date used when the code is "ZZ" or empty, meaning no retention limit.
		Date endDate = DateUtils.getDate("29991231", "yyyyMMdd");
		
		if(!StringUtils.isEmpty(ymd)) {
			notifyDate = DateUtils.getDate(ymd, "yyyyMMdd");
		}
		
		// 보존기간 코드: 첫 자리는 숫자, 둘째 자리는 단위(D/M/Y), ZZ 는 기한 없음
		if(!"".equals(docSaveCd) && !docSaveCd.equalsIgnoreCase("ZZ")) {
			int cdV = new Integer(docSaveCd.substring(0, 1));
			int term = 0;
			String termType = docSaveCd.substring(1, 2);
			
			if(termType.equals("D")) {
				term = 1;
			} else if(termType.equals("M")) {
				term = 30;
			} else if(termType.equals("Y")){
				term = 365;
			}
			
			endDate = DateUtils.getAddDate(notifyDate, cdV*term, 0, 0, 0);
		}
		
		return endDate;
	}
	/**
	 * JSONObject List 에서 JSON 의 특정 Value 값만 중복을 제외하고 가져오는 메서드
	 * @param articleJsonList
	 * @param itemName
	 * @return List<String>
	 */
	public static List<String> getObjectItemList(List<JSONObject> articleJsonList, String itemName) {
		// Keeps values in first-seen order and drops empty and repeated ones. A null list yields
		// an empty list.
		HashMap<String, String> map = new HashMap<String, String>();
		List<String> strList = new ArrayList<String>();
		
		for(int i=0; articleJsonList != null && i<articleJsonList.size(); i++) {
			String value = articleJsonList.get(i).optString(itemName, "");
			
			if(!StringUtils.isEmpty(value) && !map.containsValue(value)) {
				map.put(value, value);
				strList.add(value);
			}
		}
		
		return strList;
	}
	
}
