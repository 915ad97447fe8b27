/*
 * Builds a multipart/form-data request from a booking view model and posts it through the REST
 * client, passing the result through the shared HTTP error handling transformer. The body opens
 * with the booking bean serialized by Gson as a JSON part, then adds one group of attachment parts
 * per usable file. isOdoNewRouteForAppointmentYes picks the file source: the required-documents
 * list when the first service has selected teeth, otherwise the plain image path list.
 */
package it.melvaro.claim.mobile.prenotazione.usecases;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.util.Log;

import com.google.gson.Gson;

import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.network.RestServiceClaim;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.DocumentoRichiesto;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper.PrenotazioneVmToBeanMapper;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class RiepilogoObservableUseCase extends BaseClaimObservableUseCase {

    /**
     * Form field names; the last three get the list index appended, so the attachment at index 2
     * is sent as file_2, descrizione_2 and file_name_2 and the backend can pair them by suffix.
     */
    private final String KEY_PRATICA = "pratica";
    private final String KEY_FILE = "file_";
    private final String KEY_FILE_DESCRIPTION = "descrizione_";
    private final String KEY_FILE_NAME = "file_name_";

    public RiepilogoObservableUseCase(RestServiceClaim serviceClaim) {
        super(serviceClaim);
    }

    /**
     * The body is built as soon as this method is called, not on subscription; OkHttp reads the
     * file contents only when the request body is written.
     */
    public Observable<IscrittoServiceResponse<Object>> sendCitrusPrenotazione(Prenotazione prenotazione) {
        return getRestServiceClaim().sendPrenotazione(createMultipartBody(prenotazione))
                .compose(ObservableTransformations.<IscrittoServiceResponse<Object>>resultToResponseWithHttpErrorHandling());
    }

    @NonNull
    private MultipartBody createMultipartBody(Prenotazione prenotazione) {
        PrenotazioneVmToBeanMapper mapper = new PrenotazioneVmToBeanMapper(prenotazione);
        Gson gson = new Gson();

        MultipartBody.Part part;

        MultipartBody.Builder builder = new MultipartBody.Builder();
        String json = gson.toJson(mapper.getPrenotazioneBean());
        Log.i("PrenotazioneBean", "JSON TO BACKEND: " + json);
        // The JSON part is created with a null filename, so it goes out as a plain form field
        // rather than as a file.
        part = MultipartBody.Part.createFormData(KEY_PRATICA, null,
                RequestBody.create(
                        MediaType.parse("application/json"), json));
        // FORM sets the multipart/form-data content type; without it the builder would use
        // multipart/mixed.
        builder.setType(MultipartBody.FORM).addPart(part);

        if (isOdoNewRouteForAppointmentYes(prenotazione)) {                                 //La prenotazione è un accertamento dentistico
            List<Pair<DocumentoRichiesto, String>> docList = prenotazione.getDocumentiRichiesti();
            if (docList != null) {
                // i is the position in docList, not a count of sent files, so skipped entries
                // leave gaps: if only entries 0 and 2 are usable, the keys are file_0 and file_2.
                for (int i = 0; i < docList.size(); ++i) {
                    //chiave del file allegato per il backend + tipo documento richiesto.
                    DocumentoRichiesto documentoRichiesto = docList.get(i).first;
                    String imagePath = docList.get(i).second;
                    // Entries with no document or with a null or empty path are skipped. The file
                    // part carries the full path as its filename, the description is the document
                    // type, and file_name_i is the text after the last slash, so /a/b/scan.jpg
                    // gives scan.jpg.
                    if (documentoRichiesto != null && imagePath != null && !imagePath.isEmpty()) {
                        //si procede all'aggiunta del file multipart vero e proprio
                        part = MultipartBody.Part.createFormData(KEY_FILE + i, imagePath,
                                RequestBody.create(MediaType.parse("image/*"), new File(imagePath)));

                        //chiave descrittiva del file allegato (formato: descrizione_* dove * è l'indice del file)
                        String[] arrPath = imagePath.split("/");
                        //mando la key al file me lo salvo in una key file_name_*
                        builder.addPart(part)
                                .addFormDataPart(KEY_FILE_DESCRIPTION + i, documentoRichiesto.getTipoDocumento())
                                .addFormDataPart(KEY_FILE_NAME + i, arrPath[arrPath.length - 1]);
                    }
                }
            }
        } else {
            // Here every path is sent with no null or empty check, and the description is a fixed
            // label followed by the file name.
            List<String> imagePaths = prenotazione.getImagePaths();
            if (imagePaths != null) {
                for(int i = 0; i < imagePaths.size(); ++i) {
                    //chiave del file allegato per il backend + path per ottenere il file
                    part = MultipartBody.Part.createFormData(KEY_FILE + i, prenotazione.getImagePaths().get(i),
                            RequestBody.create(
                                    MediaType.parse("image/*"), new File(prenotazione.getImagePaths().get(i))));

                    //chiave descrittiva del file allegato (formato: descrizione_* dove * è l'indice del file)
                    String[] arrPath = prenotazione.getImagePaths().get(i).split("/");
                    //mando la key al file e lo salvo in una key file_name_*
                    builder.addPart(part)
                            .addFormDataPart(KEY_FILE_DESCRIPTION + i, "Descrizione del documento :" + arrPath[arrPath.length - 1])
                            .addFormDataPart(KEY_FILE_NAME + i, arrPath[arrPath.length - 1]);
                }
            }
        }
        // The JSON part is always added, so the builder never has zero parts.
        return builder.build();
    }

    /**
     * True only when the beneficiary's first service has a non-null, non-empty selected-teeth
     * list; a null anywhere along that chain is caught and yields false.
     */
    private boolean isOdoNewRouteForAppointmentYes(Prenotazione prenotazione) {
        try {
            if ((prenotazione.getBeneficiarioPrestazione().getPrestazioneList().get(0)).getDentiSelezionati() != null &&
                    !(prenotazione.getBeneficiarioPrestazione().getPrestazioneList().get(0)).getDentiSelezionati().isEmpty()) {
                return true;
            } else {
                return false;
            }
        } catch(NullPointerException nullPointerException) {
            return false;
        }
    }

}
