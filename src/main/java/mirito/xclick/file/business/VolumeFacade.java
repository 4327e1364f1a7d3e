/*
 * Backs the volume screens: listing volumes and daemon instances, showing one volume with its
 * lookup data, creating a volume and resizing one. Each method fetches VolumeDAO from DAOFactory,
 * reads values from FormData and puts its results into SvrData under fixed keys. On
 * XClickException it logs the error and rethrows it wrapped in BusinessException. Sizes from the
 * form are multiplied by 1024*1024 before they reach the DAO, so an entry of 10 is stored as
 * 10485760.
 */
package mirito.xclick.file.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.daemon.broker.DaemonBroker;
import mirito.xclick.daemon.broker.DaemonBrokerFactory;
import mirito.xclick.daemon.vo.DaemonInstVO;
import mirito.xclick.file.dao.VolumeDAO;
import mirito.xclick.file.vo.VolumeVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

public class VolumeFacade extends BaseFacade {
	private static final Logger log = Logger.getLogger(VolumeFacade.class.getName());

	public void listVolume(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
		try {
			VolumeDAO volumeDAO = (VolumeDAO) DAOFactory.getDAO(VolumeDAO.class);
			SQLData results = volumeDAO.query(formData);
			svrData.setObject("volumeList", results);
		} catch (XClickException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	public void viewVolume(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
		try {
			VolumeDAO volumeDAO = (VolumeDAO) DAOFactory.getDAO(VolumeDAO.class);
			VolumeVO volumeVO = new VolumeVO();
			DaemonBroker daemonBroker = DaemonBrokerFactory.getBroker();
			SysBroker sysBroker = SysBrokerFactory.getBroker();

			volumeVO.setVolumeId(formData.getString("volumeId"));
			SQLData results = volumeDAO.select(volumeVO);
			// The daemon instance list and the VOLUME_TYPE and VOLUME_FLDCRT code lists are loaded
			// with the volume, so the view gets them all in one request.
			List<DaemonInstVO> daemonList = daemonBroker.getInstList(user.getLocale());
			List<CodeVO> typeCdVOs = sysBroker.getCdList("VOLUME_TYPE");
			List<CodeVO> fldCrtCdVOs = sysBroker.getCdList("VOLUME_FLDCRT");

			svrData.setObject("volumeVO", results.getVO());
			svrData.setObject("instList", daemonList);
			svrData.setObject("typeCdVOs", typeCdVOs);
			svrData.setObject("fldCrtCdVOs", fldCrtCdVOs);
		} catch (XClickException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	public void listInst(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
		try {
			VolumeDAO volumeDAO = (VolumeDAO) DAOFactory.getDAO(VolumeDAO.class);
			SQLData results = volumeDAO.queryInst(formData);
			svrData.setObject("instList", results);
		} catch (XClickException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	public void addVolume(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException  {
		try {
			VolumeDAO volumeDAO = (VolumeDAO) DAOFactory.getDAO(VolumeDAO.class);
			// The form object itself is cast to VolumeVO, so the request must have been bound as a
			// VolumeVO or this throws ClassCastException.
			VolumeVO volumeVO = (VolumeVO) formData;
			String volumeId = UUID.generateId("SS");
			// StringUtils.getString is given "0" as its fallback. Non-numeric text makes
			// Long.parseLong throw NumberFormatException, which the XClickException handler does
			// not catch.
			long totSize = Long.parseLong(StringUtils.getString(formData.getString("totSize"), "0"))*1024l*1024l;
			long checkSize = Long.parseLong(StringUtils.getString(formData.getString("checkSize"), "0"))*1024l*1024l;

        	volumeVO.setVolumeId(volumeId);
        	volumeVO.setTotSize(totSize);
        	volumeVO.setCheckSize(checkSize);
        	// A new volume starts with its whole capacity free.
        	volumeVO.setFreeSize(totSize);

        	volumeDAO.insert(volumeVO);

        	// The generated volume id is returned under the key "volumeGrpId".
        	svrData.setObject("volumeGrpId", volumeVO.getVolumeId());
		} catch (XClickException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	public void editVolume(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
		try {
			VolumeDAO volumeDAO = (VolumeDAO) DAOFactory.getDAO(VolumeDAO.class);
			VolumeVO volumeVO = (VolumeVO) formData;

			long totSize = Long.parseLong(StringUtils.getString(formData.getString("totSize"), "0"))*1024*1024;
			long checkSize = Long.parseLong(StringUtils.getString(formData.getString("checkSize"), "0"))*1024*1024;
			long orgTotSize = Long.parseLong(StringUtils.getString(formData.getString("orgTotSize"), "0"))*1024*1024;
			long freeSize = Long.parseLong(StringUtils.getString(formData.getString("freeSize"), "0"))*1024*1024;
			// useCap is the space already used. With orgTotSize 100 MB and freeSize 30 MB it is 70
			// MB.
			long useCap = orgTotSize - freeSize;
			String msg;

			// Shrinking below the used space is refused. In that example a new total of 60 MB
			// raises the SYS-000091 alert and nothing is written.
			if (totSize < useCap) {
				msg = MessageServiceManager.getInstance().getValue("SYS-000091", user.getLocale());
				throw new ScriptException("alert('"+msg+"');");
			}
			
			if (totSize < checkSize) {
				msg = MessageServiceManager.getInstance().getValue("SYS-000092", user.getLocale());
				throw new ScriptException("alert('"+msg+"');");
			}

			File fileVolumeFolder = new File(volumeVO.getVolumePath());

			// mkdirs runs only when the folder is missing. If it fails, the SYS-000152 alert is
			// raised before any update.
			if (!fileVolumeFolder.exists() && !fileVolumeFolder.mkdirs()) {
				msg = MessageServiceManager.getInstance().getValue("SYS-000152", user.getLocale());
				throw new ScriptException("alert('"+msg+"');");
			}

			// Both branches add the size change to freeSize. Growing 100 MB to 150 MB with 30 MB
			// free gives 80 MB free, and shrinking to 80 MB gives 10 MB free. An unchanged total
			// leaves freeSize as it came from the form.
			if (totSize > orgTotSize) {
				freeSize = freeSize + totSize - orgTotSize;
			} else if (orgTotSize > totSize) {
				freeSize = freeSize - (orgTotSize - totSize);
			}

			volumeVO.setTotSize(totSize);
        	volumeVO.setCheckSize(checkSize);
			volumeVO.setFreeSize(freeSize);

        	volumeDAO.update(volumeVO);
		} catch (XClickException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
}
