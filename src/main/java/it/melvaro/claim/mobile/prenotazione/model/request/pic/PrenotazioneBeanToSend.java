/*
 * Request body of a booking: the beneficiary, the confirmation contact, the reimbursement holder,
 * the doctor, the appointment and stay dates, the prescription, the campaign package tokens, the
 * structure and the list of damages. Lombok's @Data supplies getters, setters, equals, hashCode
 * and toString, and @Accessors(chain = true) makes each setter return the bean, so the setters can
 * be chained.
 */
package it.melvaro.claim.mobile.prenotazione.model.request.pic;

import java.util.List;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * The booking as sent to user/v2/pic (the "pratica" part), filled by PrenotazioneVmToBeanMapper.
 */
@Data
@Accessors(chain = true)
@ToString
public class PrenotazioneBeanToSend {

    private String tipologia;
    private String tipoEmissionePratica;
    private String tipoPrivacy;

    private String cognomeBeneficiario;
    private String nomeBeneficiario;
    private String legameParentela;
    private String codiceFiscaleBeneficiario;
    private String telefono;
    private String email;
    private String tipoMessaggioConferma;
    private String emailConferma;
    private String cellulareConferma;

    private String codiceFiscaleCaponucleo;
    private String nomeBeneficiarioRimborso;
    private String cognomeBeneficiarioRimborso;
    private String codiceFiscaleBeneficiarioRimborso;

    private MedicoBeanToSend medico;
    private boolean medicoPersonalizzato;

    /**
     * Dates and times travel as strings, in whatever format the mapper writes.
     */
    private String dataAppuntamento;
    private String oraAppuntamento;
    private boolean appuntamentoFissatoIscritto;
    private String dataInizioPreferenzaAppuntamento;
    private String dataFinePreferenzaAppuntamento;
    private String noteAppuntamento;
    private String dataInizioRicovero;
    private String dataFineRicovero;

    private String patologia;
    private String prescrizione;
    private String dataPrescrizione;
    private String medicoPrescrizione;
    private String numeroPrescrizione;
    private String tipoPrescrizione;

    private boolean campagna;
    /**
     * Boxed, unlike campagna, so it can be left null.
     */
    private Long tokenPacchetto;
    private String tokenPacchettoPrestazione;

    private StrutturaBeanToSend struttura;
    private List<DanniBeanToSend> danni;
    private List<MotivazioneRettificaBean> listMotivazioneRettifica;
}
