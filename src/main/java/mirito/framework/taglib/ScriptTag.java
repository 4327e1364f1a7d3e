/*
 * Writes an HTML script element: the opening tag with whichever of type, src, charset and language
 * are non-empty, then the body unchanged, then the closing tag from doEndTag. When the cache flag
 * in xclick-config is true and the referenced file exists on disk, its last-modified time is
 * appended to the src URL. This makes the URL change whenever the file changes.
 */
package mirito.framework.taglib;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ScriptTag extends TagSupport {
    
	private static final long serialVersionUID = -8562045989637694409L;

	private String type=null;
	private String dir=null;
	private String src=null;
	private String charset=null;
	private String language=null;

    public ScriptTag() { }
    
//  ---------------------------------------------------------- Public Methods
    /**
     * <p>Render the opening script tag with its attributes as HTML.</p>
     * @return
     * @throws JspException
     */
    public int doStartTag() throws JspException {
    	StringBuffer sbuf=new StringBuffer();
    	//캐시설정값 추출
    	boolean isCacheUse = Boolean.parseBoolean(ConfigServiceManager.getInstance().getValue("xclick-config", "//cache[@useYn]"));
    	String outSrc = src;
    	
    	if(  !StringUtils.isEmpty(src) && isCacheUse ){ // xclick-config.xml의 cache useYn값이 true면 src에 파일 수정시각을 붙임
    		//클라이언트 캐시 막기
    		long time=System.currentTimeMillis();
    		// Maps the URL to a file by removing the context path from dir and appending src. With
    		// dir "/app/js/", context path "/app" and src "a.js", "/js/a.js" is resolved.
    		// replaceAll treats the context path as a regular expression.
    		String realPath = ((HttpServletRequest)pageContext.getRequest()).getRealPath(getDir().replaceAll(ConstantsManager.getContextPath(), "") + src);
    		File f = new File(realPath);
    		
    		if(f.exists()){
    			// For example "a.js" becomes "a.js?12345_xclickstatic"; if the file is not found,
    			// the src is written without a suffix.
    			outSrc = src + "?"+f.lastModified()+"_xclickstatic";
    		}
    	}
    	
    	
    	sbuf.append("<script ");
		if(!StringUtils.isEmpty(type)) sbuf.append("type='"+type+"' ");
		// The emitted URL is dir plus outSrc, and getDir turns a null dir into "".
		if(!StringUtils.isEmpty(src))  sbuf.append("src='"+getDir()+outSrc+"' ");
		if(!StringUtils.isEmpty(charset)) sbuf.append("charset='"+charset+"' ");
		if(!StringUtils.isEmpty(language)) sbuf.append("language='"+language+"' ");
		sbuf.append(">");
        
		JspWriter writer = pageContext.getOut();

        try {
            writer.print(sbuf.toString());
			
        } catch(IOException e) {
            throw new JspException("[SortTag] Failed while writing... " + e.toString());
        }

        // EVAL_BODY_INCLUDE passes the tag body into the output between the opening tag and the
        // closing tag written in doEndTag.
        return(EVAL_BODY_INCLUDE);
    }

	public int doEndTag() throws JspException{
		
		try{
			JspWriter out = this.pageContext.getOut();
			out.print("</script>");	// </script>
			return EVAL_PAGE;
		}catch(IOException ex){
			throw new JspTagException(ex.getMessage());
		}
	}
    
	public int doAfterBody() throws JspException {
		// Any value other than EVAL_BODY_AGAIN ends body processing, so the body is evaluated
		// once.
		return EVAL_PAGE;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDir() {
		return StringUtils.getString(dir,"");
	}

	public void setDir(String dir) {
		this.dir = dir;
	}
	
	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	
}
