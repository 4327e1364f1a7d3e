package mirito.xclick.gw.acl.business;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.dao.AppDtAuthDAO;
import mirito.xclick.gw.acl.dao.AppDtAuthQueryDAO;
import mirito.xclick.gw.acl.dao.DtAuthDAO;
import mirito.xclick.gw.acl.dao.DtAuthMgrComDAO;
import mirito.xclick.gw.acl.dao.DtAuthQueryDAO;
import mirito.xclick.gw.acl.dao.DtAuthTypeDAO;
import mirito.xclick.gw.acl.vo.DtAuthMgrComVO;
import mirito.xclick.gw.acl.vo.DtAuthTypeVO;
import mirito.xclick.gw.acl.vo.DtAuthVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton with no fields besides the instance. Each method gets its DAOs from DAOFactory on
 * every call.
 */
public class DtAuthMgr {
    
    /**
     * volatile is required for the double-checked lock, so no thread can see a reference to a
     * half-built instance.
     */
    private static volatile  DtAuthMgr instance = null;
    
    //Singleton
    private DtAuthMgr() {
    }

    public static DtAuthMgr getInstance() {
        if (instance == null) {
            synchronized (DtAuthMgr.class) {
                // The second check stops two threads that both passed the first check from each
                // creating an instance.
                if (instance == null) {
                    instance = new DtAuthMgr();
                }
            }
        }
        return instance;
    }
    
    
    /**
     * authId, authIdType, authIdComId, targetId 를 이용하여 H_DTAUTH 테이블 정보 삭제
     * @param dtAuthVO
     * @param isUseAuthKind
     * @param isUseTgtExctDiv
     * @param isUseAuthIdComId
     * @throws BusinessException
     */
    public int delDtAuthByAuthId(DtAuthVO dtAuthVO, boolean isUseAuthKind, boolean isUseTgtExctDiv, boolean isUseAuthIdComId) throws BusinessException {
        DtAuthDAO dtAuthDAO = (DtAuthDAO)DAOFactory.getDAO(DtAuthDAO.class);
        return dtAuthDAO.deleteAuthId(dtAuthVO, isUseAuthKind, isUseTgtExctDiv, isUseAuthIdComId);
    }
    
    /**
     * Multi VO Delete
     * @param dtAuthVOList 
     * @throws BusinessException 
     */
    public int[] delMultiDtAuth(List<DtAuthVO> dtAuthVOList, boolean isUseAuthKind, boolean isUseTgtExctDiv, boolean isUseAuthIdComId) throws BusinessException {
        return delMultiDtAuth(dtAuthVOList, true, true, true, true, isUseAuthKind, isUseTgtExctDiv, isUseAuthIdComId);
    }
    
    /**
     * Multi VO Delete 조건선택
     * @param dtAuthVOList
     * @param isUseCatid
     * @param isUseTargetId
     * @param isUseAuthIdType
     * @param isUseAuthId
     * @param isUseAuthKind
     * @param isUseTgtExctDiv
     * @param isUseAuthIdComId
     * @return
     * @throws BusinessException 
     */
    public int[] delMultiDtAuth(List<DtAuthVO> dtAuthVOList,
                                        boolean isUseCatid,
                                        boolean isUseTargetId,
                                        boolean isUseAuthIdType,
                                        boolean isUseAuthId,
                                        boolean isUseAuthKind,
                                        boolean isUseTgtExctDiv,
                                        boolean isUseAuthIdComId) throws BusinessException {
        
        DtAuthDAO dtAuthDAO = (DtAuthDAO)DAOFactory.getDAO(DtAuthDAO.class);
        return dtAuthDAO.deleteBatch(dtAuthVOList, isUseCatid, isUseTargetId, isUseAuthIdType, isUseAuthId, isUseAuthKind, isUseTgtExctDiv, isUseAuthIdComId);
    }
    
    /**
     * 권한 처리
     * @param userMode
     * @param catId
     * @param targetId
     * @param authAssgnMeth
     * @param authChangeYn     Y:수정, N:변경 없음
     * @param authKind
     * @param curAuthMgrComId
     * @param mgrComChangeYn    Y:수정, N:변경 없음
     * @param authMgrComId
     * @param authTrgtList
     * @param authExctList
     * @param user 
     * @throws BusinessException 
     * @throws MessageException 
     */
    public void saveDtAuthInfo(String userMode, String catId, String targetId, String authAssgnMeth, String authChangeYn,
                                    String authKind, String curAuthMgrComId, String mgrComChangeYn, String authMgrComId, 
                                    List<String> authTrgtList, List<String> authExctList, SessionUser user) throws BusinessException, MessageException {
        
       FormData formData = new FormData();
       formData.setObject("catId", catId);
       formData.setObject("targetId", targetId);
       formData.setObject("authKind", authKind);  
       //동일폼에 설정/해제/변경 구분값 셋팅
       formData.setObject("authAssgnMeth", authAssgnMeth);  
       formData.setObject("authTrgtList", authTrgtList);  
       formData.setObject("authExctList", authExctList);
      
       
       formData.setObject("authChangeYn", authChangeYn);  
       formData.setObject("mgrComChangeYn", mgrComChangeYn);
       
       formData.setObject("authMgrComId", authMgrComId);        //변경 권한관리 회사
       formData.setObject("curAuthMgrComId", curAuthMgrComId);  //현재 권한관리 회사
       
       // The admin flags travel in the same form that the DAOs receive.
       formData.setObject("GwAdmin", user.isGwAdmin());
       formData.setObject("SysAdmin", user.isSysAdmin());
       formData.setObject("CompanyAdmin", user.isCompanyAdmin());
       
       formData.setObject("userMode", userMode);
       
       // App-share data has its own table. The management-company and type tables are not written,
       // and allTgtYn is not computed for it.
       if("AUTH_APP_SHARE".equals(catId)){
           saveAppDtAuth(formData, user);
       }else{
           saveDtAuthMgrCompany(formData);      //권한관리회사
           // allTgtYn has to be put into formData before saveDtAuthType runs, because that method
           // copies the whole form map onto DtAuthTypeVO by property name. Moving this line below
           // line 143 would leave the value out of the saved type row.
           String allTgtYn = getDtAuthAllTgtYn(authAssgnMeth, authTrgtList, authExctList);
           formData.setObject("allTgtYn", allTgtYn);
           saveDtAuthType(formData);            //일괄설정 구분
           saveDtAuth(formData, user);                    //권한
       }
    }
    
    /**
     * 권한 처리를 하기 위한 모든 테이블 데이터 삭제
     * @param catId
     * @throws BusinessException 
     */
    public int delMultiDtAuthInfo(String catId) throws BusinessException {
        // The target id is passed as an empty string, not null.
        return delMultiDtAuthInfo(catId, "");
    }
    /**
     * 권한 처리를 하기 위한 모든 테이블 데이터 삭제
     * @param catId
     * @param targetId
     * @throws BusinessException 
     */
    public int delMultiDtAuthInfo(String catId, String targetId) throws BusinessException {
        
        DtAuthMgrComDAO dtAuthMgrComDAO = (DtAuthMgrComDAO)DAOFactory.getDAO(DtAuthMgrComDAO.class);
        DtAuthTypeDAO dtAuthTypDAO = (DtAuthTypeDAO)DAOFactory.getDAO(DtAuthTypeDAO.class);
        DtAuthDAO dtAuthDAO = (DtAuthDAO)DAOFactory.getDAO(DtAuthDAO.class);
        AppDtAuthDAO appDtAuthDAO = (AppDtAuthDAO)DAOFactory.getDAO(AppDtAuthDAO.class);
        
        FormData formData = new FormData();
        formData.setObject("catId", catId);
        formData.setObject("targetId", targetId);
        // The company key is fixed to "*", the value that save paths store for non-ADMIN mode.
        formData.setObject("authidcomid", "*");
        
        int authCnt = 0;
        
        // For app-share only the app table is cleared. Otherwise company and type rows are deleted
        // first, but only the auth-row count is returned.
        if ("AUTH_APP_SHARE".equals(catId)) {
            authCnt = appDtAuthDAO.delete(formData);
        } else {
            dtAuthMgrComDAO.delete(formData);
            dtAuthTypDAO.delete(formData);
            authCnt = dtAuthDAO.delete(formData);
        }
        
        return authCnt;
    }
    
    /**
     * 권한 처리를 하기 위한 모든 테이블 데이터 다중삭제
     * @param dtauthVoList
     * @throws BusinessException 
     */
    public int[] delMultiDtAuthInfo(List<DtAuthVO> dtauthVoList) throws BusinessException {
        return delMultiDtAuthInfo(dtauthVoList, false);
    }
    /**
     * 권한 처리를 하기 위한 모든 테이블 데이터 다중삭제
     * @param dtauthVoList
     * @param isUseAuthKind
     * @throws BusinessException 
     */
    public int[] delMultiDtAuthInfo(List<DtAuthVO> dtauthVoList, boolean isUseAuthKind) throws BusinessException {
        
        DtAuthMgrComDAO dtAuthMgrComDAO = (DtAuthMgrComDAO)DAOFactory.getDAO(DtAuthMgrComDAO.class);
        DtAuthTypeDAO dtAuthTypDAO = (DtAuthTypeDAO)DAOFactory.getDAO(DtAuthTypeDAO.class);
        DtAuthDAO dtAuthDAO = (DtAuthDAO)DAOFactory.getDAO(DtAuthDAO.class);
        
        
        // A kind-restricted delete keeps the management-company rows. Only the type and auth rows
        // matching the kind go.
        if(!isUseAuthKind){
            dtAuthMgrComDAO.deleteBatch(dtauthVoList);
        }
        
        dtAuthTypDAO.deleteBatch(dtauthVoList, isUseAuthKind);
        // Only the auth-row counts are returned. The target/except split and the company are never
        // part of this delete.
        return dtAuthDAO.deleteBatch(dtauthVoList, isUseAuthKind, false, false);
    }
    
    /**
     * 해당 권한 삭제
     * @param catId
     * @param targetId
     * @param authKind
     * @param authTrgtList  Authority Json String List
     * @param trgtExctDiv TARGET, EXCEPT
     * @return
     * @throws BusinessException
     * @throws MessageException 
     */
    public int[] delMultiDtAuth(String catId, String targetId, String authKind,  List<String> authTrgtList, String trgtExctDiv) throws BusinessException, MessageException{
        //1. 대상객체 생성
        DtAuthVO[] dtAuthVOTgtList = null;
        int[] rst = null;
        // A null target list returns null, not an empty array, so callers must check the result.
        if(authTrgtList != null) dtAuthVOTgtList = makeDtAuthVOList(catId, targetId, authKind, authTrgtList, trgtExctDiv);
        else return rst;
        
        //2. 데이터 삭제
        List<DtAuthVO> dtAuthVOList = new ArrayList<DtAuthVO>();
        for(int i=0;i<dtAuthVOTgtList.length;i++){
            dtAuthVOList.add(dtAuthVOTgtList[i]);
        }
        // Every key is used except authIdComId, so matching rows are removed whatever company they
        // were stored under.
        rst = delMultiDtAuth(dtAuthVOList, true, true, true, true, true, true, false);
        return rst;
    }
    
    /**
     * Multi DTAUTH Copy
     * @param dtauthList
     * @throws BusinessException 
     */
    public int[] copyMultiDtAuthInfo(List<FormData> dtauthList) throws BusinessException {
        
        DtAuthMgrComDAO dtAuthMgrComDAO = (DtAuthMgrComDAO)DAOFactory.getDAO(DtAuthMgrComDAO.class);
        DtAuthTypeDAO dtAuthTypDAO = (DtAuthTypeDAO)DAOFactory.getDAO(DtAuthTypeDAO.class);
        DtAuthDAO dtAuthDAO = (DtAuthDAO)DAOFactory.getDAO(DtAuthDAO.class);
        
        // The tables are copied in the order company, type, auth. Only the auth-row counts are
        // returned.
        dtAuthMgrComDAO.insertSelectBatch(dtauthList);
        dtAuthTypDAO.insertSelectBatch(dtauthList);
        return dtAuthDAO.insertSelectBatch(dtauthList);
    }

    /**
     * 업무영역별 전체 관리권한 존재여부 조회
     * @param catId
     * @param user 
     * @return
     * @throws BusinessException 
     */
    public boolean isDtAuthMapAdminYn(String catId, SessionUser user) throws BusinessException {
        return isDtAuthMapAdminYn(catId, "", user);
    }
    /**
     * 업무영역별 전체 관리권한 존재여부 조회
     * @param catId
     * @param targetId
     * @param user 
     * @return
     * @throws BusinessException 
     */
    public boolean isDtAuthMapAdminYn(String catId, String targetId, SessionUser user) throws BusinessException {
        List<String> authKindList = new ArrayList<String>();
        authKindList.add("ADMIN");
        return isDtAuthYn(catId, targetId, authKindList, user);
    }
    /**
     * 업무영역별 전체 관리권한 존재여부 조회
     * @param catIdList
     * @param user 
     * @return
     * @throws BusinessException 
     */
    public boolean isDtAuthMapAdminYn(List<String> catIdList, SessionUser user) throws BusinessException {
        DtAuthQueryDAO dtAuthDAO = (DtAuthQueryDAO)DAOFactory.getDAO(DtAuthQueryDAO.class);
        
        List<String> authKindList = new ArrayList<String>();
        authKindList.add("ADMIN");
        
        List<String> authList = new ArrayList<String>();
        // The user's list is copied before "*" is appended, so the list held by the session is not
        // modified. The query always receives "*" alongside the user's own ids.
        authList.addAll(user.getUserAuthVO().getAuthList());
        authList.add("*");
        
        FormData formData = new FormData();
        formData.setObject("catIds", catIdList);
        formData.setObject("authkinds", authKindList);
        
        formData.setObject("userTargetAuth", authList);
        formData.setObject("userExceptAuth", user.getUserAuthVO().getNoAuthList());
        //관리권한회사
        formData.setObject("authidcomid", user.getCompanyId());
        return dtAuthDAO.isDtAuthExistsByUser(formData);
    }
   
    /**
     * 업무영역별 권한 존재여부 조회
     * @param catId
     * @param targetId
     * @param authKindList
     * @param user 
     * @return
     * @throws BusinessException 
     */
    public boolean isDtAuthYn(String catId, String targetId, List<String> authKindList, SessionUser user) throws BusinessException {
        DtAuthQueryDAO dtAuthDAO = (DtAuthQueryDAO)DAOFactory.getDAO(DtAuthQueryDAO.class);
        List<String> catIdList = new ArrayList<String>();
        catIdList.add(catId);

        List<String> authList = new ArrayList<String>();
        authList.addAll(user.getUserAuthVO().getAuthList());
        authList.add("*");
        
        FormData formData = new FormData();
        formData.setObject("catIds", catIdList);
        formData.setObject("targetId", targetId);
        formData.setObject("authkinds", authKindList);
        
        formData.setObject("userTargetAuth", authList);
        formData.setObject("userExceptAuth", user.getUserAuthVO().getNoAuthList());
        //관리권한회사
        formData.setObject("authidcomid", user.getCompanyId());
        return dtAuthDAO.isDtAuthExistsByUser(formData);
    }
    /**
     * 업무영역별 관리권한정보 존재여부 조회
     * @param catId
     * @throws BusinessException 
     */
    public boolean isDtAuthExistsByCatId(String catId) throws BusinessException {
        // A null kind list is passed, unlike the admin checks, which always send a list.
        return isDtAuthExistsByCatId(catId, "", null);
    }
    
    /**
     * 업무영역별 관리권한정보 존재여부 조회
     * @param catId
     * @param targetId
     * @throws BusinessException 
     */
    public boolean isDtAuthExistsByCatId(String catId, String targetId) throws BusinessException {
        return isDtAuthExistsByCatId(catId, targetId, null);
    }
    
    /**
     * 업무영역별 관리권한정보 존재여부 조회
     * @param catId
     * @param targetId
     * @param authKindList
     * @throws BusinessException 
     */
    public boolean isDtAuthExistsByCatId(String catId, String targetId, List<String> authKindList) throws BusinessException {
        DtAuthQueryDAO dtAuthDAO = (DtAuthQueryDAO)DAOFactory.getDAO(DtAuthQueryDAO.class);
        
        FormData formData = new FormData();
        formData.setObject("catId", catId);
        formData.setObject("targetId", targetId);
        formData.setObject("authKinds", authKindList);
        return dtAuthDAO.isDtAuthExistsByCatId(formData);
    }
    
    /**
     * 일괄적용여부 반환
     * @param authAssgnMeth
     * @param authTrgtList
     * @param authExctList
     * @return
     * @throws BusinessException 
     */
    private String getDtAuthAllTgtYn(String authAssgnMeth, List<String> authTrgtList, List<String> authExctList) throws BusinessException {
        String allTgtYn = "N";
        // Because of short-circuit evaluation the lists are only dereferenced when the method is
        // "ALL", and then both must be non-null. Example: "ALL" with [] and [] gives "Y", and
        // "ALL" with one exclusion gives "N". authAssgnMeth must not be null.
        if(!authAssgnMeth.isEmpty() && authAssgnMeth.equals("ALL") &&
                authTrgtList.size() == 0 && authExctList.size() == 0){
            allTgtYn = "Y";
        }
        return allTgtYn;
    }
    
    /**
     * 권한 메소드/권한 종류 저장
     * @param authFormData
     * @throws BusinessException 
     */
    private void saveDtAuthType(FormData authFormData) throws BusinessException {
        DtAuthTypeDAO dtAuthTypeDAO = (DtAuthTypeDAO)DAOFactory.getDAO(DtAuthTypeDAO.class);
        
        DtAuthTypeVO dtAuthTypeVO = null;
        
        String authAssgnMeth = authFormData.getString("authAssgnMeth");      //권한부여방식
        String authChangeYn = authFormData.getString("authChangeYn");      //권한변경적용구분
        
        // The type row is replaced only when a method other than NOTASSGN is given and
        // authChangeYn is "Y". With any other input it stays as it is.
        if( !StringUtils.isEmpty(authAssgnMeth) &&
                !authAssgnMeth.equals("NOTASSGN") &&
                        !StringUtils.isEmpty(authChangeYn) && 
                            authChangeYn.equals("Y")
                        ){
            
            dtAuthTypeVO = new DtAuthTypeVO();
            // Every form key that matches a DtAuthTypeVO property ends up in the inserted row, so
            // a new key set earlier in saveDtAuthInfo can change what is saved.
            ReflectUtil.setBean(authFormData.getMap(), dtAuthTypeVO);
            
            //A. Delete
            dtAuthTypeDAO.delete(authFormData);
            //B. Insert
            dtAuthTypeDAO.insert(dtAuthTypeVO);
        }
    }
    
    /**
     * 권한관리회사 저장
     * @param formData
     * @throws BusinessException 
     */
    public void saveDtAuthMgrCompany(FormData formData) throws BusinessException {
        DtAuthMgrComDAO dtAuthComDAO = (DtAuthMgrComDAO)DAOFactory.getDAO(DtAuthMgrComDAO.class);
        DtAuthMgrComVO dtAuthMgrComVO = null;
        
        if("Y".equals(formData.getString("mgrComChangeYn"))){
            //0. 변환 및 셋팅
            dtAuthMgrComVO = makeDtAuthMgrComVOList(formData);
            
            //A. Delete
            dtAuthComDAO.delete(formData);
            //B. Insert
            if(!StringUtils.isEmpty(dtAuthMgrComVO.getAuthMgrComId()) && !"*".equals(dtAuthMgrComVO.getAuthMgrComId())){
                dtAuthComDAO.insert(dtAuthMgrComVO);
            }
        }
    }
    
    private DtAuthMgrComVO makeDtAuthMgrComVOList(FormData formData) throws BusinessException {
        DtAuthMgrComVO dtAuthMgrComVO = new DtAuthMgrComVO();
        ReflectUtil.setBean(formData.getMap(), dtAuthMgrComVO);
        
        return dtAuthMgrComVO;
    }
    
    /**
     * 권한저장
     * @param authFormData
     * @param user
     * @throws BusinessException 
     */
    private void saveDtAuth(FormData authFormData, SessionUser user) throws BusinessException {
        DtAuthDAO dtAuthDAO = (DtAuthDAO)DAOFactory.getDAO(DtAuthDAO.class);
        
        List<String> authTrgtList = (List<String>)authFormData.getObject("authTrgtList");
        List<String> authExctList = (List<String>)authFormData.getObject("authExctList");
        
        DtAuthVO[] dtAuthVOTgtList = null;
        DtAuthVO[] dtAuthVOExctList = null;
        
        //1. 대상객체 생성
        String curAuthMgrComId = authFormData.getString("curAuthMgrComId");  //현재권한관리회사
        String userMode = authFormData.getString("userMode");
        
        // In ADMIN mode a company admin always writes under their own company. Other admins keep
        // the submitted company unless it is empty. Any other mode writes under "*". This has to
        // happen before the delete, which reads authIdComId from the form.
        if("ADMIN".equals(userMode)){
            if(user.isCompanyAdmin() || StringUtils.isEmpty(curAuthMgrComId)){
                curAuthMgrComId = user.getCompanyId();  //회사관리자이거나 권한처리한정보가 없으면 현재권한관리회사=자신의 회사설정
            }
            
        }else{
            //사용자처리방식 - 전체 회사
            curAuthMgrComId = "*";
        }
        
        // This company key only scopes the delete. Each inserted VO takes its authIdComId from the
        // "companyId" of its own JSON entry.
        authFormData.setObject("authIdComId", curAuthMgrComId);
        
        String authAssgnMeth = authFormData.getString("authAssgnMeth");      //권한부여방식
        String authChangeYn = authFormData.getString("authChangeYn");      //권한변경적용구분
        
        //권한을 설정하지 않음으로 저장했지만 대상/제외 목록이 있으면 지정부여로 처리한다.
        if(authAssgnMeth.equals("NOTASSGN") && ((authTrgtList != null && authTrgtList.size() > 0)
                || (authExctList != null && authExctList.size() > 0))) {
            authAssgnMeth = "TGT"; //지정부여으로 강제변환
        }
        
        // authAssgnMeth must not be null here, because equals is called on it directly.
        if( !authAssgnMeth.isEmpty() && !authAssgnMeth.equals("NOTASSGN") && 
                !StringUtils.isEmpty(authChangeYn) && 
                authChangeYn.equals("Y")){
            
            //1. Make List
            if(authTrgtList != null) dtAuthVOTgtList = makeDtAuthVOList(authFormData.getString("catId"), authFormData.getString("targetId")
                    , authFormData.getString("authKind"), authTrgtList, "TARGET");
            
            if(authExctList != null) dtAuthVOExctList = makeDtAuthVOList(authFormData.getString("catId"), authFormData.getString("targetId")
                    , authFormData.getString("authKind"), authExctList, "EXCEPT");
            
            //A. Delete 작업 (기존권한 삭제 -> 신규 권한 등록)
            dtAuthDAO.delete(authFormData);
            
            //B. Insert  
            if(dtAuthVOTgtList != null) dtAuthDAO.insertBatch(dtAuthVOTgtList);
            if(dtAuthVOExctList != null) dtAuthDAO.insertBatch(dtAuthVOExctList);
            
        }
    }
    
    /**
     * 권한리스트 객체처리
     * @param catId
     * @param targetId
     * @param authKind
     * @param authList
     * @param tgtExctDiv
     * @return
     * @throws BusinessException 
     */
    private DtAuthVO[] makeDtAuthVOList(String catId, String targetId, String authKind, List<String> authList, String tgtExctDiv) throws BusinessException {
        // A null list gives null and an empty list gives an empty array. Callers null-check before
        // insertBatch.
        if(authList == null) return null;
        
        DtAuthVO[] dtAuthVOList = new DtAuthVO[authList.size()];
        
        try{
            JSONObject jsonObj = null;
            StringBuilder authUnion = new StringBuilder();
            //tgtExctDiv (T:지정대상, E:부여제외 대상)
            
            DtAuthVO dtAuthVO = null;
            
            //1. 데이터 처리
            for(int i = 0; authList != null && i < authList.size(); i++){
                String auth = authList.get(i);
                // Each entry must be a JSON object string holding idType, companyId and authId.
                // DEPT entries may also carry subIncludeYn.
                jsonObj = new JSONObject(auth);
                
                String authIdType = (String)jsonObj.get("idType");
                String authIdComId = (String)jsonObj.get("companyId");
                String authId = (String)jsonObj.get("authId");
                authUnion.setLength(0);
                String subIncludeYn = "N";
                
                // subIncludeYn is read only for DEPT entries; an empty value becomes "N". Every
                // other id type is always stored with "N".
                if(authIdType.equals("DEPT")){
                    subIncludeYn = (String)jsonObj.get("subIncludeYn");
                    subIncludeYn = StringUtils.isEmpty(subIncludeYn) ? "N" : subIncludeYn;
                }
                
                // Any tgtExctDiv other than "TARGET", null included, is treated as an exclusion
                // and stored with "E". The raw tgtExctDiv is still saved unchanged.
                if (tgtExctDiv.equals("TARGET")) {
                    authUnion.append("T");
                } else  {
                    authUnion.append("E");
                }
                // Example of the union key: TARGET, authId "D01", type DEPT, subIncludeYn "Y"
                // gives "TD01Y". EXCEPT for a USER entry "U7" gives "EU7". Only DEPT entries get
                // the trailing Y/N.
                authUnion.append(authId);
                if(authIdType.equals("DEPT")){
                    authUnion.append(subIncludeYn);
                }
                
                dtAuthVO = new DtAuthVO();
                
                dtAuthVO.setCatId(catId);
                dtAuthVO.setTargetId(targetId);
                dtAuthVO.setAuthKind(authKind);
                dtAuthVO.setAuthIdComId(authIdComId);
                dtAuthVO.setAuthIdType(authIdType);
                dtAuthVO.setAuthId(authId);
                dtAuthVO.setTgtExctDiv(tgtExctDiv);
                dtAuthVO.setSubIncludeYn(subIncludeYn);
                dtAuthVO.setAuthUnion(authUnion.toString());
                
                dtAuthVOList[i] = dtAuthVO;
            }
            
        }catch(Exception e){
            // Any failure is rethrown with only its toString() text and without the original
            // cause. This covers unparsable JSON, a non-string field, or a missing idType (NPE on
            // equals).
            throw new BusinessException(e.toString());                
        }
        
        return dtAuthVOList;
    }
    
    /**
     * 관리권한설정정보 조회 (map, authkind, autorgdiv, autridcomid 기준)
     * @param user 
     * @param userMode
     * @param catId
     * @param targetId
     * @param authKind
     * @param curAuthMgrComId
     * @param tgtExctDiv
     * @return
     * @throws BusinessException 
     */
    public SQLData getDtAuthListByUser(SessionUser user, String userMode, String catId, String targetId, String authKind, String curAuthMgrComId, String tgtExctDiv) throws BusinessException {
        
        DtAuthQueryDAO authDAO = (DtAuthQueryDAO)DAOFactory.getDAO(DtAuthQueryDAO.class);
        AppDtAuthQueryDAO appAuthDAO = (AppDtAuthQueryDAO)DAOFactory.getDAO(AppDtAuthQueryDAO.class);
        
        //default는 ADMIN 으로 한다.
        userMode = StringUtils.isEmpty(userMode) ? "ADMIN" : userMode; 
        
        if("ADMIN".equals(userMode)){
            // An explicit "*" or a GW/system admin widens the filter to "%". A company admin is
            // narrowed to their own company. Any other ADMIN-mode user keeps the curAuthMgrComId
            // passed in. Example: a company admin of "C1" asking for "C2" is queried as "C1".
            if(!"*".equals(curAuthMgrComId) && !user.isGwAdmin() && !user.isSysAdmin()){
                if(user.isCompanyAdmin()){
                    curAuthMgrComId = user.getCompanyId();
                }
            }else{
              //시스템관리자 또는 GW관리자는 무조건 전체로한다.
                curAuthMgrComId = "%";
            }
            
        }else{
            curAuthMgrComId = "%";
        }
        
        FormData formData = new FormData();
        formData.setObject("catId", catId);
        formData.setObject("targetId", targetId);
        formData.setObject("authKind", authKind);
        formData.setObject("authIdComId", curAuthMgrComId);
        formData.setObject("tgtExctDiv", tgtExctDiv);
        formData.setObject("locale", user.getLocale());
        
        // Any value other than "TARGET", null included, selects the exclusion list name.
        if("TARGET".equals(tgtExctDiv)){
            formData.setObject("target", "authTrgtList");
        }else{
            formData.setObject("target", "authExctList");
        }
        
        if ("AUTH_APP_SHARE".equals(catId)) {
            return appAuthDAO.queryDtAuthList(formData);
        } else {
            return authDAO.queryDtAuthList(formData);
        }
        
    }
    
    /**
     * 관리권한설정정보 조회 (map, authkind, authidcomid, autorgdiv) (권한화면용 지정권한, 제외권한 조회)
     * @param catId
     * @param targetId
     * @param authKind
     * @param tgtExctDiv
     * @param locale 
     * @return
     * @throws BusinessException 
     */
    public SQLData getDtAuthList(String catId, String targetId, String authKind, String tgtExctDiv, String locale) throws BusinessException {

        DtAuthQueryDAO authDAO = (DtAuthQueryDAO)DAOFactory.getDAO(DtAuthQueryDAO.class);
        
        FormData formData = new FormData();
        formData.setObject("catId", catId);
        formData.setObject("targetId", targetId);
        formData.setObject("authKind", authKind);
        // Unlike getDtAuthListByUser, this always passes "%" as the company filter, whoever is
        // asking.
        formData.setObject("authIdComId", "%");
        formData.setObject("tgtExctDiv", tgtExctDiv);
        // The locale goes through setLocale here instead of a "locale" key as in
        // getDtAuthListByUser.
        formData.setLocale(locale);
        
        if("TARGET".equals(tgtExctDiv)){
            formData.setObject("target", "authTrgtList");
        }else{
            formData.setObject("target", "authExctList");
        }
        
        return authDAO.queryDtAuthList(formData);
    }
    
    /**
     * 관리권한 대상자 순수 사용자목록 조회 
     * - 대상직위 or 대상직책 or 지정부서 or 지정멤버 + 대상제외제외 => 순수사용자
     * @param catId
     * @param targetId
     * @param authKind
     * @throws BusinessException 
     */
    public List<String> getDtAuthPureTargetUserList(String catId, String targetId, String authKind) throws BusinessException {
        List<String> authKindList = new ArrayList<String>();
        authKindList.add(authKind);
        return getDtAuthPureTargetUserList(catId, targetId, authKindList);
    }
    /**
     * 관리권한 대상자 순수 사용자목록 조회 
     * - 대상직위 or 대상직책 or 지정부서 or 지정멤버 + 대상제외제외 => 순수사용자
     * @param catId
     * @param targetId
     * @param authKindList
     * @throws BusinessException 
     */
    public List<String> getDtAuthPureTargetUserList(String catId, String targetId, List<String> authKindList) throws BusinessException {
        
        DtAuthQueryDAO authDAO = (DtAuthQueryDAO)DAOFactory.getDAO(DtAuthQueryDAO.class);
        List<String> userList = new ArrayList<String>();
        
        FormData formData = new FormData();
        formData.setObject("catId", catId);
        formData.setObject("targetId", targetId);
        formData.setObject("authkinds", authKindList);
        // The second argument is always "*" in both pure-target lookups.
        SQLData authUserList = authDAO.getDtAuthPureTargetUserList(formData, "*");
        
        for(int i = 0; i < authUserList.size(); i ++){
            String userId = authUserList.getString(i, "userId");
            // Rows without a userId are dropped, so the result may be shorter than the query
            // result.
            if(!StringUtils.isEmpty(userId)) userList.add(userId);
        }
        
        return userList;
    }
    
    /**
     * 관리권한 대상자 순수 사용자목록 조회 
     * - 대상직위 or 대상직책 or 지정부서 or 지정멤버 + 대상제외제외 => 순수사용자
     * @param catId
     * @param targetId
     * @param authKindList
     * @throws BusinessException 
     */
    public SQLData getDtAuthPureTargetUsers(String catId, String targetId, List<String> authKindList) throws BusinessException {
        
        DtAuthQueryDAO authDAO = (DtAuthQueryDAO)DAOFactory.getDAO(DtAuthQueryDAO.class);
        
        FormData formData = new FormData();
        formData.setObject("catId", catId);
        formData.setObject("targetId", targetId);
        formData.setObject("authkinds", authKindList);
        return authDAO.getDtAuthPureTargetUserList(formData, "*");
    }
    
    /**
     * 해당 모듈 해당 기능에 대한 H_DTAUTH 권한 개수 조회 
     * @param catId
     * @param targetId
     * @param authKind
     * @return
     * @throws BusinessException
     */
    public int getDtAuthKindCount(String catId, String targetId, String authKind) throws BusinessException {
        
        DtAuthQueryDAO authDAO = (DtAuthQueryDAO)DAOFactory.getDAO(DtAuthQueryDAO.class);
        
        FormData formData = new FormData();
        formData.setObject("catId", catId);
        formData.setObject("targetId", targetId);
        formData.setObject("authKind", authKind);
        
        return authDAO.getDtAuthKindCount(formData);
    }
    
    /**
     * 권한저장
     * @param authFormData
     * @param user
     * @throws BusinessException 
     */
    private void saveAppDtAuth(FormData authFormData, SessionUser user) throws BusinessException {
        // Same flow as saveDtAuth, but rows go to the app-share table through AppDtAuthDAO.
        AppDtAuthDAO dtAuthDAO = (AppDtAuthDAO)DAOFactory.getDAO(AppDtAuthDAO.class);
        
        List<String> authTrgtList = (List<String>)authFormData.getObject("authTrgtList");
        List<String> authExctList = (List<String>)authFormData.getObject("authExctList");
        
        DtAuthVO[] dtAuthVOTgtList = null;
        DtAuthVO[] dtAuthVOExctList = null;
        
        //1. 대상객체 생성
        String curAuthMgrComId = authFormData.getString("curAuthMgrComId");  //현재권한관리회사
        String userMode = authFormData.getString("userMode");
        
        if("ADMIN".equals(userMode)){
            // Same company rule as saveDtAuth: company admins and empty input get the user's own
            // company.
            if(user.isCompanyAdmin() || StringUtils.isEmpty(curAuthMgrComId)){
                curAuthMgrComId = user.getCompanyId();  //회사관리자이거나 권한처리한정보가 없으면 현재권한관리회사=자신의 회사설정
            }
            
        }else{
            //사용자처리방식 - 전체 회사
            curAuthMgrComId = "*";
        }
        
        authFormData.setObject("authIdComId", curAuthMgrComId);
        
        String authAssgnMeth = authFormData.getString("authAssgnMeth");      //권한부여방식
        String authChangeYn = authFormData.getString("authChangeYn");      //권한변경적용구분
        
        //권한을 설정하지 않음으로 저장했지만 대상/제외 목록이 있으면 지정부여로 처리한다.
        if(authAssgnMeth.equals("NOTASSGN") && ((authTrgtList != null && authTrgtList.size() > 0)
                || (authExctList != null && authExctList.size() > 0))) {
            authAssgnMeth = "TGT"; //지정부여으로 강제변환
        }
        
        if( !authAssgnMeth.isEmpty() && !authAssgnMeth.equals("NOTASSGN") && 
                !StringUtils.isEmpty(authChangeYn) && 
                authChangeYn.equals("Y")){
            
            //1. Make List
            if(authTrgtList != null) dtAuthVOTgtList = makeDtAuthVOList(authFormData.getString("catId"), authFormData.getString("targetId")
                    , authFormData.getString("authKind"), authTrgtList, "TARGET");
            
            // EXCEPT rows are inserted after TARGET rows.
            if(authExctList != null) dtAuthVOExctList = makeDtAuthVOList(authFormData.getString("catId"), authFormData.getString("targetId")
                    , authFormData.getString("authKind"), authExctList, "EXCEPT");
            
            //A. Delete 작업 (기존권한 삭제 -> 신규 권한 등록)
            dtAuthDAO.delete(authFormData);
            
            //B. Insert  
            if(dtAuthVOTgtList != null) dtAuthDAO.insertBatch(dtAuthVOTgtList);
            if(dtAuthVOExctList != null) dtAuthDAO.insertBatch(dtAuthVOExctList);
            
        }
    }
}
