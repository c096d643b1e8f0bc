import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class Function {
	/**
	 * @param path		path to file or directory
	 * @param keyword	text to change
	 * @param replaceText	text for changing
	 */
	public static void process (String path,String keyword,String replaceText) {
			FileConnection file = null;
			String text;
			try {
				file = (FileConnection) Connector.open("file:///"+path);
				// A trailing slash means a directory: recurse into subdirectories and .class files
				// only.
				if (path.endsWith("/")) {
					Enumeration en;
					en = file.list();
					// The listing is read before closing; the enumeration is used afterwards.
					file.close();
					while (en.hasMoreElements()) {
						String temp = (String) en.nextElement();
						if (	temp.endsWith("/") || 
								temp.endsWith(".class") )
								process(path+temp, keyword, replaceText);
					}
				}
				else {
					DataInputStream in = file.openDataInputStream();
					// Sizes the buffer from the file length and reads the whole file.
					byte[] data = new byte[(int) file.fileSize()];
					in.readFully(data);
					in.close();
					// ISO-8859-1 turns each byte into one char and back, so no byte of the file changes.
					text = new String(data, "ISO-8859-1");
					// Files without the keyword, or with an empty keyword, are neither rewritten nor logged.
					if (keyword.length() > 0 && text.indexOf(keyword) != -1) {
						text = replace(text, keyword, replaceText);
						data = text.getBytes("ISO-8859-1");
						OutputStream out = file.openDataOutputStream();
						out.write(data);
						out.close();
						// The stream writes over the file from its start, so a shorter text leaves old bytes.
						file.truncate(data.length);
						Midlet.r.append(
								path+"\n"+
								"Replaced: \""+keyword+"\" ~> "+"\""+replaceText+"\"\n"+
								"----------\n");
					}
					file.close();
				}
			} catch (Exception e) {
				// A file that can't be read or written is logged with its error.
				Midlet.r.append(path+"\n"+e+"\n----------\n");
			} finally {
				try {
					if (file != null)
						file.close();
				} catch (Exception e) {}
			}
	}
	public static String replace(String text,
			String oldStr,
			String newStr) {
		int index;
		String temp=text;
		// An empty search text would match everywhere forever, so it returns unchanged.
		if (oldStr.length() == 0)
			return text;
		// continue searching after the inserted text so it is not matched again
		int from = 0;
		while ((index=temp.indexOf(oldStr, from)) != -1) {
			temp = temp.substring(0,index) + newStr +
			temp.substring(index + oldStr.length(),
					temp.length());
			// Skips past the inserted text, e.g. replacing "a" with "aa" in "a" gives "aa", not an
			// endless loop.
			from = index + newStr.length();
		}
		return temp;
	}
}
