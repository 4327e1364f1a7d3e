/*
 * A tree node that holds a key, its parent's key, a payload object and a sort key fixed at
 * construction. TreeDataMap fills in the rest: links to the parent, the first child and the next
 * sibling, which form a first-child/next-sibling chain, along with the depth, the 1-based sibling
 * position and the child count.
 */
package mirito.xclick.utils.collection.tree;

import java.io.Serializable;

public class TreeData implements Serializable {

    private Object key;          // 데이터 키
    private Object parentKey;    // 부모 데이터의 키
    private Object valueData;    // 데이터 객체
    /**
     * TreeDataMap.generateTree sets this true only for nodes that become roots; nothing else here
     * changes it.
     */
    private boolean isFilled;

    private String sortKey;  // 트리 정렬을 위한 키

    private int treeDepth;       // 트리의 레벨 ( 최상위 노드부터 시작 )
    /**
     * Starts at 1 so a first child or root keeps position 1; setChildSiblingTreeData raises it for
     * later siblings, e.g. the third child ends at 3.
     */
    private int siblingIndex = 1;    // 형제 순서 ( 좌->우 차례 )
    /**
     * Incremented by one each time TreeDataMap attaches a child, whether as first child or at the
     * end of the sibling chain.
     */
    private int childNodeCount;         // 자식 노드의 수

    private TreeData parentTreeData; // 부모 TreeData 객체
    private TreeData childTreeData;   // 첫째 자식 TreeData 객체
    private TreeData nextTreeData;   // 다음 TreeData 객체

    public TreeData(Object key, Object parentKey, Object valueData, String sortKey) {
        this.key = key;
        this.parentKey = parentKey;
        this.valueData = valueData;
        this.sortKey = sortKey;
    }
    
    public Object getKey() {
        return key;
    }
    
    public Object getParentKey() {
        return parentKey;
    }
    
    public Object getValueData() {
        return valueData;
    }
    
    public int getTreeDepth() {
        return this.treeDepth;
    }
    
    public int getSiblingIndex() {
        return siblingIndex;
    }
    
    public int getChildNodeCount() {
        return childNodeCount;
    }
    
    public TreeData getParentTreeData() {
        return parentTreeData;
    }
    
    public TreeData getChildTreeData() {
        return childTreeData;
    }
    
    public TreeData getNextTreeData() {
        return nextTreeData;
    }

    /**
     * getTreeDataWithNewId rewrites keys after linking; the TreeDataMap source map stays indexed
     * by the old key.
     */
    public void setKey( Object object ) {
        this.key = object;
    }
    
    public void setParentKey( Object object ) {
        this.parentKey = object;
    }
    
    public void setValueData( Object object ) {
        this.valueData = object;
    }
    
    /**
     * Roots keep the default 0 from generateTree; getTreeDataWithNewId later sets rootDepth + 1
     * for them.
     */
    public void setTreeDepth( int i ) {
        this.treeDepth = i;
    }

    public void setSiblingIndex( int i ) {
        this.siblingIndex = i;
    }

    public void setChildNodeCount( int i ) {
        this.childNodeCount = i;
    }
    
    public void setParentTreeData( TreeData data ) {
        this.parentTreeData = data;
    }
    
    public void setChildTreeData( TreeData data ) {
        this.childTreeData = data;
    }
    
    public void setNextTreeData( TreeData data ) {
        this.nextTreeData = data;
    }

    public boolean isFilled() {
        return isFilled;
    }

    public void setFilled(boolean b) {
        this.isFilled = b;
    }
    
    public String getSortKey() {
        return sortKey;
    }
}
