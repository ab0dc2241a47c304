package com.seldevel.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.digital.flexiload.R;

/**
 * The home tab: its entries open the shop's category screen in this container and the vendor
 * panel.
 */
public class SNFregTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.freg_tab, container, false);
        v.findViewById(R.id.open_shop).setOnClickListener(view -> FragmentUtils.replaceFragment(this, new FregCategory()));
        v.findViewById(R.id.open_vendor).setOnClickListener(view -> startActivity(new Intent(getContext(), VendorActivity.class)));
        return v;
    }
}
