/*
 * Mutable holder for one list row: an id, name and version, a title and abstract, and the primary,
 * duration, URL and company values, all strings left null until their setters run. Nothing here
 * parses or checks the values, so a numeric id or duration stays in whatever text form the caller
 * supplied.
 */
package in.aes.app.mobiusivibe.utils;

/**
 * A row of the reference and presentation lists: a collection, a topic or a video.
 */
public class RefernceDetails {

	/**
	 * Kept as text, so comparing ids means comparing strings unless the caller parses them.
	 */
	private String ref_id;
	private String ref_name;
	private String ref_ver;
	private String ref_title;
	private String ref_abstract_;
	private String ref_primary;
	private String ref_duration;
	private String ref_url;
	private String ref_company;

	public String getRef_id() {
		return ref_id;
	}

	public void setRef_id(String ref_id) {
		this.ref_id = ref_id;
	}

	public String getRef_name() {
		return ref_name;
	}

	public void setRef_name(String ref_name) {
		this.ref_name = ref_name;
	}

	public void setRef_ver(String ref_ver) {
		this.ref_ver = ref_ver;
	}

	public String getRef_title() {
		return ref_title;
	}

	public void setRef_title(String ref_title) {
		this.ref_title = ref_title;
	}

	public void setRef_abstract_(String ref_abstract_) {
		this.ref_abstract_ = ref_abstract_;
	}

	public String getRef_primary() {
		return ref_primary;
	}

	public void setRef_primary(String ref_primary) {
		this.ref_primary = ref_primary;
	}

	public void setRef_duration(String ref_duration) {
		this.ref_duration = ref_duration;
	}

	public String getRef_url() {
		return ref_url;
	}

	public void setRef_url(String ref_url) {
		this.ref_url = ref_url;
	}

	public String getRef_company() {
		return ref_company;
	}

	public void setRef_company(String ref_company) {
		this.ref_company = ref_company;
	}
}
