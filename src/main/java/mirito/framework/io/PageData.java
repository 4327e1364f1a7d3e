package mirito.framework.io;

/**
 * <p>Title: XClick Architecture(framework for Java-based Application)</p>
 * <p>Description: 페이징 전용 인터페이스 </p>
 */

public interface PageData {

    /**
     * PK검색 TOTAL 건수.
     * @return int total count
     */
    public int getTotalCount();

    /**
     * 현재 인쇄된 리스트 갯수.
     * @return int list count
     */
    public int getDataListCount();

    /**
     * 현재 페이지 넘버.
     * @return int current page
     */
    public int getCurrPage();


    /**
     * PK검색 TOTAL 건수.
	 * @param totalCount
	 */
	public void setTotalCount(int totalCount);

    /**
     * 현재 인쇄된 리스트 갯수.
	 * @param dataListCount
	 */
	public void setDataListCount(int dataListCount);

    /**
     * 현재 페이지 넘버.
	 * @param currPage
	 */
	public void setCurrPage(int currPage);

}
