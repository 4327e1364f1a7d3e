/*
 * Read-only view of a file to download: path, name, size, type and mode.
 */
package mirito.framework.controller;

public interface BaseFileDownHandler{
	public long getContentLength();
	public String getContentType();
	public boolean isExcelDownload();
	public String getName();
	public String getFilePath();  
	public String getDownMode();
}
