/*
 * Lombok bean pairing codice and prestazione with the prestazioneStrutturaSanitaria code and name,
 * a category and a validity period; setters chain, and equality ignores HckBean fields.
 */
package it.melvaro.hck.intf.solr.bean;

import it.melvaro.hck.intf.bean.HckBean;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data @EqualsAndHashCode(callSuper=false) @ToString @Accessors(chain=true)
public class PrestazioneStrutturaSanitariaMasterSolr extends HckBean
{
   private static final long serialVersionUID = 1L;

   private String codice;
   private String prestazione;

   private String codicePrestazioneStrutturaSanitaria;
   private String prestazioneStrutturaSanitaria;

   private String codiceCategoria;
   private String categoria;

   /**
    * Nothing here checks that dataInizio precedes dataFine.
    */
   private Date dataInizio;
   private Date dataFine;
}
