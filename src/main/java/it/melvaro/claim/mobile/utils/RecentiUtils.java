package it.melvaro.claim.mobile.utils;

import it.melvaro.claim.mobile.bean.CitrusMedico;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.bean.CitrusStrutturaMedico;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

import java.util.HashMap;
import java.util.List;

public class RecentiUtils {
	
	/**
	 * 
	 * @param praticheList
	 * 				lista delle pratiche con struttura e medici
	 * @return
	 * 			restituisce un oggetto hashMap dove chiave di accesso e' la denominazione della
	 * struttura e l'oggetto e' costituito da un oggetto CitrusStrutturaMedico che contiene la 
	 * struttura e le informazioni sul medico.
	 */
	public static HashMap <String,CitrusStrutturaMedico> getStruttureMedici(List <CitrusPratica> praticheList){
		// Practices are grouped by structure name. The first structure seen under a name is kept,
		// and practices without a structure are skipped.
		HashMap <String,CitrusStrutturaMedico> strData = new HashMap <String,CitrusStrutturaMedico>();
		for (CitrusPratica pra:praticheList){
			String medicoDesc = pra.getMedico();
			CitrusStrutturaSanitaria str = pra.getStruttura();
			if (str!= null){
				CitrusStrutturaMedico csm;
				if (!strData.containsKey(str.getDenRagioneSociale())){
					csm= new CitrusStrutturaMedico();
					csm.setStruttura(str);
					strData.put(str.getDenRagioneSociale(), csm);
				}else{
					csm = strData.get(str.getDenRagioneSociale());
				}
				if (medicoDesc!= null){
					// The text is split on single spaces. The first token is the surname and the
					// rest is the first name, so "Rossi Mario Luigi" gives surname "Rossi" and
					// first name "Mario Luigi". A leading space leaves the surname empty.
					String [] elem = medicoDesc.split(" ");
					String cognome = elem[0];
					StringBuffer nome = new StringBuffer();
					for (int i=1; i<elem.length ; i++){
						nome.append(elem[i]);
						nome.append(" ");
					}
							
					if(cognome!=null){
						CitrusMedico me = new CitrusMedico();
						me.setDenCognome(cognome.trim());
						me.setDenNome(nome.toString().trim());
						// The manual-entry flag comes from the practice, not from the doctor text.
						me.setInserimetoManuale(pra.isMedicoPersonalizzato());
						csm.addMedico(me);
					}
				}
				
			}	
		}
		return strData;
	}

}
