/*
 * Hands out the next value of a named counter kept in table t_sys_seq, one row per seqtype and
 * seqkind pair. The static block runs once when the class loads. It reads configuration to decide
 * whether numbering is split across server instances, and if so records this instance's slot and
 * the instance count. getSeq lets one thread at a time in this JVM lock the counter row, compute
 * the next value and store it back through seqInsert or seqUpdate in one transaction. When
 * splitting is on, getInc moves a value forward to the next number in this instance's remainder
 * class.
 */
package mirito.xclick.gw.common.service;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class SEQService {

	/**
	 * Slot of this instance, read from the sortno entry of its instance info; getInc keeps values
	 * whose remainder by serverInstCnt equals it, with serverInstCnt itself standing for remainder
	 * 0.
	 */
	private static int serverInstNum;
	/**
	 * One for this server plus one per configured instance node whose location is remote, so it is
	 * at least 1 whenever isSync stays true and the modulo in getInc never divides by zero.
	 */
	private static int serverInstCnt;
	private static boolean isSync  ;

	static {
		isSync = false;

		isSync = Boolean.parseBoolean(StringUtils.getString(ConfigServiceManager.getInstance()
			.getValue("xclick-system", "//sync[@issync]"), "false"));
		if (isSync) {
			// The id comes from the JVM option -DinstanceId and falls back to 1 when it is absent.
			String serverInstId = System.getProperty("instanceId", "1");
			Map instInfo = ConstantsManager.getInstanceInfo(serverInstId);
			List<Element> serverInstances = ConfigServiceManager.getInstance().getNodeList("xclick-config", "//instance/*");
			try {
				serverInstNum = Integer.parseInt((String)instInfo.get("sortno"));
				serverInstCnt = 1;

				for (int i=0;i<serverInstances.size();i++) {
					Element serverInst = serverInstances.get(i);
					if ("remote".equals(serverInst.attributeValue("location"))) {
						serverInstCnt++;
					}
				}
			} catch (Exception e) {
				// On any failure the trace is printed and sync numbering is turned off, so values
				// rise by one without instance slots.
				isSync = false;
				e.printStackTrace();
				System.err.println(" WAS server instance id option check! ex) -DinstanceId=iris1");
			}
		}
	}

	/**
	 * 전사용 SEQ 채번
	 * @param seqType 채번대상
	 * @param seqKind 컬럼
	 * @return 채번값
	 */
	public static String getSeq(String seqType, String seqKind) {
		return getSeq(seqType, seqKind, false);
	}

	/**
	 * 전사용 SEQ 채번
	 * @param seqType 채번대상
	 * @param seqKind 컬럼
	 * @param isSequence 연속값 설정 (인스턴스 구분 없이 1씩 증가)
	 * @return 채번값
	 */
	public static String getSeq(String seqType, String seqKind, boolean isSequence) {

		/********************************
		 * synchronized 구역 역할. 2개이상의 쓰레드가 접근할수 없게 됨
		 */
		synchronized (SEQService.class) {

			DataSource datasource = null;

			try {
				String jndiName = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/common/jndi-name");
				String vendor =  ConfigServiceManager.getInstance().getValue("xclick-config", "//db/common/vendor");
				String owner =  ConfigServiceManager.getInstance().getValue("xclick-config", "//db/common/owner");
				String concatChar =  ConfigServiceManager.getInstance().getValue("xclick-config", "//db/common/concat-char");
				String sqlTrace =  ConfigServiceManager.getInstance().getValue("xclick-config", "//db/common/sql-trace");

				sqlTrace = (StringUtils.isEmpty(sqlTrace))?("false"):(sqlTrace);

				datasource = DBFactory.getDataSource(jndiName, vendor, owner, concatChar, Boolean.parseBoolean(sqlTrace));
				datasource.setDirtyRead(false);
				datasource.setSingleTx(true);
				datasource.setTxMode(false);
				// begin opens the transaction shared by the locking select and the later insert or
				// update; commit ends it on success and rollback in the catch ends it on failure.
				datasource.begin();

				SQLData sqldata;
				long retSeq = -1;
				int cnt = 0;
				String query = "";

				// The database row lock, held until commit, keeps other JVMs from reading the same
				// seq; the class lock only covers threads in this one. Oracle and MySQL take it
				// with FOR UPDATE, every other vendor with an update lock hint on the primary key
				// index.
				if ( ("oracle".equalsIgnoreCase(datasource.getVendor())) || ("mysql".equalsIgnoreCase(datasource.getVendor())) ) {
					query = " SELECT seq FROM t_sys_seq WHERE seqtype = ?seqtype and seqkind = ?seqkind for update ";
				} else {
					/*************************************************
					* MS-SQL 에서는  ROW EXCLUSIVE LOCK 을 하고 SELCT
					* 안 후 UPDATE/INSERT 를 해야 함
					*************************************************/
					query = " SELECT seq FROM t_sys_seq WITH (UPDLOCK, INDEX(T_SYS_SEQ_PK)) WHERE seqtype = ?seqtype and seqkind = ?seqkind ";
				}

				FormData formData = new FormData();
				formData.setObject("seqtype", seqType);
				formData.setObject("seqkind", seqKind);

				sqldata = datasource.query(query, formData.getMap());

				// With no row yet the counter starts at 1, or at this instance's first slot from 1
				// up, and a row is inserted. Otherwise stored value plus one is used: with sync
				// on, serverInstCnt 3, serverInstNum 2 and stored seq 7, 8 has remainder 2 and is
				// returned and stored.
				if (sqldata.getRowCount() == 0) {
					retSeq = (isSequence)?(1):(getInc(1));

					formData.setObject("seq", new Long(retSeq));
					cnt = seqInsert(datasource, formData.getMap());

				} else {
					retSeq = (isSequence)?(sqldata.getLong("seq") + 1):(getInc(sqldata.getLong("seq") + 1));

					formData.setObject("seq", new Long(retSeq));
					cnt = seqUpdate(datasource, formData.getMap());
				}

				datasource.commit();
				// null means nothing usable came back, either because the statement touched no row
				// or, through the catch, because some step threw.
				return (cnt == 0)?(null):(String.valueOf(retSeq));
			} catch (Exception e) {
				e.printStackTrace();
				if (datasource != null)
					datasource.rollback();
				return null;
			} finally {
				// close runs on both the return and the error paths, after commit or rollback.
				if (datasource != null)
					datasource.close();
			}
		}
	}

	/**
	 * RDBMS에 코드생성기준 정보를 저장한다.
	 */
	private static int seqInsert(DataSource datasource, Map param) throws BusinessException {
		// Runs inside the transaction opened by getSeq, which also commits it; the ?name
		// placeholders take seqtype, seqkind and seq from the param map, and the update count
		// becomes cnt there.
		SQLBuffer buffer = new SQLBuffer();

		buffer.append(" INSERT INTO t_sys_seq(seqtype,seqkind,seq) values(?seqtype , ?seqkind , ?seq)");

		datasource.reset();

		return datasource.update(buffer.toString(), param);
	}

	/**
	 * RDBMS에 코드생성기준 정보를 update한다.
	 * @throws BusinessException
	 **/
	private static int seqUpdate(DataSource datasource, Map param) throws BusinessException {
		SQLBuffer buffer = new SQLBuffer();

		buffer.append(" UPDATE t_sys_seq SET seq = ?seq WHERE seqtype = ?seqtype and seqkind = ?seqkind ");

		datasource.reset();
		return datasource.update(buffer.toString(), param);
	}

	/**
	 * 동기화 사용 시, 현재 인스턴스 몫의 값(seq % 인스턴스수 == 인스턴스번호)이 나올 때까지 증가시킨다.
	 */
	private static long getInc(long retSeq) {
		// Without sync every value is kept as is, so counters rise by one.
		if (!isSync) return retSeq;

		// With serverInstCnt 3: for serverInstNum 3 and start 4 the remainders are 1, 2, 0, so 6
		// is returned; for serverInstNum 1 and start 4 the remainder is already 1. The loop ends
		// only when serverInstNum lies from 0 to serverInstCnt.
		while(true) {
			if (retSeq % serverInstCnt == serverInstNum) {
				break;
			} else if (retSeq % serverInstCnt == 0L ) {
				if (serverInstNum == serverInstCnt) {
					break;
				}
			}
			retSeq++;
		}

		return retSeq;
	}

}
