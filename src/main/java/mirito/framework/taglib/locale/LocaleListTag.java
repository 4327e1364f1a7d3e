/*
 * Writes the locale selector for the enclosing LocaleTag's locale list inside one div. When
 * multi-locale support is off, each locale becomes a hidden _localeCd input; when it is on, each
 * becomes a labelled radio button, with the default locale pre-checked, whose click calls
 * jQuery.localeInfoDisplay with 'localeHeaderDisp'. In display-only mode the whole div is hidden.
 */
package mirito.framework.taglib.locale;

import mirito.framework.config.ConstantsManager;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.StringUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/** 
 * <pre>
 * 멀티 Locale 지원 Locale 정보 지방향
 * 
 * example
 * <locale:listName>
 * </locale:listName>
 * </pre>
 */

public class LocaleListTag extends  BodyTagSupport {
    
	/**
	 * Appended verbatim into every input tag, so a value such as "disabled" becomes a bare HTML
	 * attribute.
	 */
	private String disabled = "";
	
	private static final long serialVersionUID = -3722136456577687838L;
    
    
    /**
     * Layout Print
     */
    @Override
    public int doStartTag() throws JspException {
        try {
            // 기본 attribute
        	LocaleTag tag = (LocaleTag)findAncestorWithClass(this, LocaleTag.class);
            List<CodeVO> list = tag.getLocaleList();
            // Only the exact string "true" from the enclosing LocaleTag turns on display-only
            // mode.
            boolean displayOnly = "true".equals(tag.getDisplayOnly()) ? true : false;

            JspWriter sb = pageContext.getOut();
            
            sb.print(makeLocaleArea(list, displayOnly));
        } catch (IOException e) {
            throw new JspException("Failed while writing... " + e.toString());
        }

        return SKIP_BODY;
    }
    
    /**
     * header 에 다국어 결과 설정
     */
    private String makeLocaleArea(List<CodeVO> list, boolean displayOnly) {
    	
        StringBuilder buf = new StringBuilder();
        
        buf.append("<div id='Header_localeHeaderDisp' " + (displayOnly ? "style='display:none'" : "") + ">");
    	
        for( int i=0; i < list.size(); i++ ) {
        	CodeVO codeVO = list.get(i);
        	String locale = codeVO.getCd();
        	String localeName = codeVO.getCdName();
        	String checked = "";
        	// Only the default locale's radio starts checked; the hidden inputs ignore this value.
        	if (locale.equals(ConstantsManager.getDefaultLocale())) {
        		checked = "checked";
        	}
        	
        	if (!ConstantsManager.isMultiLocaleSupport()) {
        		buf.append("<input class='Header_localeHeaderDisp_"+ locale + "' type='hidden' id='_localeCd_"+ locale +"' name='_localeCd' value='"+ locale + "' " + getDisabled() + " />");
        	}
        	else {
        		// A non-breaking space separates radios, with none before the first one.
        		if (i > 0) buf.append("&nbsp;");
        		
        		// The id _localeCd_<locale> ties the label to the radio and is also the target
        		// that LocaleNameTag's vtid attribute points at.
        		buf.append("<input class='Header_localeHeaderDisp_"+ locale + "' type='radio' id='_localeCd_"+ locale +"' name='_localeCd' value='"+ locale + "' "+ checked +" onclick=\"jQuery.localeInfoDisplay(this.value, 'localeHeaderDisp');\"" + getDisabled() + " /><label for=\"_localeCd_"+ locale +"\">" + localeName + " </label>");
        	}
        }
        buf.append("</div>");
        
        return buf.toString();
    }

    public String getDisabled() {
    	return StringUtils.getString(this.disabled, "");
    }

    public void setDisabled(String disabled) {
    	this.disabled = disabled;
    }
}
