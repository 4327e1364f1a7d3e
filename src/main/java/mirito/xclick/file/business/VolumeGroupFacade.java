/*
 * Handles volume group screens: a tree of groups, adding, viewing, editing and deleting a group,
 * and an Ajax check of whether a group id is taken. The add, edit and delete methods act only when
 * formData.isValidTransaction() is true, and otherwise return without doing anything. Add and edit
 * keep the system resource entries in step by calling SysBroker.addBatchResource with the group id
 * put on the form as "_refId". Delete removes the matching resource entry after removing the group
 * row. XClickException is logged and rethrown as BusinessException.
 */
package mirito.xclick.file.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.file.dao.VolumeDAO;
import mirito.xclick.file.dao.VolumeGroupDAO;
import mirito.xclick.file.vo.VolumeGroupVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.ResourceVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class VolumeGroupFacade extends BaseFacade {
	private static final Logger log = Logger.getLogger(VolumeGroupFacade.class.getName());

	public void treeVolumeGroup(FormData formData, SvrData svrData, SessionUser loginUser) throws BusinessException, ScriptException {
		try {
			VolumeGroupDAO volumeGroupDAO = (VolumeGroupDAO) DAOFactory.getDAO(VolumeGroupDAO.class);
			List<TreeVO> treeList = new ArrayList<>();

			SQLData dtls_lst = volumeGroupDAO.queryGenTree(formData);
			// The rows from queryGenTree are copied into a new list, which is exposed as
			// "treedataList".
			treeList.addAll(dtls_lst.getVOList());

			svrData.setObject("treedataList", treeList);
		} catch (XClickException xe) {
			log.error(xe.getLocalizedMessage(), xe);
			throw new BusinessException(xe.getLocalizedMessage(), xe);
		}
	}

	public void addVolumeGroup(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException, ScriptException  {
		try {
			if (formData.isValidTransaction()) {
				VolumeGroupDAO volumeGrpDAO = (VolumeGroupDAO) DAOFactory.getDAO(VolumeGroupDAO.class);
				VolumeGroupVO volumeGrpVO = (VolumeGroupVO) formData;
				
				// The duplicate check runs before insert, so an id that is already taken ends in
				// the SYS-000036 alert and neither a row nor a resource is written.
				if (chkDupVolumeGrp(volumeGrpVO.getVolumeGrpId())) {
					String msg = MessageServiceManager.getInstance().getValue("SYS-000036", user.getLocale());
					throw new ScriptException("alert('"+msg+"');");
				}
				
				volumeGrpDAO.insert(volumeGrpVO);

				SysBroker sysBroker = SysBrokerFactory.getBroker();
				// _refId must be on formData before addBatchResource, which receives that same
				// form. curId is set to the group id afterwards.
				formData.setObject("_refId", volumeGrpVO.getVolumeGrpId());
				sysBroker.addBatchResource(formData);
				formData.setObject("curId", volumeGrpVO.getVolumeGrpId());

				svrData.setObject("volumeGrpId", volumeGrpVO.getVolumeGrpId());
			}
		} catch (XClickException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	public void viewVolumeGroup(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException, ScriptException {
		try {
			VolumeGroupDAO volumeGrpDAO = (VolumeGroupDAO) DAOFactory.getDAO(VolumeGroupDAO.class);
			VolumeGroupVO grpVO = new VolumeGroupVO();

			String grpId = formData.getString("volumeGrpId");
			grpVO.setVolumeGrpId(grpId);
			// The select receives the whole form, and the VO built above is replaced by the one
			// the result returns.
			SQLData data = volumeGrpDAO.select(formData);
			grpVO = (VolumeGroupVO) data.getVO();
			svrData.setObject("volumeGroupVO", grpVO);
		} catch (XClickException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	public void editVolumeGroup(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException, ScriptException  {
		try {
			if (formData.isValidTransaction()) {
				VolumeGroupDAO volumeGrpDAO = (VolumeGroupDAO) DAOFactory.getDAO(VolumeGroupDAO.class);
				VolumeGroupVO grpVO = (VolumeGroupVO) formData;
				// Unlike add, edit makes no duplicate check. The update is followed by the same
				// resource registration.
				volumeGrpDAO.update(grpVO);
				
				SysBroker sysBroker = SysBrokerFactory.getBroker();
				formData.setObject("_refId", grpVO.getVolumeGrpId());
				sysBroker.addBatchResource(formData);
				formData.setObject("curId", grpVO.getVolumeGrpId());

				svrData.setObject("volumeGrpId", grpVO.getVolumeGrpId());
			}
		} catch (XClickException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	public void delVolumeGroup(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException, ScriptException  {
		try {
			if (formData.isValidTransaction()) {
				VolumeGroupDAO volumeGrpDAO = (VolumeGroupDAO) DAOFactory.getDAO(VolumeGroupDAO.class);
				VolumeDAO volumeDAO = (VolumeDAO) DAOFactory.getDAO(VolumeDAO.class);
				
				// Volumes are queried with the same form, and any result blocks the delete with
				// the SYS-000090 alert, so neither the group row nor its resource entry is
				// removed.
				SQLData volumeList = volumeDAO.query(formData);
				if (volumeList != null && volumeList.size() > 0) {
					String msg = MessageServiceManager.getInstance().getValue("SYS-000090", user.getLocale());
					throw new ScriptException("alert('"+msg+"');");
				}
				
				volumeGrpDAO.delete(formData);

				SysBroker sysBroker = SysBrokerFactory.getBroker();
				List<ResourceVO> resVOs = new ArrayList<>();
				// The resource entry is identified by the table id "t_file_volumegrp" and the
				// group id, in the resource table "t_sys_resource".
				ResourceVO resVO = new ResourceVO();
				resVO.setTableId("t_file_volumegrp");
				resVO.setRefId(formData.getString("volumeGrpId"));
				resVO.setResTableName("t_sys_resource");
				resVOs.add(resVO);
				sysBroker.delBatchResource(resVOs);
			}
		} catch (XClickException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Unlike the write methods, this does not check isValidTransaction, since it only reads.
	 */
	public void chkDupVolumeGrpAjax(FormData formData, SvrData svrData, SessionUser loginUser) throws BusinessException {
		try {
			String volumeGrpId = formData.getString("volumeGrpId");

			// isValid is true when the id is not yet taken. It is sent as a quoted string, for
			// example {"result":"true"}.
			boolean isValid = !chkDupVolumeGrp(volumeGrpId);

			String rtnStr = "{\"result\":\"" + isValid + "\"}";
			svrData.setObject("ajax_result_data", rtnStr);
		} catch (XClickException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Returns true when VolumeGroupDAO reports a group with this id. addVolumeGroup uses it to
	 * refuse duplicates, and the Ajax check inverts it.
	 */
	private boolean chkDupVolumeGrp(String volumeGrpId) throws BusinessException {
		VolumeGroupDAO grpDAO = (VolumeGroupDAO) DAOFactory.getDAO(VolumeGroupDAO.class);
		VolumeGroupVO grpVO = new VolumeGroupVO();
		grpVO.setVolumeGrpId(volumeGrpId);
		return grpDAO.isVolumeGrpExists(grpVO);
	}
}
