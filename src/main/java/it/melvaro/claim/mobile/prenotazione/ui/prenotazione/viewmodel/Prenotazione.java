/*
 * Holds the state of a booking as it is built across the booking screens, with Lombok generating
 * the accessors and the annotation tying it to the "prenotazione" preferences key. The package
 * type in pacchetto drives most queries: it decides whether beneficiary and services come from
 * beneficiarioPrestazione or from the prescription, and whether the booking counts as saveable.
 * The other checks read the chosen doctor, facility, appointment, questions and image paths, while
 * clearStruttura resets the facility search together with the services and doctor chosen for it.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.persistence.SaveOnSharedPreferences;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.model.Appuntamento;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.domande.DomandeVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.domande.model.Domanda;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione.PrescrizioneVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment.StrutturaSearchType;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.RicercaStrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltamedico.MedicoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.DocumentoPrescrizione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.DocumentoRichiesto;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * With chained accessors every setter returns this, so calls such as setNote(n).setPacchetto(p)
 * can be strung together.
 */
@NoArgsConstructor
@Data
@SaveOnSharedPreferences(key = "prenotazione")
@Accessors(chain = true)
public class Prenotazione {

    private RicercaStrutturaVm ricercaStruttura;
    private MedicoVm medicoVm;
    private PrescrizioneVm prescrizione;
    private BeneficiarioPrestazioneVm beneficiarioPrestazione;
    private List<Prestazione> prestazioneList;
    private String note;
    private Appuntamento appuntamento;
    private PacchettoVm pacchetto;
    private DomandeVm domande;
    private List<String> imagePaths;
    /**
     * These two lists start out empty rather than null, unlike prestazioneList and imagePaths.
     */
    private List<DocumentoPrescrizione> documentoPrescrizioneList = new ArrayList<>();
    private String tipoMessaggioConferma;
    /**
     * Pairs each required document with a string value attached to it.
     */
    private List<Pair<DocumentoRichiesto, String>> documentiRichiesti = new ArrayList<>();

    /**
     * Empty when no package is chosen or its type is neither VISITA nor DIAGNOSTICA, so a
     * DENTISTA, CAMPAGNA or LENTI booking also counts as empty.
     */
    public boolean isEmpty() {
        return pacchetto == null || !isSaveable();
    }

    public boolean isSaveable() {
        return isVisita() || isDiagnostica();
    }

    /**
     * DENTISTA, CAMPAGNA and LENTI read the beneficiary from beneficiarioPrestazione, and every
     * other case, including no package, reads it from prescrizione; the chosen holder must be
     * non-null.
     */
    public Nominativo getBeneficiario() {
        return isOdontoiatrica() || isCampagna() || isLenti()
                ? beneficiarioPrestazione.getBeneficiario()
                : prescrizione.getBeneficiario();
    }

    /**
     * For CAMPAGNA and DENTISTA the list comes from beneficiarioPrestazione, and the result is
     * null when that holder or its list is missing; LENTI and the other types use prestazioneList.
     */
    public List<Prestazione> getPrestazioni() {
        return isCampagna() || isOdontoiatrica()
                ? ((beneficiarioPrestazione != null)
                        ? ((beneficiarioPrestazione.getPrestazioneList() != null)
                                ? beneficiarioPrestazione.getPrestazioneList()
                                : null)
                        : null)
                : prestazioneList;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no note.
     */
    public boolean hasNote() {
        return !TextUtils.isEmpty(getNote());
    }

    public boolean hasPhotos() {
        return getImagePaths() != null && !getImagePaths().isEmpty();
    }

    public boolean hasPrescrizione() {
        return prescrizione != null && !TextUtils.isEmpty(prescrizione.getPrescrizione());
    }

    public boolean hasPrestazioni() {
        return getPrestazioni() != null && !getPrestazioni().isEmpty();
    }

    public boolean isVisita() {
        return pacchetto != null && PacchettoVm.Type.VISITA.equals(pacchetto.getType());
    }

    public boolean isDiagnostica() {
        return pacchetto != null && PacchettoVm.Type.DIAGNOSTICA.equals(pacchetto.getType());
    }

    public boolean isOdontoiatrica() {
        return pacchetto != null && PacchettoVm.Type.DENTISTA.equals(pacchetto.getType());
    }

    public boolean isCampagna() {
        return pacchetto != null && PacchettoVm.Type.CAMPAGNA.equals(pacchetto.getType());
    }

    public boolean isLenti() {
        return pacchetto != null && PacchettoVm.Type.LENTI.equals(pacchetto.getType());
    }

    public boolean isRicovero() {
        return isDomandaSelected(Domanda.CodiceDomanda.RICOVERO);
    }

    public boolean isEsameLaboratorio() {
        return isDomandaSelected(Domanda.CodiceDomanda.ESAME_LAB);
    }

    /**
     * True only when an appointment exists and it reports that the date is already taken.
     */
    public boolean hasDataAppuntamento() {
        return appuntamento != null && appuntamento.getIsAppointmentAlreadyTaken();
    }

    public boolean hasStruttura() {
        return getRicercaStruttura() != null && getRicercaStruttura().getStruttura() != null;
    }

    public boolean isMedicoSelected() {
        return getMedicoVm() != null && !isMedicoQualsiasi();
    }

    /**
     * Valid means an actual doctor, so neither the MEDICO_QUALSIASI nor the MEDICO_SPECIFICO
     * constant, both compared by reference.
     */
    public boolean isMedicoValid() {
        return getMedicoVm() != null && !isMedicoQualsiasi() && !isMedicoSpecifico();
    }

    /**
     * A doctor is required only for a VISITA package whose appointment date is already taken.
     */
    public boolean isMedicoObbligatorio() {
        return isPacchettoVisita() && hasDataAppuntamento();
    }

    /**
     * Unlike isVisita this reads pacchetto without a null check, so a package must already be set.
     */
    public boolean isPacchettoVisita(){
        return pacchetto.getType() == PacchettoVm.Type.VISITA;
    }

    public boolean isMedicoQualsiasi() {
        return getMedicoVm() == MedicoVm.MEDICO_QUALSIASI;
    }

    public boolean isMedicoSpecifico() {
        return getMedicoVm() == MedicoVm.MEDICO_SPECIFICO;
    }

    public void clearStruttura(StrutturaSearchType searchType) {
        clearStruttura(new RicercaStrutturaVm(searchType));
    }

    public void clearStruttura() {
        clearStruttura(new RicercaStrutturaVm());
    }

    /**
     * Services and doctor were picked for the previous facility, so they are reset together with
     * the search.
     */
    private void clearStruttura(RicercaStrutturaVm ricercaStrutturaVm) {
        setRicercaStruttura(ricercaStrutturaVm);
        setPrestazioneList(new ArrayList<>());
        setMedicoVm(null);
    }

    /**
     * Drops each path whose file no longer exists, removing through the iterator so the list is
     * edited in place during the loop; the list must therefore be modifiable.
     */
    public void removeNotExistingImages() {
        if (getImagePaths() != null) {
            Iterator<String> iterator = getImagePaths().iterator();
            while (iterator.hasNext()) {
                String imageUri = iterator.next();
                if(!new File(imageUri).exists()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Needs domande and its list to be non-null; returns true at the first question whose code
     * matches and that is selected.
     */
    private boolean isDomandaSelected(Domanda.CodiceDomanda codiceDomanda) {
        List<Domanda> domandaList = getDomande().getDomande();
        for(Domanda domanda : domandaList) {
            if(codiceDomanda == domanda.getCode() && domanda.isSelected()) {
                return true;
            }
        }
        return false;
    }
}
