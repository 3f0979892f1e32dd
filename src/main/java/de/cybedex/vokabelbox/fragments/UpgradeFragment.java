/*
 * Inflates the upgrade screen and fills in the price text. onAttach has to run before any click,
 * because the buy button calls the listener that onAttach stores.
 */
package de.cybedex.vokabelbox.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;

/**
 * Shows the upgrade offer with the price passed under "buy_upgrade_bundle" (may be null while the
 * store has not answered). The buy button hands the purchase to the host activity.
 */
public class UpgradeFragment extends Fragment {

    public interface UpgradeListener {
        void purchaseUpgrade();
    }

    private UpgradeListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails when the fragment attaches, not at the first click, if the host does not
            // implement UpgradeListener. The new exception names the host context.
            listener = (UpgradeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpgradeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgrade, container, false);

        // A missing argument bundle is treated like a missing price, so the fragment also works
        // when created without arguments.
        String upgradePrice = getArguments() != null ? getArguments().getString("buy_upgrade_bundle") : null;
        TextView priceText = (TextView) view.findViewById(R.id.tv_upgradePrice);
        if (upgradePrice == null) {
            // GONE rather than INVISIBLE, so the price line takes no space while no price is
            // known.
            priceText.setVisibility(View.GONE);
        } else {
            priceText.setText(upgradePrice);
        }

        Button buyButton = (Button) view.findViewById(R.id.btn_buyFullVersion);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is set in onAttach and is not cleared in this class, so a click reaches
                // the activity the fragment was attached to.
                listener.purchaseUpgrade();
            }
        });
        return view;
    }
}
