/*
 * An applet that connects over TCP to a host named by a page parameter, polls it for connection
 * statistics, and paints them into its top panel. init builds the layout and reads the page
 * parameters. start opens the socket and launches a background thread. That thread's run loop
 * alternates between sending a fixed request and decoding a reply into fields, then calls repaint
 * so that paint draws those fields. stop ends the loop by clearing the thread field, then closes
 * the streams and socket; the button only toggles the log area.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

public class monitor extends Applet implements ActionListener,Runnable {

    Panel displayPanel=new Panel();
    Panel centerPanel=new Panel();


    Button logButton=new Button("Show Log");
    Label titleLabel=new Label();
    Label errorLabel=new Label();
    TextArea logArea=new TextArea(20,20);
    Font font = new Font("SansSerif", Font.BOLD, 12);
    /**
     * The run loop keeps going only while this field refers to the running thread; stop sets it to
     * null so the loop exits after its current pass.
     */
    private Thread clockThread = null;
    private final String labelParam = "label";
    private final String backgroundParam = "background";
    private final String foregroundParam = "foreground";
    private final String hostaddrParam = "hostaddr";

    String backgroundValue;
    String foregroundValue;
    String HostAddrValue;


    String strDisplay="Ok";
    Socket           socket;
    OutputStream     streamOut ;
    InputStream      streamIn  ;
    int              iAnzahlConnections;
    /**
     * Filled from the reply bytes by run and read by paint; in this field -1 and -2 are shown as
     * text instead of a time.
     */
    int              iTimeUntilDisconnect;
    int              iTotalRasTime;
    String           strDfueIp="0.0.0.0";
    /**
     * Survives stop and start, because start reapplies it to the log area's visibility.
     */
    boolean bShowLog=false;
    public void actionPerformed(ActionEvent ae)
    {
	// Each click flips the flag, then sets the button text and log visibility to match it.
	if (ae.getSource()==logButton)
	{
	    bShowLog=!bShowLog;
	    if (bShowLog) 
	    {
		logButton.setLabel("Hide Log");
		logArea.setVisible(true);
	    }
	    else
	    {
		logButton.setLabel("Show Log");
		logArea.setVisible(false);
	    }
	}
    }

    public String[][] getParameterInfo() { 
        String[][] info = {
	    { labelParam, "String", "Label string to be displayed" },
	    { backgroundParam, "String", "Background color, format \"rrggbb\"" },
	    { foregroundParam, "String", "Foreground color, format \"rrggbb\"" },
        };
        return info;
    }

    public void init() {
        setBackground(Color.lightGray);
        setForeground(Color.black);
        titleLabel.setAlignment(Label.CENTER);
        errorLabel.setAlignment(Label.CENTER);
	titleLabel.setText("label1");
	errorLabel.setText("Keine Fehler");
        setLayout(new BorderLayout());
        centerPanel.setLayout(new BorderLayout());
        add("North",displayPanel);
        add("Center",centerPanel);
        displayPanel.add(logButton);
        centerPanel.add("North",titleLabel);
        centerPanel.add("South",errorLabel);
        centerPanel.add("Center",logArea);
        logArea.setBackground(Color.white);
        logArea.setForeground(Color.black);
        titleLabel.setBackground(new Color(80,80,140));
        titleLabel.setForeground(Color.white);
        titleLabel.setFont(font);
        errorLabel.setBackground(new Color(80,80,140));
        errorLabel.setForeground(Color.white);
        errorLabel.setFont(font);

        logButton.addActionListener(this);
	// Runs after the labels exist because it sets the title text, replacing the placeholder set
	// above; it also sets HostAddrValue, which start needs and the next line logs.
	usePageParams();
	logArea.append(HostAddrValue);
	logArea.append("\r\n\r\n");
    }

    public void paint(Graphics g)
    {
        int    dHours  ,dMinutes ,dSeconds ;
        int    rest;
        StringBuffer strDfueTime;
	Date           dt   ;
	dt = Calendar.getInstance().getTime();
	DateFormat df = DateFormat.getTimeInstance();
	// Draws on the display panel's own graphics rather than on g, and disposes of them at the end.
	Graphics g1 = displayPanel.getGraphics();
	// Background löschen !
	g1.setColor(stringToColor(backgroundValue));
	Dimension d = displayPanel.getSize();
	// Fills the value columns (x 155 to 255, and from 530 to the right edge) with the background
	// colour, so that old values are wiped before new ones are drawn.
	g1.fillRect(155,0,100,d.height);
	g1.fillRect(530,0,d.width-530,d.height);

	g1.setColor(stringToColor(foregroundValue));
	g1.drawString(df.format(dt),595,15);

	g1.drawString("Anzahl Verbindungen: ",5,15);
	// The count is shown minus one; a received count of 3 is drawn as 2.
	String str=Integer.toString(iAnzahlConnections-1);

	g1.drawString(str,155,15);

	g1.drawString("IP-Adresse DFÜ-Verbindung: ",5,28);
	g1.drawString(strDfueIp,155,28);

	g1.drawString("Totale DFÜ Zeit: ",380,15);

	// For example, 3725 seconds gives 1 hour with 125 left, then 2 minutes and 5 seconds, drawn as
	// "01:02:05" because each part has at least two digits.
	dHours  = iTotalRasTime / 3600;
	rest = iTotalRasTime % 3600;
	dMinutes = rest / 60;
	dSeconds = rest % 60; //Sekunden
	NumberFormat nf = NumberFormat.getInstance();
	nf.setParseIntegerOnly(true);
	nf.setMinimumIntegerDigits(2);
	strDfueTime = new StringBuffer();
	strDfueTime.append (nf.format(dHours)).append(":"); 
	strDfueTime.append (nf.format(dMinutes)).append(":"); 
	strDfueTime.append (nf.format(dSeconds)); 
         
	g1.drawString(strDfueTime.toString(),530,15);

	g1.drawString("Zeit bis zum DFÜ-Disconnect:",380,28);

	String strDisconnect;

	// Any value other than -1 or -2 is split into hours, minutes and seconds in the same way as
	// the total time.
	if (iTimeUntilDisconnect==-1) strDisconnect="Nicht Verbunden";
	else if (iTimeUntilDisconnect==-2) strDisconnect="Manuell";
	else
	{
	    dHours = iTimeUntilDisconnect / 3600;
	    rest = iTimeUntilDisconnect % 3600;
	    dMinutes = rest / 60;
	    dSeconds = rest % 60; //Sekunden
	    strDfueTime = new StringBuffer();
	    strDfueTime.append (nf.format(dHours)).append(":"); 
	    strDfueTime.append (nf.format(dMinutes)).append(":"); 
	    strDfueTime.append (nf.format(dSeconds)); 
	    strDisconnect=strDfueTime.toString();
	}
	g1.drawString(strDisconnect,530,28);
	g1.dispose();

    }

    public void run() {
	Thread    thread   = Thread.currentThread();
	// stop() nulls the fields while this loop may still be running, so it keeps its own references.
	OutputStream   out      = streamOut;
	InputStream    in       = streamIn;
        int            phase    = 0;
	int            avail;
	while (clockThread == thread) { //Connect to server
	    // At phase 0 a request is sent and phase becomes 1. At 1 the loop polls until
	    // more than 3 bytes arrive, then drops back to 0 so the next pass sends again.
	    if (phase==0) {
		try {
		    // If the write fails, phase stays 0, so the next pass tries again.
		    out.write("Just Something for now!".getBytes());
		    phase++;
		}catch(IOException exi) {}
	    }
	    else {
		// A read failure also drops phase back to 0, so the request is sent again on the next
		// pass.
		try {
		    avail = in.available();
		    // Four bytes are needed for the count; the whole reply is read in one call into a
		    // buffer of exactly the available size.
		    if (avail>3)
		    {
			byte []retBuff = new byte[avail];
			in.read(retBuff);
			phase--;

			// Each int is built with byte 0 lowest, and the masks drop the sign extension of the
			// bytes before. For example, byte 0xFF arrives as -1, and masking with 0xFF turns it
			// into 255 before byte 1 is merged.
			iAnzahlConnections  = retBuff[0];
			iAnzahlConnections  &=0xFF;
			iAnzahlConnections  |= retBuff[1] << 8;
			iAnzahlConnections  &=0xFFFF;
			iAnzahlConnections  |= retBuff[2] << 16;
			iAnzahlConnections  &=0xFFFFFF;
			iAnzahlConnections  |= retBuff[3] << 24;

			// If the reply is shorter than eight bytes, the previous total time is kept.
			if (avail>7)
			{
			    iTotalRasTime   = retBuff[4];
			    iTotalRasTime  &=0xFF;
			    iTotalRasTime  |= retBuff[5] << 8;
			    iTotalRasTime  &=0xFFFF;
			    iTotalRasTime  |= retBuff[6] << 16;
			    iTotalRasTime  &=0xFFFFFF;
			    iTotalRasTime  |= retBuff[7] << 24;
			}

			if (avail>11)
			{
			    iTimeUntilDisconnect  = retBuff[8];
			    iTimeUntilDisconnect  &=0xFF;
			    iTimeUntilDisconnect  |= retBuff[9] << 8;
			    iTimeUntilDisconnect  &=0xFFFF;
			    iTimeUntilDisconnect  |= retBuff[10] << 16;
			    iTimeUntilDisconnect  &=0xFFFFFF;
			    iTimeUntilDisconnect  |= retBuff[11] << 24;
			}
			// The IP text starts at byte 12 and runs to the end of the reply. It is taken whenever
			// the reply holds the three ints; an empty text shows as 0.0.0.0.
			if (avail > 11)
			{
			    // The bytes are decoded with the platform default charset.
			    String str = new String(retBuff, 12, avail - 12);
			    strDfueIp = str;
			    if (str.length() == 0)
	                        strDfueIp = "0.0.0.0";
			}
		    }
		}
		catch(IOException exi) 
		{phase--;}
	    }
	    // Runs about every 100 ms, so paint refreshes the values even when no reply has come in.
	    repaint();
	    try { Thread.sleep(100); }
	    catch (InterruptedException e){ }
	}
    }

    public void start(){
	try {
	    // Port 4295 is fixed; the host is the page parameter with any ":port" suffix already
	    // removed by usePageParams.
	    socket= new Socket(HostAddrValue,4295);
	    streamOut     = socket.getOutputStream()  ;
	    streamIn      = socket.getInputStream()   ;
	    errorLabel.setText("Keine Fehler");
	}
	catch(UnknownHostException ex){
	    errorLabel.setText("UnknownHostException aufgetreten !");
	}
	catch(IOException exi) {
	    errorLabel.setText("IOException aufgetreten !");
	}
	catch(SecurityException ex) {
	    errorLabel.setText("SecurityException aufgetreten !");
	}
	// The thread starts only when the connection is open; the next start() tries again.
	if (clockThread == null && streamIn != null) {
	    clockThread = new Thread(this,"Clock");
	    clockThread.start();
	}
	// The log shows on start only if the user left it shown.
	logArea.setVisible(bShowLog);
    }

    /**
     * Each close sits in its own try, so a failure on one stream does not skip closing the others.
     */
    public synchronized void stop(){
	clockThread = null;
	try{
	    if (streamIn     != null) {streamIn.close()    ;streamIn = null;};
	}
	catch(Exception ex) {};
	try{
	    if (streamOut    != null) {streamOut.close()   ;streamOut = null;};
	}
	catch(Exception ex) {};
	try{
	    if (socket         != null) {socket.close()	  ;socket = null;};
	}
	catch(Exception ex) {};
    }
    private Color stringToColor(String s) {
	// Expects at least six hex digits in the form rrggbb; "C0C0C0" gives (192,192,192), and a
	// shorter string throws.
	int r = Integer.decode("0x" + s.substring(0,2));
	int g = Integer.decode("0x" + s.substring(2,4));
	int b = Integer.decode("0x" + s.substring(4,6));
	return new Color(r,g,b);
    }

    private void usePageParams() {
	String labelValue = "Default label";
	backgroundValue = "C0C0C0";
	foregroundValue = "000000";
	HostAddrValue   = "127.0.0.1";

	// These calls overwrite the defaults set just above, including with null when a parameter is
	// absent.
	labelValue = getParameter(labelParam);
	backgroundValue = getParameter(backgroundParam);
	foregroundValue = getParameter(foregroundParam);
	HostAddrValue = getParameter(hostaddrParam);
	// If any one of the four parameters is missing, all four revert to their defaults, even the
	// ones that were given.
	if (labelValue == null ||
	    backgroundValue == null || foregroundValue == null||HostAddrValue==null) {
	    labelValue = "Default label";
	    backgroundValue = "C0C0C0";
	    foregroundValue = "000000";
	    HostAddrValue = "127.0.0.1";
	}
	titleLabel.setText(labelValue);
	setBackground(stringToColor(backgroundValue));
	setForeground(stringToColor(foregroundValue));
	int index = HostAddrValue.indexOf(':');
	if ( index > 0)
	    HostAddrValue = HostAddrValue.substring(0,index);
    }

}
