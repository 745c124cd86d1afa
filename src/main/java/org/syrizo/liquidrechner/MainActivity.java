/*
 * Works out e-liquid mixing quantities in one activity that hosts a navigation drawer and its
 * fragments. Six calculator methods each look up their own input and output views by id, parse the
 * texts as doubles, round results to two decimals and write them into text views. They run
 * together, in a fixed order, whenever the floating button is clicked or any non-text view
 * registered by setupUI is touched. A calculator whose views are not in the current hierarchy, or
 * whose input does not parse, throws and is swallowed by its own catch, so each call updates only
 * the calculators whose views exist and whose inputs parse.
 */
package org.syrizo.liquidrechner;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity {

    /**
     * Built in onCreate and reused by onSupportNavigateUp, so onCreate must run first; it marks
     * all seven drawer destinations as top level.
     */
    private AppBarConfiguration mAppBarConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide drawer_layout, toolbar, fab, nav_view and nav_host_fragment,
        // since each is looked up below without a null check.
        setContentView(R.layout.activity_main);

        View fragementScreen = findViewById(R.id.drawer_layout);
        // The listeners are attached once, to the views that exist at this point; the DrawerLayout
        // itself is a ViewGroup and gets a listener too.
        setupUI(fragementScreen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same six calls in the same order as in hideSoftKeyboard; berechneBasis comes
                // before verduennen, which reads the same zielstaerkeInput field that
                // berechneBasis may have just set to "0".
                berechneBasis();
                liquidsMischen();
                verduennen();
                aromarechner();
                nikotinerhoehen();
                shakeandvape();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        //deaktiviert Grafiktint im Navigationsmenü:
        navigationView.setItemIconTintList(null);

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_basisrechner, R.id.nav_liquidsmischen, R.id.nav_verduennung,
                R.id.nav_aromarechner, R.id.nav_nikotinerhoehen, R.id.nav_shakeandvape,
                R.id.nav_about)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Ties the toolbar title and up button to the current destination, then the drawer items
        // to navigation.
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // For a top-level destination this opens the drawer configured in mAppBarConfiguration;
        // otherwise it pops back, and the superclass handles the case where the controller cannot
        // navigate up.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    public void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus, and that exception is swallowed
            // so the recalculation below still runs.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
           catch (Exception exception){
            }
        // Recalculating on every touch lets results follow edits without pressing the button.
        berechneBasis();
        liquidsMischen();
        verduennen();
        aromarechner();
        nikotinerhoehen();
        shakeandvape();
    }

    /**
     * Walks the hierarchy depth first: every view that is not an EditText, containers included,
     * gets a listener, so touching outside a text field hides the keyboard.
     */
    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(MainActivity.this);
                    // Returning false leaves the touch unconsumed, so clicks, scrolling and the
                    // drawer still receive it.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    public void berechneBasis() {
        try {
            // Shot strength and total volume have no empty-field default; an empty one throws here
            // and nothing is updated.
            double basis1Staerke = Double.parseDouble(((EditText) findViewById(R.id.basis1StaerkeInput)).getText().toString());
            double basis1Menge = Double.parseDouble(((EditText) findViewById(R.id.basis1MengeInput)).getText().toString());
            EditText zielstaerkeinputEt = findViewById(R.id.zielstaerkeInput);
            // Writing "0" back changes the visible field, so the user sees the default that the
            // calculation used.
            if (zielstaerkeinputEt.getText().toString().equals("")) {
                zielstaerkeinputEt.setText("0");
            }
            double zielstaerkeInput = Double.parseDouble(zielstaerkeinputEt.getText().toString());
            EditText aromaInputET = findViewById(R.id.aromaInput);
            if (aromaInputET.getText().toString().equals("")) {
                aromaInputET.setText("0");
            }
            double aromaInput = Double.parseDouble(aromaInputET.getText().toString());
            TextView tvBenoetigtShots = findViewById(R.id.benoetigtShots);
            TextView tvBenoetigtBasis = findViewById(R.id.benoetigtBasis);
            TextView tvBenoetigtAroma = findViewById(R.id.benoetigtAroma);

            //Zielstärke darf nicht höher sein als Shotstärke
            //Falls Zielstärke = Shotstärke (ungleich 0), darf kein Aroma hinzukommen.
            if (zielstaerkeInput > basis1Staerke ||
                    (zielstaerkeInput == basis1Staerke && aromaInput != 0 && basis1Staerke != 0 && zielstaerkeInput != 0)) {
                Toast.makeText(getApplicationContext(), "Berechnung macht keinen Sinn :-)", Toast.LENGTH_SHORT).show();
            } else {
                // The total volume is the input amount, split into shots, flavour and base.
                // Example: shots of 20, 100 ml total, target 3 and 10 % flavour give 100 / (20 /
                // 3) = 15.0 ml shots, 10.0 ml flavour and 100 - 15 - 10 = 75.0 ml base.
                double zielvolumen = basis1Menge;
                // A target of 0 divides by zero to Infinity, so the shots become 0.0; with shot
                // strength also 0 the quotient is NaN and Math.round turns it into 0.
                double benoetigteShots = Math.round(basis1Menge / (basis1Staerke / zielstaerkeInput) * 100d) / 100d; //double muss sein, weil 12.5ml herauskommt
                double benoetigtesAroma = Math.round(aromaInput * zielvolumen / 100 * 100d) / 100d;
                // Base is computed from the already rounded shot and flavour amounts, so any
                // rounding difference lands in the base amount.
                double benoetigteBasis = Math.round((zielvolumen - benoetigteShots - benoetigtesAroma) * 100d) / 100d;

                tvBenoetigtShots.setText(String.valueOf(benoetigteShots));
                tvBenoetigtBasis.setText(String.valueOf(benoetigteBasis));
                tvBenoetigtAroma.setText(String.valueOf(benoetigtesAroma));
            }
        } catch (Exception exception) {
        }
    }

    public void liquidsMischen() {
        try {
            // Only the two amounts lack a default; empty strengths are treated as 0.
            double basis1Menge = Double.parseDouble(((EditText) findViewById(R.id.basis1MengeInput)).getText().toString());
            EditText basis1StaerkeET = findViewById(R.id.basis1StaerkeInput);
            if (basis1StaerkeET.getText().toString().equals(""))
                basis1StaerkeET.setText("0");
            double basis1Staerke = Double.parseDouble(basis1StaerkeET.getText().toString());
            double basis2Menge = Double.parseDouble(((EditText) findViewById(R.id.basis2MengeInput)).getText().toString());
            // basis2Staerke darf auch null sein, darum keine Fehlermeldung bzw. Eingabe von 0 wenn nichts eingetragen
            EditText basis2StaerkeET = findViewById(R.id.basis2StaerkeInput);
            if (basis2StaerkeET.getText().toString().equals(""))
                basis2StaerkeET.setText("0");
            double basis2Staerke = Double.parseDouble(basis2StaerkeET.getText().toString());

            TextView gesamtMengeTV = findViewById(R.id.gesamtMenge);
            TextView gesamtStaerkeTV = findViewById(R.id.gesamtStaerke);
            double gesamtMenge = basis1Menge + basis2Menge;
            gesamtMenge = Math.round(gesamtMenge * 100d) / 100d;
            // A volume-weighted mean of the strengths. Example: 10 ml at 12 plus 30 ml at 0 give
            // 40 ml at 120 / 40 = 3.0. Two amounts of 0 make 0 / 0 = NaN, which Math.round turns
            // into 0.
            double gesamtStaerke = (basis1Menge * basis1Staerke + basis2Menge * basis2Staerke) / (basis1Menge + basis2Menge);
            gesamtStaerke = Math.round(gesamtStaerke * 100d) / 100d;

            gesamtMengeTV.setText(String.valueOf(gesamtMenge));
            gesamtStaerkeTV.setText(String.valueOf(gesamtStaerke));
        } catch (Exception exception) {
        }
    }

    public void verduennen() {
        try {
            EditText istStaerkeAktuelleBasisET = findViewById(R.id.basisAktuellStaerke);
            if (istStaerkeAktuelleBasisET.getText().toString().equals(""))
                istStaerkeAktuelleBasisET.setText("0");
            double istStaerkeAktuelleBasis = Double.parseDouble(istStaerkeAktuelleBasisET.getText().toString());
            double zielmengeBasis = Double.parseDouble(((EditText) findViewById(R.id.basisZielmenge)).getText().toString());
            // Target strength comes from the same zielstaerkeInput field as berechneBasis, not
            // from a field of its own.
            double zielStaerke = Double.parseDouble(((EditText) findViewById(R.id.zielstaerkeInput)).getText().toString());
            TextView tvbenoetigtAktuelleBasis = findViewById(R.id.benoetigtAktuelleBasis);
            TextView tvbenoetigte0erBasis = findViewById(R.id.benoetigt0erBasis);
            // Dilution can only lower the strength, and a base of 0 cannot be diluted to anything
            // else.
            if (zielStaerke > istStaerkeAktuelleBasis) {
                Toast.makeText(getApplicationContext(), "Berechnung macht keinen Sinn :-)", Toast.LENGTH_SHORT).show();
                // Returning early keeps the previous results on screen.
                return;
            }
            // The share of current base is target amount times target over current strength.
            // Example: 60 ml at 3 from base of 12 needs 60 / 12 * 3 = 15.0 ml, and 45.0 ml of zero
            // base. Both strengths 0 yield NaN, rounded to 0, so all 60 ml are zero base.
            double benoetigtAktuelleBasis = zielmengeBasis / istStaerkeAktuelleBasis * zielStaerke;
            benoetigtAktuelleBasis = Math.round(benoetigtAktuelleBasis * 100d) / 100d;
            double benoetigte0erBasis = Math.round((zielmengeBasis - benoetigtAktuelleBasis) * 100d) / 100d;
            tvbenoetigtAktuelleBasis.setText(String.valueOf(benoetigtAktuelleBasis));
            tvbenoetigte0erBasis.setText(String.valueOf(benoetigte0erBasis));
        } catch (Exception exception) {
        }
    }

    public void aromarechner() {
        try {
            double basisMenge = Double.parseDouble(((EditText) findViewById(R.id.aroma_BasisMengeInput)).getText().toString());
            EditText aromaMengeET = findViewById(R.id.aroma_AromaMengeInput);
            if (aromaMengeET.getText().toString().equals(""))
                aromaMengeET.setText("0");
            double aromaMenge = Double.parseDouble(aromaMengeET.getText().toString());
            EditText aromaZielStaerkeET = findViewById(R.id.aroma_AromaZielStaerkeInput);
            if (aromaZielStaerkeET.getText().toString().equals(""))
                aromaZielStaerkeET.setText("0");
            double aromaZielStaerke = Double.parseDouble(aromaZielStaerkeET.getText().toString());

            TextView aroma_benoetigtesAroma = findViewById(R.id.aroma_BenoetigtesAroma);
            // Flavour percentage still missing from the target, applied to the base amount.
            // Example: 100 ml already at 5 % with a 10 % target need 10 - 5 = 5.0 ml.
            double benoetigtesAroma = (basisMenge * aromaZielStaerke / 100) - (aromaMenge * basisMenge / 100);
            benoetigtesAroma = Math.round(benoetigtesAroma * 100d) / 100d;
            aroma_benoetigtesAroma.setText(String.valueOf(benoetigtesAroma));
        } catch (Exception exception) {
        }
    }

    public void nikotinerhoehen() {
        try {
            // Base amount, shot strength and target have no default; only the current strength
            // falls back to 0.
            double basisMenge = Double.parseDouble(((EditText) findViewById(R.id.nikotin_BasisMengeInput)).getText().toString());
            EditText istStaerkeET = findViewById(R.id.nikotin_IstStaerkeInput);
            if (istStaerkeET.getText().toString().equals(""))
                istStaerkeET.setText("0");
            double istStaerke = Double.parseDouble(istStaerkeET.getText().toString());
            double shotStaerke = Double.parseDouble(((EditText) findViewById(R.id.nikotin_ShotStaerkeInput)).getText().toString());
            double zielStaerke = Double.parseDouble(((EditText) findViewById(R.id.nikotin_ZielStaerkeInput)).getText().toString());
            TextView nikotin_benoetigteMengeShots = findViewById(R.id.nikotin_benoetigteMengeShots);
            // Shots only raise the strength while the target stays below their own strength.
            if (zielStaerke >= shotStaerke) {
                Toast.makeText(getApplicationContext(), "Berechnung macht keinen Sinn :-)", Toast.LENGTH_SHORT).show();
                return;
            }
            // Solves (V * ist + x * shot) / (V + x) = ziel for the shot amount x; the guard above
            // keeps the divisor positive. Example: 100 ml at 0 with shots of 20 and target 3 give
            // 300 / 17 = 17.647, shown as 17.65.
            double benoetigteMengeShots = ((zielStaerke * basisMenge) - (basisMenge * istStaerke)) / (shotStaerke - zielStaerke);
            benoetigteMengeShots = Math.round(benoetigteMengeShots * 100d) / 100d;
            nikotin_benoetigteMengeShots.setText(String.valueOf(benoetigteMengeShots));
        } catch (Exception exception) {
        }
    }

    public void shakeandvape() {
        try {
            // All three inputs are required; an empty one throws before the guard and leaves the
            // outputs as they were.
            double basisMenge = Double.parseDouble(((EditText) findViewById(R.id.snv_BasisMengeInput)).getText().toString());
            double shotStaerke = Double.parseDouble(((EditText) findViewById(R.id.snv_ShotStaerkeInput)).getText().toString());
            double zielStaerke = Double.parseDouble(((EditText) findViewById(R.id.snv_ZielStaerkeInput)).getText().toString());
            TextView gesamtMenge_tv = findViewById(R.id.snv_gesamtMenge);
            TextView benoetigteMengeShots_tv = findViewById(R.id.snv_benoetigteMengeShots);
            // Shots only raise the strength while the target stays below their own strength.
            if (zielStaerke >= shotStaerke) {
                Toast.makeText(getApplicationContext(), "Berechnung macht keinen Sinn :-)", Toast.LENGTH_SHORT).show();
                return;
            }
            // The base here is taken to hold no nicotine, so total = V * shot / (shot - ziel),
            // written as -V / (ziel / shot - 1). Example: 60 ml, shots of 20, target 3 give -60 /
            // (0.15 - 1) = 70.588, rounded to 70.59.
            double gesamtMenge = -basisMenge / (zielStaerke / shotStaerke - 1);
            gesamtMenge = Math.round(gesamtMenge * 100d) / 100d;
            // Shots are derived from the rounded total, so 70.59 - 60 gives 10.59 and the two
            // outputs stay consistent.
            double benoetigteMengeShots = Math.round((gesamtMenge - basisMenge) * 100d) / 100d;

            benoetigteMengeShots_tv.setText(String.valueOf(benoetigteMengeShots));
            gesamtMenge_tv.setText(String.valueOf(gesamtMenge));
        } catch (Exception exception) {
        }
    }

}
