package mirito.xclick.gw.acl.vo;

import mirito.xclick.utils.SqlINVO;

/**
 * 데이터 권한 조건 SQL과 그 SQL의 ?name 파라미터에 바인딩할 값(mapdata)을 함께 담는다.
 * 모양이 같은 SqlINVO(sql, mapdata)를 그대로 쓴다. 권한 조건이 없으면 sql은 ""이고 mapdata는 빈 Map이다.
 */
public class DtAuthSQLVO extends SqlINVO {
}
