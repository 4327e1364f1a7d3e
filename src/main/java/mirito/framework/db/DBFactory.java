package mirito.framework.db;

import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.xclick.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Element;

public class DBFactory {


    private DBFactory(){
    }
    
    // DataSoruce 생성 메서드

    /**
     * <pre>
     * 본 메소드는 xclick 이라는 이름으로 DataSource를 인스턴스화 하여 반환한다.
     * XClickContext에 현재 DataSource가 있는 경우, 그 DataSource 인스턴스를 반환한다.
     * 없는 경우 xclick 설정으로 DataSource를 얻어 반환한다.
     * </pre>
     */
    public static DataSource getDataSource() throws BusinessException{
        if (XClickContext.getDataSource() != null){
            return XClickContext.getDataSource();
        }  else {
            return getDataSource("xclick");
        }
    }

    /**
     * <pre>
     * 본 메소드는 dbConfigName에 매칭되는 설정 정보를 참조하여 DataSource를 인스턴스화 하여 반환한다.
     * XClickContext에 현재 활성화된 트랜잭션이 있고, 그 트랜잭션의 jndiName이 dbConfigName과 일치하는 경우
     * 이 트랜젝션의 DataSource 인스턴스를 반환한다.
     * 활성화된 XA 트랜잭션이 있는 경우 그 트랜잭션에서 dbConfigName에 해당하는 DataSource를 반환한다.
     * 그 외의 경우에는 새로운 DataSoruce를 생성하여 반환한다.
     * </pre>
     */
    public static DataSource getDataSource(String dbConfigName) throws BusinessException{
        if (XClickContext.getTransaction() != null && (XClickContext.getTransaction() instanceof XClickTransaction) && XClickContext.getTransaction().getStatus() == XClickTransaction.STATUS_ACTIVE
                && XClickContext.getTransaction().jndiName.equals(dbConfigName))
        {
            return XClickContext.getDataSource();
        }  else if (XClickContext.getTransaction() != null && (XClickContext.getTransaction() instanceof XClickXATransaction) && XClickContext.getTransaction().getStatus() == XClickTransaction.STATUS_ACTIVE){
            return ((XClickXATransaction)XClickContext.getTransaction()).getLegacyDataSource(dbConfigName);
        }  else {
            return newDataSource(dbConfigName);
        }
    }

    protected static DataSource newDataSource(String dbConfigName) throws BusinessException{

        String jndiName    = ConfigServiceManager.getInstance().getValue("xclick-config", new StringBuilder("//db/").append(dbConfigName).append("/jndi-name").toString());
        String vendor      = ConfigServiceManager.getInstance().getValue("xclick-config", new StringBuilder("//db/").append(dbConfigName).append("/vendor").toString());
        String owner       = ConfigServiceManager.getInstance().getValue("xclick-config", new StringBuilder("//db/").append(dbConfigName).append("/owner").toString());
        String concatChar  = ConfigServiceManager.getInstance().getValue("xclick-config", new StringBuilder("//db/").append(dbConfigName).append("/concat-char").toString());
        String xa          = ConfigServiceManager.getInstance().getValue("xclick-config", new StringBuilder("//db/").append(dbConfigName).append("/xa").toString());
        String sqlTrace    = ConfigServiceManager.getInstance().getValue("xclick-config", new StringBuilder("//db/").append(dbConfigName).append("/sql-trace").toString());
        sqlTrace           = StringUtils.isEmpty(sqlTrace)?"false":sqlTrace;

        String isDirtyRead = ConfigServiceManager.getInstance().getValue("xclick-config", new StringBuilder("//db/").append(dbConfigName).append("/is-dirty-read").toString());
        isDirtyRead           = StringUtils.isEmpty(isDirtyRead)?"true":isDirtyRead;

        String datasourceClass = ConfigServiceManager.getInstance().getValue("xclick-config", new StringBuilder("//db/").append(dbConfigName).append("/datasource-class").toString());

        DataSource datasource = null;

        if (!StringUtils.isEmpty(datasourceClass)){
            try {
                Class<?> clazz = Class.forName(datasourceClass);
                Constructor<?> constructor = clazz.getDeclaredConstructor(new Class[] { String.class, String.class, String.class, String.class, boolean.class, boolean.class});
                datasource = (DataSource)constructor.newInstance(new Object[] {jndiName, vendor, owner, concatChar, Boolean.parseBoolean(sqlTrace), Boolean.parseBoolean(isDirtyRead)});
            } catch (Exception ex) {
                throw new BusinessException(ex.getMessage(), ex);
            }
        }  else if ("mssql".equalsIgnoreCase(vendor)){
            datasource = new MssqlDataSource(jndiName, vendor, owner, concatChar, Boolean.parseBoolean(sqlTrace), Boolean.parseBoolean(isDirtyRead));
        } else if ("mysql".equalsIgnoreCase(vendor)){
            datasource = new MysqlDataSource(jndiName, vendor, owner, concatChar, Boolean.parseBoolean(sqlTrace), Boolean.parseBoolean(isDirtyRead));
        } else {
            datasource = new OracleDataSource(jndiName, vendor, owner, concatChar, Boolean.parseBoolean(sqlTrace), Boolean.parseBoolean(isDirtyRead));
        }

        if(xa != null && "true".equals(xa)){
            datasource.setXA(true);
        }

        datasource.connect();

        return datasource;
    }

    /**
     * <pre>
     *  바로 데이터소스를 반환하는 메소드
     * </pre>
     *
     */
    public static DataSource getDataSource(String jndiName, String vendor, String dbOwner, String concatChar) throws BusinessException{
        return getDataSource(jndiName, vendor, dbOwner, concatChar, false);
    }

    /**
     * <pre>
     *  바로 데이터소스를 반환하는 메소드
     * </pre>
     *
     */
    public static DataSource getDataSource(String jndiName, String vendor, String dbOwner, String concatChar, boolean sqlTrace) throws BusinessException{
        return getDataSource(jndiName, vendor, dbOwner, concatChar, sqlTrace, false); 
    }
    
    /**
     * <pre>
     *  바로 데이터소스를 반환하는 메소드
     * </pre>
     *
     */
    public static DataSource getDataSource(String jndiName, String vendor, String dbOwner, String concatChar, boolean sqlTrace, boolean isDirtyRead) throws BusinessException{

        DataSource datasource = null;

        if(dsclassMap == null){
            initDatasourceClassMapping();
        }

        String datasourceClass = dsclassMap.get(jndiName);

        if (!StringUtils.isEmpty(datasourceClass)){
            try {
                Class<?> clazz = Class.forName(datasourceClass);
                Constructor<?> constructor = clazz.getDeclaredConstructor(new Class[] { String.class, String.class, String.class, String.class, boolean.class, boolean.class});
                datasource = (DataSource)constructor.newInstance(new Object[] {jndiName, vendor, dbOwner, concatChar, sqlTrace, isDirtyRead});
            } catch (Exception ex) {
                throw new BusinessException(ex.getMessage(), ex);
            }
        }  else if ("mssql".equalsIgnoreCase(vendor)){
            datasource = new MssqlDataSource(jndiName, vendor, dbOwner, concatChar, sqlTrace, isDirtyRead);
        } else if ("mysql".equalsIgnoreCase(vendor)){
            datasource = new MysqlDataSource(jndiName, vendor, dbOwner, concatChar, sqlTrace, isDirtyRead);
        } else {
            datasource = new OracleDataSource(jndiName, vendor, dbOwner, concatChar, sqlTrace, isDirtyRead);
        }

        datasource.connect();

        return datasource;
    }

    /**
     * <pre>
     * 커넥션만 가지고 데이터소스 생성
     * </pre>
     *
     */
    public static DataSource getDataSource(Connection conn, String vendor, boolean sqlTrace) throws BusinessException{
        DataSource datasource = null;

        if(dsclassMap == null){
            initDatasourceClassMapping();
        }

        String datasourceClass = vendorMap.get(vendor);

        if(!StringUtils.isEmpty(datasourceClass)){
            try {
                Class<?> clazz = Class.forName(datasourceClass);
                Constructor<?> constructor = clazz.getDeclaredConstructor(new Class[] {Connection.class, String.class, boolean.class});
                datasource = (DataSource)constructor.newInstance(new Object[] {conn, vendor, sqlTrace});
            } catch (Exception ex) {
                throw new BusinessException(ex.getMessage(), ex);
            }
        } else if ("mssql".equalsIgnoreCase(vendor)){
            datasource = new MssqlDataSource(conn, vendor, sqlTrace);
        } else if ("mysql".equalsIgnoreCase(vendor)){
            datasource = new MysqlDataSource(conn, vendor, sqlTrace);
        } else {
            datasource = new OracleDataSource(conn, vendor, sqlTrace);
        }

        return datasource;
    }
    
    /**
     * DB Connection 사용  시, 해당하는 정보를 처리하는 Map 변수
     */
    private static ConcurrentHashMap<String, ConnInfoVO> connActInfoMap = new ConcurrentHashMap<String, ConnInfoVO>();
    
    /**
     * <pre>
     * 현재 Connection 사용에 대한 정보를 가지는 Map 객체 반환
     * </pre>
     * @return DBFactory.connActInfoMap
     */
    public static Map<String, ConnInfoVO> getConnActInfoMap()
    {
        return connActInfoMap; 
    }
    
    /**
     * <pre>
     * 현재 커넥션에 대한 정보를 Map 객체에 저장하는 메소드.
     * 기존 정보는 삭제한 뒤, 모니터링 사용 시 새로 저장한다.
     * </pre>
     * @param dbConn    현재 커넥션에 대한 객체
     * @param command        현재 커넥션을 관제한 대상 객체가 가진 메소드 명.
     * @param SQL        해당 메소드에서 호출한 SQL 쿼리문.
     */
    public static synchronized void setConnActInfo(DataSource dbConn, String command, String SQL)
    {
    	// 현재 보유 중인 DB Connection 커넥션 정보를 확인하여, 있으면 삭제하는 명령을 표현한다. 
    	removeConnActInfo(dbConn.toString());

    	// 현재 DB 커넥션 모니터링을 사용하는지 확인한다. 
    	if (ConstantsManager.isDBConnMonitor()){
    		String connId = dbConn.toString();
    	
	        // 신규로 추가할 DB Connection 커넥션 정보가 없으므로 새롭게 만들어서 맵에 추가한다. 
	        ConnInfoVO conInfo = new ConnInfoVO();
	        conInfo.setConnId(connId); 
	        conInfo.setJndiName(dbConn.getJndiName());
	        conInfo.setVendor(dbConn.getVendor());
	        conInfo.setStartTime(System.currentTimeMillis());
	        conInfo.setEndTime(-1);
	        conInfo.setRunSQL(SQL);
	        conInfo.setCommand(command);
	        connActInfoMap.put(connId, conInfo);
    	}
    }
    
    /**
     * <pre>
     * 현재 사용하고 있는 DataSource의 Connection을 반납하기 위한 메소드.
     * Map 객체에 있으면, 그 종료시간을 설정하여 모니터링에서 사용이 끝났다는 표현을 활용하도록 한다. 
     * </pre>
     * @param dbConn 현재 DB의 커넥션 정보
     */
    public static synchronized void editConnActEndTime(DataSource dbConn)
    {
        // 현재 DB 커넥션 모니터링을 사용하는지 확인한다. 
        if (ConstantsManager.isDBConnMonitor()){
        	String connId = dbConn.toString();
    	
	        // Map 객체에 들어 있는 동일한 커넥션 정보의 종료시간을 설정한다.
	        if (connActInfoMap.containsKey(connId)){
	            ConnInfoVO conInfo = connActInfoMap.get(connId);
	            conInfo.setEndTime(System.currentTimeMillis());
	            connActInfoMap.put(connId, conInfo);
	        }
        }
    }
    
    /**
     * <pre>
     * Connection Close()를 처리하지 않았을 경우에, 사용을 알린다.
     * </pre>
     * @param dbConn 현재 DB의 커넥션 정보
     */
    public static synchronized void editConnNotClosed(DataSource dbConn)
    {
        String connId = dbConn.toString();
        
        
        // Map 객체에 들어 있는 동일한 커넥션 정보에 미반납 표시를 한다.
        if (connActInfoMap.containsKey(connId)){
            ConnInfoVO conInfo = connActInfoMap.get(connId);
            conInfo.setClosedErr(true);
            connActInfoMap.put(connId, conInfo);
        }
    }
    
    /**
     * <pre>
     * 현재 Datasource의 Connection의 관제 정보를 Map 객체에서 삭제하는 메소드
     * </pre>
     * @param dbConn 현재 사용했었던 Connection 객체
     */
    public static synchronized void removeConnActInfo(DataSource dbConn)
    {
        removeConnActInfo( dbConn.toString() ); 
    }
    
    /**
     * <pre>
     * Connection의 관제 정보를 Map 객체에서 삭제하는 메소드
     * </pre>
     * @param connId 현재 사용했었던 Connection 식별자
     */
    public static synchronized void removeConnActInfo( String connId ){
        // Map 객체에 들어 있는 DB 동일한 커넥션 정보를 삭제한다.
        if (connActInfoMap.containsKey(connId)){
            connActInfoMap.remove(connId);
        }
    }


    static volatile Map<String, String> dsclassMap = null;
    static volatile Map<String, String> vendorMap = null;

    // 설정의 datasource-class 항목을 jndi-name 및 vendor 기준으로 매핑한다.
    private static synchronized void  initDatasourceClassMapping(){

        if (dsclassMap != null){
            return;
        }

        Map<String, String> newDsclassMap = new LinkedHashMap<String, String>();
        Map<String, String> newVendorMap = new LinkedHashMap<String, String>();

        try {
            List<Element> rootList = ConfigServiceManager.getInstance().getNodeList("xclick-config", "//db");

            if (rootList != null && !rootList.isEmpty()){
                Element dbElm = rootList.get(0);
                List<Element> dbList = dbElm.elements();
                for (Element elm : dbList){
                    String jndiName = (elm.element("jndi-name") != null)?elm.element("jndi-name").getText():"";
                    String vendor = (elm.element("vendor") != null)?elm.element("vendor").getText():"";
                    String datasourceClass = (elm.element("datasource-class") != null)?elm.element("datasource-class").getText():"";

                    if(!StringUtils.isEmpty(datasourceClass)){
                        newDsclassMap.put(jndiName, datasourceClass);
                        newVendorMap.put(vendor, datasourceClass);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        vendorMap = newVendorMap;
        dsclassMap = newDsclassMap;
    }

}
