/*
 * Writes a block of hidden HTML input fields at the tag's position so that a page's form carries
 * the request state back on the next submit. All the work happens in doStartTag, which reads the
 * request's FormData, the session user and request attributes, then emits fields in a fixed order:
 * the facade, command and nextpage attributes, sort and paging state, a transaction token, a token
 * id, and every request parameter whose name starts with the search prefix. Each field goes
 * through makeTag, which escapes the id and value with escapeAttribute. The tag body is never
 * evaluated.
 */
package mirito.framework.taglib;

import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.service.TokenService;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class BeanTag extends BodyTagSupport {
	
  private static final long serialVersionUID = -3722136456577687838L;

  protected String facade = null;
  protected String nextpage = null;
  protected String command = null;

  /**
   * Defaults to true; setIsMakeSearchVal sets it from a string attribute, and when false no search
   * fields are echoed.
   */
  private boolean isMakeSearchVal = true;
  
  /**
   * Written out as the formdata_bean field, or as an empty value when unset.
   */
  protected String formDataBean = null; 
  
  private final static String SRCH_PREFIX = "srch";
  
  /**
   * Sets facade.
   * @param facade Business Facade cls name 
   */
  public void setFacade(String facade) {
    this.facade = facade;
  }

  /**
   * Gets facade.
   * @return Business Facade cls name
   */
  public String getFacade() {
    return facade;
  }

  /**
   * Sets command.
   * @param command Business Facade Command method
   */
  public void setCommand(String command) {
    this.command = command;
  }

  /**
   * Sets nextpage.
   * @param nextpage If exists, Then move to nextpage 
   */
  public void setNextpage(String nextpage) {
    this.nextpage = nextpage;
  }

  /**
   * Gets Business Facade Command method
   * @return Business Facade Command method
   */
  public String getCommand() {
    return command;
  }

  /**
   * Gets Business Facade NextPage
   * @return Business Facade NextPage, or an empty string if not set
   */
  public String getNextpage() {
    return(nextpage == null) ? "" : nextpage;
  }

  /**
   * Builds every field into one buffer and prints it in a single write, so nothing reaches the
   * page if a lookup above throws.
   */
  public int doStartTag() throws JspException {
    ServletRequest request = pageContext.getRequest();

    FormData formdata = HttpUtil.getFormData((HttpServletRequest)request);
    // An empty FormData stands in when the request has none, so the getters below still run and
    // yield their own defaults.
    if(formdata == null) formdata = new FormData();
    
    SessionUser user = HttpUtil.getUserInfo((HttpServletRequest)request);
    
    String sortColumn = "";
    String sortCond = "";
    
    //기본값 10로 셋팅한다.
    int pagingListCnt = 10;
    
    String currPageNo = "";
    
    if(user != null){
    	// Paging size precedence is the default 10, then the user's list count, then the
    	// paging_listcnt parameter. With a user count of 20 and paging_listcnt=50 the field is 50;
    	// without the parameter it is 20.
    	pagingListCnt = user.getListCnt();
    }  
    
    sortColumn = formdata.getOrderField();
    sortCond = formdata.getString("sort_cond");
    pagingListCnt = formdata.getInt("paging_listcnt",pagingListCnt);
    
    currPageNo = String.valueOf(formdata.getCurrPage());
    
    //transaction token, generated if none is stored
    String savedToken = HttpUtil.getAttribute((HttpServletRequest)request, "transaction_token_key");
    // When the request has no stored token, a fresh id is generated for this render only; it is
    // written to the field but not stored back on the request.
    if(StringUtils.isEmpty(savedToken)) {
      savedToken = UUID.generateId("SS");
    }
    
    StringBuffer results = new StringBuffer();
    
    results.append(makeTag("facade", (getFacade() == null) ? "" : getFacade()));
    results.append(makeTag("command", getCommand()));
    results.append(makeTag("nextpage", getNextpage()));
    
    results.append(makeTag("sort_column", sortColumn));
    results.append(makeTag("sort_cond", sortCond));
    results.append(makeTag("transaction_token_key", savedToken));
    // transaction_yn is always rendered as "N", and _xcsparam and ifrId always as empty values.
    results.append(makeTag("transaction_yn", "N"));
    results.append(makeTag("_xcsparam", ""));
    results.append(makeTag("paging_listcnt", String.valueOf(pagingListCnt)));
    results.append(makeTag("formdata_bean", formDataBean == null ? "" : formDataBean));
    results.append(makeTag("refreshYn", StringUtils.getString(formdata.getRefreshYn(),"N")));
    
    results.append(makeTag("ifrId", ""));
    results.append(makeTag("leftPaneMenuId", StringUtils.getString(formdata.getString("leftPaneMenuId"),"")));
    
    //_tokenid 추가, 토큰 타입이 X가 아니면 request attribute 또는 parameter 값을 사용함
    String tokenId ="";
    
    if(user != null){
    	tokenId = StringUtils.getString(user.getTokenId(), "");
    }
    
    // A token id is used only when the session user has one. If that token's type is not "X", the
    // id is replaced by the "_tokenid" request attribute, with the "_tokenid" parameter as the
    // fallback; with type "X" the user's own id is kept. Without a user the field is empty.
    if(!StringUtils.isEmpty(tokenId)) {
      String tokenType = TokenService.getToken(tokenId).getTokenType();
      
      if (!tokenType.equals("X")) {
        tokenId = StringUtils.getString(HttpUtil.getAttribute((HttpServletRequest)request, "_tokenid"),
            ((HttpServletRequest)request).getParameter("_tokenid"));
      }
    }
    
    results.append(makeTag("_tokenid", tokenId));   
    
    //write search keyword only search keyword start with srch...
    if(isMakeSearchVal) {
      boolean parameterDecoding = false;
      String saveType = null;
      
      // Keys come from the raw parameter map, read without decoding, but the values written come
      // from the FormData. A matching key with no form value is still written, with an empty
      // value.
      Map reqMap = HttpUtil.getParameterMap((HttpServletRequest)request, parameterDecoding, saveType);
      
      Iterator<String> itr = reqMap.keySet().iterator();

      while(itr.hasNext()) {
        String key = itr.next();
        
        if(isSrchKeyword(key)) {
          String value = "";
          Object obj = formdata.getObject(key);
          
          if(obj != null) {
            if(obj instanceof Date) {
              // Date values are written as yyyy-MM-dd, e.g. a date for the first of March becomes
              // "...-03-01", rather than by their default toString form.
              value = DateUtils.getStrDate((Date)obj, "yyyy-MM-dd");
            } else if(obj instanceof Timestamp) {
              value = DateUtils.getStrDate((Timestamp)obj, "yyyy-MM-dd");
            } else {
              value = formdata.getString(key);
            }
          }
        
          results.append(makeTag(key, value));
        }
      }
      
    }
 
    JspWriter writer = pageContext.getOut();

    try {
      writer.print(results.toString());
      
    } catch(IOException e) {
      // Wraps the write failure so the container receives a JspException that carries the original
      // message.
      throw new JspException("Failed while writing... " + e.toString());
    }
      
    return(SKIP_BODY);
  }
    
  /**
   * Check whether key was search condition or not
   * 
   * @param key            Request parameter name
   * @return boolean       key starts with SRCH_PREFIX or not
   */
  private boolean isSrchKeyword(String key) {
    // The prefix check is case-sensitive: "srchName" is echoed but "SrchName" is not.
    return key.startsWith(SRCH_PREFIX) ? true : false; 
  }
  
  /**
   * @return Returns the isMakeSearchVal.
   */
  public boolean isMakeSearchVal() {
    return isMakeSearchVal;
  }

  /**
   * @param isMakeSearchVal The isMakeSearchVal to set.
   */
  public void setIsMakeSearchVal(String isMakeSearchVal) {
     try {
        // new Boolean(String) yields true only for "true" in any letter case; null or any other
        // text gives false, and the catch also falls back to false.
        this.isMakeSearchVal = (new Boolean(isMakeSearchVal)).booleanValue();
     }catch (Exception e) {
        this.isMakeSearchVal = false;
     }
  }

  /**
   * The same escaped id is used for both id and name. For example, makeTag("sort_cond", "A\"B")
   * yields name="sort_cond" value="A&quot;B".
   */
  private String makeTag(String id, String value) {
    String escapedId = escapeAttribute(id);
    return "<input type=\"hidden\" id=\"" + escapedId + "\" name=\"" + escapedId + "\" value=\"" + escapeAttribute(value) + "\">\n";
  }

  private static String escapeAttribute(String text) {
    // String.valueOf turns null into the text "null", so a tag with no command attribute renders
    // value="null".
    String s = String.valueOf(text);
    StringBuilder sb = new StringBuilder(s.length());
    for(int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch(c) {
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

  public String getFormDataBean() { 
    return formDataBean;
  }
  
  /**
   * FormData 초기화시 사용할 FormData 
   * @param formDataBean
   */
  public void setFormDataBean(String formDataBean) { 
    this.formDataBean = formDataBean;
  }
  
}
