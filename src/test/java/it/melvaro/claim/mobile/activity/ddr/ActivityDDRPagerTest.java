/*
 * Robolectric tests for the reimbursement request flow. ActivityDDRCustomFSI asks the
 * second-coverage questions and starts ActivityDDRPager with a CitrusDDR extra; the pager's pages
 * take the beneficiary, the expense with invoice data and attachments, and then send the claim.
 * secondaCopertura answers the radios and returns the pager intent, and apriPrestazione opens the
 * pager on the expense page; next and clickText drive the menu and the expense tree. Every test
 * logs in first. The full-request test follows the new claim into its detail screen, its document
 * list and the claims list.
 */
package it.melvaro.claim.mobile.activity.ddr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CameraActivity;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.DDRPhotoPreviewActivity;
import it.melvaro.claim.mobile.Member;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pratiche.DettaglioRimborsiActivity;
import it.melvaro.claim.mobile.bean.CitrusDDR;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.datasource.DataSourceDocumentiPratica;
import it.melvaro.claim.mobile.fragment.pratiche.AnteprimaRimborsi;
import it.melvaro.fsiforall.ListaPraticheActivity;
import it.melvaro.fsiforall.activity.ActivityDDRCustomFSI;

@RunWith(RobolectricTestRunner.class)
public class ActivityDDRPagerTest {

    @Before
    public void login() {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
    }

    /** Answers the second-coverage pages (page 1, then page 2 when SI) and returns the pager intent. */
    private Intent secondaCopertura(int... radios) {
        // Each radio is one page: it is clicked, then Avanti, then the looper runs. For example
        // (radio_si, radio_2) answers SI on the first page and radio_2 on the second, while
        // (radio_no) needs only one page.
        ActivityDDRCustomFSI fsi = Robolectric.buildActivity(ActivityDDRCustomFSI.class).setup().get();
        for (int radio : radios) {
            // The radio of the next page exists only after the previous Avanti has been handled,
            // so it is waited for before the click.
            Member.waitFor(() -> fsi.findViewById(radio) != null);
            fsi.findViewById(radio).performClick();
            fsi.findViewById(R.id.btn_avanti).performClick();
            idle();
        }
        // The pager intent is only recorded by the shadow, never launched; callers build the pager
        // from it.
        Intent intent = shadowOf(fsi).getNextStartedActivity();
        assertEquals(ActivityDDRPager.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the pager, picks the holder as beneficiary and moves to the expense page with its tree loaded. */
    private ActivityDDRPager apriPrestazione(Intent intent) {
        ActivityDDRPager pager = Robolectric.buildActivity(ActivityDDRPager.class, intent).setup().get();
        RadioGroup beneficiari = (RadioGroup) pager.findViewById(R.id.ddr_beneficiari_group);
        // The beneficiary group must hold its four rows, the options menu must contain menu_next,
        // and the expense tree container must have children. All of them must be present before
        // the clicks below can act on them.
        Member.waitFor(() -> beneficiari.getChildCount() == 4 && pager.getMenu() != null
                && pager.getMenu().findItem(R.id.menu_next) != null
                && ((View) pager.findViewById(R.id.ddr_prestazioni_container)) != null
                && ((android.view.ViewGroup) pager.findViewById(R.id.ddr_prestazioni_container)).getChildCount() > 0);
        // Row 0 of the beneficiary group is the holder.
        beneficiari.getChildAt(0).performClick();
        // Page 1 is the expense page; the category and then the item are clicked by their visible
        // text in the tree.
        next(pager, 1);
        clickText(pager, "VISITE SPECIALISTICHE");
        clickText(pager, "VISITA SPECIALISTICA");
        return pager;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void next(ActivityDDRPager pager, int expectedPage) {
        // Fires the menu action as a tap would, runs the looper, then checks the page index. A
        // page that fails validation keeps its index, so callers pass the page they expect to stay
        // on or to reach.
        pager.getMenu().performIdentifierAction(R.id.menu_next, 0);
        idle();
        assertEquals(expectedPage, ((ViewPager) pager.findViewById(R.id.ddr_pager)).getCurrentItem());
    }

    private void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Only views inside the expense tree container are searched, and the first match is
        // clicked; an empty result fails with the missing text as the message.
        activity.findViewById(R.id.ddr_prestazioni_container).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        found.get(0).performClick();
    }

    /**
     * Sets the text directly, without key events, so only the field's text-change handling sees
     * it.
     */
    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void fullRequestWithPhotoAndGalleryImageOpensTheNewClaimAndListsIt() throws Exception {
        ActivityDDRPager pager = apriPrestazione(secondaCopertura(R.id.radio_si, R.id.radio_2));
        type(pager, R.id.ddr_num_fattura_field, "F-2026/77");
        // Today's date, formatted in the dd/MM/yyyy pattern.
        type(pager, R.id.ddr_data_fattura_field, new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        // The amount uses a decimal comma.
        type(pager, R.id.ddr_importo_field, "120,50");
        type(pager, R.id.ddr_bollo_field, "2");
        type(pager, R.id.ddr_piva_field, "04512370581");
        type(pager, R.id.ddr_ente_field, "Centro Medico San Marco");

        // the document photo: CameraActivity over Robolectric's camera, its result back to the page
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera permission is granted beforehand, so the tap starts CameraActivity for a
        // result.
        pager.findViewById(R.id.ddr_aggiungi_foto).performClick();
        IntentForResult started = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<CameraActivity> cameraScreen = Robolectric.buildActivity(CameraActivity.class, started.intent).setup();
        CameraActivity camera = cameraScreen.get();
        // the user leaves the screen and comes back: the camera is given up meanwhile, and shooting still works
        java.lang.reflect.Field held = CameraActivity.class.getDeclaredField("mCamera");
        held.setAccessible(true);
        Camera firstCamera = (Camera) held.get(camera);
        // Pausing must release the camera. After resume the capture button must still work, which
        // requires the camera to be opened again.
        cameraScreen.pause();
        assertTrue(shadowOf(firstCamera).isReleased());
        cameraScreen.resume();
        camera.findViewById(R.id.button_capture).performClick();
        // The delete button appears only once a photo has been taken.
        Member.waitFor(() -> camera.findViewById(R.id.button_delete).getVisibility() == View.VISIBLE);
        camera.findViewById(R.id.button_esc).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The camera's result intent goes back to the pager as the result of the original request,
        // and one thumbnail must follow.
        shadowOf(pager).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals(1, ((android.view.ViewGroup) pager.findViewById(R.id.ddr_foto_container)).getChildCount());

        // an invoice picked from the gallery; a cancelled pick adds nothing
        ((Spinner) pager.findViewById(R.id.ddr_tipo_documento)).setSelection(1);
        // Document type 1 is selected before the gallery pick, so the picked image is stored with
        // that type; the later document check expects type 0 for the photo and type 1 for the
        // image.
        pager.findViewById(R.id.ddr_aggiungi_galleria).performClick();
        // A cancelled pick with null data must add no thumbnail; the count checked below goes from
        // 1 to 2 only through the second pick.
        shadowOf(pager).receiveResult(shadowOf(pager).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        pager.findViewById(R.id.ddr_aggiungi_galleria).performClick();
        started = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 60 x 80 JPEG is registered for the content URI, so the pager can open and decode
        // the picked image.
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(pager.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(pager).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        android.view.ViewGroup thumbs = (android.view.ViewGroup) pager.findViewById(R.id.ddr_foto_container);
        assertEquals(2, thumbs.getChildCount());
        // Thumbnail 1 is the gallery image; tapping it must open the preview with fromGallery set.
        thumbs.getChildAt(1).performClick();
        Intent preview = shadowOf(pager).getNextStartedActivity();
        assertEquals(DDRPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("fromGallery", false));

        // Page 2 holds the send button.
        next(pager, 2);
        pager.findViewById(R.id.buttonInvia).performClick();
        // After sending, the pager finishes and starts the detail screen with the new claim as a
        // serializable extra.
        Member.waitFor(pager::isFinishing);
        Intent detail = shadowOf(pager).getNextStartedActivity();
        assertEquals(DettaglioRimborsiActivity.class.getName(), detail.getComponent().getClassName());
        CitrusPratica pratica = (CitrusPratica) detail.getSerializableExtra(CitrusConstants.RIMBORSO_KEY);
        assertNotNull(pratica.getNumeroPratica());
        // radio_2 on the second page makes the note carry SECONDA_ISTANZA.
        assertTrue(pratica.getNote(), pratica.getNote().contains("SECONDA_ISTANZA"));
        DettaglioRimborsiActivity dettaglio = Robolectric.buildActivity(DettaglioRimborsiActivity.class, detail).setup().get();
        idle();
        assertEquals(pratica.getNumeroPratica(), ((TextView) dettaglio.findViewById(R.id.dettaglio_rimborso_numPraticaField)).getText().toString());

        // the backend stand-in holds both documents, each with its type
        final boolean[] done = new boolean[1];
        // done is a one-element array because the anonymous delegate can only write through a
        // final reference; endSuccess sets it and endWithError fails the test with the error text.
        DataSourceDocumentiPratica documenti = new DataSourceDocumentiPratica(new WebServiceConnector.EventDelegate() {
            public void startRequest() {
            }

            public void endSuccess() {
                done[0] = true;
            }

            public void endWithError(String error) {
                fail(error);
            }

            public void cancel() {
            }
        });
        documenti.call(pratica.getNumeroPratica());
        Member.waitFor(() -> done[0]);
        // The documents come back in upload order, the photo first and the gallery image second,
        // each described with its document type.
        assertEquals(2, documenti.getResponse().size());
        assertEquals("Documento tipo 0 - Danno 1", documenti.getResponse().get(0).getDescrizione());
        assertEquals("Documento tipo 1 - Danno 1", documenti.getResponse().get(1).getDescrizione());

        ListaPraticheActivity lista = Robolectric.buildActivity(ListaPraticheActivity.class).setup().get();
        idle();
        // Each poll taps the reimbursements button again, so the list is reloaded until a row
        // whose AnteprimaRimborsi arguments carry the new claim number appears. getFragments may
        // return null, which is treated as an empty list.
        Member.waitFor(() -> {
            lista.findViewById(R.id.button_rimborsi).performClick();
            idle();
            List<Fragment> rows = lista.getSupportFragmentManager().getFragments();
            for (Fragment row : rows != null ? rows : new ArrayList<Fragment>()) {
                if (row instanceof AnteprimaRimborsi && pratica.getNumeroPratica().equals(
                        ((CitrusPratica) row.getArguments().getSerializable(CitrusConstants.RIMBORSO_KEY)).getNumeroPratica())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void missingDocumentAndTooHighAmountKeepTheExpensePage() {
        // radio_no needs only one question page.
        ActivityDDRPager pager = apriPrestazione(secondaCopertura(R.id.radio_no));
        type(pager, R.id.ddr_num_fattura_field, "F-1");
        type(pager, R.id.ddr_data_fattura_field, new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        // With an amount of 2500 and no attachment, two validation errors are expected.
        type(pager, R.id.ddr_importo_field, "2500");
        type(pager, R.id.ddr_ente_field, "Studio Bianchi");
        // Validation fails, so the pager stays on page 1.
        next(pager, 1);
        // The errors are shown in the fragment tagged errorPic, whose warning_list argument must
        // hold exactly the two messages.
        Fragment warning = pager.getSupportFragmentManager().findFragmentByTag("errorPic");
        assertNotNull(warning);
        List<?> messages = (List<?>) warning.getArguments().getSerializable("warning_list");
        assertEquals(2, messages.size());
        assertTrue(messages.contains(pager.getString(R.string.error_ddr_importo_max)));
        assertTrue(messages.contains(pager.getString(R.string.prenotazione_step_dati_prescrizione_error_attachment)));
        // A page that fails validation stores no services in the request.
        assertEquals(null, pager.getDdr().getPrestazioni());
    }

    @Test
    public void secondCoveragePagesSetTheFlag() {
        ActivityDDRCustomFSI fsi = Robolectric.buildActivity(ActivityDDRCustomFSI.class).setup().get();
        Member.waitFor(() -> fsi.findViewById(R.id.btn_avanti) != null);
        // Avanti with no answer shows the errorPic warning and starts nothing.
        fsi.findViewById(R.id.btn_avanti).performClick();
        idle();
        assertNotNull(fsi.getSupportFragmentManager().findFragmentByTag("errorPic"));
        assertEquals(null, shadowOf(fsi).getNextStartedActivity());

        Intent intent = secondaCopertura(R.id.radio_si, R.id.radio_1);
        // SI followed by radio_1 gives PRIMA_ISTANZA, and the pager built from the intent keeps
        // that value; radio_no gives NO.
        assertEquals("PRIMA_ISTANZA", ((CitrusDDR) intent.getSerializableExtra(CitrusConstants.DDR_FSI)).getSecondaCopertura());
        ActivityDDRPager pager = Robolectric.buildActivity(ActivityDDRPager.class, intent).setup().get();
        assertEquals("PRIMA_ISTANZA", pager.getDdr().getSecondaCopertura());
        assertEquals("NO", ((CitrusDDR) secondaCopertura(R.id.radio_no).getSerializableExtra(CitrusConstants.DDR_FSI)).getSecondaCopertura());
    }
}
