package mirito.xclick.edms.ifapi;

/**
 * 폴더 맵 URL 결과
 */
public class FolderMapOutput extends EdmsOutput {
	/** 폴더 맵 URL */
	String mapViewUrl;

	/**
	 * Null until setMapViewUrl is called; this class never fills it itself.
	 */
	public String getMapViewUrl() {
		return mapViewUrl;
	}

	public void setMapViewUrl(String mapViewUrl) {
		this.mapViewUrl = mapViewUrl;
	}
}
