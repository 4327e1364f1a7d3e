/*
 * Renders one list-column header: a title plus, when a column id is set, a clickable wrapper that
 * calls the client-side headerSort function with that column and the current sort state. The title
 * comes from a message lookup or direct text, falling back to the column name and then the column
 * id. An arrow image marks the column currently sorted, with the image path built from
 * configuration and the session user's locale. All output is produced in doStartTag, and the body
 * is skipped.
 */
package mirito.framework.taglib;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.StringUtils;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * List 의 colum에 Sort Item 이미지 출력 Tag
 * 
 */
public class SortTag extends TagSupport {

	private static final long serialVersionUID = -8562045989637694409L;
	
	private String bundle = null; 
	private String key = null;   
    private String msgId = null;   
    /**
     * doStartTag recomputes this from config and locale on every call, so a value given through
     * setImageDir is replaced before it is used.
     */
    private String imageDir = "";
    private String columnId = null;
    private String columnName = null;
    /**
     * With "Y", msgId is shown as the title text itself; any other value treats it as a message
     * key looked up for the user's locale.
     */
    private String directYn = "N"; 
    
    /**
     * sortCondition and sortColumnName are used only when the request's form data lacks sort_cond
     * or sort_column.
     */
    private String sortCondition = null;
    private String sortColumnName = null;
    
    public SortTag() { }

    /**
     * <p>Render the column title with its sort handler and sort arrow image as HTML.</p>
     * @return
     * @throws JspException
     */
    public int doStartTag() throws JspException {
    	StringBuffer sbuf = new StringBuffer();
    	String sortColumn = null;
    	String sortCond = null;

        ServletRequest request = pageContext.getRequest();
        
        FormData formdata = HttpUtil.getFormData((HttpServletRequest)request);
        SessionUser user = HttpUtil.getUserInfo((HttpServletRequest)request);
        
        String resource_context = ConfigServiceManager.getInstance().getValue("xclick-config", "//resource[@contextpath]");
        
        if(resource_context != null && !resource_context.equals("")) {
            // With a resource context "/res" and locale "ko", images come from
            // "/res/themes/ko/common"; otherwise the context path plus
            // "_resource/themes/<locale>/common" is used.
            imageDir = resource_context + "/themes/" + user.getLocale() + "/common";
        } else {
            imageDir = ConstantsManager.getContextPath()+"_resource/themes/" + user.getLocale() + "/common";
        }
        
    	String title = "";
    	if("Y".equals(directYn)) {
            title = msgId ;
        } else {
        	title = MessageServiceManager.getInstance().getValue(msgId, user.getLocale());
        }
    	
        // The fallback chain is message, then columnName, then columnId, then "". With an empty
        // lookup, no column name and column id "USER_NM", the title is "USER_NM".
        if (StringUtils.isEmpty(title))
        	title = getColumnName();
        if (StringUtils.isEmpty(title))
        	title = getColumnId();
        
        if (StringUtils.isEmpty(title))
        	title = "";
        
        if (formdata != null) {
	        // Values from the request take precedence over the tag's sortColumnName and
	        // sortCondition attributes.
	        sortColumn = formdata.getString("sort_column", sortColumnName);
	        sortCond= formdata.getString("sort_cond", sortCondition);
	        
	        if(getColumnId() != null && !getColumnId().equals("")) {
	            // The sort column and condition pass through escapeScriptString because they sit
	            // inside single-quoted script strings within a double-quoted onClick attribute.
	            sbuf.append("<font onClick=\"headerSort(this,'"+getColumnId()+"','"+escapeScriptString(sortColumn)+"','"+escapeScriptString(sortCond)+"')\" style=\"cursor:pointer\">" + title);
	
	            if(getColumnId().equals(sortColumn)) {
	                    // Only an exact "ASC" shows the up arrow; "asc", "DESC" or null all show
	                    // the down arrow.
	                    if("ASC".equals(sortCond))
	                        sbuf.append("<img src='" + imageDir + "/img/table_top_arrow_up_over.gif' align='absmiddle'>");
	                    else
	                    	sbuf.append("<img src='" + imageDir + "/img/table_top_arrow_down_over.gif' align='absmiddle'>");
	            }
	            sbuf.append("</font>");
	        } else {
	        	// Without a column id the header is plain text with no click handler or arrow.
	        	sbuf.append(title);
	        }
        } else {
        	sbuf.append(title);
        }
        
        JspWriter writer = pageContext.getOut();

        try {
            writer.print(sbuf.toString());

        } catch(IOException e) {
            throw new JspException("[SortTag] Failed while writing... " + e.toString());
        }
        
        return(SKIP_BODY);
    }

    public int doEndTag() throws JspException {
        return(EVAL_PAGE);
    }

    private static String escapeScriptString(String text) {
        String s = String.valueOf(text);
        StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.' || c == ',' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
    
    public String getBundle() {
        return bundle;
    }
    
    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public String getKey() {
        return key;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
    
    /** Get Column Name**/
    public String getColumnName() {
    	return columnName;
    }
    /** Set Column Name**/
    public void setColumnName(String columnName) {
    	this.columnName = columnName;
    }
    /** Get image link**/
    public String getImageDir() {
    	return imageDir;
    }
    /** Set image link **/
    public void setImageDir(String imageDir) {
    	this.imageDir = imageDir;
    }
    /** Get Column Id**/
    public String getColumnId() {
    	return columnId;
    }
    /** Set Column Id**/
    public void setColumnId(String columnId) {
    	this.columnId = columnId;
    }
    /** Get Sort Condition**/
    public String getSortCondition() {
    	return sortCondition;
    }
    /** Set Sort Condition**/
    public void setSortCondition(String sortCondition) {
    	this.sortCondition = sortCondition;
    }
    /** Get Sort Column Name**/
    public String getSortColumnName() {
    	return sortColumnName;
    }
    /** Set Sort Column Name**/
    public void setSortColumnName(String sortColumnName) {
    	this.sortColumnName = sortColumnName;
    }

	/**
	 * @return the msgId
	 */
	public String getMsgId() {
		return msgId;
	}

	/**
	 * @param msgId the msgId to set
	 */
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * @return the directYn
	 */
	public String getDirectYn() {
		return directYn;
	}

	/**
	 * @param directYn the directYn to set
	 */
	public void setDirectYn(String directYn) {
		this.directYn = directYn;
	}
	
	
}
