/*
 * Click listener holding a position fixed at construction; each click forwards the view, its id
 * and that position.
 */
package welriro.rio.utils;

import android.view.View;

public abstract class PositionClickListener implements View.OnClickListener {
	private int position;

	public PositionClickListener(int position) {
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		onClick(v, v.getId(), position);
	}

	public abstract void onClick(View v, int id, int position);
}
