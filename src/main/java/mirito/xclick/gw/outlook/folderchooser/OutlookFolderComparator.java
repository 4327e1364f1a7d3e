/*
 * Orders Outlook folders by name, ignoring case, through one shared stateless instance.
 */
package mirito.xclick.gw.outlook.folderchooser;

import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;

import java.util.Comparator;

/**
 * Outlook 폴더를 이름 순으로 정렬한다.
 */
public class OutlookFolderComparator implements Comparator<Object> {

	private static final OutlookFolderComparator instance = new OutlookFolderComparator();

	public static OutlookFolderComparator getInstance() {
		return instance;
	}

	public int compare(Object o1, Object o2) {
		String n1 = ((OutlookFolder) o1).getName();
		String n2 = ((OutlookFolder) o2).getName();
		// A null name counts as empty and sorts before every named folder; arguments that are not
		// OutlookFolder throw ClassCastException.
		if (n1 == null) n1 = "";
		if (n2 == null) n2 = "";
		return n1.compareToIgnoreCase(n2);
	}
}
