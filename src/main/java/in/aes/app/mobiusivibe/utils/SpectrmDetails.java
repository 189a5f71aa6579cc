/*
 * Immutable record of one spectrum's name, image resource id, additional-test text and explanation
 * text, fixed at construction and read back through getters.
 */
package in.aes.app.mobiusivibe.utils;

/**
 * One spectrum: its name, image resource, additional test and explanation.
 */
public class SpectrmDetails {

	private final String name;
	/**
	 * An Android drawable resource id, such as R.drawable.locked_coupling for entry 81 in the
	 * startup test.
	 */
	private final int image;
	private final String additionalTest;
	private final String explanation;

	public SpectrmDetails(int id, String name, int image, String additionalTest,
			String explanation, String videoUrl) {
		this.name = name;
		this.image = image;
		this.additionalTest = additionalTest;
		this.explanation = explanation;
	}

	public String getName() {
		return name;
	}

	public int getImage() {
		return image;
	}

	public String getAdditionalTest() {
		return additionalTest;
	}

	public String getExplanation() {
		return explanation;
	}
}
