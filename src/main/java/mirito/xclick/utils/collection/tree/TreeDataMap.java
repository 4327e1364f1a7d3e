/*
 * Builds an ordered tree from flat TreeVO rows and flattens it back into a list in depth-first
 * order. Each row goes into sourceMap, keyed by id, and into sourceSet, ordered by a sort key.
 * generateTree walks sourceSet, links each node to its parent in sourceMap or records it as a root
 * in resultMap, and then fills dataList with a preorder walk. So makeTreeData, or generateTree,
 * must run before getTreeData or getTreeDataWithNewId, because dataList stays null until then.
 */
package mirito.xclick.utils.collection.tree;

import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * TreeData를 이용하여 트리구조를 만들수 있는 TreeDataMap Class
 */
public class TreeDataMap  {

    /**
     * Every node put so far, by tree id; this map is used to find parents and to count a node's
     * ancestors.
     */
    private Map sourceMap = null;
    /**
     * Holds only the nodes whose parent key is null or missing from sourceMap, that is, the roots.
     */
    private Map resultMap = null;
    /**
     * Fixes the order in which generateTree visits nodes, and so the order of siblings within each
     * parent.
     */
    private Set sourceSet = null;
    private List dataList = null;

    public TreeDataMap() {
        sourceMap = new TreeMap();
        resultMap = new TreeMap( new SortedComparator( 1 ) );
        sourceSet = new TreeSet( new SortComparator() );
    }

    public List<TreeVO> makeTreeData(List<TreeVO> treeList) throws BusinessException {
        try {
            List<TreeVO> rtnTree = new ArrayList<TreeVO>();
            TreeVO treeVO;

            Iterator iterator = treeList.iterator();
            String sortKey = "";

            while (iterator.hasNext()) {
                treeVO = (TreeVO) iterator.next();

                // The sort key joins depth, sort number and id, each of the first two passed
                // through lpad to width 10. The set therefore orders by depth, then sort number,
                // then id.
                sortKey = StringUtils.lpad(treeVO.getDepth(), 10,"0") 
                    + StringUtils.lpad(treeVO.getSortNo(), 10, "0") + treeVO.getTreeId();

                put(treeVO.getTreeId(), new TreeData(treeVO.getTreeId(), treeVO.getUpTreeId(), treeVO, sortKey));
            }

            generateTree();

            // printTree has an empty body, so this call leaves the tree unchanged.
            printTree();

            // dataList is in preorder here, so the returned VOs list each parent followed directly
            // by its whole subtree.
            for( int i=0; i<dataList.size(); i++ ){
                TreeData treeData = (TreeData)dataList.get( i );
                rtnTree.add((TreeVO) treeData.getValueData());
            }

            return rtnTree;

        } catch (Exception e) {
             e.printStackTrace();
             throw new BusinessException(e);
        }
    }

    /**
     * A repeated key replaces the map entry but not the set entry. A TreeData whose sort key
     * equals one already in the set is not added to the set.
     */
    public void put( Object key, TreeData treeData ) {
        sourceMap.put( key, treeData );
        sourceSet.add( treeData );
    }

    public TreeData get( Object key ) {
        // Lookups search resultMap's entries with equals(), because the map's own comparator is
        // not used to match keys. As a result, only root nodes can be found here.
        Object obj = findResult( key );
        if( obj != null )
            return (TreeData)obj;
        else
            return null;
    }

    public TreeData getSource( Object key ) {
        Object obj = sourceMap.get( key );
        if( obj != null )
            return (TreeData)obj;
        else
            return null;
    }

    public int size() {
        // Counts roots only, not every node.
        return resultMap.size();
    }

    public boolean containsKey( Object key ) {
        return findResult( key ) != null;
    }

    private Object findResult( Object key ) {
        Iterator it = resultMap.entrySet().iterator();
        while( it.hasNext() ) {
            Map.Entry entry = (Map.Entry)it.next();
            if( key == null ? entry.getKey() == null : key.equals( entry.getKey() ) )
                return entry.getValue();
        }
        return null;
    }

    public Set entrySet() {
        return resultMap.entrySet();
    }

    /**
     * TreeData를 트리 구조로 만든다.
     */
    public void generateTree() {
        Object parentKey = null;
        TreeData treeData = null;

        Iterator iterator = sourceSet.iterator();

        int noParentIndex = 1;
        while( iterator.hasNext() ) {
            treeData = (TreeData)iterator.next();
            // Takes the node from sourceMap by key, so the most recent put for that id is the one
            // linked.
            treeData = (TreeData)sourceMap.get( treeData.getKey() );
            parentKey = treeData.getParentKey();

            if( parentKey != null && sourceMap.containsKey( parentKey ) ) {
                // 부모 노드가 존재하는 경우
                TreeData parentTreeData = (TreeData)sourceMap.get( parentKey );
                setChildTreeData( parentTreeData, treeData );
            }
            else {
                // 부모 노드가 없는 경우
                treeData.setSiblingIndex( noParentIndex++ );
                resultMap.put( treeData.getKey(), treeData );
                treeData.setFilled( true );
            }
        }

        setTreeData();
    }

    /**
     * 자식 노드를 설정한다.
     * @param parentTreeData
     * @param childTreeData
     */
    private void setChildTreeData( TreeData parentTreeData, TreeData childTreeData ) {
        childTreeData.setParentTreeData( parentTreeData );

        // The parent's depth is the number of its ancestors in sourceMap. A root parent yields 0,
        // so its child gets depth 1.
        int pTreeDepth = countTreeDepth( parentTreeData );

        childTreeData.setTreeDepth( pTreeDepth + 1 );

        // 자식 노드 종속
        TreeData tempData = parentTreeData.getChildTreeData();

        if( tempData == null ) {
            // 첫번재 자식 노드
            parentTreeData.setChildTreeData( childTreeData );
            // The first child is not given a sibling index here, so it keeps whatever value it
            // already holds.
            parentTreeData.setChildNodeCount( parentTreeData.getChildNodeCount() + 1 );
        } else {
            setChildSiblingTreeData( parentTreeData, tempData, childTreeData );
        }
    }

    /**
     * 형제 노드를 설정한다.
     * @param parentTreeData
     *            부모 노드 TreeData
     * @param firstTreeData
     *            첫번째 형제 노드 TreeData
     * @param secondTreeData
     *            두번째 형제 노드 TreeData
     */
    private void setChildSiblingTreeData(
        TreeData parentTreeData, TreeData firstTreeData, TreeData secondTreeData) {

        // Recursively walks the sibling chain to its end and appends the new child there.
        TreeData tempData = firstTreeData.getNextTreeData();

        if( tempData == null ) {
            firstTreeData.setNextTreeData( secondTreeData );
            parentTreeData.setChildNodeCount( parentTreeData.getChildNodeCount() + 1 );
            // Suppose the first child holds index k. The second child, appended directly after it,
            // gets its own index plus one, which is k+1 when it starts at k.
            secondTreeData.setSiblingIndex( secondTreeData.getSiblingIndex() + 1 );
        }
        else {
            setChildSiblingTreeData( parentTreeData, tempData, secondTreeData );

            // While the recursion unwinds, the new child's index is raised above each earlier
            // sibling. For a third child: it is appended after the second at k+1, then raised to
            // k+2 because the second holds k+1.
            if( tempData.getSiblingIndex() + 1 > secondTreeData.getSiblingIndex() ) {
                secondTreeData.setSiblingIndex( tempData.getSiblingIndex() + 1 );
            }
        }
    }

    /**
     * 트리의 깊이를 계산한다.
     * @param parentTreeData
     * @return
     */
    private int countTreeDepth(TreeData parentTreeData) {
        int dCnt = 0;

        // Starts from the parent's parent and follows parent keys until one is not in sourceMap.
        Object tempObj = sourceMap.get(parentTreeData.getParentKey());

        while (tempObj != null) {
            dCnt++;
            tempObj = sourceMap.get(((TreeData) tempObj).getParentKey());
        }

        return dCnt;
    }

    public void printTree() {
    }

    public List getTreeData() {
        return dataList;
    }

    /**
     * 트리 생성을 위한 데이터를 리스트에 담아 반환하고, 아이디 생성 규칙에 따라 key와 parnetKey 값을 변경
     * rootTreeId가 * 인 경우, 최상위 depth부터 startIdx부터 아이디를 생성
     *
     * @param rootTreeId
     * @param rootDepth
     * @param startIdx
     * @param treeIdLength
     * @return
     */
    public List getTreeDataWithNewId( String rootTreeId, int rootDepth, int startIdx, int treeIdLength ) {
        TreeData treeData;

        String parentKey = null;
        String key = null;
        int depth = 0;

        // dataList is in preorder, so each parent is rekeyed before its children and the children
        // build on the parent's new key.
        for( int i=0; i<dataList.size(); i++ ) {
            treeData = (TreeData)dataList.get( i );

            // Position 0 is always treated as a root, even when it has a parent.
            if ( i != 0 && treeData.getParentTreeData() != null){
                // 부모가 있는 경우 부모 키와 트리 정렬 순서를 이용하여 자신의 Key를 설정
                parentKey = (String)treeData.getParentTreeData().getKey();
                // A child's key is its parent's new key, then "_", then its sibling index passed
                // through lpad to treeIdLength. With rootTreeId "R", the first root's key is "R_"
                // plus padded startIdx, and its second child appends "_" plus its own padded
                // index.
                key = parentKey + "_" + StringUtils.lpad( treeData.getSiblingIndex(), treeIdLength, "0" );
                depth = treeData.getParentTreeData().getTreeDepth();

                treeData.setKey( key );
                treeData.setParentKey( parentKey );
                treeData.setTreeDepth( depth + 1 );
            } else {
                // 부모가 없는 경우( 최상위 테크 )는 루트아이디와 최상위 트리 시작 번호를 기준으로 아이디 뒤에 시작번호를 붙여 Key 생성
                key = "";
                // With "*", root keys are just the padded counter. The parent key is still set to
                // "*".
                if( rootTreeId != null && rootTreeId.equals("*") ) {
                    // rootTreeId가 * 인 경우 startIdx부터 시작하는 번호만 붙임
                    key = StringUtils.lpad( startIdx++, treeIdLength, "0" );
                } else {
                    key = rootTreeId + "_" + StringUtils.lpad( startIdx++, treeIdLength, "0" );
                }

                treeData.setTreeDepth( rootDepth + 1 );
                treeData.setKey( key );
                treeData.setParentKey( rootTreeId );
            }

            System.out.println(
                "-- [" + treeData.getKey() + "-<name:" + treeData.getValueData().toString() + ">]"
                + " => depth:" + treeData.getTreeDepth()
                + " / childLength:" + treeData.getChildNodeCount()
                + " / siblingIndex:" + treeData.getSiblingIndex() );
        }
        return dataList;
    }

    /**
     * 최상위 TreeData부터 결과에 담는다.
     */
    private void setTreeData() {
        // Rebuilt from scratch on each call, so running generateTree again lists the roots again.
        dataList = new ArrayList();
        Iterator treeIt = resultMap.entrySet().iterator();
        TreeData treeData = null;
        while( treeIt.hasNext() ) {
            Map.Entry entry = (Map.Entry)treeIt.next();
            treeData = (TreeData)entry.getValue();
            dataList.add( treeData );
            // Visits the node, then its whole child subtree, then its later siblings, which gives
            // preorder.
            if(treeData.getChildTreeData() != null){
                setChildTreeData( treeData.getChildTreeData() );
            }
            if(treeData.getNextTreeData() != null){
                setNextTreeData( treeData.getNextTreeData() );
            }
        }
    }

    /**
     * 자식 TreeData부터 결과에 담는다.
     * @param treeData
     */
    private void setChildTreeData( TreeData treeData ) {
        // Does the same as setNextTreeData: add the node, then go down into its children, then
        // across to its next sibling.
        dataList.add( treeData );
        if(treeData.getChildTreeData() != null){
            setChildTreeData( treeData.getChildTreeData() );
        }
        if(treeData.getNextTreeData() != null){
            setNextTreeData( treeData.getNextTreeData() );
        }
    }

    /**
     * 다음 TreeData부터 결과에 담는다.
     * @param treeData
     */
    private void setNextTreeData( TreeData treeData ) {
        dataList.add( treeData );
        if(treeData.getChildTreeData() != null){
            setChildTreeData( treeData.getChildTreeData() );
        }
        if(treeData.getNextTreeData() != null){
            setNextTreeData( treeData.getNextTreeData() );
        }
    }

    /**
     * TreeData의 키로 비교하는 Comparator.
     * 같은 키이면 0을 반환한다.
     */
    class TreeComparator implements Comparator {
        /**
         * Orders two TreeData by their keys. Keys that are not Comparable raise a
         * RuntimeException.
         */
        public int compare(Object a, Object b) {
            Object aKey = ((TreeData) a).getKey();
            Object bKey = ((TreeData) b).getKey();
            if (aKey instanceof Comparable) {
                // a.compare(a)는 항상 0를 리턴해야 한다.
                if (((Comparable) aKey).compareTo((Comparable) bKey) == 0) {
                    return 0;
                }
                int result = ((Comparable) aKey).compareTo((Comparable) bKey);
                return (result == 0 ? 1 : result);
            } else {
                throw new RuntimeException("Data must be Comparable type");
            }
        }
    }

    /**
     * Orders by sort key. Equal sort keys compare as 0, so the TreeSet keeps only the first
     * TreeData with a given sort key.
     */
    class SortComparator implements Comparator {
        public int compare(Object a, Object b) {
            Object aKey = ((TreeData) a).getSortKey();
            Object bKey = ((TreeData) b).getSortKey();
            if (aKey instanceof Comparable) {
                // a.compare(a)는 항상 0를 리턴해야 한다.
                if (((Comparable) aKey).compareTo((Comparable) bKey) == 0) {
                    return 0;
                }
                int result = ((Comparable) aKey).compareTo((Comparable) bKey);
                return (result == 0 ? 1 : result);
            } else {
                throw new RuntimeException("Data must be Comparable type");
            }
        }
    }
}
