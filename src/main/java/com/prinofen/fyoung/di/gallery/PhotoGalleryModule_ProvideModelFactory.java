/*
 * Dagger factory that produces a PhotoBucketLoader from PhotoGalleryModule on each get call and
 * throws NullPointerException if the module returns null.
 */
package com.prinofen.fyoung.di.gallery;

import com.prinofen.fyoung.photobucket.PhotoBucketLoader;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class PhotoGalleryModule_ProvideModelFactory implements Factory<PhotoBucketLoader> {

    private final PhotoGalleryModule module;

    public PhotoGalleryModule_ProvideModelFactory(PhotoGalleryModule module) {
// Active only when assertions are enabled.
assert module != null;
        this .module =module;
    }

    @Override
    public PhotoBucketLoader get() {
        return provideModel();
    }

    public PhotoBucketLoader provideModel() {
        // The module builds a new loader per call, so each get returns a separate instance.
        return Preconditions.checkNotNull(
       module.provideModel(),"Cannot return null from a non-@Nullable @Provides method" );
    }
    public static Factory<PhotoBucketLoader> create(PhotoGalleryModule module){
        return new PhotoGalleryModule_ProvideModelFactory(module);
    }


}
