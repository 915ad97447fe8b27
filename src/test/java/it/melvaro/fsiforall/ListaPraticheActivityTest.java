package it.melvaro.fsiforall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

/** The FSI claims screen: the assistance and reimbursement groupings as cards. */
@RunWith(RobolectricTestRunner.class)
public class ListaPraticheActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        CacheMap.getInstance(RuntimeEnvironment.getApplication()).addElement("MAPPA_PRATICHE", null);
        CitrusUserInfo user = CitrusUserInfo.getInstance();
        user.setUserName("RSSMRA78B12H501F");
        user.setPassword("Melvaro2026");
        user.setLogged(true);
    }

    private static int cards(ListaPraticheActivity a, int id) {
        return ((ViewGroup) a.findViewById(id)).getChildCount();
    }

    private static void show(ListaPraticheActivity a, int button) {
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsAssistanceAndReimbursementCards() throws Exception {
        ListaPraticheActivity a = Robolectric.buildActivity(ListaPraticheActivity.class).setup().get();
        for (int i = 0; i < 200 && CacheMap.getInstance(a).getElement("MAPPA_PRATICHE") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        show(a, R.id.button_assistenza);
        assertEquals(1, cards(a, R.id.appuntamentiList));
        assertEquals(1, cards(a, R.id.praticheAperteList));
        assertEquals(2, cards(a, R.id.praticheChiuseList));

        show(a, R.id.button_rimborsi);
        assertEquals(a.getString(R.string.liquidateTitle_rimborsi), ((TextView) a.findViewById(R.id.rimborsiTitle)).getText().toString());
        assertEquals(1, cards(a, R.id.appuntamentiList));
        assertEquals(2, cards(a, R.id.praticheChiuseList));
        // the paid claim's card shows the amount paid on its danni
        ViewGroup liquidata = (ViewGroup) ((ViewGroup) a.findViewById(R.id.praticheAperteList)).getChildAt(0);
        assertTrue(((TextView) liquidata.findViewById(R.id.anteprimaRimborso_importoField)).getText().toString().contains("72"));
    }

    @Test
    public void showsEmptySectionsForAMemberWithoutClaims() {
        HashMap<String, List<CitrusPratica>> none = new HashMap<>();
        for (String k : new String[]{"APPUNTAMENTI", "AUTORIZZAZIONI", "PRECEDENTI", "INVIATE", "LIQUIDATE", "RESPINTE_SOSPESE"}) {
            none.put(k, new ArrayList<CitrusPratica>());
        }
        CacheMap.getInstance(RuntimeEnvironment.getApplication()).addElement("MAPPA_PRATICHE", none);
        ListaPraticheActivity a = Robolectric.buildActivity(ListaPraticheActivity.class).setup().get();
        for (int button : new int[]{R.id.button_assistenza, R.id.button_rimborsi}) {
            show(a, button);
            assertEquals(0, cards(a, R.id.appuntamentiList) + cards(a, R.id.praticheAperteList) + cards(a, R.id.praticheChiuseList));
        }
    }
}
