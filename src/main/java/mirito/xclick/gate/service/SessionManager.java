/*
 * Keeps two static registries shared by every caller: session objects by session id, and for each
 * user id the list of session ids registered to it. The two maps are filled and emptied by
 * separate calls, and nothing here links them. Methods that change or scan the per-user lists are
 * synchronized on the class because the lists themselves are plain ArrayLists.
 */
package mirito.xclick.gate.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

public class SessionManager implements Serializable {

	private static final long serialVersionUID = 6179974167173163240L;
	
	private static Map<String, HttpSession> sessionMap = new ConcurrentHashMap<String, HttpSession>();
	//사용자 id별 session list
	private static Map<String, List> userMap = new ConcurrentHashMap<String, List>();
	
	public SessionManager() {	
	}
	
	public static void setSession(String sessionID, HttpSession session) {
		sessionMap.put(sessionID, session);
	}
	/*
	 * 사용자 id별 session id 정보 등록
	 */
	public static synchronized void setUserSession(String userId, String sessionID) {
		// A missing user gets a new list, and the put below stores it; a session id already in the
		// list is not added twice.
		List list = userMap.get(userId);
		if (list == null) {
			list = new ArrayList();
		}			
		if (!list.contains(sessionID)) {	
			list.add(sessionID);
		}
		userMap.put(userId, list);
	}
	
	public static HttpSession getSession(String sessionID) {
		return sessionMap.get(sessionID);
	}
	
	public static void removeSession(String sessionID) {
		sessionMap.remove(sessionID);	
	}
	/*
	 * 사용자id별 session정보 삭제
	 */
	public static synchronized void removeUserSession(String userId, String sessionID) {
		if (userId != null) {
			List<String> list = (List<String>)userMap.get(userId);			
			// Removing the last id leaves an empty list in the map, so getUserSessionSize then
			// returns 0 rather than the key disappearing.
			if (list != null)
				list.remove(sessionID);			
		}
	}
	public static int getSessionSize() {
		return sessionMap.size();
	}
	public static int getUserSessionSize(String userId) {		
		List list = userMap.get(userId);
		return list == null ? 0 : list.size();
	}
	/*
	 * 해당 사용자에게 주어진 session 이외의 다른 session이 있는지 여부
	 */
	public static synchronized boolean isOtherUserSession(String userId, String userSessionId) {
		List<String> list = (List<String>)userMap.get(userId);
		if (list != null && list.size() > 0) {
			Iterator iterator = list.iterator();
			String sessionId = null;
			while (iterator.hasNext()){
				sessionId = (String)iterator.next();
				// Returns at the first id that differs, e.g. list [a, b] with userSessionId a
				// gives true at b, while list [a] gives false.
				if (!sessionId.equals(userSessionId))
					return true;
			}
		}
		return false;
	}
	
	public static Iterator<String> getSessionList() {
		return sessionMap.keySet().iterator();
	}
	/*
	 * userId에 등록되어 있는 sessionId(s)
	 */
	public static List getSessionIdList(String userId) {
		return userMap.get(userId);
	}
}
