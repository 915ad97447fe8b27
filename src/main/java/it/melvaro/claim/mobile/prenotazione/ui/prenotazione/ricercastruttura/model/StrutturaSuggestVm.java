package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates the getter, equals, hashCode and toString for nome.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class StrutturaSuggestVm {
  private String nome;

  // Fluent setter; Lombok does not generate its own when this one exists
  public StrutturaSuggestVm setNome(String nome) {
    this.nome = nome;
    return this;
  }
}
