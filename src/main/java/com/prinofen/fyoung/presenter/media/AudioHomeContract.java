/*
 * Pairs the audio home screen's view with its presenter. The view gets its presenter through
 * setPresenter and shows, appends or reports state for home data. The presenter restores the view
 * or loads pages on request.
 */
package com.prinofen.fyoung.presenter.media;

import com.prinofen.fyoung.entities.media.AudioHomeData;
import com.prinofen.fyoung.presenter.BasePresenter;
import com.prinofen.fyoung.presenter.Callback;

public interface AudioHomeContract {
    interface HomeView extends Callback<HomePresenter> {
        /**
         * hasMore tells the view whether to offer loading another page.
         */
        void showHomeData(AudioHomeData data,boolean hasMore);
        void appendHomeData(AudioHomeData data,boolean hasMore);

        void showLoading();

        void hideLoading();

        void showEmpty();
        void showError();
    }

    abstract class HomePresenter extends BasePresenter{
        abstract public void restoreView();
        /**
         * Both load methods take the page index to request.
         */
        abstract public void loadFirstPage(int maxPageIndex);
        abstract public void loadNextPage(int maxPageIndex);
    }
}
