package mirito.xclick.gw.mail.utils;

import mirito.xclick.utils.StringUtils;

import java.util.StringTokenizer;

/**
 * 메일 CharSet  유틸리티 클래스.
 *
 */
public class MailCharset  {

    /**
     * argument로 주어진 Content-Type의 charset을 javaCharset으로 변환한다.
     * @param String contentType
     * @return String
     */
    public static String getJavaCharset(String contentType) {
        return javax.mail.internet.MimeUtility.javaCharset(getContentCharset(contentType));
    }

    /**
     * argument로 주어진 문자열을 mimecharset으로 변환한다.
     * @param String javaCharset
     * @return String
     */
    public static String getMimeCharset(String javaCharset) {
        return javax.mail.internet.MimeUtility.mimeCharset(javaCharset);
    }

    /**
     * argument에서 '=' 도는 ';' 에 설정된 Charset을 취득하여 반환한다.
     * ex) Content-Type: text/html; charset=euc-kr => euc-kr
     * @param String contentType
     * @return String
     */
    public static String getContentCharset(String contentType) {

        int charsetPosi	 = -1;      /* charset 서브스트링 */

        StringTokenizer st = null;  /* 토큰라이저            */
        String  name    = "";
        String  charset = "";

        contentType = contentType.toLowerCase();    // 대소문자 구분을 제거

        charsetPosi = contentType.indexOf("charset");

        if (charsetPosi >= 0) {

            st = new StringTokenizer(contentType.substring(charsetPosi), ";=");
    
   	        while(st.hasMoreTokens() && !(name.equals("charset"))) {
   	            // charset 까지 스킵한다                        
   	            name = st.nextToken();
                name = name.trim();
    	    }

            if (st.hasMoreTokens() && name.equals("charset")) {
                String strTemp = st.nextToken();    // charset 문자열의 다듬다                        
                if (strTemp.indexOf("\r\n") > 0) strTemp = strTemp.substring(0,strTemp.indexOf("\r\n"));
                if (strTemp.indexOf("(") > 0) strTemp = strTemp.substring(0,strTemp.indexOf("("));
                charset = strTemp.trim();
            }
            
       }
       charset = StringUtils.replace(StringUtils.replace(charset, "\"", ""), " ", "");
       if (charset.equalsIgnoreCase("unicode-1-1-utf-7")) charset="iso-8859-15";
       return  charset;
    }

    /**
     * argument로 주어진 MIME header의 문자열에서 Charset을 얻어온다.
     * 
     * @param <code>String</code> locale header string on MIME header
     * @return <code>String</code> java Charset
     */
    public static String getCharSet(String header) {
        return getCharSet(header, "8859_1");
    }
    
    public static String getCharSet(String header, String defaultCharset) {
        
        String charSet = defaultCharset;
        
        if(header == null || header.length() == 0) { return charSet; }

        int iPos1 = header.indexOf("=?"); // charset start position
        int iPos3 = header.lastIndexOf("?="); // header end position

        if( iPos1 >= 0 && iPos3 >= 0 ) {
            int iPos2 = header.indexOf("?",iPos1+2); // charset end position
            if( iPos2 >= 0 ) {
                String mimeCharSet = header.substring(iPos1+2,iPos2);
            	charSet = javax.mail.internet.MimeUtility.javaCharset(mimeCharSet);
            }
        }

        return charSet;
    }

    /**
     * Content-Type 목록이 여러 개일 경우 text/plain 또는 text/html 에 해당하는 항목을 반환한다.
     * @param <code>String</code> cType Content-Type (메시지헤더)
     */
    public static String getContentType(String cType, String[] contentTypes) {

        if (contentTypes != null && contentTypes.length > 1) {
            for (int i = 0; i < contentTypes.length; i++) {
                if (contentTypes[i].toLowerCase().indexOf("text/plain") >= 0 || contentTypes[i].toLowerCase().indexOf("text/html") >= 0) {
                	cType = contentTypes[i];
                }
            }
        }
        
        return cType;
    }

}
