package in.aes.app.mobiusivibe.utils;

/**
 * A row of the side menu list: either a group header or an entry of a group.
 */
public class SpotChecks {

	private int id;
	private int icon;
	private String guid;
	private String title;
	private int header_icon;
	private String header_title;
	private boolean groupHeader;

	/** A group header showing guid beside header_icon, for the group named header_title. */
	public SpotChecks(String guid, int header_icon, String header_title) {
		this.guid = guid;
		this.header_icon = header_icon;
		this.header_title = header_title;
		this.groupHeader = true;
	}

	/** An entry showing guid beside icon, in the group named title. */
	public SpotChecks(int id, int icon, String guid, int count, String title) {
		this.id = id;
		this.icon = icon;
		this.guid = guid;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public int getIcon() {
		return icon;
	}

	public String getGuid() {
		return guid;
	}

	public String getTitle() {
		return title;
	}

	public int getHeader_icon() {
		return header_icon;
	}

	public String getHeader_title() {
		return header_title;
	}

	public boolean isGroupHeader() {
		return groupHeader;
	}
}
