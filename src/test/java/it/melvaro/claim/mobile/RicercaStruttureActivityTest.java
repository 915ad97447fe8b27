/*
 * Exercises the health structure search. It covers searching by province and type, the warning on
 * no results, searching around the current position with map markers, a distance with no centre,
 * doctor search, picking a structure to return to the caller, and keeping the form across pause
 * and resume. start() logs in and launches the activity with the ADD_TO_PIC extra. Screens are
 * found by fragment tag: "f1" is the structure form, "medici" the doctor form, "lista_str" the
 * results, "detail_str" the detail and "map_str" the map. form() waits for each one because they
 * are added after asynchronous work.
 */
package it.melvaro.claim.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import it.melvaro.claim.mobile.bean.CitrusSearchMedico;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.dialog.DialogWarning;
import it.melvaro.claim.mobile.fragment.MenuDetailFallFragment;

@RunWith(RobolectricTestRunner.class)
public class RicercaStruttureActivityTest {

    private RicercaStruttureActivity open(boolean addToPic) {
        return start(addToPic).get();
    }

    /**
     * Returns the controller, not the activity, so a test can drive the lifecycle; setup has
     * already created, started and resumed the activity.
     */
    private ActivityController<RicercaStruttureActivity> start(boolean addToPic) {
        Member.login("RSSMRA78B12H501F", "Melvaro2026");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RicercaStruttureActivity.class)
                .putExtra(RicercaStruttureActivity.ADD_TO_PIC, addToPic);
        return Robolectric.buildActivity(RicercaStruttureActivity.class, intent).setup();
    }

    /**
     * Waits for both the tagged fragment and its view, since a fragment can be found before its
     * view is created.
     */
    private static View form(RicercaStruttureActivity activity, String tag) {
        Member.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Items are compared with equals against the label, so the adapter must hold strings. The
     * first match is selected, and the method fails naming the label if none matches.
     */
    private static void select(View form, int spinnerId, String label) {
        Spinner spinner = (Spinner) form.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    private static ListView results(RicercaStruttureActivity activity) {
        return (ListView) form(activity, "lista_str").findViewById(R.id.lv_strutture);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Doctor searches list CitrusSearchMedico and structure searches list
            // CitrusStrutturaSanitaria; any other item type fails the cast.
            Object item = list.getItemAtPosition(i);
            names.add(item instanceof CitrusSearchMedico ? ((CitrusSearchMedico) item).getNomeMedico()
                    : ((CitrusStrutturaSanitaria) item).getDenRagioneSociale());
        }
        return names;
    }

    @Test
    public void provinceSearchListsStructuresAndOpensTheDetail() {
        RicercaStruttureActivity activity = open(false);
        View form = form(activity, "f1");
        select(form, R.id.provincia_spinner, "MILANO");
        form.findViewById(R.id.dentista).performClick();
        form.findViewById(R.id.button_cerca).performClick();

        ListView list = results(activity);
        assertEquals("[DENTAL CARE PORTA NUOVA]", names(list).toString());

        // performItemClick needs a row view, so the adapter builds one for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        View detail = form(activity, "detail_str");
        assertEquals("DENTAL CARE PORTA NUOVA", ((TextView) detail.findViewById(R.id.nome_struttura)).getText().toString());
        // The detail's menu fragment arrives in id_container after the detail itself, so it is
        // waited for separately.
        Member.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.id_container) != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.id_container) instanceof MenuDetailFallFragment);
    }

    @Test
    public void aSearchWithoutResultsWarns() {
        RicercaStruttureActivity activity = open(false);
        View form = form(activity, "f1");
        select(form, R.id.provincia_spinner, "AOSTA");
        form.findViewById(R.id.button_cerca).performClick();

        Member.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("errCon") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("errCon") instanceof DialogWarning);
        // Without results, the results fragment is never added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("lista_str"));
    }

    @Test
    public void searchesAroundTheCurrentPosition() {
        // Granted permissions, an enabled network provider and a last known location let the
        // activity read a position without prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(45.4642);
        here.setLongitude(9.19);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        RicercaStruttureActivity activity = open(false);
        View form = form(activity, "f1");
        ((RadioButton) form.findViewById(R.id.radio_posAttuale)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.radio_1km)).setChecked(true);
        form.findViewById(R.id.button_cerca).performClick();

        List<String> found = names(results(activity));
        // Three structures lie within 1 km of the set position.
        assertEquals(3, found.size());
        assertTrue(found.toString(), found.contains("CLINICA SANT'AMBROGIO"));
        // the results on the map
        form(activity, "lista_str").findViewById(R.id.btn_map).performClick();
        form(activity, "map_str");
        // a tap on a marker names its structure
        List<GoogleMap> map = new ArrayList<GoogleMap>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::add);
        Member.waitFor(() -> !map.isEmpty());
        map.get(0).performMarkerClick(map.get(0).getMarkers().get(0));
        // The first marker's dialog must name the first result, so the markers follow the order of
        // the list.
        assertEquals(found.get(0), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aDistanceWithoutACentreAsksForACriterion() {
        RicercaStruttureActivity activity = open(false);
        View form = form(activity, "f1");
        // A radius is chosen but neither the current position nor an address, so the search must
        // ask for a criterion instead of running.
        form.findViewById(R.id.radio_1km).performClick();
        form.findViewById(R.id.button_cerca).performClick();

        assertEquals(activity.getString(R.string.mess_criterio_ricerca),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("lista_str"));
    }

    @Test
    public void doctorSearchBySpecialisationAndProvince() {
        RicercaStruttureActivity activity = open(false);
        // The doctor button replaces the structure form with the one tagged "medici".
        form(activity, "f1").findViewById(R.id.button_medici).performClick();
        View form = form(activity, "medici");
        select(form, R.id.specializzazione_spinner, "CARDIOLOGIA");
        select(form, R.id.provincia_spinner, "ROMA");
        form.findViewById(R.id.button_cerca).performClick();

        assertEquals("[BIANCHI LAURA]", names(results(activity)).toString());
    }

    @Test
    public void aStructureChosenForThePicGoesBackToTheCaller() {
        RicercaStruttureActivity activity = open(true);
        View form = form(activity, "f1");
        // When choosing for the PIC, doctor search is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.button_medici).getVisibility());
        ((TextView) form.findViewById(R.id.struttura_edit)).setText("colosseo");
        form.findViewById(R.id.button_cerca).performClick();

        ListView list = results(activity);
        // In PIC mode, tapping a result finishes the activity with RESULT_OK and the chosen
        // structure under "RICERCA_STRUTTURA_KEY", instead of opening the detail.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CitrusStrutturaSanitaria chosen = (CitrusStrutturaSanitaria) shadowOf(activity).getResultIntent()
                .getSerializableExtra("RICERCA_STRUTTURA_KEY");
        assertEquals("S1002", chosen.getCodNominativo());
    }

    // leaving the search and coming back keeps the one search form with what was typed in it
    @Test
    public void leavingAndReturningKeepsTheSearchForm() {
        ActivityController<RicercaStruttureActivity> controller = start(false);
        RicercaStruttureActivity activity = controller.get();
        ((TextView) form(activity, "f1").findViewById(R.id.struttura_edit)).setText("colosseo");
        // Pausing and resuming stands for leaving the screen and coming back to it.
        controller.pause().resume();

        assertEquals("colosseo", ((TextView) form(activity, "f1").findViewById(R.id.struttura_edit)).getText().toString());
        // Counts the fragments in base_linear_container; exactly one means resuming reused the
        // form instead of adding a new one. Entries are checked for null before their id is read.
        int inContainer = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.base_linear_container) {
                inContainer++;
            }
        }
        assertEquals(1, inContainer);
    }
}
