/*
 * Checked exception carrying an activation error code and the source file and line where it was
 * raised; its message joins msg and tag with a colon.
 */
package jp.co.weltalin.android.ymarket.activatecommon;

public class YActivateException extends Exception {
	private static final long serialVersionUID = 1L;
	private int code;
	private String file;
	private int line;

	public YActivateException(String msg, String tag, Throwable cause, int code,
			String file, int line) {
		super(msg + ":" + tag, cause);
		this.code = code;
		// Keeps only the text after the last '/', so "a/b/C.java" becomes "C.java".
		int idxBody = file.lastIndexOf('/');
		if (idxBody == -1) {
			this.file = file;
		} else {
			this.file = file.substring(idxBody + 1);
		}
		this.line = line;
	}

	public int getCode() {
		return this.code;
	}

	public String getFile() {
		return this.file;
	}

	public int getLine() {
		return this.line;
	}
}
