/*
 * Sets up three screens: the file browser, the form with the keyword and replacement fields, and
 * the log form r. r is static so that Function.process can append to it. OK runs the replacement
 * on the chosen path and then shows the log. Back, from either form, returns to the browser.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet implements CommandListener {
	public Form f = new Form("Replacement");
	static Form r = new Form("Processed log");
	public FileBrowser fb = new FileBrowser(this);
	public Display d = Display.getDisplay(this);
	public String path = null;
	TextField 	key = new TextField("Keyword",null,5000,TextField.ANY),
				rep = new TextField("Replace with",null,5000,TextField.ANY);
	Command ok = new Command("OK",Command.OK,0),
			back = new Command("Back",Command.BACK,0);

	public void startApp() {
		// startApp runs again when the phone resumes the MIDlet, with the fields still on the form.
		f.deleteAll();
		f.append(key);
		f.append(rep);
		f.addCommand(ok);
		f.addCommand(back);
		f.setCommandListener(this);
		r.addCommand(back);
		r.setCommandListener(this);		
		d.setCurrent(fb);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command c, Displayable d) {
		if (c == ok) {
			r.deleteAll();
			Function.process(path, key.getString(), rep.getString());
			// The chosen path is used for one run and then cleared.
			path = null;
			// process appends only for changed files or errors, so an empty log means nothing
			// matched.
			if (r.size()<1) 
				r.append("No file matched!");
			// The alert shows first, and the log appears once it is dismissed.
			this.d.setCurrent(new Alert(null,"Done!",null,AlertType.INFO),r);
		}
		if (c == back) {
			this.d.setCurrent(fb);
		}
	}
}
