/*
 * Dagger component interface, backed by PhotoGalleryModule, that injects dependencies into a
 * PhotoGalleryActivity.
 */
package com.prinofen.fyoung.di.gallery;

import com.prinofen.fyoung.activity.gallery.PhotoGalleryActivity;

@dagger.Component(modules = { PhotoGalleryModule.class })
public interface PhotoGalleryComponent {

    void inject(PhotoGalleryActivity activity);
}
