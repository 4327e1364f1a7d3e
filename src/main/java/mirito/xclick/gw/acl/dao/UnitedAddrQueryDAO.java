/*
 * Builds one address-book search query from the tabs listed in the form's srchTab values and
 * returns the matches. For each tab it appends that tab's select fragments from the
 * GW-ACL-UnitedAddrQueryDAO set, joins tabs with UNION ALL, and adds filters chosen from the form
 * (srchTarget, srchORG, srchUser, searchMode, fromSql) and from an OrgParamData filled from the
 * same form. An order clause follows, and the query runs with UserVO as the return type on a data
 * source closed in finally. The caller's form is changed in place: its "status" entry is set to
 * "1" and travels in the parameter map.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.common.data.OrgParamData;
import mirito.xclick.utils.StringUtils;

import java.util.List;

import org.apache.log4j.Logger;

public class UnitedAddrQueryDAO extends BaseDAO {
	private static final Logger log = Logger.getLogger(UnitedAddrQueryDAO.class.getName());
	private static final String UnitedAddrQueryDAO_XML = "GW-ACL-UnitedAddrQueryDAO";

	public SQLData query(FormData formdata) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UnitedAddrQueryDAO_XML);
			String orderField = formdata.getOrderField();
			boolean isAscDesc = formdata.isOrderAsc();
			// status is written into the caller's form, so it is part of the map passed to
			// ds.query at the end and stays set on the form after the call.
			String srchStatus = "1";
			formdata.setObject("status", srchStatus);
			String srchKeyword = formdata.getString("srchKeyword");
			// isSearch is true for a non-empty srchKeyword and is the flag given with every
			// condition-srchTarget fragment below.
			boolean isSearch = !StringUtils.isEmpty(srchKeyword);
			List<String> srchTabConditions = formdata.getList("srchTab");
			OrgParamData orgParam = new OrgParamData();
			orgParam.setParam(formdata);
			String conditionSql = "";
			// idx counts the tabs already handled, so UNION ALL goes only between tab queries:
			// tabs [USER, ORG] give the USER selects, then UNION ALL, then the ORG selects.
			int idx = 0;
			for(String srchTab : srchTabConditions){
        if(idx > 0){
          buf.append("UNION ALL \n");
        }
				// The ADDR tab always yields two selects, user and share, joined by their own
				// UNION ALL, each with SQL text read from srchTargetSql_ADDR_USER or
				// srchTargetSql_ADDR_SHARE.
				if("ADDR".equals( srchTab )){
					conditionSql = formdata.getString("srchTargetSql_"+srchTab+"_USER");
          buf.appendXml("//query/select-"+srchTab.toLowerCase()+"//select-addr-user");
          // The condition fragment is requested with isSearch as its flag, together with the
          // *{condition-srchTarget} token and the SQL text read from the form for it.
          buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/select-addr-user/condition-srchTarget",isSearch,"*{condition-srchTarget}",conditionSql);
          
          buf.append("UNION ALL \n");
          conditionSql = formdata.getString("srchTargetSql_"+srchTab+"_SHARE");
          buf.appendXml("//query/select-"+srchTab.toLowerCase()+"//select-addr-share");
          buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/select-addr-share/condition-srchTarget",isSearch,"*{condition-srchTarget}",conditionSql);	
				}else{
					//수신처ORG 검색을 위한 컨디션 추가
					//수신처ORG는 사용자 테이블과 연관이 없지만 사용자 컨디션 ds.getVendor().toLowerCase()를 위해 추가 합니다.
          if("ORG-name".equals(formdata.getString("srchTarget"))){
            String srchORGSelect = formdata.getString("srchORG","");
            String srchUserSelect = formdata.getString("srchUser","");
            /*
             * ORG , USER 분기를 각각의 select로 처리함.
             */
            if(!StringUtils.isEmpty(srchORGSelect) && "ORG".equals(srchORGSelect)){
              conditionSql = formdata.getString("srchTargetSql_ORG");
              buf.appendXml("//query/select-apprcv/select");
              buf.appendXml("//query/select-apprcv/condition-srchTarget",isSearch,"*{condition-srchTarget}",conditionSql);
              buf.appendXml("//query/select-apprcv/condition-docmanager-dept");
            }            
            if(!StringUtils.isEmpty(srchUserSelect) && "USER".equals(srchUserSelect)){
              if(!StringUtils.isEmpty(srchORGSelect) && "ORG".equals(srchORGSelect)){
                buf.append("UNION ALL \n");
              }
              conditionSql = formdata.getString("srchTargetSql_USER");
              buf.appendXml("//query/select-apprcv-"+"USER".toLowerCase()+"/select");
              // The lowercased vendor name from the data source is part of the fragment path, so
              // each database gets its own variant of this select.
              buf.appendXml("//query/select-apprcv-"+"USER".toLowerCase()+"/select-"+ds.getVendor().toLowerCase());
              buf.appendXml("//query/select-apprcv-"+"USER".toLowerCase()+"/condition-status");
              buf.appendXml("//query/select-"+"USER".toLowerCase()+"/condition-srchTarget",isSearch,"*{condition-srchTarget}",conditionSql);
            }
            // Leaves the loop after the first non-ADDR tab in this mode, so any later tabs in
            // srchTab are not added.
            break;
  				}else if("LDAPRCV-name".equals(formdata.getString("srchTarget"))){
  					// Both LDAPRCV branches append the same fragments under the tab's own path;
  					// the from-table fragment is requested with a flag true only for a non-empty
  					// fromSql, which is supplied for the *{ldapFromTable} token.
  					conditionSql = formdata.getString("srchTargetSql_"+srchTab);
  		            buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/select");
  		            buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/set-ldapFromTable",!StringUtils.isEmpty(formdata.getString("fromSql")),"*{ldapFromTable}",formdata.getString("fromSql"));
  					//사용자 정보 
  		            if("USER".equals(srchTab)){ 
  			            buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/condition-status");
  		            }
  		            buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/condition-srchTarget",isSearch,"*{condition-srchTarget}",conditionSql)
  		               .appendXml("//query/select-"+srchTab.toLowerCase()+"/select-ouorder-for-concat-"+ ds.getVendor().toLowerCase());
  		            // As in the ORG-name branch, only the first non-ADDR tab is used before the
  		            // loop ends.
  		            break;

  				}else if("LDAPRCV-fullname".equals(formdata.getString("srchTarget"))){//전체명 조회
  						conditionSql = formdata.getString("srchTargetSql_"+srchTab);
  			            buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/select");
  			            buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/set-ldapFromTable",!StringUtils.isEmpty(formdata.getString("fromSql")),"*{ldapFromTable}",formdata.getString("fromSql"));
  						//사용자 정보 
  			            if("USER".equals(srchTab)){ 
  				            buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/condition-status");
  			            }
  			            buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/condition-srchTarget",isSearch,"*{condition-srchTarget}",conditionSql)
  			               .appendXml("//query/select-"+srchTab.toLowerCase()+"/select-ouorder-for-concat-"+ ds.getVendor().toLowerCase());
  			            break;

  				}else{
              // Default path: each tab reads its SQL text from srchTargetSql_<tab>, so tab "ORG"
              // reads srchTargetSql_ORG and uses fragments under //query/select-org.
              conditionSql = formdata.getString("srchTargetSql_"+srchTab);
              buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/select");
              //사용자 정보 
              if("USER".equals(srchTab)){ 
                buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/select-"+ds.getVendor().toLowerCase());
                buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/condition-status"); 
                //개인, 결재자 선택에서만 동적쿼리 추가 
                if(orgParam.getExpandCheckMode() == 3){
                  if("COWORK".equals(formdata.getString("searchMode"))){
                    buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/condition-coworkdept");
                  }else{
                    buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/condition-docprocdept");
                  }
                }
              }
              buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/condition-srchTarget",isSearch,"*{condition-srchTarget}",conditionSql);
              //조직일 경우 자신의 부서만 처리하는 부분을 위한 처리 
              if("ORG".equals( srchTab )){
                // The ORG tab gets the document-manager department condition only when
                // orgParam.isRcvOrg() is true.
                if(orgParam.isRcvOrg()){ //수신처 검색일 경우만
                  buf.appendXml("//query/select-"+srchTab.toLowerCase()+"/condition-docmanager-dept");
                }
              }
  				}
				}
				idx++;
			}
			// This check also requires a leading letter or underscore: "u.name" in ascending order
			// appends "u.name asc" after the orderby-condition fragment, while "1col" or an empty
			// value falls back to orderby-default.
			if(StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z_][A-Za-z0-9_.]*")){
				buf.appendXml("//query/orderby-default");
			}else{				
				buf.appendXml("//query/orderby-condition");				
				buf.append(isAscDesc?orderField.concat(" asc"):orderField.concat(" desc "));
			}
			// UserVO is registered as the return type for every tab's rows, whatever tabs were
			// combined above.
			ds.setReturnVO(UserVO.class);			
			return ds.query(buf.toString(), formdata.getMap());
		} finally {
			if(ds != null)
				ds.close();
		}
	}	
}
