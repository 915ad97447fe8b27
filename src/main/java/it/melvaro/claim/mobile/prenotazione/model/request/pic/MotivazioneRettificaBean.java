/*
 * Request data for a correction reason tied to one damage entry: the damage index, the kind of
 * correction and a list of chapter/option code pairs, with Lombok-generated chained setters.
 */
package it.melvaro.claim.mobile.prenotazione.model.request.pic;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@AllArgsConstructor
@Accessors(chain = true)
public class MotivazioneRettificaBean {

    private int indiceDanno;
    private TipoMotivazioneRettifica tipoMotivazioneRettifica;
    /**
     * Starts empty, but the all-args constructor sets this field to whatever list it is passed,
     * null included.
     */
    private List<ArgRettifica> args = new ArrayList<>();

    @Data
    @Accessors(chain = true)
    class ArgRettifica {

        private String codCapitolo;
        private String codOpzione;
    }

    public enum TipoMotivazioneRettifica {
        NO_GESTIONE_CAPITOLI
    }
}
