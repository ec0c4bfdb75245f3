package com.prinofen.fyoung.commonbase.model;

import android.content.Intent;

/**
 * Starts other pages; BaseActivity routes every page it opens through these.
 */
public interface Navigator {

    void startActivity(Intent targetIntent);

    void startActivityForResult(Intent targetIntent, int requestCode);
}
