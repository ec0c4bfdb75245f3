/*
 * Shows a list of image URLs as a swipeable pager of zoomable photos. newInstance packs the URL
 * list and a start index into the fragment arguments, and onCreateView reads them back. It then
 * builds ImagePagerAdapter over the list, attaches a CircleIndicator to the pager and selects the
 * start page. The adapter inflates one page per position on demand, trims each URL after its last
 * "jpg", and loads it with Glide into a PhotoView, showing an error drawable if loading fails.
 */
package com.prinofen.fyoung.media;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.widget.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoFragment extends Fragment {

	private List<String> imageUrls = new ArrayList<>();
	private String mediaUrl;
	private int startIndex;
	private ViewPager viewPager;

	/**
	 * Arguments go through a Bundle so they are still there when the system recreates the
	 * fragment; the "urls" and "imgindex" keys must match the ones read in onCreateView.
	 */
	public static PhotoFragment newInstance(ArrayList<String> imgs, int i) {
		PhotoFragment f = new PhotoFragment();
		Bundle b = new Bundle();
		b.putStringArrayList("urls", imgs);
		b.putInt("imgindex", i);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bigimg, container, false);

		imageUrls = getArguments().getStringArrayList("urls");
		startIndex = getArguments().getInt("imgindex", 0);
		viewPager = (ViewPager) view.findViewById(R.id.vp);
		PhotoFragment.ImagePagerAdapter adapter = new PhotoFragment.ImagePagerAdapter(getContext(), imageUrls);
		viewPager.setAdapter(adapter);
		CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		// Runs after setAdapter so that the pager already has pages to select; the index defaults
		// to 0 when the argument is absent.
		viewPager.setCurrentItem(startIndex);

		return view;
	}

	class ImagePagerAdapter extends PagerAdapter {
		private List<String> urls;
		private Context context;

		public ImagePagerAdapter(Context context, List<String> urls) {
			this.context = context;
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own root view, because instantiateItem returns the same
			// view it added to the container.
			return view == (object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			View view = View.inflate(getContext(), R.layout.list_bigimg_item, null);
			final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
			String url = urls.get(position);
			// cut off anything after the "jpg" extension
			int extensionIndex = url.lastIndexOf("jpg");
			if (extensionIndex >= 0) {
				url = url.substring(0, extensionIndex + 3);
			}
			photoView.setScaleType(ImageView.ScaleType.CENTER);
			// The long click is consumed and nothing else happens.
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(final View view) {
					return true;
				}
			});
			Glide.with(getContext()).load(url)
					.error(R.drawable.failed_notice)
					.dontAnimate()
					.into(photoView);

			// The page has to be added to the container here; destroyItem removes this same view
			// when the pager drops the page.
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
