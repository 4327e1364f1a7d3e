package mirito.xclick.gw.sys.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.dao.CdDAO;
import mirito.xclick.gw.sys.dao.CodeQueryDAO;
import mirito.xclick.gw.sys.dao.GrpcdDAO;
import mirito.xclick.gw.sys.service.CodeService;
import mirito.xclick.gw.sys.service.ResourceService;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.GrpCdVO;
import mirito.xclick.gw.sys.vo.SrchTargetCodeVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.sys.SyncCDProcess;
import mirito.xclick.sync.process.sys.SyncGRPCDProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CodeFacade extends BaseFacade
{
    private static final Logger log = Logger.getLogger(CodeFacade.class.getName());

    public void listGrpCd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {

        try
        {

            CodeQueryDAO queryDAO = (CodeQueryDAO) DAOFactory.getDAO(CodeQueryDAO.class);
            if (formData.getString("srchSysType").isEmpty()) formData.setObject("srchSysType", "ALL");
            if (formData.getString("srchUseYn").isEmpty()) formData.setObject("srchUseYn", "Y");
            String srchTarget = "";
            if (!StringUtils.isEmpty(formData.getString("srchKeyword")))
            {
                srchTarget = formData.getString("srchTarget");
                String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget);
                formData.setObject("srchTarget", dbColumnNm);
            }
            List<CodeVO> systemCdList = CodeService.getCdList("SYSTEM");
            SQLData grpcdList = queryDAO.queryGrpcdList(formData);
            List<SrchTargetVO> srchTargetList = SrchTargetService.getSrchTargetList("GRPCDLIST", user.getLocale());
            formData.setObject("srchTarget", srchTarget);
            svrData.setObject("grpCdList", grpcdList).setObject("systemCdList", systemCdList).setObject("srchTargetList", srchTargetList);

        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    public void viewGrpCd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        try
        {
            GrpcdDAO grpcdDAO = (GrpcdDAO) DAOFactory.getDAO(GrpcdDAO.class);
            List<CodeVO> systemCdList = CodeService.getCdList("SYSTEM");
            SQLData grpcdInfo = grpcdDAO.select(formData);
            svrData.setObject("grpcdInfo", grpcdInfo.getVO()).setObject("systemCdList", systemCdList);

        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    public void disableGrpcd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {

        try
        {

            if (formData.isValidTransaction())
            {
                GrpcdDAO grpCdDAO = (GrpcdDAO) DAOFactory.getDAO(GrpcdDAO.class);

                Map<String, Object> rtnMap = makeGrpCdDisableList(formData.getList("chkList", "\u000b"), user.getUserId());
                GrpCdVO[] grpCdList = (GrpCdVO[]) rtnMap.get("rtnList");
                String errMsg = (String) rtnMap.get("errList");
                if (!("").equals(errMsg)) svrData.setObject("disableResult", new StringBuilder("alert('").append(escapeJsString(errMsg)).append("');").toString());
                grpCdDAO.updateBatch(grpCdList);
                CodeService.clearCodeMap(grpCdList);
                //공통코드 리로드
                String webapp = getRequest().getContextPath();
                InstanceNotifyMgr im = new InstanceNotifyMgr(webapp);
                im.xmlReload("reloadCode");

                if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("GRPCD"))
                {
                    for (GrpCdVO grpCdVO : grpCdList)
                    {
                        SyncGRPCDProcess.addSyncModule(grpCdVO, "DISABLE", new SyncHashMap(), user);
                    }
                }
            }
        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    private static String escapeJsString(String value)
    {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray())
        {
            switch (c)
            {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.toString();
    }

    public Map<String, Object> makeGrpCdDisableList(List<String> grpCdList, String userId) throws BusinessException
    {

        GrpCdVO[] type = new GrpCdVO[0];
        List<GrpCdVO> rtnList = new ArrayList();
        Map<String, Object> rtnMap = new HashMap();
        //N으로 바꿀 수 없는 그룹코드 목록
        String errList = "";

        CodeQueryDAO queryDAO = (CodeQueryDAO) DAOFactory.getDAO(CodeQueryDAO.class);
        FormData formData = new FormData();
        Timestamp ts = DateUtils.getCurTimestamp();

        for (int i = 0; i < grpCdList.size(); i++)
        {

            GrpCdVO tmpVO = new GrpCdVO();

            formData.setObject("grpCd", grpCdList.get(i));
            formData.setObject("useYn", "Y");
            SQLData cdList = queryDAO.queryCdList(formData);

            if (cdList.getRowCount() == 0)
            {
                //해당 그룹에 공통코드가 없을 경우
                tmpVO.setGrpCd(grpCdList.get(i));
                tmpVO.setUseYn("N");
                tmpVO.setChgUserId(userId);
                tmpVO.setChgDate(ts);
                rtnList.add(tmpVO);
            }
            else
            {
                errList = new StringBuilder(errList).append(grpCdList.get(i)).append(", ").toString();
                //N으로 바꾸면 안되는 값 COMMA로 구분해서 리턴하게 됨.
            }
        }
        if (!errList.equals(""))
        {
            String alertMSG = MessageServiceManager.getInstance().getValue("SYS-000034", formData.getLocale());
            errList = new StringBuilder(String.valueOf(alertMSG)).append(" [").append(errList.substring(0, (errList.length() - 2))).append("]").toString();
        }
        rtnMap.put("rtnList", rtnList.toArray(type));
        rtnMap.put("errList", errList);
        return rtnMap;
    }

    public void addGrpcd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        try
        {

            if (formData.isValidTransaction())
            {
                GrpcdDAO grpcdDAO = (GrpcdDAO) DAOFactory.getDAO(GrpcdDAO.class);

                GrpCdVO grpCdVO = new GrpCdVO();
                ReflectUtil.setBean(formData.getMap(), grpCdVO);

                String isContinue = formData.getString("isContinue");

                grpcdDAO.insert(grpCdVO);

                formData.setObject("_refId", grpCdVO.getGrpCd());
                ResourceService.addBatchResource(formData);

                if ((isContinue != null) && (isContinue.equals("Y")))
                {
                    List<CodeVO> systemCdList = CodeService.getCdList("SYSTEM");
                    svrData.setObject("grpcdInfo", new GrpCdVO()).setObject("systemCdList", systemCdList);
                }

                if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("GRPCD")) SyncGRPCDProcess.addSyncModule(grpCdVO, "ADD", new SyncHashMap(), user);

            }
            else
            {
                List<CodeVO> systemCdList = CodeService.getCdList("SYSTEM");
                svrData.setObject("grpcdInfo", new GrpCdVO()).setObject("systemCdList", systemCdList);
            }

        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    public void editGrpcd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException
    {
        try
        {

            if (formData.isValidTransaction())
            {
                GrpcdDAO grpcdDAO = (GrpcdDAO) DAOFactory.getDAO(GrpcdDAO.class);
                GrpCdVO grpCdVO = new GrpCdVO();
                ReflectUtil.setBean(formData.getMap(), grpCdVO);
                String isContinue = formData.getString("isContinue");
                String alertMSG = MessageServiceManager.getInstance().getValue("SYS-000034", grpCdVO.getLocale());

                if (isExistUseCode(grpCdVO))
                {
                    throw new ScriptException(new StringBuilder("alert('").append(alertMSG).append("');").toString());
                }
                grpcdDAO.update(grpCdVO);
                ResourceService.addBatchResource(formData);
                if ((isContinue != null) && (isContinue.equals("Y")))
                {
                    List<CodeVO> systemCdList = CodeService.getCdList("SYSTEM");
                    svrData.setObject("grpcdInfo", new GrpCdVO()).setObject("systemCdList", systemCdList);
                }
                CodeService.clearCodeMap(grpCdVO.getGrpCd());
                //공통코드 리로드
                String webapp = getRequest().getContextPath();
                InstanceNotifyMgr im = new InstanceNotifyMgr(webapp);
                im.xmlReload("reloadCode");

                if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("GRPCD")) SyncGRPCDProcess.addSyncModule(grpCdVO, "EDIT", new SyncHashMap(), user);

            }
            else
            {
                List<CodeVO> systemCdList = CodeService.getCdList("SYSTEM");
                svrData.setObject("grpcdInfo", new GrpCdVO()).setObject("systemCdList", systemCdList);
            }
        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    public static boolean isExistUseCode(GrpCdVO grpcdVO) throws BusinessException
    {

        boolean isExistUseCode = false;
        if (grpcdVO.getUseYn().equals("N"))
        {
            List<CodeVO> cdList = CodeService.getCdList(grpcdVO.getGrpCd());
            if (cdList.size() > 0) isExistUseCode = true;
        }
        return isExistUseCode;
    }

    public void listCd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {

        try
        {

            String grpCd = formData.getString("grpCd");
            String name = formData.getString("grpCdName");
            String description = formData.getString("grpCdDesc");
            formData.setObject("useYn", "ALL");
            List<CodeVO> cdList = CodeService.getCdList(formData);
            svrData.setObject("cdList", cdList).setObject("name", name).setObject("description", description).setObject("grpCd", grpCd);

        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    public void viewCd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        try
        {
            CdDAO cdDAO = (CdDAO) DAOFactory.getDAO(CdDAO.class);
            SQLData cdInfoVO = cdDAO.select(formData);
            svrData.setObject("cdInfoVO", cdInfoVO.getVO());

        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    public void disableCd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {

        try
        {

            if (formData.isValidTransaction())
            {
                CdDAO cdDAO = (CdDAO) DAOFactory.getDAO(CdDAO.class);
                String grpCd = formData.getString("grpCd");
                CodeVO[] cdSysIdList = makeCdDisableList(grpCd, formData.getList("chkCdList", "\f"), user.getUserId());
                cdDAO.updateBatch(cdSysIdList);
                CodeService.clearCodeMap(cdSysIdList);
                //공통코드 리로드
                String webapp = getRequest().getContextPath();
                InstanceNotifyMgr im = new InstanceNotifyMgr(webapp);
                im.xmlReload("reloadCode");

                if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("CD"))
                {
                    for (CodeVO cdVO : cdSysIdList)
                    {
                        SyncCDProcess.addSyncModule(cdVO, "DISABLE", new SyncHashMap(), user);
                    }
                }
            }
        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    public CodeVO[] makeCdDisableList(String grpCd, List<String> cdSysIdList, String userId) throws BusinessException
    {

        CodeVO[] rtnList = new CodeVO[cdSysIdList.size()];
        Timestamp ts = DateUtils.getCurTimestamp();

        for (int i = 0; i < cdSysIdList.size(); i++)
        {

            CodeVO tmpVO = new CodeVO();
            tmpVO.setGrpCd(grpCd);
            tmpVO.setCdSysId(cdSysIdList.get(i));
            tmpVO.setUseYn("N");
            tmpVO.setChgUserId(userId);
            tmpVO.setChgDate(ts);
            rtnList[i] = tmpVO;

        }
        return rtnList;
    }

    public void addCd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException
    {
        try
        {

            if (formData.isValidTransaction())
            {
                CdDAO cdDAO = (CdDAO) DAOFactory.getDAO(CdDAO.class);
                CodeVO codeVO = new CodeVO();
                ReflectUtil.setBean(formData.getMap(), codeVO);
                boolean isValid = cdDAO.isDupCd(formData);
                if (!isValid)
                {
                    String msg = MessageServiceManager.getInstance().getValue("SYS-000034", user.getLocale());
                    throw new MessageException(msg);
                }
                cdDAO.insert(makeCdSysId(codeVO));

                formData.setObject("_refId", codeVO.getCdSysId());
                ResourceService.addBatchResource(formData);

                String isContinue = formData.getString("isContinue");
                if ((isContinue != null) && (isContinue.equals("Y"))) svrData.setObject("cdInfoVO", new CodeVO(codeVO.getGrpCd(), codeVO.getGrpCdName()));
                CodeService.clearCodeMap(codeVO.getGrpCd());
                //공통코드 리로드
                String webapp = getRequest().getContextPath();
                InstanceNotifyMgr im = new InstanceNotifyMgr(webapp);
                im.xmlReload("reloadCode");

                if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("CD")) SyncCDProcess.addSyncModule(codeVO, "ADD", new SyncHashMap(), user);

            }
            else
            {
                svrData.setObject("cdInfoVO", new CodeVO());
            }
        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    public void editCd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        try
        {

            if (formData.isValidTransaction())
            {
                CdDAO cdDAO = (CdDAO) DAOFactory.getDAO(CdDAO.class);
                CodeVO codeVO = new CodeVO();
                ReflectUtil.setBean(formData.getMap(), codeVO);

                cdDAO.update(codeVO);
                ResourceService.addBatchResource(formData);
                String isContinue = formData.getString("isContinue");

                if ((isContinue != null) && (isContinue.equals("Y"))) svrData.setObject("cdInfoVO", new CodeVO(codeVO.getGrpCd(), codeVO.getGrpCdName()));
                CodeService.clearCodeMap(codeVO.getGrpCd());
                //공통코드 리로드
                String webapp = getRequest().getContextPath();
                InstanceNotifyMgr im = new InstanceNotifyMgr(webapp);
                im.xmlReload("reloadCode");

                if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("CD")) SyncCDProcess.addSyncModule(codeVO, "EDIT", new SyncHashMap(), user);

            }
            else
            {
                svrData.setObject("cdInfoVO", new CodeVO());
            }
        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    public void chkDupCdAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {

        try
        {

            CdDAO cdDAO = (CdDAO) DAOFactory.getDAO(CdDAO.class);
            boolean isValid = cdDAO.isDupCd(formData);

            String rtnStr = JSONObject.makeJSONString("result", String.valueOf(isValid));
            svrData.setObject("ajax_result_data", rtnStr);

        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    public void validCheckGrpCd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {
        try
        {
            GrpcdDAO grpcdDAO = (GrpcdDAO) DAOFactory.getDAO(GrpcdDAO.class);
            boolean isValid = grpcdDAO.isExistGrpCd(formData);

            String rtnStr = JSONObject.makeJSONString("result", String.valueOf(isValid));
            svrData.setObject("ajax_result_data", rtnStr);
        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    public void listSearchCd(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {

        try
        {

            List<CodeVO> systemCdList = CodeService.getCdList("SYSTEM");
            List<SrchTargetVO> srchTargetList = SrchTargetService.getSrchTargetList("GRPCDLIST", user.getLocale());

            svrData.setObject("systemCdList", systemCdList).setObject("srchTargetList", srchTargetList);

        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    public CodeVO makeCdSysId(CodeVO codeVO) throws BusinessException
    {

        String grpCd = codeVO.getGrpCd();
        String cd = codeVO.getCd();

        String cdSysId = new StringBuilder(String.valueOf(grpCd)).append(cd).toString();
        codeVO.setCdSysId(cdSysId);

        return codeVO;
    }

    public List<SrchTargetCodeVO> getSrchTgtCdList(FormData formData) throws BusinessException
    {
        CodeQueryDAO queryDAO = (CodeQueryDAO) DAOFactory.getDAO(CodeQueryDAO.class);
        SQLData sqlData = queryDAO.querySrchTgtCdList(formData);

        return sqlData.getVOList();
    }

    public List<TreeVO> getSystemTree(FormData formData) throws BusinessException
    {
        CodeQueryDAO queryDAO = (CodeQueryDAO) DAOFactory.getDAO(CodeQueryDAO.class);
        List<TreeVO> list = new ArrayList<TreeVO>();
        SQLData sqlData = queryDAO.querySystemTree(formData);
        list.addAll(0, sqlData.getVOList());

        return list;
    }

    public void listCode(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
    {

        try
        {

            String grpCd = formData.getString("grpCd");
            List<CodeVO> cdList = CodeService.getCdList(grpCd);
            svrData.setObject("cdList", cdList);

        }
        catch (XClickException e)
        {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

}
