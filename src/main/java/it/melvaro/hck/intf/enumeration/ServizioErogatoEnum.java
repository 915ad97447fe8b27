/*
 * Lists the service types, each holding a string value equal to its constant name. It offers a
 * lookup by value and a fixed group of diagnostic types.
 */
package it.melvaro.hck.intf.enumeration;

public enum ServizioErogatoEnum {

	DIAGNOSTICA("DIAGNOSTICA"),
	DOPPLER("DOPPLER"),
	ECG("ECG"), ECO("ECO"),
	ENDOSCOPIA("ENDOSCOPIA"),
	FISIOTERAPIA("FISIOTERAPIA"),
	INTERVENTI("INTERVENTI"),
	LABORATORIO("LABORATORIO"),
	MAMMOGRAFIA("MAMMOGRAFIA"),
	MEDICINA_NUCLEARE("MEDICINA_NUCLEARE"), MOC("MOC"), ODONTOIATRIA("ODONTOIATRIA"),
	OTTICO("OTTICO"),
	RMN("RMN"), RX("RX"),
	TAC("TAC"),
	TICKET("TICKET"),
	VISITA_SPECIALISTICA("VISITA_SPECIALISTICA");

	private String value;

	private ServizioErogatoEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns null for null. A string that matches no value reaches valueOf, which throws
	 * IllegalArgumentException.
	 */
	public static ServizioErogatoEnum fromValue(String value) {
		if (value != null) {
			for (ServizioErogatoEnum see : ServizioErogatoEnum.values()) {
				if (see.getValue().equals(value))
					return see;
			}

			return ServizioErogatoEnum.valueOf(value);
		}

		return null;
	}

	/**
	 * Groups ten imaging and instrument types under diagnostics; DIAGNOSTICA itself is not part of
	 * the group.
	 */
	public static ServizioErogatoEnum[] DIAGNOSTICA_TAGS = {
		ECO, RMN, TAC, RX, MAMMOGRAFIA, MOC, MEDICINA_NUCLEARE, DOPPLER, ECG, ENDOSCOPIA
	};
}
