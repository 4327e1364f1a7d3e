/*
 * Sends HTTP requests that tell other application instances, and optionally a mobile server, to
 * run a command such as a reload. The instance id read in the constructor is passed to
 * getOtherInstanceList to get the target hosts and ports. Each target receives a request to a
 * fixed JSP path under a context path, with threadId, action and optionally _tokenId as
 * URL-encoded query parameters. A failure inside a target's try block is printed and the loop
 * moves on to the next target. xmlReload and msgReload are thin entry points that pass an empty
 * thread id.
 */
package mirito.xclick.gw.sys.business;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notifies the other instances (and the mobile server, if enabled) of message changes.
 */
public class MsgInstanceNotifyMgr {
    /** instance id */
    private String _instId;
    /** web app address */
    private String _webapp  = "";
    /** url address */
    private String _url     = "";
    /** check datas */
    private Map    checkMap = new HashMap(3);
    /** instance check flag */
    private boolean isInstanceCheck = false;

    // ========================================================================================================================
    // > Constructor
    public MsgInstanceNotifyMgr(String webapp) {
        _webapp		= webapp;
        // Falls back to a fixed default string when the instanceId system property is not set.
        _instId = System.getProperty("instanceId", "@!#@&*%$");
        // The query parameters are appended straight after nextpage, which is why every parameter
        // string starts with an ampersand.
        _url		= "/XClickController.do?nextpage=/sys/config/msgInstanceNotify.jsp";
    }



    public void instanceCall(String threadId, String command) throws BusinessException {
        List instList = ConstantsManager.getOtherInstanceList(_instId);
        for(int i = 0; i < instList.size(); i++) {
            Map instData = (Map)instList.get(i);
            String ip = (String)instData.get("ip");
            // The port is stored as a string and parsed here, outside the try block. A non-numeric
            // port throws NumberFormatException and ends the loop for the remaining instances.
            int port = Integer.parseInt((String)instData.get("port"));

            try {

                StringBuffer sb;
                // Each value is URL-encoded as UTF-8. A null value makes encode throw inside the
                // try block, so only that target is skipped.
                sb = new StringBuffer("&threadId=").append(URLEncoder.encode(threadId, "utf-8"));
                sb.append("&action=").append(URLEncoder.encode(command, "utf-8"));

                sendCommand(ip, port, sb.toString(), _webapp);

            } catch(Exception e) {
                e.printStackTrace();
            }

        }

    }

    public void instanceCall(String threadId, String command, String tokenId) throws BusinessException {
        List instList = ConstantsManager.getOtherInstanceList(_instId);
        for(int i = 0; i < instList.size(); i++) {
            Map instData = (Map)instList.get(i);
            String ip = (String)instData.get("ip");
            int port = Integer.parseInt((String)instData.get("port"));

            try {

                StringBuffer sb;
                sb = new StringBuffer("&threadId=").append(URLEncoder.encode(threadId, "utf-8"));
                sb.append("&action=").append(URLEncoder.encode(command, "utf-8"));
                sb.append("&_tokenId=").append(URLEncoder.encode(tokenId, "utf-8"));

                sendCommand(ip, port, sb.toString(), _webapp);

            } catch(Exception e) {
                e.printStackTrace();
            }

        }
        
        // mobile server
        String mUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile[@useYn]");
        // The mobile server is contacted only by this three-argument variant, and only when the
        // useYn attribute of the mobile config node is exactly Y. Its host, port and context path
        // come from the same xclick-system config.
        if("Y".equals(mUseYn)){
        	String mHost = ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/mobile-host");
        	int  mPort = Integer.parseInt(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/mobile-port"));
        	String mContext = ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/mobile-contextpath");
            try {

                StringBuffer sb;
                sb = new StringBuffer("&threadId=").append(URLEncoder.encode(threadId, "utf-8"));
                sb.append("&action=").append(URLEncoder.encode(command, "utf-8"));
                sb.append("&_tokenId=").append(URLEncoder.encode(tokenId, "utf-8"));

                sendCommand(mHost, mPort, sb.toString(), mContext);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }


    private void sendCommand(String ip, int port, String param, String webapp) {
        InputStream         is  = null;
        InputStreamReader   isr = null;
        BufferedReader      in  = null;
        OutputStream        os  = null;
        PrintWriter         out = null;
        try
        {
            // Joins protocol, host, port and context path, JSP path and params. For example,
            // context /gw gives
            // /gw/XClickController.do?nextpage=/sys/config/msgInstanceNotify.jsp&threadId=&action=...
            URL url = new URL(ConstantsManager.getProtocol(), ip, port, webapp+_url+param);

            URLConnection con = url.openConnection();
            // With doOutput set, an HTTP connection sends a POST. Requesting the input stream then
            // completes the request and waits for the reply.
            con.setDoOutput(true);

            // sending to instance
            os = con.getOutputStream();
            out = new PrintWriter(os);

            // receive data
            is = con.getInputStream();
            isr = new InputStreamReader(is, "UTF-8");
            in = new BufferedReader(isr);
            String nextLine;
            while((nextLine =  in.readLine()) != null)
            {
                // The reply is only echoed line by line to standard output; its content is not
                // checked.
                System.out.println(nextLine);
            }                      
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try block, so a failing close does not stop the
            // others from closing.
            if(is != null) try { is.close(); } catch(Exception e) {}
            if(isr != null) try { isr.close(); } catch(Exception e) {}
            if(in != null) try { in.close(); } catch(Exception e) {}
            if(os != null) try { os.close(); } catch(Exception e) {}
            if(out != null) try { out.close(); } catch(Exception e) {}
        }
    }





    public void xmlReload(String command) throws BusinessException {
        // Sends the command to the other instances with an empty thread id and no token.
        instanceCall("", command);
    }
    public void msgReload(String command, String tokenId) throws BusinessException {
        instanceCall("", command, tokenId);
    }
}
