/*
 * Opens a file inside an SWT OLE frame in its own shell, blocks in the event loop until that shell
 * is disposed, and saves the embedded document back to the same file on disposal. The client site
 * created in open is the state the dispose handler later saves, and addFileMenu gives the frame a
 * File menu whose Exit item disposes the shell, which triggers that save.
 */
package mirito.xclick.edms.explorer.core;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class XOle {
   private OleFrame oleFrame;
   private OleClientSite clientSite;
   private Listener oleListener;

   /**
	 * Open the given file in an OLE shell and run the event loop until it is closed.
	 * @param display
	 * @param FilePath
	 */
  public void open(Display display, String FilePath) {
   	  File oleFile = new File(FilePath);

      int width = 1024;
      int height = 768;
      Shell shell = new Shell(display);
      shell.setText("XClick EDMS Explorer - " + oleFile.getName());
      shell.setLayout(new FillLayout());
      oleFrame = new OleFrame(shell, SWT.LEFT);
      // Creates the embedded document from the file; clientSite must be set here before the
      // dispose listener can save it.
      clientSite = new OleClientSite(oleFrame, SWT.LEFT, oleFile);
      addFileMenu(oleFrame);
      
      // saves the OLE document back to the file when the shell is disposed
      oleListener = new Listener() {
         public void handleEvent(Event e) {
            switch (e.type) {
            case SWT.Dispose: onDispose(oleFile, e); break;   
            // This listener is registered only for Dispose, so other event types are not expected
            // here.
            default: OLE.error(20);
            }
         }
      };
      
      shell.addListener(SWT.Dispose, oleListener);
      Monitor monitor = display.getPrimaryMonitor();

      // Width stays fixed at 1024; height is the primary monitor's usable height minus 50, so a
      // 1040-pixel client area gives 990.
      shell.setSize(width, monitor.getClientArea().height-50);
      shell.open();

      // Returns only after the shell is disposed, so a caller of open resumes after the document
      // has been saved.
      while (!shell.isDisposed() ) {
         if (!display.readAndDispatch()) {
            display.sleep();
         }
      }
   }
   
   private void onDispose(File oleFile, Event e) {
      // The false argument saves the file without OLE-specific storage information.
      clientSite.save(oleFile, false);
   }

   /**
    * Add a 'File' menu with an 'Exit' item.
    * @param frame
    */
   private void addFileMenu(OleFrame frame) {
	   Shell shell = frame.getShell();
	   Menu menuBar = new Menu(shell, SWT.BAR);
	   shell.setMenuBar(menuBar);
	   MenuItem fileMenu = new MenuItem(menuBar, SWT.CASCADE);
	   fileMenu.setText("&File");

	   final Menu menuFile = new Menu(fileMenu);
	   fileMenu.setMenu(menuFile);
	   MenuItem menuFileControl = new MenuItem(menuFile, SWT.CASCADE);
	   menuFileControl.setText("Exit");

	   menuFileControl.addSelectionListener(new SelectionAdapter() {
		   public void widgetSelected(SelectionEvent e) {
			   shell.dispose();
		   }
	   });       
	   // Registers the File menu with the OLE frame so it stays in the menu bar while the document
	   // is active.
	   frame.setFileMenus(new MenuItem[] { fileMenu });
   }
   
   public static void main(String[] args) {
	   XOle ole = new XOle();
	   Display display = new Display();
	   String test = "D:\\Sample_Guide_for_Administrators_V4.0.pdf" ;
	   ole.open(display, test);
	   
		// Runs after the OLE window has closed; the file is marked read-only and then opened with
		// the desktop's default handler.
		try {
			(new File(test)).setReadOnly();
			(new File(test)).setWritable(false);
		    Desktop.getDesktop().browse((new File(test)).toURI());
		} catch (IOException e2) {
			e2.printStackTrace();
		}
   }
}
