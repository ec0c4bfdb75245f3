/*
 * Fans out activity lifecycle events and activity results to the presenters registered through
 * addPresenter, skipping null entries. onBeforeCreate runs before the base onCreate, and
 * onSaveInstanceState runs before its super call. Every other event reaches the presenters after
 * the framework and BaseActivity have handled it, onDestroy included. Presenters must be added
 * before onCreate to receive the create events; a presenter added later gets only the events that
 * follow.
 */
package com.prinofen.fyoung.commonbase.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.prinofen.fyoung.commonbase.interfaces.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMVPActivity<P extends MvpPresenter> extends BaseActivity {

    /**
     * Null until the first addPresenter call; every loop checks for this, and presenters are
     * called in the order they were added.
     */
    private List<MvpPresenter> presenters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so only presenters added in a constructor or field
        // initializer are present here.
        if (presenters != null) {
            for (int i = 0; i < presenters.size(); i++) {
                MvpPresenter presenter = presenters.get(i);
                if (presenter != null) {
                    presenter.onBeforeCreate();
                }
            }
        }
        super.onCreate(savedInstanceState);
        if (presenters != null) {
            for (int i = 0; i < presenters.size(); i++) {
                MvpPresenter presenter = presenters.get(i);
                if (presenter != null) {
                    presenter.onCreate();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (presenters != null) {
            for (int i = 0; i < presenters.size(); i++) {
                MvpPresenter presenter = presenters.get(i);
                if (presenter != null) {
                    // Presenters write into outState before super saves the activity's own state.
                    presenter.onSaveInstanceState(outState);
                }
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenters != null) {
            for (int i = 0; i < presenters.size(); i++) {
                MvpPresenter presenter = presenters.get(i);
                if (presenter != null) {
                    presenter.onStart();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenters != null) {
            for (int i = 0; i < presenters.size(); i++) {
                MvpPresenter presenter = presenters.get(i);
                if (presenter != null) {
                    presenter.onResume();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenters != null) {
            for (int i = 0; i < presenters.size(); i++) {
                MvpPresenter presenter = presenters.get(i);
                if (presenter != null) {
                    presenter.onPause();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenters != null) {
            for (int i = 0; i < presenters.size(); i++) {
                MvpPresenter presenter = presenters.get(i);
                if (presenter != null) {
                    presenter.onStop();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // super runs first, so by the time presenters are told, BaseActivity has already
        // unregistered its receiver, dismissed its dialog and removed the activity from
        // ActivityStack.
        super.onDestroy();
        if (presenters != null) {
            for (int i = 0; i < presenters.size(); i++) {
                MvpPresenter presenter = presenters.get(i);
                if (presenter != null) {
                    presenter.onDestroy();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every presenter receives each result whatever its request code, so each presenter must
        // filter for its own.
        if (presenters != null) {
            for (int i = 0; i < presenters.size(); i++) {
                MvpPresenter presenter = presenters.get(i);
                if (presenter != null) {
                    presenter.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Returns null and is not called by this class's lifecycle methods; presenters are registered
     * through addPresenter.
     */
    @Deprecated
    @NonNull
    protected P createPresenter() {
        return null;
    }

    /**
     * Null entries are accepted and skipped by every dispatch loop; a presenter added twice
     * receives each event twice.
     */
    protected void addPresenter(MvpPresenter newPresenter) {
        if (presenters == null) {
            presenters = new ArrayList<>();
        }
        presenters.add(newPresenter);
    }

    /**
     * As with BaseActivity's hooks, calling these without an override throws
     * IllegalArgumentException.
     */
    protected void setupContent() {
        throw new IllegalArgumentException("Override this method before using it, and do not call super.");
    }

    protected void setupListeners() {
        throw new IllegalArgumentException("Override this method before using it, and do not call super.");
    }
}
