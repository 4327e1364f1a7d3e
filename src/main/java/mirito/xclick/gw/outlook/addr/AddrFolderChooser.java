/*
 * Shows the groupware address-book folder picker by reusing the MailFolderChooser dialog and only
 * replacing its title with the localized address-book folder text.
 */
package mirito.xclick.gw.outlook.addr;

import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.outlook.mail.MailFolderChooser;
import mirito.xclick.gw.outlook.util.OutlookUtils;

import java.awt.Frame;
import java.util.List;

/**
 * 그룹웨어 주소록 폴더 선택 창. 트리 구성은 MailFolderChooser 와 같다.
 */
public class AddrFolderChooser extends MailFolderChooser {

	private static final long serialVersionUID = 1L;

	protected AddrFolderChooser(Frame frame, List<TreeVO> folders) {
		super(frame, folders);
		setTitle(OutlookUtils.getMessage("addr.header.groupware.folder"));
	}

	/**
	 * setModal must come before setVisible so that setVisible blocks until the dialog closes and
	 * the chosen folder is read afterwards.
	 */
	public static TreeVO open(Frame parent, List<TreeVO> folders) {
		AddrFolderChooser dlg = new AddrFolderChooser(parent, folders);
		dlg.setModal(true);
		dlg.setVisible(true);
		return dlg.getChoosedFolder();
	}
}
