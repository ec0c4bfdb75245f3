/*
 * Drives the audio home screen from an AudioHomeModel and pushes pages to the view. The
 * constructor registers itself with the view. loadFirstPage and loadNextPage both route their
 * replies through one shared pageCallback. That callback picks show or append from the page index
 * in the reply. restoreView redraws from the data the model already holds.
 */
package com.prinofen.fyoung.presenter.media;

import android.content.Context;

import com.prinofen.fyoung.entities.media.AudioHomeData;
import com.prinofen.fyoung.feed2.AudioHomeModel;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;

public class AudioHomePresenter extends AudioHomeContract.HomePresenter{
    private AudioHomeContract.HomeView view;
    private AudioHomeModel repository;
    /**
     * Reset by loadFirstPage and increased by each non-empty page.
     */
    private int loadedCount=0;
    public AudioHomePresenter(Context context,
                              AudioHomeContract.HomeView homeView,
                              String packageName,AudioHomeModel repository) {
        this.view=homeView;
        this.repository=repository;
        // pageCallback is already built here, because field initializers run before the
        // constructor body.
        homeView.setPresenter(this);
    }
    /**
     * Shared by the first-page and next-page loads. Whether data replaces or appends depends on
     * data.getCurrentPageIndex() == 1, the page its request asked for.
     */
    private HttpCallback<AudioHomeData> pageCallback=new HttpCallback<AudioHomeData>() {
        @Override
        public void onSuccess(@org.jetbrains.annotations.Nullable AudioHomeData data, int code, @org.jetbrains.annotations.Nullable Object maxPageIndex) {
            if(null!=data){
                // A page with items always reports hasMore true; only an empty or null reply
                // reports false.
                if(data.getAudiolist().size()>0){
                    cacheData(data);
                    loadedCount+=data.getRecentlistSise();
                    data.getMaxPageIndex();
                    repository.getPageSize();
                    if(data.getCurrentPageIndex()==1){
                        view.showHomeData(data,true);
                    }else{
                        view.appendHomeData(data,true);
                    }
                }else{
                    view.appendHomeData(data,false);
                }
            }else{
                // data is null here, so HomeView.appendHomeData must accept null.
                view.appendHomeData(data,false);
            }
        }

        @Override
        public void onFailure(@org.jetbrains.annotations.NotNull ShuHttpException errors, @org.jetbrains.annotations.Nullable Object o) {
            // Failures are only logged; the view gets no call.
            errors.printStackTrace();
        }
    };
    private void cacheData(AudioHomeData data){

    }

    @Override
    public void restoreView() {
        AudioHomeData data=repository.getHomeData();
        cacheData(data);
        // Guesses more pages from whether the list fills whole pages: with pageSize 20, 40 items
        // gives true, 45 false. An empty list also gives true.
        boolean hasMore=data.getAudiolist().size()%repository.getPageSize()==0;
        view.showHomeData(data,hasMore);
    }


    @Override
    public void loadFirstPage(int maxPageIndex) {
        loadedCount=0;
        // The argument goes straight to loadHome as the requested page; the callback, not this
        // method, decides show or append.
        repository.loadHome(maxPageIndex, pageCallback);
    }

    @Override
    public void loadNextPage(int pageIndex) {
        // Shares pageCallback with loadFirstPage, so a reply for page 1 replaces the list even
        // when requested here.
        repository.loadHome(pageIndex,pageCallback);
    }
}
