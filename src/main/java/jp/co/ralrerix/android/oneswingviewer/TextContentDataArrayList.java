/*
 * Serializable wrapper holding a list of TextContentData, so the whole collection serializes as
 * one object.
 */
package jp.co.ralrerix.android.oneswingviewer;

import java.io.Serializable;
import java.util.ArrayList;

public class TextContentDataArrayList implements Serializable {
	private static final long serialVersionUID = 7612981650809684500L;
	
	ArrayList<TextContentData> mTextContentDataArrayList = new ArrayList<TextContentData>();
}
