/*
 * Holds an audio home view and an AudioHomeModel handed in through the constructor, plus a
 * prepared callback for audio lists.
 */
package com.prinofen.fyoung.presenter.media;

import android.content.Context;

import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.feed2.AudioHomeModel;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class AudioPresenter {
	/**
	 * On failure the exception's stack trace is printed, and a successful list is ignored.
	 */
	private HttpCallback<List<Audio>> audioCallback = new HttpCallback<List<Audio>>() {
		@Override
		public void onFailure(@NotNull ShuHttpException exception, @Nullable Object countCallback) {
			exception.printStackTrace();

		}

		@Override
		public void onSuccess(@Nullable List<Audio> audios, int responseCode, @Nullable Object typeObj) {
		}
	};

	private AudioHomeContract.HomeView view;

	private AudioHomeModel model;


	/**
	 * Only view and model are stored; context and text are not kept.
	 */
	public AudioPresenter(Context context, AudioHomeContract.HomeView view,String text,AudioHomeModel model) {

		this.view = view;
		this.model = model;

	}

	public void loadAudios(){
	}

	private void handleAudios(List<Audio> audios) {
	}


}
