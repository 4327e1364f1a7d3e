package mirito.framework.taglib;

import mirito.framework.config.MessageServiceManager;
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
 * Message 출력 Tag 
 * 
 */
public class MessageTag extends TagSupport {

	private static final long serialVersionUID = -8562045989637694409L;
	
	private String bundle = null; 
	private String key = null;   
    private String msgId = null;   
    private String addMsg = "";
    private String locale = "";
    private String directYn = "N"; 
    
    public MessageTag() { }

    public int doStartTag() throws JspException {
        ServletRequest request = pageContext.getRequest();
        
        SessionUser user = HttpUtil.getUserInfo((HttpServletRequest)request);
        
        String curLocale = "";
        
        if(user == null) {
        	
        	// 세션에 없는 사용자 ID 의 메시지 Tag에 locale이 설정되어 있지 않은 경우 
        	if(StringUtils.isEmpty(locale)) {
        		curLocale = request.getLocale().getLanguage();
        	} else {
        		curLocale = locale;
        	}
        } else {
        	curLocale = user.getLocale();
        }
        
        String msg = "";
        
        if("Y".equals(directYn)) {
            msg = msgId ;
        } else {
        	msg = MessageServiceManager.getInstance().getValue(msgId, curLocale);
        }

        try {
            if(addMsg != null && !addMsg.trim().equals("")) {
                String[] contents = StringUtils.split(addMsg, "\u000b");
                
                if(contents != null) {
                    for(int i=0;i<contents.length;i++) {	// $1, $2, ... 위치에 내용 치환
                        msg = StringUtils.replace(msg, "$" + (i+1), contents[i]);
                    }
                }
            }
        } catch(Exception e) {
            throw new JspException("[MessageTag] Failed to add contents ... " + e.toString());
        }
        
        JspWriter writer = pageContext.getOut();

        try {
            writer.print(msg);
        } catch(IOException e) {
            throw new JspException("[MessageTag] Failed while writing... " + e.toString());
            
        }
        
        return(SKIP_BODY);
    }
    
    public int doEndTag() throws JspException {
        return(EVAL_PAGE);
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
    
    /**
     * 메시지에 내용을 추가하려면, 추가할 내용들을 char(0x0b)로 이어붙여 설정한다.
     * 해당 메시지에서 $1의 위치에 내용1이, $2의 위치에 내용2가, $3의 위치에 내용3이 붙게 된다.
     * @param addMsg
     */
    public void setAddMsg(String addMsg) {
        this.addMsg = addMsg;
    }
    
    public String getAddMsg() {
    	return addMsg;
    }
    
    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;    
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
