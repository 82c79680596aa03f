/*
 * Plays media files through a native node started in a loopback configuration, and turns the
 * node's playback callbacks into listener events. Initialize loads the plugin library, starts the
 * node, and then starts a thread that pumps node messages. Callbacks arriving from the node are
 * copied into one shared DispItem and posted to a Handler bound to the thread that called
 * Initialize. The poster waits on m_dispAtomic until that thread has run them. Start, Stop, Pause,
 * Seek and the video calls act only after a successful Initialize, and Clean tears the dispatch
 * down before stopping the node and releasing the library.
 */
package com.briletor.android.livemulti;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.briletor.plugin.lib.pgLibJNINode;
import com.briletor.plugin.lib.pgLibJNINodeProc;

import java.util.concurrent.atomic.AtomicInteger;

public class pgLibLiveMultiPlayer {
	/**
	 * Appended to the node's version string by Version.
	 */
	public static final String _LIVE_VER = "1";	

	private OnEventListener m_eventListener = null;
	public pgLibJNINode m_Node = null;
	public pgLibLiveMultiNodeProc m_NodeProc = null;

	// Set event listener.
	public void SetEventListener(OnEventListener eventListener) {
		// The listener is called from _OnEvent on the Handler thread, and any exception it throws
		// is caught and logged there.
		m_eventListener = eventListener;
	}

	// Construction function.
	public pgLibLiveMultiPlayer() {
	}
	
	// Initialize.
	private boolean m_bInited = false;
	private String m_sInitParam = "";
	private boolean m_bStarted = false;
	/**
	 * Returns 0 on success, 6 if already initialized, 2 for a null parameter, and 1 when the
	 * library, node start or dispatch setup fails; every failure after the library loads goes
	 * through Clean.
	 */
	public int Initialize(String sInitParam, Context context) {
		int iRet = 0;
		
		try {
			// A second call leaves the running node untouched, so Clean must run before
			// re-initializing.
			if (m_bInited) {
				_OutString("pgLibLiveMultiPlayer.Initialize: node has been initialized.");
				return 6;
			}
			
			if (sInitParam == null) {
				_OutString("pgLibLiveMultiPlayer.Initialize: sInitParam is null");
				return 2;
			}
			
			if (!pgLibLiveMultiNode.NodeLibInit(context)) {
				_OutString("pgLibLiveMultiPlayer.Initialize: Briletor plugin invalid.");
				return 1;
			}
			// Set before the node is created so that Clean, on any later failure, also releases
			// the library.
			m_bInited = true;
			
			m_Node = new pgLibJNINode();
			m_NodeProc = new pgLibLiveMultiNodeProc();
			
			m_bStarted = false;
			m_sInitParam = sInitParam;
			
			_InitPrivate(sInitParam);
			
			// On success _NodeStart sets m_bStarted, which every public playback method checks.
			iRet = _NodeStart(sInitParam);
			if (iRet > 0) {
				Clean();
				_OutString("pgLibLiveMultiPlayer.Initialize: Node start failed.");
				return iRet;
			}
			
			// Dispatch setup must follow node start because the pump thread drives m_Node; it
			// builds a Handler on this thread, so this thread needs a Looper and later receives
			// all callbacks.
			if (!_NodeDispInit()) {
				Clean();
				_OutString("pgLibLiveMultiPlayer.Initialize: Init dispatch failed.");
				return 1;
			}
			
			
			return 0;
		}
		catch(Exception ex) {
			_OutString("pgLibLiveMultiPlayer.Initialize: ex=" + ex.toString());
		}
		
		Clean();
		
		return 1;
	}
	
	public void Clean() {
		try {
			// The dispatch is cleaned first so the pump thread is joined before the node is
			// stopped and dropped.
			_NodeDispClean();
			
			_NodeStop();
			
			if (m_Node != null) {
				m_Node.Stop();
				m_Node = null;
			}
			m_NodeProc = null;
	
			// Only releases the library if Initialize loaded it, so a repeated Clean skips this
			// step.
			if (m_bInited) {
				pgLibLiveMultiNode.NodeLibClean();
				m_bInited = false;
			}
		}
		catch(Exception ex) {
			_OutString("pgLibLiveMultiPlayer.Clean: ex=" + ex.toString());
		}
	}
	
	// Return node object.
	public pgLibJNINode GetNode() {
		return m_Node;
	}

    /**
     * Same values that Initialize returns for a bad parameter and for "not ready".
     */
    private static final int PG_ERROR_IntParam = 2;
    private static final int PG_ERROR_NoInited = 6;    
	/**
	 * nodeView is either a view whose class name ends in pgSysWnd, whose window rectangle comes
	 * from its node, or an Integer handle; any other value returns 2.
	 */
	public int Start(String sFile, Object nodeView) {
		if (!m_bStarted) {
			_OutString("pgLibLiveMultiPlayer.Start: Not initialize");
			return PG_ERROR_NoInited;
		}
		
		String sWndEle = "";
		if (nodeView != null) {
			String sClass = nodeView.getClass().getName();
			if (sClass.endsWith("pgSysWnd")) {
				pgLibJNINode Node = pgLibLiveMultiView.GetNodeByView((SurfaceView)nodeView);
				if (Node != null) {
					sWndEle = Node.utilGetWndRect();	        	
				}
			}
			else if (sClass.endsWith("Integer")) {
				// For Integer 5 this gives (PosX){0}(PosY){0}(SizeX){1}(SizeY){1}(Handle){5}.
				sWndEle = "(PosX){0}(PosY){0}(SizeX){1}(SizeY){1}(Handle){"
					+ ((Integer)nodeView).toString() + "}";
				
				_OutString("pgLibLiveMultiPlayer.Start: nodeView is Integer, sWndEle="
					+ sWndEle);
			}
			else {
				_OutString("pgLibLiveMultiPlayer.Start: nodeView is invalid class: " + sClass);
			}
		}
		// Empty here means a null view, an unknown class, or a view with no node.
		if (sWndEle.equals("")) {
			return PG_ERROR_IntParam;
		}
		
		String sCmd = "(File){" + m_Node.omlEncode(sFile) + "}(Wnd){" + sWndEle + "}";
		String sReply = m_Node.utilCmd("AviPlay", sCmd);
		String sRet = sReply;
		// Only the reply "1" counts as success; any other reply maps to 2.
		if (!sRet.equals("1")) {
			return PG_ERROR_IntParam;
		}
		
		return 0;
	}
	
	public void Stop(String sFile) {
		if (!m_bStarted) {
			_OutString("pgLibLiveMultiPlayer.Stop: Not initialize");
			return;
		}
		
		// Unlike Pause and Seek, Stop reports nothing back, so an empty name or a failed stop is
		// silent.
		if (sFile.equals(""))
			return;

		String sCmd = "(File){" + m_Node.omlEncode(sFile) + "}";
		m_Node.utilCmd("AviStop", sCmd); 
	}

	public int Pause(String sFile, boolean bPause) {
		if (!m_bStarted) {
			_OutString("pgLibLiveMultiPlayer.Pause: Not initialize");
			return PG_ERROR_NoInited;
		}
		
		if (sFile.equals("")) {
			return PG_ERROR_IntParam;
		}
		
		// Pausing a.avi gives (File){a.avi}(Flag){1}, and resuming sends Flag 0.
		String sCmd = "(File){" + m_Node.omlEncode(sFile)
				+ "}(Flag){" + (bPause ? 1 : 0) + "}";
		String sReply = m_Node.utilCmd("AviPause", sCmd);
		String sRet = sReply;
		if (!sRet.equals("1")) {
			return PG_ERROR_IntParam;
		}
		
		return 0;		
	}
	
	public int Seek(String sFile, int iPosition) {
		if (!m_bStarted) {
			_OutString("pgLibLiveMultiPlayer.Seek: Not initialize");
			return PG_ERROR_NoInited;
		}
		
		if (sFile.equals("")) {
			return PG_ERROR_IntParam;
		}
		String sCmd = "(File){" + m_Node.omlEncode(sFile)
				+ "}(Position){" + iPosition + "}";		
		String sReply = m_Node.utilCmd("AviSeek", sCmd);
		String sRet = sReply;
		if (!sRet.equals("1")) {
			return PG_ERROR_IntParam;
		}
		
		return 0;		
	}

	/**
	 * Sets the mode and size through a temporary video object that is deleted again; returns 1 if
	 * the object can't be added, otherwise the positive request error, otherwise 0.
	 */
	public int VideoModeSize(int iMode, int iWidth, int iHeight) {
		if (!m_bStarted) {
			_OutString("pgLibLiveMultiPlayer.VideoModeSize: Not initialize");
			return PG_ERROR_NoInited;
		}
		
		int iRet = 1;
		
		if (m_Node.ObjectAdd("_vTemp", "PG_CLASS_Video", "", 0)) {
			String sVideoVal = "(Mode){" + iMode + "}(Width){" + iWidth + "}(Height){" + iHeight + "}";
			String sSet = "(Item){12}(Value){" + m_Node.omlEncode(sVideoVal) + "}";
			iRet = m_Node.ObjectRequest("_vTemp", 2, sSet, "");
			if (iRet > 0) {
				_OutString("pgLibLiveMultiPlayer.VideoModeSize: iErr=" + iRet);
			}
			else {
				iRet = 0;
			}
			m_Node.ObjectDelete("_vTemp");
		}

		return iRet;
	}

	/**
	 * Returns 0 once the temporary object is added, whatever the request itself returns.
	 */
	public int VideoShowMode(int iMode) {
		if (!m_bStarted) {
			return PG_ERROR_NoInited;
		}
				
		if (!m_Node.ObjectAdd("_vTemp", "PG_CLASS_Video", "", 0)) {
			_OutString("pgLibLiveMultiPlayer.VideoShowMode: Add object failed.");
			return 1;
		}
		m_Node.ObjectRequest("_vTemp",
							 2,
				             "(Item){10}"
				           + "(Value){" + iMode + "}",
				             "");
		m_Node.ObjectDelete("_vTemp");
		
		return 0;
	}
	
	// Get version.
	public String Version()
	{
		// Returns an empty string before start; for a reply content of "X12" it drops the first
		// character and yields "12.1", and content of one character or less yields ".1".
		String sRet = "";
		if (!m_bStarted) {
			return sRet;
		}
		if (m_Node != null) {
			String sReply = m_Node.utilCmd("Version", "");
			sRet = m_Node.omlGetContent(sReply, "Version");
			if (sRet.length() > 1) {
				sRet = sRet.substring(1);	// Drop the leading character.
			}
			else {
				sRet = "";
			}
			sRet = sRet + "." + _LIVE_VER;
		}
		else {
			sRet = _LIVE_VER;
		}
		
		return sRet;
	}
		
    // Parse int value from string.	
	private static int _ParseInt(String sVal, int iDefault) {
		// An empty or non-numeric value gives the default, so "abc" with default 1 yields 1 and
		// "3" yields 3.
		int iRet = iDefault;
		
		try {
			if (!sVal.equals("")) {
				iRet = Integer.parseInt(sVal);
			}
		}
		catch(Exception ex) {
			iRet = iDefault;
		}
		
		return iRet;
	}
	
	private static void _OutString(String sMsg) {
		System.out.println(sMsg);
	}
	
	/**
	 * Used only on the Handler thread from _OnPlayEvent, so listener exceptions never reach the
	 * dispatch runnable.
	 */
	private void _OnEvent(String sName, String sInfo, String sExtra) {
		try {
			if (m_eventListener != null)
				m_eventListener.event(sName, sInfo, sExtra);
		}
		catch(Exception ex) {
			_OutString("pgLibLiveMultiPlayer._OnEvent: ex=" + ex.toString());
		}
	}
		
	private int _NodeStart(String sInitParam) {
		// Log levels default to 1, 1, 0 and 0 and Debug to 0 when the init parameter lacks them or
		// holds a non-numeric value.
		String sControlCfg = "Type=1"
				             + ";PumpMessage=1"
				             + ";LogLevel0=" + _ParseInt(m_Node.omlGetContent(sInitParam, "LogLevel0"), 1)
				             + ";LogLevel1=" + _ParseInt(m_Node.omlGetContent(sInitParam, "LogLevel1"), 1)
				             + ";LogLevel2=" + _ParseInt(m_Node.omlGetContent(sInitParam, "LogLevel2"), 0)
				             + ";LogLevel3=" + _ParseInt(m_Node.omlGetContent(sInitParam, "LogLevel3"), 0)
				             + ";Debug=" + _ParseInt(m_Node.omlGetContent(sInitParam, "Debug"), 0);
		_OutString("pgLibLiveMultiPlayer._NodeStart: sControlCfg=" + sControlCfg);
		
		String sNodeCfg = "Type=0";				 
		_OutString("pgLibLiveMultiPlayer._NodeStart: sNodeCfg=" + sNodeCfg);
		
		m_Node.Control = sControlCfg;
		m_Node.Node = sNodeCfg;
		m_Node.Class = "PG_CLASS_Video:2;PG_CLASS_Audio:2";
		m_Node.Local = "Addr=0:0:0:127.0.0.1:0:0";
		m_Node.Server = "Name=pgConnectSvr;Addr=127.0.0.1:1234";
		// The callback object must be attached before Start so the node's first callbacks already
		// reach the dispatch.
		m_Node.NodeProc = m_NodeProc;
		
		m_Node.Relay = "(Relay0){(Type){0}(Load){0}(Addr){127.0.0.1:1234}}";
		
		// On failure this returns 1 and leaves m_bStarted false.
		if (!m_Node.Start(0)) {
			_OutString("pgLibLiveMultiPlayer._NodeStart: Start node failed.");
			return 1;
		}

		_NodeExternal(sInitParam);
		
		m_bStarted = true; 
		return 0;
	}
	
	private void _NodeStop() {
		m_bStarted = false;
	}

	/**
	 * Applies optional output and decode settings from the init parameter; a temporary object is
	 * created only when one of the flags is nonzero.
	 */
	private void _NodeExternal(String sInitParam) {
		int iTemp = 0; 
		iTemp = _ParseInt(m_Node.omlGetContent(sInitParam, "VideoOutExternal"), 0);
		int iTemp1 = _ParseInt(m_Node.omlGetContent(sInitParam, "VideoOutExtCmp"), 0);
		int iTemp2 = _ParseInt(m_Node.omlGetContent(sInitParam, "VideoSoftDecode"), 0);
		if (iTemp != 0 || iTemp1 != 0 || iTemp2 != 0) {
			if (m_Node.ObjectAdd("_vTemp", "PG_CLASS_Video", "", 0)) {
				// The ExtCmp flag takes precedence, so when both video flags are set only item 13
				// is sent; the soft-decode setting is applied independently.
				if (iTemp1 != 0) {
					m_Node.ObjectRequest("_vTemp", 2, "(Item){13}(Value){1}", "");
				}
				else if (iTemp != 0) {
					m_Node.ObjectRequest("_vTemp", 2, "(Item){11}(Value){1}", "");
				}
				if (iTemp2 != 0) {
					m_Node.ObjectRequest("_vTemp", 2, "(Item){16}(Value){0}", "");
				}
				m_Node.ObjectDelete("_vTemp");
			}
		}

		iTemp = _ParseInt(m_Node.omlGetContent(sInitParam, "AudioOutExternal"), 0);
		iTemp1 = _ParseInt(m_Node.omlGetContent(sInitParam, "AudioOutExtCmp"), 0);
		if (iTemp != 0 || iTemp1 != 0) {
			if (m_Node.ObjectAdd("_aTemp", "PG_CLASS_Audio", "", 0)) {
				// Same precedence for audio: AudioOutExtCmp wins over AudioOutExternal.
				if (iTemp1 != 0) {
					m_Node.ObjectRequest("_aTemp", 2, "(Item){19}(Value){1}", "");
				}
				else if (iTemp != 0) {
					m_Node.ObjectRequest("_aTemp", 2, "(Item){5}(Value){1}", "");
				}
				m_Node.ObjectDelete("_aTemp");
			}			
		}
	}
	
	private void _OnPlayEvent(String sExtra) {
		String sEvent = m_Node.omlGetContent(sExtra, "Event");
		String sFile = m_Node.omlGetContent(sExtra, "File");
		// For file a.avi at frame 10 of 100 at 25 fps this is
		// "file=a.avi&frmcur=10&frmrate=25&frmtotal=100".
		String sInfo = "file=" + sFile
					+ "&frmcur=" + m_Node.omlGetContent(sExtra, "FrmCur")
					+ "&frmrate=" + m_Node.omlGetContent(sExtra, "FrmRate")
					+ "&frmtotal=" + m_Node.omlGetContent(sExtra, "FrmTotal");
		if (sEvent.equals("1")) {
			_OnEvent("PlayStart", sInfo, "");
		}
		else if (sEvent.equals("2")) {
			_OnEvent("PlayProgress", sInfo, "");
		}
		else if (sEvent.equals("3")) {
			_OnEvent("PlayStop", sInfo, "");
			// After reporting PlayStop, the file is also stopped on the node; any Event value
			// other than 1, 2 or 3 is dropped.
			Stop(sFile);
		}		
	}
	
	// Handle external request.
	// sObject - Object ID for external request, empty for the node itself.
	// iParam0 - Request.
	// sParam0 - Request info.
	// sParam1 - Request info extra.
	private int _NodeOnExtRequest(String sObject, int iParam0, String sParam0, int iParam1, String sParam1)
	{
		_OutString("pgLibLiveMultiPlayer._NodeOnExtRequest: " 
				+ sObject + ", " + iParam0 + ", " + sParam0 + ", " + sParam1);
		
		// Only node-level request 33 is handled; every request returns 0 whatever its object.
		if (sObject.isEmpty()) {
			switch(iParam0) {
			case 33: // Play event
				{
					_OnPlayEvent(sParam0);
				}
				break;
			default:
				break;
			}
			return 0;
		}
		
		return 0;					
	}
	
	private int _NodeOnReply(String sObject, int iParam0, String sParam0, String sParam1) {
		_OutString("pgLibLiveMultiPlayer._NodeOnReply: " 
				+ sObject + ", " + iParam0 + ", " + sParam0 + ", " + sParam1);
		
		// Every reply is only logged and answered with 1.
		return 1;
	}

	/////////////////////////////////////////////////////////////////////////////////
	// for NodeProc.
	
	class pgLibLiveMultiNodeProc extends pgLibJNINodeProc {
		public pgLibLiveMultiNodeProc() {
		}
	
		// Forward external request to the dispatch handler.
		@Override
		public int OnExtRequest(String sObject, int iParam0, String sParam0, int iParam1, String sParam1)
		{
			// Runs on the pump thread and blocks until the Handler thread has handled the request
			// and set its return value.
			return _NodeDispPost(1, sObject, sParam0, sParam1, iParam0, iParam1);
		}
	
		// Forward reply to the dispatch handler.
		@Override
		public int OnReply(String sObject, int iParam0, String sParam0, String sParam1)
		{
			// Replies are posted as type 0 with no second integer parameter.
			return _NodeDispPost(0, sObject, sParam0, sParam1, iParam0, 0);
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// for dispatch operate
	
	class DispItem {
		public int iType = 0; // 0: Reply, 1: ExtRequest
		public String sObject = "";
		public String sParam0 = "";
		public String sParam1 = "";
		public int iParam0 = 0;
		public int iParam1 = 0;
		/**
		 * Preset to 1 by the poster and overwritten by the runnable once the item is handled.
		 */
		public int iReturn = 0;
	}
	
	/**
	 * Serves only as the monitor guarding m_dispItem and as the wait/notify point between poster
	 * and runnable.
	 */
	private final AtomicInteger m_dispAtomic = new AtomicInteger();	
	private Handler m_handlerDisp = null;
	/**
	 * One item is reused for every post; it is read and written only while holding m_dispAtomic.
	 */
	private DispItem m_dispItem = null;
	private Thread m_thread = null;
	private boolean m_bThreadExit = false;
	
	// Event runner
	private Runnable m_RunnableNodeProc = new Runnable() {
		@Override
		public void run() {
			// The poster holds this monitor until wait() releases it, so the runnable can't run
			// and notify before the poster is waiting.
			synchronized(m_dispAtomic) {
				do {
					// When dispatch is shutting down the item is skipped, but the notify below
					// still runs so the poster is released.
					if (m_bThreadExit || m_dispItem == null)
						break;

					// Fallback result if the handler throws: 0 for a reply, 1 for a request.
					int iReturn = (m_dispItem.iType == 0) ? 0 : 1;
					try {
						switch(m_dispItem.iType) {
						case 0: // Reply
							iReturn = _NodeOnReply(m_dispItem.sObject,
									m_dispItem.iParam0,
									m_dispItem.sParam0,
									m_dispItem.sParam1);
							break;
						case 1: // Extra request
							iReturn = _NodeOnExtRequest(m_dispItem.sObject,
									m_dispItem.iParam0,
									m_dispItem.sParam0,
									m_dispItem.iParam1,
									m_dispItem.sParam1);		
							break;
						default:
							_OutString("m_RunnableNodeProc.run: invalid type.");
							break;
						}
					}
					catch(Exception ex) {
						_OutString("m_RunnableNodeProc.run: ex=" + ex.toString());
					}
					// Clean may have cleared the item, so the result is stored only if it still
					// exists.
					if (m_dispItem != null)
						m_dispItem.iReturn = iReturn;
				} while(false);

				// Wake the waiting poster.
				m_dispAtomic.notify();
			}
		}
	};
	
	class DispThread extends Thread {
		@Override
		public void run() {
			// Pump Node message.
			_ThreadProc();			
		}
	}
	
	/**
	 * The loop ends only once m_bThreadExit is true and a PumpMessage call returns true;
	 * _NodeDispClean sets the flag and posts a message before joining.
	 */
	private void _ThreadProc() {
		if (m_Node != null) {
			while (!m_Node.PumpMessage(0)
					|| !m_bThreadExit) {
			}
		}
	}
	
	private int _NodeDispPost(int iType, String sObject,
			String sParam0, String sParam1, int iParam0, int iParam1)
	{
		int iReturn = (iType == 0) ? 0 : 1;
		
		try {
		// When dispatch is unavailable a reply returns 0 and a request returns 6.
		if (m_bInited && !m_bThreadExit) {
			synchronized(m_dispAtomic) {
				do {
					if (m_bThreadExit || m_dispItem == null || m_handlerDisp == null) {
						iReturn = (iType == 0) ? 0 : 6;
						break;
					}
		
					m_dispItem.iType = iType;
					m_dispItem.sObject = sObject;
					m_dispItem.sParam0 = sParam0;
					m_dispItem.sParam1 = sParam1;
					m_dispItem.iParam0 = iParam0;
					m_dispItem.iParam1 = iParam1;
					m_dispItem.iReturn = 1;
					if (m_handlerDisp != null) {
						// The monitor is released by wait(), letting the runnable enter; its
						// notify wakes this thread to read iReturn.
						if (m_handlerDisp.post(
								m_RunnableNodeProc)) {
							// Wait proc finish.
							m_dispAtomic.wait();
							if (m_dispItem != null)
								iReturn = m_dispItem.iReturn;
						}
						else {
							_OutString("pgLibLiveMultiPlayer._NodeDispPost: Post run failed");
						}
					}
				} while(false);
			}
		}
		else {
			iReturn = (iType == 0) ? 0 : 6;
		}		
		}
		catch(Exception ex) {
			_OutString("pgLibLiveMultiPlayer._NodeDispPost: ex=" + ex.toString());
		}
		
		return iReturn;
	}
	
	private boolean _NodeDispInit() {
		boolean bRet = false;
		
		try {
			do {
				m_dispItem = new DispItem();
				
				// Handler() binds to the calling thread's Looper; without one it throws, and the
				// catch below undoes the partial setup.
				m_handlerDisp = new Handler();
	
				m_bThreadExit = false;
				m_thread = new DispThread();
				m_thread.start();
				
				bRet = true;
			} while(false);
			
		} catch (Exception ex) {
			_OutString("pgLibLiveMultiPlayer._NodeDispInit: ex=" + ex.toString());
			_NodeDispClean();
		}
		
		return bRet;
	}
	
	private void _NodeDispClean() {
		try {		
			_OutString("pgLibLiveMultiPlayer._NodeDispClean: begin");
			// The flag and the posted message together let the pump loop exit so join can finish.
			m_bThreadExit = true;
			if (m_Node != null) {
				m_Node.PostMessage("__exit");
			}
	
			synchronized(m_dispAtomic) {
				// A poster whose runnable was removed would otherwise wait forever, so pending
				// runnables are dropped and the waiter is woken.
				if (m_handlerDisp != null)
					m_handlerDisp.removeCallbacks(m_RunnableNodeProc);
				if (m_dispItem != null)
					m_dispAtomic.notify();
			}
				
			if (m_thread != null) {
				// Waits for the pump thread to leave _ThreadProc before the shared objects are
				// cleared.
				m_thread.join();
				m_thread = null;
			}
	
			synchronized(m_dispAtomic) {
				// Cleared under the monitor so a runnable or poster sees either the old item or
				// null.
				m_handlerDisp = null;	
				m_dispItem = null;
			}
			_OutString("pgLibLiveMultiPlayer._NodeDispClean: finish");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void _InitPrivate(String sInitParam)
	{
	}


    //////////////////////////////////////////////////////////////////////////   
	public interface OnEventListener {
		/**
		 * sID is PlayStart, PlayProgress or PlayStop, and sInfo is the query-style string built by
		 * _OnPlayEvent.
		 */
		public void event(String sID, String sInfo, String sExtra);
	}
}
