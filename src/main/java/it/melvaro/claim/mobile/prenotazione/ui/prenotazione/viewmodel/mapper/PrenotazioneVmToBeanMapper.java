/*
 * Builds the request bean for a booking from the booking view model held by the UI. The
 * constructor stores the view model and computes once whether the beneficiary's first service has
 * selected teeth. That flag picks the dental emission type and decides whether tooth codes go into
 * each damage entry. getPrenotazioneBean runs the private setters in a fixed order against one
 * bean: beneficiary and reimbursement data, doctor, appointment, prescription, notes, campaign
 * token, facility, damage list and rectification reasons. Several setters also read the logged-in
 * user's nominativo from the CitrusUserInfo singleton.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.prenotazione.enums.TipoEmissione;
import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.model.request.pic.CapitoloBeanToSend;
import it.melvaro.claim.mobile.prenotazione.model.request.pic.CuraDentariaBeanToSend;
import it.melvaro.claim.mobile.prenotazione.model.request.pic.DanniBeanToSend;
import it.melvaro.claim.mobile.prenotazione.model.request.pic.MedicoBeanToSend;
import it.melvaro.claim.mobile.prenotazione.model.request.pic.MotivazioneRettificaBean;
import it.melvaro.claim.mobile.prenotazione.model.request.pic.PrenotazioneBeanToSend;
import it.melvaro.claim.mobile.prenotazione.model.request.pic.StrutturaBeanToSend;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel.TimetableVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione.PrescrizioneVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltamedico.MedicoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.CuraDentaria;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.BeneficiarioPrestazioneVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PrenotazioneVmToBeanMapper {

    /**
     * Prefix of the appointment note, built only when an old-style availability preference is
     * present.
     */
    private static final String PREFERENZA_APPUNTAMENTO = "Preferenza per appuntamento";

    /**
     * Source view model; it is read by the setters and never reassigned after construction.
     */
    private Prenotazione prenotazione;

    /**
     * Bean that every setter writes into; each call of getPrenotazioneBean fills and returns this
     * same instance.
     */
    private PrenotazioneBeanToSend prenotazioneBeanToSend;

    /**
     * Cached in the constructor, so the mapper does not see later changes to the view model's
     * selected teeth.
     */
    private boolean mIsOdoNewRouteAppointmentYes = false;


    /**
     * The flag is computed after the assignment because isOdoNewRouteAppointmentYes reads
     * prenotazione.
     */
    public PrenotazioneVmToBeanMapper(Prenotazione prenotazioneVm) {
        this.prenotazione = prenotazioneVm;
        prenotazioneBeanToSend = new PrenotazioneBeanToSend();
        mIsOdoNewRouteAppointmentYes = isOdoNewRouteAppointmentYes();
    }

    /**
     * Assembles the request in place, so call order matters. setDanni reads the facility set just
     * before it to fill missing agreement codes, and later setters can overwrite fields written by
     * earlier ones.
     */
    public PrenotazioneBeanToSend getPrenotazioneBean() {

        // With no package, or with a package type that maps to no emission type, tipologia is left
        // unset.
        if (prenotazione.getPacchetto() != null) {
            TipoEmissione tipologia = getTipoEmissioneFromPacchettoType(prenotazione.getPacchetto().getType(), mIsOdoNewRouteAppointmentYes);
            if (tipologia != null)
                prenotazioneBeanToSend.setTipologia(tipologia.name());
        }

        setBeneficiario();
        setBeneficiarioRimborso();
        setMedico();
        // A booked appointment sends a concrete date and time; otherwise the preferred window is
        // sent. When both availability and availabilityOld are present, setAppuntamentoNoOld runs
        // second, and its start and end dates replace those from setAppuntamentoNo.
        if (prenotazione.getAppuntamento() != null && prenotazione.getAppuntamento().getIsAppointmentAlreadyTaken()) {
            setAppuntamentoSi();
        } else {
            if (prenotazione.getAppuntamento() != null && prenotazione.getAppuntamento().getAvailability() != null) {
                setAppuntamentoNo();
            }
            if (prenotazione.getAppuntamento() != null && prenotazione.getAppuntamento().getAvailabilityOld() != null) {
                setAppuntamentoNoOld();
            }
        }
        // This flow always sends the claim emission type and the hospital stay dates as null.
        prenotazioneBeanToSend.setTipoEmissionePratica(null);
        setPrescrizione();
        prenotazioneBeanToSend.setDataInizioRicovero(null);
        prenotazioneBeanToSend.setDataFineRicovero(null);
        // Example: old-style note "mattina" and booking note "chiamare prima" give "Preferenza per
        // appuntamento: mattina - chiamare prima". With both notes null the text is "Preferenza
        // per appuntamento:  - ".
        if (prenotazione.getAppuntamento() != null && prenotazione.getAppuntamento().getAvailabilityOld() != null) {
            String noteToSend = PREFERENZA_APPUNTAMENTO + ": ";
            if (prenotazione.getAppuntamento().getAvailabilityOld().getNote() != null) {
                noteToSend += prenotazione.getAppuntamento().getAvailabilityOld().getNote();
            }
            noteToSend += " - ";
            if (prenotazione.getNote() != null) {
                noteToSend += prenotazione.getNote();
            }
            prenotazioneBeanToSend.setNoteAppuntamento(noteToSend);
        } else {
            prenotazioneBeanToSend.setNoteAppuntamento(prenotazione.getNote());
        }
        prenotazioneBeanToSend.setCampagna(prenotazione.isCampagna());
        // Campaign bookings carry the package token of the first service in the beneficiary's list
        // instead of a per-service token, so that list must hold at least one service with package
        // info.
        if (prenotazione.isCampagna()) {
            prenotazioneBeanToSend.setTokenPacchettoPrestazione(null);
            prenotazioneBeanToSend.setTokenPacchetto(prenotazione.getBeneficiarioPrestazione().getPrestazioneList().get(0).getInfoPacchetto().getTokenPacchetto());
        }
        // Must run before setDanni, which falls back to this facility's agreement code.
        if (prenotazione.getRicercaStruttura() != null && prenotazione.getRicercaStruttura().getStruttura() != null) {
            prenotazioneBeanToSend.setStruttura(new StrutturaBeanToSend(prenotazione.getRicercaStruttura().getStruttura()));
        }
        setDanni();
        // Expects the singleton to already hold the logged-in user's nominativo.
        prenotazioneBeanToSend.setTipoPrivacy(CitrusUserInfo.getInstance().getNominativo().getTipoPrivacy());
        // Campaign bookings send no rectification list; every other booking gets one, possibly
        // empty.
        if (!prenotazione.isCampagna()) {
            setMotivazioneRettifica();
        }
        return prenotazioneBeanToSend;
    }

    /**
     * Copies the beneficiary's identity and contacts. The confirmation email or phone comes from
     * the logged-in user's nominativo, not from the beneficiary: MAIL fills only emailConferma,
     * CELL only cellulareConferma, and any other value neither. Nothing is written when the view
     * model has no beneficiary.
     */
    private void setBeneficiario() {
        Nominativo nominativo = prenotazione.getBeneficiario();
        if (nominativo != null) {
            prenotazioneBeanToSend.setCognomeBeneficiario(nominativo.getSurname());
            prenotazioneBeanToSend.setNomeBeneficiario(nominativo.getName());
            prenotazioneBeanToSend.setLegameParentela(nominativo.getKin());
            prenotazioneBeanToSend.setCodiceFiscaleBeneficiario(nominativo.getFiscalCode());
            prenotazioneBeanToSend.setTelefono(nominativo.getCellular());
            prenotazioneBeanToSend.setEmail(nominativo.getEmail());
            String tipoMessaggioConferma = prenotazione.getTipoMessaggioConferma();
            prenotazioneBeanToSend.setTipoMessaggioConferma(tipoMessaggioConferma);
            if (CitrusUserInfo.getInstance().getNominativo() != null) {
                if (tipoMessaggioConferma.equals(Nominativo.TipoMessaggioConferma.MAIL.name())) {
                    prenotazioneBeanToSend.setEmailConferma(CitrusUserInfo.getInstance().getNominativo().getDenEmail());
                } else if (tipoMessaggioConferma.equals(Nominativo.TipoMessaggioConferma.CELL.name())) {
                    prenotazioneBeanToSend.setCellulareConferma(CitrusUserInfo.getInstance().getNominativo().getDenCellulare());
                }
            }
        }
    }

    /**
     * The head of household is the logged-in user, and the same fiscal code is sent both as the
     * caponucleo code and as the reimbursement beneficiary code.
     */
    private void setBeneficiarioRimborso() {
        CitrusNominativo capoNucleo = CitrusUserInfo.getInstance().getNominativo();

        if (capoNucleo != null) {
            prenotazioneBeanToSend.setCodiceFiscaleCaponucleo(capoNucleo.getCodFiscale());
            prenotazioneBeanToSend.setNomeBeneficiarioRimborso(capoNucleo.getDenNome());
            prenotazioneBeanToSend.setCognomeBeneficiarioRimborso(capoNucleo.getDenCognome());
            prenotazioneBeanToSend.setCodiceFiscaleBeneficiarioRimborso(capoNucleo.getCodFiscale());
        }
    }

    /**
     * MEDICO_QUALSIASI is compared by reference as the "any doctor" choice; both it and null send
     * no doctor and set medicoPersonalizzato to false.
     */
    private void setMedico() {
        if (prenotazione.getMedicoVm() != null &&
            prenotazione.getMedicoVm() != MedicoVm.MEDICO_QUALSIASI) {
            MedicoBeanToSend medicoBeanToSend = new MedicoBeanToSend(prenotazione.getMedicoVm());
            prenotazioneBeanToSend.setMedico(medicoBeanToSend);
            prenotazioneBeanToSend.setMedicoPersonalizzato(true);
        } else {
            prenotazioneBeanToSend.setMedicoPersonalizzato(false);
        }
    }

    /**
     * Splits the single appointment Date into a yyyy-MM-dd date and an HH:mm time, using the
     * device's default locale and time zone.
     */
    private void setAppuntamentoSi() {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dataAppuntamento = sdfDate.format(prenotazione.getAppuntamento().getDate());
        prenotazioneBeanToSend.setDataAppuntamento(dataAppuntamento);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String oraAppuntamento = sdf.format(prenotazione.getAppuntamento().getDate());
        prenotazioneBeanToSend.setOraAppuntamento(oraAppuntamento);
        prenotazioneBeanToSend.setAppuntamentoFissatoIscritto(true);
    }

    /**
     * Derives the preference window from the timetables. Both bounds start at the current instant
     * and only widen, so the window always contains today. For example, with today 10 June and
     * timetables on 12 and 15 June, the lower bound stays 10 June and the upper becomes 15 June.
     * An empty timetable list sends today as both start and end.
     */
    private void setAppuntamentoNo() {
        Iterator<TimetableVm> iterator = prenotazione.getAppuntamento().getAvailability().getTimetables().iterator();
        Date lowerDateBound = new Date();
        Date upperDateBound = new Date();
        TimetableVm currentDate;

        while (iterator.hasNext()) {
            currentDate = iterator.next();
            // A date earlier than the current lower bound cannot also be later than the upper
            // bound, so the else branch skips no candidate.
            if (currentDate.getDate().before(lowerDateBound)) {
                lowerDateBound = currentDate.getDate();
            } else if (currentDate.getDate().after(upperDateBound)) {
                upperDateBound = currentDate.getDate();
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dataPreferenzaInizio = sdf.format(lowerDateBound);
        prenotazioneBeanToSend.setDataInizioPreferenzaAppuntamento(dataPreferenzaInizio);
        String dataPreferenzaFine = sdf.format(upperDateBound);
        prenotazioneBeanToSend.setDataFinePreferenzaAppuntamento(dataPreferenzaFine);
        prenotazioneBeanToSend.setAppuntamentoFissatoIscritto(false);
    }

    /**
     * Sends the old-style preference as its start and end dates plus an approximate time. The time
     * goes into oraAppuntamento, the same field booked appointments use.
     */
    private void setAppuntamentoNoOld() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dataPreferenzaInizio = sdf.format(prenotazione.getAppuntamento().getAvailabilityOld().getStartDate());
        prenotazioneBeanToSend.setDataInizioPreferenzaAppuntamento(dataPreferenzaInizio);
        String dataPreferenzaFine = sdf.format(prenotazione.getAppuntamento().getAvailabilityOld().getEndDate());
        prenotazioneBeanToSend.setDataFinePreferenzaAppuntamento(dataPreferenzaFine);
        SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String oraAppuntamento = sdfHour.format(prenotazione.getAppuntamento().getAvailabilityOld().getApproximateTime());
        prenotazioneBeanToSend.setOraAppuntamento(oraAppuntamento);
        prenotazioneBeanToSend.setAppuntamentoFissatoIscritto(false);
    }

    /**
     * Dental bookings with selected teeth send only the diagnosis and prescription text; no date,
     * prescribing doctor or number is sent.
     */
    private void setPrescrizioneOdoNewRoute() {
        PrescrizioneVm prescrizione = prenotazione.getPrescrizione();
        if (prescrizione != null) {
            prenotazioneBeanToSend.setPatologia(prescrizione.getDiagnosi());
            prenotazioneBeanToSend.setPrescrizione(prescrizione.getPrescrizione());
        }
    }

    /**
     * Full prescription for non-dental bookings. The date is formatted as yyyy-MM-dd, so getData
     * must be non-null whenever a prescription exists.
     */
    private void setPrescrizioneCompleta() {
        PrescrizioneVm prescrizione = prenotazione.getPrescrizione();
        if (prescrizione != null) {
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            prenotazioneBeanToSend.setPatologia(prescrizione.getDiagnosi());
            prenotazioneBeanToSend.setPrescrizione(prescrizione.getPrescrizione());
            prenotazioneBeanToSend.setDataPrescrizione(sdfDate.format(prescrizione.getData()));
            prenotazioneBeanToSend.setMedicoPrescrizione(prescrizione.getMedico());
            prenotazioneBeanToSend.setNumeroPrescrizione(prescrizione.getNumeroPrescrizione());
        }
    }

    /**
     * Three cases: a dental booking whose first service has teeth takes the short route, and a
     * non-dental non-campaign booking takes the full one. A dental booking without teeth, or any
     * campaign booking, sends no prescription. tipoPrescrizione is sent as an empty string in
     * every case.
     */
    private void setPrescrizione() {
        if (prenotazione.isOdontoiatrica() && prenotazione.getBeneficiarioPrestazione().getPrestazioneList().get(0).getDentiSelezionati() != null && !prenotazione.getBeneficiarioPrestazione().getPrestazioneList().get(0).getDentiSelezionati().isEmpty()) {
            setPrescrizioneOdoNewRoute();
        } else if (!prenotazione.isOdontoiatrica() && !prenotazione.isCampagna()) {
            setPrescrizioneCompleta();
        }
        prenotazioneBeanToSend.setTipoPrescrizione("");
    }


    /**
     * Builds one damage entry per service. Services come from the booking itself, falling back to
     * the beneficiary's list when that is null or empty. With neither, an empty list is still set
     * on the bean.
     */
    private void setDanni() {
        List<DanniBeanToSend> danniList = new ArrayList<>();
        BeneficiarioPrestazioneVm bvm = prenotazione.getBeneficiarioPrestazione();
        List<Prestazione> prestazioneList = prenotazione.getPrestazioni();

        if (prestazioneList == null || prestazioneList.isEmpty()) {
            if (bvm != null) {
                prestazioneList = bvm.getPrestazioneList();
            } else {
                prestazioneList = null;
            }
        }

        if (prestazioneList != null && prestazioneList.size() > 0) {
            for (Prestazione prestazione : prestazioneList) {
                DanniBeanToSend danni = new DanniBeanToSend();
                danni.setPrestazione(prestazione.getPrestazione());

                // getDentiSelezionati is null-checked per service. The flag only proves that
                // the first service has teeth, so other services may return a null list.
                if(mIsOdoNewRouteAppointmentYes && prestazione.getDentiSelezionati() != null && !prestazione.getDentiSelezionati().isEmpty()) {
                    List<CuraDentariaBeanToSend> cdbts = new ArrayList<>();
                    for (CuraDentaria curaDentaria : prestazione.getDentiSelezionati()) {
                        CuraDentariaBeanToSend curaToSend = new CuraDentariaBeanToSend();
                        curaToSend.setCodDente(curaDentaria.getMToothCode());
                        cdbts.add(curaToSend);
                    }
                    danni.setListaCuraDentaria(cdbts);
                }

                // For campaigns the clinical description always comes from the first service of
                // the chosen facility, so every entry gets the same text; otherwise each service
                // uses its own.
                if (prenotazione.isCampagna()) {
                    List<Prestazione> prestazioneCampagnaList = prenotazione.getRicercaStruttura().getStruttura()
                            .getPrestazioneList();
                    if (!prestazioneCampagnaList.isEmpty()) {
                        danni.setDescPrestazioneClinica(prestazioneCampagnaList.get(0).getPrestazioneStrutturaSanitaria());
                    }
                } else {
                    danni.setDescPrestazioneClinica(prestazione.getPrestazioneStrutturaSanitaria());
                }

                // The service's own contract code wins. Otherwise the facility code set earlier in
                // getPrenotazioneBean is used, and with neither the field stays unset.
                if (prestazione.getCodiceContratto() != null) {
                    danni.setCodConvenzione(prestazione.getCodiceContratto());
                } else if (prenotazioneBeanToSend.getStruttura() != null) {
                    danni.setCodConvenzione(prenotazioneBeanToSend.getStruttura().getCodConvenzione());
                }


                // Campaign entries get a chapter whose option code comes from the service's
                // package info, or from the beneficiary when that code is null or empty.
                if (prenotazione.isCampagna()) {
                    CapitoloBeanToSend capitoloBeanToSend = new CapitoloBeanToSend();
                    String codiceOpzione = prestazione.getInfoPacchetto().getCodOpzione();
                    if (codiceOpzione != null && !codiceOpzione.isEmpty()) {
                        capitoloBeanToSend.setCodOpzione(codiceOpzione);
                    } else {
                        String codiceOpzione1 = prenotazione.getBeneficiarioPrestazione().getBeneficiario().getCodOpzione();
                        capitoloBeanToSend.setCodOpzione(codiceOpzione1);
                    }
                    capitoloBeanToSend.setCodCapitolo(prestazione.getCodiceCapitolo());
                    danni.setCapitolo(capitoloBeanToSend);
                }
                danni.setEvento(null);
                danni.setCodPrestazioneMaster(prestazione.getCodicePrestazione());
                danniList.add(danni);
            }
        }
        prenotazioneBeanToSend.setDanni(danniList);
    }

    /**
     * Adds one reason per service of the booking, indexed from 0 in list order, each of type
     * NO_GESTIONE_CAPITOLI with an empty detail list. The beneficiary fallback used by setDanni is
     * not applied here, so a null service list yields an empty reason list.
     */
    private void setMotivazioneRettifica() {
        List<MotivazioneRettificaBean> motivazioneRettificaBeanList = new ArrayList<>();
        List<Prestazione> prestazioneList = prenotazione.getPrestazioni();
        if (prestazioneList != null) {
            for (int i = 0; i < prestazioneList.size(); i++) {
                MotivazioneRettificaBean motivazioneRettificaBean = new MotivazioneRettificaBean(i,
                        MotivazioneRettificaBean.TipoMotivazioneRettifica.NO_GESTIONE_CAPITOLI, new ArrayList<>());
                motivazioneRettificaBeanList.add(motivazioneRettificaBean);
            }
        }
        prenotazioneBeanToSend.setListMotivazioneRettifica(motivazioneRettificaBeanList);
    }

    /**
     * True only when the beneficiary's first service has a non-empty teeth selection; a null
     * anywhere along the chain is caught and treated as false.
     */
    private boolean isOdoNewRouteAppointmentYes() {
        try {
            return prenotazione.getBeneficiarioPrestazione().getPrestazioneList().get(0).getDentiSelezionati() != null && !prenotazione.getBeneficiarioPrestazione().getPrestazioneList().get(0).getDentiSelezionati().isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * DENTISTA depends on whether teeth were selected, while VISITA, DIAGNOSTICA and LENTI all map
     * to AMBULATORIALE; any other type yields null.
     */
    private static TipoEmissione getTipoEmissioneFromPacchettoType(PacchettoVm.Type type, boolean isOdoNewRouteAppointmentYes) {
        TipoEmissione emissione;
        switch (type) {
            case CAMPAGNA:
                emissione = TipoEmissione.PACCHETTO_PREVENZIONE;
                break;
            case DENTISTA:
                emissione = isOdoNewRouteAppointmentYes ? TipoEmissione.DENTARIA_PIANO_DI_CURA : TipoEmissione.DENTARIA_PRIMA_VISITA;
                break;
            case VISITA:
                emissione = TipoEmissione.AMBULATORIALE;
                break;
            case DIAGNOSTICA:
                emissione = TipoEmissione.AMBULATORIALE;
                break;
            case LENTI:
                emissione = TipoEmissione.AMBULATORIALE;
                break;
            default:
                emissione = null;
        }
        return emissione;
    }

}
