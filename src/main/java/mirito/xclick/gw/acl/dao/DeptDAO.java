/*
 * Reads and writes department records through SQL kept in the DeptDAO_XML statement set. Each
 * method gets a DataSource from DBFactory and builds its statement by appending named fragments to
 * an SQLBuffer. It runs the statement once, binding either the FormData map or a DeptVO (or a list
 * or array of them), and closes the DataSource in a finally block. Query methods return the
 * SQLData, except the is* checks, which reduce the first row's cnt column to a boolean. Update
 * methods return the int or int array from DataSource.update, and the class keeps no state between
 * calls.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.DeptVO;

import java.util.List;

/**
 * 그룹웨어_조직관리_부서디티오
 */
public class DeptDAO extends BaseDAO {

    /**
     * Statement-set key given to every SQLBuffer in this class; each //path string handed to
     * appendXml picks a fragment inside that set, so changing this value changes where every
     * method's SQL comes from.
     */
    private static final String DeptDAO_XML = "GW-ACL-DeptDAO";

    /**
     * 레거시부서ID 중복 체크.
     */
    public boolean isDupLegacyDept(FormData formData) throws BusinessException {
        // Starts from true and turns false once the isDupLegacyDept count is above zero, so true
        // means no matching row: cnt 0 gives true, cnt 3 gives false. Callers must read true as
        // "no duplicate found".
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            buf.appendXml("//isDupLegacyDept");
            // The form's key/value map is the only bind source for this check; nothing from a
            // DeptVO is used here.
            SQLData rst = datasource.query(buf.toString(), formData.getMap());

            boolean isValid = true;
            if (rst.getInt(0, "cnt") > 0) {
                isValid = false; // false이면, 조건에 맞는 레코드 있음.
            }
            return isValid;

        } finally {
            // The null guard covers a failure inside getDataSource, where nothing was opened;
            // otherwise close runs whether the query returned or threw.
            if (datasource != null) {
                datasource.close();
            }
        }
    }

  
    public boolean isSubDeptYn(FormData formData) throws BusinessException {
        // Uses the same inverted convention as isDupLegacyDept: the result is true only when the
        // isSubDeptYn count is 0, and false once cnt is 1 or more, so a false result is the one
        // that signals matching records.
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            buf.appendXml("//isSubDeptYn");
            SQLData rst = datasource.query(buf.toString(), formData.getMap());

            boolean isValid = true;
            if (rst.getInt(0, "cnt") > 0) {
                isValid = false; // false이면, 조건에 맞는 레코드 있음.
            }
            return isValid;

        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * insert.
     */
    public int insert(DeptVO deptVO) throws BusinessException {
        DataSource datasource = null;
        try {
            // Binds the DeptVO itself as the parameter object and returns the row count reported
            // for the //insert fragment.
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            buf.appendXml("//insert");
            return datasource.update(buf.toString(), deptVO);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * insertBatch.
     */
    public int[] insertBatch(List<DeptVO> deptVOs) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            // Reuses the single-row //insert fragment but passes the whole list as the parameter;
            // the int array goes back to the caller exactly as DataSource.update returns it.
            buf.appendXml("//insert");
            return datasource.update(buf.toString(), deptVOs);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * update.
     */
    public int update(DeptVO deptVO) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            buf.appendXml("//update");
            // Full-record update bound from the DeptVO; updateDelYn and updateUseYn are separate
            // fragments, each run with the same DeptVO binding.
            return datasource.update(buf.toString(), deptVO);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * update DELYN.
     */
    public int updateDelYn(DeptVO deptVO) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            buf.appendXml("//updateDelYn");
            return datasource.update(buf.toString(), deptVO);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }


      /**
       * No setReturnVO call is made here, so the result is not mapped to DeptVO as it is in
       * selectUpDeptInfo or queryDeptSubList.
       */
      public SQLData selectDeptUpTreeId(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            buf.appendXml("//selectDeptUpTreeId");
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

      public SQLData selectDeptUpTreeIdFind(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            // Runs the //selectDeptUpTreeIdFind fragment with the same form-map binding as
            // selectDeptUpTreeId, also without a VO mapping.
            buf.appendXml("//selectDeptUpTreeIdFind");
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
    /**
     * selectCountByTreeId.
     */
    public SQLData selectCountByTreeId(DeptVO deptVO) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            buf.appendXml("//selectCountByTreeId");
            // Bind values come from the DeptVO rather than a form map; the count is left inside
            // the returned SQLData for the caller to read, not turned into a boolean.
            return datasource.query(buf.toString(), deptVO);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
    
    /**
     * batch로 부서의 정렬순서 업데이트.
     * @param deptVO 부서 배열
     */
    public int[] updateBatchDeptSort(DeptVO[] deptVO) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            buf.appendXml("//updateBatchDeptSort");
            // The whole DeptVO array is the single parameter of one update call, matching the
            // shape of updateBatchDept; the int array is returned untouched.
            return datasource.update(buf.toString(), deptVO);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }           
            
        /**
         * 현재부서의 하위부서(전체) 리스트 검색(사용여부 무시).
         * @param orgDeptVO the org dept vo
         * @return the SQL data
         * @throws BusinessException the business exception
         */
        public SQLData queryDeptSubList(DeptVO orgDeptVO) throws BusinessException {
            // Passes "N" as selfExctYn, so the flag given to the self-exclusion fragment is false.
            return queryDeptSubList(orgDeptVO, "N");
        }

        /**
         * 현재부서의 하위부서(전체) 리스트 검색(사용여부 무시).
         * @param orgDeptVO the org dept vo
         * @param selfExctYn 자신 제외여부
         * @return the SQL data
         * @throws BusinessException the business exception
         */
        public SQLData queryDeptSubList(DeptVO orgDeptVO, String selfExctYn) throws BusinessException {
            DataSource datasource = null;
            try {
                datasource = DBFactory.getDataSource();
                SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
                // Select, optional condition and order-by are appended in that order, which keeps
                // the condition text ahead of the ordering. Only the exact string "Y" makes the
                // flag true: "Y" gives true, while "N", "y" or null give false.
                buf.appendXml("//queryDeptSubList/select")
                    .appendXml("//queryDeptSubList/condition-selfExctYn", "Y".equals(selfExctYn))
                    .appendXml("//queryDeptSubList/orderby-default")
                    ;
                // The return class is set before query runs, so the rows come back as DeptVO while
                // the bind values still come from orgDeptVO.
                datasource.setReturnVO(DeptVO.class);
                return datasource.query(buf.toString(), orgDeptVO);
            } finally {
                if (datasource != null) {
                    datasource.close();
                }
            }
        }

        /**
         * 사용여부 표시된 현재부서의 하위부서(전체) 리스트 검색.
         * @param deptVO the dept vo
         * @return the SQL data
         * @throws BusinessException the business exception
         */
        public SQLData queryDeptSubListUseYn(DeptVO deptVO) throws BusinessException {
            DataSource datasource = null;
            try {
                datasource = DBFactory.getDataSource();
                SQLBuffer buf = new SQLBuffer(DeptDAO_XML);

                buf.appendXml("//queryDeptSubListUseYn/select");
                
                // The flag is the negation of "ALL".equals(...): "ALL" gives false, and any other
                // value, including "Y" or null, gives true.
                buf.appendXml("//queryDeptSubListUseYn/condition-cef_docmanagerdeptyn", !"ALL".equals(deptVO.getCef_docmanagerdeptyn()));
                
                datasource.setReturnVO(DeptVO.class);
                return datasource.query(buf.toString(), deptVO);

            } finally {
                if (datasource != null) {
                    datasource.close();
                }
            }
        }
        /**
         * batch로 부서 업데이트.
         * @param deptVO 부서 배열
         */
        public int[] updateBatchDept(DeptVO[] deptVO) throws BusinessException {
            DataSource datasource = null;
            try {
                datasource = DBFactory.getDataSource();
                SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
                // Same array-batch shape as updateBatchDeptSort, run against the //updateBatchDept
                // fragment.
                buf.appendXml("//updateBatchDept");
                return datasource.update(buf.toString(), deptVO);
            } finally {
                if (datasource != null) {
                    datasource.close();
                }
            }
        }           
    /** 부서-회사 관계 확인 @param formData @return
     *  @throws BusinessException */
    public boolean isDeptInCompany(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            buf.appendXml("//isDeptInCompany");
            SQLData rst = datasource.query(buf.toString(), formData
                    .getMap());

            // Polarity is the reverse of the duplicate checks: the result starts false and becomes
            // true when cnt is above zero, so cnt 1 gives true and cnt 0 gives false.
            boolean isValid = false;
            if (rst.getInt(0, "cnt") > 0) {
                isValid = true; // true 이면, 부서-회사 관계 인정함.
            }
            return isValid;

        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }


    /**
     * delete.
     */
    public int delete(DeptVO deptVO) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            buf.appendXml("//delete");
            // Runs //delete with the DeptVO as bind source; updateDelYn is the separate statement
            // that writes DELYN.
            return datasource.update(buf.toString(), deptVO);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * update USEYN.
     */
    public int updateUseYn(DeptVO deptVO) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            buf.appendXml("//updateUseYn");
            return datasource.update(buf.toString(), deptVO);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }


    /**
     * 하위 부서목록 조회.
     * @param exceptRoot boolean [true - roottreeId 제외] <br> [false - roottreeId 포함]
     * @return
     * @throws BusinessException
     */
    public SQLData queryDepList(FormData formData, boolean exceptRoot) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            // exceptRoot is passed straight through as the condition flag. The ordering is
            // appended as literal SQL rather than taken from the XML set, so rows sort by
            // a.uptreeid, then a.treeid, and the base fragment has to expose alias a.
            buf.appendXml("//queryDepList/query")
             .appendXml("//queryDepList/condition-exceptRoot", exceptRoot)
             .append("order by a.uptreeid , a.treeid");
            // Rows are mapped to DeptVO even though the binds come from the form map.
            datasource.setReturnVO(DeptVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
    
    
    /*
     * 부/과 이름 TREE(계층)내에 중복 부/과명있는 지 체크시 사용.
     */
    public SQLData queryDupDept(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            
            // Unlike the is* methods, no count is reduced here; whatever rows //queryDupDept
            // yields go back as SQLData.
            buf.appendXml("//queryDupDept");
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    
  /*
   * 회사 목록 중 최상위 Tree 조회.
   */
  public SQLData selectRootDept(FormData formData) throws BusinessException
  {
      DataSource datasource = null;
      try
      {
                          
          datasource = DBFactory.getDataSource();
          SQLBuffer buf = new SQLBuffer(DeptDAO_XML);          
          // A single fragment bound from the form map, returned without a VO mapping.
          buf.appendXml("//selectRootDept"); 
          return datasource.query(buf.toString(), formData.getMap());        
      }
      finally
      {
          if (datasource != null)
              datasource.close();
      }
  }
  
  
  /*
   * 레거시 부서 코드값 중복 체크시 사용.
   */
  public SQLData selectByDeptCode(FormData formData) throws BusinessException {
      DataSource datasource = null;
      try {
          datasource = DBFactory.getDataSource();
          SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
          // Returns the matching rows rather than a boolean, unlike isDupLegacyDept, so the
          // duplicate decision is left to the caller.
          buf.appendXml("//selectByDeptCode");
          return datasource.query(buf.toString(), formData.getMap());
      } finally {
          if (datasource != null) {
              datasource.close();
          }
      }
  }

  public SQLData selectUpDeptInfo(FormData formData) throws BusinessException {
      DataSource datasource = null;
      try {
          datasource = DBFactory.getDataSource();
          SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
          buf.appendXml("//selectUpDeptInfo");
          // Rows are mapped to DeptVO while the binds come from the form map.
          datasource.setReturnVO(DeptVO.class);
          return datasource.query(buf.toString(), formData.getMap());
      } finally {
          if (datasource != null) {
              datasource.close();
          }
      }
  }
  /*
   * 통합 조회 : 상위부서 이름
   */
   public SQLData getDeptUpNameAjax(FormData formData) throws BusinessException {
      DataSource datasource = null;
      try {
          datasource = DBFactory.getDataSource();
          SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
          // The fragment name differs from the method name: this runs //queryUpDeptName.
          buf.appendXml("//queryUpDeptName");
          
          return datasource.query(buf.toString(), formData.getMap());
          
      } 
      finally {
          if (datasource != null) {
              datasource.close();
          }
      }
  }
  
  /*
   * 통합 조회 : 상위부서 최대 깊이
   */
   public SQLData getMaxDeptUpNameAjax(FormData formData) throws BusinessException {
      DataSource datasource = null;
      try {
          datasource = DBFactory.getDataSource();
          SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
          // Runs the //queryMaxUpDeptDepth fragment, whose name differs from the method's.
          buf.appendXml("//queryMaxUpDeptDepth");
          
          return datasource.query(buf.toString(), formData.getMap());
          
      } 
      finally {
          if (datasource != null) {
              datasource.close();
          }
      }
      
  }

  // 부서구분 update
  public int updateDeptType(FormData formData) throws BusinessException {
      DataSource datasource = null;
      try {
          datasource = DBFactory.getDataSource();
          SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
          buf.appendXml("//depttypeUpdate");
          // The only update in this class bound from a FormData map instead of a DeptVO; the
          // fragment is //depttypeUpdate.
          return datasource.update(buf.toString(), formData.getMap());
      } finally {
          if (datasource != null) {
              datasource.close();
          }
      }
  }

  /*
   * 통합 조회 : 부서문서관리자 정보
   */
   public SQLData getDeptDocMgrAjax(FormData formData) throws BusinessException {
      DataSource datasource = null;
      try {
          datasource = DBFactory.getDataSource();
          SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
          // Runs the //querydocMgr fragment with the form map and returns the rows unmapped.
          buf.appendXml("//querydocMgr");
          
          return datasource.query(buf.toString(), formData.getMap());
          
      } 
      finally {
          if (datasource != null) {
              datasource.close();
          }
      }
  }

   
   public SQLData querySubDocDept(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(DeptDAO_XML);
            // A single fragment, bound from the form map and returned without a VO mapping.
            buf.appendXml("//querySubDocDept");
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
   }
   
   
   
}
