/*
 * Dagger factory that returns the view held by PhotoGalleryModule on each get call.
 */
package com.prinofen.fyoung.di.gallery;

import com.prinofen.fyoung.photopicker.PhotoPickerContract;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class PhotoGalleryModule_ProvideViewFactory implements Factory<PhotoPickerContract.PhotoView2> {

    private final PhotoGalleryModule module;

    public PhotoGalleryModule_ProvideViewFactory(PhotoGalleryModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public PhotoPickerContract.PhotoView2 get() {
        return provideView();
    }

    public PhotoPickerContract.PhotoView2 provideView() {
        // The module returns the view it was constructed with, so a module built with a null view
        // makes every get throw NullPointerException.
        return Preconditions.checkNotNull(
                module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PhotoPickerContract.PhotoView2> create(PhotoGalleryModule module) {
        return new PhotoGalleryModule_ProvideViewFactory(module);
    }
}
