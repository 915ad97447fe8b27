/*
 * Pairs one site with a list of MedicoSolr entries; Lombok supplies chainable accessors and
 * equality.
 */
package it.melvaro.hck.intf.solr.bean;

import it.melvaro.hck.intf.bean.HckBean;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.ArrayList;
import java.util.List;

@Data
@Accessors(chain = true)
public class StrutturaMedicoSolr extends HckBean {

	private static final long serialVersionUID = 1L;

	private SedeSolr struttura;

	/**
	 * Begins empty so addMedico can append at once; a null set through setMedici makes addMedico
	 * throw.
	 */
	private List<MedicoSolr> medici = new ArrayList<>();

	public void addMedico(MedicoSolr medico) {
		this.medici.add(medico);
	}

}
