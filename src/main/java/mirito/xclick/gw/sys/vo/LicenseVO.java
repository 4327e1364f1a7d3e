/*
 * Serializable record of license terms: product, licensed and test user counts, a start and end
 * date, host and OS names, and three feature flags. The fields have package access, so code in the
 * same package can reach them without the accessors.
 */
package mirito.xclick.gw.sys.vo;

import java.io.Serializable;
import java.util.Date;

public class LicenseVO implements Serializable
{

	/**
	 * A fixed serialVersionUID keeps stored or transmitted instances readable after recompiling,
	 * as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -932380095460501794L;
	
	String	prodName	= "";
	/**
	 * users and testUsers default to 0, and the dates stay null until they are set.
	 */
	int		users;
	Date	startDate;
	Date	endDate;

	String	hostName	= "";
	boolean	edmsUseYn	= false;
	String	osName		= "";
	boolean	searchUseYn	= false;
    int testUsers;
    boolean coworkUseYn = false;
	
	public boolean isCoworkUseYn() {
		return coworkUseYn;
	}

	public void setCoworkUseYn(boolean coworkUseYn) {
		this.coworkUseYn = coworkUseYn;
	}

	public int getTestUsers() {
		return testUsers;
	}

	public void setTestUsers(int testUsers) {
		this.testUsers = testUsers;
	}

	public String getProdName()
	{
		return this.prodName;
	}

	public void setProdName(String prodName)
	{
		this.prodName = prodName;
	}

	public int getUsers()
	{
		return this.users;
	}

	public void setUsers(int users)
	{
		this.users = users;
	}

	public Date getStartDate()
	{
		return this.startDate;
	}

	/**
	 * The Date passed in is kept, not copied, so later changes to it by the caller show in
	 * getStartDate. setEndDate works the same way.
	 */
	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public Date getEndDate()
	{
		return this.endDate;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	public String getHostName()
	{
		return this.hostName;
	}

	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}

	/**
	 * @return the searchUseYn
	 */
	public boolean isSearchUseYn()
	{
		return this.searchUseYn;
	}

	/**
	 * @param searchUseYn the searchUseYn to set
	 */
	public void setSearchUseYn(boolean searchUseYn)
	{
		this.searchUseYn = searchUseYn;
	}

    public boolean isEdmsUseYn() {
        return this.edmsUseYn;
    }

    public void setEdmsUseYn(boolean edmsUseYn) {
        this.edmsUseYn = edmsUseYn;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}
	
}
