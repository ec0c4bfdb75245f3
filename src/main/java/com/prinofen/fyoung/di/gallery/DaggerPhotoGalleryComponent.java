/*
 * Wires the photo gallery screen's dependencies: a builder requires a PhotoGalleryModule, the
 * constructor builds provider objects from it, and inject hands a PhotoPickerPresenter to a
 * PhotoGalleryActivity. The model and view providers feed the presenter factory, whose provider in
 * turn feeds the activity's members injector, so each step in initialize needs the ones before it.
 */
package com.prinofen.fyoung.di.gallery;

import com.prinofen.fyoung.activity.gallery.PhotoGalleryActivity;
import com.prinofen.fyoung.activity.gallery.PhotoGalleryActivity_MembersInjector;
import com.prinofen.fyoung.photobucket.PhotoBucketLoader;
import com.prinofen.fyoung.photopicker.PhotoPickerContract;
import com.prinofen.fyoung.photopicker.PhotoPickerPresenter;
import com.prinofen.fyoung.photopicker.PhotoPickerPresenterFactory;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPhotoGalleryComponent implements PhotoGalleryComponent {

  private Provider<PhotoBucketLoader> modelProvider;

  private Provider<PhotoPickerContract.PhotoView2> viewProvider;

  private Provider<PhotoPickerPresenter> presenterProvider;

  private MembersInjector<PhotoGalleryActivity> membersInjector;

  private DaggerPhotoGalleryComponent(DaggerPhotoGalleryBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static DaggerPhotoGalleryBuilder builder() {
    return new DaggerPhotoGalleryBuilder();
  }

  private void initialize(final DaggerPhotoGalleryBuilder builder) {

    this.modelProvider =
        PhotoGalleryModule_ProvideModelFactory.create(builder.photoGalleryModule);

    this.viewProvider = PhotoGalleryModule_ProvideViewFactory.create(builder.photoGalleryModule);

    this.presenterProvider =
        PhotoPickerPresenterFactory.create(
            MembersInjectors.<PhotoPickerPresenter>noOp(), modelProvider, viewProvider);

    this.membersInjector = PhotoGalleryActivity_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(PhotoGalleryActivity activity) {
    membersInjector.injectMembers(activity);
  }

  public static final class DaggerPhotoGalleryBuilder {
    private PhotoGalleryModule photoGalleryModule;

    private DaggerPhotoGalleryBuilder() {}

    public PhotoGalleryComponent build() {
      // Failing here keeps initialize from reading a null module; the message names the module's
      // class.
      if (photoGalleryModule == null) {
        throw new IllegalStateException(
            PhotoGalleryModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerPhotoGalleryComponent(this);
    }

    public DaggerPhotoGalleryBuilder setPhotoGalleryModule(PhotoGalleryModule photoGalleryModule) {
      // A null argument throws at once instead of at build.
      this.photoGalleryModule = Preconditions.checkNotNull(photoGalleryModule);
      return this;
    }
  }
}
