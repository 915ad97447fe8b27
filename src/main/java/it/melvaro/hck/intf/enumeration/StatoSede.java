/*
 * Maps the codes "A" and "C" to site states. fromValue returns null for null and throws
 * IllegalArgumentException when the string is neither a code nor a constant name.
 */
package it.melvaro.hck.intf.enumeration;

public enum StatoSede {
	ATTIVA("A"), CESSATA("C");

	public static StatoSede fromValue(String value) {
		if (value != null) {
			for (StatoSede sede : StatoSede.values()) {
				if (sede.getValue().equals(value)) {
					return sede;
				}
			}

			return StatoSede.valueOf(value);
		}

		return null;
	}

	private String value;

	private StatoSede(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
