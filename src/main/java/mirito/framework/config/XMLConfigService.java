package mirito.framework.config;

import mirito.framework.exception.BusinessException;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.LRUMap;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * XML File을 SAX Parser Document또는 List<String> Map로 Loading/저장/삭제/업데이트
 */
public class XMLConfigService  implements ConfigService{

	private static final Logger log = Logger.getLogger(XMLConfigService.class);

	private Map saxMap = Collections.synchronizedMap(new HashMap());
	
	//xml 파일이 로드된 디렉토리를 저장
	private Map pathMap = Collections.synchronizedMap(new HashMap());
	
	//xml 설정 Node를 저장
	private static Map nodeMap = Collections.synchronizedMap(new LRUMap(200));

	public static final String	XML_FILE_SUFFIX = ".xml";
	
	/**
	 * 설정된 KEY에 해당하는 String 값 return
	 * 
	 * @param fileName : xml의 파일명
	 * @param key  	   : xml의 node 또는 attribute
	 * @return String
	 */
	@Override
	public String getValue(String fileName, String key){
		Document document = (Document)saxMap.get(fileName);
		
		if(document == null){
			return "";
		}
		
		if(nodeMap.get(fileName+key) != null && nodeMap.get(fileName+key) instanceof String){
			return (String) nodeMap.get(fileName+key);
		}

		Node node = document.selectSingleNode(key); //node찾기
		String nodeValue = "";
		
		if(node != null){
			//attribute인경우
			if(key.indexOf("[@") > 0 && key.indexOf("'",key.indexOf("[@")) == -1){
				String attr = key.substring(key.indexOf("[@")+1,key.length()-1);				
				nodeValue = node.valueOf(attr);
			}else{ //txt인경우
				nodeValue = node.getText();			
			}
		}else{
			nodeValue = "";
		}
		nodeMap.put(fileName+key,nodeValue);
		return nodeValue;
	
	}

	/**
	 * 설정된 KEY에 해당하는 List<String> 값 return
	 * 
	 * @param fileName  : xml의 파일명
	 * @param key       : xml의 node 또는 attribute
	 * @param delimiter : 문자열 구분자
	 * @return List<String>
	 */
	@Override
	public List getList(String fileName, String key, String delimiter){
		
		Object cached = nodeMap.get(fileName+key);
		if(cached instanceof List && (((List) cached).isEmpty() || ((List) cached).get(0) instanceof String)){
			return (List) cached;
		}
		
		List list = new ArrayList();
				
		String val = this.getValue(fileName,key);
		if(!"".equals(val)){ 
			String[] array =  StringUtils.split(val, delimiter);
			for(int i=0;i<array.length;i++){
				list.add(array[i]);
			}
		}
		nodeMap.put(fileName+key,list);
		return list;	
	}	
	
  @Override
  public void init(String configPath){
    
    File _file = new File(configPath);
    if(_file.isDirectory()){
      File[] files = _file.listFiles();
      for(int i =0; i < files.length; i++){
        if(files[i].isDirectory()){
          init(files[i].getAbsolutePath());
        }
        String fname = files[i].getName();
        if(!fname.endsWith(XML_FILE_SUFFIX)) continue; //xml파일이 아니면 pass
          
        SAXReader reader = new SAXReader(false);
        try {
          //XML파일을 읽어서 Document객체에 저장
          Document document = reader.read(configPath + "/" + fname);
          
          document.selectNodes("//*");
          String key = fname.substring(0,fname.lastIndexOf("."));
          saxMap.put(key, document.getDocument());
          pathMap.put(key, configPath);
          log.info(fname + " is loaded! *key:" + key); //xml파일을 load한 정보를 로그로 남긴다.
          
        } catch (DocumentException e) {
          e.printStackTrace();
        }      
      }
    }
  }		
	
	/**
	 * xml config load된 내용을 clear
	 * 
	 */	
	 @Override
	 public void close(){
		saxMap.clear();
		nodeMap.clear();
	}
	
	/**
	 * 설정된 KEY에 해당하는 List<String> 값 return
	 * 
	 * @param fileName  : xml의 파일명
	 * @param key       : xml의 node 또는 attribute
	 * @return List<String>
	 */
	 @Override
	 public List<String> getList(String fileName, String key){
		
		Object cached = nodeMap.get(fileName+key);
		if(cached instanceof List && (((List) cached).isEmpty() || ((List) cached).get(0) instanceof String)){
			return (List) cached;
		}
		
		List<String> txtList = new ArrayList();
		
		Document document = (Document)saxMap.get(fileName);
			
		if(document != null){
			List<Element> list = (List) document.selectNodes(key);
			
			for(int i=0;i<list.size();i++){
				Element el = list.get(i);
				txtList.add(el.getTextTrim());
			}	
		}
		
		nodeMap.put(fileName+key,txtList);	
		
	    return txtList;	
	}

	/**
     * 설정된 KEY에 해당하는 Elements List값 return
     * 
     * @param fileName : xml의 파일명
     * @param key  	   : xml의 node 또는 attribute
     * 
     * @return List<Element>
     */
	 @Override
	 public List<Element> getNodeList(String fileName, String key){
	        
	        Object cached = nodeMap.get(fileName+key);
	        if(cached instanceof List && (((List) cached).isEmpty() || ((List) cached).get(0) instanceof Element)){
	            return (List) cached;
	        }
	        
	        Document document = (Document)saxMap.get(fileName);
	        List<Element> list = null;
	        
	        if(document != null){
	            
	            list = (List) document.selectNodes(key);
	        }  
	        
	        nodeMap.put(fileName+key,list);	
	        return list; 
	        
	} 
  
	/**
	 * 설정된 NODE에 해당하는 Node삭제
	 * 
	 * @param fileName : xml의 파일명
	 * @param key	   : xml의 node 또는 attribute
	 * @param isWriteFile : 파일처리여부
	 * 
	 */
	 @Override
	 public void removeNode(String fileName, String key, boolean isWriteFile) throws IOException {
		Document document = (Document)saxMap.get(fileName);
		if(document == null) return;
		
		Node el = document.selectSingleNode(key);
		if(el == null) return;
		el.detach();	
		
		if(isWriteFile) writeXMLFile(fileName,document);
		
		nodeMap.remove(fileName+key);	
	} 
	
	/**
	 * 설정된 key에 해당하는 Node값 업데이트
	 * 
	 * @param fileName : xml의 파일명
	 * @param key	   : xml의 node 또는 attribute
	 * @param element  : 새로운 element
	 * @param isWriteFile : 파일처리여부
	 */
	 @Override
	 public void updateNode(String fileName, String key, Element element, boolean isWriteFile) throws IOException {
		Document document = (Document)saxMap.get(fileName);
		if(document != null){
			Node updEl = document.selectSingleNode(key);
			
			if(updEl != null && updEl instanceof Element){
				((Element)updEl).setContent( element.content() );	
			}
			nodeMap.remove(fileName+key);			
		}
		
		if(isWriteFile) writeXMLFile(fileName,document);
	}		
	
	/**
	 * 설정된 key에 해당하는 Node 추가
	 * 
	 * @param fileName : xml의 파일명
	 * @param key	   : xml의 node 또는 attribute
	 * @param element  : 저장할 element
	 * @param isWriteFile : 파일처리여부
	 */
	 @Override
	 public void addNode(String fileName, String key, Element element,
					boolean isWriteFile) throws IOException {
		Document document = (Document)saxMap.get(fileName);
		if(document != null){
			Element el = null;
			if(!StringUtils.isEmpty(key)){
				el = (Element)document.selectSingleNode(key);
			}
			if(el == null) el = document.getRootElement();
			el.add( element );		
		}
		if(isWriteFile){
			writeXMLFile(fileName,document);
		}
	}
	
	/*
	 * xml파일에 내용저장
	 * 
	 * @param fileName
	 * @param document
	 */
	 private void writeXMLFile(String fileName, Document document) throws IOException 
	 {
	   try {
  		 
	    String loadedDir = (String) pathMap.get(fileName);
	    String filePath = (loadedDir != null ? loadedDir : ConfigServiceManager.getInstance().getConfigPath()) + "/";
	    
		OutputFormat format = OutputFormat.createPrettyPrint(); //들여쓰기 형태로 XML출력
		StringWriter buffer = new StringWriter();
		
		format.setEncoding("utf-8");
		XMLWriter writer = new XMLWriter(buffer,format);
		writer.write(document);	
		writer.close();
		
		String xml = buffer.toString();
		
		FileUtils.makeFile(filePath , fileName + XML_FILE_SUFFIX , xml);
	   
	   } catch (BusinessException e) {
		 
		 throw new IOException(e);
	   }
	}
	 
	 
	 /**
	  * xml파일을 메모리 리로딩한다.
	  * 
	  * @param xmlFileName
	  * @param upDir 4관리자 모듈별 설정파일 디렉토리
	  */
	@Override
	public void reload(String xmlFileName, String upDir) {
		  SAXReader reader = null;
		  try {
			 reader = new SAXReader(false);
			 String path = ConfigServiceManager.getInstance().getConfigPath();
			 if(!StringUtils.isEmpty(upDir)){
				 path = ConfigServiceManager.getInstance().getConfigPath() + "/" +upDir;
			     if(!StringUtils.isEmpty( ConfigServiceManager.getInstance().getSqlConfigPath() )){
			    	 path = ConfigServiceManager.getInstance().getSqlConfigPath() + "/" +upDir;
			    }				 
			 }
						 
	     	 Document document = reader.read(path +"/"+ xmlFileName);
			 document.selectNodes("//*");
			 String key = xmlFileName.substring(0,xmlFileName.lastIndexOf("."));
			
			 synchronized(saxMap) {
				 saxMap.put(key ,document.getDocument() );
				 pathMap.put(key, path);
			 }
			
			 synchronized(nodeMap){
				 Iterator<Map.Entry<String,Object>> iter = nodeMap.entrySet().iterator();
				 while (iter.hasNext()){
					 Map.Entry<String,Object> entry = iter.next();
					 if(entry.getKey().startsWith(key)) iter.remove();
				 }					 
			 }
			 log.info( xmlFileName + " is loaded! *key:" + key); //xml파일을 load한 정보를 로그로 남긴다. 
			
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		 
	 }

}
