/*
 * Holds the title and description of one spinner entry, plus a flag that marks it as a sub item.
 * It also produces a shortened title for the closed spinner and a longer shortened title for its
 * drop-down list.
 */
package nl.zaldebex.hardloopkalender.android.actionbar;

public class SpinnerItem {
	
	public String title= "";
	public String description= "";
	public boolean isSubItem = false;
	public long id;
	
	public int titleLength = 10;
	public int titleDropDownLength = 20;
	
	public SpinnerItem(String title, String description) {
		super();
		this.title = title;
		this.description = description;
	}
	
	public SpinnerItem(String title, String description, boolean isSubItem) {
		this(title, description);
		this.isSubItem = isSubItem;
	}
	
	/**
	 * An empty title gives "?". A title of up to titleLength characters is returned as is. Longer
	 * titles are cut and trimmed, then get "..": "Halve marathon" (14) becomes "Halve mara..".
	 */
	public CharSequence getShortTitle() {
		// if length = 0 then return "?"
		if (title.length() == 0) 
			return "?";
		// if wordlength > 0 and <= titleLength then return title;
		if (title.length() > 0 && title.length() <= titleLength) 
			return title;
		// otherwise return the shortened title
		return title.substring(0,titleLength).trim() + "..";
	}
	
	public CharSequence getDropDownTitle() {
		// if length = 0 then return "?"
		if (title.length() == 0) 
			return "?";
		// The cut is trimmed before ".." is added, so a cut that ends on a space gives no space
		// before the dots.
		return (
			title.length() > 0 
			&& title.length() <= titleDropDownLength
			) ? title : title.substring(0,titleDropDownLength).trim() + "..";
	}

}
