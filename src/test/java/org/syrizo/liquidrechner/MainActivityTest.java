/*
 * Drives MainActivity under Robolectric through its drawer, toolbar and floating button, and
 * checks each calculator screen's results as shown text. Every test starts from a freshly set-up
 * activity on the start screen. Helpers open a screen through the navigation menu, fill its
 * inputs, press the button and read the outputs. Drawer slides need frames, so each navigation is
 * followed by stepping the main looper and the drawer's scroll. Empty inputs are expected to be
 * rewritten as "0" before results appear.
 */
package org.syrizo.liquidrechner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void starten() {
        // setup() takes the activity through creation, start, resume and becoming visible, so its
        // views and the start screen exist before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        warten();
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here frame by frame. */
    private void warten() {
        // Fifty steps of 20 ms advance one second of main-looper time, and computeScroll after
        // each step moves the drawer's slide on, so its open or closed state has settled when this
        // returns.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer().computeScroll();
        }
    }

    private String titel() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    private void oeffne(int ziel) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Triggers the menu item as if it were chosen, so the activity's navigation handling runs
        // as for a tap; warten() then lets the drawer finish closing.
        navigationView.getMenu().performIdentifierAction(ziel, 0);
        warten();
    }

    private void setze(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void shakeAndVapeEingeben() {
        oeffne(R.id.nav_shakeandvape);
        setze(R.id.snv_BasisMengeInput, "50");
        setze(R.id.snv_ShotStaerkeInput, "20");
        setze(R.id.snv_ZielStaerkeInput, "3");
    }

    private void berechnen() {
        // Results are computed on this click, except in the touch test at the end.
        activity.findViewById(R.id.fab).performClick();
    }

    @Test
    public void startZeigtBasisrechnerMitFabUndDrawer() {
        assertEquals("Basisrechner", titel());
        assertNotNull(activity.findViewById(R.id.basis1MengeInput));
        assertTrue(activity.findViewById(R.id.fab).isShown());
        // The drawer must start closed, so the later tests can tell that navigation or the up
        // button changed it.
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerEintragZeigtSeinenBildschirmUndSchliesstDenDrawer() {
        drawer().openDrawer(GravityCompat.START);
        warten();
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        oeffne(R.id.nav_about);
        assertEquals("Über", titel());
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertTrue(text(R.id.about_text).startsWith("Liquidrechner berechnet"));
    }

    @Test
    public void hochAufOberstemBildschirmOeffnetDenDrawer() {
        oeffne(R.id.nav_shakeandvape);
        activity.onSupportNavigateUp();
        warten();
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void basisrechner() {
        setze(R.id.basis1MengeInput, "100");
        setze(R.id.basis1StaerkeInput, "20");
        setze(R.id.zielstaerkeInput, "3");
        setze(R.id.aromaInput, "10");
        berechnen();
        // 100 ml at strength 3 from shots of 20 needs 100*3/20 = 15 of shots; with 10 of aroma the
        // base is 100-15-10 = 75.
        assertEquals("15.0", text(R.id.benoetigtShots));
        assertEquals("75.0", text(R.id.benoetigtBasis));
        assertEquals("10.0", text(R.id.benoetigtAroma));
    }

    @Test
    public void basisrechnerSetztLeereZielstaerkeUndAromaAufNull() {
        setze(R.id.basis1MengeInput, "100");
        setze(R.id.basis1StaerkeInput, "20");
        berechnen();
        // Empty target strength and aroma count as 0, so no shots or aroma are needed and all 100
        // stays base.
        assertEquals("0", text(R.id.zielstaerkeInput));
        assertEquals("0", text(R.id.aromaInput));
        assertEquals("100.0", text(R.id.benoetigtBasis));
    }

    @Test
    public void basisrechnerLehntZielstaerkeUeberShotstaerkeAb() {
        setze(R.id.basis1MengeInput, "100");
        setze(R.id.basis1StaerkeInput, "3");
        setze(R.id.zielstaerkeInput, "6");
        berechnen();
        // A target of 6 above the shot strength of 3 shows a toast and leaves the result field
        // empty.
        assertEquals("Berechnung macht keinen Sinn :-)", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.benoetigtShots));
    }

    @Test
    public void liquidsMischen() {
        oeffne(R.id.nav_liquidsmischen);
        setze(R.id.basis1MengeInput, "50");
        setze(R.id.basis1StaerkeInput, "6");
        setze(R.id.basis2MengeInput, "50");
        berechnen();
        // 50 ml at 6 plus 50 ml at the empty, hence 0, strength gives (300+0)/100 = 3 across 100
        // ml.
        assertEquals("0", text(R.id.basis2StaerkeInput));
        assertEquals("100.0", text(R.id.gesamtMenge));
        assertEquals("3.0", text(R.id.gesamtStaerke));
    }

    @Test
    public void verduennen() {
        oeffne(R.id.nav_verduennung);
        setze(R.id.basisAktuellStaerke, "18");
        setze(R.id.basisZielmenge, "100");
        setze(R.id.zielstaerkeInput, "3");
        berechnen();
        // 100*3/18 = 16.666… shows as "16.67", so results are rounded to two decimals; the
        // remaining 83.33 is zero-strength base.
        assertEquals("16.67", text(R.id.benoetigtAktuelleBasis));
        assertEquals("83.33", text(R.id.benoetigt0erBasis));
    }

    @Test
    public void aromarechner() {
        oeffne(R.id.nav_aromarechner);
        setze(R.id.aroma_BasisMengeInput, "100");
        setze(R.id.aroma_AromaMengeInput, "5");
        setze(R.id.aroma_AromaZielStaerkeInput, "10");
        berechnen();
        // 10 % of 100 ml is 10 ml, less the 5 ml already present, leaving 5; once that field is
        // emptied it counts as 0, giving 10.
        assertEquals("5.0", text(R.id.aroma_BenoetigtesAroma));
        setze(R.id.aroma_AromaMengeInput, "");
        berechnen();
        assertEquals("0", text(R.id.aroma_AromaMengeInput));
        assertEquals("10.0", text(R.id.aroma_BenoetigtesAroma));
    }

    @Test
    public void nikotinErhoehenMitLeererIststaerke() {
        oeffne(R.id.nav_nikotinerhoehen);
        setze(R.id.nikotin_BasisMengeInput, "100");
        setze(R.id.nikotin_ShotStaerkeInput, "20");
        setze(R.id.nikotin_ZielStaerkeInput, "3");
        berechnen();
        assertEquals("0", text(R.id.nikotin_IstStaerkeInput));
        // Raising 100 ml from the empty, hence 0, strength to 3 with shots of 20 needs
        // 100*3/(20-3) = 17.647…, shown as "17.65".
        assertEquals("17.65", text(R.id.nikotin_benoetigteMengeShots));
    }

    @Test
    public void shakeAndVape() {
        shakeAndVapeEingeben();
        berechnen();
        // 50*3/(20-3) = 8.82 of shots, so the total is 50+8.82 = 58.82.
        assertEquals("58.82", text(R.id.snv_gesamtMenge));
        assertEquals("8.82", text(R.id.snv_benoetigteMengeShots));
    }

    @Test
    public void beruehrungAusserhalbDerEingabenRechnetNeu() {
        shakeAndVapeEingeben();
        long jetzt = SystemClock.uptimeMillis();
        // One ACTION_DOWN at (1,1) on the fragment host, with no button click, is expected to
        // produce the shake-and-vape result already.
        activity.findViewById(R.id.nav_host_fragment)
                .dispatchTouchEvent(MotionEvent.obtain(jetzt, jetzt, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("8.82", text(R.id.snv_benoetigteMengeShots));
    }
}
