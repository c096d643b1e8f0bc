/*
 * Lets the user walk the device file system through the FileConnection API and pick the target for
 * the keyword replacement. path holds the current directory, always ending in "/". At "/" the list
 * shows the file system roots instead of opening a connection. Choosing an entry that ends in "/"
 * descends into it. Choosing a .class file, or "Select all" for the whole current directory,
 * stores the path in main.path and shows the main form main.f.
 */
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class FileBrowser extends List implements CommandListener{
	FileConnection fc;
	Enumeration en;
	String path = "/";
	 Command back 	= new Command("Back",   Command.BACK, 	 0),
		 	exit 	= new Command("Exit",   Command.EXIT, 	 1),
		 	select 	= new Command("Select all", Command.ITEM, 0);
	protected Midlet main;

	public void commandAction(Command c, Displayable d) {
		// An IMPLICIT list sends SELECT_COMMAND when the user picks an entry.
		if (c == SELECT_COMMAND) {
			String selected = this.getString(this.getSelectedIndex());
			if (selected.endsWith("/")) {
				this.goDir(selected);
				this.showDir();
			}
			else if (selected.toLowerCase().endsWith(".class")) {
					main.path = path + selected;
					main.d.setCurrent(main.f);
				}
		}
		if (c == select) {
			main.path = path;
			if (main.path != null)
				main.d.setCurrent(main.f);
			else
				main.d.setCurrent(new Alert("Error", "No class file!",null, AlertType.ERROR));
		}
		if (c == back) {
			this.backDir();
			this.showDir();
		}
		if (c == exit)
			main.notifyDestroyed();
	}
	public void showDir() {
		try {
			// Clears the previous listing before the new one is appended.
			this.deleteAll(); 
			if (path.equals("/"))
					en = FileSystemRegistry.listRoots();						
			else {
				fc = (FileConnection) Connector.open("file:///"+path);
				en = fc.list();	
			}		
			this.setTitle(path);
			while (en.hasMoreElements())
					this.append((String) en.nextElement(),null);	
			if (fc != null)
				fc.close();
		} catch (Exception e) {}
	}

	public void goDir(String temp) {
		if (path.equals("/"))					
			path = temp;
		else path += temp;		
	}
	public void backDir() {
		// The search starts before the trailing slash. For example, "root1/dir/" has length 10, so
		// the search starts at index 8, finds the slash at 5 and leaves "root1/". From "root1/" no
		// slash is found, so path becomes "/".
		int index = path.lastIndexOf('/', path.length() - 2);
		if (index != -1) 
			path = path.substring(0, index + 1);
		else path = "/";
	}
	public FileBrowser(Midlet m) {
		super(null,Choice.IMPLICIT);
		main = m;
		this.showDir();
		this.addCommand(back);	
		this.addCommand(exit);	
		this.addCommand(select);	
		this.setCommandListener(this);
	}
}
