/*
 * Builds, inside an enclosing LocaleTag, one textarea and one hidden input for each locale code
 * the parent lists, each filled with that locale's description from the parent's resource map.
 * doStartTag writes this markup and skips the body. The parent also supplies the display-only flag
 * and the locale used to resolve the title message. Only the default-locale textarea is shown and
 * may be marked required. In display-only mode all textareas are hidden and the default
 * description is printed as text.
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
 * resource 의 description 을 locale 별로 출력하는 Tag
 * 
 */
public class LocaleDescriptionTag extends BodyTagSupport {
	
	private static final long serialVersionUID = -3722136456577687838L;

	private String width 		= "100%";
	private String height 		= "50px";
	private boolean isRequired  = false;
	
	private String objTitleMsgId = ""; // 다국어 키값
	
	/**
	 * Written raw inside each textarea tag, so it must be attribute text such as disabled;
	 * readonly, in any letter case, also adds a readonly class to the textarea.
	 */
	private String disabled = "";
	
	public int doStartTag() throws JspException {
		try {
			JspWriter writer = pageContext.getOut();
			writer.print(setResourceDescription());
		} catch (IOException e) {
			throw new JspException( "Failed while writing... " + e.toString() );
		}
		
		return SKIP_BODY;   // 문자열만 뿌릴 경우 SKIP_BODY,  태그를 중첩하여 사용할 경우는 EVAL_BODY_INCLUDE
	}
	
	private String setResourceDescription( ){
		
		// This is null when no LocaleTag encloses this tag, and the calls below then throw. The
		// locale list must be non-null, while resMap may be null.
		LocaleTag localeTag = (LocaleTag) findAncestorWithClass(this, LocaleTag.class);
		
		List<CodeVO> list = localeTag.getLocaleList();
		Map<String, ResourceVO> resMap = localeTag.getResMap();
		
		boolean displayOnly = "true".equals( localeTag.getDisplayOnly() );
		
		String locale = "";
		String value = "";

		StringBuilder buf = new StringBuilder();
		buf.append("<div id='localeDescription' style='width:100%;height:" + getDivHeight() + "; '>"  );
		
		for( Iterator iterator = list.iterator(); iterator.hasNext(); ){
			
			CodeVO codeVO = (CodeVO)iterator.next();
			
			locale = codeVO.getCd();
			codeVO.getCdName();
			// Reset for each locale, so a locale missing from the map gets an empty textarea
			// instead of the previous locale's text.
			value = "";
			
			if( resMap != null ){
				if( resMap.get(locale) != null ){
				   value = resMap.get(locale).getDescription();
				}
			}
			
			if( StringUtils.isEmpty( value ) ) value = "";
			
			// Only double quotes are replaced here, for the hidden input's double-quoted value
			// attribute; the textarea body goes through escapeHtml instead.
			String valueOriginal = StringUtils.replace(value, "\"", "&quot;");
			
			// 필수값
			String requiredClass = "";
			if( isRequired && locale.equals( ConstantsManager.getDefaultLocale() ) ){
				requiredClass = " validate[required]";
			}
			
			//readonly
			if ( "readonly".equals(getDisabled().toLowerCase())) {
				requiredClass += " readonly";
			}
			
			String style = "display:none";
			// An empty display value leaves the default-locale textarea visible. Every other
			// locale, and every locale in display-only mode, keeps display:none.
			if( !displayOnly  && locale.equals( ConstantsManager.getDefaultLocale() ) ){
				style = " display:";
			}
			
			

			buf.append( "<textarea objtitle='"+getObjTitleMsgId()+"' class='localeHeaderDisp_Data"+requiredClass+" inputF' id='_description_" + locale + "' name='_description_" + locale + "' style='width:"+getWidth()+";height:"+getHeight()+";"+style+"' "+ getDisabled() + ">" + escapeHtml( value ) +"</textarea>"  );
			
			// For code ko the id is _descriptionOriginal_ko but the name is
			// _description_Original_ko, so lookups by id and by submitted name use different
			// spellings.
			buf.append( "<input type='hidden' id='_descriptionOriginal_" + locale + "' name='_description_Original_" + locale + "' value=\""+ valueOriginal +"\">" );
			
		}
		
		// description 국제화 데이터를 보여주지 않기 위해 반드시
		// default 로 설정된 lang 의 값을 다시 넣어주어야함
		if( displayOnly ){
			// Every textarea is hidden in this mode, so the default locale's description is
			// printed as escaped plain text. Nothing is added when the map or its default entry is
			// missing.
			ResourceVO defaultRes = ( resMap != null ) ? resMap.get( ConstantsManager.getDefaultLocale() ) : null;
			if( defaultRes != null ){
				buf.append( escapeHtml( defaultRes.getDescription() ) );
			}
		}
		
		buf.append("</div>" );
		
		return buf.toString();
	}

	/**
	 * & is replaced first so the entities made by later steps are not escaped twice: a&<b becomes
	 * a&amp;&lt;b. Null comes back as null.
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

	public String getHeight() {
		return height;
	}
	
	/**
	 * Strips px; or px, then adds 5 to a pixel number or 2 to a percentage: 50px gives 55px and
	 * 80% gives 82%. Text that does not parse, such as auto or 80%;, is returned unchanged.
	 */
	public String getDivHeight() {
		String imsiHeight = "";
		
		try {
			imsiHeight = StringUtils.replace(StringUtils.replace(height, "px;", ""), "px", "");
			if(imsiHeight.endsWith("%")){
				imsiHeight = StringUtils.replace(height, "%", "");
				imsiHeight	=	String.valueOf(Integer.parseInt(imsiHeight) + 2) + "%";
			}else{
				imsiHeight = String.valueOf(Integer.parseInt(imsiHeight) + 5) + "px";
			}
		} catch(NumberFormatException ne){
			imsiHeight = height;
		}
		return imsiHeight;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public boolean isRequired() {
		return isRequired;
	}


	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}


	/**
	 * The Boolean(String) constructor gives true only for true in any letter case, so null or any
	 * other text sets false.
	 */
	public void setRequired(String isRequired) {
		
		try{
			this.isRequired = new Boolean( isRequired );
		}catch(Exception e){
			this.isRequired = false;
		}
		
	}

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


	public String getDisabled() {
		return StringUtils.getString(disabled,"");
	}


	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	
}
