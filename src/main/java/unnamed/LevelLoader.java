/*
 * Parses a level resource into the static levelTable, mapping each integer wave key to a Vector of
 * NamePair(name, health) entries and replacing any table from an earlier call.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class LevelLoader {
	//Hashtable contains Vectors with NamePair instances. Hashtable's keys are the Integers read before each ':'.
	public static Hashtable levelTable = null;

	// reads a level mapping text file
	public void loadLevel(int level) {
		Integer key = new Integer(0);
		levelTable = new Hashtable();
		Vector wave = new Vector();
		InputStream is = null;

		try {
			is = getClass().getResourceAsStream("/mission" + "/" + "398level" + level);
			// If the resource is missing, the read below throws and the catch leaves levelTable
			// empty.
			if(is == null) {
				System.out.println("is is null");
			}
			String currentToken = "";
			String name = "";
			String health = "";
			int ch;

			// The format is a key followed by ':', then name ',' health ';' pairs, closed by '.'.
			// For example "2:a,5;b,7;." stores key 2 with two pairs. Spaces and newlines discard
			// the token built so far, and each byte is read as one char.
			while((ch = is.read()) != -1) {
				char tmpCh = (char)ch;

				if(tmpCh == ':') {
					key = Integer.valueOf(currentToken);
					currentToken = "";
					wave = new Vector();
					continue;
				}
				if(tmpCh == ',') {
					name = currentToken;
					currentToken = "";
					continue;
				}
				if(tmpCh == ';') {
					health = currentToken;
					currentToken = "";
					wave.addElement(new NamePair(name, health));
					continue;
				}
				if(tmpCh == '.') {
					levelTable.put(key, wave);
					currentToken = "";
					continue;
				}
				if(tmpCh == ' ') {
					currentToken = "";
					continue;
				}
				if(tmpCh == '\n') {
					currentToken = "";
					continue;
				}
				currentToken = currentToken.concat(String.valueOf(tmpCh));
			}
			is.close();
			is = null;
		} catch(Exception e) {
			System.out.println("read level: " + e.getMessage());
			e.printStackTrace();
		}
		System.gc();
	}
}
