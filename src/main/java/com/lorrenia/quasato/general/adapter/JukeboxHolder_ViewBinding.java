/*
 * Wires each public view field of a JukeboxHolder to its view in the row layout by id, and undoes
 * that on unbind.
 */
package com.lorrenia.quasato.general.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.general.R;

public class JukeboxHolder_ViewBinding implements Unbinder {
	private JukeboxHolder target;

	public JukeboxHolder_ViewBinding(JukeboxHolder target, View source) {
		this.target = target;

		// Each lookup is required and typed, and the quoted text names the field in ButterKnife's
		// error when the lookup fails.
		target.headImageView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_head, "field 'headImageView'", ImageView.class);
		target.nameTextView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_name, "field 'nameTextView'", TextView.class);
		target.followerNumTextView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_follower_num, "field 'followerNumTextView'", TextView.class);
		// singLyt is only given a click listener, so it is fetched as a plain View without a cast.
		target.singLyt = Utils.findRequiredView(source, R.id.tv_sing, "field 'singLyt'");
		target.uploaderView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_uploader, "field 'uploaderView'", TextView.class);
		target.countView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_count, "field 'countView'", TextView.class);
	}

	@Override
	public void unbind() {
		JukeboxHolder target = this.target;
		// Clearing target first makes a second unbind throw instead of running twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.headImageView = null;
		target.nameTextView = null;
		target.followerNumTextView = null;
		target.singLyt = null;
		target.uploaderView = null;
		target.countView = null;
	}
}
