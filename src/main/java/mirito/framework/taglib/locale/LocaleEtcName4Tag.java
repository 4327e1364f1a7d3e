/*
 * Generates, inside an enclosing LocaleTag, a text input and a hidden input for each locale code
 * the parent lists, filled with that locale's etcname4 from the parent's resource map. doStartTag
 * outputs this markup and skips the body. Only the default-locale input is shown and may be
 * required. In display-only mode all inputs are hidden and the default etcname4 is shown as
 * escaped text.
 */
package mirito.framework.taglib.locale;

import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.utils.StringUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * resource 의 etcname4 를 locale 별로 출력하는 Tag
 * 
 */
public class LocaleEtcName4Tag extends BodyTagSupport {
	
	private static final long serialVersionUID = -3722136456577687838L;

	private String width 		= "100%";
	private String objTitleMsgId = ""; // 다국어 키값
	/**
	 * The hidden input receives this value unformatted, so -1 shows up there as maxlength='-1',
	 * whereas the text input's attribute is left empty.
	 */
	private int    maxLength = -1;  // -1 이면, maxLength 를 체크하지않음
	private boolean isRequired  = false;
	
	public int doStartTag() throws JspException {
		try {
			JspWriter writer = pageContext.getOut();
			writer.print(setResourceName());
		} catch (IOException e) {
			throw new JspException( "Failed while writing... " + e.toString() );
		}
		
		return SKIP_BODY;   // 문자열만 뿌릴 경우 SKIP_BODY,  태그를 중첩하여 사용할 경우는 EVAL_BODY_INCLUDE
	}
	
	private String setResourceName( ){
		
		// findAncestorWithClass gives null outside a LocaleTag, and the next line then throws. The
		// locale list must exist, but resMap may be null.
		LocaleTag localeTag = (LocaleTag) findAncestorWithClass(this, LocaleTag.class);
		
		List<CodeVO> list = localeTag.getLocaleList();
		Map<String, ResourceVO> resMap = localeTag.getResMap();
		
		boolean displayOnly = "true".equals( localeTag.getDisplayOnly() );
		
		String locale = "";
		String value = "";

		StringBuilder buf = new StringBuilder();
		buf.append("<div id='localeEtcName4' style='width:100%; '>"  );
		
		for( Iterator iterator = list.iterator(); iterator.hasNext(); ){
			
			CodeVO codeVO = (CodeVO)iterator.next();
			
			locale = codeVO.getCd();
			codeVO.getCdName();
			// Reset for every locale, so a missing map entry produces an empty input rather than
			// the previous locale's value.
			value = "";

			if( resMap != null ){
				if( resMap.get(locale) != null ){
				   value = resMap.get(locale).getEtcname4();
				}
			}
			
			if( StringUtils.isEmpty( value ) ) value = "";
			// Only double quotes are escaped, which keeps the value inside the double-quoted value
			// attributes shared by both inputs.
			value = StringUtils.replace(value, "\"", "&quot;");
			
			// 필수값
			String requiredClass = "";
			if( isRequired && locale.equals( ConstantsManager.getDefaultLocale() ) ){
				requiredClass = " validate[required]";
			}
			
			String maxLengthStr = (getMaxLength() == -1) ?  "" : String.valueOf( getMaxLength() );
			
			String style = "display:none";
			// An empty display value leaves the default-locale input visible. Every other locale,
			// and every locale in display-only mode, stays display:none.
			if( !displayOnly && locale.equals( ConstantsManager.getDefaultLocale() ) ){
				style = " display:";
			}
			
			buf.append( "<input type='text' objtitle='"+getObjTitleMsgId()+"' class='"+requiredClass+" inputF localeHeaderDisp_Data' id='_localeEtcname4_" + locale + "' maxlength='"+maxLengthStr+"' name='_localeEtcname4_" + locale + "' value=\""+value+"\" style='width:"+getWidth()+";"+style+"'>"  );
			
			// original HTML 을 넣어주어야함
			buf.append("<input type='hidden' id='_localeEtcname4Original_" + locale + "' maxlength='"+getMaxLength()+"' name='_localeEtcname4_Original_" + locale + "' value=\""+ value +"\">\t" );
		}
		
		// etcname4 국제화 데이터를 보여주지 않기 위해 반드시
		// default 로 설정된 lang 의 값을 다시 넣어주어야함
		if( displayOnly && resMap != null && resMap.get( ConstantsManager.getDefaultLocale() ) != null ){
			// Runs only in display-only mode when the map exists and holds a default-locale entry;
			// in any other case nothing is printed.
			buf.append( escapeHtml( resMap.get( ConstantsManager.getDefaultLocale() ).getEtcname4() ) );
		}
		
		buf.append("</div>" );
		
		return buf.toString();
	}

	/**
	 * Escaping & before <, > and " keeps the new entities from being escaped again: a&<b becomes
	 * a&amp;&lt;b. Null passes through as null.
	 */
	private static String escapeHtml(String text) {
		if( text == null ) return null;
		String s = StringUtils.replace(text, "&", "&amp;");
		s = StringUtils.replace(s, "<", "&lt;");
		s = StringUtils.replace(s, ">", "&gt;");
		return StringUtils.replace(s, "\"", "&quot;");
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
	
	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * Invoked for each locale while rendering. Looks the key up in the parent's locale and returns
	 * the key itself if the message is empty.
	 */
	public String getObjTitleMsgId() {
		LocaleTag localeTag = (LocaleTag) findAncestorWithClass(this, LocaleTag.class);
		String msg = MessageServiceManager.getInstance().getValue( objTitleMsgId, localeTag.getLocale() );
		if( StringUtils.isEmpty(msg) ){
			return objTitleMsgId;
		}else{
			return msg;
		}
		
	}

	public void setObjTitleMsgId(String objTitleMsgId) {
		this.objTitleMsgId = objTitleMsgId;
	}


	public boolean isRequired() {
		return isRequired;
	}


	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}


	/**
	 * Boolean(String) returns true only for true regardless of case; null or any other text leaves
	 * false.
	 */
	public void setRequired(String isRequired) {
		
		try{
			this.isRequired = new Boolean( isRequired );
		}catch(Exception e){
			this.isRequired = false;
		}
		
	}
}
