/*
 * Plain mutable holder for one conference's collection name, token and version, all strings that
 * stay null until their setters run; nothing here checks the values.
 */
package in.aes.app.mobiusivibe.utils;

/**
 * A registered conference as listed on the conferences screen.
 */
public class ConferenceDetails {

	private String con_collectionname;
	private String con_token;
	private String con_version;

	public String getCon_collectionname() {
		return con_collectionname;
	}

	public void setCon_collectionname(String con_collectionname) {
		this.con_collectionname = con_collectionname;
	}

	public String getCon_token() {
		return con_token;
	}

	public void setCon_token(String con_token) {
		this.con_token = con_token;
	}

	public void setCon_version(String con_version) {
		this.con_version = con_version;
	}
}
