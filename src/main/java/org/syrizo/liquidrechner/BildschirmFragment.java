/*
 * Inflates, as this fragment's view, the layout resource whose id arrives in its arguments under
 * the key "layout", without attaching it to the container.
 */
package org.syrizo.liquidrechner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Shows one screen of the drawer: the layout that its destination in the nav graph hands it as the
 * argument "layout".
 */
public class BildschirmFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt("layout"), container, false);
    }
}
