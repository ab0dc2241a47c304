package com.seldevel.user;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.digital.flexiload.R;

/**
 * The launcher: a head bar and the container that shows the home tab.
 */
public class MainActivity extends AppCompatActivity {
    public static MainActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new SNFregTabFragment()).commit();
        }
    }
}
