/*
 * Reads and writes the OEM mail engine's four text configuration files (core.cfg, smtp.cfg,
 * pop3.cfg, dbcp.cfg) and passes engine start and stop requests to a manager. Every file lives
 * under one directory path, read once from the xclick-system configuration when the class loads
 * and shared by all methods. A view method opens a new SMConfig on one file and copies a fixed set
 * of keys into a map, stored in svrData as valueMap; each key has a fallback for when it is
 * missing. An edit method opens the same file, overwrites those keys from formData and calls save.
 * Start and stop methods delegate to the OemConfigMgr singleton, and failures are logged and
 * rethrown as a BusinessException that carries the cause.
 */
package mirito.xclick.gw.sys.business;

import MoreOEM.lib.SMConfig;

import mirito.framework.BaseFacade;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.service.CodeService;
import mirito.xclick.gw.sys.vo.CodeVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 환경설정 Facade
 */
public class OemConfigFacade extends BaseFacade {

	private static final Logger log = Logger.getLogger(OemConfigFacade.class);

	/** configration file open path */
	private static final String configPath = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/mail-OEM-configpath");

	
	/**
	 * Neither formData nor user is read here; the result depends only on core.cfg. The second
	 * argument of each getValue call is the fallback for a missing key, so a file without db_port
	 * puts the string "-1" into valueMap. Every value stays a string.
	 */
	public void viewCoreConfig(FormData formData, SvrData svrData,SessionUser user) throws BusinessException {

		try {
			// A new SMConfig on each call means no parsed state is shared between requests; each
			// call opens the file anew.
			SMConfig config = new SMConfig();
			Map<String, String> valueMap= new HashMap<String, String>();
	
			// The path is the configured directory plus "/" plus the file name: a directory of
			// /etc/oem gives /etc/oem/core.cfg, and a directory already ending in "/" gives a
			// doubled slash. If the directory setting was null at class load, concat throws
			// NullPointerException here, and the generic catch turns it into a BusinessException.
			config.open(configPath.concat("/").concat("core.cfg"));
			
			valueMap.put("host_name", 		config.getValue("host_name",""));
			valueMap.put("host_sid", 		config.getValue("host_sid","1"));
			valueMap.put("user_eml_dir_cnt",config.getValue("user_eml_dir_cnt","100"));
			valueMap.put("contextpath", 	config.getValue("contextpath",""));
			valueMap.put("instanceId", 		config.getValue("instanceId","1"));
			valueMap.put("db_server",		config.getValue("db_server",""));
			valueMap.put("db_port", 		config.getValue("db_port","-1"));
			valueMap.put("contentcharset", 	config.getValue("contentcharset",""));

			// Stored under valueMap, the same key the other view methods use, so a later view call
			// on the same svrData would replace this map.
			svrData.setObject("valueMap", valueMap);
			
		} catch(BusinessException e) {
			log.error("core.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("core.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		} catch (Exception e) {
			log.error("core.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("core.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Same flow as viewCoreConfig against smtp.cfg. It also loads the OEM_LOGLEVEL code list in
	 * the user's locale and puts it into svrData as logCdList next to the map.
	 */
	public void viewSmtpConfig(FormData formData, SvrData svrData,SessionUser user) throws BusinessException {
		
		try {
			SMConfig config = new SMConfig();
			// The code list is fetched before the file is opened. A failed code lookup is
			// therefore reported with the smtp.cfg message even though the file was never touched.
			List<CodeVO> logCdList = CodeService.getCdList("OEM_LOGLEVEL",user.getUserLocale());
			Map<String, String> valueMap= new HashMap<String, String>();
	
			config.open(configPath.concat("/").concat("smtp.cfg"));
			// When the keys are absent, port falls back to 25, ssl_port to 465 and use_ssl to "1".
			valueMap.put("port", 			config.getValue("port","25"));
			valueMap.put("timeout_con",		config.getValue("timeout_con","10"));
			valueMap.put("dns_timeout",		config.getValue("dns_timeout","5"));
			valueMap.put("dns_server", 		config.getValue("dns_server",""));
			valueMap.put("dns_server2", 	config.getValue("dns_server2","1"));
			valueMap.put("dns_server3", 	config.getValue("dns_server3",""));
			valueMap.put("use_ssl", 		config.getValue("use_ssl","1"));
			valueMap.put("ssl_port",		config.getValue("ssl_port","465"));
			valueMap.put("log_dir", 		config.getValue("log_dir",""));
			valueMap.put("log_level",		config.getValue("log_level","1"));

			svrData.setObject("valueMap", valueMap);
			svrData.setObject("logCdList", logCdList);
			
		} catch(BusinessException e) {
			log.error("smtp.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("smtp.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		} catch (Exception e) {
			log.error("smtp.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("smtp.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Same flow as viewSmtpConfig against pop3.cfg, with cert_path and private_key_path added;
	 * both fall back to empty strings.
	 */
	public void viewPop3Config(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			SMConfig config = new SMConfig();
			List<CodeVO> logCdList = CodeService.getCdList("OEM_LOGLEVEL",user.getUserLocale());
			Map<String, String> valueMap= new HashMap<String, String>();
			

			config.open(configPath.concat("/").concat("pop3.cfg"));
			// The port fallbacks are 110 for the plain port and 995 for SSL.
			valueMap.put("port", 			config.getValue("port","110"));
			valueMap.put("timeout_con",		config.getValue("timeout_con","10"));
			valueMap.put("use_ssl",		config.getValue("use_ssl","1"));
			valueMap.put("ssl_port", 	config.getValue("ssl_port","995"));
			valueMap.put("cert_path",	config.getValue("cert_path",""));
			valueMap.put("private_key_path", 		config.getValue("private_key_path",""));
			valueMap.put("log_dir", 		config.getValue("log_dir",""));
			valueMap.put("log_level",		config.getValue("log_level","1"));

			svrData.setObject("valueMap", valueMap);
			svrData.setObject("logCdList", logCdList);
			
			
		}catch(BusinessException e) {
			log.error("pop3.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("pop3.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		} catch (Exception e) {
			log.error("pop3.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("pop3.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Same flow against dbcp.cfg. Here the log keys are spelled logdir and loglevel, with no
	 * underscore, unlike log_dir and log_level in smtp.cfg and pop3.cfg, so code shared between
	 * these views cannot rely on one key name.
	 */
	public void viewDbcpConfig(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			SMConfig config = new SMConfig();
			List<CodeVO> logCdList = CodeService.getCdList("OEM_LOGLEVEL",user.getUserLocale());
			Map<String, String> valueMap= new HashMap<String, String>();
			
			config.open(configPath.concat("/").concat("dbcp.cfg"));
			valueMap.put("timeout", 		config.getValue("timeout","10"));
			valueMap.put("connection_url", 	config.getValue("connection_url",""));
			valueMap.put("con",				config.getValue("con",""));
			valueMap.put("dbid",			config.getValue("dbid",""));
			// dbpass is copied into valueMap exactly as stored in the file, next to dbid.
			valueMap.put("dbpass",			config.getValue("dbpass",""));
			valueMap.put("charset",			config.getValue("charset",""));
			valueMap.put("checkterm",	config.getValue("checkterm","60"));
			// When checkquery is absent, the map carries the literal SQL select 1 from DUAL.
			valueMap.put("checkquery",		config.getValue("checkquery","select 1 from DUAL"));
			valueMap.put("logdir",			config.getValue("logdir",""));
			valueMap.put("loglevel",		config.getValue("loglevel","1"));
			
			svrData.setObject("valueMap", valueMap);
			svrData.setObject("logCdList", logCdList);
			
		}catch(BusinessException e) {
			log.error("dbcp.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("dbcp.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		} catch (Exception e) {
			log.error("dbcp.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("dbcp.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Writes the eight keys viewCoreConfig reads, taking each value from the form field with the
	 * same name. A field absent from the form gets the second argument of getString, so a missing
	 * instanceId is written as an empty string, not the "1" the view falls back to. Nothing is put
	 * into svrData.
	 */
	public void editCoreConfig(FormData formData, SvrData svrData,SessionUser user) throws BusinessException {
		try {
			SMConfig config = new SMConfig();
			
	
			// The file must open before any setValue runs. If open fails, every write and the save
			// are skipped, and the file stays as it was.
			config.open(configPath.concat("/").concat("core.cfg"));
	
			config.setValue("host_name"			, formData.getString("host_name"		,""), true);
			config.setValue("host_sid"			, formData.getString("host_sid"			,"1"), true);
			config.setValue("user_eml_dir_cnt"	, formData.getString("user_eml_dir_cnt"	,"100"), true);
			config.setValue("contextpath"		, formData.getString("contextpath"		,""), true);
			config.setValue("instanceId"		, formData.getString("instanceId"			,""), true);
			config.setValue("db_server"			, formData.getString("db_server"			,""), true);
			config.setValue("db_port"			, formData.getString("db_port"			,""), true);
			config.setValue("contentcharset"	, formData.getString("contentcharset"	,""), true);
	
			// Changes reach the file only through save, so an exception from any earlier setValue
			// means save is never called.
			config.save();
			
		}  catch(BusinessException e) {
			log.error("core.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("core.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		} catch (Exception e) {
			log.error("core.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("core.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Writes nine smtp.cfg keys from the form. For a missing field, log_dir becomes /log/smtp/ and
	 * log_level becomes 3, where the view falls back to empty and 1.
	 */
	public void editSmtpConfig(FormData formData, SvrData svrData,SessionUser user) throws BusinessException {
		try {
			SMConfig config = new SMConfig();
			
	
			config.open(configPath.concat("/").concat("smtp.cfg"));
			
			config.setValue("port"			,formData.getString("port"			,"25"),true);
			config.setValue("timeout_con"	,formData.getString("timeout_con"	,"10"),true);
			config.setValue("dns_timeout"	,formData.getString("dns_timeout"	,"5"),true);
			config.setValue("dns_server"	,formData.getString("dns_server"	,""),true);
			config.setValue("dns_server2"	,formData.getString("dns_server2"	,""),true);
			config.setValue("use_ssl"		,formData.getString("use_ssl"		,"1"),true);
			config.setValue("ssl_port"		,formData.getString("ssl_port"		,"465"),true);
			config.setValue("log_dir"		,formData.getString("log_dir"		,"/log/smtp/"),true);
			config.setValue("log_level"		,formData.getString("log_level"		,"3"),true);
	
	
			config.save();
			
		}  catch(BusinessException e) {
			log.error("smtp.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("smtp.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		} catch (Exception e) {
			log.error("smtp.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("smtp.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Writes six pop3.cfg keys from the form, with fallbacks of /log/pop3/ for log_dir and 3 for
	 * log_level. cert_path and private_key_path, which viewPop3Config reads, get no setValue call
	 * here.
	 */
	public void editPop3Config(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			SMConfig config = new SMConfig();
			
	
			config.open(configPath.concat("/").concat("pop3.cfg"));
			
			config.setValue("port"				, formData.getString("port"				,"110"), true);
			config.setValue("timeout_con"		, formData.getString("timeout_con"		,"10"), true);
			config.setValue("use_ssl"			, formData.getString("use_ssl"			,"1"), true);
			config.setValue("ssl_port"			, formData.getString("ssl_port"			,"995"), true);
			config.setValue("log_dir"			, formData.getString("log_dir"			,"/log/pop3/"), true);
			config.setValue("log_level"			, formData.getString("log_level"		,"3"), true);
	
	
	
			config.save();
			
		} catch(BusinessException e) {
			log.error("pop3.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("pop3.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		} catch (Exception e) {
			log.error("pop3.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("pop3.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		}
	}
	/**
	 * Writes ten dbcp.cfg keys, including dbid and dbpass, straight from the form. A missing
	 * logdir falls back to /log/dbcp/ and a missing loglevel to 3.
	 */
	public void editDbcpConfig(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			SMConfig config = new SMConfig();
			
	
			config.open(configPath.concat("/").concat("dbcp.cfg"));
			
			config.setValue("timeout"			, formData.getString("timeout"			,"10"), true);
			config.setValue("connection_url"	, formData.getString("connection_url"	,""), true);
			config.setValue("con"				, formData.getString("con"				,""), true);
			config.setValue("dbid"				, formData.getString("dbid"				,""), true);
			config.setValue("dbpass"			, formData.getString("dbpass"			,""), true);
			config.setValue("charset"			, formData.getString("charset"			,""), true);
			config.setValue("checkterm"			, formData.getString("checkterm"	,"60"), true);
			config.setValue("checkquery"		, formData.getString("checkquery"		,"select 1 from dual"), true);
			config.setValue("logdir"			, formData.getString("logdir"			,"/log/dbcp/"), true);
			config.setValue("loglevel"			, formData.getString("loglevel"			,"3"), true);
	
	
	
			config.save();
			
		} catch(BusinessException e) {
			// This handler logs the full stack trace; the Exception handler below logs only the
			// message.
			log.error(e.getMessage(), e);
			throw new BusinessException("dbcp.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		} catch (Exception e) {
			log.error("dbcp.cfg file open failed>>>>"+e.getMessage());
			throw new BusinessException("dbcp.cfg 정보 조회중 에러 발생: "+e.getLocalizedMessage(), e);
		}
	}
	
	
	/**
	 * OEMmail Engine All Restart
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @Method : oemMailEngineRestartAll
	 */
	public void oemMailEngineRestartAll(FormData formData, SvrData svrData,SessionUser user) throws BusinessException {
		// Delegates to the OemConfigMgr singleton and reads none of the parameters. Any Exception
		// is logged with its stack trace and rethrown wrapped, with a restartall message.
		try {
			OemConfigMgr.getInstance().reStartAll();
		}catch(BusinessException e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("XClick OEM Mail Engine restartall failed!!: "+e.getLocalizedMessage(), e);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("XClick OEM Mail Engine restartall ERROR!!: "+e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * OEMmail Engine All Stop
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @Method : oemMailEngineStopAll
	 */
	public void oemMailEngineStopAll(FormData formData, SvrData svrData,SessionUser user) throws BusinessException {
		try {
			// Same pattern as oemMailEngineRestartAll, calling stopAll; both handlers use the same
			// stopall wording.
			OemConfigMgr.getInstance().stopAll();
		}catch(BusinessException e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("XClick OEM Mail Engine stopall failed!!: "+e.getLocalizedMessage(), e);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("XClick OEM Mail Engine stopall failed!!: "+e.getLocalizedMessage(), e);
		}
		
	}
	
	/**
	 * OEMmail Engine All Start
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @Method : oemMailEngineStartAll
	 */
	public void oemMailEngineStartAll(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			// Same pattern, calling startAll on the shared manager instance.
			OemConfigMgr.getInstance().startAll();
		}catch(BusinessException e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("XClick OEM Mail Engine startall failed!!: "+e.getLocalizedMessage(), e);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("XClick OEM Mail Engine startall failed!!: "+e.getLocalizedMessage(), e);
		}
	}
	
	
	/**
	 * DBCP Start
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws Exception 
	 * @Method : startDBCP
	 */
	public void startDBCP(FormData formData, SvrData svrData, SessionUser user) throws Exception {
		try {
			// The manager reports failure by returning false, not by throwing. That case becomes a
			// ScriptException whose message is a JavaScript alert statement built from message
			// SYS-000214 in the user's locale.
			boolean isSuccess =OemConfigMgr.getInstance().startDBCP();
			if(!isSuccess) {
				String msg = MessageServiceManager.getInstance().getValue("SYS-000214",user.getLocale());
				throw new ScriptException("alert('"+msg+"');");
			}
		}catch(BusinessException e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("XClick OEM Mail Engine DBCP start failed!!: "+e.getLocalizedMessage(), e);
		}
	}

	/**
	 * POP3 Start
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws Exception 
	 * @Method : startPOP3
	 */
	public void startPOP3(FormData formData, SvrData svrData, SessionUser user) throws Exception {
		try {
			// Same pattern as startDBCP for the POP3 service, with the same SYS-000214 message on
			// a false result.
			boolean isSuccess = OemConfigMgr.getInstance().startPOP3();
			if(!isSuccess) {
				String msg = MessageServiceManager.getInstance().getValue("SYS-000214",user.getLocale());
				throw new ScriptException("alert('"+msg+"');");
			}
		}catch(BusinessException e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("XClick OEM Mail Engine POP3 start failed!!: "+e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * SMTP Start
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws Exception 
	 * @Method : startSMTP
	 */
	public void startSMTP(FormData formData, SvrData svrData, SessionUser user) throws Exception {
		try {
			// Same pattern as startDBCP for the SMTP service.
			boolean isSuccess = OemConfigMgr.getInstance().startSMTP();
			if(!isSuccess) {
				String msg = MessageServiceManager.getInstance().getValue("SYS-000214",user.getLocale());
				throw new ScriptException("alert('"+msg+"');");
			}
		}catch(BusinessException e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("XClick OEM Mail Engine SMTP start failed!!: "+e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * DBCP Stop
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws Exception 
	 * @Method : stopDBCP
	 */
	public void stopDBCP(FormData formData, SvrData svrData, SessionUser user) throws Exception {
		try {
			// Stop calls use message SYS-000213 instead of SYS-000214 when the manager returns
			// false; otherwise this follows startDBCP.
			boolean isSuccess =OemConfigMgr.getInstance().stopDBCP();
			if(!isSuccess) {
				String msg = MessageServiceManager.getInstance().getValue("SYS-000213",user.getLocale());
				throw new ScriptException("alert('"+msg+"');");
			}
		}catch(BusinessException e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("XClick OEM Mail Engine DBCP stop failed!!: "+e.getLocalizedMessage(), e);
		}
	}

	/**
	 * POP3 Stop
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws Exception 
	 * @Method : stopPOP3
	 */
	public void stopPOP3(FormData formData, SvrData svrData, SessionUser user) throws Exception {
		try {
			// Same pattern as stopDBCP for the POP3 service.
			boolean isSuccess = OemConfigMgr.getInstance().stopPOP3();
			if(!isSuccess) {
				String msg = MessageServiceManager.getInstance().getValue("SYS-000213",user.getLocale());
				throw new ScriptException("alert('"+msg+"');");
			}
		}catch(BusinessException e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("XClick OEM Mail Engine POP3 stop failed!!: "+e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * SMTP Stop
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws Exception 
	 * @Method : stopSMTP
	 */
	public void stopSMTP(FormData formData, SvrData svrData, SessionUser user) throws Exception {
		try {
			// Same pattern as stopDBCP for the SMTP service; only a BusinessException from the
			// manager is wrapped with the SMTP stop message.
			boolean isSuccess = OemConfigMgr.getInstance().stopSMTP();
			if(!isSuccess) {
				String msg = MessageServiceManager.getInstance().getValue("SYS-000213",user.getLocale());
				throw new ScriptException("alert('"+msg+"');");
			}
		}catch(BusinessException e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("XClick OEM Mail Engine SMTP stop failed!!: "+e.getLocalizedMessage(), e);
		}
	}

}
