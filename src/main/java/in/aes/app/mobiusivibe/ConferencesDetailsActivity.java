/*
 * Declares an empty class with no fields, methods or declared superclass.
 */
package in.aes.app.mobiusivibe;

public class ConferencesDetailsActivity {}
