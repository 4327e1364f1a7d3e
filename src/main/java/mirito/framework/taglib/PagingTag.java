package mirito.framework.taglib;

import mirito.framework.io.PageData;
import mirito.framework.io.SvrData;
import mirito.xclick.utils.HttpUtil;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Paging Tag
 * 
 */
public class PagingTag extends TagSupport {

  private static final long serialVersionUID = 198390835743074498L;
  private String pageObject = null;
  private String pageSize = "10";
  private boolean pageInfoVisible = true;
  private boolean cmbListVisible = true;
  private int cmbListStart = 10;
  private int cmbListEnd = 100;
  private int cmbListInc = 10;
  private String targetUrl = "/common/page.jsp";
  private String formName = "";
    
  public String getPageSize() {
    return pageSize;
  }
  
  public void setPagesize(String pagesize) {

    if (pagesize == null || pagesize.equals("") || Integer.parseInt(pagesize) <= 0) {
        this.pageSize = "10";
    }else {
        this.pageSize = pagesize;
    }
  }
    
  /**
   * jsp 에서 페이지 관련 정보를 출력한다.
   */
  public int doStartTag() throws JspException {
      
    pageContext.setAttribute("pageobj", pageObject, PageContext.REQUEST_SCOPE);
    pageContext.setAttribute("pagesize", pageSize, PageContext.REQUEST_SCOPE);

    pageContext.setAttribute("pageinfoyn", pageInfoVisible ? "Y" : "N", PageContext.REQUEST_SCOPE);
    pageContext.setAttribute("cmblistyn", cmbListVisible ? "Y" : "N", PageContext.REQUEST_SCOPE);

    pageContext.setAttribute("cmbliststart", String.valueOf(cmbListStart), PageContext.REQUEST_SCOPE);
    pageContext.setAttribute("cmblistinc", String.valueOf(cmbListInc), PageContext.REQUEST_SCOPE);
    pageContext.setAttribute("cmblistend", String.valueOf(cmbListEnd), PageContext.REQUEST_SCOPE);
    pageContext.setAttribute("formName", getFormName(), PageContext.REQUEST_SCOPE);

    
    try {
      pageContext.include(targetUrl);
      
      ServletRequest request = pageContext.getRequest();
      
      SvrData svrdata  = HttpUtil.getSvrData((HttpServletRequest)request);
      
      PageData pagedata = (PageData) svrdata.getObject(pageObject);

      int currPageNo = pagedata.getCurrPage();
      
      JspWriter writer = pageContext.getOut();
      writer.print(makeTag("currpage_no", String.valueOf(currPageNo)));
      
    } catch(Exception e) {
      throw new JspException("Failed while writing... " + e.toString());
    }

    return(SKIP_BODY);
  }
    
  public int doEndTag() throws JspException {
    return(EVAL_PAGE);
  }
    
  public String getPageObject() {
    return pageObject;
  }
    
  public void setPageObject(String pageObject) {
    this.pageObject = pageObject;
  }

  /**
   * Gets visibility property of paging navigator
   * 
   * @return visibility property
   */
  public boolean isPageInfoVisible() {
    return pageInfoVisible;
  }

  /**
   * Sets visibility property of paging navigator 
   * 
   * @param pageInfoVisible the setting value to view or not
   */
  public void setPageInfoVisible(boolean pageInfoVisible) {
    this.pageInfoVisible = pageInfoVisible;
  }
 
  /**
   * Gets visibility property of combo list box
   * 
   * @return visibility property
   */
  public boolean isCmbListVisible() {
    return cmbListVisible;
  }

  /**
   * Sets visibility property of combo list box
   * 
   * @param cmbListVisible the setting value to view or not
   */
  public void setCmbListVisible(boolean cmbListVisible) {
    this.cmbListVisible = cmbListVisible;
  }

  /**
   * Get starting count of list box combo
   * @return
   */
  public int getCmbListStart() {
    return cmbListStart;
  }

  /**
   * Set starting count of list box combo
   * @param cmbListStart
   */
  public void setCmbListStart(int cmbListStart) {
    this.cmbListStart = cmbListStart;
  }

  /**
   * Gets end count of list box combo
   * @return
   */
  public int getCmbListEnd() {
    return cmbListEnd;
  }

  /**
   * Sets end count of list box combo
   * @param cmbListEnd
   */
  public void setCmbListEnd(int cmbListEnd) {
    this.cmbListEnd = cmbListEnd;
  }

  /**
   * Gets increasing count of list box combo
   * @return
   */
  public int getCmbListInc() {
    return cmbListInc;
  }

  /**
   * Sets increasing count of list box combo
   * @param cmbListInc
   */
  public void setCmbListInc(int cmbListInc) {
    this.cmbListInc = cmbListInc;
  }

  /**
   * Set page size per one page
   * @param pageSize
   */
  public void setPageSize(String pageSize) {
    this.pageSize = pageSize;
  }
 
  public String getTargetUrl() {
  	return targetUrl;
  }
  
  public void setTargetUrl(String targetUrl) {
  	this.targetUrl = targetUrl;
  }
  
  /**
   * Strips the jsessionid info from a URL. URL rewriting adds that for
   * session tracking.
   * 
   * @param url URL that may contain a jsessionid parameter.
   * @return URL guaranteed not to have the jsessionid parameter.
   */
  public static String stripSession(String url) {
      StringBuffer u = new StringBuffer(url);
      int sessionStart;

      while((sessionStart = u.toString().indexOf(";jsessionid=")) != -1) {
          int sessionEnd = u.toString().indexOf(";", sessionStart + 1);

          if(sessionEnd == -1) {
              sessionEnd = u.toString().indexOf("?", sessionStart + 1);
          }

          if(sessionEnd == -1) {
              sessionEnd = u.length();
          }

          u.delete(sessionStart, sessionEnd);
      }

      return u.toString();
  }
  
  private String makeTag(String id, String value) {
    return "<input type=\"hidden\" id=\"" + id + "\" name=\"" + id + "\" value=\"" + value + "\">\n";
  }

  /**
   * @return the formName
   */
  public String getFormName() {
    return formName;
  }

  /**
   * @param formName the formName to set
   */
  public void setFormName(String formName) {
    this.formName = formName;
  }
}
