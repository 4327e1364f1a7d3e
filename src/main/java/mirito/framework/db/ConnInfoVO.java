package mirito.framework.db;

/**
 * <pre>
 * DB 커넥션 정보를 제공하는 VO 객체
 * </pre>
 */
public class ConnInfoVO
{
    private String connId;
    private String jndiName;
    private String vendor;
    private String runSQL;
    private long startTime;
    private long endTime;
    private String command;
    
    /* DB Connection을 close 처리 하지 않았을 경우. */
    private boolean closedErr = false;
    
    /**
     * @return the connId
     */
    public String getConnId()
    {
        return connId;
    }
    
    /**
     * @param connId the connId to set
     */
    public void setConnId(String connId)
    {
        this.connId = connId;
    }
    
    /**
     * @return the jndiName
     */
    public String getJndiName()
    {
        return jndiName;
    }
    
    /**
     * @param jndiName the jndiName to set
     */
    public void setJndiName(String jndiName)
    {
        this.jndiName = jndiName;
    }
    
    /**
     * @return the vendor
     */
    public String getVendor()
    {
        return vendor;
    }
    
    /**
     * @param vendor the vendor to set
     */
    public void setVendor(String vendor)
    {
        this.vendor = vendor;
    }
    
    /**
     * @return the runSQL
     */
    public String getRunSQL()
    {
        return runSQL;
    }
    
    /**
     * @param runSQL the runSQL to set
     */
    public void setRunSQL(String runSQL)
    {
        this.runSQL = runSQL;
    }
    
    /**
     * @return the startTime
     */
    public long getStartTime()
    {
        return startTime;
    }
    
    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }
    
    /**
     * @return the endTime
     */
    public long getEndTime()
    {
        return endTime;
    }
    
    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }
    
    /**
     * @return the command
     */
    public String getCommand()
    {
        return command;
    }
    
    /**
     * @param command the command to set
     */
    public void setCommand(String command)
    {
        this.command = command;
    }
    
    /**
     * @return the closedErr
     */
    public boolean isClosedErr()
    {
        return closedErr;
    }
    
    /**
     * @param closedErr the closedErr to set
     */
    public void setClosedErr(boolean closedErr)
    {
        this.closedErr = closedErr;
    }

}
