// A stand-in for ksoap2 written for this project: only the members FendeNia calls.
package org.ksoap2.serialization;

/** Lets an envelope write byte[] values, as base64 text. */
public class MarshalBase64 {
	public static final Class<?> BYTE_ARRAY_CLASS = byte[].class;

	public void register(SoapSerializationEnvelope envelope) {
		// Only sets a flag the envelope checks; ksoap2's register adds base64Binary mappings
		// instead.
		envelope.base64 = true;
	}
}
