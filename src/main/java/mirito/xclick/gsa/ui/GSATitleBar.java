/*
 * Turns an undecorated AWT or Swing window into one with a drawn title bar, and moves,
 * edge-resizes and maximizes it by mouse. createTitlePanel must run first: it stores the window
 * and the property map, builds the header with icon, title and buttons, and registers this object
 * as mouse and motion listener on the window and, unless WINDOW_MOVE is false, on the header.
 * mouseMoved picks a resize cursor from how near the pointer is to an edge, mousePressed records
 * the press point, window location and that cursor, and mouseDragged then either moves or resizes
 * the window. Maximize switches between the screen's usable bounds and the saved size and
 * location.
 */
package mirito.xclick.gsa.ui;

import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.gsa.util.SwingUtils;
import mirito.xclick.gsa.util.imageUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.EmptyBorder;

/**
 * 장식 없는 창에 쓰는 타이틀바 패널 생성 및 창 이동/크기 조절 처리.
 */

public class GSATitleBar implements MouseMotionListener, MouseListener {

	Toolkit toolkit = Toolkit.getDefaultToolkit();
	// Cursor initial status
	Cursor dragStartCursor = Cursor.getDefaultCursor();
	/**
	 * Set by createTitlePanel before any listener is registered; the listener methods rely on it
	 * being set.
	 */
	Window frame;

	Properties prop;

	/**
	 * Size and location saved on maximize and put back on restore; prevLocation stays null until
	 * the first maximize, which always happens before a restore.
	 */
	Dimension prevDimension;
	Point prevLocation;
	/**
	 * False from press to release, so mouseExited keeps a resize cursor while a drag runs past the
	 * window edge.
	 */
	boolean isMouseReleased = true;
	/**
	 * Read and flipped only inside the Runnable of headerDoubleClickResize, so each call
	 * alternates between maximize and restore.
	 */
	boolean isMaxmized = false;
	JButton maxBtn;

	JLabel titleLbl = null;
	Color windowTitleBgColor;
	Color windowTitleTxtColor;

	JPanel headerPanel;
	JPanel buttonPanel;

	Robot robot;
	
	JButton closeBtn;
	JButton minBtn;
	
	/**
	 * Values for the CLOSE property. DISPOSE is the default when CLOSE is absent, and it is the
	 * only one that also sets the window's default close operation.
	 */
	public static final String CLOSE_DISPOSE = "DISPOSE";
	public static final String SWT_CLOSE_DISPOSE = "SWT_DISPOSE";
	public static final String CLOSE_HIDE = "HIDE";
	public static final String CLOSE_EXIT = "EXIT";
	public static final String CLOSE_ICONIFIED = "ICONIFIED";
	public static final String DO_NOTHING_ON_CLOSE = "DO_NOTHING_ON_CLOSE";
	
	/**
	 * prop 키: TITLE, CLOSE, MIN_ACTIONLISTENER, CLOSE_ACTIONLISTENER, ADD_BUTTONS,
	 * windowTitleBackgroundColor, windowTitleForegroundColor, WINDOW_MOVE
	 * 
	 * @return 타이틀바 패널
	 */

	public JPanel createTitlePanel(final Window frame,final Properties prop) {
		this.frame = frame;
		this.prop = prop;
		// Seeds prevDimension with the current size.
		prevDimension = frame.getSize();

		// Listening on the window itself lets the edge cursors and resize drags work over the
		// whole window, not just the header.
		frame.addMouseMotionListener(this);
		frame.addMouseListener(this);

		// 화면에 표시되기 전에만 장식 제거 가능.
		if (frame.isDisplayable() == false) {
			// Frame.setUndecorated and Dialog.setUndecorated throw once the window is displayable,
			// hence the check; a window already shown keeps its native frame and still gets this
			// header.
			if (frame instanceof Frame) {
				((Frame) frame).setUndecorated(true);
			} else if (frame instanceof Dialog) {
				((Dialog) frame).setUndecorated(true);
			}
		}

		buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		minBtn = new JButton();
		minBtn.setIcon(imageUtils.getImageIcon(imageUtils.TITLEBAR_MIN_OFF_IMAGE));
		minBtn.setRolloverIcon(imageUtils.getImageIcon(imageUtils.TITLEBAR_MIN_ON_IMAGE));

		maxBtn = new JButton();
		maxBtn.setIcon(imageUtils.getImageIcon(imageUtils.TITLEBAR_MAX_OFF_IMAGE));
		maxBtn.setRolloverIcon(imageUtils.getImageIcon(imageUtils.TITLEBAR_MAX_ON_IMAGE));

		closeBtn = new JButton();
		closeBtn.setIcon(imageUtils.getImageIcon(imageUtils.TITLEBAR_CLOSE_OFF_IMAGE));
		closeBtn.setRolloverIcon(imageUtils.getImageIcon(imageUtils.TITLEBAR_CLOSE_ON_IMAGE));
		
		SwingUtils.makeFlatButtons(minBtn, maxBtn, closeBtn);
		
		// A caller-supplied ActionListener replaces the default, which iconifies Frames only; the
		// minimize button is added only for Frames further down.
		if ((prop.get("MIN_ACTIONLISTENER") != null) && (prop.get("MIN_ACTIONLISTENER") instanceof ActionListener)) {
			minBtn.addActionListener((ActionListener) prop.get("MIN_ACTIONLISTENER"));
		} else {
			minBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					if (frame instanceof Frame) {
						((Frame) frame).setState(Frame.ICONIFIED);
					}
				}
			});
		}

		// The maximize button and a double click on the header share one toggle.
		maxBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				headerDoubleClickResize();
			}
		});
		
		// Read once and captured by the close listener, so later changes to prop do not change the
		// close behaviour.
		String closeProp = prop.getProperty("CLOSE", CLOSE_DISPOSE);
		
		// With DISPOSE_ON_CLOSE set, the WINDOW_CLOSING event posted by the close button also
		// disposes through Swing; SWT_DISPOSE skips this and relies on the direct dispose() call.
		if (CLOSE_DISPOSE.equals(closeProp)) {
			if (frame instanceof JFrame) {
				((JFrame)frame).setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			}
			else if (frame instanceof JDialog) {
				((JDialog)frame).setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			}
		}
		
		closeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if ((CLOSE_DISPOSE.equals(closeProp)) || (SWT_CLOSE_DISPOSE.equals(closeProp))) {
				    // The closing event is queued and handled later, so window listeners still
				    // hear of the close while dispose() runs at once.
				    WindowEvent closingEvent = new WindowEvent(frame, WindowEvent.WINDOW_CLOSING);
				    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(closingEvent);
					dispose();
				} else if ((CLOSE_EXIT.equals(closeProp))) {
					// Ends the whole JVM with no closing event posted.
					System.exit(0);
				} else if ((CLOSE_ICONIFIED.equals(closeProp))) {
					if (frame instanceof Frame) {
						((Frame) frame).setState(Frame.ICONIFIED);
					}
				} else if ((CLOSE_HIDE.equals(closeProp))) {
					frame.setVisible(false);
				} else { // DO_NOTHING_ON_CLOSE
				}
			}
		});

		// Added after the built-in close handling, so both run on a click; a value that is not an
		// ActionListener throws ClassCastException here.
		ActionListener al = (ActionListener)prop.get("CLOSE_ACTIONLISTENER"); 
		if(al != null)
			closeBtn.addActionListener(al);

		headerPanel = new JPanel(new BorderLayout());

		// Default colors, replaced by Color values from prop; any other type under those keys
		// throws ClassCastException.
		windowTitleBgColor = new Color(61, 55, 51);
		windowTitleTxtColor = new Color(255, 255, 255);

		if (prop.get("windowTitleBackgroundColor") != null) {
			windowTitleBgColor = (Color) prop.get("windowTitleBackgroundColor");
		}
		if (prop.get("windowTitleForegroundColor") != null) {
			windowTitleTxtColor = (Color) prop.get("windowTitleForegroundColor");
		}

		// Sampled once, so the maximize button reflects whether the window was resizable when the
		// header was built.
		boolean isResizable = isResizable(frame);

		headerPanel.setBackground(windowTitleBgColor);
		headerPanel.setForeground(windowTitleTxtColor);

		minBtn.setBackground(windowTitleBgColor);
		maxBtn.setBackground(windowTitleBgColor);
		closeBtn.setBackground(windowTitleBgColor);

		String title = prop.getProperty("TITLE", "");
		
		titleLbl = new JLabel(title);
		
		setTitleLbl(titleLbl);
		
		headerPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));

		// Extra buttons go into the panel first and so sit left of minimize, maximize and close;
		// each element is cast to JButton as it is read.
		if ((prop.get("ADD_BUTTONS") != null) && (prop.get("ADD_BUTTONS") instanceof List)) {
			@SuppressWarnings("unchecked")
			List<JButton> btnList = (List<JButton>) prop.get("ADD_BUTTONS");
			for (JButton button : btnList) {
				buttonPanel.add(button);
			}
		}
		
		// Only a Frame can be iconified, so dialogs get no minimize button.
		if (frame instanceof Frame) 
			buttonPanel.add(minBtn);

		// 크기 조절이 가능한 창에만 최대화 버튼 추가.
		if (isResizable)
			buttonPanel.add(maxBtn);

		buttonPanel.add(closeBtn);

		headerPanel.add(buttonPanel, BorderLayout.EAST);

		// The minimum height is fixed at 24 pixels; the width is the window width at this moment
		// and is not updated on resize.
		Dimension titleBarSize = new Dimension(frame.getWidth(), 24);

		headerPanel.setMinimumSize(titleBarSize);
		
		// With WINDOW_MOVE false the header gets no listeners, so it neither drags the window nor
		// maximizes on double click, while edge resizing through the window listener still works.
		if (Boolean.parseBoolean(prop.getProperty("WINDOW_MOVE", "true"))) {
			headerPanel.addMouseMotionListener(this);
			headerPanel.addMouseListener(this);
		}

		return headerPanel;
	}

	
	/**
	 * Applies the title border, colors and a bold 13-point font to the given label, then places
	 * the tray icon button at WEST and the label at CENTER.
	 */
	public void setTitleLbl(JLabel label) {
		label.setBorder(new EmptyBorder(0, 2, 2, 0));
		headerPanel.remove(titleLbl);
		titleLbl = label;
		titleLbl.setForeground(windowTitleTxtColor);
		titleLbl.setBackground(windowTitleBgColor);
		titleLbl.setFont(titleLbl.getFont().deriveFont(Font.BOLD,13));
		// Double-clicking the icon clicks the close button only when it is enabled, so it follows
		// the same CLOSE handling.
		JButton titleButton = new JButton(XClickGSA.getTrayImage());
		SwingUtils.makeFlatButton(titleButton);
		headerPanel.add(titleButton, BorderLayout.WEST);
		headerPanel.add(titleLbl, BorderLayout.CENTER);
		titleButton.addMouseListener(new MouseAdapter() {
		    @Override
		    public void mouseClicked(MouseEvent e) {
		        if (e.getClickCount() == 2) {
		        	if(closeBtn != null && closeBtn.isEnabled())
		        		closeBtn.doClick();
		        }
		    }
		});
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		moveOrFullResizeFrame(e);
	}

	// 창 가장자리에 따라 크기 조절 커서 설정.
	@Override
	public void mouseMoved(MouseEvent e) {
		// A window that cannot be resized never gets a resize cursor, so every drag on it is
		// treated as a move or ignored.
		if (frame == null || !isResizable(frame)) {
			return;
		}

		Point cursorLocation = e.getPoint();

		int xPos, // Cursor locaiton of x
			yPos, // Cursor location of y
			cursorArea; // 크기 조절 커서가 나타나는 가장자리 폭

		xPos = cursorLocation.x;
		yPos = cursorLocation.y;
		// Edge band width in pixels. For a 400x300 window, a pointer at (200, 297) has x in 5..395
		// and y at least 295, giving South; at (2, 2) the edge tests fail on the x or y band and
		// the corner test gives North West. Edge tests come first, so a point such as (5, 2) is
		// taken as North.
		cursorArea = 5;
			
		if ((xPos >= cursorArea) && (xPos <=(frame.getWidth() - cursorArea)) && (yPos >= frame.getHeight() - cursorArea)) {
			// South
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				
		} else if ((xPos >= frame.getWidth() -cursorArea) &&(yPos >= cursorArea) && (yPos <= frame.getHeight() -cursorArea)) {
			// East
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				
		} else if ((xPos <= cursorArea) && (yPos >= cursorArea) && (yPos <= frame.getHeight() - cursorArea)){
			// West
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));

		} else if ((xPos >= cursorArea) &&(xPos <=(frame.getWidth() - cursorArea)) && (yPos <= cursorArea)){
			// North
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				
		} else if ((xPos <= cursorArea) && (yPos <= cursorArea)) {
			// North West
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
				
		} else if ((xPos >= (frame.getWidth() -cursorArea)) && (yPos <= cursorArea)) {
			// North East
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
				
		} else if ((xPos >= (frame.getWidth() - cursorArea)) && (yPos >= (frame.getHeight()-cursorArea))) {
			// South East
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				
		} else if ((xPos <= cursorArea) && yPos >= (frame.getHeight()-cursorArea)) {
			// South West
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
				
		} else {
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		frame.repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only the header is a JPanel with this listener, so a double click elsewhere in the
		// window does nothing.
		Object sourceObject = e.getSource();
		/*
		 * Header 영역 더블 클릭 시 최대화/복원
		 */
		if (sourceObject instanceof JPanel) {
			if (e.getClickCount() == 2) {
				if (isResizable(frame)) {
					// A double click inside an edge band, where a resize cursor shows, does not
					// toggle maximize.
					if (frame.getCursor().equals(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR))) {
						headerDoubleClickResize();
					}
				}
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
		/*
		 * 마우스 버튼이 눌려 있지 않으면 기본 커서로 복원
		 */
		if (isMouseReleased) {
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Ends the drag; the next mouseMoved sets the proper cursor again.
		isMouseReleased = true;
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Screen point and window location at the last press; both stay null until the first press,
	 * and a drag before that is ignored.
	 */
	private Point start_drag;
	private Point start_loc;

	// 끌기 시작점, 창 위치, 그때의 커서(이동/크기 조절)를 기억한다.
	@Override
	public void mousePressed(MouseEvent e) {
		isMouseReleased = false;
		start_drag = e.getLocationOnScreen();
		start_loc = frame.getLocation();
		// The cursor at press time fixes the drag mode for the whole drag, even if the frame
		// cursor later changes to TEXT at minimum size.
		dragStartCursor = frame.getCursor();
	}

	/**
	 * 헤더를 기본 커서로 끌면 창 이동, 크기 조절 커서로 끌면 창 크기 조절.
	 * 
	 * @param e
	 */
	private void moveOrFullResizeFrame(MouseEvent e) {
		Object sourceObject = e.getSource();

		Point current = e.getLocationOnScreen();
		if (start_drag == null) 
			return;
		// Total displacement since the press, not per event. Pressed at (100, 100) with the window
		// at (50, 40), a pointer now at (130, 90) gives offset (30, -10) and moves the window to
		// (80, 30).
		Point offset = new Point((int) current.getX() - (int) start_drag.getX(), (int) current.getY() - (int) start_drag.getY());

		// Dragging the window body with the default cursor falls to the else branch and changes
		// nothing there.
		if ((sourceObject instanceof JPanel) && dragStartCursor.equals(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR))) {
			frame.setLocation((int) (start_loc.getX() + offset.getX()), (int) (start_loc.getY() + offset.getY()));
		} else {
			
			if (!isResizable(frame)) {
				return;
			}
			
			if (!dragStartCursor.equals(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR))) {
				
				// resize 전 위치 좌표.
				int oldLocationX = (int) frame.getLocation().getX();
				// Current location, which earlier events of this drag may already have moved.
				int oldLocationY = (int) frame.getLocation().getY();
				
				// resize 바뀐 위치 좌표.
				int newLocationX = (int) (start_loc.getX() + offset.getX());
				// Where the top-left corner would be if it followed the pointer. Its difference
				// from the current location is the change since the last applied event: height 300
				// at y 100, pointer moved up 10 gives newLocationY 90, difference -10, new height
				// 310, and the bottom edge stays at 400.
				int newLocationY = (int) (start_loc.getY() + offset.getY());
				
				boolean N_Resize = dragStartCursor.equals(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				boolean NE_Resize = dragStartCursor.equals(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
				boolean NW_Resize = dragStartCursor.equals(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
				boolean E_Resize = dragStartCursor.equals(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				boolean W_Resize = dragStartCursor.equals(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				boolean S_Resize = dragStartCursor.equals(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				boolean SW_Resize = dragStartCursor.equals(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
				boolean setLocation = false;
				
				// resize 되어야 할 크기 사이즈 변수 선언.
				int newWidth = e.getX();
				// Default sizes are the pointer position relative to the event source, used as
				// width for east and as height for south drags; a South East drag uses both and
				// moves nothing.
				int newHeight = e.getY();
				
				if (NE_Resize) {
					// 우측으로 위로 늘어나야 하므로 x좌표 유지 y 좌표만 줄어든 만큼 증가.
					newHeight = (frame.getHeight() -(newLocationY-oldLocationY));
					// North East changes width from the pointer and height from the top-edge
					// difference, keeping x and moving y.
					newLocationX=(int)frame.getLocation().getX();
					setLocation = true;
				}else if (E_Resize) {
					// 우측측으로 늘어나야 하므로 x 좌표 변화 없음. y좌표 변화 없음.
					newHeight=frame.getHeight();
				}else if (S_Resize) {
					// 아래로 늘어나야 하므로 x 좌표 변화 없음. y좌표 변화 없음.
					newWidth=frame.getWidth();
					frame.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				}else if (N_Resize) {
					// 위로 늘어나야 할 때는 x 좌표 유지, y 좌표 변화 필요.
					newLocationX=(int)frame.getLocation().getX();
					newWidth = frame.getWidth();
					newHeight = (frame.getHeight() -(newLocationY-oldLocationY));
					setLocation = true;
				}else if(NW_Resize){
					newWidth = (frame.getWidth() -(newLocationX-oldLocationX));
					newHeight = (frame.getHeight() -(newLocationY-oldLocationY));
					setLocation = true;
				}else if(SW_Resize){
					// South West takes height from the pointer and width from the left-edge
					// difference, keeping y.
					newWidth = (frame.getWidth() -(newLocationX-oldLocationX));
					newLocationY=(int)frame.getLocation().getY();
					setLocation = true;
				}else if (W_Resize) {
					newWidth=(frame.getWidth() -(newLocationX-oldLocationX));
					newLocationY=(int)frame.getLocation().getY();
					newHeight=frame.getHeight();
					setLocation = true;
				}
				
				// 최소 크기에 도달한 경우 해당 방향의 위치 유지.
				if ((N_Resize||NE_Resize||NW_Resize||E_Resize||W_Resize||S_Resize||SW_Resize)&&
					(	newWidth <= frame.getMinimumSize().width||
						newHeight <= frame.getMinimumSize().height)){
									
					if(newWidth <= frame.getMinimumSize().width && (W_Resize||NW_Resize||SW_Resize)){
						// Pins the left edge so the right edge stays put at minimum width: x 100,
						// width 250, minimum 200 gives x 150, so the right edge stays at 350.
						newLocationX = oldLocationX + frame.getWidth() - frame.getMinimumSize().width;	
					}
					
					if(newHeight <= frame.getMinimumSize().height && (N_Resize||NE_Resize||NW_Resize)){
						// Same pinning for the top edge at minimum height, keeping the bottom edge
						// fixed.
						newLocationY = oldLocationY + frame.getHeight() - frame.getMinimumSize().height;	
					}
					
				}
				
				// 사이즈가 변경된 경우
				if ((newWidth != frame.getWidth() || newHeight != frame.getHeight())) {
					
					// 너비와 높이의 변화 체크
					boolean widthChange = (newWidth != frame.getWidth());
					// Taken before setSize, because after it the window size already equals the
					// new values.
					boolean heightChange = (newHeight != frame.getHeight());
					
					frame.setSize(newWidth, newHeight);
					
					if (widthChange && frame.getSize().width == frame.getMinimumSize().width &&
							(W_Resize || E_Resize)) {
						// The TEXT cursor shows that the minimum is reached; dragStartCursor is
						// unchanged, so the drag keeps resizing.
						frame.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
						
					} else if (heightChange && frame.getSize().height == frame.getMinimumSize().height &&
							(N_Resize || S_Resize)) {
						frame.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
							
					} else if (widthChange && heightChange && 
								(frame.getSize().width == frame.getMinimumSize().width) &&
								(frame.getSize().height == frame.getMinimumSize().height) &&
								 (NE_Resize||NW_Resize||SW_Resize)) {
						frame.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
					}
					
					// 위쪽/왼쪽 방향 크기 조절이면 위치도 조정.
					if (setLocation) {
							// Applied after setSize and only when the size changed, so a north or
							// west drag that changes no size never moves the window.
							frame.setLocation(newLocationX, newLocationY);
					}	
				}							
			}
		}
	}

	/**
	 * 작업 표시줄을 제외한 화면 크기로 최대화하거나 이전 크기와 위치로 복원.
	 */
	private void headerDoubleClickResize() {

		// Runs the toggle on the event dispatch thread, so isMaxmized and the bounds change in
		// order with other events.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!isMaxmized) {
					isMaxmized = true;
					prevDimension = frame.getSize();
					prevLocation = frame.getLocation();
					// Uses the screen the window is on, so it maximizes on that monitor.
					GraphicsConfiguration config = frame.getGraphicsConfiguration();
					Rectangle usableBounds = getUsableBounds(config.getDevice());
					frame.setBounds(usableBounds);

					// The icon changes to show that the next click restores the window.
					maxBtn.setIcon(imageUtils.getImageIcon(imageUtils.TITLEBAR_NORMAL_OFF_IMAGE));
					maxBtn.setRolloverIcon(imageUtils.getImageIcon(imageUtils.TITLEBAR_NORMAL_ON_IMAGE));

				} else {
					isMaxmized = false;
					frame.setSize(prevDimension);
					frame.setLocation(prevLocation);

					maxBtn.setIcon(imageUtils.getImageIcon(imageUtils.TITLEBAR_MAX_OFF_IMAGE));
					maxBtn.setRolloverIcon(imageUtils.getImageIcon(imageUtils.TITLEBAR_MAX_ON_IMAGE));

				}
			}
		});

	}

	/**
	 * Only Frame and Dialog report resizability; any other Window counts as fixed size, so it gets
	 * no maximize button and no resizing.
	 */
	private boolean isResizable(Window frame){
		if (frame instanceof Frame) {
			return ((Frame) frame).isResizable();
		}else if (frame instanceof Dialog) {
			return ((Dialog) frame).isResizable();
		}
		return false;
	}
	
	private JRootPane getRootPane(Window frame){
		if (frame instanceof JFrame) {
			return ((JFrame) frame).getRootPane();
		}else if (frame instanceof JDialog) {
			return ((JDialog) frame).getRootPane();
		}
		return null;
	}
	
	// 그냥 쓰려면, Toolkit.getScreenSize(), 하지만 작업 표시줄을 제외한..
	public static Rectangle getUsableBounds(GraphicsDevice gd){
		GraphicsConfiguration gc = gd.getDefaultConfiguration();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
	    // Bounds in the virtual desktop, so a second monitor has a nonzero x or y.
	    Rectangle usableBounds = gc.getBounds();
	    usableBounds.x += insets.left;
	    usableBounds.y += insets.top;
	    usableBounds.width -= insets.left + insets.right;
	    // A 1920x1080 screen with a 40-pixel bottom inset yields (0, 0, 1920, 1040).
	    usableBounds.height -= insets.top + insets.bottom;
	    return usableBounds;
	} 
	
	public void dispose()
	{
		// Called by the close button after posting the closing event.
		frame.dispose();
	}
}
