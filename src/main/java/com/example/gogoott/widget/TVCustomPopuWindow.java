/*
 * Shows a full-screen, focusable popup holding a grid of string choices, with an inflated layout
 * that depends on the type argument. Type 1 uses a subtitle layout that also has button groups for
 * subtitle position, size and color. Those groups read their starting choice from UtilsPath, write
 * each new choice back through it and tell the callback. A grid click reports the position and
 * item to the callback; for any type other than 1, it also flies a bitmap copy of the clicked item
 * toward updateView and dismisses the popup when that animation ends. mPopupWindow is set only by
 * showPopuWindow, so that method must run before any item animation.
 */
package com.example.gogoott.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.gogoott.R;
import com.example.gogoott.adapter.TVLanguageAdapter;
import com.example.gogoott.utils.UtilsPath;
import com.nornerel.widget.GridViewTV;

import java.util.List;

public class TVCustomPopuWindow {
	Context context;
	ViewGroup parent;
	ItemClickCallBack mcb;
	/**
	 * Only its on-screen location is read, 50 ms after a click, as the end point of the flying
	 * copy.
	 */
	View mDView;
	/**
	 * Replaced by each showPopuWindow call; the end of the item animation dismisses whichever
	 * popup is stored here at that moment.
	 */
	PopupWindow mPopupWindow;
	
	/**
	 * onPopuWindowClick fires on every grid click. SubtitleStateChange fires from the subtitle
	 * buttons. AnimState gets true when the flying copy starts and false when it ends.
	 */
	public interface ItemClickCallBack {
		public void onPopuWindowClick(int position,Object item);
		public void SubtitleStateChange();
		public void AnimState(boolean hasAnim);
	}

	public TVCustomPopuWindow(Context context, ViewGroup parent,
			View updateView, ItemClickCallBack mcb) {
		this.context = context;
		this.parent = parent;
		this.mDView = updateView;
		this.mcb = mcb;
	}

	/**
	 * currentPosition is both focused and highlighted at open. Type 0 inflates the plain grid
	 * layout; any other value inflates the subtitle layout, but only 1 wires the subtitle buttons
	 * and skips the animation.
	 */
	public void showPopuWindow(final List<String> list, int currentPosition,int type) {
		View contentView;
		if(type==0){
			 contentView = LayoutInflater.from(context).inflate(R.layout.popgrid,parent,false);
		}else{
			 contentView = LayoutInflater.from(context).inflate(R.layout.popgridofsubtitle,parent,false);
		}
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// Focusable lets the grid take remote or key focus; the background drawable lets touches
		// outside the popup dismiss it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		GridViewTV mGridView = (GridViewTV)contentView.findViewById(R.id.lang_gridview);
		
		// subtitle settings: position, size and color button groups
		if(type == 1){
			 final Integer[] spos = {R.id.pos_top,R.id.pos_bottom};
			 final Integer[] ssize = {R.id.normal_size,R.id.medium_size,R.id.large_size};
			 final Integer[] scolor = {R.id.ghost_white,R.id.redline_tv,R.id.redline_vod,R.id.redline_tvs,R.id.redline_music};
			 // The stored value is an index into spos, so 0 selects pos_top and 1 selects
			 // pos_bottom.
			 int pp = UtilsPath.getSubtitleLocation();
			 for(int i=0;i<spos.length;i++){
				 Button mb = ((Button)contentView.findViewById(spos[i]));
				 if(pp==i){
					 mb.setSelected(true);
				 }
				 mb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Walks the whole group so the clicked button becomes selected and has its
						// index saved, while every other button is deselected. SubtitleStateChange
						// sits inside the loop, so it fires once per button in the group.
						for(int i=0;i<spos.length;i++){
							Button mb = ((Button)contentView.findViewById(spos[i]));
							if(mb==v){
								v.setSelected(true);
								UtilsPath.setSubtitleLocation(i);
							}else{
								mb.setSelected(false);
							}
							mcb.SubtitleStateChange();
						}
					}
				});
			 }
			 // Same pattern for size: stored index 2 selects large_size.
			 int sp = UtilsPath.getSubtitleSize();
			 for(int i=0;i<ssize.length;i++){
				 Button mb = ((Button)contentView.findViewById(ssize[i]));
				 if(sp==i){
					 mb.setSelected(true);
				 }
				 mb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						for(int i=0;i<ssize.length;i++){
							Button mb = ((Button)contentView.findViewById(ssize[i]));
							if(mb==v){
								v.setSelected(true);
								UtilsPath.setSubtitleSize(i);
							}else{
								mb.setSelected(false);
							}
							mcb.SubtitleStateChange();
						}
					}
				});
			 }
			 
			 // Same pattern for color, with indexes 0 to 4 following the order of scolor.
			 int ss = UtilsPath.getSubtitleColor();
			 for(int i=0;i<scolor.length;i++){
				 Button mb = ((Button)contentView.findViewById(scolor[i]));
				 if(ss==i){
					 mb.setSelected(true);
				 }
				 mb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						for(int i=0;i<scolor.length;i++){
							Button mb = ((Button)contentView.findViewById(scolor[i]));
							if(mb==v){
								v.setSelected(true);
								UtilsPath.setSubtitleColor(i);
							}else{
								mb.setSelected(false);
							}
							mcb.SubtitleStateChange();
						}
					}
				});
			 }	 
		}

		final TVLanguageAdapter mLanguageAdapter = new TVLanguageAdapter(context, list);
		mGridView.setAdapter(mLanguageAdapter);
		// Focus, grid selection and adapter highlight all start at currentPosition. The selection
		// listener then moves the highlight with each selection change.
		mGridView.requestFocusFromTouch(); 
		mGridView.setSelection(currentPosition);
		mLanguageAdapter.setPostion(currentPosition);
		mGridView.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mLanguageAdapter.setPostion(position);
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The callback runs before any animation, so the choice is reported even for type
				// 1, where no animation runs and the popup stays open.
				mcb.onPopuWindowClick(position, parent.getItemAtPosition(position));
				final View mAniView = view.findViewById(R.id.text_item);
				if(type!=1)
					startAnim(mAniView);
			}
		});
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		mPopupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

					}
				});
	}
	
	/**
	 * Destroying the old cache first means the bitmap reflects the view as it looks now. The
	 * bitmap is taken before the cache is turned off again.
	 */
	private ImageView getSnapshotView(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(context);
		iv.setImageBitmap(cache);
		return iv;
	}
	/**
	 * Each call adds a new full-size LinearLayout to parent as a layer for the moving copy; the
	 * animation's end removes it.
	 */
	private ViewGroup getMoveViewGroup() {
		LinearLayout moveLinearLayout = new LinearLayout(context);
		moveLinearLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(moveLinearLayout);
		return moveLinearLayout;
	}
	/**
	 * Captures the item's screen position immediately, then reads the target's position 50 ms
	 * later on the Handler's thread. Any exception from that delayed step is dropped, so no
	 * animation runs and the popup stays open.
	 */
	private void startAnim(View view) {
		final ImageView moveImageView = getSnapshotView(view);
		if (moveImageView != null) {
			TextView newTextView = (TextView) view.findViewById(R.id.text_item);
			final int[] startLocation = new int[2];
			newTextView.getLocationOnScreen(startLocation);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						int[] endLocation = new int[2];
						mDView.getLocationOnScreen(endLocation);
						MoveAnim(moveImageView, startLocation, endLocation);
					} catch (Exception e) {}
				}
			}, 50);
		}
	}
	
	/**
	 * Adds the copy to the layer and places it by margins equal to initLocation.
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}
	
	/**
	 * Builds a new layer and adds the copy to it. It then translates the copy from startLocation
	 * to endLocation over 300 ms.
	 */
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation) {
		int[] initLocation = new int[2];
		moveView.getLocationOnScreen(initLocation);
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// The four values are deltas from the copy's laid-out spot, not absolute positions. With
		// start (100,200) and end (400,50), the copy slides from +100,+200 to +400,+50 relative to
		// where it was placed.
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);
		AnimationSet moveAnimationSet = new AnimationSet(true);
		// Fill-after holds the copy at its end point until onAnimationEnd removes it.
		moveAnimationSet.setFillAfter(true);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				mcb.AnimState(true);
			}
			public void onAnimationRepeat(Animation animation) {}
			// Removes the copy and its layer, reports AnimState(false), then closes the popup.
			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				parent.removeView(moveViewGroup);
				mcb.AnimState(false);
				mPopupWindow.dismiss();
			}
		});
	}
}
