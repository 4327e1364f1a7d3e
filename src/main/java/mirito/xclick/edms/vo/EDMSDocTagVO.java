/*
 * Wraps a single tag name from the queryDocTag result; the name defaults to an empty string rather
 * than null.
 */
package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;

/**
 * 문서 태그 (queryDocTag 결과).
 */
public class EDMSDocTagVO extends BaseVO {
	private String tagName = ""; // 태그명

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
