/*
 * Lombok bean holding a service's codes, names and several start/end date pairs; its setters
 * return this so calls chain, and equals and hashCode compare only fields declared here, not
 * inherited HckBean state.
 */
package it.melvaro.hck.intf.solr.bean;

import it.melvaro.hck.intf.bean.HckBean;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data @EqualsAndHashCode(callSuper=false) @ToString @Accessors(chain=true)
public class PrestazioneSolr extends HckBean
{
   private static final long serialVersionUID = 1L;

   /**
    * Each DataInizio/DataFine pair bounds one validity period; nothing here checks that the start
    * precedes the end or that either is set.
    */
   private Date prestazioneDataInizio;
   private Date prestazioneDataFine;

   private String codicePrestazione;
   private String prestazione;

   private String codiceContratto;

   private String codiceCategoriaPrestazione;
   private String categoriaPrestazione;

   private String prestazioneStrutturaSanitaria;
   private Date prestazioneStrutturaSanitariaDataInizio;
   private Date prestazioneStrutturaSanitariaDataFine;

   private Date prezzoPrestazioneDataInizio;
   private Date prezzoPrestazioneDataFine;

   private String codiceIva;
}
