/*
 * Pairs the audio detail screen's view interface with its abstract presenter. The view extends
 * Callback typed on AudioDetailPresenter and declares methods that receive replies, topics, lists
 * and a file name. The presenter subclasses BasePresenter and declares actions such as replying,
 * liking, paging and loading audio or subjects.
 */
package com.prinofen.fyoung.presenter.media;

import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.entities.media.AudioTopic;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.presenter.BasePresenter;
import com.prinofen.fyoung.presenter.Callback;

import java.util.List;

public interface AudioDetailContract {
	public interface AudioDetailView extends Callback<AudioDetailPresenter> {

		public void showFileName(String fileName);

		public void showNoMoreReplies(int maxCount);

		public void showReplies(List<DetailReply> replies, boolean isGetMoreReplies);

		public void resetPage(int page);

		public void showTopic(AudioTopic subject, boolean isGetMoreSubject);

		public void showList(int code, int pageIndex, String parislistStr,
				String dontlistStr);

		public void onDeleted();
		
		public void onReadFinished(String filename);

		/**
		 * collapse, toggleVisibility and showIntroduction also appear under the same names on the
		 * presenter below.
		 */
		public void toggleExpand();

		public void collapse();

		public void toggleVisibility();

		public void showIntroduction();

	}

	/**
	 * The presenter is declared abstract, so a concrete presenter must implement all sixteen
	 * abstract methods declared here.
	 */
	public abstract class AudioDetailPresenter extends
			BasePresenter {
		public abstract void onPlayStateChanged();

		public abstract void switchPanel(int type);

		public abstract void loadMoreAlbums();

		public abstract void submitReply(String replyContent);

		public abstract void loadMoreReplies();

		public abstract void load(int flag, String txt);

		public abstract void exit();

		public abstract void onTimeChanged();

		public abstract void expand();

		public abstract void collapse();

		public abstract void toggleVisibility();

		public abstract void showIntroduction();

		public abstract void likeEpisode();

		public abstract void likeAlbum();

		public abstract void loadSubject(int currentSubjectId, boolean currentDropum, boolean currentType);


		public abstract void loadAudio(Audio currentAudio,
				boolean currentCollecum, boolean currentType);

	}
}
