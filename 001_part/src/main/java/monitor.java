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

    Panel Panel1=new Panel();
    Panel Panel2=new Panel();


    Button Button1=new Button("Show Log");
    Label label1=new Label();
    Label label2=new Label();
    TextArea TextField1=new TextArea(20,20);
    Font font = new Font("SansSerif", Font.BOLD, 12);
    private Thread clockThread = null;
    private final String labelParam = "label";
    private final String backgroundParam = "background";
    private final String foregroundParam = "foreground";
    private final String hostaddrParam = "hostaddr";

    String backgroundValue;
    String foregroundValue;
    String HostAddrValue;


    String strDisplay="Ok";
    Socket           sok;
    OutputStream     stremOut ;
    InputStream      stremIn  ;
    int              iAnzahlConnections;
    int              iTimeUntilDisconnet;
    int              lTotalRasTime;
    String           strDfueIp="0.0.0.0";
    boolean bShowLog=false;
    public void actionPerformed(ActionEvent ae)
    {
	if (ae.getSource()==Button1)
	{
	    bShowLog=!bShowLog;
	    if (bShowLog) 
	    {
		Button1.setLabel("Hide Log");
		TextField1.setVisible(true);
	    }
	    else
	    {
		Button1.setLabel("Show Log");
		TextField1.setVisible(false);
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
        label1.setAlignment(Label.CENTER);
        label2.setAlignment(Label.CENTER);
	label1.setText("label1");
	label2.setText("Keine Fehler");
        setLayout(new BorderLayout());
        Panel2.setLayout(new BorderLayout());
        add("North",Panel1);
        add("Center",Panel2);
        Panel1.add(Button1);
        Panel2.add("North",label1);
        Panel2.add("South",label2);
        Panel2.add("Center",TextField1);
        TextField1.setBackground(Color.white);
        TextField1.setForeground(Color.black);
        label1.setBackground(new Color(80,80,140));
        label1.setForeground(new Color(255,255,255));
        label1.setFont(font);
        label2.setBackground(new Color(80,80,140));
        label2.setForeground(new Color(255,255,255));
        label2.setFont(font);

        Button1.addActionListener(this);
	// This must run before the host is appended below, so the text area shows the host actually
	// used.
	usePageParams();
	TextField1.append(HostAddrValue);
	TextField1.append("\r\n\r\n");
    }

    public void paint(Graphics g)
    {
        int    dHours  ,dMinutes ,dSeconds ;
        int    rest;
        StringBuffer strDfueTime;
	Date           dt   ;
	dt = Calendar.getInstance().getTime();
	DateFormat df = DateFormat.getTimeInstance();
	Graphics g1 = Panel1.getGraphics();
	// Background löschen !
	g1.setColor(stringToColor(backgroundValue));
	Dimension d = Panel1.getSize();
	// Only the value columns are cleared before redrawing, so old text does not show through.
	g1.fillRect(155,0,100,d.height);
	g1.fillRect(530,0,d.width-530,d.height);

	g1.setColor(stringToColor(foregroundValue));
	g1.drawString(df.format(dt),595,15);

	g1.drawString("Anzahl Verbindungen: ",5,15);
	// The value is shown one lower than the count received.
	String str=Integer.toString(iAnzahlConnections-1);

	g1.drawString(str,155,15);

	g1.drawString("IP-Adresse DFÜ-Verbindung: ",5,28);
	g1.drawString(strDfueIp,155,28);

	g1.drawString("Totale DFÜ Zeit: ",380,15);

	// Seconds are split into hh:mm:ss, so 3725 becomes 01:02:05.
	dHours  = lTotalRasTime / 3600;
	rest = lTotalRasTime % 3600;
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

	String str2=new String(); 

	// -1 and -2 are special values shown as text instead of a time.
	if (iTimeUntilDisconnet==-1) str2="Nicht Verbunden";
	else if (iTimeUntilDisconnet==-2) str2="Manuell";
	else
	{
	    dHours = iTimeUntilDisconnet / 3600;
	    rest = iTimeUntilDisconnet % 3600;
	    dMinutes = rest / 60;
	    dSeconds = rest % 60; //Sekunden
	    strDfueTime = new StringBuffer();
	    strDfueTime.append (nf.format(dHours)).append(":"); 
	    strDfueTime.append (nf.format(dMinutes)).append(":"); 
	    strDfueTime.append (nf.format(dSeconds)); 
	    str2=strDfueTime.toString();
	}
	g1.drawString(str2,530,28);
	g1.dispose();

    }

    public void run() {
	Thread    thread   = Thread.currentThread();
	// stop() nulls the fields while this loop may still be running, so it keeps its own references.
	OutputStream   out      = stremOut;
	InputStream    in       = stremIn;
        int            i        = 0;
	int            avail;
	// stop() sets clockThread to null, which ends this loop.
	while (clockThread == thread) { //Connect to server
	    // i is the phase flag. At 0 a request is sent and i becomes 1. At 1 the loop polls until
	    // more than 3 bytes arrive, then drops back to 0 so the next pass sends again.
	    if (i==0) {
		try {
		    out.write("Just Something for now!".getBytes());
		    i++;
		}catch(IOException exi) {}
	    }
	    else {
		try {
		    avail = in.available();
		    if (avail>3)
		    {
			byte []retBuff = new byte[avail];
			in.read(retBuff);
			i--;

			// The reply is read as little-endian 32-bit ints. Each byte is masked after being ORed
			// in because Java bytes sign-extend, so the mask clears the high bits a negative byte
			// would set. For example, bytes 2C 01 00 00 give 300.
			iAnzahlConnections  = retBuff[0];
			iAnzahlConnections  &=0xFF;
			iAnzahlConnections  |= retBuff[1] << 8;
			iAnzahlConnections  &=0xFFFF;
			iAnzahlConnections  |= retBuff[2] << 16;
			iAnzahlConnections  &=0xFFFFFF;
			iAnzahlConnections  |= retBuff[3] << 24;

			// Each later field is decoded only when the reply is long enough to hold it. Otherwise
			// the previous value stays on screen.
			if (avail>7)
			{
			    lTotalRasTime   = retBuff[4];
			    lTotalRasTime  &=0xFF;
			    lTotalRasTime  |= retBuff[5] << 8;
			    lTotalRasTime  &=0xFFFF;
			    lTotalRasTime  |= retBuff[6] << 16;
			    lTotalRasTime  &=0xFFFFFF;
			    lTotalRasTime  |= retBuff[7] << 24;
			}

			if (avail>11)
			{
			    iTimeUntilDisconnet  = retBuff[8];
			    iTimeUntilDisconnet  &=0xFF;
			    iTimeUntilDisconnet  |= retBuff[9] << 8;
			    iTimeUntilDisconnet  &=0xFFFF;
			    iTimeUntilDisconnet  |= retBuff[10] << 16;
			    iTimeUntilDisconnet  &=0xFFFFFF;
			    iTimeUntilDisconnet  |= retBuff[11] << 24;
			}
			// The IP text starts at byte 12 and runs to the end of the reply. It is taken whenever
			// the reply holds the three ints; an empty text shows as 0.0.0.0.
			if (avail > 11)
			{
			    String str = new String(retBuff, 12, avail - 12);
			    strDfueIp = str;
			    if (str.length() == 0)
	                        strDfueIp = "0.0.0.0";
			}
		    }
		}
		catch(IOException exi) 
		{i--;}
	    }
	    repaint();
	    try { Thread.sleep(100); }
	    catch (InterruptedException e){ }
	}
    }

    public void start(){
	try {
	    sok= new Socket(HostAddrValue,4295);
	    stremOut     = sok.getOutputStream()  ;
	    stremIn      = sok.getInputStream()   ;
	    label2.setText("Keine Fehler");
	}
	catch(UnknownHostException ex){
	    label2.setText("UnknownHostException aufgetreten !");
	}
	catch(IOException exi) {
	    label2.setText("IOException aufgetreten !");
	}
	catch(SecurityException ex) {
	    label2.setText("SecurityException aufgetreten !");
	}
	// The thread starts only when the connection is open; the next start() tries again.
	if (clockThread == null && stremIn != null) {
	    clockThread = new Thread(this,"Clock");
	    clockThread.start();
	}
	// The log shows on start only if the user left it shown.
	TextField1.setVisible(bShowLog);
    }

    public synchronized void stop(){
	clockThread = null;
	try{
	    if (stremIn     != null) {stremIn.close()    ;stremIn = null;};
	}
	catch(Exception ex) {};
	try{
	    if (stremOut    != null) {stremOut.close()   ;stremOut = null;};
	}
	catch(Exception ex) {};
	try{
	    if (sok         != null) {sok.close()	  ;sok = null;};
	}
	catch(Exception ex) {};
    }
    /**
     * Needs at least six hex digits in "rrggbb" form. A shorter string throws.
     */
    private Color stringToColor(String s) {
	int r = Integer.decode("0x" + s.substring(0,2)).intValue();
	int g = Integer.decode("0x" + s.substring(2,4)).intValue();
	int b = Integer.decode("0x" + s.substring(4,6)).intValue();
	return new Color(r,g,b);
    }

    private void usePageParams() {
	String labelValue = "Default label";
	backgroundValue = "C0C0C0";
	foregroundValue = "000000";
	HostAddrValue   = "127.0.0.1";

	labelValue = getParameter(labelParam);
	backgroundValue = getParameter(backgroundParam);
	foregroundValue = getParameter(foregroundParam);
	HostAddrValue = getParameter(hostaddrParam);
	// If any one parameter is missing, all four fall back to their defaults together.
	if (labelValue == null ||
	    backgroundValue == null || foregroundValue == null||HostAddrValue==null) {
	    labelValue = "Default label";
	    backgroundValue = "C0C0C0";
	    foregroundValue = "000000";
	    HostAddrValue = "127.0.0.1";
	}
	label1.setText(labelValue);
	setBackground(stringToColor(backgroundValue));
	setForeground(stringToColor(foregroundValue));
	// A ":port" suffix is dropped because start() always connects to port 4295. A leading colon
	// (index 0) leaves the string unchanged.
	int index = HostAddrValue.indexOf(':');
	if ( index > 0)
	    HostAddrValue = HostAddrValue.substring(0,index);
    }

}
