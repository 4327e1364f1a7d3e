package mirito.xclick.gw.mail.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLCleaner {

	/**
	 * main: 테스트용 함수 
	 * : 테스트시 아래 htmlContent 내용을 수정하도록 한다.
	 * parameter : args - 사용하지 않음
	 * return : 없음
	 * exception : 없음
	 */	
    public static void main(String[] args) {
    		 
        String htmlContent = "<table width=\"100%\" border=\"1\" cellspacing=\"0\" cellpadding=\"0\"> \t<tr height=\"24\">\t \t\t<td style=\"width:100px;\" bgcolor=\"#f2f2f2\" align=\"center\">\uc591\uc2dd\uba85<span id=\"zz\"><span>\uc774\uac74 \uc548\uc5c6\uc5b4\uc838\uc57c\ud574</span></span></td><!-- \uc591\uc2dd\uba85--> \t\t<td style=\"width:600px;\" >&nbsp;\ud611\uc870\uc804_\ud64d\uae38\ub3d9</td> \t</tr> \t<tr height=\"24\"> \t\t<td style=\"width:100px;\" bgcolor=\"#f2f2f2\" align=\"center\">\uc81c\ubaa9</td><!-- \uc81c\ubaa9 --> \t\t<td>&nbsp;\uc5ec\ub7ec\uba85 \uc811\uc218 \uc9c4\ud589\ud568 \ud14c\uc2a4\ud2b82&nbsp; \t\t\t<span class=\"ssBtn\" onclick=\"viewAppByMail('Y/9Y3MJpGsrH60fuXQJa5Fd+YPACA8vV');return false;\"> \t\t\t\t<span>\ubb38\uc11c\uc870\ud68c</span> \t\t\t</span> \t\t</td> \t</tr> \t<tr height=\"24\"> \t\t<td style=\"width:100px;\" bgcolor=\"#f2f2f2\" align=\"center\">\uae30\uc548\uc790</td><!-- \uae30\uc548\uc790 --> \t\t<td>&nbsp;\uc5d1\uc2a4\ub9e8</td> \t</tr> \t<tr height=\"24\">\t \t\t<td style=\"width:100px;\" bgcolor=\"#f2f2f2\" align=\"center\">\uae30\uc548\uc77c</td><!-- \uae30\uc548\uc77c --> \t\t<td >&nbsp;2015-01-28 18:15:57</td> \t</tr> \t \t \t </table>";

        htmlContent = new HTMLCleaner().cleanSpanLink(htmlContent);
        System.err.println(htmlContent);
 
    }
	
	/** 태그 또는 해당영역 전체를 취득하는 패턴작성 */
	private interface Patterns {
		
        /** script 패턴 */
		public final Pattern SCRIPTS =
		    Pattern.compile("(?i)\\<(no)?script[^>]*>.*?</(no)?script>", Pattern.DOTALL);

	    /** style 패턴 */
	    public final Pattern STYLE =
	        Pattern.compile("(?i)\\<(no)?style[^>]*>.*?</(no)?style>", Pattern.DOTALL);

	    /** iframe 패턴 */
	    public final Pattern IFRAME =
	        Pattern.compile("(?i)\\<(no)?iframe[^>]*>.*?</(no)?iframe>", Pattern.DOTALL);
	    
	    /** base 패턴 */
	    public final Pattern BASE =
	        Pattern.compile("(?i)\\<base[^>]*>");

	    /** onload 패턴 */
	    public final Pattern ONLOAD =
	        Pattern.compile("(?i) onload=[\"']?([^>\"']+)[\"']*");

	    /** onunload 패턴 */
	    public final Pattern ONUNLOAD =
	        Pattern.compile("(?i) onunload=[\"']?([^>\"']+)[\"']*");

	    
        /** tagstyle 패턴 */
        public final Pattern TAGSTYLE =
            Pattern.compile("(?i) style=[\"']?([^>\"']+)[\"']*");

        /** onclick 패턴 */
        public final Pattern ONCLICK =
            Pattern.compile("(?i) onclick=[\"']?([^>\"']+)[\"']*");
        
	    /** link style 패턴 */
	    public final Pattern LINKSTYLE =
	        Pattern.compile("(?i)\\<link[^>]*>");

	    /** tag 패턴 */
		public final Pattern TAGS = 
		    Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>"); 

		/** 속성을 가진 여는 tag 패턴 */
		public final Pattern nTAGS = 
		    Pattern.compile("<\\w+\\s+[^<]*\\s*>");
		
		/** 임의의 tag 패턴 */
		public final Pattern nGARBAGE = 
		    Pattern.compile("\\<.*?>", Pattern.DOTALL);
		
	    /** title 패턴 */
	    public final Pattern TITLE =
	        Pattern.compile("(?i)\\<title[^>]*>.*</title>", Pattern.DOTALL);

		/** 특수 기호를 나타내는 패턴 */
		public final Pattern ENTITY_REFS = 
		    Pattern.compile("&[^;]+;");

		/** 두개 이상의 연속된 공백을 포함하는 패턴 */
		public final Pattern WHITESPACE =
		    Pattern.compile("\\s\\s+");
		
	    /** html comments 패턴 */
	    public final Pattern COMMENTS = 
	        Pattern.compile("<!--.*?-->", Pattern.DOTALL);
	    
	    /** mircrosoft VML tag 패턴 */
	    public final Pattern vmlTAGS = 
	        Pattern.compile("<!\\[if[^\\]>]*\\]>");
	    
	    /** mircrosoft IF tag 패턴 */
	    public final Pattern msIFTAGS = 
	        Pattern.compile("<!+[^-->]*>");
	    
        /** onclick 속성을 가진 span tag 영역 패턴 */
        public final Pattern spanOnClick =
            Pattern.compile("(?i)\\<span[^>]*onclick=?[^>]*>(?:(?!</?span\\b).)*(?:<span[^>]*>.*?</span>(?:(?!</?span\\b).)*)?</span>", Pattern.DOTALL);
		    
	}

    /**
     * clean: html에서 태그를 삭제하고 일부 html 해석을 처리하는 함수
     *        base, script, style, iframe 태그와 onload, onunload 속성,
     *        comment 등 일부 불필요한 태그를 삭제한다.
     * parameter : s - html 문자열 
     * return : 해석된 html 문자열
     * exception : 없음
     */	
    public static String clean(String s) {
        if (s == null)
            return null;
        
        Matcher m = null;
        
        // base 패턴 처리
        m = Patterns.BASE.matcher(s);
        s = m.replaceAll("");
        
        // script 패턴 처리
        m = Patterns.SCRIPTS.matcher(s);
        s = m.replaceAll("");
        
        // styles 패턴 처리
        m = Patterns.STYLE.matcher(s);
        s = m.replaceAll("");
      
        // iframe 패턴 처리
        m = Patterns.IFRAME.matcher(s);
        s = m.replaceAll("");
        // onload 패턴 처리
        m = Patterns.ONLOAD.matcher(s);
        s = m.replaceAll("");
        
        // onunload 패턴 처리
        m = Patterns.ONUNLOAD.matcher(s);
        s = m.replaceAll("");
        
        // comments 패턴 처리
        m = Patterns.COMMENTS.matcher(s);
        s = m.replaceAll("");

        m = Patterns.vmlTAGS.matcher(s);
        s = m.replaceAll("");
        
        m = Patterns.msIFTAGS.matcher(s);
        s = m.replaceAll("");

        return s;
    }

    /**
     * allClean: html에서 태그를 삭제하고 일부 html 해석을 처리하는 함수
     * 			 script, style등의 태그 및 모든 태그를 삭제한다.
     * parameter : s - html 문자열 
     * return : 해석된 html 문자열
     * exception : 없음
     */	
    public static String allClean(String s) {
        if (s == null)
            return null;

        Matcher m = null;
        
        // script 패턴 처리
        m = Patterns.SCRIPTS.matcher(s);
        s = m.replaceAll("");
        
        // style 패턴 처리
        m = Patterns.STYLE.matcher(s);
        s = m.replaceAll("");
  
        // title 패턴 처리
        m = Patterns.TITLE.matcher(s);
        s = m.replaceAll("");
        
        // tags 패턴 처리
        m = Patterns.nTAGS.matcher(s);
        s = m.replaceAll("");

        // garbage팬 처리
        m = Patterns.nGARBAGE.matcher(s);
        s = m.replaceAll("");

        // 특수문자 처리
        m = Patterns.ENTITY_REFS.matcher(s);
        s = m.replaceAll("");
        
        // 공백문자 처리
        m = Patterns.WHITESPACE.matcher(s);
        s = m.replaceAll(" ");
        
        // comments 패턴 처리
        m = Patterns.COMMENTS.matcher(s);
        s = m.replaceAll("");
        
        m = Patterns.vmlTAGS.matcher(s);
        s = m.replaceAll("");
        
        m = Patterns.msIFTAGS.matcher(s);
        s = m.replaceAll("");
        return s;
    }

    /**
     * cleanForPcSave: html에서 일부 html 해석을 처리하는 함수
     *                 script 태그 및 onclick 속성을 삭제한다.
     * parameter : s - html 문자열 
     * return : 해석된 html 문자열
     * exception : 없음
     */	
    public static String cleanForPcSave(String s) {
        
        if (s == null)
            return null;

        Matcher m = null;
        
        // script 패턴 처리
        m = Patterns.SCRIPTS.matcher(s);
        s = m.replaceAll("");
        // onclick 패턴 처리
        m = Patterns.ONCLICK.matcher(s);
        s = m.replaceAll("");
        
        return s;
    }

    /**
     * cleanEditor: html에서 일부 html 해석을 처리하는 함수
     *              script 및 iframe 태그를 삭제한다.
     * parameter : s - html 문자열 
     * return : 해석된 html 문자열
     * exception : 없음
     */	
    public static String cleanEditor(String s) {
        if (s == null)
            return null;

        Matcher m = null;
        
        // script 패턴 처리
        m = Patterns.SCRIPTS.matcher(s);
        s = m.replaceAll("");
      
        // iframe 패턴 처리
        m = Patterns.IFRAME.matcher(s);
        s = m.replaceAll("");
        return s;
    }

    /**
     * replaceAll: 매쳐에 일치하는 영역을 대체하는 함수
     * parameter : m   - 매쳐
     * 			   rep - 대체해야 할 문자열
     * return : 해석된 문자열
     * exception : 없음
     */	
    public static String replaceAll(Matcher m, String rep) {
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, rep);
        }
        m.appendTail(sb);

        return sb.toString();
    }

    /**
     * cleanSpanLink: onclick 스크립트가 적용된 span 영역을 삭제한다.
     * parameter : s - html 문자열
     * return : 스크립트영역이 삭제된 html 문자열
     * exception : 없음
     */	
    public static String cleanSpanLink(String s) {
        if (s == null) {
            return null;
        }
        
        Matcher m = null;

        m = Patterns.spanOnClick.matcher(s);
        s = m.replaceAll("");

        return s;
    }

}
