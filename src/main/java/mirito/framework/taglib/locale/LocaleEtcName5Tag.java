/*
 * Renders one etcname5 text field per locale, using the locale list, resource map and display-only
 * flag of the enclosing LocaleTag, so it only works nested inside a LocaleTag whose doStartTag has
 * already run. Each locale gets a visible-or-hidden text input plus a hidden input with the same
 * escaped value, all inside one div. Only the default locale's input is shown and can be marked
 * required. In display-only mode every input is hidden, and the default locale's escaped value is
 * printed as plain text after them.
 */
package mirito.framework.taglib.locale;

import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.utils.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/** 
 * <pre>
 * 다국어 지원 Locale 기타항목 항목 작성
 * 
 * example
 * <locale:localeEtcName5 
 * 						width="100%" 
 * 						objTitleMsgId=""   
 * 						isRequired = "true"
 * />
 * </pre>
 */

public class LocaleEtcName5Tag extends  BodyTagSupport {
    private static final long serialVersionUID = -3722136456577687838L;
    
    private String width = "100%";
    /**
     * Message key, not display text: getObjTitleMsgId resolves it and falls back to the key itself
     * when no message is found.
     */
    private String objTitleMsgId = ""; // validation 메세이 ID
    /**
     * -1 means no limit; the visible input then gets an empty maxlength attribute.
     */
    private int maxLength = -1; // maxlength - input - 입력항목의 글자수 제한
    private boolean isRequired = false;
    /**
     * Layout Print
     */
    @Override
    public int doStartTag() throws JspException {
        try {
            JspWriter sb = pageContext.getOut();
            
            // The whole markup is written here at once, and SKIP_BODY makes the container ignore
            // any tag body.
            sb.print(setResourceName());
        } catch (IOException e) {
            throw new JspException("Failed while writing... " + e.toString());
        }

        return SKIP_BODY;
    }
    
    /**
     * header 에 다국어 결과 설정
     */
    private String setResourceName() {
    	
    	 // 기본 attribute List 가져오기
        LocaleTag tag = (LocaleTag)findAncestorWithClass(this, LocaleTag.class);
        
    	// All three values are read from the nearest enclosing LocaleTag; displayOnly counts only
    	// for the exact string "true".
    	List<CodeVO> list = tag.getLocaleList();
        Map<String , ResourceVO> resMap = tag.getResMap();
        boolean displayOnly = "true".equals(tag.getDisplayOnly()) ? true : false;
        
        StringBuilder buf = new StringBuilder();
        
        buf.append("<div id='localeEtcName5' style='width:100%; '>");
    	
        for( CodeVO codeVO : list ) {
        	String locale = codeVO.getCd();
        	String localeName = codeVO.getCdName();
        	String value = "";
        	// A null map or a locale with no resource row leaves the value empty, and a null
        	// etcname5 is normalised to "" just below.
        	if (resMap != null && resMap.get(locale) != null) {
        		value = resMap.get(locale).getEtcname5();
        	}
        	if (StringUtils.isEmpty(value)) {
        		value = "";
        	}
        	// Escaping is needed because the value goes inside a double-quoted attribute; a quote
        	// in the data would otherwise end the attribute early.
        	value = escapeHtml(value);
        	
        	// Only the input whose locale equals the default locale gets " validate[required]",
        	// and only when isRequired is true; the others get an empty prefix.
        	String classRequired = isRequired && locale.equals(ConstantsManager.getDefaultLocale()) ? " validate[required]" : "";
        	String maxlength =  getMaxLength() == -1 ? "" : String.valueOf(getMaxLength());
            // The default locale gets " display:" with no value, so the browser default applies
            // and it shows; every other locale, and every locale in display-only mode, gets
            // display:none.
            String dispProperty = displayOnly ? "display:none" : (locale.equals(ConstantsManager.getDefaultLocale()) ? " display:" : "display:none");
        			
    		buf.append("<input type='text' objtitle='"+ getObjTitleMsgId() +"' class='"+ classRequired + " inputF localeHeaderDisp_Data' id='_localeEtcname5_"+ locale +"' maxlength='"+ maxlength +"' name='_localeEtcname5_"+ locale +"' value=\""+ value +"\" style='width:" + getWidth() + ";" + dispProperty + "'>");
        	// The hidden twin carries the same escaped value and is written with the raw
        	// maxLength, so -1 appears when no limit is set.
        	buf.append("<input type='hidden' id='_localeEtcname5Original_"+ locale +"' maxlength='"+ getMaxLength() +"' name='_localeEtcname5_Original_"+ locale +"' value=\""+ value +"\">\t");
        }
        
        if (displayOnly) {
        	// Display-only text is the default locale's etcname5, escaped; nothing is printed when
        	// that locale has no resource row.
        	ResourceVO defaultRes = resMap.get(ConstantsManager.getDefaultLocale());
        	if (defaultRes != null) {
        		buf.append(escapeHtml(defaultRes.getEtcname5()));
        	}
        }
        buf.append("</div>");
        
        return buf.toString();
    }

    /**
     * Replaces &, <, >, " and ' with entities and returns "" for null; for example Tom's <b>
     * becomes Tom&#39;s &lt;b&gt;.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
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
	 * Resolved in the LocaleTag's locale (the session user's locale or the default) on every call,
	 * which happens once per rendered input.
	 */
	public String getObjTitleMsgId() {
		LocaleTag tag = (LocaleTag)findAncestorWithClass(this, LocaleTag.class);
		String msg = MessageServiceManager.getInstance().getValue(this.objTitleMsgId, tag.getLocale());
		if(StringUtils.isEmpty(msg)) {
			return this.objTitleMsgId;
		}
		else {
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
	 * The String constructor of Boolean yields true only for "true" in any letter case; anything
	 * else, including null, gives false.
	 */
	public void setRequired(String isRequired) {
		try {
			this.isRequired = new Boolean(isRequired);
		} catch (Exception e) {
			this.isRequired = false;
		}
	}


}
