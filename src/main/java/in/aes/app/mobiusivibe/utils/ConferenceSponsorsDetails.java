/*
 * Mutable holder for one sponsor's name, logo and link, plus a premier flag that sorts it into one
 * of the two groups; every field starts null or false until set.
 */
package in.aes.app.mobiusivibe.utils;

/**
 * A sponsor of a conference; premier sponsors and exhibitors are shown apart.
 */
public class ConferenceSponsorsDetails {

	private String companyname;
	private String companylogo;
	private String companyURL;
	/**
	 * False by default, so a sponsor counts as an exhibitor unless setPremier(true) is called.
	 */
	private boolean premier;

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getCompanylogo() {
		return companylogo;
	}

	public void setCompanylogo(String companylogo) {
		this.companylogo = companylogo;
	}

	public String getCompanyURL() {
		return companyURL;
	}

	public void setCompanyURL(String companyURL) {
		this.companyURL = companyURL;
	}

	public void setPremier(boolean premier) {
		this.premier = premier;
	}
}
