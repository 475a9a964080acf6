/*
 * Holds one entry's date, title and checked state as a serializable value that the adapter
 * displays and its checkboxes update.
 */
package jp.co.ralrerix.android.oneswingviewer;

import java.io.Serializable;

public class TextManagerListItem implements Serializable{

	private static final long serialVersionUID = -6689922510673316305L;

	/**
	 * Empty-string defaults keep getDate and getTitle non-null until a setter is passed null.
	 */
	private String mdate="";
	private String mtitle="";
	private boolean mcheck=false;

    public String getTitle()
    {
        return mtitle;
	}

    public void setTitle(String atitle)
    {
    	this.mtitle=atitle;
    }

    public void setCheck(boolean acheck)
    {
        this.mcheck=acheck;
    }

    public boolean isCheck()
    {
        return mcheck;
    }

    public void setDate(String adate)
    {
        this.mdate=adate;
    }
    public String getDate()
    {
        return mdate;
    }
}
