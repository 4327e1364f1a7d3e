// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook.contact;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.item.OutlookItem;
import java.io.File;
import java.util.Date;

public class OutlookContact extends OutlookItem {

	public void addPicture(File file) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public Date getAnniversary() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setAnniversary(Date date) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public boolean hasPicture() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void removePicture() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getBody() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setBody(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getBusinessAddressCity() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setBusinessAddressCity(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getBusinessAddressPostalCode() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setBusinessAddressPostalCode(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getBusinessAddressStreet() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setBusinessAddressStreet(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getBusinessFaxNumber() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setBusinessFaxNumber(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getBusinessTelephoneNumber() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setBusinessTelephoneNumber(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getCompanyName() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setCompanyName(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getDepartment() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setDepartment(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getEmail1Address() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setEmail1Address(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getEmail2Address() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setEmail2Address(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getFullName() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setFullName(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getHomeAddressCity() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setHomeAddressCity(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getHomeAddressPostalCode() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setHomeAddressPostalCode(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getHomeAddressStreet() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setHomeAddressStreet(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getHomeTelephoneNumber() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setHomeTelephoneNumber(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getJobTitle() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setJobTitle(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getMobileTelephoneNumber() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setMobileTelephoneNumber(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getPrimaryTelephoneNumber() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setPrimaryTelephoneNumber(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getWebPage() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setWebPage(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}
}
