// A stand-in for ksoap2 written for this project: only the members FendeNia calls.
package org.ksoap2.serialization;

/** A reply element that held only text; toString() is that text. */
public class SoapPrimitive {
	private final String value;

	/**
	 * ksoap2's constructor also takes a namespace and a name.
	 */
	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
