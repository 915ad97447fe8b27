/*
 * Pairs each site type with a two-character key and a display value and looks constants up by
 * either one; getAllValue lists the display values in declaration order.
 */
package it.melvaro.hck.intf.enumeration;

import java.util.ArrayList;
import java.util.List;

public enum TipoSede {
	AMBULATORIO("A ", "AMBULATORIO"),
	CLINICA("CL", "CLINICA"),
	DENTISTA("D ", "DENTISTA"),
	FISIOTERAPIA("FT", "FISIOTERAPIA"),
	LABORATORIO("LA", "LABORATORIO"),
	MEDICO("ME", "MEDICO"),
	OTTICO("OT", "OTTICO"),
	SEDE_LEGALE("SL", "SEDE LEGALE"),
	SOCIETA_DENTISTI("SD", "SOCIETA DENTISTI");

	/**
	 * The key must match exactly, trailing space included: "D " finds DENTISTA, while "D" misses
	 * and falls through to valueOf, which throws IllegalArgumentException because no constant is
	 * named D.
	 */
	public static TipoSede fromKey(String key) {
		if (key != null) {
			for (TipoSede sede : TipoSede.values()) {
				if (sede.getKey().equals(key)) {
					return sede;
				}
			}

			return TipoSede.valueOf(key);
		}

		return null;
	}

	public static TipoSede fromValue(String value) {
		if (value != null) {
			for (TipoSede sede : TipoSede.values()) {
				if (sede.getValue().equals(value)) {
					return sede;
				}
			}

			return TipoSede.valueOf(value);
		}

		return null;
	}

	public static List<String> getAllValue() {
		List<String> allValue = new ArrayList<String>();
		for (TipoSede tipo : TipoSede.values()) {
			allValue.add(tipo.value);
		}
		return allValue;
	}

	private String key;
	private String value;

	private TipoSede(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
