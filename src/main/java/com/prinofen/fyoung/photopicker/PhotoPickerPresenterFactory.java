/*
 * Builds PhotoPickerPresenter instances for Dagger. Each get call reads the loader and the view
 * from their providers, constructs a new presenter and then runs the members injector on it, so no
 * instance is cached or shared.
 */
package com.prinofen.fyoung.photopicker;

import com.prinofen.fyoung.photobucket.PhotoBucketLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PhotoPickerPresenterFactory implements Factory<PhotoPickerPresenter> {

    private final MembersInjector<PhotoPickerPresenter> membersInjector;
    private final Provider<PhotoBucketLoader> photoLoaderProvider;
    private final Provider<PhotoPickerContract.PhotoView2> viewProvider;

    public PhotoPickerPresenterFactory(MembersInjector<PhotoPickerPresenter> membersInjector, Provider<PhotoBucketLoader> photoLoaderProvider, Provider<PhotoPickerContract.PhotoView2> viewProvider) {
        // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
        // stored and fails only when it is later used.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert photoLoaderProvider != null;
        this.photoLoaderProvider = photoLoaderProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    public PhotoPickerPresenter newPresenter(){
        // Member injection runs after the constructor has already received both dependencies.
        return MembersInjectors.injectMembers(membersInjector, new PhotoPickerPresenter(photoLoaderProvider.get(), viewProvider.get()));
    }

    @Override
    public PhotoPickerPresenter get() {
        return newPresenter();
    }

    /**
     * Static entry point that only wraps the constructor.
     */
    public static Factory<PhotoPickerPresenter> create(MembersInjector<PhotoPickerPresenter> membersInjector, Provider<PhotoBucketLoader> photoLoaderProvider, Provider<PhotoPickerContract.PhotoView2> viewProvider) {
        return new PhotoPickerPresenterFactory(membersInjector, photoLoaderProvider, viewProvider);
    }

}
