/*
 * Renders a JSP body tag that finds the current locale and prepares per-locale data for the page.
 * The locale comes from the session user, or from the configured default when no user is present.
 * The tag fills localeList with the selectable locales and resMap with resource rows keyed by
 * locale. It then writes hidden inputs describing the resource reference and the default locale,
 * and lets its body render.
 */
package mirito.framework.taglib.locale;

import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/** 
 * <pre>
 * 멀티 Locale 지원 선언부분
 * 
 * example
 * <locale:locale>
 * 
 * </locale:locale>
 * </pre>
 */

public class LocaleTag  extends  BodyTagSupport{
    private static final long serialVersionUID = -3722136456577687838L;
    
    private String resTableName = "";
    private String tableId = "";
    private String refId = "";
    private String locale = "";
    
    /**
     * Stays null until doStartTag runs, and is rebuilt on each call; resMap follows the same rule.
     */
    private List<CodeVO> localeList = null; 
    
    
    public List<CodeVO> getLocaleList() {
		return localeList;
	}


	public void setLocaleList(List<CodeVO> localeList) {
		this.localeList = localeList;
	}


	public Map<String, ResourceVO> getResMap() {
		return resMap;
	}


	public void setResMap(Map<String, ResourceVO> resMap) {
		this.resMap = resMap;
	}


	private Map<String , ResourceVO> resMap = null;  
    
    private String displayOnly = "";
    
    
    /**
     * Layout Print
     */
    @Override
    public int doStartTag() throws JspException {
    	ServletRequest request = pageContext.getRequest();
    	SessionUser user = HttpUtil.getUserInfo((HttpServletRequest)request);
    	
    	String grpCd = "LOCALE";
    	
    	if (user != null) {
    		// Each start of the tag overwrites this field, so any locale set through setLocale
    		// beforehand is replaced.
    		locale = user.getLocale();
    	}
    	else {
    		locale = ConstantsManager.getDefaultLocale();
    	}
    	
        try {
        	List<ResourceVO> resList = null;
        	
        	// With multi-locale support off, the list holds exactly one entry whose code and name
        	// are both the default locale.
        	if (!ConstantsManager.isMultiLocaleSupport()) {
        		CodeVO codeVO = new CodeVO();
        		codeVO.setCd(ConstantsManager.getDefaultLocale());
        		codeVO.setCdName(ConstantsManager.getDefaultLocale());
        		
        		this.localeList = new ArrayList<CodeVO>();
        		
        		this.localeList.add(codeVO);
        	}
        	else {
        		// Loads the "LOCALE" code group from the broker, passing the locale resolved
        		// above.
        		this.localeList = SysBrokerFactory.getBroker().getCdList(grpCd, this.locale);
        	}
			
			// Resources are fetched only when refId is non-empty; otherwise resList stays null and
			// resMap ends up as an empty map.
			if (!StringUtils.isEmpty(this.getRefId())) {
				resList =  SysBrokerFactory.getBroker().getResourceList(this.getResTableName(), this.getTableId(), this.getRefId());
			}
			this.setResourceLocale(resList);
			
			StringBuilder buf = new StringBuilder();
			
			// The three reference values go through StringUtils.toHtml before being placed inside
			// single-quoted attribute values.
			buf.append("<input type='hidden' name='_resTableName' value='" + StringUtils.toHtml(this.getResTableName(), "\r\n") + "'>");
			buf.append("<input type='hidden' name='_tableId' value='" + StringUtils.toHtml(this.getTableId(), "\r\n") + "'>");
			buf.append("<input type='hidden' name='_refId' value='" + StringUtils.toHtml(this.getRefId(), "\r\n") + "'>");
			
			// locale 공통 변수들  설정
			buf.append("<input type='hidden' name='_defaultLocale' value='" + ConstantsManager.getDefaultLocale() + "'>");
			
            JspWriter sb = pageContext.getOut();
            sb.print(buf.toString());
        } catch (BusinessException e) {
			// BusinessException and IOException are both turned into a JspException that carries
			// only the original exception's string.
			throw new JspException("Failed while writing... " + e.toString());
		} catch (IOException e) {
            throw new JspException("Failed while writing... " + e.toString());
        }

        // The tag body is evaluated and written straight to the page output.
        return EVAL_BODY_INCLUDE;
    }
    

    
    /**
     * 현재 다국어 오브젝트 설정
     * @param resList
     */
    private void setResourceLocale(List<ResourceVO> resList) {
    	// Always replaces resMap with a fresh map. When several rows share a locale, the last one
    	// wins: rows for ko, en, ko give two keys, with ko pointing at the third row.
    	Map<String , ResourceVO> map = new HashMap<String , ResourceVO>();
    	
    	if ( resList != null) {
	    	for( ResourceVO resVO : resList ) {
	        	String locale = resVO.getLocale();
	        	map.put(locale, resVO);
	        }
    	}
        
        this.resMap = map;
    }
    
    public String getResTableName() {
		return resTableName;
	}


	public void setResTableName(String resTableName) {
		this.resTableName = resTableName;
	}


	public String getTableId() {
		return tableId;
	}


	public void setTableId(String tableId) {
		this.tableId = tableId;
	}


	public String getRefId() {
		return refId;
	}


	public void setRefId(String refId) {
		this.refId = refId;
	}


	public String getLocale() {
		return locale;
	}


	public void setLocale(String locale) {
		this.locale = locale;
	}



	public String getDisplayOnly() {
		return displayOnly;
	}


	public void setDisplayOnly(String displayOnly) {
		this.displayOnly = displayOnly;
	}

}
