/*
 * Fills PhotoGalleryActivity's presenter field from a Dagger Provider. The field is assigned
 * directly, so it must not be private. The instance method rejects a null activity; the static
 * helper takes the provider on each call and does no null check.
 */
package com.prinofen.fyoung.activity.gallery;

import com.prinofen.fyoung.photopicker.PhotoPickerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotoGalleryActivity_MembersInjector implements MembersInjector<PhotoGalleryActivity> {
    private final Provider<PhotoPickerPresenter> presenterProvider;

    public PhotoGalleryActivity_MembersInjector(
            Provider<PhotoPickerPresenter> presenterProvider) {
        // The assert runs only when assertions are enabled; otherwise a null provider fails later,
        // at get().
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<PhotoGalleryActivity> create(Provider<PhotoPickerPresenter> presenterProvider) {
        return new PhotoGalleryActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(PhotoGalleryActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // A fresh get() is made on each injection, so the provider's scope decides whether
        // activities share a presenter.
        instance.presenter = presenterProvider.get();
    }

    public static void injectPresenter(PhotoGalleryActivity instance, Provider<PhotoPickerPresenter> presenterProvider) {
        // Unlike injectMembers, a null instance fails here with a plain NullPointerException on
        // the assignment.
        instance.presenter = presenterProvider.get();
    }
}
