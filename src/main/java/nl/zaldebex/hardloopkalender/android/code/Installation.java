/*
 * getUniqueId writes a random UUID string to a file in the app's private files directory if the
 * file is absent, then reads it back into a static field. Later calls return the cached value, and
 * synchronized keeps two threads from both creating the file.
 */
package nl.zaldebex.hardloopkalender.android.code;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * A random id made on the first call and kept in a file, so it stays the same across starts.
 */
public class Installation {
	private static final String FILE = "INSTALLATION";
	private static String sID = null;

	public synchronized static String getUniqueId(Context context) {
		if (sID == null) {
			File file = new File(context.getFilesDir(), FILE);
			try {
				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					out.close();
				}
				// The file is always read back, even right after writing, so a new id and an
				// existing id follow the same path.
				FileInputStream in = new FileInputStream(file);
				byte[] bytes = new byte[(int) file.length()];
				in.read(bytes);
				in.close();
				sID = new String(bytes, "UTF-8");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
