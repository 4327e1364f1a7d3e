package mirito.framework.config;

import java.io.FileOutputStream;
import java.io.IOException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class XMLTest {

	
	public static void main(String[] args) {
		System.currentTimeMillis();
		Document document = null;
	    SAXReader reader = new SAXReader(false);
	    
	    try {	    
			
	    	
	    	// This rewrites its own file before the second file is read, and it does so whatever
	    	// happens afterwards.
	    	XMLTest.nodeReplace();
	    	String fname = "C:\\BIZWELL_SOLUTION\\workspace_pt\\framework_pt\\WebContent\\WEB-INF\\config\\xclick-class.xml";
			document = reader.read(fname);				
			
			document.selectNodes("//*");
			
		} catch (DocumentException e) {
			e.printStackTrace();
		}	
	    
	}

	public static void nodeReplace(){
	
		SAXReader reader = new SAXReader(false);
		
	    try {
	    	String fname = "S:/XCLICK6_WORKSPACE/project2/xclick_web2/WebRoot/WEB-INF/config/portlet2.xml";
			Document document = reader.read(fname);
			
			// Only the first portlet under portlet-app whose id equals the literal is returned;
			// with no match, the file is still rewritten, unchanged but reformatted.
			Node orgNode = document.selectSingleNode("//portlet-app/portlet[@id='IFramePortlet']");
			
			Document document1 = DocumentHelper.createDocument();
			Element newElement = document1.addElement("portlet");
			newElement.addAttribute("id", "IFramePortlet22");
			
			Element newElement1 = newElement.addElement("portlet-name");
			newElement1.setText("하나둘");
			
			// `content()` carries child nodes only, so the matched element keeps its own
			// attributes, including its id, and receives just the portlet-name child.
			if(orgNode != null && orgNode instanceof Element){
				((Element)orgNode).setContent( newElement.content() );
			}
			
			OutputFormat format = OutputFormat.createPrettyPrint();

		    // Opening the stream truncates the file, so the document has to be fully read first,
		    // as it is above; `close` flushes the output.
		    XMLWriter writer = new XMLWriter( new FileOutputStream( fname ), format );
		    writer.write( document );
		    writer.close();
		    
			
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	    
	}
	
	public static void nodeDelete(){
		
		SAXReader reader = new SAXReader(false);
		
	    try {
	    	String fname = "S:/XCLICK6_WORKSPACE/project2/xclick_web2/WebRoot/WEB-INF/config/portlet2.xml";
			Document document = reader.read(fname);
			
			Node orgNode = document.selectSingleNode("//portlet-app/portlet[@id='SamplePortlet2']");
			
			if(orgNode != null){
				// Only the matched node leaves its parent; the rest of the document is written
				// back.
				orgNode.detach();
			}
			
			OutputFormat format = OutputFormat.createPrettyPrint();

		    XMLWriter writer = new XMLWriter( new FileOutputStream( fname ), format );
		    writer.write( document );
		    writer.close();
		    
			
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	    
	}	
}
