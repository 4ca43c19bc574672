/*
 * A ButterKnife binding that fills UserHorseView's SVGA and movie view fields from a view tree and
 * clears them again on unbind.
 */
package com.lorrenia.quasato.online.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.lorrenia.live.widget.video.MovieAnimView;
import com.lorrenia.quasato.onlinelib.R;

public class UserHorseView_ViewBinding implements Unbinder {
	private UserHorseView target;

	/**
	 * With one argument, the view itself is the source searched for the ids.
	 */
	public UserHorseView_ViewBinding(UserHorseView target) {
		this(target, target);
	}

	public UserHorseView_ViewBinding(UserHorseView target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when the id is missing or the view has another type, so
		// the layout must contain both ids with these view classes.
		target.mSVGAImageView = Utils.findRequiredViewAsType(source, R.id.horse_svg_layout, "field 'mSVGAImageView'", SVGAImageView.class);
		target.mMovieAnimView = Utils.findRequiredViewAsType(source, R.id.horse_video_view, "field 'mMovieAnimView'", MovieAnimView.class);
	}

	@Override
	public void unbind() {
		UserHorseView target = this.target;
		// The target is cleared on the first call, so a second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mSVGAImageView = null;
		target.mMovieAnimView = null;
	}
}
