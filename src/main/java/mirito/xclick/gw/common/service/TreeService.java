/*
 * Builds and renumbers trees whose node ids are paths: each id is its parent id plus an underscore
 * and a five-digit sequence, such as C1_00002_00001. makeTransTreeData turns query rows into a
 * TreeDataMap with sort keys. reStructTreeId and reSortTreeId copy value objects into FormData,
 * rewrite tree ids, parent ids and sort numbers (and depth in reStructTreeId), and return new
 * objects of the requested class made through getVO. Other methods write a tree bean's properties
 * as quoted pairs, pick icon file names, escape error text and make a placeholder root for an
 * empty tree. Every method is static and no state is kept between calls.
 */
package mirito.xclick.gw.common.service;

import mirito.framework.BaseVO;
import mirito.framework.listener.XClickClassLoader;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.gw.common.data.TreeFormData;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.collection.tree.TreeData;
import mirito.xclick.utils.collection.tree.TreeDataMap;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TreeService {

	/**
	 * 	jquery 트리 생성할때 사용.
	 */

	public static String getTreeDatajQuery (TreeFormData treeData) {

		StringBuilder sb = new StringBuilder();
		PropertyDescriptor[] properties = null;

		try {
			// Introspection yields every readable property including class, whose value is a Class
			// object and is dropped by the equals check below.
			properties = Introspector.getBeanInfo(treeData.getClass()).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new RuntimeException("Couldn't introspect bean " + treeData.getClass().toString(), e);
		}

		if (properties != null) {
			for (int i = 0; i < properties.length; i++) {
				PropertyDescriptor property = properties[i];
				String key = property.getName();

				// These four properties are left out of the output.
				if (key.equals("facade") || key.equals("command") || key.equals("params") || key.equals("curId")) {
				} else {
					Object value = null;

					Method method = property.getReadMethod();
					if (method == null) {
						// A property without a getter stops the whole conversion rather than being
						// skipped.
						throw new RuntimeException("No read method for bean property " + treeData.getClass() + " " + property.getName());
					} else {

						try {
							value = method.invoke(treeData);
						} catch (InvocationTargetException e) {
							throw new RuntimeException("Couldn't invoke method: " + method, e);
						} catch (IllegalArgumentException e) {
							throw new RuntimeException("Couldn't invoke method with 0 arguments: " + method, e);
						} catch (IllegalAccessException e) {
							throw new RuntimeException("Couldn't invoke method: " + method, e);
						}
						if (value != null && !value.equals(treeData.getClass())) {
							if (sb.length() > 0) sb.append(",");
							// Each kept property is written as "name":"value" from the value's
							// toString and joined by commas, with no surrounding braces; null
							// values are omitted.
							sb.append("\"" + property.getName() + "\"" + ":" + "\"" + value + "\"");
						}
					}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the open and closed icon file names for a node type; types outside -1 to 16 fall
	 * back to the same folder image as type 0. With caching on both names get a version query, so
	 * deploy version 2.0 and type 2 give tree-fold-open-blue.png?2.0_xclickstatic.
	 */
	public static String[] getTreeIconType (int iconType) {

		String folderOpenSrc = "";
		String folderCloseSrc = "";
		boolean 	_isCache = ConstantsManager.isCache();
		float 		_deployVersion = ConstantsManager.getDeployVersion();
		String		_cacheInfo = "";

		if(_isCache)
			_cacheInfo = new StringBuilder("?").append(_deployVersion).append("_xclickstatic").toString();

		switch ( iconType ) {
			case -1:
				folderOpenSrc = "tree-root.gif";
				folderCloseSrc = "tree-root.gif";
				break;
			case 0:
				folderOpenSrc = "tree_folder.gif";
				folderCloseSrc = "tree_folder.gif";
				break;
			case 1:
				folderOpenSrc = "tree-end-paper.gif";
				folderCloseSrc = "tree-end-paper.gif";
				break;
			case 2:
				folderOpenSrc = "tree-fold-open-blue.png";
				folderCloseSrc = "tree-fold-close-blue.png";
				break;
			case 3:
				folderOpenSrc = "tree-fold-open.png";
				folderCloseSrc = "tree-fold-close.png";
				break;
			case 4:
				folderOpenSrc = "tree-fold-open-oran.png";
				folderCloseSrc = "tree-fold-close-oran.png";
				break;
			case 5:
				folderOpenSrc = "tree-end-people.png";
				folderCloseSrc = "tree-end-people.png";
				break;
			case 6:
				folderOpenSrc = "tree-form.png";
				folderCloseSrc = "tree-form.png";
				break;
			case 7:
				folderOpenSrc = "tree-process.png";
				folderCloseSrc = "tree-process.png";
				break;
			case 8:
				folderOpenSrc = "tree-fold-company.png";
				folderCloseSrc = "tree-fold-company.png";
				break;
			case 9:
				folderOpenSrc = "tree-fold-dept.png";
				folderCloseSrc = "tree-fold-dept.png";
				break;
			case 10:
				folderOpenSrc = "tree-fold-reg.png";
				folderCloseSrc = "tree-fold-reg.png";
				break;
			case 11:
				folderOpenSrc = "tree-fold-share.png";
				folderCloseSrc = "tree-fold-share.png";
				break;
			case 12:
				folderOpenSrc = "tree-fold-favorite.png";
				folderCloseSrc = "tree-fold-favorite.png";
				break;
			case 13:
				folderOpenSrc = "tree-fold-user.png";
				folderCloseSrc = "tree-fold-user.png";
				break;
			case 14:
				folderOpenSrc = "tree-fold-trash.png";
				folderCloseSrc = "tree-fold-trash.png";
				break;
			case 15:
				folderOpenSrc = "tree-fold-category.png";
				folderCloseSrc = "tree-fold-category.png";
				break;
			case 16:
				folderOpenSrc = "tree-fold-open_off.png";
				folderCloseSrc = "tree-fold-close_off.png";
				break;
			default:
				folderOpenSrc = "tree_folder.gif";
				folderCloseSrc = "tree_folder.gif";
				break;
		}

		return new String[] {folderOpenSrc+_cacheInfo, folderCloseSrc+_cacheInfo};
	}

	/**
	 * error 단어 변경
	 * ' ? + 를 HTML 문자 참조(&#39; &#63; &#43;)로 치환한다.
	 * */
	public static String getReplaceErrorWord(String word) {
		// Null or empty input is handed back unchanged.
		if (StringUtils.isEmpty(word))
			return word;

		// No replacement text contains a quote, question mark or plus sign, so the order of the
		// three steps does not change the result; a'b+ becomes a&#39;b&#43;.
		word = StringUtils.replace(word, "'", "&#39;");
		word = StringUtils.replace(word, "?", "&#63;");
		word = StringUtils.replace(word, "+", "&#43;");

		return word;
	}

	/*-----------------------------------------------------------------------------
	// function description :   TreeDataMap 으로 변환
	------------------------------------------------------------------------------*/

	public static TreeDataMap makeTransTreeData(SQLData sqlData) throws BusinessException {

		TreeDataMap treeDataMap = new TreeDataMap();
		for(int i=0;i<sqlData.getRowCount();i++) {

			TreeVO treeVO = new TreeVO();

			// Missing columns fall back to an empty string or 0.
			treeVO.setId(sqlData.getString(i, "id", ""));
			treeVO.setName(sqlData.getString(i, "name", ""));
			treeVO.setTreeId(sqlData.getString(i, "treeid", ""));
			treeVO.setUpTreeId(sqlData.getString(i, "uptreeid", ""));
			treeVO.setEditYn(sqlData.getString(i, "edityn", ""));
			treeVO.setDepth(sqlData.getInt(i, "depth", 0));
			treeVO.setSortNo(sqlData.getInt(i, "sortno", 0));
			treeVO.setChildCnt(sqlData.getInt(i, "childcnt", 0));

			// Depth and sort number are each zero-padded to ten digits and followed by the tree
			// id, so string order follows depth, then sortno, then id: depth 2, sortno 3 and id
			// C1_00001_00003 give 00000000020000000003C1_00001_00003.
			String sortKey = StringUtils.lpad(treeVO.getDepth(), 10, "0") + StringUtils.lpad(treeVO.getSortNo(), 10, "0") + treeVO.getTreeId();

			treeDataMap.put(treeVO.getTreeId(), new TreeData(treeVO.getTreeId(), treeVO.getUpTreeId(), treeVO, sortKey));
		}

		// generateTree runs once, after every row has been put in the map.
		treeDataMap.generateTree();

		return treeDataMap;

	}


	/**
	 * Moves rows under the node toTreeId, which sits at toDepth, giving them fresh ids. The first
	 * row sets the base depth and its old parent is mapped to toTreeId. Every later row's old
	 * parent must be that same parent or a row listed before it, since new parent ids are looked
	 * up from ids already assigned. toTreeSeq is the first number used at depth toDepth + 1 and
	 * must be numeric text.
	 */
	public static List<Object> reStructTreeId(List<BaseVO> voList, Class<?> clazz, String toTreeId, int toDepth, int toSortNo, String toTreeSeq) throws BusinessException {

		List<FormData> formDataList = new ArrayList<FormData>();

		Map map = new HashMap();
		for ( int i = 0 ; i < voList.size() ; i++ ) {
			Map rtnMap = ReflectUtil.getBeanToParam(voList.get(i), map);

			FormData data = new FormData();

			for (Iterator keys = rtnMap.keySet().iterator(); keys.hasNext(); ) {

				String key = (String)keys.next();
				data.setObject(key, rtnMap.get(key));
			}

			formDataList.add(data);
		}

		List<Object> treeDataList = new ArrayList<Object>();

		// upTreeMap maps each old tree id to its new one, and depthMap holds the next sequence
		// number per new depth as text.
		Map upTreeMap	= new HashMap(formDataList.size());
		Map depthMap	= new HashMap(formDataList.size());

		int srcMinDepth = 0;
		for(int i=0;i<formDataList.size();i++) {
			FormData formData = formDataList.get(i);

			String srcTreeId		= formData.getString("treeId");
			String srcUpTreeId	= formData.getString("uptreeId");
			int srcDepth			= formData.getInt("depth");
			int sortNo				= formData.getInt("sortno");

			if ( i == 0) {
				srcMinDepth = srcDepth;

				upTreeMap.put(srcUpTreeId, toTreeId);
				sortNo  = toSortNo + 1;
				formData.setObject("depth", toDepth);
				depthMap.put(String.valueOf(toDepth+1), String.valueOf(toTreeSeq));
			}

			// With toTreeId A, toDepth 1 and toTreeSeq 3, a row at source depth 2 gets depth 2 and
			// id A_00003, and its child at source depth 3 gets depth 3, parent A_00003 and id
			// A_00003_00001.
			int newDepth = toDepth+1 + (srcDepth - srcMinDepth);
			formData.setObject("depth", newDepth);

			String upTreeId = (String)upTreeMap.get(srcUpTreeId);
			String treeValue = (String)depthMap.get(String.valueOf(newDepth));

			int treeSeq = (treeValue==null)?(1):(new Integer(treeValue));
			String treeId = upTreeId.concat("_").concat(StringUtils.lpad(treeSeq, 5, "0"));

			upTreeMap.put(srcTreeId, treeId);
			// The counter is kept per depth, not per parent, so nodes at the same new depth under
			// different parents still get consecutive numbers.
			depthMap.put(String.valueOf(newDepth), String.valueOf(treeSeq + 1));

			formData.setObject("treeId", treeId);
			formData.setObject("upTreeId", upTreeId);
			// sortNo is set to the sequence used in the id, so it matches the id's last segment.
			formData.setObject("sortNo", treeSeq);

			StringBuilder seln = new StringBuilder();
			seln.append(StringUtils.lpad(newDepth, 10, "0")).append(StringUtils.lpad(sortNo, 10, "0")).append(treeId);

			Object obj = getVO(clazz);
			// Each result is a new instance of clazz filled from the updated map.
			ReflectUtil.setBean(formData.getMap(), obj);

			treeDataList.add(obj);

		}

		return treeDataList;
	}


	/**
	 * Renumbers the nodes at curDepth under parentTreeId in the order given by mapIds, matched
	 * through each row's mapDbColNm value, then numbers the remaining nodes at that depth after
	 * them. Descendants follow by having the old ancestor id at the front of their ids replaced.
	 * Only rows rewritten this way are returned, as new instances of clazz.
	 */
	public static List<Object> reSortTreeId(List<BaseVO> voList, Class<?> clazz, String parentTreeId, int curDepth, List<String> mapIds, String mapDbColNm) throws BusinessException {

		List<FormData> formDataList = new ArrayList<FormData>();

		Map map = new HashMap();
		for ( int i = 0 ; i < voList.size() ; i++ ) {
			Map rtnMap = ReflectUtil.getBeanToParam(voList.get(i), map);

			FormData data = new FormData();

			for (Iterator keys = rtnMap.keySet().iterator(); keys.hasNext(); ) {

				String key = (String)keys.next();
				data.setObject(key, rtnMap.get(key));
			}

			formDataList.add(data);
		}

		List<Object> treeDataList = new ArrayList<Object>();

		// toTreeSeq runs across both passes, so nodes missing from mapIds are numbered after all
		// mapped ones.
		int toTreeSeq = 0;
		for (int j=0;j<mapIds.size();j++) {
			String mapId = mapIds.get(j);

			//treeDataList 만들기
			String tmpTreeId = "";
			for(int i=0;i<formDataList.size();i++) {
				FormData formData = formDataList.get(i);

				String srcMapId 		= formData.getString(mapDbColNm);
				String srcTreeId		= formData.getString("treeId");
				String srcUpTreeId	= formData.getString("uptreeId");
				int srcDepth			= formData.getInt("depth");

				String _treeResetYn		= formData.getString("_treeResetYn"); //이 함수에서만 사용할 변수

				// _treeResetYn marks rows already rewritten so a later mapId or the second pass
				// leaves them alone.
				if ( ( StringUtils.isEmpty(_treeResetYn) || !"Y".equals(_treeResetYn) ) ) {

					// With parentTreeId C1, mapIds m2 then m1, and rows C1_00001 (m1), its child
					// C1_00001_00001 and C1_00002 (m2): m2 turns C1_00002 into C1_00001, then m1
					// turns C1_00001 into C1_00002 and its child into C1_00002_00001 with parent
					// C1_00002.
					if ( mapId.equals(srcMapId)  && curDepth == srcDepth) { //mapId 와 depth 체크
						toTreeSeq++;

						tmpTreeId = srcTreeId;
					}
					// Rebuilt on every row from the current counter, so rows after a match use the
					// matched node's new id.
					String newTreeId = parentTreeId.concat("_").concat(StringUtils.lpad(toTreeSeq, 5, "0"));

					if ( !StringUtils.isEmpty(tmpTreeId) && (srcTreeId.startsWith(tmpTreeId) || srcUpTreeId.startsWith(tmpTreeId)) ) { //바뀐 treeId 의 하위 노드 확인
						String chgTreeId = newTreeId.concat(srcTreeId.substring(tmpTreeId.length()));
						String chgUpTreeId = srcUpTreeId;
						// The matched node keeps its original parent id; only its descendants get
						// their parent id rewritten.
						if ( !srcTreeId.equals(tmpTreeId) ) {
							chgUpTreeId = newTreeId.concat(srcUpTreeId.substring(tmpTreeId.length()));
						}

						//sortNo 다시 구하기
						String newSortNo = chgTreeId.substring(chgTreeId.lastIndexOf("_")+1);

						formData.setObject("treeId", chgTreeId);
						formData.setObject("upTreeId", chgUpTreeId );
						formData.setObject("sortNo", Integer.parseInt(newSortNo));

						Object obj = getVO(clazz);
						ReflectUtil.setBean(formData.getMap(), obj);

						treeDataList.add(obj);

						formData.setObject("_treeResetYn", "Y");
						formDataList.set(i, formData);

					}

				}

			}

		}

		//남은 나머지 treeid 재생성
		String tmpTreeId = "";
		// Walking forwards sees each parent before its children, and i is stepped back after
		// remove(i) so the next row is not skipped. A deeper row takes the new id of the renamed
		// node its id begins with.
		Map<String, String> newTreeIds = new HashMap<String, String>();
		for(int i=0;i<formDataList.size();i++) {
			FormData formData = formDataList.get(i);

			String srcTreeId		= formData.getString("treeId");
			String srcUpTreeId	= formData.getString("uptreeId");
			int srcDepth			= formData.getInt("depth");

			String _treeResetYn		= formData.getString("_treeResetYn"); //이 함수에서만 사용할 변수

			if ( ( StringUtils.isEmpty(_treeResetYn) || !"Y".equals(_treeResetYn) ) ) {
				// A leftover node at curDepth takes the next number and is recorded in newTreeIds
				// under its old id.
				if ( curDepth == srcDepth) { //depth 체크
					toTreeSeq++;
					tmpTreeId = srcTreeId;
					newTreeIds.put(tmpTreeId, parentTreeId.concat("_").concat(StringUtils.lpad(toTreeSeq, 5, "0")));
				} else {
					for (String renamedTreeId : newTreeIds.keySet()) {
						// The underscore means a deeper node is tied only to a renamed node whose
						// old id forms whole leading segments of its id.
						if (srcTreeId.startsWith(renamedTreeId.concat("_"))) tmpTreeId = renamedTreeId;
					}
				}
				String newTreeId = newTreeIds.get(tmpTreeId);

				// Rows with no renamed ancestor keep their ids and are not returned.
				if ( !StringUtils.isEmpty(tmpTreeId) && (srcTreeId.startsWith(tmpTreeId) || srcUpTreeId.startsWith(tmpTreeId)) ) { //바뀐 treeId 의 하위 노드 확인
					String chgTreeId = newTreeId.concat(srcTreeId.substring(tmpTreeId.length()));
					String chgUpTreeId = srcUpTreeId;
					if ( !srcTreeId.equals(tmpTreeId) ) {
						chgUpTreeId = newTreeId.concat(srcUpTreeId.substring(tmpTreeId.length()));
					}

					formData.setObject("treeId", chgTreeId);
					formData.setObject("upTreeId", chgUpTreeId );
					formData.setObject("sortNo", Integer.parseInt(chgTreeId.substring(chgTreeId.lastIndexOf("_")+1)));

					Object obj = getVO(clazz);
					ReflectUtil.setBean(formData.getMap(), obj);

					treeDataList.add(obj);

					formDataList.remove(i);
					i--;
				}
			}
		}

		return treeDataList;
	}

	/*
		데이터가 없는 트리인경우 기준 더미 트리 생성..
	*/
	public static List<TreeVO> getDummyRootTree (String catId, String treeName) throws BusinessException {

		// Returns a one-element list holding a disabled root at depth 0 with parent *, id catId
		// plus _00001 (BBS gives BBS_00001), child query off and dummyYn Y in checkValues.
		List<TreeVO> bbsTree = new ArrayList<TreeVO>();

		TreeVO treeVO = new TreeVO();
		treeVO.setId("");
		treeVO.setName(treeName);
		treeVO.setIconType(0);
		treeVO.setTreeId(new StringBuilder(String.valueOf(catId)).append("_00001").toString());
		treeVO.setUpTreeId("*");
		treeVO.setDepth(0);
		treeVO.setSortNo(1);
		treeVO.setUseYn("Y");
		treeVO.setDisabled("Y");
		treeVO.setChildQuery("N");
		treeVO.setChildCnt(0);
		treeVO.setCheckValues("'dummyYn':'Y'");

		bbsTree.add(treeVO);

		return bbsTree;
	}

	/**
	 * xclick-class.xml 의 //beandata 설정을 반영한 VO 클래스의 새 인스턴스를 만든다.
	 */
	private static Object getVO(Class<?> clazz) throws BusinessException {
		try {
			// Any failure loading or constructing the class, including a missing no-argument
			// constructor, is rethrown as BusinessException with the cause's message.
			return XClickClassLoader.getInstance().newVO(clazz).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

}
